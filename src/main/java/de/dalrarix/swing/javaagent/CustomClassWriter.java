package de.dalrarix.swing.javaagent;

import org.objectweb.asm.ClassWriter;

/**
 * A ClassWriter that knows the super class of the class it writes, which cannot be loaded while it is transformed.
 */
public class CustomClassWriter extends ClassWriter {

	private final String className;
	private final String superName;

	public CustomClassWriter( final int flags, final String className, final String superName ) {
		super( flags );
		this.className = className;
		this.superName = superName;
	}

	/**
	 * Equal types return at once. Otherwise the class being written is swapped for its super
	 * class, so ASM never tries to load it.
	 */
	@Override
	protected String getCommonSuperClass( final String type1, final String type2 ) {
		if ( type1.equals( type2 ) ) {
			return type1;
		}
		return super.getCommonSuperClass( className.equals( type1 ) ? superName : type1,
				className.equals( type2 ) ? superName : type2 );
	}
}
