// Stand-in for JGoodies' commercial WizardPane (not served): pages in a CardLayout over Back/Next/Finish/Cancel.
package com.jgoodies.jsdl.core.pane.wizard;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.factories.Paddings;
import com.jgoodies.jsdl.core.pane.wizard.AbstractWizardPageModel.WizardButton;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.beans.PropertyChangeListener;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Shows the first added page first; Next goes to the page model's next page, Back to the page before.
 */
public class WizardPane extends JPanel {

	private static final long serialVersionUID = 1L;

	private final transient DefaultWizardModel model;
	private final transient List<WizardPage> pages = new ArrayList<>();
	private final transient Deque<WizardPage> history = new ArrayDeque<>();
	private final CardLayout cards = new CardLayout();
	private final JPanel pagePanel = new JPanel( cards );
	private final JButton back = new JButton( "< Back" );
	private final JButton next = new JButton( "Next >" );
	private final JButton finish = new JButton();
	private final JButton cancel = new JButton( "Cancel" );
	private final transient PropertyChangeListener updater = event -> SwingUtilities.invokeLater( this::updateButtons );

	public WizardPane( final DefaultWizardModel model ) {
		super( new BorderLayout() );
		this.model = model;
		pagePanel.setOpaque( false );
		add( pagePanel, BorderLayout.CENTER );
		final JPanel buttonBar = ButtonBarBuilder.create().addGlue().addButton( back, next ).addUnrelatedGap()
				.addButton( finish, cancel ).padding( Paddings.DIALOG ).build();
		buttonBar.setOpaque( false );
		add( buttonBar, BorderLayout.SOUTH );
		back.addActionListener( event -> show( history.pop(), false ) );
		next.addActionListener( event -> show( model.getWizardPage().getPageModel().getNextPage(), true ) );
		finish.addActionListener( model::onFinishPerformed );
		cancel.addActionListener( model::onCancelPerformed );
	}

	public void addPage( final WizardPage page ) {
		pagePanel.add( page.buildContent(), String.valueOf( pages.size() ) );
		pages.add( page );
		if ( model.getWizardPage() == null ) {
			show( page, false );
		}
	}

	private void show( final WizardPage page, final boolean forward ) {
		final WizardPage current = model.getWizardPage();
		if ( current != null ) {
			current.getPageModel().removePropertyChangeListener( updater );
			if ( forward ) {
				history.push( current );
			}
		}
		model.setWizardPage( page );
		page.getPageModel().addPropertyChangeListener( updater );
		cards.show( pagePanel, String.valueOf( pages.indexOf( page ) ) );
		updateButtons();
	}

	private void updateButtons() {
		final AbstractWizardPageModel pageModel = model.getWizardPage().getPageModel();
		back.setVisible( pageModel.getButtons().contains( WizardButton.BACK ) );
		back.setEnabled( !history.isEmpty() );
		next.setVisible( pageModel.getButtons().contains( WizardButton.NEXT ) );
		next.setEnabled( pageModel.getNextPage() != null );
		finish.setVisible( pageModel.getButtons().contains( WizardButton.FINISH ) );
		finish.setEnabled( pageModel.isFinishEnabled() );
		finish.setText( pageModel.getFinishText() );
		cancel.setVisible( pageModel.getButtons().contains( WizardButton.CANCEL ) );
		cancel.setEnabled( pageModel.isCancelEnabled() );
	}
}
