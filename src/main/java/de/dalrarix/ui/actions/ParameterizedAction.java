/*
 * Base for actions stored as a target element, an action class name, a description, screenshots
 * and string parameters. JAXB creates instances through
 * ParameterizedActionConverter.createGeneric, and the converter's rebuild turns such a generic
 * instance into its concrete class. applyChanges and applyValues take the same route: they copy
 * into a generic instance, change it, then rebuild. execute finds the target in the environment,
 * runs the subclass's execute on it, waits for stabilization and turns each outcome into an
 * ActionExecutionResult.
 */
package de.dalrarix.ui.actions;

import de.dalrarix.ui.Environment;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.image.Screenshot;
import de.dalrarix.ui.review.ActionChangeSet;
import de.dalrarix.ui.diff.AttributeDifference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * An action described by its target element, its class name and named string parameters. It is persisted in this
 * generic form and rebuilt as its class through that class's {@code (ParameterizedAction)} constructor.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( factoryClass = ParameterizedActionConverter.class, factoryMethod = "createGeneric" )
public abstract class ParameterizedAction implements Action {

	private static final long serialVersionUID = 1L;

	@XmlElement
	protected Element element;
	@XmlElement( name = "windowsScreenshot" )
	private Screenshot[] windowsScreenshots;
	/**
	 * The fully qualified name of the concrete action class, as given by Class.getName in the
	 * typed constructor and read through getActionClass.
	 */
	@XmlAttribute
	private String actionClass;
	@XmlElement
	private String description;
	@XmlElement( name = "parameter" )
	private List<ActionParameter> parameters;

	/**
	 * Leaves every field but the parameter list null; copy fills them.
	 */
	protected ParameterizedAction() {
		parameters = new ArrayList<>();
	}

	protected ParameterizedAction( final ParameterizedAction other ) {
		// Shares the element and screenshots with the other action and copies its parameter list.
		this( other.element, other.windowsScreenshots, other.actionClass, other.description, other.parameters );
	}

	protected ParameterizedAction( final Element element, final Screenshot[] windowsScreenshots,
			final Class<? extends ParameterizedAction> type, final String description,
			final ActionParameter... parameters ) {
		this( element, windowsScreenshots, type.getName(), description, Arrays.asList( parameters ) );
	}

	private ParameterizedAction( final Element element, final Screenshot[] windowsScreenshots,
			final String actionClass, final String description, final List<ActionParameter> parameters ) {
		this.element = element;
		this.windowsScreenshots = windowsScreenshots;
		this.actionClass = actionClass;
		this.description = description;
		// The list is copied, so neither the Arrays.asList view from the varargs constructor nor
		// the caller's list is kept.
		this.parameters = new ArrayList<>( parameters );
	}

	String getActionClass() {
		return actionClass;
	}

	public List<ActionParameter> getActionParameter() {
		return parameters;
	}

	/**
	 * Returns the parsed value of the first parameter with that name, or null when none matches.
	 */
	protected Object getParameterValue( final String name ) {
		for ( final ActionParameter parameter : parameters ) {
			if ( parameter.getName().equals( name ) ) {
				return parameter.getParsedValue();
			}
		}
		return null;
	}

	/**
	 * @return the action this one stands for; wrapping actions return the wrapped one
	 */
	public Action getAction() {
		return this;
	}

	protected String createDescription() {
		return description;
	}

	protected void throwTargetNotFoundForExecution( final Component<?> component ) throws TargetNotFoundException {
		// Always throws; subclasses call it when they are handed a component of the wrong kind.
		throw new TargetNotFoundException( this, component.getElement(), getWindowsScreenshots(),
				"Tried to execute " + this + " on the wrong component " + component );
	}

	@Override
	public <T> ActionExecutionResult execute( final Environment<T> environment ) {
		final ImmutablePair<TargetNotFoundException, Component<?>> target = environment.findTargetComponent( this );
		// A missing target returns at once with duration -1, and no time is measured.
		if ( target.left != null ) {
			return new ActionExecutionResult( target.left );
		}
		// The measured time covers the action and the wait for stabilization after it.
		final long start = System.currentTimeMillis();
		try {
			execute( target.right );
			environment.waitForStabilization();
			return new ActionExecutionResult( null, System.currentTimeMillis() - start );
		} catch ( final TargetNotFoundException e ) {
			return new ActionExecutionResult( e );
		} catch ( final Throwable e ) {
			return new ActionExecutionResult( new ExceptionWrapper( e ), -1L );
		}
	}

	/**
	 * @return its target and description; for an action whose class {@link #randomize() randomizes} its values, its
	 *         target and class, so that its random copies count as this action
	 */
	@Override
	public ActionIdentifyingAttributes getActionIdentifyingAttributes() {
		// A ClickAction does not override randomize, so it is identified by its description. A
		// class that overrides randomize is identified by its class name instead, so its copies
		// with other values share one identity.
		return new ActionIdentifyingAttributes( element.getIdentifyingAttributes(),
				randomizes() ? actionClass : createDescription() );
	}

	private boolean randomizes() {
		try {
			// getMethod finds the public randomize that the runtime class declares or inherits; it
			// is declared somewhere other than here only if a subclass overrides it. Action
			// declares randomize, so the lookup finds it, and the checked exception is rethrown
			// unchecked.
			return getClass().getMethod( "randomize" ).getDeclaringClass() != ParameterizedAction.class;
		} catch ( final NoSuchMethodException e ) {
			throw new IllegalStateException( e );
		}
	}

	@Override
	public Element getTargetElement() {
		return element;
	}

	@Override
	public Action randomize() {
		return this;
	}

	/**
	 * @return this action, or, if its target's identifying attributes changed, a copy that targets the changed element
	 */
	@Override
	public Action applyChanges( final ActionChangeSet changes ) {
		// getAll collects the differences recorded for this target's identifying attributes.
		final Set<AttributeDifference> identChanges =
				changes.getIdentAttributeChanges().getAll( element.getIdentifyingAttributes() );
		if ( identChanges.isEmpty() ) {
			return this;
		}
		// The copy goes through a generic instance so that only the element changes, and rebuild
		// returns the concrete class again.
		final ParameterizedAction changed = ParameterizedActionConverter.createGeneric();
		changed.copy( this );
		// Only the identifying attributes change; the attributes, contained elements and
		// screenshot stay as they were.
		changed.element = new Element( element.getIdentifyingAttributes().applyChanges( identChanges ),
				element.getAttributes(), element.getContainedElements(), element.getScreenshot() );
		return ParameterizedActionConverter.rebuild( changed );
	}

	/**
	 * @return this action, or, where the value of a parameter is a name that the provider has a value for, a copy
	 *         with that value, also in its description
	 */
	public ParameterizedAction applyValues( final ValueProvider provider ) {
		final ParameterizedAction changed = ParameterizedActionConverter.createGeneric();
		changed.copy( this );
		for ( int i = 0; i < parameters.size(); i++ ) {
			final String recorded = parameters.get( i ).getValue();
			// Each parameter's recorded value is looked up as a name; a null recorded value or a
			// null answer leaves the parameter as recorded.
			final String value = recorded == null ? null : provider.getValue( recorded );
			if ( value != null ) {
				changed.parameters.set( i, parameters.get( i ).withValue( value ) );
				// Only quoted occurrences are replaced; e.g. with parameter text=user and the
				// provider giving 42 for user, the description Type 'user' becomes Type '42'.
				changed.description = changed.description.replace( "'" + recorded + "'", "'" + value + "'" );
			}
		}
		// Equal lists mean nothing was replaced, so the original action is returned instead of a
		// rebuilt copy.
		return changed.parameters.equals( parameters ) ? this : ParameterizedActionConverter.rebuild( changed );
	}

	void copy( final ParameterizedAction other ) {
		element = other.element;
		windowsScreenshots = other.windowsScreenshots;
		actionClass = other.actionClass;
		description = other.description;
		// The parameter list is copied so that applyValues can set entries on the copy without
		// changing this action; the element and screenshots are shared.
		parameters = new ArrayList<>( other.parameters );
	}

	@Override
	public Screenshot[] getWindowsScreenshots() {
		return windowsScreenshots;
	}

	/**
	 * Sorts by identifying attributes, then by parameters.
	 */
	@Override
	public int compareTo( final Action other ) {
		final int result = getActionIdentifyingAttributes().compareTo( other.getActionIdentifyingAttributes() );
		// Ties on identifying attributes are broken by the parameter lists' text, e.g. [text=a]
		// before [text=b]; against other kinds of action the tie stays 0.
		return result != 0 || !(other instanceof ParameterizedAction) ? result
				: parameters.toString().compareTo( ((ParameterizedAction) other).parameters.toString() );
	}

	@Override
	public boolean equals( final Object other ) {
		if ( !(other instanceof ParameterizedAction) ) {
			return false;
		}
		final ParameterizedAction action = (ParameterizedAction) other;
		return Objects.equals( actionClass, action.actionClass ) && Objects.equals( description, action.description )
				&& Objects.equals( element, action.element ) && parameters.equals( action.parameters );
	}

	@Override
	public int hashCode() {
		// Hashes a subset of the fields that equals compares, so equal actions hash alike.
		return Objects.hash( actionClass, description );
	}

	@Override
	public String toString() {
		return description;
	}
}
