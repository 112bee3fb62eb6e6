/*
 * Rewrites the bytecode of a Swing button class so that its action-firing method first passes an
 * ActionEvent to an extra listener held in a public field added to the class. ASM parses the class
 * into a tree, inserts a block at the start of each method whose name matches, appends the field
 * and writes the tree back out. The block does nothing while the field is null; otherwise it
 * builds a new event with the button as source and the original event's time and modifiers.
 */
package de.dalrarix.swing.javaagent;

import java.awt.event.ActionEvent;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LocalVariableNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbstractButtonListenerInstrumentation extends Transformer {

	private static final Logger logger = LoggerFactory.getLogger( AbstractButtonListenerInstrumentation.class );

	/**
	 * Name of the added field, which the inserted code reads through GETFIELD; the field has no
	 * initial value, so it is null until assigned.
	 */
	public static final String LISTENER_FIELDNAME = "retestListener";

	public static final String TARGET_CLASS = "javax.swing.AbstractButton";
	public static final String TARGET_CLASS_WITH_SLASHES = "javax/swing/AbstractButton";
	public static final String TARGET_METHOD = "fireActionPerformed";

	public AbstractButtonListenerInstrumentation() {
		this( TARGET_CLASS, TARGET_METHOD );
	}

	public AbstractButtonListenerInstrumentation( final String targetClass, final String targetMethod ) {
		super( targetClass, targetMethod );
	}

	@Override
	public byte[] transformClass( final String className, final byte[] bytes ) {
		logger.info( "Transforming class {}", className );

		try {
			final ClassNode cn = new ClassNode( Opcodes.ASM5 );

			final ClassReader cr = new ClassReader( bytes );
			cr.accept( cn, 0 );
			@SuppressWarnings( "unchecked" )
			final List<MethodNode> methods = cn.methods;
			for ( final MethodNode mn : methods ) {
				// Methods are matched by name only, so every overload with that name is passed to
				// transformMethod.
				if ( !mn.name.equals( methodName ) ) {
					continue;
				}

				transformMethod( cn.name, mn );
			}
			// Add field to hold retestListener
			cn.fields.add( new FieldNode( Opcodes.ASM5, Opcodes.ACC_PUBLIC, LISTENER_FIELDNAME, "Ljava/awt/event/ActionListener;", null, null ) );

			// Flags of 0 turn off ASM's computation of frames and maximum stack size, which is why
			// transformMethod sets maxStack itself.
			final ClassWriter cw = new CustomClassWriter( 0, cn.name, cn.superName );
			cn.accept( cw );
			return cw.toByteArray();
		} catch ( final RuntimeException rex ) {
			logger.error( "Got exception transforming class {}.", className, rex );
			// On a runtime failure, the class name and the exception are logged and null is
			// returned instead of bytes.
			return null;
		}
	}

	private void transformMethod( final String className, final MethodNode method ) {
		if ( !shouldTransformMethod( className, method ) ) {
			return;
		}

		logger.debug( "Transforming method '{}#{}' with params {}.", className, method.name, method.parameters );

		final InsnList insn = createCallToListener();
		final LabelNode l0 = new LabelNode();
		final LabelNode l1 = new LabelNode();
		insn.add( l0 );
		insn.add( l1 );

		// insert places the block before the method's first instruction, so the listener is called
		// before the original body runs.
		method.instructions.insert( insn );

		// Slot 0 is the button and slot 1 the incoming event; slot 2 is named here as the local
		// holding the chosen action command.
		method.localVariables.add( new LocalVariableNode( "retestActionCommand", "Ljava/lang/String;", null, l0, l1, 2 ) );

		// Worked peak: listener, new event, its duplicate, button, event id, command, the two-slot
		// long from getWhen and the event loaded for getModifiers give 1+1+1+1+1+1+2+1 = 9 slots.
		method.maxStack = 9;
	}

	private InsnList createCallToListener() {
		final InsnList instructions = new InsnList();
		final LabelNode label = new LabelNode();

		// Check if listener is null
		instructions.add( new VarInsnNode( Opcodes.ALOAD, 0 ) );
		instructions.add( new FieldInsnNode( Opcodes.GETFIELD, className, LISTENER_FIELDNAME, "Ljava/awt/event/ActionListener;" ) );
		// While no listener is set, control jumps straight to the label at the end of the block.
		instructions.add( new JumpInsnNode( Opcodes.IFNULL, label ) );

		// Use the event's action command, or the button's own if the event has none
		instructions.add( new VarInsnNode( Opcodes.ALOAD, 1 ) );
		instructions.add( new MethodInsnNode( Opcodes.INVOKEVIRTUAL, "java/awt/event/ActionEvent", "getActionCommand", "()Ljava/lang/String;", false ) );
		instructions.add( new VarInsnNode( Opcodes.ASTORE, 2 ) );
		instructions.add( new VarInsnNode( Opcodes.ALOAD, 2 ) );
		final LabelNode l1 = new LabelNode();
		// Example: for an event created with a null command, control falls through and the
		// button's own getActionCommand result is stored in slot 2 instead.
		instructions.add( new JumpInsnNode( Opcodes.IFNONNULL, l1 ) );
		instructions.add( new VarInsnNode( Opcodes.ALOAD, 0 ) );
		instructions.add( new MethodInsnNode( Opcodes.INVOKEVIRTUAL, className, "getActionCommand", "()Ljava/lang/String;", false ) );
		instructions.add( new VarInsnNode( Opcodes.ASTORE, 2 ) );
		instructions.add( l1 );

		instructions.add( new VarInsnNode( Opcodes.ALOAD, 0 ) );
		instructions.add( new FieldInsnNode( Opcodes.GETFIELD, className, LISTENER_FIELDNAME, "Ljava/awt/event/ActionListener;" ) );

		// Create the ActionEvent instance using the button as the source
		instructions.add( new TypeInsnNode( Opcodes.NEW, "java/awt/event/ActionEvent" ) );
		instructions.add( new InsnNode( Opcodes.DUP ) );

		instructions.add( new VarInsnNode( Opcodes.ALOAD, 0 ) );
		// ACTION_PERFORMED is 1001, which fits in SIPUSH's signed 16-bit operand.
		instructions.add( new IntInsnNode( Opcodes.SIPUSH, ActionEvent.ACTION_PERFORMED ) );
		instructions.add( new VarInsnNode( Opcodes.ALOAD, 2 ) );

		// Get and transfer the when and modifiers fields
		instructions.add( new VarInsnNode( Opcodes.ALOAD, 1 ) );
		instructions.add( new MethodInsnNode( Opcodes.INVOKEVIRTUAL, "java/awt/event/ActionEvent", "getWhen", "()J", false ) );
		instructions.add( new VarInsnNode( Opcodes.ALOAD, 1 ) );
		instructions.add( new MethodInsnNode( Opcodes.INVOKEVIRTUAL, "java/awt/event/ActionEvent", "getModifiers", "()I", false ) );

		// This consumes the source, id, command, time, modifiers and one copy of the new object,
		// leaving the other copy above the listener for the interface call.
		instructions.add( new MethodInsnNode( Opcodes.INVOKESPECIAL, "java/awt/event/ActionEvent", "<init>", "(Ljava/lang/Object;ILjava/lang/String;JI)V", false ) );
		instructions.add( new MethodInsnNode( Opcodes.INVOKEINTERFACE, "java/awt/event/ActionListener", "actionPerformed", "(Ljava/awt/event/ActionEvent;)V", true ) );

		// Jump target when the listener is null
		instructions.add( label );
		return instructions;
	}

}
