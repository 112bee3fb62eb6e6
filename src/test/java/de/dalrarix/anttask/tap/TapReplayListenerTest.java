/*
 * Drives a TapReplayListener through one suite, one test and one action whose result has
 * differences, then reads the TAP file it wrote and checks that the failure shows at action, test
 * and suite level.
 */
package de.dalrarix.anttask.tap;

import static org.assertj.core.api.Assertions.assertThat;

import de.dalrarix.review.ReviewFixture;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.ui.actions.ActionState;
import de.dalrarix.ui.actions.ActionStateSequence;
import de.dalrarix.ui.descriptors.GroundState;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TapReplayListenerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void an_action_with_differences_is_not_ok_in_its_test_and_suite() throws Exception {
		final File tap = new File( folder.getRoot(), "replay.tap" );
		final ActionState action = new ActionState( null, ReviewFixture.EXPECTED, 5 );
		final ActionStateSequence test =
				new ActionStateSequence( "login", ReviewFixture.EXPECTED, Collections.singletonList( action ), 5 );
		final ExecutableSuite suite = new ExecutableSuite( new GroundState(), 5, Collections.singletonList( test ) );
		suite.setName( "smoke" );

		final TapReplayListener listener = new TapReplayListener( tap, 1 );
		listener.suiteStarted( suite, new GroundState() );
		listener.testStarted( test, null );
		listener.actionStarted( action );
		// The fixture's result carries differences, which must make the action 'not ok'.
		listener.actionEnded( ReviewFixture.result() );
		listener.testEnded( test );
		listener.suiteEnded( suite );

		final String written = new String( Files.readAllBytes( tap.toPath() ) );
		// Expects the TAP header, a plan of one, the action numbered 1 with its count of
		// differences, and 'not ok 1' for both the test 'login' and the suite 'smoke', so
		// numbering starts at 1 at each level.
		assertThat( written ).startsWith( "TAP version 13" ).contains( "1..1" )
				.containsPattern( "not ok 1 .*\\[\\d+ difference\\(s\\)\\]" ).contains( "not ok 1 login" )
				.contains( "not ok 1 smoke" );
	}
}
