/*
 * Wizard page model for the generation settings. It keeps the wizard model so that the page's view
 * can reach the single SuriliConfig the wizard holds.
 */
package de.dalrarix.gui.surili;

import com.jgoodies.jsdl.core.pane.wizard.DefaultWizardPageModel;

import de.dalrarix.SuriliConfig;

/**
 * Third wizard page: the settings of the generation run.
 */
public class MonkeyTestingConfigModel extends DefaultWizardPageModel {

	private static final long serialVersionUID = 1L;

	private final MonkeyTestingWizardModel wizardModel;

	public MonkeyTestingConfigModel( final MonkeyTestingWizardModel wizardModel, final WizardButton... buttons ) {
		super( wizardModel, buttons );
		this.wizardModel = wizardModel;
	}

	/**
	 * Asks the wizard model on every call instead of storing the config in this page model.
	 */
	public SuriliConfig getConfig() {
		return wizardModel.getConfig();
	}
}
