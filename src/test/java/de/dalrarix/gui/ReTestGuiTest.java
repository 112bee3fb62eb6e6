package de.dalrarix.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.dalrarix.persistence.PersistenceFactory;
import de.dalrarix.report.ReplayResult;

import java.io.File;
import java.util.HashSet;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReTestGuiTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void main_frame_opens_and_shows_the_report_opened_at_start() throws Exception {
		final File report = folder.newFile( "test.report" );
		new PersistenceFactory( new HashSet<>() ).getPersistence().save( report.toURI(), new ReplayResult() );
		final MainModel model = MainModel.getInstance();

		SwingUtilities.invokeAndWait( () -> {
			new ReTestGui().buildMainFrame( model );
			model.getFileLoader().load( report.getPath() );
		} );

		final JFrame frame = (JFrame) JOptionPane.getRootFrame();
		try {
			assertTrue( frame.isShowing() );
			assertEquals( "review", frame.getTitle() );
			assertEquals( "Open report: " + report.toURI(), ( (JLabel) frame.getContentPane().getComponent( 0 ) ).getText() );
		} finally {
			SwingUtilities.invokeAndWait( frame::dispose );
			JOptionPane.setRootFrame( null );
		}
	}
}
