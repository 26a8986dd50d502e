/*
 * Adapts the DELTA kernel to the FaultDetector plugin interface by forwarding every detection,
 * calibration and state query to the single kernel held in deltaKernel. Configuration arrives as a
 * four-entry list in CONFIG_NAMES order (max delta, train flag, LOW-only test, extreme limit);
 * validateConfigs checks it before it is copied into the kernel, and getConfigs reads it back in
 * the same order. Calibration runs either in one call through calibrate(DataPoint[]) or pass by
 * pass through startCalibration, calibrate(pass, value) and stopCalibration. With training on, the
 * kernel makes one pass recording the largest absolute step between consecutive non-NaN values;
 * with training off it makes zero passes.
 */
package plugin.faultdet.delta;

import com.phm.core.CalibrationException;
import com.phm.core.FaultDetException;
import com.phm.core.FaultDetector;
import com.phm.core.MState;
import com.phm.core.MultipassCalibration;
import com.phm.core.PHMException;
import com.phm.core.PluginConfigurationException;
import com.phm.core.SignalBindingVerifyException;
import com.phm.core.UserToolkit;
import com.phm.core.VerifyException;
import com.phm.core.daccess.DataPoint;

import java.util.ArrayList;

import plugin.tool.validation_kernel.DELTA;

/**
 * DELTA_FAULTDET is a fault detector that delegates detection and calibration to the <code>DELTA</code> validation kernel
 * 
 */
public class DELTA_FAULTDET extends FaultDetector implements MultipassCalibration {
	private static final String DESCRIPTION =
		"A fault is reported if the magnitude of the change in a data value from " +
		"the previous consecutive data value exceeds the specified delta limit.";
	/**
	 * List positions here are the contract for setConfigs, getConfigs and validateConfigs, and
	 * CONFIG_TYPES must stay aligned with CONFIG_NAMES entry by entry.
	 */
	private static final ArrayList<String> CONFIG_NAMES = new ArrayList<String>();
	private static final ArrayList<Class<?>> CONFIG_TYPES = new ArrayList<Class<?>>();
	static {
		CONFIG_NAMES.add("Max Delta");
		CONFIG_NAMES.add("Train");
		CONFIG_NAMES.add("LOW Test");
		CONFIG_NAMES.add("Extreme Limit");
		
		CONFIG_TYPES.add(Double.class);
		CONFIG_TYPES.add(Boolean.class);
		CONFIG_TYPES.add(Boolean.class);
		CONFIG_TYPES.add(Boolean.class);
	}
	/** holds the actual detector that does the detection with kernel validation */
	private DELTA deltaKernel = new DELTA();
	
	/** a temporary storage used to backup the kernel before calibration */
	private transient DELTA deltaKernelBk;
	
	/**
	 * Construct a default DELTA_FAULTDET
	 */
	public DELTA_FAULTDET() {
		super.setName(deltaKernel.getShortName());
		//Train the max delta by default
		deltaKernel.setTrainingMaxDeltaUsed(true);
	}
	
	/**
	 * return the calibrated version of the validation kernel used by this fault detector
	 */
	public DELTA getDeltaKernel() { return this.deltaKernel; }
	
	/**
	 * set the calibrated version of the validation kernel used by this fault detector
	 * @param deltaK
	 */
	public void setDeltaKernel(DELTA deltaK) { this.deltaKernel = deltaK; }
	
	@Override
	public String getDescription() {
		return DESCRIPTION;
	}

	@Override
	public ArrayList<String> getConfigNames() {
		return CONFIG_NAMES;
	}

	@Override
	public ArrayList<Class<?>> getConfigTypes() {
		return CONFIG_TYPES;
	}

	@Override
	public void setConfigs(ArrayList<Object> configs)
			throws PluginConfigurationException {
		validateConfigs(configs);
		// Turning training on discards any earlier trained delta, so isCalibrated reports false
		// until a new pass completes; turning it off needs no invalidation because the kernel
		// counts itself calibrated whenever training is off.
		if(deltaKernel.isTrainingMaxDeltaUsed() != (Boolean)configs.get(1)) {
			deltaKernel.setTrainingMaxDeltaUsed((Boolean)configs.get(1));
			if(deltaKernel.isTrainingMaxDeltaUsed()) {
				deltaKernel.invalidateCalibration();
			}
		}
		// With training on, the supplied max delta is ignored, so a trained value survives
		// reconfiguration.
		if(!deltaKernel.isTrainingMaxDeltaUsed()) {
		    deltaKernel.setMaxDelta((Double)configs.get(0));
		}
		deltaKernel.setNegTest((Boolean) configs.get(2));
		
		deltaKernel.setXLimit((Boolean) configs.get(3));
	}

	@Override
	public ArrayList<Object> getConfigs() {
		ArrayList<Object> configs = new ArrayList<Object>();
		// With training on this is the trained value, which is NaN from the start of pass 0 until
		// a successful stopCalibration.
		configs.add(deltaKernel.getMaxDelta());
		configs.add(deltaKernel.isTrainingMaxDeltaUsed());
		configs.add(deltaKernel.getNegTest());
		configs.add(deltaKernel.getXLimit());
		return configs;
	}

	@Override
	public ArrayList<String> getStateNames() {
		return deltaKernel.getStateNames();
	}
	
	@Override
	public int getWindowSize() {
		return deltaKernel.getWindowSize();
	}

	@Override
	public void setPreferredCalibrationMethod(CalibrationMethod tMethodIn) {
		deltaKernel.setPreferredCalibrationMethod(tMethodIn);
	}

	@Override
	public CalibrationMethod getPreferredCalibrationMethod() {
		return deltaKernel.getPreferredCalibrationMethod();
	}

	@Override
	public boolean isCompatibleInputType(Class<?> type) {
		return deltaKernel.isCompatibleInputType(type);
	}

	@Override
	public void calibrationStarted() throws CalibrationException {
		// The parent lets the kernel's CalibrationDataException name this detector;
		// trainingStarted also empties the window and clears the trained flag.
		deltaKernel.setIdentifiableParent(this);
		deltaKernel.trainingStarted();
	}

	@Override
	public void calibrationBackup() throws CalibrationException {
		try {
            // A deep copy keeps later calibration steps, which mutate the kernel, from altering
            // the saved state.
            this.deltaKernelBk = (DELTA)UserToolkit.deepCopy(deltaKernel);
        } catch (Exception e) {
            throw(new CalibrationException("unable to create backup", e));
        }
	}

	@Override
	public void calibrationRollback() throws CalibrationException {
	    // Replaces the whole kernel, configuration included, with the copy saved by the last
	    // calibrationBackup, discarding any training done since.
	    this.deltaKernel = deltaKernelBk;
	}

	@Override
	public void monitoringStarted() throws PHMException {
		deltaKernel.setIdentifiableParent(this);
		// After validatingStarted the window is empty, so the first value yields UNDECIDED, and
		// restart clears the window again.
		deltaKernel.validatingStarted();
	}

	@Override
	public void restart() {
		deltaKernel.restart();
	}

	@Override
	public boolean isCalibrated() {
		return deltaKernel.isCalibrated();
	}

	@Override
	public void invalidateCalibration() {
		deltaKernel.invalidateCalibration();
	}

	@Override
	public void calibrate(DataPoint[] values) throws CalibrationException {
		deltaKernel.setIdentifiableParent(this);
		// Example with training on: values 1, 4, 2 give steps 3 and -2, so max delta becomes 3.
		// With fewer than two non-NaN values, stopCalibration throws CalibrationDataException.
		deltaKernel.calibrate(values);
	}
	
	@Override
	public int getNumCalibrationPasses() {
		return deltaKernel.getNumCalibrationPasses();
	}

	@Override
	public void startCalibration(int pass) throws CalibrationException {
		deltaKernel.startCalibration(pass);
	}

	@Override
	public void calibrate(int pass, DataPoint value)
			throws CalibrationException {
		deltaKernel.calibrate(pass, value);
	}

	@Override
	public void stopCalibration(int pass) throws CalibrationException {
		deltaKernel.stopCalibration(pass);
	}
	
	@Override
    public MState detect(DataPoint value) throws FaultDetException {
	    // With max delta 3 and previous value 10, a value of 14 gives delta 4, which is HIGH, or
	    // NORMAL if LOW Test is set; 5 gives -5, which is LOW. With Extreme Limit set, LOW also
	    // needs the value at or below 0.01 and HIGH at or above 1e10, and that state persists
	    // while the value stays beyond the limit.
	    return deltaKernel.detect(value);
    }

	@Override
	public void verify() throws VerifyException {
		//validate configuration first
		try {
			// This validates the kernel's current values; with training on, max delta is not
			// checked, so a NaN left by an unfinished pass passes.
			validateConfigs(getConfigs());
		}
		catch(PluginConfigurationException e) { throw(new VerifyException(this, e)); }
	
		//make sure we have an input signal
		if(super.getInputSignal() == null) {
			throw(new SignalBindingVerifyException(this, "No input signal"));
		}
	}
	
	/**
	 * do some checks to make sure configs are valid
	 * @param configs
	 * @throws PluginConfigurationException 
	 */
	private void validateConfigs(ArrayList<Object> configs) throws PluginConfigurationException {
		// Null or wrong-length lists are rejected before any cast, so index access below cannot go
		// out of range.
		if(configs==null || configs.size() != CONFIG_NAMES.size())
			throw(new PluginConfigurationException(this, "Please provide value for all '" + CONFIG_NAMES.size() + "' parameters"));
		//if train values is set to false, then validate the value for max delta
		if(!(Boolean)configs.get(1)) {
			Double maxDeltaTmp = (Double)configs.get(0);
			//check to see if max delta is valid
			if(maxDeltaTmp == null || Double.isNaN(maxDeltaTmp) || Double.isInfinite(maxDeltaTmp))
				throw(new PluginConfigurationException(this, "Invalid max delta value\nPlease specify a numeric value for max delta"));
			// Both bounds are inclusive: 0 and 1e10 are accepted.
			if(maxDeltaTmp < DELTA.MIN_DELTA)
				throw(new PluginConfigurationException(this, "Max delta must be at least " + DELTA.MIN_DELTA));
			if(maxDeltaTmp > DELTA.MAX_DELTA)
				throw(new PluginConfigurationException(this, "Max delta must be at most " + DELTA.MAX_DELTA));
		}
	}
}
