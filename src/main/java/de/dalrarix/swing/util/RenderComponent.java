/*
 * Base for an element that a renderer draws inside a parent component, rather than a component of
 * its own in the tree. Subclasses supply the render component, its outline in the parent,
 * visibility, context and click action. retrieveRendererAndText wraps the render component through
 * the environment and reads its text. Clicks, screenshots and window coordinates are all derived
 * from the parent component plus the outline in the parent. Attributes and identifying attributes
 * come from an Element that is built from this object once and then cached.
 */
package de.dalrarix.swing.util;

import de.dalrarix.swing.ComponentContainerUtil;
import de.dalrarix.swing.SwingComponent;
import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.swing.dnd.AbstractDragAction;
import de.dalrarix.swing.dnd.AbstractDropAction;
import de.dalrarix.swing.dnd.DefaultDragAction;
import de.dalrarix.swing.dnd.DefaultDropAction;
import de.dalrarix.swing.ui.descriptors.IdentifyingSwingAttributes;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.KeyModifier;
import de.dalrarix.ui.actions.MouseClickMode;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.components.ComponentContainer;
import de.dalrarix.ui.descriptors.Attributes;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.ElementUtil;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;
import de.dalrarix.ui.descriptors.MutableAttributes;
import de.dalrarix.ui.image.ImageUtils;
import de.dalrarix.ui.image.Screenshot;

import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

public abstract class RenderComponent<T extends Component<java.awt.Component>>
		implements SwingComponent, ComponentContainer<java.awt.Component> {

	private final T parent;
	protected final Path path;
	private final SwingEnvironment environment;
	/**
	 * Null until retrieveRendererAndText runs, and text stays null until then too. isTargetable,
	 * getComponent and getChildComponents dereference it, so that call has to come first.
	 */
	private Component<java.awt.Component> renderer;
	private String text;
	private Element element;

	public RenderComponent( final T parent, final Path path, final SwingEnvironment environment ) {
		this.parent = parent;
		this.path = path;
		this.environment = environment;
	}

	protected abstract java.awt.Component getRenderComponent();

	protected abstract boolean isRendererInstance( final java.awt.Component renderComponent );

	protected abstract String getContext();

	public abstract Action getClickAction( final MouseClickMode mouseClickMode, final KeyModifier keyModifier );

	public abstract boolean isVisible();

	protected abstract Rectangle getOutlineInParent();

	protected void retrieveRendererAndText() {
		renderer = environment.newComponent( path, getRenderComponent() );
		text = ComponentContainerUtil.getText( renderer );
	}

	public void doClick( final KeyModifier keyModifier, final MouseClickMode mouseClickMode ) {
		// Clicks inside the outline within the parent component, so getOutlineInParent must return
		// coordinates relative to the parent.
		environment.getMouse().clickInRectangle( parent.getComponent(), getOutlineInParent(), mouseClickMode,
				keyModifier );
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return getIdentifyingAttributes().toString();
	}

	@Override
	public List<Action> getPossibleActions() {
		return Collections.singletonList( getClickAction( MouseClickMode.Click, KeyModifier.NONE ) );
	}

	@Override
	public boolean isTargetable() {
		return renderer.isTargetable() && isVisible();
	}

	@Override
	public Attributes getAttributes() {
		return getElement().getAttributes();
	}

	@Override
	public Attributes retrieveAttributes() {
		// Always empty here; only the identifying attributes describe this element.
		return new MutableAttributes().immutable();
	}

	@Override
	public IdentifyingAttributes getIdentifyingAttributes() {
		return getElement().getIdentifyingAttributes();
	}

	@Override
	public IdentifyingAttributes retrieveIdentifyingAttributes() {
		// Name and code location are passed as null, and the type is the concrete subclass. The
		// outline is null when the element is invisible or cannot be converted to window
		// coordinates.
		return IdentifyingSwingAttributes.create( path, this.getClass(), null, getText(), null,
				getOutlineInWindowCoordinates(), getContext() );
	}

	@Override
	public Element getElement() {
		// Built on first use and kept afterwards, so later text or outline changes do not alter
		// the identifying attributes, toString or match results.
		if ( element == null ) {
			element = ElementUtil.toElement( this );
		}
		return element;
	}

	@Override
	public double match( final IdentifyingAttributes other ) {
		return getIdentifyingAttributes().match( other );
	}

	@Override
	public String getPath() {
		return path.toString();
	}

	@Override
	public java.awt.Component getComponent() {
		// The renderer is not connected to the tree
		if ( renderer.getComponent() instanceof TableCellRenderer ) {
			// Here a freshly obtained render component from the subclass is returned instead of
			// the wrapped renderer's component.
			return getRenderComponent();
		}

		return renderer.getComponent();
	}

	@Override
	public Screenshot createScreenshot() {
		// The screenshot is the outline cut from the parent's screenshot, so it is null when the
		// element is invisible or has no outline.
		if ( !isVisible() ) {
			return null;
		}
		final Rectangle outline = getOutlineInParent();
		if ( outline == null ) {
			return null;
		}

		return ImageUtils.cutImage( parent.createScreenshot(), outline );
	}

	@Override
	public Rectangle getOutlineInWindowCoordinates() {
		if ( !isVisible() ) {
			return null;
		}
		final Rectangle outline = getOutlineInParent();
		if ( outline == null ) {
			return null;
		}
		final java.awt.Component parentComponent = parent.getComponent();
		// Converts from parent coordinates to the parent's root pane. The result is null when
		// either component is outside the component tree, because silentConvertRectangle turns
		// that error into null.
		return SwingHelper.silentConvertRectangle( parentComponent, outline,
				SwingUtilities.getRootPane( parentComponent ) );
	}

	@Override
	public String getTextWithComponents() {
		return getText();
	}

	@Override
	public List<Component<java.awt.Component>> getTargetableComponents() {
		return ComponentContainerUtil.getTargetableComponents( this );
	}

	@Override
	public List<Component<java.awt.Component>> getAllComponents() {
		return ComponentContainerUtil.getAllComponents( this );
	}

	@Override
	public List<Component<java.awt.Component>> getChildComponents() {
		// Children are exposed only when the current component is not itself a renderer instance
		// and the wrapped renderer is a container; otherwise the element is a leaf.
		if ( !isRendererInstance( this.getComponent() ) && renderer instanceof ComponentContainer ) {
			return ((ComponentContainer) renderer).getChildComponents();
		}
		return Collections.emptyList();
	}

	@Override
	public Component<java.awt.Component> getPeerComponent( final java.awt.Component c ) {
		return ComponentContainerUtil.getPeerComponent( this, c );
	}

	@Override
	public Component<java.awt.Component> getBestMatch( final IdentifyingAttributes other ) {
		return ComponentContainerUtil.getBestMatch( this, other );
	}

	public T getParent() {
		return parent;
	}

	public SwingEnvironment getEnvironment() {
		return environment;
	}

	@Override
	public AbstractDropAction createDropAction( final AbstractDragAction dragAction, final DropTargetDropEvent dtde,
			final Transferable transferable ) {
		// Both drag and drop actions take the environment's current window screenshots.
		return new DefaultDropAction( dragAction, this, environment.getWindowsScreenshots(), dtde, transferable );
	}

	@Override
	public AbstractDragAction createDragAction( final DragGestureEvent dge, final int action ) {
		return new DefaultDragAction( this, environment.getWindowsScreenshots() );
	}

}
