/*
 * Checks that a registry lookup walks up the superclass chain to the nearest registered type:
 * JCheckBox extends JToggleButton, which extends AbstractButton. Types can be registered by class
 * or by name, and looked up by instance or class.
 */
package de.dalrarix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JToggleButton;
import javax.swing.JLabel;

import org.junit.Test;

public class ClassRegistryTest {

	@Test
	public void lookup_takes_the_nearest_registered_superclass() {
		final ClassRegistry<String> registry = new ClassRegistry<>();
		registry.register( JToggleButton.class, "ToggleButton" );
		registry.register( "javax.swing.AbstractButton", "Button" );
		assertEquals( "ToggleButton", registry.get( new JCheckBox() ) );
		assertEquals( "Button", registry.get( JButton.class ) );
		assertNull( registry.get( JLabel.class ) );
	}
}
