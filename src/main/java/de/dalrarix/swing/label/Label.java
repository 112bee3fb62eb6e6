/*
 * Wraps a Swing JLabel or an AWT Label as a clickable component. Its text is the label text,
 * falling back to text derived from the icon, with object hashes removed. When the component
 * paints, its attributes include a screenshot. A click action is offered only when mouse listeners
 * are registered. Clicks go through the environment's mouse, and LabelClickAction replays them via
 * click(mode, modifier).
 */
package de.dalrarix.swing.label;

import de.dalrarix.swing.ComponentImpl;
import de.dalrarix.ui.Environment;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.KeyModifier;
import de.dalrarix.ui.actions.MouseClickMode;
import de.dalrarix.ui.components.Clickable;
import de.dalrarix.ui.descriptors.Attributes;
import de.dalrarix.ui.descriptors.MutableAttributes;
import de.dalrarix.ui.image.ImageUtils;
import de.dalrarix.util.ObjectUtil;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Label extends ComponentImpl implements Clickable {

	private static final Logger logger = LoggerFactory.getLogger( Label.class );

	public Label( final Path path, final JLabel component, Environment<java.awt.Component> environment ) {
		super( path, component, environment );
	}

	public Label( final Path path, final java.awt.Label component, final Environment<java.awt.Component> environment ) {
		super( path, component, environment );
	}

	@Override
	public String getText() {
		if ( getComponent() instanceof JLabel ) {
			final JLabel label = (JLabel) getComponent();
			String labelText = label.getText();
			// A JLabel with no text, such as an icon-only label, gets its text from the icon so it
			// can still be identified.
			if ( labelText == null || labelText.isEmpty() ) {
				labelText = ImageUtils.getTextFromIcon( label.getIcon() );
			}
			return ObjectUtil.removeObjectHash( labelText );
		} else if ( getComponent() instanceof java.awt.Label ) {
			final java.awt.Label label = (java.awt.Label) getComponent();
			return ObjectUtil.removeObjectHash( label.getText() );
		} else {
			// Reached only if the wrapped component is neither label type; both constructors
			// accept only those two.
			throw new IllegalStateException( "Constructor allows only those two!" );
		}
	}

	@Override
	public Attributes retrieveAttributes() {
		final MutableAttributes attributes = new MutableAttributes( super.retrieveAttributes() );

		if ( paints() ) {
			logger.info( "Component of {} is painting, add screenshot as state attributes.",
					getComponent().getClass() );
			attributes.put( environment.getScreenshot( getComponent() ) );
		}

		return attributes.immutable();
	}

	@Override
	protected boolean isTextIdentAttribute() {
		return true;
	}

	@Override
	public void click() {
		click( MouseClickMode.Click, KeyModifier.NONE );
	}

	public void click( final MouseClickMode mouseClickMode, final KeyModifier keyModifier ) {
		// The rectangle starts at 0,0 with the component's size, so it covers the whole label in
		// its own coordinates.
		environment.getMouse().clickInRectangle( getComponent(), new Rectangle( getComponent().getSize() ), mouseClickMode,
				keyModifier );
	}

	@Override
	public List<Action> getPossibleActions() {
		final List<Action> actions = new ArrayList<Action>();
		// Labels without mouse listeners would ignore clicks, so no click action is offered for
		// them.
		if ( getComponent().getListeners( MouseListener.class ).length > 0 ) {
			actions.add(
					new LabelClickAction( getElement(), environment.getWindowsScreenshots(), getText() ) );
		}
		return actions;
	}

	public LabelClickAction getLabelClickAction( final MouseClickMode mode, final KeyModifier keyModifier ) {
		return new LabelClickAction( getElement(), environment.getWindowsScreenshots(), getText(), mode,
				keyModifier );
	}

}
