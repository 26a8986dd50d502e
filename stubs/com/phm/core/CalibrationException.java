/* Stand-in for the PHM host's API (com.phm.core), which no registry serves: only what the plug-in calls. */
package com.phm.core;

public class CalibrationException extends PHMException {
	public CalibrationException(String message, Exception cause) { super(message, cause); }

	public CalibrationException(Namable source, String message) { super(source, message, null); }
}
