/*
 * Holds the windows of one moment as a persisted list and derives a new state from accepted
 * changes, leaving this one as it was. applyChanges walks each window tree recursively. Deleted
 * elements drop out with their whole subtree, and the rest are rebuilt with their changed
 * identifying and other attributes. Inserted elements are attached under the element whose path is
 * their parent path.
 */
package de.dalrarix.ui.descriptors;

import de.dalrarix.persistence.Persistable;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.review.ActionChangeSet;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The windows of the SUT at one moment.
 */
@XmlRootElement
@XmlAccessorType( XmlAccessType.FIELD )
public class SutState extends Persistable {

	private static final long serialVersionUID = 1L;
	private static final int VERSION = 1;

	@XmlElement( name = "descriptors" )
	private final List<RootElement> rootElements;

	@SuppressWarnings( "unused" )
	private SutState() {
		this( new ArrayList<>() );
	}

	public SutState( final List<RootElement> rootElements ) {
		super( VERSION );
		// The list is copied, so later changes to the caller's list do not reach this state;
		// getRootElements hands out this copy itself.
		this.rootElements = new ArrayList<>( rootElements );
	}

	public List<RootElement> getRootElements() {
		return rootElements;
	}

	/**
	 * @return the state with the accepted changes: attributes set to their actual values, deleted elements left
	 *         out, inserted elements added to the element of their parent path (windows to the state)
	 */
	public SutState applyChanges( final ActionChangeSet changes ) {
		final List<RootElement> changed = new ArrayList<>();
		for ( final RootElement rootElement : rootElements ) {
			// A window reported deleted is dropped together with everything inside it.
			if ( !changes.containsDeletedChange( rootElement.getIdentifyingAttributes() ) ) {
				changed.add( (RootElement) applyChanges( rootElement, changes ) );
			}
		}
		// Inserted windows go after the kept ones, in the order the change set gives them.
		for ( final Element inserted : changes.getInsertedChanges() ) {
			if ( inserted instanceof RootElement ) {
				changed.add( (RootElement) inserted );
			}
		}
		return new SutState( changed );
	}

	private static Element applyChanges( final Element element, final ActionChangeSet changes ) {
		final IdentifyingAttributes identifying = element.getIdentifyingAttributes();
		final List<Element> contained = new ArrayList<>();
		for ( final Element child : element.getContainedElements() ) {
			if ( !changes.containsDeletedChange( child.getIdentifyingAttributes() ) ) {
				contained.add( applyChanges( child, changes ) );
			}
		}
		// Inserted elements are matched against this element's path before its own changes apply.
		// They are added as given, after the kept children, and are not walked themselves.
		for ( final Element inserted : changes.getInsertedChanges() ) {
			final Path parent = inserted.getIdentifyingAttributes().getPathTyped().getParentPath();
			if ( identifying.getPathTyped().equals( parent ) ) {
				contained.add( inserted );
			}
		}
		// Both change lookups use the old identifying attributes, so the new identity exists only
		// in the rebuilt element.
		final IdentifyingAttributes changedIdentifying =
				identifying.applyChanges( changes.getIdentAttributeChanges().getAll( identifying ) );
		final Attributes attributes =
				element.getAttributes().applyChanges( changes.getAttributesChanges().getAll( identifying ) );
		// A window is rebuilt as a RootElement so it keeps its screen id and title, which the cast
		// in the public applyChanges relies on.
		if ( element instanceof RootElement ) {
			final RootElement root = (RootElement) element;
			return new RootElement( changedIdentifying, attributes, contained, root.getScreenshot(), root.getScreenId(),
					root.getTitle() );
		}
		return new Element( changedIdentifying, attributes, contained, element.getScreenshot() );
	}

	@Override
	public boolean equals( final Object other ) {
		return other instanceof SutState && rootElements.equals( ((SutState) other).rootElements );
	}

	@Override
	public int hashCode() {
		return rootElements.hashCode();
	}
}
