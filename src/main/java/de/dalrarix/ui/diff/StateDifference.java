/*
 * Gathers the window differences found after one action together with the duration difference, and
 * offers them as screenshot lists and as a total count. The window list is copied at construction;
 * the duration may be null. Equality needs both parts to match, while the hash code uses only the
 * window list, which still gives equal objects equal hashes.
 */
package de.dalrarix.ui.diff;

import de.dalrarix.ui.image.Screenshot;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The differences of all windows after an action, and of its duration.
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class StateDifference implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlElement( name = "rootElementDifference" )
	private final List<RootElementDifference> rootElementDifferences;
	@XmlElement
	private final DurationDifference durationDifference;

	@SuppressWarnings( "unused" )
	private StateDifference() {
		this( new ArrayList<>(), null );
	}

	public StateDifference( final List<RootElementDifference> rootElementDifferences,
			final DurationDifference durationDifference ) {
		this.rootElementDifferences = new ArrayList<>( rootElementDifferences );
		this.durationDifference = durationDifference;
	}

	public List<RootElementDifference> getRootElementDifferences() {
		return rootElementDifferences;
	}

	public DurationDifference getDurationDifference() {
		return durationDifference;
	}

	/**
	 * Gives one entry per window difference in the same order, null where the window was inserted;
	 * the actual list below is null where a window was deleted.
	 */
	public List<Screenshot> getExpectedScreenshots() {
		final List<Screenshot> screenshots = new ArrayList<>();
		for ( final RootElementDifference difference : rootElementDifferences ) {
			screenshots.add( difference.getExpectedScreenshot() );
		}
		return screenshots;
	}

	public List<Screenshot> getActualScreenshots() {
		final List<Screenshot> screenshots = new ArrayList<>();
		for ( final RootElementDifference difference : rootElementDifferences ) {
			screenshots.add( difference.getActualScreenshot() );
		}
		return screenshots;
	}

	/**
	 * @return the number of element differences in all windows
	 */
	public int size() {
		// Counts flattened element differences: windows with 3 and 1 changed elements give 4.
		// Elements that only contain changed children are not counted.
		int size = 0;
		for ( final RootElementDifference difference : rootElementDifferences ) {
			size += difference.getElementDifferences().size();
		}
		return size;
	}

	@Override
	public boolean equals( final Object other ) {
		return other instanceof StateDifference
				&& rootElementDifferences.equals( ((StateDifference) other).rootElementDifferences )
				&& Objects.equals( durationDifference, ((StateDifference) other).durationDifference );
	}

	@Override
	public int hashCode() {
		return rootElementDifferences.hashCode();
	}

	@Override
	public String toString() {
		return rootElementDifferences.toString();
	}
}
