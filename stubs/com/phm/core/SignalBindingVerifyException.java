/* Stand-in for the PHM host's API (com.phm.core), which no registry serves: only what the plug-in calls. */
package com.phm.core;

/** A plug-in's input signal is not bound. */
public class SignalBindingVerifyException extends VerifyException {
	public SignalBindingVerifyException(Namable source, String message) { super(source, message); }
}
