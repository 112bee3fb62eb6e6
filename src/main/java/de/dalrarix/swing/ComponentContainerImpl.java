package de.dalrarix.swing;

import de.dalrarix.ui.Environment;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.components.ComponentContainer;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

/**
 * Peer of a container. Its children are made in the constructor, through {@link #retrieveChildComponents}, after
 * path, component and environment are set.
 */
public abstract class ComponentContainerImpl extends ComponentImpl implements ComponentContainer<java.awt.Component> {

	protected final List<Component<java.awt.Component>> childComponents = new ArrayList<>();

	public ComponentContainerImpl( final Path path, final Container container,
			final Environment<java.awt.Component> environment ) {
		super( path, container, environment );
		// Called from the constructor, so an overriding retrieveChildComponents runs before the
		// subclass's own fields are set and may use only its arguments and environment.
		childComponents.addAll( retrieveChildComponents( container, path ) );
	}

	/**
	 * @return a peer for each AWT child, numbered by type
	 */
	protected List<? extends Component<java.awt.Component>> retrieveChildComponents( final Container container,
			final Path path ) {
		// A new path creator per container, so the numbering restarts for each container's
		// children.
		final UniquePathCreator<java.awt.Component> pathCreator = new UniquePathCreator<>();
		final List<Component<java.awt.Component>> children = new ArrayList<>();
		for ( final java.awt.Component child : container.getComponents() ) {
			// Children keep the order of getComponents, which is the container's child index
			// order.
			children.add( environment.newComponent( Path.path( path, pathCreator.getPathElement( child ) ), child ) );
		}
		return children;
	}

	/**
	 * @return whether the container only groups its children and is no target of its own
	 */
	protected boolean isTransparent() {
		return false;
	}

	@Override
	public boolean isTargetable() {
		// A transparent container is never targetable, but its children still can be.
		return super.isTargetable() && !isTransparent();
	}

	/**
	 * @return the actions of all children (a mutable list)
	 */
	@Override
	public List<Action> getPossibleActions() {
		// ComponentImpl returns a new list here, so adding the children's actions to it changes no
		// shared state.
		final List<Action> actions = super.getPossibleActions();
		for ( final Component<java.awt.Component> child : childComponents ) {
			actions.addAll( child.getPossibleActions() );
		}
		return actions;
	}

	@Override
	public String getTextWithComponents() {
		return ComponentContainerUtil.getTextWithComponents( this );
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
		// Returns the live list, not a copy.
		return childComponents;
	}

	@Override
	public Component<java.awt.Component> getPeerComponent( final java.awt.Component component ) {
		return ComponentContainerUtil.getPeerComponent( this, component );
	}

	@Override
	public Component<java.awt.Component> getBestMatch( final IdentifyingAttributes identifyingAttributes ) {
		return ComponentContainerUtil.getBestMatch( this, identifyingAttributes );
	}
}
