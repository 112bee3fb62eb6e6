/*
 * Represents one AWT or Swing component to the test tooling: its path, text, attributes and
 * identifying attributes, the actions it offers and its outline in window coordinates. Identifying
 * attributes and the element are computed on first use and cached, so later changes to the
 * component do not show in them. Clicks, screenshots and drag and drop actions go through the
 * environment, which the constructor casts to SwingEnvironment.
 */
package de.dalrarix.swing;

import de.dalrarix.swing.dnd.AbstractDragAction;
import de.dalrarix.swing.dnd.AbstractDropAction;
import de.dalrarix.swing.dnd.DefaultDragAction;
import de.dalrarix.swing.dnd.DefaultDropAction;
import de.dalrarix.swing.ui.descriptors.IdentifyingSwingAttributes;
import de.dalrarix.swing.util.ColorUtil;
import de.dalrarix.swing.util.FontUtil;
import de.dalrarix.swing.util.SwingHelper;
import de.dalrarix.ui.Environment;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ClickAction;
import de.dalrarix.ui.components.Clickable;
import de.dalrarix.ui.descriptors.Attributes;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.ElementUtil;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;
import de.dalrarix.ui.descriptors.MutableAttributes;
import de.dalrarix.ui.image.Screenshot;
import de.dalrarix.util.CodeLocationUtil;

import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * Peer of one AWT/Swing component. Its element is built once, on first use.
 */
public abstract class ComponentImpl implements SwingComponent, Clickable {

	public static final String ENABLED = "enabled";
	public static final String BACKGROUND = "background";
	public static final String FOREGROUND = "foreground";
	public static final String FONT = "font";

	protected final Path path;
	protected final SwingEnvironment environment;
	private final java.awt.Component component;
	/**
	 * Filled on the first call of their getters and never refreshed, so they reflect the component
	 * as it was then.
	 */
	private IdentifyingAttributes identifyingAttributes;
	private Element element;

	public ComponentImpl( final Path path, final java.awt.Component component,
			final Environment<java.awt.Component> environment ) {
		this.path = path;
		this.component = component;
		// The cast throws ClassCastException for any other Environment implementation.
		this.environment = (SwingEnvironment) environment;
	}

	@Override
	public java.awt.Component getComponent() {
		return component;
	}

	@Override
	public String getPath() {
		return path.toString();
	}

	protected String getName() {
		return component.getName();
	}

	@Override
	public String getText() {
		// Components other than AbstractButton have no text here, giving null.
		return component instanceof AbstractButton ? ((AbstractButton) component).getText() : null;
	}

	/**
	 * @return whether the text identifies the component (else it may change without making it another one)
	 */
	protected boolean isTextIdentAttribute() {
		return true;
	}

	/**
	 * @return whether the component paints itself, i.e. its class or one between it and its Swing type overrides
	 *         paint or paintComponent
	 */
	protected boolean paints() {
		// Walks from the component's own class up through its superclasses and stops at the first
		// whose name starts with java, so only non-JDK classes count. For example, a MyPanel
		// extending JPanel that declares paintComponent gives true; a plain JPanel gives false at
		// once.
		for ( Class<?> type = component.getClass(); !type.getName().startsWith( "java" ); type =
				type.getSuperclass() ) {
			for ( final java.lang.reflect.Method method : type.getDeclaredMethods() ) {
				if ( method.getName().equals( "paint" ) || method.getName().equals( "paintComponent" ) ) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return the click of an enabled button, as the recorder records it; a menu item's peer offers its own
	 */
	@Override
	public List<Action> getPossibleActions() {
		final List<Action> actions = new ArrayList<>();
		// isTargetable is checked last, so a subclass overriding it changes which buttons offer a
		// click.
		if ( component instanceof AbstractButton && !(component instanceof MenuElement) && isTargetable() ) {
			actions.add( new ClickAction( getElement() ) );
		}
		return actions;
	}

	@Override
	public boolean isTargetable() {
		return component.isEnabled() && component.isVisible();
	}

	@Override
	public Attributes getAttributes() {
		return getElement().getAttributes();
	}

	/**
	 * @return enabled, and colours and font where they differ from the defaults
	 */
	@Override
	public Attributes retrieveAttributes() {
		final MutableAttributes attributes = new MutableAttributes();
		// Enabled is always stored; colours and font only when they differ from the default, so a
		// default value leaves no entry.
		attributes.put( ENABLED, component.isEnabled() );
		if ( !ColorUtil.hasDefaultBackground( component ) ) {
			attributes.put( BACKGROUND, ColorUtil.toString( component.getBackground() ) );
		}
		if ( !ColorUtil.hasDefaultForeground( component ) ) {
			attributes.put( FOREGROUND, ColorUtil.toString( component.getForeground() ) );
		}
		if ( !FontUtil.usesDefaultFont( component ) ) {
			attributes.put( FONT, FontUtil.toString( component.getFont() ) );
		}
		return attributes.immutable();
	}

	@Override
	public IdentifyingAttributes getIdentifyingAttributes() {
		if ( identifyingAttributes == null ) {
			identifyingAttributes = retrieveIdentifyingAttributes();
		}
		return identifyingAttributes;
	}

	@Override
	public IdentifyingAttributes retrieveIdentifyingAttributes() {
		// The outline is taken at this moment, so the cached result keeps the position the
		// component had at first use.
		return IdentifyingSwingAttributes.create( path, component.getClass(), getName(),
				isTextIdentAttribute() ? getText() : null, CodeLocationUtil.getCodeLocation( component ),
				getOutlineInWindowCoordinates(), null );
	}

	@Override
	public Element getElement() {
		if ( element == null ) {
			element = ElementUtil.toElement( this );
		}
		return element;
	}

	@Override
	public double match( final IdentifyingAttributes other ) {
		// Scoring lies with the identifying attributes; ComponentContainerUtil.getBestMatch keeps
		// the highest score.
		return getIdentifyingAttributes().match( other );
	}

	@Override
	public Screenshot createScreenshot() {
		return environment.getScreenshot( component );
	}

	/**
	 * @return the bounds in the coordinates of the root pane; null for a component in no window (e.g. a renderer)
	 */
	@Override
	public Rectangle getOutlineInWindowCoordinates() {
		// The rectangle starts at the component's own origin with its size, so once converted it
		// covers the component within the root pane.
		return SwingHelper.silentConvertRectangle( component, new Rectangle( component.getSize() ),
				SwingUtilities.getRootPane( component ) );
	}

	@Override
	public void click() {
		environment.getMouse().click( component );
	}

	@Override
	public AbstractDragAction createDragAction( final DragGestureEvent event, final int action ) {
		// Screenshots of all windows are taken when the drag starts.
		return new DefaultDragAction( this, environment.getWindowsScreenshots() );
	}

	@Override
	public AbstractDropAction createDropAction( final AbstractDragAction dragAction, final DropTargetDropEvent event,
			final Transferable transferable ) {
		return new DefaultDropAction( dragAction, this, environment.getWindowsScreenshots(), event, transferable );
	}

	@Override
	public String toString() {
		// Computes and caches the identifying attributes if needed, so printing a peer fixes them.
		return getIdentifyingAttributes().toString();
	}
}
