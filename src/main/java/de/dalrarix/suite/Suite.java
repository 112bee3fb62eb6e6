/*
 * Contract for anything that exposes a suite name.
 */
package de.dalrarix.suite;

public interface Suite {

	public String getName();

}
