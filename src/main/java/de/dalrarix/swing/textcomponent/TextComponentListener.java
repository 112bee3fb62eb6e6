/*
 * Listens to Swing text components and to text cell editors inside tables, and turns user input
 * into recorded actions on the EventRecorder. On focus gain it registers an action creator that
 * takes a snapshot of the current text. When focus is lost, the pending creator is run; if none
 * yields a result, an action is built on the spot. Right clicks queue text creators, and presses
 * other than a plain or double click queue a click action through this listener itself. Drag and
 * drop is handled by a companion DragDropListener that is added and removed together with this
 * one.
 */
package de.dalrarix.swing.textcomponent;

import de.dalrarix.swing.AbstractActionCreatingListener;
import de.dalrarix.swing.ActionCreatorImpl;
import de.dalrarix.swing.EventRecorder;
import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.swing.dnd.DragDropListener;
import de.dalrarix.swing.table.Table;
import de.dalrarix.swing.table.TableCell;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.KeyModifier;
import de.dalrarix.ui.actions.MouseClickMode;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextComponentListener extends AbstractActionCreatingListener implements FocusListener {
	
	final static Logger logger = LoggerFactory.getLogger(TextComponentListener.class);
	
	private final DragDropListener dndListener;
	
	public TextComponentListener( final EventRecorder eventRecorder, final SwingEnvironment environment ) {
		super(eventRecorder, environment);
		// The drag and drop listener shares the same recorder and environment, so drags are
		// recorded in the same stream.
		dndListener = new DragDropListener(eventRecorder, environment);
	}
	
	@Override
	public void addListenerTo( final Component component ) {
		dndListener.addListenerTo(component);
		// Removing first keeps a repeated addListenerTo from registering this listener twice and
		// recording each text entry and click twice.
		component.removeFocusListener(this);
		((JTextComponent) component).addFocusListener(this);
		component.removeMouseListener(this);
		component.addMouseListener(this);
	}
	
	@Override
	public void removeListenerFrom( final Component component ) {
		dndListener.removeListenerFrom(component);
		component.removeFocusListener(this);
		component.removeMouseListener(this);
	}
	
	@Override
	public void focusGained( final FocusEvent event ) {
		// Events the environment reports as handled elsewhere are ignored, so they are not
		// recorded twice.
		if ( environment.isHandledElsewhere(event, null) ) {
			return;
		}
		logger.debug("Received a focus gained event: {}", event);
		final de.dalrarix.ui.components.Component peer = environment.getComponentPeerFor(event.getComponent());
		if ( peer == null ) {
			logger.error("No peer found for focus gained target {}.", event.getComponent());
			return;
		}
		if ( peer instanceof TextComponent ) {
			final TextComponent textComponent = (TextComponent) peer;
			// The creator keeps the text as it was when focus arrived, so its later createAction
			// can tell whether the user changed it.
			eventRecorder.addActionCreator(new TextCompActionCreator(textComponent, event));
		} else if ( peer instanceof TableCell ) {
			final TableCell cell = (TableCell) peer;
			// For a table cell, the focused Swing component is the cell's editor, and its peer is
			// cast to TextComponent.
			final TextComponent textComponent = (TextComponent) cell.getCellEditor(event.getComponent());
			eventRecorder.addActionCreator(new TextCellActionCreator(cell, textComponent, event));
		} else {
			logger.error("Receiving actions from peer of type {} not implemented! Peer={}", peer.getClass().getName(),
					peer);
		}
	}
	
	@Override
	public void focusLost( final FocusEvent event ) {
		if ( environment.isHandledElsewhere(event, null) ) {
			return;
		}
		// When running the last pending creator gives null, a creator is built here with a null
		// event and its action is added at once.
		if ( eventRecorder.executeLastActionCreator() == null ) {
			final de.dalrarix.ui.components.Component peer = environment.getComponentPeerFor(event.getComponent());
			if ( peer == null ) {
				logger.warn("No peer found for focus lost target {}.", event.getComponent());
				return;
			}
			if ( peer instanceof TextComponent ) {
				final TextComponent textComponent = (TextComponent) peer;
				eventRecorder.addAction(new TextCompActionCreator(textComponent, null).createAction(), event);
			}
			if ( peer instanceof TableCell ) {
				final TableCell cell = (TableCell) peer;
				final TextComponent textComponent = (TextComponent) cell.getCellEditor(event.getComponent());
				eventRecorder.addAction(new TextCellActionCreator(cell, textComponent, null).createAction(), event);
			}
		}
	}
	
	@Override
	public void mouseClicked( final MouseEvent event ) {
		final de.dalrarix.ui.components.Component peer = environment.getComponentPeerFor(event.getComponent());
		if ( peer == null ) {
			return;
		}
		final MouseClickMode clickMode = MouseClickMode.fromMouseEvent(event);
		// Any pending click action is first updated with this event.
		if ( clickAction != null ) {
			clickAction = clickAction.applyMouseEvent(event);
		}
		// Only right clicks register text creators here.
		if ( clickMode == MouseClickMode.RightClick ) {
			if ( peer instanceof TextComponent ) {
				final TextComponent textComponent = (TextComponent) peer;
				eventRecorder.addActionCreator(new TextCompActionCreator(textComponent, event));
			}
			if ( peer instanceof TableCell ) {
				final TableCell cell = (TableCell) peer;
				final TextComponent textComponent = (TextComponent) cell.getCellEditor(event.getComponent());
				eventRecorder.addActionCreator(new TextCellActionCreator(cell, textComponent, event));
			}
		}
	}
	
	@Override
	public void mousePressed( final MouseEvent event ) {
		// The event is stored and the windows are reloaded before the peer lookup.
		eventObject = event;
		environment.reloadWindows();
		final de.dalrarix.ui.components.Component peer = environment.getComponentPeerFor(event.getComponent());
		
		if ( peer == null ) {
			logger.info("No peer found for TextComponent {}, ignoring event!", event.getComponent());
			return;
		}
		final KeyModifier modifier = new KeyModifier(event.getModifiers());
		final MouseClickMode mode = MouseClickMode.fromMouseEvent(event);
		// Plain clicks and double clicks are skipped. Any other mode stores a click action in
		// clickAction and registers this listener as the creator, with the value 500.
		if ( (mode != MouseClickMode.Click) && (mode != MouseClickMode.DoubleClick) ) {
			if ( peer instanceof TextComponent ) {
				final TextComponent textComponent = (TextComponent) peer;
				clickAction = textComponent.getTextComponentClickAction(mode, modifier);
				eventRecorder.addActionCreator(this, 500);
			}
			if ( peer instanceof TableCell ) {
				final TableCell tableCell = (TableCell) peer;
				final TextComponent textComponent = (TextComponent) tableCell.getCellEditor(event.getComponent());
				clickAction = textComponent.getTextComponentClickAction(mode, modifier);
				eventRecorder.addActionCreator(this, 500);
			}
		}
	}
	
	/**
	 * The TextCellActionCreator is a class that can create the corresponding action of an event.
	 */
	static class TextCellActionCreator extends ActionCreatorImpl implements FocusListener, ListSelectionListener {
		
		/**
		 * The cell whose editor is being watched; its row and column are read once in the
		 * constructor.
		 */
		private final TableCell cell;
		
		private final TextComponent textComponent;
		
		private final JTextComponent jTextComponent;
		
		/**
		 * The text at construction is kept as the baseline for comparison.
		 */
		private final String oldText;
		/**
		 * Stays null until the table selection changes or the editor loses focus.
		 */
		private String newText;
		
		private final int row;
		
		private final int column;
		
		public TextCellActionCreator( final TableCell cell, final TextComponent textComponent, final EventObject event ) {
			super(null, event);
			this.cell = cell;
			row = cell.getRowIdx();
			column = cell.getColumnIdx();
			this.textComponent = textComponent;
			jTextComponent = (JTextComponent) textComponent.getComponent();
			oldText = textComponent.getText();
			// Both listeners are added here. Whichever handler fires first removes both, so
			// newText is normally taken once.
			getSwingTable().getSelectionModel().addListSelectionListener(this);
			jTextComponent.addFocusListener(this);
		}
		
		private Table getTable() {
			// The table is the cell's grandparent in the peer tree.
			return cell.getParent().getParent();
		}
		
		private JTable getSwingTable() {
			return getTable().getSwingTable();
		}
		
		@Override
		public void valueChanged( final ListSelectionEvent event ) {
			retrieveNewText();
			getSwingTable().getSelectionModel().removeListSelectionListener(this);
			jTextComponent.removeFocusListener(this);
		}
		
		private void retrieveNewText() {
			// The text is read from the editor when the cell is selected or editable, or when the
			// Swing table has one exact class name. Otherwise the Table peer provides the value at
			// the stored row and column.
			if ( cell.isSelected() || getSwingTable().isCellEditable(row, column) ) {
				// If cell is not editable, but selected this also works
				newText = jTextComponent.getText();
			} else if ( getSwingTable().getClass().getName().equals(
					"de.isb.svp.client.ut.matrix.controls.SelectableGrid") ) {
				newText = jTextComponent.getText();
			} else {
				newText = getTable().retrieveNewText(row, column);
			}
		}
		
		@Override
		public void focusGained( final FocusEvent event ) {}
		
		@Override
		public void focusLost( final FocusEvent event ) {
			retrieveNewText();
			getSwingTable().getSelectionModel().removeListSelectionListener(this);
			jTextComponent.removeFocusListener(this);
		}
		
		@Override
		public Action createAction() {
			logger.info("OldText = {}, newText = {} in cell {}.", oldText, newText, cell);
			// A null newText means neither listener fired. The editor text is used only if the
			// cell is still selected; otherwise no action is created.
			if ( newText == null ) {
				if ( cell.isSelected() ) {
					newText = jTextComponent.getText();
				} else {
					return null;
				}
			}
			
			// Unchanged text produces no action. For example, "12" before and "12" after returns
			// null.
			if ( oldText.equals(newText) ) {
				return null;
			}
			// The insert action is wrapped in the cell's focus action, so replay first focuses the
			// cell and then types.
			return cell.getFocusCellAction(textComponent.getInsertTextAction(newText));
		}
	}
	
	/**
	 * The TextCompActionCreator is a class that can create the corresponding action of an event.
	 */
	static class TextCompActionCreator extends ActionCreatorImpl {
		
		private final String oldText;
		private final TextComponent textComponent;
		
		public TextCompActionCreator( final TextComponent textComponent, final EventObject event ) {
			super(null, event);
			this.textComponent = textComponent;
			// The text is taken through the peer when the creator is made.
			oldText = textComponent.getText();
		}
		
		@Override
		public Action createAction() {
			// The current text comes straight from the Swing component. For example, "abc" changed
			// to "abcd" yields an insert action for "abcd".
			final String newText = ((JTextComponent) textComponent.getComponent()).getText();
			if ( oldText.equals(newText) ) {
				return null;
			}
			return textComponent.getInsertTextAction(newText);
		}
	}
	
}
