/*
 * Runs AbstractButtonListenerInstrumentation on the real AbstractButton class bytes read from the
 * running JDK. Passed those bytes under the name of JButton, it returns null, which a
 * ClassFileTransformer uses to mean no change. Passed them as AbstractButton, the rewritten class
 * gains a field named retestListener, and fireActionPerformed reads that field as its instruction
 * at index 1. The ASM Analyzer then checks the rewritten method.
 */
package de.dalrarix.swing.javaagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.AbstractButton;

import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.analysis.Analyzer;
import org.objectweb.asm.tree.analysis.BasicInterpreter;

public class AbstractButtonListenerInstrumentationTest {

	@Test
	public void only_abstract_button_gets_the_listener_field_read_first_when_firing() throws Exception {
		final byte[] bytes = AbstractButton.class.getResourceAsStream( "AbstractButton.class" ).readAllBytes();
		final AbstractButtonListenerInstrumentation instrumentation = new AbstractButtonListenerInstrumentation();
		assertNull( instrumentation.transform( null, "javax/swing/JButton", null, null, bytes ) );

		final ClassNode button = new ClassNode();
		new ClassReader( instrumentation.transform( null, "javax/swing/AbstractButton", null, null, bytes ) ).accept( button, 0 );
		assertTrue( button.fields.stream().anyMatch( field -> field.name.equals( "retestListener" ) ) );
		final MethodNode fire = button.methods.stream().filter( method -> method.name.equals( "fireActionPerformed" ) )
				.findFirst().get();
		final AbstractInsnNode second = fire.instructions.get( 1 );
		assertEquals( "javax/swing/AbstractButton.retestListener",
				((FieldInsnNode) second).owner + "." + ((FieldInsnNode) second).name );
		// Analyzer throws if the rewritten method leaves the operand stack or locals inconsistent.
		new Analyzer<>( new BasicInterpreter() ).analyze( button.name, fire );
	}
}
