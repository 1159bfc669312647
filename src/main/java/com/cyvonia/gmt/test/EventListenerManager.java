/*
 * Contract for registering NectarEventListener instances and removing them either by reference or
 * by an integer.
 */
package com.cyvonia.gmt.test;

public interface EventListenerManager {
	void addEventListener(NectarEventListener pk);

	void removeEventListener(NectarEventListener pk);

	void removeEventListener(int i);

}
