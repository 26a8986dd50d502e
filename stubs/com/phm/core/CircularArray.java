/* Stand-in for the PHM host's API (com.phm.core), which no registry serves: only what the plug-in calls. */
package com.phm.core;

/** A fixed number of slots; adding to a full array drops the oldest element. */
public class CircularArray implements java.io.Serializable {
	private final Object[] slots;
	/** index of the oldest element */
	private int first;
	private int count;

	public CircularArray(int numSlots) { slots = new Object[numSlots]; }

	public void addElement(Object element) {
		if (count == slots.length) {
			slots[first] = element;
			first = (first + 1) % slots.length;
		} else {
			slots[(first + count++) % slots.length] = element;
		}
	}

	/** @param index 0 for the oldest element */
	public Object getElement(int index) {
		if (index < 0 || index >= count)
			throw new IndexOutOfBoundsException("index " + index + " of " + count + " elements");
		return slots[(first + index) % slots.length];
	}

	public int getNumElements() { return count; }

	public int getNumSlots() { return slots.length; }

	public void removeAllElements() {
		java.util.Arrays.fill(slots, null);
		first = 0;
		count = 0;
	}
}
