/*
 * Wraps a Swing JTextComponent as a peer element. It reports the current text and editability as
 * attributes, sets text through the SUT environment, and builds the click, text-entry, drag and
 * drop actions for it. Because isTextIdentAttribute returns false, the text is kept out of
 * identity, so edited text shows as a changed attribute rather than as a different element. The
 * actions capture the current text at the moment they are created, and drops also capture the
 * selection bounds.
 */
package de.dalrarix.swing.textcomponent;

import de.dalrarix.swing.ComponentImpl;
import de.dalrarix.swing.dnd.AbstractDragAction;
import de.dalrarix.swing.dnd.AbstractDropAction;
import de.dalrarix.swing.util.SwingHelper;
import de.dalrarix.ui.Environment;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.KeyModifier;
import de.dalrarix.ui.actions.MouseClickMode;
import de.dalrarix.ui.actions.ParameterizedAction;
import de.dalrarix.ui.descriptors.Attributes;
import de.dalrarix.ui.descriptors.MutableAttributes;

import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.List;

import javax.swing.text.JTextComponent;

/**
 * Peer of a text component. Its text is state, not identity: it is an attribute and may change.
 */
public class TextComponent extends ComponentImpl {

	public static final String TEXT = "text";
	public static final String EDITABLE = "editable";

	public TextComponent( final Path path, final JTextComponent component,
			final Environment<java.awt.Component> environment ) {
		super( path, component, environment );
	}

	private JTextComponent getTextComponent() {
		return (JTextComponent) getComponent();
	}

	/**
	 * @return the text as it is now
	 */
	@Override
	public String getText() {
		return getTextComponent().getText();
	}

	public void setText( final String text ) {
		// Hands the change to SwingHelper.runOnSutEDTAndWait with the environment instead of
		// calling setText on the caller's thread.
		SwingHelper.runOnSutEDTAndWait( () -> getTextComponent().setText( text ), environment );
	}

	@Override
	protected boolean isTextIdentAttribute() {
		return false;
	}

	@Override
	public Attributes retrieveAttributes() {
		// Starts from the superclass attributes and adds or overwrites the text and editable keys;
		// the mutable copy is made immutable before it is returned.
		final MutableAttributes attributes = new MutableAttributes( super.retrieveAttributes() );
		attributes.put( TEXT, getText() );
		attributes.put( EDITABLE, getTextComponent().isEditable() );
		return attributes.immutable();
	}

	public void click( final MouseClickMode mode, final KeyModifier modifier ) {
		// A Rectangle built from only a size has origin 0,0, so the click area covers the whole
		// component in its own coordinates; e.g. a 200x20 field gives the rectangle 0,0,200,20.
		environment.getMouse().clickInRectangle( getComponent(), new Rectangle( getComponent().getSize() ), mode,
				modifier );
	}

	public TextComponentClickAction getTextComponentClickAction( final MouseClickMode mode,
			final KeyModifier modifier ) {
		return new TextComponentClickAction( getElement(), environment.getWindowsScreenshots(), mode, modifier );
	}

	public ParameterizedAction getInsertTextAction( final String text ) {
		return new EnterTextAction( getElement(), environment.getWindowsScreenshots(), text );
	}

	/**
	 * @return text entry (to be randomized) into an editable component
	 */
	@Override
	public List<Action> getPossibleActions() {
		final List<Action> actions = super.getPossibleActions();
		// Text entry is offered only for targetable, editable components, and the current text is
		// used as the recorded value.
		if ( isTargetable() && getTextComponent().isEditable() ) {
			actions.add( getInsertTextAction( getText() ) );
		}
		return actions;
	}

	@Override
	public AbstractDragAction createDragAction( final DragGestureEvent event, final int action ) {
		return new TextComponentDragAction( this, environment.getWindowsScreenshots(), getText() );
	}

	@Override
	public AbstractDropAction createDropAction( final AbstractDragAction dragAction, final DropTargetDropEvent event,
			final Transferable transferable ) {
		// The drop action records the text and the selection start and end as they are when the
		// drop action is created.
		return new TextComponentDropAction( dragAction, this, environment.getWindowsScreenshots(), getText(),
				getTextComponent().getSelectionStart(), getTextComponent().getSelectionEnd() );
	}
}
