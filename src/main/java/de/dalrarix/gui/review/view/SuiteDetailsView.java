/*
 * Lays out a suite summary as a dialog-padded two-column form: a title row from the suite name,
 * then five pairs of a label and a read-only integer field. The constructor first creates the
 * fields and then binds each one to its count holder in SuiteDetailsModel, so the fields follow
 * later model updates. The title, by contrast, is read once when getPanel builds the form.
 */
package de.dalrarix.gui.review.view;

import com.jgoodies.application.ResourceMap;
import com.jgoodies.binding.binder.Binders;
import com.jgoodies.binding.binder.ObjectBinder;
import com.jgoodies.forms.builder.FormBuilder;
import com.jgoodies.forms.factories.Paddings;
import com.jgoodies.jsdl.component.JGComponentFactory;

import de.dalrarix.gui.ReTestResourceManager;
import de.dalrarix.gui.review.model.SuiteDetailsModel;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

/**
 * Read-only summary form for a suite. Fields are created and bound in the constructor, before
 * getPanel().
 */
public class SuiteDetailsView {

	/**
	 * Label texts for the form are looked up in this shared resource map under SuiteDetailsView
	 * keys.
	 */
	private static final ResourceMap resources = ReTestResourceManager.getResourceMap();

	private final SuiteDetailsModel model;

	/**
	 * These fields are set only in createFields, which is why they are not final.
	 */
	private JFormattedTextField numberOfTestsField;
	private JFormattedTextField numberOfTestsWithChangesField;
	private JFormattedTextField numberOfActionsField;
	private JFormattedTextField checkedUiElementsField;
	private JFormattedTextField differencesField;

	public SuiteDetailsView( final SuiteDetailsModel model ) {
		this.model = model;
		createFields();
		// Binding must come after createFields, since bindModel hands these fields to the binder
		// and would pass nulls otherwise.
		bindModel();

	}

	private void createFields() {
		final JGComponentFactory factory = JGComponentFactory.getCurrent();

		numberOfTestsField = factory.createReadOnlyIntegerField();
		numberOfTestsWithChangesField = factory.createReadOnlyIntegerField();
		numberOfActionsField = factory.createReadOnlyIntegerField();
		checkedUiElementsField = factory.createReadOnlyIntegerField();
		differencesField = factory.createReadOnlyIntegerField();
	}

	private void bindModel() {
		final ObjectBinder binder = Binders.binder();
		binder.bind( model.getNumberOfTests() ).to( numberOfTestsField );
		binder.bind( model.getNumberOfTestsWithChanges() ).to( numberOfTestsWithChangesField );
		binder.bind( model.getNumberOfActions() ).to( numberOfActionsField );
		binder.bind( model.getCheckedUiElementsCount() ).to( checkedUiElementsField );
		binder.bind( model.getDifferencesCount() ).to( differencesField );
	}

	public JComponent getPanel() {
		// Rows alternate content and 3dlu gaps, so content sits in odd rows 1 to 11. The title
		// spans columns 1 to 3 in row 1, and each label and field pair uses columns 1 and 3 of
		// rows 3, 5, 7, 9 and 11.
		return FormBuilder.create()
				.columns( "fill:150dlu:grow, 3dlu, fill:250dlu:grow" )
				.rows( "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p" )
				.padding( Paddings.DIALOG )
				.addTitle( (String) model.getSuiteName().getValue() ).xyw( 1, 1, 3 )
				.addLabel( resources.getString( "SuiteDetailsView.numberOfTests" ) ).xy( 1, 3 )
				.add( numberOfTestsField ).xy( 3, 3 )
				.addLabel( resources.getString( "SuiteDetailsView.numberOfTestsWithChanges" ) ).xy( 1, 5 )
				.add( numberOfTestsWithChangesField ).xy( 3, 5 )
				.addLabel( resources.getString( "SuiteDetailsView.numberOfActions" ) ).xy( 1, 7 )
				.add( numberOfActionsField ).xy( 3, 7 )
				.addLabel( resources.getString( "SuiteDetailsView.checkedUiElementsCount" ) ).xy( 1, 9 )
				.add( checkedUiElementsField ).xy( 3, 9 )
				.addLabel( resources.getString( "SuiteDetailsView.differencesCount" ) ).xy( 1, 11 )
				.add( differencesField ).xy( 3, 11 )
				.build();
	}

	public SuiteDetailsModel getModel() {
		return model;
	}

}
