/*
 * Builds the identifying attributes of a Swing element. It starts from the base attributes for
 * path and type and adds name, text, code location, outline and context. The static factories
 * assemble this list and pass it to the private constructor, and the getters read single values
 * back by key. The full-string values and toString extend the parent's output with these
 * Swing-specific values.
 */
package de.dalrarix.swing.ui.descriptors;

import de.dalrarix.ui.Path;
import de.dalrarix.ui.descriptors.Attribute;
import de.dalrarix.ui.descriptors.CodeLocAttribute;
import de.dalrarix.ui.descriptors.ContextAttribute;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;
import de.dalrarix.ui.descriptors.OutlineAttribute;
import de.dalrarix.ui.descriptors.StringAttribute;
import de.dalrarix.ui.descriptors.WeightedTextAttribute;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class IdentifyingSwingAttributes extends IdentifyingAttributes {
	private static final long serialVersionUID = 1L;

	public static final double TEXT_WEIGHT = 1.5;
	public static final double PERFECT_SIMILARITY = 7.5;

	/**
	 * Copies the parent's list into a new ArrayList so the five Swing attributes can be appended
	 * whatever list type the parent returns. They follow the base attributes in the order name,
	 * text, code location, outline, context.
	 */
	public static Collection<Attribute> createList( final Path path, final String type, final String name,
			final String text, final String codeLoc, final Rectangle outline, final String context ) {
		final Collection<Attribute> list = new ArrayList<>( IdentifyingAttributes.createList( path, type ) );
		list.addAll( Arrays.asList( new StringAttribute( "name", name ), //
				new WeightedTextAttribute( "text", text ), //
				new CodeLocAttribute( codeLoc ), //
				new OutlineAttribute( outline ), //
				new ContextAttribute( context ) ) );
		return list;
	}

	public static IdentifyingSwingAttributes create( final Path path, final Class<?> type, final String name,
			final String text, final String codeLoc, final Rectangle outline, final String context ) {
		// Uses Class.getName, so a nested class appears with its binary name, for example
		// Outer$Inner.
		return new IdentifyingSwingAttributes( createList( path, type.getName(), name, text, codeLoc, outline, context ) );
	}

	public static IdentifyingSwingAttributes create( final Path path, final String type, final String name,
			final String text, final String codeLoc, final Rectangle outline, final String context ) {
		return new IdentifyingSwingAttributes( createList( path, type, name, text, codeLoc, outline, context ) );
	}

	@SuppressWarnings( "unused" )
	private IdentifyingSwingAttributes() {}

	private IdentifyingSwingAttributes( final Collection<Attribute> newAttrs ) {
		super( newAttrs );
	}

	public String getName() {
		return (String) get( "name" );
	}

	public String getText() {
		return (String) get( "text" );
	}

	public String getCodeLoc() {
		return (String) get( "codeLoc" );
	}

	protected IdentifyingAttributes newInstance( final Collection<Attribute> newAttrs ) {
		return new IdentifyingSwingAttributes( newAttrs );
	}

	@Override
	protected List<String> getValuesForFullString() {
		// The list is copied before adding, which leaves the parent's list untouched. Name, text
		// and code location are appended after the parent's values and may each be null.
		final List<String> parent = new ArrayList<>( super.getValuesForFullString() );
		parent.add( getName() );
		parent.add( getText() );
		parent.add( getCodeLoc() );
		return parent;
	}

	@Override
	public String toString() {
		String string = super.toString();
		final String context = getContext();
		// The context is appended after a single space only when present, so a null context leaves
		// the parent's string unchanged.
		if ( context != null ) {
			string += " " + context;
		}
		return string;
	}

}
