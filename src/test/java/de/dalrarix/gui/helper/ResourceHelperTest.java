/*
 * Checks how resource keys behave. For a missing key, the resource map throws a
 * MissingResourceException naming the key, while the helper returns null or the given default. A
 * menu item is built from a key, and a child helper falls back to its parent, formats arguments
 * and gives a placeholder for a missing image.
 */
package de.dalrarix.gui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import de.dalrarix.gui.ReTestResourceManager;

import java.util.MissingResourceException;

import javax.swing.Icon;
import javax.swing.JMenuItem;

import org.junit.Test;

public class ResourceHelperTest {

	/**
	 * The shared helper from the resource manager; the second test uses it as the parent of a
	 * child helper.
	 */
	private final ResourceHelper resources = ReTestResourceManager.getResourceHelper();

	@Test
	public void missing_key_throws_from_the_map_and_gives_null_from_the_helper() {
		try {
			ReTestResourceManager.getResourceMap().getString( "No.such.key" );
			fail( "MissingResourceException expected" );
		} catch ( final MissingResourceException e ) {
			assertEquals( "No.such.key", e.getKey() );
		}
		assertNull( resources.getText( "No.such.key" ) );
		// The three parts form a missing key, so the first argument comes back as the result.
		assertEquals( "default", resources.getTextOrDefault( "default", "No", "such", "key" ) );

		// The menu item has a text resource but neither an icon nor a shortcut.
		final JMenuItem item = ResourceBasedButtonCreator.createMenuItem( "PathView.Breadcrumb.Popup" );
		assertEquals( "Copy path", item.getText() );
		assertNull( item.getIcon() );
		assertNull( item.getAccelerator() );
	}

	@Test
	public void child_map_falls_back_to_parent_formats_arguments_and_shows_placeholder_for_missing_image() {
		// The child names a bundle that does not exist, so the lookups below are expected to come
		// from the parent helper.
		final ResourceHelper child = new ResourceHelper( resources, "de.dalrarix.gui.resources.NoSuchBundle" );
		assertEquals( "Error", child.getText( "ErrorDialog.title" ) );
		assertEquals( "No golden master was found at a/b.",
				ReTestResourceManager.getResourceMap().getString( "NoGoldenMasterFoundDialog.message", "a/b" ) );
		final Icon placeholder = child.getIcon( "ConfirmExportDialog.Status.valid.icon" );
		// A missing image is expected to give a placeholder icon 16 pixels wide rather than null.
		assertEquals( 16, placeholder.getIconWidth() );
	}
}
