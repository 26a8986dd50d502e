/* Stand-in for the PHM host's API (com.phm.core), which no registry serves: only what the plug-in calls. */
package com.phm.core;

public class FaultDetException extends PHMException {
	public FaultDetException(Namable source, String message) { super(source, message, null); }
}
