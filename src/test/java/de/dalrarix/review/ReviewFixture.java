/*
 * Builds shared data for the review and change-set tests: two window states, replay results
 * holding their differences, a report that wraps such results, and a helper that accepts every
 * difference through a GlobalChangeSetApplier. Each state is one root element, Window_0, whose
 * children carry a path under it and a text attribute. The element type is derived from the path.
 * result() and fieldChanged() find differences from an expected state to an actual one and wrap
 * them as the outcome of one replayed action. Callers introduce a result to the applier with a
 * change set before passing both to acceptAll.
 */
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
import de.dalrarix.ui.descriptors.Attribute;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;
import de.dalrarix.ui.descriptors.MutableAttributes;
import de.dalrarix.ui.descriptors.OutlineAttribute;
import de.dalrarix.ui.descriptors.RootElement;
import de.dalrarix.ui.descriptors.StringAttribute;
import de.dalrarix.ui.descriptors.SutState;
import de.dalrarix.ui.diff.AttributeDifference;
import de.dalrarix.ui.diff.DurationDifference;
import de.dalrarix.ui.diff.ElementDifference;
import de.dalrarix.ui.diff.InsertedDeletedElementDifference;
import de.dalrarix.ui.diff.RootElementDifferenceFinder;
import de.dalrarix.ui.diff.StateDifference;
import de.dalrarix.ui.review.ActionChangeSet;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Two states of one window: both buttons' texts changed, the label was deleted, the field inserted.
 */
public class ReviewFixture {

	/**
	 * Both states use the same paths for the two buttons with different texts. JLabel_0 appears
	 * only here and JTextField_0 only in ACTUAL, so by path they form a deletion and an insertion.
	 */
	public static final SutState EXPECTED = state( element( "JButton_0", "OK" ), element( "JButton_1", "A" ),
			element( "JLabel_0", "gone" ) );
	public static final SutState ACTUAL = state( element( "JButton_0", "Cancel" ), element( "JButton_1", "B" ),
			element( "JTextField_0", "new" ) );

	/**
	 * @return the result of a replay that found the differences between {@link #EXPECTED} and {@link #ACTUAL}
	 */
	public static ActionReplayResult result() {
		// Differences run from EXPECTED to ACTUAL, and the window retriever is given ACTUAL, the
		// state the replay saw.
		final StateDifference difference = new StateDifference( new RootElementDifferenceFinder( ( a, k, v ) -> false )
				.findDifferences( EXPECTED.getRootElements(), ACTUAL.getRootElements() ), DurationDifference.between( 5, 7 ) );
		return ActionReplayResult.withDifference( ActionReplayData.empty(), WindowRetriever.of( ACTUAL ),
				DifferenceRetriever.of( difference ), 7, "recheck/test.window.recheck" );
	}

	/**
	 * @return a replayed action's result with windows, as the replay gives it, and a field's differences: its outline
	 *         (an identifying attribute), text and enabled state
	 */
	public static ActionReplayResult fieldChanged() {
		// The actual field is 120 wide, shows bob and is disabled. The expected one below is 100
		// wide, shows ann and is enabled, so the outline, text and enabled values all differ.
		final SutState actual = state( field( 120, "bob", false ) );
		final StateDifference difference = new StateDifference( new RootElementDifferenceFinder( ( a, k, v ) -> false )
				.findDifferences( state( field( 100, "ann", true ) ).getRootElements(), actual.getRootElements() ),
				DurationDifference.between( 5, 7 ) );
		return ActionReplayResult.withDifference( ActionReplayData.empty(), WindowRetriever.of( actual ),
				DifferenceRetriever.of( difference ), 7, "recheck/test.window.recheck" );
	}

	/**
	 * Builds a text field at Window_0/JTextField_0 whose outline (0, 0, width, 20) and name
	 * "field" join the identifying attributes. A width change therefore alters identity, while
	 * text and enabled are mutable attributes.
	 */
	private static Element field( final int width, final String text, final boolean enabled ) {
		final MutableAttributes attributes = new MutableAttributes();
		attributes.put( "text", text );
		attributes.put( "enabled", enabled );
		// The list from createList is copied into a new ArrayList so the outline and name can be
		// appended to the copy.
		final List<Attribute> identifying = new ArrayList<>( IdentifyingAttributes
				.createList( Path.fromString( "Window_0/JTextField_0" ), "JTextField" ) );
		identifying.add( new OutlineAttribute( new Rectangle( 0, 0, width, 20 ) ) );
		identifying.add( new StringAttribute( "name", "field" ) );
		return new Element( new IdentifyingAttributes( identifying ), attributes.immutable(), Collections.emptyList(),
				null );
	}

	/**
	 * Wraps the results, in argument order, as the actions of one test named "test", inside one
	 * suite result built with the suite's ground state. Passing no results gives a test without
	 * actions.
	 */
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
		// Insertions and deletions are accepted as whole elements through the applier: the
		// inserted element is taken from its identifying-attributes difference, and the deleted
		// one by its identifying attributes.
		for ( final ElementDifference difference : result.getElementDifferences() ) {
			if ( difference.isInsertion() ) {
				applier.addChangeSetForAllEqualInsertedChanges(
						((InsertedDeletedElementDifference) difference.getIdentifyingAttributesDifference()).getActual() );
			} else if ( difference.isDeletion() ) {
				applier.addChangeSetForAllEqualDeletedChanges( difference.getIdentifyingAttributes() );
			} else {
				final AcceptableElementDifference acceptable =
						new AcceptableElementDifference( difference, changes, applier, new GlobalIgnoreApplier() );
				// Each attribute difference is asserted as accepted right after it is accepted, so
				// a failure points at the first one that did not take.
				for ( final AttributeDifference attributeDifference : difference.getAttributeDifferences( null ) ) {
					acceptable.acceptEqualChanges( attributeDifference );
					assertTrue( acceptable.isAccepted( attributeDifference ) );
				}
			}
		}
	}

	/**
	 * Returns the first element difference whose path equals the given string. Optional.get throws
	 * NoSuchElementException when none matches.
	 */
	public static ElementDifference difference( final ActionReplayResult result, final String path ) {
		return result.getElementDifferences().stream()
				.filter( d -> d.getIdentifyingAttributes().getPath().equals( path ) ).findFirst().get();
	}

	/**
	 * A child of Window_0 with only a text attribute and no children.
	 */
	static Element element( final String name, final String text ) {
		final MutableAttributes attributes = new MutableAttributes();
		attributes.put( "text", text );
		return new Element( identifying( "Window_0/" + name ), attributes.immutable(), Collections.emptyList(),
				null );
	}

	/**
	 * One root window, Window_0, holding the given children in the order given.
	 */
	static SutState state( final Element... children ) {
		return new SutState( Collections.singletonList( new RootElement( identifying( "Window_0" ),
				new MutableAttributes().immutable(), Arrays.asList( children ), null, "0", "Window" ) ) );
	}

	/**
	 * The type is the path with everything up to the last slash and a trailing underscore-number
	 * removed. For example, Window_0/JButton_0 gives JButton, and Window_0 gives Window.
	 */
	private static IdentifyingAttributes identifying( final String path ) {
		return new IdentifyingAttributes( IdentifyingAttributes.createList( Path.fromString( path ),
				path.replaceAll( ".*/|_\\d+$", "" ) ) );
	}
}
