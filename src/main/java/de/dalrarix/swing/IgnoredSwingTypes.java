/*
 * Treats an element as ignored only when its identifying type name equals, as an exact string, the
 * single class name in the immutable set, the heavyweight popup window of Swing.
 */
package de.dalrarix.swing;

import com.google.common.collect.ImmutableSet;

import de.dalrarix.ui.IgnoredTypes;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;

import java.util.Set;

public class IgnoredSwingTypes implements IgnoredTypes {

	private final Set<String> types = ImmutableSet.of( "javax.swing.Popup$HeavyWeightWindow" );

	@Override
	public boolean contains( final Element element ) {
		return contains( element.getIdentifyingAttributes() );
	}

	@Override
	public boolean contains( final IdentifyingAttributes attributes ) {
		return types.contains( attributes.getType() );
	}

}
