package de.dalrarix.util;

import java.awt.Component;

/**
 * Every lookup here yields null, so callers must handle an unknown location.
 */
public class CodeLocationUtil {

	/**
	 * The place in the code that created the component. Creation sites are not recorded, so it is
	 * unknown (null), as for the components that pass no code location.
	 */
	public static String getCodeLocation( final Component component ) {
		return null;
	}
}
