// Stand-in for JGoodies' commercial AccessibilityChecker (not served), written from this project's callers.
package com.jgoodies.sandbox.accessibility;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * With system property "accessibilityChecker" true, logs buttons and text fields without an accessible name in every
 * window that opens.
 */
public final class AccessibilityChecker {

	private static final Logger logger = LoggerFactory.getLogger( AccessibilityChecker.class );

	public static final String ENABLED_PROPERTY = "accessibilityChecker";

	private AccessibilityChecker() {}

	public static void installIfEnabledBySystemProperty() {
		if ( Boolean.getBoolean( ENABLED_PROPERTY ) ) {
			Toolkit.getDefaultToolkit().addAWTEventListener( event -> {
				if ( event.getID() == WindowEvent.WINDOW_OPENED ) {
					check( (Component) event.getSource() );
				}
			}, AWTEvent.WINDOW_EVENT_MASK );
		}
	}

	private static void check( final Component component ) {
		final AccessibleContext context = component.getAccessibleContext();
		if ( ( component instanceof AbstractButton || component instanceof JTextComponent )
				&& ( context == null || context.getAccessibleName() == null || context.getAccessibleName().isEmpty() ) ) {
			logger.warn( "No accessible name: {}", component );
		}
		if ( component instanceof Container ) {
			for ( final Component child : ( (Container) component ).getComponents() ) {
				check( child );
			}
		}
	}
}
