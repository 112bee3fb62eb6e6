/*
 * Builds the wizard page that edits the generation settings. For each name in PROPERTIES it adds a
 * label from the resource map and an editor bound to that SuriliConfig property through a
 * BeanAdapter. The kind of editor is chosen from the property's current value, and edits are
 * written straight into the wizard's config.
 */
package de.dalrarix.gui.surili;

import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.builder.FormBuilder;
import com.jgoodies.forms.factories.Paddings;
import com.jgoodies.jsdl.core.pane.wizard.WizardPage;

import de.dalrarix.SuriliConfig;
import de.dalrarix.gui.ReTestResourceManager;

import javax.swing.JComponent;

/**
 * Edits the SuriliConfig's settings, each in a field labelled "MonkeyTestingConfigView.&lt;property&gt;".
 */
public class MonkeyTestingConfigView extends WizardPage {

	/**
	 * The order here is the row order of the form; each name must be a bean property of
	 * SuriliConfig and is also the suffix of its label key.
	 */
	private static final String[] PROPERTIES = { "generationsLimit", "globalTimeLimitInMinutes", "testTimeout",
			"actionsBudget", "actionsPerTest", "testsPerSuite", "suitesPerGeneration", "targetCoverage",
			"targetPackage", "adaptSuiteLength" };

	private final MonkeyTestingConfigModel model;

	public MonkeyTestingConfigView( final MonkeyTestingConfigModel model ) {
		super( model );
		this.model = model;
	}

	@Override
	protected JComponent buildContent() {
		// The true argument makes the adapter observe the config's property changes, so the fields
		// follow changes made elsewhere.
		final BeanAdapter<SuriliConfig> adapter = new BeanAdapter<>( model.getConfig(), true );
		// One "p" row per property with 3dlu gaps between them: 10 properties give "p" followed by
		// 9 times ", 3dlu, p", which is 19 rows.
		final FormBuilder form = FormBuilder.create().columns( "right:pref, 4dlu, 80dlu" )
				.rows( "p" + ", 3dlu, p".repeat( PROPERTIES.length - 1 ) ).padding( Paddings.DIALOG ).opaque( false );
		for ( int i = 0; i < PROPERTIES.length; i++ ) {
			final ValueModel value = adapter.getValueModel( PROPERTIES[i] );
			final String label = ReTestResourceManager.getResourceMap().getString( "MonkeyTestingConfigView." + PROPERTIES[i] );
			// Property i goes to row 2i+1, which skips the gap rows; for example "testTimeout", at
			// index 2, lands in row 5.
			form.addLabel( label ).xy( 1, 2 * i + 1 );
			// An Integer value gets an integer field and a Boolean a checkbox with no text; any
			// other value, null included, gets a text field.
			form.add( value.getValue() instanceof Integer ? BasicComponentFactory.createIntegerField( value )
					: value.getValue() instanceof Boolean ? BasicComponentFactory.createCheckBox( value, "" )
							: BasicComponentFactory.createTextField( value ) ).xy( 3, 2 * i + 1 );
		}
		return form.build();
	}
}
