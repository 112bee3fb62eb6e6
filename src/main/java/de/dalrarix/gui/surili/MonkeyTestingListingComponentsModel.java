package de.dalrarix.gui.surili;

import com.jgoodies.common.collect.ArrayListModel;
import com.jgoodies.jsdl.core.pane.wizard.DefaultWizardPageModel;

import de.dalrarix.configuration.Configuration;
import de.dalrarix.elementcollection.ComponentCollectionFileUtils;
import de.dalrarix.util.FileUtil;

import java.io.File;
import java.util.List;

/**
 * Second wizard page: the component lists (*.components of the workspace) that leave components out of the
 * generated tests or keep the tests to them.
 */
public class MonkeyTestingListingComponentsModel extends DefaultWizardPageModel {

	private static final long serialVersionUID = 1L;

	private final MonkeyTestingWizardModel wizardModel;

	public MonkeyTestingListingComponentsModel( final MonkeyTestingWizardModel wizardModel,
			final WizardButton... buttons ) {
		super( wizardModel, buttons );
		this.wizardModel = wizardModel;
	}

	public List<File> getComponentFiles() {
		// Listed anew on each call, so every list built from it shows the workspace as it is at
		// that moment.
		return FileUtil.listFiles( Configuration.getRetestWorkspace(), ComponentCollectionFileUtils.COMPONENTS_FILTER );
	}

	public ArrayListModel<File> getSelectedBlacklistedComponents() {
		// Both selections are kept by the wizard model, not by this page.
		return wizardModel.getSelectedBlacklistedComponents();
	}

	public ArrayListModel<File> getSelectedWhitelistedComponents() {
		return wizardModel.getSelectedWhitelistedComponents();
	}
}
