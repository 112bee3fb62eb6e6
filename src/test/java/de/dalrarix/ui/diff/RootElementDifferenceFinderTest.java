/*
 * Tests how the root element difference finder compares two captured windows. Each side is built
 * by window(), which puts the children from element() under one fixed frame, so only the children
 * can differ. The finder's default check treats any value equal to Boolean.TRUE as a default,
 * whatever the key. The tests check three things: the order and kind of element differences,
 * pairing by a match of identifying attributes, and that an absent attribute with its default
 * value is not reported.
 */
package de.dalrarix.ui.diff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.dalrarix.swing.ui.descriptors.IdentifyingSwingAttributes;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.descriptors.Attributes;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;
import de.dalrarix.ui.descriptors.MutableAttributes;
import de.dalrarix.ui.descriptors.RootElement;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

public class RootElementDifferenceFinderTest {

	private static final Path WINDOW = Path.fromString( "frame_1" );

	/**
	 * The lambda ignores the attributes and the key, so "enabled" = true counts as a default value
	 * but false does not.
	 */
	private final RootElementDifferenceFinder finder =
			new RootElementDifferenceFinder( ( attributes, key, value ) -> Boolean.TRUE.equals( value ) );

	@Test
	public void changed_attribute_inserted_and_deleted_element_are_the_only_differences() {
		final Element ok = element( "JButton_1", JButton.class, "OK", 10, "enabled", true );
		final Element label = element( "JLabel_1", JLabel.class, "Name", 40, "enabled", true );
		final Element okDisabled = element( "JButton_1", JButton.class, "OK", 10, "enabled", false );
		final Element field = element( "JTextField_1", JTextField.class, "", 70, "enabled", true );

		// The OK button is paired with its disabled twin by identifying attributes. The label has
		// no partner on the actual side and the text field has none on the expected side.
		final List<RootElementDifference> differences =
				finder.findDifferences( window( ok, label ), window( okDisabled, field ) );

		assertEquals( 1, differences.size() );
		// The asserts below fix the order: first the attribute change of the paired button, then
		// the deleted label, then the inserted field.
		final List<ElementDifference> elementDifferences = differences.get( 0 ).getElementDifferences();
		assertEquals( 3, elementDifferences.size() );
		assertEquals( Collections.singletonList( new AttributeDifference( "enabled", true, false ) ),
				elementDifferences.get( 0 ).getAttributeDifferences( null ) );
		assertEquals( ok.getIdentifyingAttributes(), elementDifferences.get( 0 ).getIdentifyingAttributes() );
		assertTrue( elementDifferences.get( 1 ).isDeletion() );
		assertEquals( label, ((InsertedDeletedElementDifference) elementDifferences.get( 1 )
				.getIdentifyingAttributesDifference()).getExpected() );
		assertTrue( elementDifferences.get( 2 ).isInsertion() );
		assertEquals( field, ((InsertedDeletedElementDifference) elementDifferences.get( 2 )
				.getIdentifyingAttributesDifference()).getActual() );

		// Equal windows give an empty list, not one root difference with no element differences.
		assertTrue( finder.findDifferences( window( ok, label ), window( ok, label ) ).isEmpty() );
	}

	@Test
	public void elements_are_paired_by_identifying_attributes_above_the_threshold() {
		final Element name = element( "JLabel_1", JLabel.class, "Name", 40, "enabled", true );
		final Element renamed = element( "JLabel_1", JLabel.class, "Surname", 40, "enabled", true );
		final Element moved = element( "JLabel_2", JLabel.class, "Surname", 90, "enabled", true );
		// Only the text differs here and the match is 6 / 7.5 = 0.8, so the finder still pairs the
		// two labels and reports the text as a difference of identifying attributes.
		assertEquals( 6.0 / 7.5, name.getIdentifyingAttributes().match( renamed.getIdentifyingAttributes() ), 1e-9 );

		final ElementDifference textChanged =
				finder.findDifferences( window( name ), window( renamed ) ).get( 0 ).getElementDifferences().get( 0 );
		assertTrue( textChanged.hasIdentAttributesDifference() );
		assertEquals( Collections.singletonList( new AttributeDifference( "text", "Name", "Surname" ) ),
				textChanged.getAttributeDifferences( null ) );

		// The moved label changes its path, its text and its y as well, and the finder no longer
		// pairs it, so it shows as a deletion followed by an insertion.
		final List<ElementDifference> notPaired =
				finder.findDifferences( window( name ), window( moved ) ).get( 0 ).getElementDifferences();
		assertEquals( 2, notPaired.size() );
		assertTrue( notPaired.get( 0 ).isDeletion() && notPaired.get( 1 ).isInsertion() );
	}

	@Test
	public void a_missing_attribute_with_its_default_value_is_no_difference() {
		final Element withDefault = element( "JButton_1", JButton.class, "OK", 10, "enabled", true );
		// Same identifying attributes, but no "enabled" at all, while the other side holds true,
		// which the finder's default check accepts.
		final Element without = new Element( withDefault.getIdentifyingAttributes(), new Attributes(),
				Collections.emptyList(), null );
		assertTrue( finder.findDifferences( window( withDefault ), window( without ) ).isEmpty() );
	}

	private static List<RootElement> window( final Element... children ) {
		// Every call builds an equal frame at the same path and bounds, so the root itself never
		// differs between the two sides.
		return Collections.singletonList( new RootElement( IdentifyingSwingAttributes.create( WINDOW, JFrame.class, "frame", "Test", null,
				new Rectangle( 0, 0, 200, 100 ), null ), new Attributes(), Arrays.asList( children ), null, "frame",
				"Test" ) );
	}

	/**
	 * Gives a child of WINDOW at path WINDOW/pathElement, with bounds x 10, width 80, height 20 at
	 * the given y, and exactly one plain attribute.
	 */
	private static Element element( final String pathElement, final Class<?> type, final String text, final int y,
			final String key, final Object value ) {
		final IdentifyingAttributes identifyingAttributes = IdentifyingSwingAttributes.create(
				Path.fromString( WINDOW + "/" + pathElement ), type, null, text, null, new Rectangle( 10, y, 80, 20 ),
				null );
		final MutableAttributes attributes = new MutableAttributes();
		attributes.put( key, value );
		return new Element( identifyingAttributes, attributes.immutable(), Collections.emptyList(), null );
	}
}
