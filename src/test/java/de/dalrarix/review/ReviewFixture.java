package de.dalrarix.review;

import static org.junit.Assert.assertTrue;

import de.dalrarix.recheck.review.GlobalIgnoreApplier;
import de.dalrarix.report.ActionReplayResult;
import de.dalrarix.report.ReplayResult;
import de.dalrarix.report.SuiteReplayResult;
import de.dalrarix.report.TestReplayResult;
import de.dalrarix.report.action.ActionReplayData;
import de.dalrarix.report.action.DifferenceRetriever;
import de.dalrarix.report.action.WindowRetriever;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;
import de.dalrarix.ui.descriptors.MutableAttributes;
import de.dalrarix.ui.descriptors.RootElement;
import de.dalrarix.ui.descriptors.SutState;
import de.dalrarix.ui.diff.AttributeDifference;
import de.dalrarix.ui.diff.DurationDifference;
import de.dalrarix.ui.diff.ElementDifference;
import de.dalrarix.ui.diff.InsertedDeletedElementDifference;
import de.dalrarix.ui.diff.RootElementDifferenceFinder;
import de.dalrarix.ui.diff.StateDifference;
import de.dalrarix.ui.review.ActionChangeSet;

import java.util.Arrays;
import java.util.Collections;

/**
 * Two states of one window: both buttons' texts changed, the label was deleted, the field inserted.
 */
public class ReviewFixture {

	public static final SutState EXPECTED = state( element( "JButton_0", "OK" ), element( "JButton_1", "A" ),
			element( "JLabel_0", "gone" ) );
	public static final SutState ACTUAL = state( element( "JButton_0", "Cancel" ), element( "JButton_1", "B" ),
			element( "JTextField_0", "new" ) );

	/**
	 * @return the result of a replay that found the differences between {@link #EXPECTED} and {@link #ACTUAL}
	 */
	public static ActionReplayResult result() {
		final StateDifference difference = new StateDifference( new RootElementDifferenceFinder( ( a, k, v ) -> false )
				.findDifferences( EXPECTED.getRootElements(), ACTUAL.getRootElements() ), DurationDifference.between( 5, 7 ) );
		return ActionReplayResult.withDifference( ActionReplayData.empty(), WindowRetriever.of( ACTUAL ),
				DifferenceRetriever.of( difference ), 7, "recheck/test.window.recheck" );
	}

	public static ReplayResult report( final ExecutableSuite suite, final ActionReplayResult... results ) {
		final TestReplayResult test = new TestReplayResult( "test", 0 );
		Arrays.stream( results ).forEach( test::addAction );
		final SuiteReplayResult suiteResult = new SuiteReplayResult( suite, 0, suite.getGroundState() );
		suiteResult.addTest( test );
		return new ReplayResult( suiteResult );
	}

	/**
	 * Accepts every difference of the result, attribute differences through {@link AcceptableElementDifference}.
	 */
	public static void acceptAll( final GlobalChangeSetApplier applier, final ActionReplayResult result,
			final ActionChangeSet changes ) {
		for ( final ElementDifference difference : result.getElementDifferences() ) {
			if ( difference.isInsertion() ) {
				applier.addChangeSetForAllEqualInsertedChanges(
						((InsertedDeletedElementDifference) difference.getIdentifyingAttributesDifference()).getActual() );
			} else if ( difference.isDeletion() ) {
				applier.addChangeSetForAllEqualDeletedChanges( difference.getIdentifyingAttributes() );
			} else {
				final AcceptableElementDifference acceptable =
						new AcceptableElementDifference( difference, changes, applier, new GlobalIgnoreApplier() );
				for ( final AttributeDifference attributeDifference : difference.getAttributeDifferences( null ) ) {
					acceptable.acceptEqualChanges( attributeDifference );
					assertTrue( acceptable.isAccepted( attributeDifference ) );
				}
			}
		}
	}

	public static ElementDifference difference( final ActionReplayResult result, final String path ) {
		return result.getElementDifferences().stream()
				.filter( d -> d.getIdentifyingAttributes().getPath().equals( path ) ).findFirst().get();
	}

	static Element element( final String name, final String text ) {
		final MutableAttributes attributes = new MutableAttributes();
		attributes.put( "text", text );
		return new Element( identifying( "Window_0/" + name ), attributes.immutable(), Collections.emptyList(),
				null );
	}

	static SutState state( final Element... children ) {
		return new SutState( Collections.singletonList( new RootElement( identifying( "Window_0" ),
				new MutableAttributes().immutable(), Arrays.asList( children ), null, "0", "Window" ) ) );
	}

	private static IdentifyingAttributes identifying( final String path ) {
		return new IdentifyingAttributes( IdentifyingAttributes.createList( Path.fromString( path ),
				path.replaceAll( ".*/|_\\d+$", "" ) ) );
	}
}
