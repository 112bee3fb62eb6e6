/*
 * Stands in for components that have no dedicated mapping and are not visible, logging a warning
 * each time one is built. It reports empty text, does not use text as an identifying attribute and
 * offers no actions. Its attributes are limited to font, enabled state and background and
 * foreground colours, read directly from the wrapped component.
 */
package de.dalrarix.swing;

import de.dalrarix.ui.Environment;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.descriptors.Attributes;
import de.dalrarix.ui.descriptors.MutableAttributes;

import java.awt.Component;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link Component} stub for non mapped components that are not visible.
 */
public class InvisibleComponentStub extends ComponentImpl {

	private static final Logger logger = LoggerFactory.getLogger( InvisibleComponentStub.class );

	public InvisibleComponentStub( final Path path, final java.awt.Component component,
			final Environment<java.awt.Component> environment ) {
		super( path, component, environment );
		logger.warn(
				"Component of {} is represented by an 'invisible' component stub without proper extraction of advanced attributes.",
				component.getClass() );
	}

	@Override
	public String getText() {
		return "";
	}

	@Override
	protected boolean isTextIdentAttribute() {
		return false;
	}

	@Override
	public List<Action> getPossibleActions() {
		return Collections.emptyList();
	}

	@Override
	public Attributes retrieveAttributes() {
		final MutableAttributes attributes = new MutableAttributes();
		// Font and colours are stored through their toString output, so each needs a non-null
		// value here.
		attributes.put( "font", getComponent().getFont().toString() );
		attributes.put( "enabled", getComponent().isEnabled() );
		attributes.put( "backgroundColor", getComponent().getBackground().toString() );
		attributes.put( "foregroundColor", getComponent().getForeground().toString() );
		return attributes.immutable();
	}

}
