/*
 * Static reflection helpers: classes are loaded through the current thread's context class loader,
 * constructors and methods are invoked by reflection, and class membership is tested by comparing
 * names as strings, so the named class never has to be loadable. invokeMethod turns every
 * reflective failure into an unchecked exception.
 */
package de.dalrarix.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.lang3.reflect.ConstructorUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.apache.commons.lang3.reflect.MethodUtils;

public class ReflectionUtilities {

	public static Class<?> loadClass( final String className ) throws ClassNotFoundException {
		// The true flag initializes the class on load; resolving through the context class loader
		// finds classes visible only to that loader, not to this class's own.
		return Class.forName( className, true, Thread.currentThread().getContextClassLoader() );
	}

	public static Object newInstance( final Class<?> clazz, final Class<?>[] parameterTypes, final Object... args )
			throws ReflectiveOperationException {
		return ConstructorUtils.invokeConstructor( clazz, args, parameterTypes );
	}

	public static void invokeMain( final Class<?> mainClass, final String[] args ) throws ReflectiveOperationException {
		// The cast to Object passes the array as the single String[] parameter instead of
		// spreading it as varargs; the receiver is null because main is static.
		mainClass.getMethod( "main", String[].class ).invoke( null, (Object) args );
	}

	public static boolean isThreadDeath( final Throwable throwable ) {
		// Walks the cause chain, so a ThreadDeath wrapped in other exceptions still counts;
		// matching by name needs no reference to the class itself.
		for ( Throwable t = throwable; t != null; t = t.getCause() ) {
			if ( "java.lang.ThreadDeath".equals( t.getClass().getName() ) ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the field, declared in the class or a superclass, made accessible; null if none
	 */
	public static Field getField( final Class<?> clazz, final String name ) {
		return FieldUtils.getField( clazz, name, true );
	}

	/**
	 * @return whether the object is an instance of the class of that name (which need not be on
	 *         the class path)
	 */
	public static boolean isInstanceOf( final Object object, final String className ) {
		return object != null && isSubclassOf( object.getClass(), className );
	}

	public static boolean isSubclassOf( final Class<?> clazz, final String className ) {
		if ( clazz.getName().equals( className ) ) {
			return true;
		}
		// Only the superclass chain is searched, so the name of an interface the class implements
		// gives false.
		for ( final Class<?> type : ClassUtils.getAllSuperclasses( clazz ) ) {
			if ( type.getName().equals( className ) ) {
				return true;
			}
		}
		return false;
	}

	public static Object invokeMethod( final Object object, final String methodName ) {
		// Empty type and argument arrays select the method without parameters.
		return invokeMethod( object, methodName, new Class<?>[0], new Object[0] );
	}

	public static Object invokeMethod( final Object object, final String methodName, final Class<?>[] parameterTypes,
			final Object[] args ) {
		try {
			// The true flag allows calling non-public methods; MethodUtils takes the arguments
			// before their types.
			return MethodUtils.invokeMethod( object, true, methodName, args, parameterTypes );
		} catch ( final InvocationTargetException e ) {
			// The method itself threw: its own exception becomes the cause, not the reflective
			// wrapper.
			throw new RuntimeException( "Method '" + methodName + "' of " + object.getClass().getName() + " failed.",
					e.getCause() );
		} catch ( final ReflectiveOperationException e ) {
			// The call could not be made at all, for example no such method or no access; the
			// reflective exception is kept as cause.
			throw new RuntimeException( "Cannot call method '" + methodName + "' of " + object.getClass().getName() + ".",
					e );
		}
	}
}
