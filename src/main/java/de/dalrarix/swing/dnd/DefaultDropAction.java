/*
 * Replays a drop by handing the recorded data to a Swing TransferHandler. At recording, the
 * Transferable is turned by DragDropPersistence into a sorted, persistable form that is stored
 * with the action. At replay, that form yields a transferable that is imported on the SUT's event
 * dispatch thread. The source component is not used.
 */
package de.dalrarix.swing.dnd;

import de.dalrarix.swing.dnd.persistence.DragDropPersistence;
import de.dalrarix.swing.dnd.persistence.PersistableTransferable;
import de.dalrarix.swing.util.SwingHelper;
import de.dalrarix.ui.actions.TargetNotFoundException;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.image.Screenshot;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Drop of the recorded data on a component; replay imports the data through the transfer handler of the target
 * or of its nearest ancestor that has one.
 */
@XmlRootElement
public class DefaultDropAction extends AbstractDropAction {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored in the action's XML so the dropped data survives between recording and replay.
	 */
	@XmlElement
	private final PersistableTransferable transferable;

	@SuppressWarnings( "unused" )
	private DefaultDropAction() {
		transferable = null;
	}

	public DefaultDropAction( final AbstractDragAction dragAction, final Component<?> target,
			final Screenshot[] windowsScreenshots, final DropTargetDropEvent event, final Transferable transferable ) {
		super( dragAction, target.getElement(), windowsScreenshots );
		this.transferable = DragDropPersistence.createSortedPersistableTransferable( transferable );
	}

	@Override
	public void execute( final Component<java.awt.Component> source, final Component<java.awt.Component> target )
			throws TargetNotFoundException {
		// Walks up from the target to the first JComponent that has a transfer handler. For
		// example, a label inside a panel that owns a handler resolves to the panel.
		java.awt.Component component = target.getComponent();
		while ( component != null
				&& !(component instanceof JComponent && ((JComponent) component).getTransferHandler() != null) ) {
			component = component.getParent();
		}
		// When no ancestor has a handler, the drop cannot be replayed and it is reported as a
		// missing target.
		if ( component == null ) {
			throwTargetNotFoundForExecution( target );
		}
		final JComponent receiver = (JComponent) component;
		// Swing state is touched only on the SUT's event dispatch thread, and this call waits for
		// the import to run there.
		SwingHelper.runOnSutEDTAndWait( () -> receiver.getTransferHandler()
				.importData( new TransferHandler.TransferSupport( receiver, transferable.getTransferable() ) ), null );
	}
}
