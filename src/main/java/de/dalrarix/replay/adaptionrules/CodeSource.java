/*
 * Supplies the script text for each of three adaption-rule kinds.
 */
package de.dalrarix.replay.adaptionrules;

public interface CodeSource {

	public String getInsertActionsScript();

	public String getChangeActionScript();

	public String getSkipActionScript();

}
