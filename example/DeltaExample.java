/*
 * A short example that does the PHM host's part: it creates the DELTA fault detector, configures,
 * verifies and calibrates it, then feeds it the monitoring values and prints each state.
 */
import com.phm.core.CalibrationException;
import com.phm.core.MState;
import com.phm.core.PHMException;
import com.phm.core.daccess.DataPoint;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import plugin.faultdet.delta.DELTA_FAULTDET;

public class DeltaExample {
	public static void main(String[] args) throws IOException {
		// Exactly six arguments are needed. A wrong count exits with status 2, while a
		// PHMException from run prints its message and exits with status 1.
		if (args.length != 6) {
			System.err.println("usage: DeltaExample <Max Delta> <Train> <LOW Test> <Extreme Limit> <training file> <monitoring file>");
			System.exit(2);
		}
		try {
			run(args);
		} catch (PHMException e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
	}

	private static void run(String[] args) throws IOException, PHMException {
		DELTA_FAULTDET detector = new DELTA_FAULTDET();
		System.out.println(detector.getName() + ": " + detector.getDescription());

		// The configs go in the order the detector reads them: max delta as a Double, then the
		// Train, LOW Test and Extreme Limit flags. Boolean.valueOf gives true only for the text
		// true, in any letter case, so any other text turns a flag off.
		ArrayList<Object> configs = new ArrayList<Object>();
		configs.add(Double.valueOf(args[0]));
		configs.add(Boolean.valueOf(args[1]));
		configs.add(Boolean.valueOf(args[2]));
		configs.add(Boolean.valueOf(args[3]));
		detector.setConfigs(configs);
		// The monitoring file's path is bound as the input signal, so verify passes; it throws
		// when no signal is bound.
		detector.setInputSignal(args[5]);
		detector.verify();

		List<String> training = Files.readAllLines(Paths.get(args[4]), StandardCharsets.UTF_8);
		// The backup lets the catch below return a failed calibration to the detector's earlier
		// state before the exception goes on to main.
		detector.calibrationBackup();
		try {
			detector.calibrationStarted();
			// With a user max delta and Train off there are no passes, so this loop is skipped and
			// the configured value is used.
			for (int pass = 0; pass < detector.getNumCalibrationPasses(); pass++) {
				detector.startCalibration(pass);
				for (String line : training) {
					detector.calibrate(pass, new DataPoint(Double.valueOf(line.trim())));
				}
				detector.stopCalibration(pass);
			}
		} catch (CalibrationException e) {
			detector.calibrationRollback();
			throw e;
		}
		System.out.println("Max Delta: " + detector.getConfigs().get(0));

		detector.monitoringStarted();
		for (String line : Files.readAllLines(Paths.get(args[5]), StandardCharsets.UTF_8)) {
			String value = line.trim();
			// A blank line calls restart instead of detect, so the next value has no previous one
			// and is reported UNDECIDED.
			if (value.isEmpty()) {
				// a gap in the data
				detector.restart();
				continue;
			}
			MState state = detector.detect(new DataPoint(Double.valueOf(value)));
			System.out.println(value + " " + state.getName());
		}
	}
}
