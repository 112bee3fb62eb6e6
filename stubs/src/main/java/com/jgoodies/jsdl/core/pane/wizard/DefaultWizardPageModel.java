// Stand-in for JGoodies' commercial DefaultWizardPageModel (not served), written from this project's callers.
package com.jgoodies.jsdl.core.pane.wizard;

public class DefaultWizardPageModel extends AbstractWizardPageModel {

	private static final long serialVersionUID = 1L;

	public DefaultWizardPageModel( final DefaultWizardModel wizardModel, final WizardButton... buttons ) {
		super( wizardModel, buttons );
	}
}
