/*
 * Decides by prefix matching whether a class name is listed in the comma-separated system
 * properties for shared or blacklisted classes. Each list is read once on first use and then
 * cached, so later property changes are ignored.
 */
package de.dalrarix.swing.util;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SharedClassChecker {
	public static final String SHARED_CLASSES = "de.dalrarix.instrumentation.sharedClasses";
	private static final String INSTRUMENTATION_BLACKLIST = "de.dalrarix.instrumentation.blacklist";

	private static List<String> sharedClasses = null;
	private static List<String> blacklist = null;

	public static boolean isBlacklisted( final String className ) {
		if ( blacklist == null ) {
			blacklist = getAsList( INSTRUMENTATION_BLACKLIST );
		}
		for ( final String blacklistName : blacklist ) {
			if ( className.startsWith( blacklistName ) ) {
				return true;
			}
		}
		return false;
	}

	public static boolean isSharedClass( final String className ) {
		if ( sharedClasses == null ) {
			sharedClasses = getAsList( SHARED_CLASSES );
		}
		for ( final String sharedClassName : sharedClasses ) {
			if ( className.startsWith( sharedClassName ) ) {
				return true;
			}
		}
		return false;
	}

	private static List<String> getAsList( final String key ) {
		// An unset property gives an empty list. StringUtils.split drops empty tokens, so "a,,b"
		// yields two prefixes.
		return Arrays.asList( StringUtils.split( System.getProperty( key, "" ), "," ) );
	}

}
