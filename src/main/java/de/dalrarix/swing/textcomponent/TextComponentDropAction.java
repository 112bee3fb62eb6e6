/*
 * Records the drop of a drag onto a text component. It stores the target's resulting text and the
 * selection range that was left after the drop. On replay it writes the text into the Swing text
 * component on the event dispatch thread and restores the selection. The fields are final and
 * marked for JAXB, so they are written out with the action.
 */
package de.dalrarix.swing.textcomponent;

import de.dalrarix.swing.dnd.AbstractDragAction;
import de.dalrarix.swing.dnd.AbstractDropAction;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.TargetNotFoundException;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.image.Screenshot;
import de.dalrarix.ui.review.ActionChangeSet;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class TextComponentDropAction extends AbstractDropAction {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The selection start and end are caret offsets into resultText.
	 */
	@XmlElement
	final int selectionStart;
	
	@XmlElement
	final int selectionEnd;
	
	@XmlElement
	final String resultText;
	
	/**
	 * Final fields need values here; the zero and null defaults are only placeholders until
	 * unmarshalling fills the real values.
	 */
	protected TextComponentDropAction() {
		// Marshalling
		selectionStart = 0;
		selectionEnd = 0;
		resultText = null;
	}
	
	public TextComponentDropAction( final AbstractDragAction dragAction, final TextComponent targetElement,
			final Screenshot[] windowsScreenshots, final String resultText, final int selectionStart,
			final int selectionEnd ) {
		this(dragAction, targetElement.getElement(), windowsScreenshots, resultText, selectionStart, selectionEnd);
	}
	
	protected TextComponentDropAction( final AbstractDragAction dragAction, final Element targetElement,
			final Screenshot[] windowsScreenshots, final String resultText, final int selectionStart,
			final int selectionEnd ) {
		super(dragAction, targetElement, windowsScreenshots);
		this.resultText = resultText;
		this.selectionStart = selectionStart;
		this.selectionEnd = selectionEnd;
	}
	
	@Override
	public void execute( final Component<java.awt.Component> source, final Component<java.awt.Component> target )
			throws TargetNotFoundException {
		// Only a TextComponent target can take the drop; any other target goes to
		// throwTargetNotFoundForExecution.
		if ( target instanceof TextComponent ) {
			execute((TextComponent) target);
		} else {
			throwTargetNotFoundForExecution(target);
		}
	}
	
	private void execute( final TextComponent target ) {
		// invokeLater runs the change on the event dispatch thread and returns at once, so the
		// text is not yet updated when execute returns.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				final JTextComponent textComponent = (JTextComponent) target.getComponent();
				// The caret goes to 0 before the text is replaced, then to selectionStart, and
				// moveCaretPosition extends the selection. For example, start 2 and end 5 select
				// characters 2 through 4 of resultText. Offsets beyond the new text length make
				// JTextComponent throw IllegalArgumentException.
				textComponent.setCaretPosition(0);
				textComponent.setText(resultText);
				textComponent.setCaretPosition(selectionStart);
				textComponent.moveCaretPosition(selectionEnd);
			}
		});
	}
	
	@Override
	public Action applyChanges( final ActionChangeSet changeSuggestion ) {
		// changeSuggestion is not read; the copy carries the same source action, target,
		// screenshots, text and selection.
		return new TextComponentDropAction(getSourceAction(), getTargetElement(),
				getWindowsScreenshots(), resultText, selectionStart, selectionEnd);
	}
	
}
