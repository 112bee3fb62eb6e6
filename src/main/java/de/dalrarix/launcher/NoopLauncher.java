package de.dalrarix.launcher;

import de.dalrarix.remote.ControllerReceiver;
import de.dalrarix.ui.actions.ActionList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Does not launch or stop the SUT itself; only asks the user to do so.
 */
public class NoopLauncher implements Launcher {

	/**
	 * Actions still arrive through the remote receiver even though the user starts the SUT.
	 */
	private static final Logger logger = LoggerFactory.getLogger( NoopLauncher.class );

	@Override
	public void launch() {
		logger.info( "Please launch your SUT now ..." );
	}

	@Override
	public void stop() {
		logger.info( "You can stop your SUT now ..." );
	}

	@Override
	public void registerListeners( final ActionList actionListener ) {
		ControllerReceiver.getInstance().setActionListener( actionListener );
	}

}
