/*
 * A java.lang.instrument transformer that rewrites loaded classes through EvoSuite's
 * instrumentation chain. It handles only classes that EvoSuite allows to be instrumented and that
 * belong to the target project. Bytecode passes from a ClassReader into an AnnotatedClassNode,
 * then through the CFG, execution-path and accessibility adapters and a JSR inliner, into a
 * ClassWriter that recomputes frames. A null return tells the JVM to keep the original bytes, and
 * that happens for every class skipped or failed.
 */
package de.dalrarix.swing.javaagent;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.IllegalClassFormatException;
import java.security.ProtectionDomain;

import org.evosuite.graphs.cfg.CFGClassAdapter;
import org.evosuite.instrumentation.AccessibleClassAdapter;
import org.evosuite.instrumentation.BytecodeInstrumentation;
import org.evosuite.instrumentation.ExecutionPathClassAdapter;
import org.evosuite.runtime.instrumentation.AnnotatedClassNode;
import org.evosuite.setup.DependencyAnalysis;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.JSRInlinerAdapter;
import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EvoSuiteTransformerAdapter implements ClassFileTransformer {

	private static final Logger logger = LoggerFactory.getLogger( EvoSuiteTransformerAdapter.class );

	@Override
	public byte[] transform( final ClassLoader loader, String className, @SuppressWarnings( "unused" ) final Class<?> classBeingRedefined,
			@SuppressWarnings( "unused" ) final ProtectionDomain protectionDomain, final byte[] classfileBuffer ) throws IllegalClassFormatException {
		// The JVM may pass a null name for some classes; those are loaded unchanged.
		if ( className == null ) {
			return null;
		}
		try {
			final String name = className.replace( '/', '.' );
			// Both checks expect dotted names, so "a/b/C" is tested as "a.b.C". The adapters below
			// still receive the slash form.
			if ( !BytecodeInstrumentation.checkIfCanInstrument( name ) || !DependencyAnalysis.isTargetProject( name ) ) {
				return null;
			}
			final ClassWriter writer = new ClassWriter( ClassWriter.COMPUTE_FRAMES );
			final ClassVisitor jsrInliner = new ClassVisitor( Opcodes.ASM5, writer ) {
				@Override
				public MethodVisitor visitMethod( final int access, final String name, final String desc,
						final String signature, final String[] exceptions ) {
					return new JSRInlinerAdapter( super.visitMethod( access, name, desc, signature, exceptions ), access, name, desc,
							signature, exceptions );
				}
			};

			final String finalClassName = className;
			final AccessibleClassAdapter ca = new AccessibleClassAdapter( jsrInliner, finalClassName );

			final ExecutionPathClassAdapter tca = new ExecutionPathClassAdapter( ca, finalClassName );
			final CFGClassAdapter cfg = new CFGClassAdapter( loader, tca, finalClassName );

			final ClassNode cn = new AnnotatedClassNode();

			final ClassReader reader = new ClassReader( classfileBuffer );
			// Frames are skipped on reading because the writer uses COMPUTE_FRAMES and rebuilds
			// them after the adapters have changed the code.
			reader.accept( cn, ClassReader.SKIP_FRAMES );

			cn.accept( cfg );
			return writer.toByteArray();
		} catch ( final Exception e ) {
			// Any failure is only logged, so the class still loads from its unmodified bytes
			// through the return below.
			logger.error( "Exception transforming class {}: ", className, e );
		}
		return null;
	}

}
