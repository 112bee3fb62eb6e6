/*
 * Collects the GUI's fixed colours as constants and puts the tree selection colours into the Swing
 * defaults.
 */
package de.dalrarix.gui;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * The colours of the GUI.
 */
public class ReTestLayouts {

	public static final Color BACKGROUND_COLOR = Color.WHITE;
	public static final Color CONTENT_BACKGROUND = Color.WHITE;
	public static final Color PANEL_BACKGROUND = new Color( 242, 244, 247 );
	public static final Color BORDER_COLOR = new Color( 180, 188, 198 );
	public static final Color BUTTON_BACKGROUND = new Color( 60, 110, 160 );
	public static final Color BUTTON_BAR_BACKGROUND = new Color( 230, 233, 237 );

	public static final Color ACCEPTED_BACKGROUND = new Color( 200, 230, 201 );
	public static final Color DIFFERENCE_BACKGROUND = new Color( 255, 224, 178 );
	public static final Color ERROR_BACKGROUND = new Color( 255, 205, 210 );

	/**
	 * Dark tree colours; MainFrame pairs the tree background with white text.
	 */
	public static final Color TREE_BACKGROUND_COLOR = new Color( 43, 58, 74 );
	public static final Color TREE_HOVER_COLOR = new Color( 63, 81, 101 );
	public static final Color TREE_SELECTION_COLOR = new Color( 88, 136, 184 );
	public static final Color TREE_SELECTION_TEXT_COLOR = Color.WHITE;

	private ReTestLayouts() {}

	/**
	 * Makes the tree selection colours the look and feel's defaults; call after setting the look and feel.
	 */
	public static void install() {
		// UIManager.put changes the defaults for this application, but a tree whose UI was
		// installed earlier keeps its old colours until its UI is updated.
		UIManager.put( "Tree.selectionBackground", TREE_SELECTION_COLOR );
		UIManager.put( "Tree.selectionForeground", TREE_SELECTION_TEXT_COLOR );
	}
}
