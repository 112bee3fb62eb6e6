// Stand-in for the page type of JGoodies' commercial wizard (not served): a view with its page model.
package com.jgoodies.jsdl.core.pane.wizard;

import javax.swing.JComponent;

public abstract class WizardPage {

	private final AbstractWizardPageModel pageModel;

	protected WizardPage( final AbstractWizardPageModel pageModel ) {
		this.pageModel = pageModel;
	}

	public AbstractWizardPageModel getPageModel() {
		return pageModel;
	}

	/**
	 * The page's content; built once, when the page is added to a WizardPane.
	 */
	protected abstract JComponent buildContent();
}
