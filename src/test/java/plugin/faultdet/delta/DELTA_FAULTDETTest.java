/*
 * Unit tests drive the delta fault detector without a host, through its configuration,
 * verification, one-call calibration and monitoring paths. Each test starts from a fresh detector.
 * The train helper hands all values to calibrate at once after calibrationStarted. The
 * startMonitoring helper fixes a max delta of 2.0 with training off, and monitor turns each detect
 * result into its state name. The traces show the rules: a first value, or one after restart, is
 * UNDECIDED; a change equal to the max delta is still NORMAL; and a trained max delta is the
 * largest change between successive values.
 */
package plugin.faultdet.delta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.phm.core.CalibrationDataException;
import com.phm.core.PluginConfigurationException;
import com.phm.core.SignalBindingVerifyException;
import com.phm.core.daccess.DataPoint;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class DELTA_FAULTDETTest {
	private final DELTA_FAULTDET detector = new DELTA_FAULTDET();

	/**
	 * A fresh ArrayList, so it compares equal by elements with what getConfigs returns.
	 */
	private static ArrayList<Object> configs(Object... values) {
		return new ArrayList<Object>(Arrays.asList(values));
	}

	/** Runs the calibration as the host does when it hands all values at once. */
	private void train(double... values) throws Exception {
		DataPoint[] points = new DataPoint[values.length];
		for (int i = 0; i < values.length; i++) {
			points[i] = new DataPoint(values[i]);
		}
		detector.calibrationStarted();
		detector.calibrate(points);
	}

	/** Feeds the values to a detector in monitoring and gives the states, space separated. */
	private String monitor(double... values) throws Exception {
		StringBuilder states = new StringBuilder();
		for (double value : values) {
			states.append(states.length() == 0 ? "" : " ").append(detector.detect(new DataPoint(value)).getName());
		}
		return states.toString();
	}

	private void startMonitoring(boolean lowTest, boolean extremeLimit) throws Exception {
		detector.setConfigs(configs(2.0, false, lowTest, extremeLimit));
		detector.monitoringStarted();
	}

	@Test
	public void onlyNumberInputsAreCompatible() {
		assertTrue(detector.isCompatibleInputType(Double.class));
		assertFalse(detector.isCompatibleInputType(String.class));
	}

	@Test
	public void configsAreGivenBack() throws Exception {
		detector.setConfigs(configs(1.5, false, true, false));
		assertEquals(configs(1.5, false, true, false), detector.getConfigs());
	}

	@Test
	public void invalidConfigsAreRejectedAndKeepTheOldSettings() throws Exception {
		detector.setConfigs(configs(1.5, false, true, false));
		// Too few entries, a NaN, a negative and a 2e10 max delta must each throw and leave the
		// earlier settings in place.
		for (ArrayList<Object> bad : Arrays.asList(configs(1.0, false, false), configs(Double.NaN, false, false, true),
				configs(-0.5, false, false, true), configs(2e10, false, false, true))) {
			try {
				detector.setConfigs(bad);
				fail("accepted " + bad);
			} catch (PluginConfigurationException e) {
				assertEquals(configs(1.5, false, true, false), detector.getConfigs());
			}
		}
	}

	@Test
	public void maxDeltaIsIgnoredWhenTrained() throws Exception {
		detector.setConfigs(configs(1.5, false, false, false));
		// With Train on, the invalid -1.0 is not checked and the earlier 1.5 is kept.
		detector.setConfigs(configs(-1.0, true, false, false));
		assertEquals(configs(1.5, true, false, false), detector.getConfigs());
	}

	@Test
	public void verifyNeedsAnInputSignal() throws Exception {
		try {
			detector.verify();
			fail("verified without an input signal");
		} catch (SignalBindingVerifyException e) {
			// expected
		}
		detector.setInputSignal("sensor");
		detector.verify();
	}

	@Test
	public void trainingTakesTheLargestDelta() throws Exception {
		// Successive changes are +2 and -0.5, so the largest, 2.0, becomes the max delta.
		train(1, 3, 2.5);
		assertEquals(2.0, detector.getConfigs().get(0));
		assertTrue(detector.isCalibrated());
	}

	@Test
	public void trainingSkipsNaN() throws Exception {
		// The NaN is dropped, so 1 and 4 form one pair with a change of 3.0.
		train(1, Double.NaN, 4);
		assertEquals(3.0, detector.getConfigs().get(0));
	}

	@Test
	public void trainingOnOnePointFails() throws Exception {
		try {
			train(1);
			fail("trained on one point");
		} catch (CalibrationDataException e) {
			assertEquals("DELTA: Training requires at least 2 points", e.getMessage());
		}
		assertFalse(detector.isCalibrated());
	}

	@Test
	public void userMaxDeltaNeedsNoCalibration() throws Exception {
		detector.setConfigs(configs(1.0, false, false, false));
		assertEquals(0, detector.getNumCalibrationPasses());
		assertTrue(detector.isCalibrated());
	}

	@Test
	public void rollbackRestoresTheTrainedDetector() throws Exception {
		train(1, 3, 2.5);
		detector.calibrationBackup();
		try {
			train(7);
			fail("trained on one point");
		} catch (CalibrationDataException e) {
			detector.calibrationRollback();
		}
		assertEquals(2.0, detector.getConfigs().get(0));
		assertTrue(detector.isCalibrated());
	}

	@Test
	public void monitoringBoundsAreStrict() throws Exception {
		startMonitoring(false, false);
		// With max delta 2: 5 is first, 7 rises by exactly 2 and stays NORMAL, 9.1 rises 2.1 and
		// is HIGH, 7 drops 2.1 and is LOW, the NaN is UNDECIDED, and the last 7 is NORMAL against
		// the earlier 7.
		assertEquals("UNDECIDED NORMAL HIGH LOW UNDECIDED NORMAL", monitor(5, 7, 9.1, 7, Double.NaN, 7));
	}

	@Test
	public void restartMakesTheNextValueUndecided() throws Exception {
		startMonitoring(false, false);
		monitor(5, 6);
		detector.restart();
		// 20 is 14 above 6 yet UNDECIDED, because restart dropped the previous value.
		assertEquals("UNDECIDED NORMAL", monitor(20, 21));
	}

	@Test
	public void lowTestReportsOnlyDrops() throws Exception {
		startMonitoring(true, false);
		// The rise of 3 from 5 to 8 stays NORMAL; only the drop of 3 back to 5 is LOW.
		assertEquals("UNDECIDED NORMAL LOW", monitor(5, 8, 5));
	}

	@Test
	public void extremeLimitReportsLowOnlyAtTheLimitAndHoldsIt() throws Exception {
		startMonitoring(false, true);
		// Neither the 4.5 drop to 0.5 nor the 2.5 rise to 3 is reported. The drop to 0.01 is LOW,
		// the unchanged 0.01 stays LOW, and 1 is NORMAL again.
		assertEquals("UNDECIDED NORMAL NORMAL LOW LOW NORMAL", monitor(5, 0.5, 3, 0.01, 0.01, 1));
	}
}
