/*
 * findDifferences pairs the windows and hands each pair to compare. compare builds the identifying
 * and other attribute differences, then pairs and compares the children the same way, one level
 * down. Only pairs that differ produce a result, so matching windows leave nothing behind. The
 * default value finder passed in is the only state, and only addDifference reads it.
 */
package de.dalrarix.ui.diff;

import de.dalrarix.ui.DefaultValueFinder;
import de.dalrarix.ui.descriptors.Attribute;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;
import de.dalrarix.ui.descriptors.RootElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

/**
 * Compares the expected and the actual windows element by element. Elements are paired by equal identifying
 * attributes first, then by the best match of at least {@link #MATCH_THRESHOLD}; unpaired expected elements are
 * deleted, unpaired actual ones inserted. An attribute missing on one side with its default value on the other is no
 * difference.
 */
public class RootElementDifferenceFinder {

	/**
	 * This is the minimum score a similarity pairing needs: 0.7 qualifies and 0.69 does not.
	 */
	public static final double MATCH_THRESHOLD = 0.7;

	private final DefaultValueFinder defaultValueFinder;

	public RootElementDifferenceFinder( final DefaultValueFinder defaultValueFinder ) {
		this.defaultValueFinder = defaultValueFinder;
	}

	public List<RootElementDifference> findDifferences( final List<RootElement> expected,
			final List<RootElement> actual ) {
		final List<RootElementDifference> differences = new ArrayList<>();
		for ( final Element[] pair : pair( expected, actual ) ) {
			final RootElement expectedRoot = (RootElement) pair[0];
			final RootElement actualRoot = (RootElement) pair[1];
			// A missing expected window means an insertion and a missing actual one a deletion;
			// otherwise compare returns null when nothing differs, and such windows are skipped.
			final ElementDifference difference = expectedRoot == null ? inserted( actualRoot )
					: actualRoot == null ? deleted( expectedRoot ) : compare( expectedRoot, actualRoot );
			if ( difference != null ) {
				// Screenshots come from whichever side exists; the title is the expected window's
				// unless the window was inserted.
				differences.add( new RootElementDifference( difference,
						expectedRoot == null ? null : expectedRoot.getScreenshot(),
						actualRoot == null ? null : actualRoot.getScreenshot(),
						(expectedRoot == null ? actualRoot : expectedRoot).getTitle() ) );
			}
		}
		return differences;
	}

	private ElementDifference compare( final Element expected, final Element actual ) {
		final IdentifyingAttributes identifyingAttributes = expected.getIdentifyingAttributes();
		final List<AttributeDifference> identDifferences = new ArrayList<>();
		// Holds the actual identifying values by key. Each expected key removes its entry, so
		// whatever remains exists only on the actual side and is reported with a null expected
		// value.
		final Map<String, Object> actualIdent = new LinkedHashMap<>();
		for ( final Attribute attribute : actual.getIdentifyingAttributes().getAttributes() ) {
			actualIdent.put( attribute.getKey(), attribute.getValue() );
		}
		for ( final Attribute attribute : identifyingAttributes.getAttributes() ) {
			// Null is passed for defaultsOf, so no default excuses an identifying attribute, and a
			// missing one always counts.
			addDifference( identDifferences, null, attribute.getKey(), attribute.getValue(),
					actualIdent.remove( attribute.getKey() ) );
		}
		for ( final Map.Entry<String, Object> onlyActual : actualIdent.entrySet() ) {
			addDifference( identDifferences, null, onlyActual.getKey(), null, onlyActual.getValue() );
		}

		final List<AttributeDifference> attributeDifferences = new ArrayList<>();
		final Map<String, Object> expectedAttributes = expected.getAttributes().toMap();
		final Map<String, Object> actualAttributes = actual.getAttributes().toMap();
		// The union of keys is sorted, so the attribute differences come out in key order.
		final Set<String> keys = new TreeSet<>( expectedAttributes.keySet() );
		keys.addAll( actualAttributes.keySet() );
		for ( final String key : keys ) {
			addDifference( attributeDifferences, identifyingAttributes, key, expectedAttributes.get( key ),
					actualAttributes.get( key ) );
		}

		final List<ElementDifference> childDifferences = new ArrayList<>();
		for ( final Element[] pair : pair( expected.getContainedElements(), actual.getContainedElements() ) ) {
			final ElementDifference child = pair[0] == null ? inserted( pair[1] )
					: pair[1] == null ? deleted( pair[0] ) : compare( pair[0], pair[1] );
			if ( child != null ) {
				childDifferences.add( child );
			}
		}

		// Null means no difference at any depth, and callers rely on it to skip the element.
		if ( identDifferences.isEmpty() && attributeDifferences.isEmpty() && childDifferences.isEmpty() ) {
			return null;
		}
		return new ElementDifference( expected,
				identDifferences.isEmpty() ? null : new IdentifyingAttributesDifference( identDifferences ),
				attributeDifferences.isEmpty() ? null : new AttributesDifference( attributeDifferences ),
				childDifferences );
	}

	/**
	 * Adds the difference unless the values are equal, or (for attributes of the given element) one is missing and
	 * the other is the default.
	 */
	private void addDifference( final List<AttributeDifference> differences,
			final IdentifyingAttributes defaultsOf, final String key, final Object expected, final Object actual ) {
		if ( Objects.equals( expected, actual ) ) {
			return;
		}
		// Example: expected has no value for a key, and actual holds one that the finder reports
		// as that key's default for this element; this is no difference. When both values are
		// present and unequal, defaults play no part.
		if ( defaultsOf != null && (expected == null || actual == null)
				&& defaultValueFinder.isDefaultValue( defaultsOf, key, expected == null ? actual : expected ) ) {
			return;
		}
		differences.add( new AttributeDifference( key, expected, actual ) );
	}

	private static ElementDifference inserted( final Element actual ) {
		// An inserted element is recorded by its actual side and has no attribute or child
		// differences, even if it has children.
		return new ElementDifference( actual, new InsertedDeletedElementDifference( null, actual ), null,
				new ArrayList<>() );
	}

	private static ElementDifference deleted( final Element expected ) {
		return new ElementDifference( expected, new InsertedDeletedElementDifference( expected, null ), null,
				new ArrayList<>() );
	}

	/**
	 * @return pairs of an expected element (in order) with its actual partner or null, then of null with each
	 *         unpaired actual element
	 */
	private static List<Element[]> pair( final List<? extends Element> expected, final List<? extends Element> actual ) {
		final List<Element[]> pairs = new ArrayList<>();
		// Actual elements leave this list as they are paired, and what remains at the end becomes
		// insertions.
		final List<Element> unpaired = new ArrayList<>( actual );
		for ( final Element element : expected ) {
			final Element[] pair = { element, null };
			for ( final Element candidate : unpaired ) {
				if ( candidate.getIdentifyingAttributes().equals( element.getIdentifyingAttributes() ) ) {
					pair[1] = candidate;
					unpaired.remove( candidate );
					break;
				}
			}
			pairs.add( pair );
		}
		final List<Object[]> candidates = new ArrayList<>();
		for ( final Element[] pair : pairs ) {
			// The second pass scores only expected elements still without a partner, and scores
			// them against the actual elements left unpaired.
			for ( final Element candidate : pair[1] == null ? unpaired : new ArrayList<Element>() ) {
				final double match = pair[0].getIdentifyingAttributes().match( candidate.getIdentifyingAttributes() );
				if ( match >= MATCH_THRESHOLD ) {
					candidates.add( new Object[] { pair, candidate, match } );
				}
			}
		}
		// Highest score first, then greedy: scores A–X 0.9, B–X 0.8 and B–Y 0.75 pair A with X
		// first, so B falls back to Y.
		candidates.sort( Comparator.comparingDouble( candidate -> -(Double) candidate[2] ) );
		for ( final Object[] candidate : candidates ) {
			final Element[] pair = (Element[]) candidate[0];
			// A candidate is taken only if neither side has already been paired by a higher score.
			if ( pair[1] == null && unpaired.remove( candidate[1] ) ) {
				pair[1] = (Element) candidate[1];
			}
		}
		// Leftover actual elements become insertions after all expected elements, in their
		// original order.
		for ( final Element inserted : unpaired ) {
			pairs.add( new Element[] { null, inserted } );
		}
		return pairs;
	}
}
