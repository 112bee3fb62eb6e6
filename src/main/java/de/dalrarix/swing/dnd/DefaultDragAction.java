package de.dalrarix.swing.dnd;

import de.dalrarix.ui.actions.ParameterizedAction;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.image.Screenshot;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Drag from a component that the drag leaves as it is (a copy); its replay does nothing.
 */
@XmlRootElement
public class DefaultDragAction extends AbstractDragAction {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings( "unused" )
	private DefaultDragAction() {}

	public DefaultDragAction( final ParameterizedAction action ) {
		super( action );
	}

	public DefaultDragAction( final Component<?> source, final Screenshot[] windowsScreenshots ) {
		super( source.getElement(), windowsScreenshots, DefaultDragAction.class );
	}

	@Override
	public void execute( final Component<?> component ) {}
}
