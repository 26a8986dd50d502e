/* Stand-in for the PHM host's API (com.phm.core), which no registry serves: only what the plug-in calls. */
package com.phm.core;

import com.phm.core.daccess.DataPoint;

import java.util.ArrayList;

/** Base of the fault detectors that the host creates, configures, verifies, calibrates and feeds. */
public abstract class FaultDetector implements Namable {
	private String name;
	/** the signal the host bound to the detector's input, or null when none is bound */
	private Object inputSignal;

	public void setName(String name) { this.name = name; }

	@Override
	public String getName() { return name; }

	public Object getInputSignal() { return inputSignal; }

	public void setInputSignal(Object inputSignal) { this.inputSignal = inputSignal; }

	public abstract String getDescription();

	public abstract ArrayList<String> getConfigNames();

	public abstract ArrayList<Class<?>> getConfigTypes();

	public abstract void setConfigs(ArrayList<Object> configs) throws PluginConfigurationException;

	public abstract ArrayList<Object> getConfigs();

	public abstract ArrayList<String> getStateNames();

	public abstract int getWindowSize();

	public abstract boolean isCompatibleInputType(Class<?> type);

	public abstract void calibrationStarted() throws CalibrationException;

	public abstract void calibrationBackup() throws CalibrationException;

	public abstract void calibrationRollback() throws CalibrationException;

	public abstract void monitoringStarted() throws PHMException;

	public abstract void restart();

	public abstract MState detect(DataPoint value) throws FaultDetException;

	public abstract void verify() throws VerifyException;
}
