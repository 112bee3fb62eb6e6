/*
 * Keeps a test's name and number with its action results in order, and derives from them the
 * number of differences and of checked UI elements.
 */
package de.dalrarix.report;

import de.dalrarix.ui.descriptors.Element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The results of one replayed test: first the comparison of its initial state, then one per action.
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class TestReplayResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final int testNr;

	@XmlElement( name = "action" )
	private final List<ActionReplayResult> actionReplayResults = new ArrayList<>();

	@SuppressWarnings( "unused" )
	private TestReplayResult() {
		this( null, 0 );
	}

	public TestReplayResult( final String name, final int testNr ) {
		this.name = name;
		this.testNr = testNr;
	}

	public void addAction( final ActionReplayResult actionReplayResult ) {
		actionReplayResults.add( actionReplayResult );
	}

	public String getName() {
		return name;
	}

	public List<ActionReplayResult> getActionReplayResults() {
		return actionReplayResults;
	}

	public int getDifferencesCount() {
		int count = 0;
		for ( final ActionReplayResult result : actionReplayResults ) {
			// Results without a state difference, such as insertions and deletions, add nothing.
			if ( result.getStateDifference() != null ) {
				count += result.getStateDifference().size();
			}
		}
		return count;
	}

	public int getCheckedUiElementsCount() {
		int count = 0;
		for ( final ActionReplayResult result : actionReplayResults ) {
			// Counts the windows of every result, whether or not hasWindows holds for it.
			count += countElements( result.getWindows() );
		}
		return count;
	}

	private static int countElements( final List<? extends Element> elements ) {
		// Counts the given elements and, recursively, all they contain: a window with two
		// children, one of which has three, gives 1 + 2 + 3 = 6.
		int count = elements.size();
		for ( final Element element : elements ) {
			count += countElements( element.getContainedElements() );
		}
		return count;
	}
}
