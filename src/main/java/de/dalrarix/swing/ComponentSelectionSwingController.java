/*
 * Lets a remote side mark Swing components of the system under test by clicking on them. Each
 * window gets a translucent glass pane: while selection is active it swallows mouse input and
 * toggles the clicked component, otherwise it passes events through to the real components.
 * Selected elements live in a shared copy-on-write list, which the remote side changes through
 * unselect and the glass panes read when painting, and each toggle is reported via the callback. A
 * remote selectionActive call stores the flag and calls update, which requests glass panes for new
 * windows and shows or hides the tracked ones.
 */
package de.dalrarix.swing;

import de.dalrarix.remote.SelectionCallback;
import de.dalrarix.remote.SelectionController;
import de.dalrarix.ui.components.ComponentContainer;
import de.dalrarix.ui.descriptors.Element;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComponentSelectionSwingController implements SelectionController {

	private static final long serialVersionUID = 1L;

	static final Logger logger = LoggerFactory.getLogger( ComponentSelectionSwingController.class );

	final SwingEnvironment environment;

	/**
	 * Windows that already received a SpecialGlassPane; update and repaints act on these windows,
	 * and copy-on-write lets the event thread add to the set while other threads iterate it.
	 */
	final Set<Window> glassPanedWindows = new CopyOnWriteArraySet<>();

	private final SelectionCallback callback;

	/**
	 * Copy-on-write so that a remote unselect can change it while the event dispatching thread
	 * paints or toggles the marks.
	 */
	private final List<Element> selectedComponents = new CopyOnWriteArrayList<>();

	/**
	 * Fixed at construction; the callback's int carries the alpha in its top byte, so the mark can
	 * be translucent.
	 */
	final Color glassPaneColor;

	/**
	 * Read by the mouse listener to choose between forwarding events and toggling selection.
	 */
	boolean selectionActive;

	public ComponentSelectionSwingController( final SwingEnvironment environment, final SelectionCallback callback ) {
		this.environment = environment;
		this.callback = callback;
		try {
			// A remote failure here surfaces unchecked, so the controller is never built without a
			// colour.
			glassPaneColor = new Color( callback.getGlassPaneColor(), true );
		} catch ( final RemoteException e ) {
			throw new RuntimeException( e );
		}
	}

	private void repaintGlassPane( final SwingEnvironment environment ) {
		// Repaints are queued through the environment's event thread helper, because Swing
		// components are meant to be touched on that thread.
		environment.runOnSutEventDispatchingThread( new Runnable() {
			@Override
			public void run() {
				for ( final Window w : glassPanedWindows )
					getRootPane( w ).getGlassPane().repaint();
			}
		} );
	}

	/**
	 * Returns the first direct child that is a JRootPane; otherwise it descends only into the
	 * first child that is a Container and returns that result, and null when the container has no
	 * children.
	 */
	final JRootPane getRootPane( final Container container ) {
		for ( final Component child : container.getComponents() ) {
			if ( child instanceof JRootPane )
				return (JRootPane) child;
			else if ( child instanceof Container )
				return getRootPane( (Container) child );
		}
		return null;
	}

	public void update() {
		// Requests glass panes for windows not yet covered; the loop below then acts on the
		// windows held in glassPanedWindows.
		setSpecialGlassPaneIfNotYetSet();

		for ( final Window w : glassPanedWindows ) {
			try {
				// A failing window, such as one whose root pane is not found, is logged and
				// skipped so the other windows still update.
				final SpecialGlassPane glassPane = (SpecialGlassPane) getRootPane( w ).getGlassPane();
				glassPane.setEnabled( selectionActive );
				glassPane.setVisible( selectionActive );
			} catch ( final Exception e ) {
				logger.error( "Exception updating glass pane:", e );
			}
		}
	}

	private void setSpecialGlassPaneIfNotYetSet() {
		environment.runOnSutEventDispatchingThread( new Runnable() {
			@Override
			public void run() {
				for ( final Window w : environment.getSwingWindows() ) {
					try {
						final JRootPane root = getRootPane( w );
						// Each window gets a new glass pane only once; later calls show or hide the
						// existing one as selection is active or not.
						if ( !glassPanedWindows.contains( w ) ) {
							final SpecialGlassPane newGp = new SpecialGlassPane( ComponentSelectionSwingController.this );
							// Without a content pane the new pane gets no mouse listener, so it
							// can paint marks but neither forwards nor toggles anything.
							if ( root.getContentPane() != null ) {
								final GlassPaneMouseListener gpml = new GlassPaneMouseListener(
										ComponentSelectionSwingController.this, newGp, root.getContentPane(),
										root.getJMenuBar() );
								newGp.addMouseListener( gpml );
								newGp.addMouseMotionListener( gpml );
							}
							root.setGlassPane( newGp );
							// Added only after installation succeeds; an exception leaves the
							// window out of the set, so a later call tries it again.
							glassPanedWindows.add( w );
						}
						root.getGlassPane().setVisible( selectionActive );
					} catch ( final Exception e ) {
						logger.error( "Exception disabling window {}:", w, e );
					}
				}
			}
		} );
	}

	/**
	 * Flips the element between selected and not selected, updating the local list before telling
	 * the callback so the following repaint shows the new state; a RemoteException is rethrown
	 * unchecked.
	 */
	final void toggleIsComponentSelected( final de.dalrarix.ui.components.Component<Component> component ) {
		final Element element = component.getElement();
		if ( isComponentSelected( element ) ) {
			logger.info( "Unmark excluded Component {}.", element );
			selectedComponents.remove( element );
			try {
				callback.unselect( element );
			} catch ( final RemoteException e ) {
				throw new RuntimeException( e );
			}
		} else {
			logger.info( "Mark element {} as to be excluded in tests.", element );
			selectedComponents.add( element );
			try {
				callback.select( element );
			} catch ( final RemoteException e ) {
				throw new RuntimeException( e );
			}
		}

		repaintGlassPane( environment );
	}

	/**
	 * Null-tolerant entry used while painting; a null component is never selected.
	 */
	final boolean fastIsComponentSelected( final de.dalrarix.ui.components.Component<Component> component ) {
		if ( component == null )
			return false;
		return isComponentSelected( component.getElement() );
	}

	/**
	 * An element counts as selected when it is in the list or its path starts with the path of a
	 * selected element, so marking a panel also marks every button inside it, and those are
	 * painted too.
	 */
	private boolean isComponentSelected( final Element element ) {
		if ( selectedComponents.contains( element ) )
			return true;
		for ( final Element selected : selectedComponents ) {
			if ( element.getIdentifyingAttributes().getPath()
					.startsWith( selected.getIdentifyingAttributes().getPath() ) )
				return true;
		}
		return false;
	}

	@Override
	public void selectionActive( final boolean active ) throws RemoteException {
		selectionActive = active;
		update();
	}

	/**
	 * Changes only the local list and repaints; the callback is not notified.
	 */
	@Override
	public void unselect( final Element element ) throws RemoteException {
		selectedComponents.remove( element );
		repaintGlassPane( environment );
	}

	/**
	 * Transparent overlay that fills the bounds of every selected component in its window with the
	 * controller's colour.
	 */
	static class SpecialGlassPane extends JComponent {

		private static final long serialVersionUID = 1L;

		final ComponentSelectionSwingController controller;

		SpecialGlassPane( final ComponentSelectionSwingController controller ) {
			super();
			this.controller = controller;
		}

		@Override
		protected void paintComponent( final Graphics g ) {
			super.paintComponent( g );

			// Retest code that can fail must be caught to ensure base functionality of glass pane
			try {

				// The pane's parent is the root pane; its peer supplies all components of that
				// window, and without a peer nothing is marked.
				final ComponentContainer container = (ComponentContainer) controller.environment
						.getComponentPeerFor( getParent() );
				if ( container == null )
					return;
				final List<de.dalrarix.ui.components.Component> components = container.getAllComponents();
				for ( final de.dalrarix.ui.components.Component c : components ) {

					if ( !controller.fastIsComponentSelected( c ) )
						continue;
					final Component awtComponent = (Component) c.getComponent();
					if ( awtComponent == null )
						continue;
					// Translates the component's origin into glass pane coordinates, so the fill
					// lands over the component wherever it is nested.
					final Point p = SwingUtilities.convertPoint( awtComponent, 0, 0, this );
					g.setColor( controller.glassPaneColor );
					g.fillRect( p.x, p.y, awtComponent.getWidth(), awtComponent.getHeight() );
				}
			} catch ( final Exception e ) {
				logger.error( "Exception in paintComponent code ... no marking of excluded components: ", e );
			}
		}
	}

	/**
	 * This MouseListener listens to all mouse events of the <code>glassPane</code>
	 * and dispatches them to the GlassPane's <code>contentPane</code>.
	 */
	static class GlassPaneMouseListener extends MouseInputAdapter {

		private final SpecialGlassPane glassPane;
		private final Container contentPane;
		/**
		 * Event targets: points above the content pane's top edge are looked up in the menu bar
		 * instead.
		 */
		private final JMenuBar menuBar;
		final ComponentSelectionSwingController controller;

		public GlassPaneMouseListener( final ComponentSelectionSwingController controller,
				final SpecialGlassPane glassPane, final Container contentPane, final JMenuBar menuBar ) {
			super();
			this.controller = controller;
			this.glassPane = glassPane;
			this.contentPane = contentPane;
			this.menuBar = menuBar;
		}

		@Override
		public void mouseMoved( final MouseEvent e ) {
			redispatchMouseEvent( e, false );
		}

		@Override
		public void mouseDragged( final MouseEvent e ) {
			redispatchMouseEvent( e, false );
		}

		@Override
		public void mouseClicked( final MouseEvent e ) {
			redispatchMouseEvent( e, false );
		}

		@Override
		public void mouseEntered( final MouseEvent e ) {
			redispatchMouseEvent( e, false );
		}

		@Override
		public void mouseExited( final MouseEvent e ) {
			redispatchMouseEvent( e, false );
		}

		@Override
		public void mousePressed( final MouseEvent e ) {
			redispatchMouseEvent( e, false );
		}

		@Override
		public void mouseReleased( final MouseEvent e ) {
			// Only a release passes true, so one click toggles the selection once and triggers a
			// single repaint.
			redispatchMouseEvent( e, true );
		}

		private void redispatchMouseEvent( final MouseEvent e, final boolean repaint ) {

			// Retest code that can fail must be caught to ensure base functionality of glass pane
			try {
				final Point glassPanePoint = e.getPoint();
				Component component = null;
				Container container = contentPane;
				// Glass pane and content pane share the root pane, so a negative y means the
				// pointer is above the content pane, over the menu bar.
				Point containerPoint = SwingUtilities.convertPoint( glassPane, glassPanePoint, contentPane );
				if ( containerPoint.y < 0 ) { // we're not in the content pane
					container = menuBar;
					containerPoint = SwingUtilities.convertPoint( glassPane, glassPanePoint, menuBar );
				}
				// Null when no component lies at that point; the event is then dropped.
				component = SwingUtilities.getDeepestComponentAt( container, containerPoint.x, containerPoint.y );

				if ( component != null )
					if ( !controller.selectionActive ) { // normal mode
						// A new event with coordinates relative to the target is dispatched,
						// because the original carries glass pane coordinates.
						final Point componentPoint = SwingUtilities.convertPoint( glassPane, glassPanePoint, component );
						component
								.dispatchEvent( new MouseEvent( component, e.getID(), e.getWhen(), e.getModifiers(),
										componentPoint.x, componentPoint.y, e.getClickCount(), e.isPopupTrigger() ) );
					} else if ( controller.selectionActive ) { // selection mode && block events!

						if ( repaint ) { // click event
							// The Swing component is mapped back to its peer; components without a
							// peer are not toggled.
							final de.dalrarix.ui.components.Component originalComponent =
									controller.environment.getComponentPeerFor( component );
							if ( originalComponent != null )
								controller.toggleIsComponentSelected( originalComponent );
						}

					}

				// Repaints after each release in both modes, so a toggled mark appears at once.
				if ( repaint )
					glassPane.repaint();

			} catch ( final Exception exception ) {
				logger.error( "Exception redirecting mouse event, ignoring mouse event!", exception );
			}
		}

	}
}
