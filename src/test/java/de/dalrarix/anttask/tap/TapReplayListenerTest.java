package de.dalrarix.anttask.tap;

import static de.dalrarix.review.ReviewFixture.EXPECTED;
import static org.assertj.core.api.Assertions.assertThat;

import de.dalrarix.review.ReviewFixture;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.ui.actions.ActionState;
import de.dalrarix.ui.actions.ActionStateSequence;
import de.dalrarix.ui.actions.ClickAction;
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
	public void an_action_with_differences_is_not_ok_in_the_tap_file() throws Exception {
		final ActionState action = new ActionState(
				new ClickAction( EXPECTED.getRootElements().get( 0 ).getContainedElements().get( 0 ) ), EXPECTED, 5 );
		final ActionStateSequence test = new ActionStateSequence( "test", EXPECTED, Collections.singletonList( action ), 5 );
		final ExecutableSuite suite = new ExecutableSuite( new GroundState(), 5, Collections.singletonList( test ) );
		suite.setName( "suite" );
		final File file = new File( folder.getRoot(), "replay.tap" );

		final TapReplayListener listener = new TapReplayListener( file, 1 );
		listener.suiteStarted( suite, new GroundState() );
		listener.testStarted( test, ReviewFixture.result() );
		listener.actionStarted( action );
		listener.actionEnded( ReviewFixture.result() );
		listener.testEnded( test );
		listener.suiteEnded( suite );

		assertThat( new String( Files.readAllBytes( file.toPath() ), "UTF-8" ) ).startsWith( "1..1" )
				.contains( "not ok 1  [4 difference(s)]" ).contains( "not ok 1 test" ).contains( "not ok 1 suite" );
	}
}
