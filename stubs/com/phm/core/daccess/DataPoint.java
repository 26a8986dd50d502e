/* Stand-in for the PHM host's API (com.phm.core), which no registry serves: only what the plug-in calls. */
package com.phm.core.daccess;

/** One sample of the data fed to a plug-in: a value per input. */
public class DataPoint {
	private final Object[] values;

	public DataPoint(Object... values) { this.values = values; }

	public Object getVal(int index) { return values[index]; }
}
