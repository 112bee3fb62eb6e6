/*
 * Returns the current thread's context class loader, which may be null.
 */
package de.dalrarix.util;

public class SystemClassLoaderUtil {

	public static ClassLoader getThreadContextClassLoader() {
		return Thread.currentThread().getContextClassLoader();
	}
}
