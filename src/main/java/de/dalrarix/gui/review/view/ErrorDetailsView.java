/*
 * Builds a panel for an action's replay error: the description as a title above a scrollable,
 * read-only stack trace.
 */
package de.dalrarix.gui.review.view;

import com.jgoodies.forms.builder.FormBuilder;
import com.jgoodies.forms.factories.Paddings;
import com.jgoodies.jsdl.component.JGComponentFactory;

import de.dalrarix.report.ActionReplayResult;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Shows the error an action threw on replay: its description and the stack trace.
 */
public class ErrorDetailsView {

	private final ActionReplayResult replayResult;

	public ErrorDetailsView( final ActionReplayResult replayResult ) {
		this.replayResult = replayResult;
	}

	public JComponent buildPanel() {
		// The replay result must carry a throwable wrapper. The stack trace row is at least 120dlu
		// high and grows with the panel.
		return FormBuilder.create().columns( "fill:pref:grow" ).rows( "p, 3dlu, fill:120dlu:grow" )
				.padding( Paddings.DIALOG ).addTitle( replayResult.getDescription() ).xy( 1, 1 )
				.add( new JScrollPane( JGComponentFactory.getCurrent()
						.createReadOnlyTextArea( replayResult.getThrowableWrapper().getStackTrace() ) ) )
				.xy( 1, 3 ).build();
	}
}
