package plugin.tool.validation_kernel;

import com.phm.core.CalibrationDataException;
import com.phm.core.CalibrationException;
import com.phm.core.CircularArray;
import com.phm.core.MState;
import com.phm.core.MultipassCalibration;
import com.phm.core.Namable;
import com.phm.core.daccess.DataPoint;

import java.util.ArrayList;

/**
 * Validates a data signal to be between a certain absolute range and it's delta to be less than a certain specified or trained value.
 * 
 */
public class DELTA implements MultipassCalibration {
	private static final String DESCRIPTION =
		"DELTA validation kernel triggers a fault if the delta between consequitive data points " +
		"goes out of the specified delta range.";
	/**
	 * Decisions are drawn from these three states, plus UNDECIDED before a delta can be formed.
	 */
	private static final ArrayList<String> STATE_NAMES = new ArrayList<String>();
	static {
	    STATE_NAMES.add(MState.State.LOW.name());
		STATE_NAMES.add(MState.State.NORMAL.name());
		STATE_NAMES.add(MState.State.HIGH.name());
	}
	
	/** Minimum value for parameter $range$ */
    public static final double MIN_RANGE = 0.01;
    /** Maximum value for parameter $range$ */
    public static final double MAX_RANGE = 1.e10;
	/** Minimum value for parameter $MaxDelta$ */
	public static final double MIN_DELTA = 0;
	/** Maximum value for parameter $MaxDelta$ */
	public static final double MAX_DELTA = 1.e10;
	/** window size */
	public static final int WINDOW_SIZE = 2;
	/** stores the preferred method to use for training as supported by a validation kernel */
	private CalibrationMethod preferredTrainingMethod = CalibrationMethod.MULTIPASS;
	/** Maximum value for parameter $range$ */
    private double maxRange = MAX_RANGE;
    /** Minimum value for parameter $range$ */
    private double minRange = MIN_RANGE;
    /** Maximum Delta value specified or trained */
    private double maxDelta = MAX_DELTA;
	/** holds the values within detection window allowed */
    private CircularArray inWindow = new CircularArray(WINDOW_SIZE);
	/** flag to specify if the max delta is trained or user defined */
	private boolean trainingMaxDeltaUsed = false;
     /** true if delta has been trained */
    private boolean deltaTrained = false;
	/** flag to check if we are in validating state */
	private transient boolean validating = false;
	/** flag to check if we are doing NEG test only */
	private boolean negTestOnly = false;
	/** flag to check if we are doing extreme limit testing */
	private boolean extremeLimits = false;
    /** parent used for more meaningful exception messages */
    transient Namable identifiableParent;
    
    /** last decision made */
    private transient MState.State lastDec = MState.State.UNDECIDED;
	
	/**
	 * Creates a default instance of the DELTA validation kernel.
	 */
	public DELTA() {}
	
	@Override
	public void setPreferredCalibrationMethod(CalibrationMethod tMethodIn) {
		preferredTrainingMethod = tMethodIn;
	}

	@Override
	public CalibrationMethod getPreferredCalibrationMethod() {
		return preferredTrainingMethod;
	}
	
	public void setMaxDelta(double maxDeltaIn) { this.maxDelta = maxDeltaIn; }
	
	public double getMaxDelta() { return this.maxDelta; }
	 
	public void setInWindow(CircularArray inWindowIn) { this.inWindow = inWindowIn; }
	
	//internals
	public CircularArray getInWindow() { return this.inWindow; }
	
	public void setTrainingMaxDeltaUsed(boolean trainingMaxDeltaUsedIn) { this.trainingMaxDeltaUsed = trainingMaxDeltaUsedIn; }
	
	public boolean isTrainingMaxDeltaUsed() { return this.trainingMaxDeltaUsed; }
	
	public void setDeltaTrained(boolean deltaTrainedIn) { this.deltaTrained = deltaTrainedIn; }
	
	public boolean isDeltaTrained() { return this.deltaTrained; }

	public void setNegTest(boolean negTestOnlyIn) {this.negTestOnly = negTestOnlyIn; }
	
	public boolean getNegTest() { return this.negTestOnly; }
	
	public void setXLimit(boolean extremeLimitsIn) {this.extremeLimits = extremeLimitsIn; }
	
	public boolean getXLimit() { return this.extremeLimits; }
	
	public String getShortName() { return "DELTA"; }
	
	public String getDescription() {
		return DESCRIPTION;
	}
	
	public ArrayList<String> getStateNames() { return STATE_NAMES; }

	public int getWindowSize() { return inWindow != null ? this.inWindow.getNumSlots() : -1; }

	public boolean isCompatibleInputType(Class<?> type) {
	    // Only Number inputs are accepted, because calibrate and detect cast the first value to
	    // Number.
	    return Number.class.isAssignableFrom(type);
	}
	
	/**
	 * reset the validation kernel
	 */
	private void reset() {
		// Only the window is cleared; lastDec survives, so a latched LOW or HIGH under extreme
		// limits carries over.
		inWindow.removeAllElements();
	}
	
	/**
	 * start validation kernel training
	 */
	public void trainingStarted() {
		// validating is cleared so restart does not empty the window while training.
		reset();
		validating = false;
		invalidateCalibration();
	}
	
	/**
	 * start validation kernel validating
	 */
	public void validatingStarted() {
		reset();
		validating = true;
	}
	
	/**
	 * Restart the detector in an undecided state.
	 */
	public void restart() {
		if(validating) {
			reset();
		}
	}

	@Override
	public boolean isCalibrated() {
		// calibrated if max delta is user specified or has been trained
        if(!this.trainingMaxDeltaUsed) {
            // A user-defined max delta counts as calibrated without any training.
            return true;
        } 
        else {
            // A trained delta needs a completed pass and a non-NaN result.
            return this.deltaTrained && !Double.isNaN(this.maxDelta);
        }
	}

	@Override
	public void invalidateCalibration() {
		this.deltaTrained = false;
	}

	@Override
	public void calibrate(DataPoint[] values) throws CalibrationException {
		// With a user-defined delta there are zero passes, so nothing is processed.
		for (int pIndx=0;pIndx < getNumCalibrationPasses();pIndx++) {
			// trigger start of pass and pass all values, then trigger stop
			startCalibration(pIndx);
			
			for (DataPoint value:values) {
				calibrate(pIndx, value);
			}
			stopCalibration(pIndx);
		}
	}
	
	@Override
	public int getNumCalibrationPasses() {
		// one pass to train the max delta if it is not user defined
		if(!this.trainingMaxDeltaUsed) {
			return 0;
		}
		return 1;
	}

	@Override
	public void startCalibration(int pass) throws CalibrationException {
		// no training required since max delta is specified
		if (!this.trainingMaxDeltaUsed) {
			return;
		}
		switch(pass) {
			case 0:
				// NaN marks "no delta seen yet" for the current pass.
				this.maxDelta = Double.NaN;
				this.deltaTrained = false;
				break;
		}
	}

	@Override
	public void calibrate(int pass, DataPoint value)
			throws CalibrationException {
		
		// NaN inputs are skipped without entering the window, so the next delta spans the gap. For
		// example, 1, NaN, 4 gives a delta of 3.
		if(Double.isNaN(((Number) value.getVal(0)).doubleValue()))
	            return;
		
		// no training required since max delta is specified
		if (!this.trainingMaxDeltaUsed) {
			return;
		}
		
		double currDelta;
		
		switch(pass) {
			case 0:
				inWindow.addElement((Number) value.getVal(0));
				if(inWindow.getNumElements() < WINDOW_SIZE) {
					return;
				}
				currDelta = ((Number) inWindow.getElement(inWindow.getNumElements()-1)).doubleValue() - ((Number) inWindow.getElement(inWindow.getNumElements()-2)).doubleValue();
				
				// The first delta seeds the maximum and later ones only raise it. For example, 1,
				// 3, 2.5 gives deltas 2 and -0.5, so maxDelta is 2.
				if(Double.isNaN(maxDelta)) {
				    maxDelta = Math.abs(currDelta);
				}
				
				else if(Math.abs(currDelta) > maxDelta) {
                    maxDelta = Math.abs(currDelta);
                }
			    break;
		}	
	}

	@Override
	public void stopCalibration(int pass) throws CalibrationException {
		// no training required since max delta is specified
		if (!this.trainingMaxDeltaUsed) {
			return;
		}
		switch(pass) {
			case 0:
			    // Fewer than two non-NaN points leave maxDelta as NaN and fail the pass.
			    if(Double.isNaN(maxDelta))
			            throw(new CalibrationDataException(this.identifiableParent, "Training requires at least " + inWindow.getNumSlots() + " points"));
				deltaTrained = true;
				// The window is cleared so training values do not form a delta with the first
				// monitored value.
				reset();
				break;
		}
	}
	
	/**
	 * Returns the fault validation state of the provided input. 
	 * @see com.phm.core.MState
	 */
	public MState detect(DataPoint value) {
		/** the decision to make */
        String stateName = MState.State.UNDECIDED.name();
	    
	    // A NaN input yields UNDECIDED, is not stored, and leaves lastDec unchanged.
	    if(Double.isNaN(((Number) value.getVal(0)).doubleValue()))
            return new MState(stateName);
	    
	    this.inWindow.addElement((Number) value.getVal(0));
	    // The first value after a reset has no predecessor, so it yields UNDECIDED.
	    if(this.inWindow.getNumElements() < WINDOW_SIZE) 
            return new MState(stateName);	
	    
	    double val = ((Number) value.getVal(0)).doubleValue();
	    double oldestVal = ((Number) this.inWindow.getElement(0)).doubleValue();
	    double currDelta = val - oldestVal;

	    if(extremeLimits){
	    	// With extreme limits, LOW needs the value at or below minRange. It is entered by a
	    	// drop beyond maxDelta and then held while the value stays that low; HIGH works the
	    	// same way at maxRange. This class has no setters for the range, so it stays 0.01 to
	    	// 1e10.
	    	if(val <= minRange && (currDelta < -maxDelta || lastDec == MState.State.LOW))
	    		lastDec = MState.State.LOW;
			
	    	else if(val >= maxRange && (currDelta > maxDelta || lastDec == MState.State.HIGH)){
	    		// Neg-test mode reports upward faults as NORMAL; LOW is still reported.
	    		if(negTestOnly)
	    			lastDec = MState.State.NORMAL;
	    		else
	    			lastDec = MState.State.HIGH;
	    	}
	    	else
	    		lastDec = MState.State.NORMAL;
	    }
	    else{
	    	// The bounds are strict. With maxDelta 2, a move from 5 to 7 is NORMAL, 5 to 7.1 is
	    	// HIGH, and 5 to 2.9 is LOW.
	    	if(currDelta < -maxDelta)
	    		lastDec = MState.State.LOW;
	    	else if(currDelta > maxDelta){
	    		if(negTestOnly)
	    			lastDec = MState.State.NORMAL;
	    		else
	    			lastDec = MState.State.HIGH; 
	    	}
	    	else
	    		lastDec = MState.State.NORMAL;
	    }
		
	    return new MState(lastDec.name());
	}
	
	/**
	 * Set a parent for more meaningful exception messages
	 */
	public void setIdentifiableParent(Namable p) { this.identifiableParent = p; }
}
