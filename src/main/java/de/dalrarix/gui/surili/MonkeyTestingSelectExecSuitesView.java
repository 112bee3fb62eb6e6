/*
 * Builds the first wizard page. It shows a list of the executable suites, binds the list's
 * selection to the wizard's selected suites and wraps it in the titled part shared with the
 * component-list page.
 */
package de.dalrarix.gui.surili;

import com.jgoodies.common.collect.ArrayListModel;
import com.jgoodies.jsdl.core.pane.wizard.WizardPage;

import de.dalrarix.file.ExecutableSuiteFileUtils;
import de.dalrarix.gui.FileListCellRenderer;
import de.dalrarix.gui.bind.BindUtils;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.JList;

public class MonkeyTestingSelectExecSuitesView extends WizardPage {

	private final MonkeyTestingSelectExecSuitesModel model;

	public MonkeyTestingSelectExecSuitesView( final MonkeyTestingSelectExecSuitesModel model ) {
		super( model );
		this.model = model;
	}

	@Override
	protected JComponent buildContent() {
		// The list model is filled when the content is built; suites added to the folder later do
		// not appear until the content is built again.
		final JList<File> suites = new JList<>( new ArrayListModel<>( model.getExecSuites() ) );
		suites.setCellRenderer( new FileListCellRenderer( ExecutableSuiteFileUtils.getExecutableSuiteFolder() ) );
		BindUtils.bindSelection( suites, model.getSelectedExecSuites() );
		return MonkeyTestingListingComponentsView.page( "MonkeyTestingSelectExecSuitesView.title", suites );
	}
}
