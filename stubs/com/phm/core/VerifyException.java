/* Stand-in for the PHM host's API (com.phm.core), which no registry serves: only what the plug-in calls. */
package com.phm.core;

/** A plug-in is not ready to run. */
public class VerifyException extends PHMException {
	/** The cause's message, which already names the source, is kept as it is. */
	public VerifyException(Namable source, Exception cause) { super(cause.getMessage(), cause); }

	public VerifyException(Namable source, String message) { super(source, message, null); }
}
