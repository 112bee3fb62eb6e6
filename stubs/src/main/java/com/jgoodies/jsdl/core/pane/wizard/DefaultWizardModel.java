// Stand-in for JGoodies' commercial DefaultWizardModel (not served), written from this project's callers.
package com.jgoodies.jsdl.core.pane.wizard;

import com.jgoodies.common.bean.Bean;

import java.util.EventObject;

/**
 * The wizard as a whole: the page shown now and what Finish and Cancel do.
 */
public class DefaultWizardModel extends Bean {

	private static final long serialVersionUID = 1L;

	private transient WizardPage wizardPage;

	public WizardPage getWizardPage() {
		return wizardPage;
	}

	void setWizardPage( final WizardPage wizardPage ) {
		this.wizardPage = wizardPage;
	}

	/**
	 * Called when Finish is pressed; does nothing unless overridden.
	 */
	public void onFinishPerformed( final EventObject event ) {}

	/**
	 * Called when Cancel is pressed; does nothing unless overridden.
	 */
	public void onCancelPerformed( final EventObject event ) {}
}
