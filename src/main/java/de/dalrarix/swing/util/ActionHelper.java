package de.dalrarix.swing.util;

import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.ui.Environment;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionExecutionResult;

import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assert;

public class ActionHelper {

	/**
	 * Executes an {@link Action}.
	 * 
	 * @param environment
	 *            the environment to execute the action on.
	 * @param action
	 *            the action to execute.
	 */
	public static void execute( final Environment<?> environment, final Action action ) {
		// Assert.fail throws, so with an error set the target-not-found check is never reached.
		final ActionExecutionResult res = environment.execute( action );
		if ( res.getError() != null ) {
			System.err.println( res.getError().getDescription() );
			Assert.fail( "Execution resulted in exception: " + res.getError() );
		}
		if ( res.getTargetNotFound() != null ) {
			res.getTargetNotFound().printStackTrace();
			Assert.fail( "Execution resulted in exception: " + res.getTargetNotFound() );
		}
	}

	public static Action getActionByDescription( final SwingEnvironment env, final String description ) {
		final List<Action> actions = env.getAllActions();
		for ( final Action action : actions ) {
			if ( action.toString().equals( description ) ) {
				return action;
			}
		}
		// Matching is exact on toString(). Assert.fail throws, so the null return is never
		// reached.
		Assert.fail( "Action description " + description + " not found in: " + actions );
		return null;
	}

	/**
	 * DOTALL lets the entered text span line breaks. \z anchors at the very end of the input.
	 * Group 2 is the field description.
	 */
	private static final Pattern randomText =
			Pattern.compile( "Entering text '(.*?)' into field (.*?)\\z", Pattern.DOTALL );
	/**
	 * Group 1 is any prefix, 3 the optional cell value, 4 the coordinates, and 5 the table name
	 * with its quotes. Example: "Click on cell 'a' (2, 3) of table 'T'" becomes "Click on cell
	 * '<random>' (x, y) of table 'T'".
	 */
	private static final Pattern randomCell = Pattern
			.compile( "(.*?)Click on cell ('(.*?)' )?\\((.*?)\\) of table ('(.*?)')", Pattern.DOTALL );

	/**
	 * Returns the normalized action strings in sorted order.
	 */
	public static String toSortedString( final List<Action> actions ) {
		// A TreeSet sorts the strings, and actions that are equal after normalizing collapse into
		// one entry.
		final TreeSet<String> sorted = new TreeSet<>();
		for ( final Action action : actions ) {
			sorted.add( normalizeActionString( action ) );
		}
		return sorted.toString();
	}

	/**
	 * Replaces random text and random cell values of retest created actions with fixed placeholders.
	 * 
	 * @param action
	 *            to normalize.
	 * @return the normalized action string
	 */
	public static String normalizeActionString( final Action action ) {
		String string = action.toString();
		final Matcher randomTextMatcher = randomText.matcher( string );
		if ( randomTextMatcher.matches() ) {
			string = "Entering text '<random>' into field " + randomTextMatcher.group( 2 );
		}
		// This runs on the result of the text replacement above, not on the raw action string.
		final Matcher randomCellMatcher = randomCell.matcher( string );
		if ( randomCellMatcher.matches() ) {
			string =
					randomCellMatcher.group( 1 ) + "Click on cell '<random>' (x, y) of table "
							+ randomCellMatcher.group( 5 );
		}
		return string;
	}
}
