package de.dalrarix.frontend.sut;

/**
 * Why the SUT is launched: to replay recorded tests or to explore it by monkey testing.
 */
public enum RunningMode {
	REPLAY,
	/**
	 * The genetic search launches the SUT in this mode.
	 */
	MONKEY
}
