package de.dalrarix.gui.util;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwingUtils {

	private static final Logger logger = LoggerFactory.getLogger( SwingUtils.class );

	private SwingUtils() {}

	/**
	 * Opens an activated link in the desktop's browser.
	 */
	public static HyperlinkListener createHyperlinkListener() {
		return event -> {
			if ( event.getEventType() == HyperlinkEvent.EventType.ACTIVATED ) {
				try {
					// A link with no resolvable URL or a desktop without browse support raises an
					// exception, which is logged below.
					Desktop.getDesktop().browse( event.getURL().toURI() );
				} catch ( final Exception e ) {
					logger.error( "Could not open link '{}'.", event.getDescription(), e );
				}
			}
		};
	}

	/**
	 * Markup in the text is kept; line breaks become &lt;br&gt;.
	 */
	public static String toHtml( final String text ) {
		// For example "a\nb" becomes "<html>a<br>b</html>".
		return "<html>" + text.replace( "\n", "<br>" ) + "</html>";
	}

	/**
	 * A label that wraps its text in the width it is given.
	 */
	public static Component createLabel( final String text ) {
		return new JLabel( toHtml( text ) );
	}

	public static Component createTitle( final String title ) {
		final JLabel label = new JLabel( title );
		// Bold and 1.2 times the default size; a 12-point font becomes 14.4 points.
		label.setFont( label.getFont().deriveFont( Font.BOLD, label.getFont().getSize2D() * 1.2f ) );
		return label;
	}
}
