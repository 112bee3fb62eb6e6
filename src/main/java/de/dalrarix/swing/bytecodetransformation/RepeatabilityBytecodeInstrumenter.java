package de.dalrarix.swing.bytecodetransformation;

import org.evosuite.Properties;
import org.evosuite.instrumentation.BytecodeInstrumentation;
import org.evosuite.instrumentation.InstrumentingClassLoader;
import org.evosuite.runtime.instrumentation.MethodCallReplacementClassAdapter;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.JSRInlinerAdapter;

public class RepeatabilityBytecodeInstrumenter extends BytecodeInstrumentation {

	/**
	 * Transforms and instruments class.
	 *
	 * @return Transformed class
	 */
	public byte[] transformBytes( final ClassLoader loader, final String className, final ClassReader reader ) {

		// Frames are skipped on reading because the writer recomputes them all.
		int readerFlags = ClassReader.SKIP_FRAMES;
		if ( Properties.INSTRUMENTATION_SKIP_DEBUG ) {
			readerFlags = readerFlags | ClassReader.SKIP_DEBUG;
		}

		// Computes frames, resolving common super classes through the given class loader.
		final ClassWriter writer = new ClassWriter( ClassWriter.COMPUTE_FRAMES ) {
			// ASM calls this while computing frames to find the nearest shared supertype of two
			// internal names, e.g. "java/util/ArrayList" and "java/util/LinkedList" give
			// "java/util/AbstractList".
			@Override
			protected String getCommonSuperClass( final String type1, final String type2 ) {
				Class<?> c, d;
				try {
					// The parent of an instrumenting loader is asked for the unchanged classes, so
					// that frame computation does not trigger instrumentation of the very classes
					// being compared.
					if ( loader instanceof InstrumentingClassLoader ) {
						c = loader.getParent().loadClass( type1.replace( '/', '.' ) );
						d = loader.getParent().loadClass( type2.replace( '/', '.' ) );
					} else {
						c = loader.loadClass( type1.replace( '/', '.' ) );
						d = loader.loadClass( type2.replace( '/', '.' ) );
					}
				} catch ( final ClassNotFoundException e ) {
					// A missing class aborts the whole transformation, since no frames can be
					// computed without it.
					throw new RuntimeException( e );
				}
				if ( c.isAssignableFrom( d ) ) {
					return type1;
				}
				if ( d.isAssignableFrom( c ) ) {
					return type2;
				}
				// Interfaces have no usable superclass chain, so Object is the only safe common
				// type.
				if ( c.isInterface() || d.isInterface() ) {
					return "java/lang/Object";
				} else {
					// The loop ends at the latest at Object, which is assignable from any class.
					do {
						c = c.getSuperclass();
					} while ( !c.isAssignableFrom( d ) );
					return c.getName().replace( '.', '/' );
				}
			}
		};

		// To inline JSR and RET instructions
		final ClassVisitor cv = new ClassVisitor( Opcodes.ASM5, writer ) {
			@Override
			public MethodVisitor visitMethod( final int access, final String name, final String desc,
					final String signature, final String[] exceptions ) {

				return new JSRInlinerAdapter( super.visitMethod( access, name, desc, signature, exceptions ), access,
						name, desc, signature, exceptions );
			}
		};

		// calls of Java classes shall be replaced with instrumented versions
		final ClassVisitor callReplacer = new MethodCallReplacementClassAdapter( cv, className );
		// Visitors run in reverse order of construction: call replacement, then JSR inlining, then
		// the writer.
		reader.accept( callReplacer, readerFlags );
		return writer.toByteArray();
	}

}
