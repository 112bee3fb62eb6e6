/*
 * Finds a caption for an input component in two ways: by scanning leftward across the window's
 * content pane for the nearest JLabel, or by finding a JLabel whose labelFor points at the
 * component. Both return null when nothing matches.
 */
package de.dalrarix.swing.label;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LabelHelper {

	private static final Logger logger = LoggerFactory.getLogger( LabelHelper.class );

	/**
	 * Despite the name, the scan moves leftward in 10-pixel steps, 10 pixels below the component's
	 * point (1,1). For a component whose point (1,1) sits at (56,21) in the content pane, it
	 * probes (46,31), (36,31), (26,31), (16,31) and (6,31). Non-label hits are skipped. The first
	 * JLabel found returns its trimmed text without a trailing colon, so "Name:" becomes "Name".
	 * Any exception returns null.
	 */
	public static String getLabelRightNextTo( final java.awt.Component focusComponent ) {
		try {
			final JRootPane rootPane = SwingUtilities.getRootPane( focusComponent );
			if ( rootPane == null ) {
				return null;
			}
			final Container contentPane = rootPane.getContentPane();
			final Point compPoint = SwingUtilities.convertPoint( focusComponent, 1, 1, contentPane );

			// Lets go right to left from the component
			final int startX = 10;
			int testX = compPoint.x - startX;
			final int testY = compPoint.y + startX;
			Component potentialLabel = null;

			while ( testX > 0 ) {
				logger.debug( "Getting deepest component at ({},{}).", testX, testY );
				potentialLabel = SwingUtilities.getDeepestComponentAt( contentPane, testX, testY );
				if ( potentialLabel == null ) {
					logger.debug( "Potential label is null, we left root pane." );
					return null; // Left the window.
				} else if ( potentialLabel instanceof JLabel ) {
					final JLabel label = (JLabel) potentialLabel;
					String text = label.getText();
					if ( text == null ) {
						text = "";
					}
					text = text.trim();
					if ( text.endsWith( ":" ) ) {
						text = text.substring( 0, text.lastIndexOf( ':' ) );
					}
					return text;
				} else {
					logger.debug( "Found component to the left, that is no label: {}",
							potentialLabel.getClass().getName() );
				}
				testX -= startX;
			}
			return null;
		} catch ( final Exception e ) {
			logger.error( "Error retrieving best guess as label for component {}.", focusComponent, e );
			return null;
		}
	}

	/**
	 * Returns the text of the first JLabel in the list whose labelFor equals the given component,
	 * as supplied by the wrapper's getText, or null when none matches.
	 */
	public static String getLabelFor( final Component focusComponent,
			final List<de.dalrarix.ui.components.Component<Component>> components ) {
		for ( final de.dalrarix.ui.components.Component<Component> component : components ) {
			if ( component.getComponent() instanceof JLabel ) {
				final JLabel label = (JLabel) component.getComponent();
				if ( label.getLabelFor() != null && label.getLabelFor().equals( focusComponent ) ) {
					return component.getText();
				}
			}
		}
		return null;
	}

}
