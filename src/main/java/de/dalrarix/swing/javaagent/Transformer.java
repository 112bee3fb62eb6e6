/*
 * Base for class file transformers that each aim at one class and one method name. transform
 * passes on only the bytes of the target class to the subclass's transformClass. For every other
 * class it returns null, which tells the instrumentation API to leave that class unchanged.
 * Subclasses use shouldTransformMethod to pick the methods they rewrite.
 */
package de.dalrarix.swing.javaagent;

import java.lang.instrument.ClassFileTransformer;
import java.security.ProtectionDomain;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.MethodNode;

/**
 * Rewrites one method of one class when that class is loaded; className is the internal (slashed) name.
 */
public abstract class Transformer implements ClassFileTransformer {

	protected final String className;
	protected final String methodName;

	protected Transformer( final String targetClass, final String targetMethod ) {
		// The JVM passes class names in internal form, so "javax.swing.AbstractButton" is stored
		// as "javax/swing/AbstractButton" for the equality checks below.
		className = targetClass.replace( '.', '/' );
		methodName = targetMethod;
	}

	public abstract byte[] transformClass( String className, byte[] bytes );

	protected boolean shouldTransformMethod( final String className, final MethodNode method ) {
		// Abstract and native methods have no bytecode body to rewrite. Every overload with the
		// target name matches.
		return this.className.equals( className ) && methodName.equals( method.name )
				&& (method.access & (Opcodes.ACC_ABSTRACT | Opcodes.ACC_NATIVE)) == 0;
	}

	@Override
	public byte[] transform( final ClassLoader loader, final String className, final Class<?> classBeingRedefined,
			final ProtectionDomain protectionDomain, final byte[] classfileBuffer ) {
		return this.className.equals( className ) ? transformClass( className, classfileBuffer ) : null;
	}
}
