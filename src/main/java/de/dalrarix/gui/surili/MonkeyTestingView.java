/*
 * Builds the run page: a 0-to-100 progress bar that follows the coverage value of
 * MonkeyTestingModel, and below it a scrolling list of the generation's messages.
 */
package de.dalrarix.gui.surili;

import com.jgoodies.forms.builder.FormBuilder;
import com.jgoodies.forms.factories.Paddings;
import com.jgoodies.jsdl.core.pane.wizard.DefaultWizardPageModel;
import com.jgoodies.jsdl.core.pane.wizard.WizardPage;

import de.dalrarix.gui.ReTestResourceManager;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

/**
 * The run page: the branch coverage reached and the messages of the generation.
 */
public class MonkeyTestingView extends WizardPage {

	private final MonkeyTestingModel model;

	public MonkeyTestingView( final DefaultWizardPageModel pageModel, final MonkeyTestingModel model ) {
		super( pageModel );
		this.model = model;
	}

	@Override
	protected JComponent buildContent() {
		final JProgressBar coverage = new JProgressBar( 0, 100 );
		coverage.setStringPainted( true );
		// Only changes move the bar, which starts at 0 like the coverage model; the cast relies on
		// the model setting Integer values.
		model.getCoverage().addValueChangeListener( event -> coverage.setValue( (Integer) event.getNewValue() ) );
		// The JList uses the ArrayListModel directly as its list model, so appended messages show
		// up without further wiring.
		return FormBuilder.create().columns( "fill:pref:grow" ).rows( "p, 3dlu, p, 7dlu, fill:100dlu:grow" )
				.padding( Paddings.DIALOG ).opaque( false )
				.addLabel( ReTestResourceManager.getResourceMap().getString( "MonkeyTestingView.coverage" ) ).xy( 1, 1 )
				.add( coverage ).xy( 1, 3 )
				.add( new JScrollPane( new JList<>( model.getMessages() ) ) )
				.xy( 1, 5 ).build();
	}
}
