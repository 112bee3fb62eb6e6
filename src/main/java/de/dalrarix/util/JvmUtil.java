package de.dalrarix.util;

import java.lang.management.ManagementFactory;

public class JvmUtil {

	/**
	 * @return the arguments that this JVM was started with, joined by " ", each quoted
	 */
	public static String currentJvmArgs() {
		final StringBuilder result = new StringBuilder();
		for ( final String arg : ManagementFactory.getRuntimeMXBean().getInputArguments() ) {
			result.append( org.apache.commons.exec.util.StringUtils.quoteArgument( arg ) ).append( ' ' );
		}
		// trim drops the trailing space; without arguments the result is "".
		return result.toString().trim();
	}

	/**
	 * @return "-Dkey=value" with the value quoted, or "" if the value is null
	 */
	public static String toSystemPropertyArg( final String key, final Object value ) {
		// E.g. key "a" and value 1 give -Da="1"; inner quotes are not escaped.
		return value == null ? "" : "-D" + key + "=\"" + value + "\"";
	}

	/**
	 * @return the argument that gives another JVM this JVM's value of the setting, or "" if unset
	 */
	public static String forwardSystemProperty( final String key ) {
		return toSystemPropertyArg( key, System.getProperty( key ) );
	}

	public static int getPid() {
		// The long pid is narrowed to int, so a value above Integer.MAX_VALUE would wrap.
		return (int) ProcessHandle.current().pid();
	}
}
