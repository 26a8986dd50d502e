/* Stand-in for the PHM host's API (com.phm.core), which no registry serves: only what the plug-in calls. */
package com.phm.core;

/** A detector's decision for one data point, named after one of its states. */
public class MState {
	public enum State { LOW, NORMAL, HIGH, UNDECIDED }

	private final String name;

	public MState(String name) { this.name = name; }

	public String getName() { return name; }
}
