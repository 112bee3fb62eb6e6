package de.dalrarix.replay.adaptionrules;

import bsh.CallStack;
import bsh.EvalError;
import bsh.Interpreter;

import de.dalrarix.ui.Environment;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;
import de.dalrarix.ui.descriptors.RootElement;
import de.dalrarix.ui.diff.RootElementDifferenceFinder;

import java.util.List;

/**
 * This class implements a check logic, whether a specific target {@link Element} could be found right before the given
 * {@link Action} should be executed.
 */
public class targetNotFound {

	/**
	 * BeanShell command entry point; reads the environment variable that the hook sets before
	 * evaluation.
	 */
	public static boolean invoke( final Interpreter interpreter, final CallStack callstack,
			final Action action ) {
		try {
			final Environment<?> environment = (Environment<?>) interpreter.get( "environment" );
			return isTargetNotFound( environment, action );
		} catch ( final EvalError ee ) {
			throw new RuntimeException( ee );
		}
	}

	/**
	 * Returns true when no element matching the target at or above 0.7 exists in the current
	 * windows.
	 */
	public static <T> boolean isTargetNotFound( final Environment<T> environment, final Action action ) {
		if ( action == null ) {
			throw new IllegalArgumentException( "Action must not be null!" );
		}

		final Element currentMatchingElement =
				findBestRootMatch( environment.getRootElements(), action.getTargetElement() );
		// No window produced any match, for example when there are no windows.
		if ( currentMatchingElement == null ) {
			return true;
		}

		final IdentifyingAttributes expectedAttributes = action.getTargetElement().getIdentifyingAttributes();
		final IdentifyingAttributes currentAttributes = currentMatchingElement.getIdentifyingAttributes();
		// Threshold example: a score of 0.69 counts as not found, 0.7 counts as found.
		return !( currentAttributes.match( expectedAttributes ) >= RootElementDifferenceFinder.MATCH_THRESHOLD );
	}

	/**
	 * Find the best matching {@link Element} for the given {@link Element}. This will include recursively all children.
	 *
	 * @param rootElements
	 *            Rooted list of elements (stored in the {@link Environment}) to check.
	 * @param targetElement
	 *            The element to find in the list of rooted elements.
	 *
	 * @return Best matching element or null if no element at all matched.
	 */
	private static Element findBestRootMatch( final List<RootElement> rootElements, final Element targetElement ) {
		// Starting at 0 means a root whose best score is 0 never becomes the result.
		Element currentMatchingElement = null;
		double currentMatchingPoints = 0;

		final IdentifyingAttributes targetAttributes = targetElement.getIdentifyingAttributes();
		for ( final RootElement rootElement : rootElements ) {
			final Element localMatch = findBestMatch( rootElement, targetAttributes );
			if ( localMatch == null ) {
				continue;
			}
			final IdentifyingAttributes localMatchAttributes = localMatch.getIdentifyingAttributes();

			// We found the exact element, hence no better one can be found
			if ( localMatchAttributes.equals( targetAttributes ) ) {
				return localMatch;
			}

			// If the local match is better than the current best match, store it for now
			final double localMatchPoints = localMatchAttributes.match( targetAttributes );
			// Strictly greater, so on equal scores the earlier window wins.
			if ( localMatchPoints > currentMatchingPoints ) {
				currentMatchingElement = localMatch;
				currentMatchingPoints = localMatchPoints;
			}
		}

		return currentMatchingElement;
	}

	/**
	 * Find the best matching {@link Element} for the given {@link Element}. This will include recursively all children.
	 *
	 * @param rootElement
	 *            Current element to check for best match.
	 * @param targetAttributes
	 *            The {@link IdentifyingAttributes} of the target {@link Element} to find in the list of rooted
	 *            elements.
	 *
	 * @return Best matching {@link Element} or null if no element at all matched.
	 */
	private static Element findBestMatch( final Element rootElement, final IdentifyingAttributes targetAttributes ) {
		// We found the exact element, hence no better one can be found
		if ( rootElement.getIdentifyingAttributes().equals( targetAttributes ) ) {
			return rootElement;
		}

		// Root element is best match now
		Element currentMatchingElement = rootElement;
		double currentMatchingPoints = rootElement.getIdentifyingAttributes().match( targetAttributes );

		for ( final Element element : rootElement.getContainedElements() ) {
			final IdentifyingAttributes elementAttributes = element.getIdentifyingAttributes();

			// We found the exact element, hence no better one can be found
			if ( elementAttributes.equals( targetAttributes ) ) {
				return element;
			}

			// Check if this child is a better match, else ignore it
			final double localMatchPoints = elementAttributes.match( targetAttributes );
			// Strictly greater keeps the earlier element on ties.
			if ( localMatchPoints > currentMatchingPoints ) {
				currentMatchingElement = element;
				currentMatchingPoints = localMatchPoints;
			}

			// Test if one of the children is a better match, if not continue with current best match
			final Element bestMatch = findBestMatch( element, targetAttributes );
			// Always false because findBestMatch falls back to its argument.
			if ( bestMatch == null ) {
				continue;
			}
			final IdentifyingAttributes bestMatchAttributes = bestMatch.getIdentifyingAttributes();

			// We found the exact element, hence no better one can be found
			if ( bestMatchAttributes.equals( targetAttributes ) ) {
				return bestMatch;
			}

			// If the local match is better than the current best match, store it for now
			final double bestMatchPoints = bestMatchAttributes.match( targetAttributes );
			if ( bestMatchPoints > currentMatchingPoints ) {
				currentMatchingElement = bestMatch;
				currentMatchingPoints = bestMatchPoints;
			}
		}

		return currentMatchingElement;
	}

}
