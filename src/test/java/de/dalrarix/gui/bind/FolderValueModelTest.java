package de.dalrarix.gui.bind;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * A component bound to a folder model shows the name of the folder set.
 */
public class FolderValueModelTest {

	@Test
	public void a_bound_label_shows_the_name_of_the_folder_set() {
		final FolderValueModel model = new FolderValueModel();
		final JLabel label = new JLabel();
		BindUtils.bindProperty( label, "Text", model, String.class );

		// A File and a path String are both accepted, and the label shows the last name of the
		// path.
		model.setValue( new File( "suites", "login" ) );
		assertEquals( "login", label.getText() );
		model.setValue( "suites/order" );
		assertEquals( "order", label.getText() );
	}
}
