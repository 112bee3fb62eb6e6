// Stand-in for JGoodies' commercial AbstractWizardPageModel (not served), written from this project's callers.
package com.jgoodies.jsdl.core.pane.wizard;

import com.jgoodies.common.bean.Bean;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

/**
 * The state of one wizard page: its buttons, what they may do, and the page that "Next" leads to.
 */
public abstract class AbstractWizardPageModel extends Bean {

	private static final long serialVersionUID = 1L;

	public enum WizardButton {
		BACK, NEXT, CANCEL, FINISH
	}

	private final Set<WizardButton> buttons = EnumSet.noneOf( WizardButton.class );
	private WizardPage nextPage;
	private boolean finishEnabled = true;
	private boolean cancelEnabled = true;
	private String finishText = "Finish";

	protected AbstractWizardPageModel( final DefaultWizardModel wizardModel, final WizardButton... buttons ) {
		this.buttons.addAll( Arrays.asList( buttons ) );
	}

	public Set<WizardButton> getButtons() {
		return buttons;
	}

	public WizardPage getNextPage() {
		return nextPage;
	}

	public void setNextPage( final WizardPage nextPage ) {
		final WizardPage old = this.nextPage;
		this.nextPage = nextPage;
		firePropertyChange( "nextPage", old, nextPage );
	}

	public boolean isFinishEnabled() {
		return finishEnabled;
	}

	public void setFinishEnabled( final boolean enabled ) {
		final boolean old = finishEnabled;
		finishEnabled = enabled;
		firePropertyChange( "finishEnabled", old, enabled );
	}

	public boolean isCancelEnabled() {
		return cancelEnabled;
	}

	public void setCancelEnabled( final boolean enabled ) {
		final boolean old = cancelEnabled;
		cancelEnabled = enabled;
		firePropertyChange( "cancelEnabled", old, enabled );
	}

	public String getFinishText() {
		return finishText;
	}

	public void setFinishText( final String text ) {
		final String old = finishText;
		finishText = text;
		firePropertyChange( "finishText", old, text );
	}
}
