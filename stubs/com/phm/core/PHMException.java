/* Stand-in for the PHM host's API (com.phm.core), which no registry serves: only what the plug-in calls. */
package com.phm.core;

/** Base of the host's checked exceptions. */
public class PHMException extends Exception {
	public PHMException(String message, Throwable cause) { super(message, cause); }

	/** The message starts with the name of the source, when there is one. */
	public PHMException(Namable source, String message, Throwable cause) {
		this(source == null ? message : source.getName() + ": " + message, cause);
	}
}
