/*
 * Wraps System.currentTimeMillis in an instance method behind one shared instance.
 */
package de.dalrarix.util;

public class TimeProvider {

	public static final TimeProvider INSTANCE = new TimeProvider();

	public long currentTimeMillis() {
		return System.currentTimeMillis();
	}
}
