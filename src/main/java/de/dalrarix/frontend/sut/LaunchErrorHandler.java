/*
 * Callback to which SutLauncher.launch passes the exception raised while launching the SUT.
 */
package de.dalrarix.frontend.sut;

public interface LaunchErrorHandler {

	void exceptionOnLaunch( Exception e );
}
