package de.dalrarix.gui.helper;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Opens a modeless, scrollable 800x600 dialog with the panel's image at full size on mouse
 * release.
 */
class ImagePanel$ScreenshotPopupListener extends MouseAdapter {

	final ImagePanel panel;

	ImagePanel$ScreenshotPopupListener(final ImagePanel imagePanel) {
		panel = imagePanel;
	}

	@Override
	public void mouseReleased(final MouseEvent event) {
		final BufferedImage image = panel.getBufferedImage();
		// Nothing is shown while the panel has no image.
		if (image == null) {
			return;
		}
		final JLabel label = new JLabel(new ImageIcon(image));
		final JScrollPane scrollPane = new JScrollPane(label);
		scrollPane.setPreferredSize(new Dimension(800, 600));
		final JDialog dialog = new JDialog(JOptionPane.getRootFrame(), "Screenshot", Dialog.ModalityType.MODELESS);
		dialog.setContentPane(scrollPane);
		// Packing and showing happen on the event dispatch thread, as Swing requires.
		SystemEDT.runInEdt(() -> {
			dialog.pack();
			dialog.setLocationRelativeTo(JOptionPane.getRootFrame());
			dialog.setVisible(true);
		});
	}
}
