/* Stand-in for the PHM host's API (com.phm.core), which no registry serves: only what the plug-in calls. */
package com.phm.core;

/** Anything that has a name, such as a plug-in. */
public interface Namable {
	String getName();
}
