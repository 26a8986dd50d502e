/* Stand-in for the PHM host's API (com.phm.core), which no registry serves: only what the plug-in calls. */
package com.phm.core;

import com.phm.core.daccess.DataPoint;

/** Calibration that the host runs as a number of passes over the calibration data. */
public interface MultipassCalibration extends java.io.Serializable {
	enum CalibrationMethod { MULTIPASS }

	void setPreferredCalibrationMethod(CalibrationMethod method);

	CalibrationMethod getPreferredCalibrationMethod();

	boolean isCalibrated();

	void invalidateCalibration();

	void calibrate(DataPoint[] values) throws CalibrationException;

	int getNumCalibrationPasses();

	void startCalibration(int pass) throws CalibrationException;

	void calibrate(int pass, DataPoint value) throws CalibrationException;

	void stopCalibration(int pass) throws CalibrationException;
}
