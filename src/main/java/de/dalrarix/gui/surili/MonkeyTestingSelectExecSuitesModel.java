/*
 * Wizard page model that lists the executable suites and hands out the wizard model's list of
 * selected suites, which the page's view binds its selection to.
 */
package de.dalrarix.gui.surili;

import com.jgoodies.common.collect.ArrayListModel;
import com.jgoodies.jsdl.core.pane.wizard.DefaultWizardPageModel;

import de.dalrarix.file.ExecutableSuiteFileUtils;
import de.dalrarix.util.FileUtil;

import java.io.File;
import java.util.List;

/**
 * First wizard page: which executable suites the state graph is built from.
 */
public class MonkeyTestingSelectExecSuitesModel extends DefaultWizardPageModel {

	private static final long serialVersionUID = 1L;

	private final MonkeyTestingWizardModel wizardModel;

	public MonkeyTestingSelectExecSuitesModel( final MonkeyTestingWizardModel wizardModel,
			final WizardButton... buttons ) {
		super( wizardModel, buttons );
		this.wizardModel = wizardModel;
	}

	public List<File> getExecSuites() {
		// Keeps names that end in the executable-suite extension; String.endsWith matches
		// case-sensitively, so other spellings of the extension are left out.
		return FileUtil.listFiles( ExecutableSuiteFileUtils.getExecutableSuiteFolder(),
				( folder, name ) -> name.endsWith( ExecutableSuiteFileUtils.EXECUTABLE_SUITE_EXTENSION ) );
	}

	public ArrayListModel<File> getSelectedExecSuites() {
		return wizardModel.getSelectedExecSuites();
	}
}
