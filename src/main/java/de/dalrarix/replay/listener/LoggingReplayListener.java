/*
 * Replay listener that only writes each event to the logger and keeps no state. Suite and test
 * starts get a banner of asterisks. Ends, skipped actions, additional actions and free messages
 * are logged at info level. Action starts, action ends and external commands are logged at debug
 * level, so they appear only when debug logging is enabled for this class.
 */
package de.dalrarix.replay.listener;

import de.dalrarix.report.ActionReplayResult;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.ui.actions.ActionState;
import de.dalrarix.ui.actions.ActionStateSequence;
import de.dalrarix.ui.descriptors.GroundState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggingReplayListener implements ReplayListener {

	private static final Logger LOG = LoggerFactory.getLogger( LoggingReplayListener.class );

	@Override
	public void suiteStarted( final ExecutableSuite suite, final GroundState afterState ) {
		// The asterisk lines frame the suite name so each suite stands out in the log.
		LOG.info( "********************************************************************************" );
		LOG.info( "Replaying suite {}.", suite.getName() );
		LOG.info( "********************************************************************************" );
	}

	@Override
	public void suiteEnded( final ExecutableSuite suite ) {
		LOG.info( "Done replaying suite {}.", suite.getName() );
	}

	@Override
	public void testStarted( final ActionStateSequence test, final ActionReplayResult dummyActionReplayResult ) {
		LOG.info( "********************************************************************************" );
		LOG.info( "Replaying test {}.", test.getName() );
		LOG.info( "********************************************************************************" );
	}

	@Override
	public void testEnded( final ActionStateSequence test ) {
		LOG.info( "Done replaying test {}.", test.getName() );
	}

	@Override
	public void actionStarted( final ActionState actionState ) {
		// Logs the whole action state through its string form, while actionEnded logs only the
		// result description.
		LOG.debug( "Replaying action {}.", actionState );
	}

	@Override
	public void actionEnded( final ActionReplayResult actionReplayResult ) {
		LOG.debug( "Done replaying action {}.", actionReplayResult.getDescription() );
	}

	@Override
	public void externalCommandExecuted( final String command ) {
		LOG.debug( "Executing configured external command '{}'.", command );
	}

	@Override
	public void actionSkipped( final ActionState actionState ) {
		LOG.info( "Skipping action {}.", actionState );
	}

	@Override
	public void additionalActionExecuted( final ActionState actionState ) {
		// Logs only the action of the state, not the state itself.
		LOG.info( "Executing additional action {}.", actionState.getAction() );
	}

	@Override
	public void message( final String message ) {
		// Messages, such as text from the print script command, go to the log unchanged.
		LOG.info( message );
	}

}
