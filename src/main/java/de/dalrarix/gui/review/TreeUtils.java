/*
 * Static helpers that build parts of tree cells. One makes a small scaled screenshot label. The
 * other makes a two-column cell panel with a screenshot beside HTML text, drawn on a given
 * background inside a rounded border that reflects the selection state.
 */
package de.dalrarix.gui.review;

import com.jgoodies.forms.builder.FormBuilder;
import com.jgoodies.forms.factories.Paddings;

import de.dalrarix.gui.RoundBorder;
import de.dalrarix.gui.helper.ImagePanel;
import de.dalrarix.gui.util.SwingUtils;
import de.dalrarix.ui.image.ImageUtils;
import de.dalrarix.ui.image.Screenshot;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TreeUtils {

	private static final Logger LOG = LoggerFactory.getLogger( TreeUtils.class );

	/**
	 * Passed as the maximum width and height when scaling screenshots in createScreenshotLabel.
	 */
	public static final Dimension defaultSize = new Dimension( 180, 30 );

	public static Component createScreenshotLabel( final Screenshot screenshot ) {
		// Returns null rather than an empty label when there is no screenshot or no image data, so
		// callers must check for null.
		if ( screenshot == null || screenshot.getBinaryData() == null ) {
			return null;
		}
		try {
			return new JLabel( new ImageIcon( ImageUtils.scaleProportionallyToMaxWidthHeight(
					ImageUtils.screenshot2Image( screenshot ), defaultSize.width, defaultSize.height ) ) );
		} catch ( final Exception e ) {
			// Any failure while converting or scaling is logged and gives null, the same result as
			// a missing screenshot.
			LOG.error( "Error creating screenshot for component: ", e );
			return null;
		}
	}

	public static JPanel createCellPanel( final String text, final Screenshot screenshot, final Color backGround,
			final boolean selected ) {
		// Column 1 holds the screenshot and column 3 the text, with a 3dlu gap between them; the
		// single row takes its preferred height bounded by 100dlu.
		return FormBuilder.create()
				.columns( "fill:100dlu:grow, 3dlu, fill:150dlu:grow" )
				.rows( "fill:[pref, 100dlu]" )
				.background( backGround )
				.border( BorderFactory.createCompoundBorder( new RoundBorder( Color.BLACK, selected ), Paddings.DLU4 ) )
				.add( new ImagePanel( screenshot ).getPanel() ).xy( 1, 1 )
				.addLabel( SwingUtils.toHtml( text ) ).xy( 3, 1 )
				.build();
	}
}
