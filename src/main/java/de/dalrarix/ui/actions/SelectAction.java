/*
 * Selects the first entry of a Swing combo box or list whose String.valueOf text equals the stored
 * visibleText parameter. If no entry matches, or the component is neither kind, it reports that
 * the target was not found.
 */
package de.dalrarix.ui.actions;

import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.StringAttribute;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListModel;

/**
 * Selects the entry with the given visible text in a combo box or list.
 */
public class SelectAction extends ParameterizedAction {

	private static final long serialVersionUID = 1L;

	private static final String VISIBLE_TEXT_PARAM = "visibleText";

	/**
	 * ParameterizedActionConverter.rebuild calls this by reflection, so it must stay public with
	 * exactly this signature.
	 */
	public SelectAction( final ParameterizedAction action ) {
		super( action );
	}

	public SelectAction( final Element element, final String visibleText ) {
		super( element, null, SelectAction.class, "Select '" + visibleText + "' in " + element,
				new ActionParameter( VISIBLE_TEXT_PARAM, visibleText, StringAttribute.parameterTypeString ) );
	}

	@Override
	public void execute( final Component<?> component ) throws TargetNotFoundException {
		final Object visibleText = getParameterValue( VISIBLE_TEXT_PARAM );
		final Object awt = component.getComponent();
		if ( awt instanceof JComboBox ) {
			final JComboBox<?> comboBox = (JComboBox<?>) awt;
			for ( int i = 0; i < comboBox.getItemCount(); i++ ) {
				// String.valueOf turns a null item into "null", so a null item never throws here.
				// When entries repeat, the lowest index wins.
				if ( visibleText.equals( String.valueOf( comboBox.getItemAt( i ) ) ) ) {
					comboBox.setSelectedIndex( i );
					return;
				}
			}
		} else if ( awt instanceof JList ) {
			final ListModel<?> model = ((JList<?>) awt).getModel();
			for ( int i = 0; i < model.getSize(); i++ ) {
				if ( visibleText.equals( String.valueOf( model.getElementAt( i ) ) ) ) {
					((JList<?>) awt).setSelectedIndex( i );
					return;
				}
			}
		}
		// Reached when no entry matched or the component is neither a JComboBox nor a JList.
		throwTargetNotFoundForExecution( component );
	}
}
