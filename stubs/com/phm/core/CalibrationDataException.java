/* Stand-in for the PHM host's API (com.phm.core), which no registry serves: only what the plug-in calls. */
package com.phm.core;

/** The calibration data cannot calibrate the plug-in. */
public class CalibrationDataException extends CalibrationException {
	public CalibrationDataException(Namable source, String message) { super(source, message); }
}
