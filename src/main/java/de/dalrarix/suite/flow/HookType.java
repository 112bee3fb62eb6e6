package de.dalrarix.suite.flow;

/**
 * When a hook runs; its name is part of the hook's property name.
 */
public enum HookType {
	/**
	 * Renaming a constant changes the property name its hooks are read under.
	 */
	BEFORE,
	AFTER
}
