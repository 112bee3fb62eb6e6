/*
 * Lays out one test's summary as a dialog-padded form. It shows a title from the test name and
 * three pairs of a label and a read-only integer field for actions, checked elements and
 * differences. The fields are bound to TestDetailsModel holders so they track setTreeNode calls,
 * while the title text is read once when getPanel runs.
 */
package de.dalrarix.gui.review.view;

import com.jgoodies.application.ResourceMap;
import com.jgoodies.binding.binder.Binders;
import com.jgoodies.binding.binder.ObjectBinder;
import com.jgoodies.forms.builder.FormBuilder;
import com.jgoodies.forms.factories.Paddings;
import com.jgoodies.jsdl.component.JGComponentFactory;

import de.dalrarix.gui.ReTestResourceManager;
import de.dalrarix.gui.review.model.TestDetailsModel;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

/**
 * Read-only summary form for one test. Fields are created and bound in the constructor, so they
 * exist when getPanel() runs.
 */
public class TestDetailsView {

	/**
	 * Labels come from this shared resource map under TestDetailsView keys.
	 */
	private static final ResourceMap resources = ReTestResourceManager.getResourceMap();

	private final TestDetailsModel model;

	private JFormattedTextField numberOfActionsField;
	private JFormattedTextField checkedUiElementsField;
	private JFormattedTextField differencesField;

	public TestDetailsView( final TestDetailsModel model ) {
		this.model = model;
		createFields();
		// bindModel depends on createFields having run; swapping them would pass null fields to
		// the binder.
		bindModel();

	}

	private void createFields() {
		final JGComponentFactory factory = JGComponentFactory.getCurrent();

		numberOfActionsField = factory.createReadOnlyIntegerField();
		checkedUiElementsField = factory.createReadOnlyIntegerField();
		differencesField = factory.createReadOnlyIntegerField();
	}

	private void bindModel() {
		final ObjectBinder binder = Binders.binder();
		binder.bind( model.getNumberOfActions() ).to( numberOfActionsField );
		binder.bind( model.getCheckedUiElementsCount() ).to( checkedUiElementsField );
		binder.bind( model.getDifferencesCount() ).to( differencesField );
	}

	public JComponent getPanel() {
		// Content rows are 1, 3, 5 and 7 with 3dlu gap rows between. Row 1 holds the title across
		// all three columns, and the others a label in column 1 and a field in column 3. If this
		// runs before setTreeNode, the title shows the placeholder and keeps it in that panel.
		return FormBuilder.create()
				.columns( "fill:150dlu:grow, 3dlu, fill:250dlu:grow" )
				.rows( "p, 3dlu, p, 3dlu, p, 3dlu, p" )
				.padding( Paddings.DIALOG )
				.addTitle( (String) model.getTestName().getValue() ).xyw( 1, 1, 3 )
				.addLabel( resources.getString( "TestDetailsView.numberOfActions" ) ).xy( 1, 3 )
				.add( numberOfActionsField ).xy( 3, 3 )
				.addLabel( resources.getString( "TestDetailsView.checkedUiElementsCount" ) ).xy( 1, 5 )
				.add( checkedUiElementsField ).xy( 3, 5 )
				.addLabel( resources.getString( "TestDetailsView.differencesCount" ) ).xy( 1, 7 )
				.add( differencesField ).xy( 3, 7 )
				.build();
	}

	public TestDetailsModel getModel() {
		return model;
	}

}
