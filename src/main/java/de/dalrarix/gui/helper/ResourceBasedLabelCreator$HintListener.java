package de.dalrarix.gui.helper;

import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Shows its hint label only while the watched document is empty.
 */
class ResourceBasedLabelCreator$HintListener implements DocumentListener {

	private final JLabel label;

	ResourceBasedLabelCreator$HintListener(final JLabel label) {
		this.label = label;
	}

	@Override
	public void insertUpdate(final DocumentEvent e) {
		// Every kind of document change reapplies the same rule.
		label.setVisible(e.getDocument().getLength() <= 0);
	}

	@Override
	public void removeUpdate(final DocumentEvent e) {
		label.setVisible(e.getDocument().getLength() <= 0);
	}

	@Override
	public void changedUpdate(final DocumentEvent e) {
		label.setVisible(e.getDocument().getLength() <= 0);
	}
}
