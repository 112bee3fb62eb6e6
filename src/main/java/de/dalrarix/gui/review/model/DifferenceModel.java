/*
 * Base class for a details view's model. Each subclass supplies a DifferenceProvider that reads a
 * title, path, text, expected and actual pictures and editability from its node type. setNode asks
 * the provider for each of these and stores them in separate value models that the view binds to,
 * so one call refreshes every bound component. Subclasses also supply the tree table model through
 * getTreeTableModel.
 */
package de.dalrarix.gui.review.model;

import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;

import de.dalrarix.gui.review.tree.DifferenceTreeNode;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.jdesktop.swingx.treetable.TreeTableModel;

/**
 * Model of a details view: the selected node and, taken from it by the provider, the header, path,
 * content text, pictures and whether the node may be edited (accepted or ignored).
 */
public abstract class DifferenceModel<T extends DifferenceTreeNode, PATH, P extends DifferenceModel.Picture> {

	/**
	 * Marker interface only; it ties each picture type to this model's P parameter.
	 */
	public interface Picture {}

	public interface DifferenceProvider<T, PATH, P> {

		String getTitle( T node );

		PATH getPath( T node );

		/**
		 * Providers without body text or edit actions can keep these defaults: null text and not
		 * editable.
		 */
		default String getText( final T node ) {
			return null;
		}

		P getExpectedPicture( T node );

		P getActualPicture( T node );

		default boolean isEditable( final T node ) {
			return false;
		}
	}

	private final DifferenceProvider<T, PATH, P> provider;
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );
	private final ValueModel headerModel = new ValueHolder();
	private final ValueModel pathModel = new ValueHolder();
	private final ValueModel contentModel = new ValueHolder();
	private final ValueModel expectedModel = new ValueHolder();
	private final ValueModel actualModel = new ValueHolder();

	private T node;
	private boolean editable;

	protected DifferenceModel( final DifferenceProvider<T, PATH, P> provider ) {
		this.provider = provider;
	}

	/**
	 * The node goes to every provider method unchecked, and editable is fixed at this moment until
	 * the next setNode.
	 */
	public void setNode( final T node ) {
		this.node = node;
		editable = provider.isEditable( node );
		headerModel.setValue( provider.getTitle( node ) );
		pathModel.setValue( provider.getPath( node ) );
		contentModel.setValue( provider.getText( node ) );
		expectedModel.setValue( provider.getExpectedPicture( node ) );
		actualModel.setValue( provider.getActualPicture( node ) );
	}

	public T getNode() {
		return node;
	}

	public boolean hasNode() {
		return node != null;
	}

	public boolean isEditable() {
		return editable;
	}

	/**
	 * Check-box headers are offered exactly when the current node is editable.
	 */
	public boolean hasCheckBoxHeaders() {
		return editable;
	}

	public abstract TreeTableModel getTreeTableModel();

	public PropertyChangeSupport getPropertyChangeSupport() {
		return propertyChangeSupport;
	}

	public void registerListener( final PropertyChangeListener listener ) {
		propertyChangeSupport.addPropertyChangeListener( listener );
	}

	public ValueModel getHeaderModel() {
		return headerModel;
	}

	public ValueModel getPathModel() {
		return pathModel;
	}

	public ValueModel getContentModel() {
		return contentModel;
	}

	public ValueModel getExpectedModel() {
		return expectedModel;
	}

	public ValueModel getActualModel() {
		return actualModel;
	}
}
