/*
 * Paints an antialiased rounded outline around a component and reserves insets for it.
 */
package de.dalrarix.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.Border;

/**
 * A line with rounded corners; a selected one is drawn thicker.
 */
public class RoundBorder implements Border {

	private static final int ARC = 10;

	private final Color color;
	private final int thickness;

	public RoundBorder( final Color color ) {
		this( color, false );
	}

	public RoundBorder( final Color color, final boolean selected ) {
		this.color = color;
		thickness = selected ? 3 : 1;
	}

	@Override
	public void paintBorder( final Component c, final Graphics g, final int x, final int y, final int width,
			final int height ) {
		// Works on a copy, disposed below, so the hint and stroke do not leak into the caller's
		// Graphics.
		final Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		g2.setColor( color );
		g2.setStroke( new BasicStroke( thickness ) );
		// The stroke is centred on the path, so shifting by half the thickness and shrinking by
		// the whole of it keeps the line within the bounds. Example: thickness 3 gives offset 1
		// and a rectangle 3 pixels narrower and lower.
		final int offset = thickness / 2;
		g2.drawRoundRect( x + offset, y + offset, width - thickness, height - thickness, ARC, ARC );
		g2.dispose();
	}

	@Override
	public Insets getBorderInsets( final Component c ) {
		// 1 + 10 / 3 = 4 pixels normally, and 3 + 3 = 6 when selected.
		final int inset = thickness + ARC / 3;
		return new Insets( inset, inset, inset, inset );
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}
}
