package de.dalrarix.swing;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.Properties;
import de.dalrarix.monitor.ThreadMonitor;
import de.dalrarix.remote.ControllerTransmitter;
import de.dalrarix.remote.SelectionCallback;
import de.dalrarix.remote.SelectionController;
import de.dalrarix.swing.InputFilterHandler.InputFilter;
import de.dalrarix.swing.filechooser.FileChooser;
import de.dalrarix.swing.label.Label;
import de.dalrarix.swing.menu.MenuItem;
import de.dalrarix.swing.pane.ScrollPane;
import de.dalrarix.swing.pane.SplitPane;
import de.dalrarix.swing.tab.TabbedPane;
import de.dalrarix.swing.table.Table;
import de.dalrarix.swing.textcomponent.TextComponent;
import de.dalrarix.swing.tree.Tree;
import de.dalrarix.swing.util.ColorUtil;
import de.dalrarix.swing.util.FontUtil;
import de.dalrarix.swing.util.SwingHelper;
import de.dalrarix.swing.window.Window;
import de.dalrarix.ui.Environment;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionExecutionResult;
import de.dalrarix.ui.actions.TargetNotFoundException;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.components.RootContainer;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;
import de.dalrarix.ui.descriptors.RootElement;
import de.dalrarix.ui.diff.RootElementDifferenceFinder;
import de.dalrarix.ui.image.Screenshot;

import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.RootPaneContainer;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The view of a Swing SUT in this JVM: its showing windows as peer trees, the execution of actions on them, and the
 * wait for a quiet UI. Where the SUT runs in a JVM of its own, its agent answers instead.
 */
public class SwingEnvironment implements Environment<java.awt.Component> {

	private static final Logger logger = LoggerFactory.getLogger( SwingEnvironment.class );

	/**
	 * Comma separated names of windows that are not part of the SUT.
	 */
	public static final String IGNORE_WINDOWS = "de.dalrarix.ui.ignoreWindows";

	private final ThreadMonitor threadMonitor = new ThreadMonitor();
	private final InputFilterHandler inputFilterHandler = new InputFilterHandler();
	private final Mouse mouse = new Mouse( this );
	/**
	 * Replaced as a whole by reloadWindows on the event dispatching thread; readers on other
	 * threads see either the old list or the new one.
	 */
	private volatile List<Window> windows = new ArrayList<>();
	/**
	 * Volatile, since it is switched and read from different threads.
	 */
	private volatile boolean screenshotsEnabled = true;

	/**
	 * The SUT runs in this JVM, so the view needs nothing of the context.
	 */
	public SwingEnvironment( final ExecutingTestContext context ) {}

	/**
	 * @return the showing windows, without those named in {@value #IGNORE_WINDOWS}
	 */
	public List<java.awt.Window> getSwingWindows() {
		// Names are matched exactly, with no trimming: the value "a, b" ignores windows named "a"
		// and " b", not "b". A window with a null name is never ignored.
		final List<String> ignored = Arrays.asList( System.getProperty( IGNORE_WINDOWS, "" ).split( "," ) );
		final List<java.awt.Window> result = new ArrayList<>();
		// getWindows also lists hidden windows; only the showing ones are kept.
		for ( final java.awt.Window window : java.awt.Window.getWindows() ) {
			if ( window.isShowing() && !ignored.contains( window.getName() ) ) {
				result.add( window );
			}
		}
		return result;
	}

	/**
	 * @return the link to the SUT's agent where the SUT runs in a JVM of its own, which this view then asks; else null
	 */
	private static ControllerTransmitter remote() {
		// Remote only while remote calls are on and this side is not itself the remote client.
		return Properties.remoteCallsEnabled() && !Properties.isRemoteClient() ? ControllerTransmitter.getInstance()
				: null;
	}

	/**
	 * Builds the peers of the showing windows anew, on the event dispatching thread.
	 */
	@Override
	public void reloadWindows() {
		SwingHelper.runOnSutEDTAndWait( () -> {
			final UniquePathCreator<java.awt.Component> pathCreator = new UniquePathCreator<>();
			final List<Window> reloaded = new ArrayList<>();
			for ( final java.awt.Window window : getSwingWindows() ) {
				reloaded.add( new Window( Path.path( null, pathCreator.getPathElement( window ) ), window, this ) );
			}
			// The list is built in full before the assignment, so no reader sees it partly filled.
			windows = reloaded;
		}, this );
	}

	/**
	 * The peer factory: the peer of the nearest mapped type; an unmapped invisible component gets a stub.
	 */
	public Component<java.awt.Component> newComponent( final Path path, final java.awt.Component component ) {
		// The first matching type wins, and types come before visibility: an invisible JTable
		// still gets a Table peer, and only unmapped invisible components become stubs.
		if ( component instanceof java.awt.Window ) {
			return new Window( path, (java.awt.Window) component, this );
		} else if ( component instanceof JTable ) {
			return new Table( path, (JTable) component, this );
		} else if ( component instanceof JTree ) {
			return new Tree( path, (JTree) component, this );
		} else if ( component instanceof MenuElement ) {
			return new MenuItem( path, (MenuElement) component, this );
		} else if ( component instanceof JTabbedPane ) {
			return new TabbedPane( path, (JTabbedPane) component, this );
		} else if ( component instanceof JTextComponent ) {
			return new TextComponent( path, (JTextComponent) component, this );
		} else if ( component instanceof JLabel ) {
			return new Label( path, (JLabel) component, this );
		} else if ( component instanceof java.awt.Label ) {
			return new Label( path, (java.awt.Label) component, this );
		} else if ( component instanceof JScrollPane ) {
			return new ScrollPane( path, (JScrollPane) component, this );
		} else if ( component instanceof JSplitPane ) {
			return new SplitPane( path, (JSplitPane) component, this );
		} else if ( component instanceof JFileChooser ) {
			return new FileChooser( path, (JFileChooser) component, this );
		} else if ( !component.isVisible() ) {
			return new InvisibleComponentStub( path, component, this );
		} else if ( component instanceof Container ) {
			return new ComponentContainerImpl( path, (Container) component, this ) {};
		}
		return new ComponentImpl( path, component, this ) {};
	}

	/**
	 * Built anew, as the program's windows change: a window opens, a program starts again, a glass pane is replaced.
	 */
	private List<Window> getWindowPeers() {
		reloadWindows();
		return windows;
	}

	/**
	 * @return the peer of the component in the windows as last loaded, or null
	 */
	public Component<java.awt.Component> getComponentPeerFor( final java.awt.Component component ) {
		for ( final Window window : getWindowPeers() ) {
			// The window itself is tried before its descendants.
			if ( component.equals( window.getComponent() ) ) {
				return window;
			}
			final Component<java.awt.Component> peer = window.getPeerComponent( component );
			if ( peer != null ) {
				return peer;
			}
		}
		return null;
	}

	public RootContainer<java.awt.Component> getActiveWindow() {
		// With no active window, or an active window that is not a SUT window, the loop finds
		// nothing and null is returned.
		final java.awt.Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		for ( final Window window : getWindowPeers() ) {
			if ( window.getComponent().equals( active ) ) {
				return window;
			}
		}
		return null;
	}

	@Override
	public List<RootElement> getRootElements() {
		return getRootElements( false );
	}

	@Override
	public List<RootElement> getTargetableRootElements() {
		return getRootElements( true );
	}

	private List<RootElement> getRootElements( final boolean targetableOnly ) {
		if ( remote() != null ) {
			return remote().getRootElements();
		}
		// The peers are reloaded first, then read on the event dispatching thread.
		reloadWindows();
		final List<RootElement> result = new ArrayList<>();
		SwingHelper.runOnSutEDTAndWait( () -> {
			for ( final Window window : windows ) {
				if ( !targetableOnly || window.isTargetable() ) {
					result.add( window.getRootElement() );
				}
			}
		}, this );
		return result;
	}

	@Override
	public ActionExecutionResult execute( final Action action ) {
		logger.info( "Executing {}.", action );
		return remote() != null ? remote().doAction( action ) : action.execute( this );
	}

	/**
	 * @return the best matching targetable component of the targetable windows, or why there is none (no match of
	 *         at least {@link RootElementDifferenceFinder#MATCH_THRESHOLD})
	 */
	@Override
	@SuppressWarnings( "unchecked" )
	public <C extends Component<?>> ImmutablePair<TargetNotFoundException, C> findTargetComponent(
			final Action action ) {
		reloadWindows();
		final IdentifyingAttributes target = action.getTargetElement().getIdentifyingAttributes();
		Component<java.awt.Component> best = null;
		// Starts below any real match, so even a match of 0 is taken; a null candidate scores -1
		// and is never chosen.
		double bestMatch = -1.0;
		for ( final Window window : windows ) {
			if ( !window.isTargetable() ) {
				continue;
			}
			// The window competes with its own best match. Only a strictly higher score replaces
			// the current one, so on a tie the window wins over its child and an earlier window
			// over a later one.
			for ( final Component<java.awt.Component> candidate : Arrays.asList( window,
					window.getBestMatch( target ) ) ) {
				final double match = candidate == null ? -1.0 : candidate.match( target );
				if ( match > bestMatch ) {
					best = candidate;
					bestMatch = match;
				}
			}
		}
		// Also taken when no window is targetable; best is then null and the message names no
		// candidate. A best match of 0.456 is reported as 46%.
		if ( bestMatch < RootElementDifferenceFinder.MATCH_THRESHOLD ) {
			return ImmutablePair.of( new TargetNotFoundException( action, best == null ? null : best.getElement(),
					getWindowsScreenshots(), "No component matches " + target + (best == null ? ""
							: ", the best one is " + best + " with " + Math.round( bestMatch * 100 ) + "%") ),
					null );
		}
		return ImmutablePair.of( null, (C) best );
	}

	@Override
	public List<Action> getAllActions() {
		if ( remote() != null ) {
			return remote().getAllActions();
		}
		reloadWindows();
		final List<Action> actions = new ArrayList<>();
		for ( final Window window : windows ) {
			if ( window.isTargetable() ) {
				actions.addAll( window.getPossibleActions() );
			}
		}
		return actions;
	}

	/**
	 * @return a screenshot of each showing window's content; none while screenshots are disabled
	 */
	@Override
	public Screenshot[] getWindowsScreenshots() {
		final List<Screenshot> screenshots = new ArrayList<>();
		for ( final java.awt.Window window : getSwingWindows() ) {
			final Screenshot screenshot = getScreenshot(
					window instanceof RootPaneContainer ? ((RootPaneContainer) window).getRootPane() : window );
			if ( screenshot != null ) {
				screenshots.add( screenshot );
			}
		}
		return screenshots.toArray( new Screenshot[0] );
	}

	public Screenshot getScreenshot( final java.awt.Component component ) {
		// Null while disabled; getWindowsScreenshots drops nulls and then returns an empty array.
		return screenshotsEnabled ? SwingHelper.getScreenshot( component, this ) : null;
	}

	@Override
	public void disableScreenshots() {
		screenshotsEnabled = false;
	}

	@Override
	public void enableScreenshots() {
		screenshotsEnabled = true;
	}

	@Override
	public boolean hasSystemExited() {
		// With a remote agent this view never reports an exit.
		return remote() == null && getSwingWindows().isEmpty();
	}

	/**
	 * Waits until the event queue is worked off and no SUT thread is busy.
	 */
	@Override
	public void waitForStabilization() {
		if ( remote() != null ) {
			remote().waitForStabilization();
			return;
		}
		SwingHelper.waitForEDT( this );
		threadMonitor.waitForStabilization();
	}

	/**
	 * Waits for stabilization and for the events that the busy threads posted meanwhile.
	 */
	@Override
	public void waitForStableState() {
		waitForStabilization();
		SwingHelper.waitForEDT( this );
	}

	public Mouse getMouse() {
		return mouse;
	}

	public void registerInputHandler( final InputFilter filter ) {
		inputFilterHandler.registerInputFilter( filter );
	}

	public boolean isHandledElsewhere( final EventObject event, final Action action ) {
		return inputFilterHandler.shouldIgnore( event, action );
	}

	public void runOnSutEventDispatchingThread( final Runnable runnable ) {
		SwingHelper.runOnSutEventDispatchingThread( runnable, this );
	}

	@Override
	public SelectionController startComponentSelection( final SelectionCallback callback ) {
		// With a remote agent the agent runs the selection, and no glass panes are set up in this
		// JVM.
		return remote() != null ? remote().selectComponents( callback )
				: new ComponentSelectionSwingController( this, callback );
	}

	/**
	 * Enabled, colours and font hold their default when they equal the look and feel's value for the type.
	 */
	@Override
	public boolean isDefaultValue( final IdentifyingAttributes identifyingAttributes, final String key,
			final Object value ) {
		final String type = identifyingAttributes.getType();
		switch ( key ) {
			case ComponentImpl.ENABLED:
				// Only Boolean.TRUE counts; the string "true" is not a default.
				return Boolean.TRUE.equals( value );
			case ComponentImpl.BACKGROUND:
				// The value is compared with the string form of the colour, so a Color object
				// never equals it.
				return ColorUtil.toString( ColorUtil.getDefaultBackground( type ) ).equals( value );
			case ComponentImpl.FOREGROUND:
				return ColorUtil.toString( ColorUtil.getDefaultForeground( type ) ).equals( value );
			case ComponentImpl.FONT:
				return FontUtil.toString( FontUtil.getDefaultFont( type ) ).equals( value );
			default:
				// Every other key is never treated as default.
				return false;
		}
	}
}
