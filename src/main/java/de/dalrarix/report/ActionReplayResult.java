/*
 * Holds what replaying one action produced: the action's description and target screenshot, the
 * windows of the actual state, the state difference, and any error. Static factories fill the
 * fields for the NORMAL, INSERTION and DELETION cases. The getters derive counts and flags from
 * these fields, and a null state difference counts as none. JAXB reads and writes the fields
 * directly.
 */
package de.dalrarix.report;

import de.dalrarix.report.action.ActionReplayData;
import de.dalrarix.report.action.DifferenceRetriever;
import de.dalrarix.report.action.WindowRetriever;
import de.dalrarix.ui.actions.ActionState;
import de.dalrarix.ui.actions.ExceptionWrapper;
import de.dalrarix.ui.actions.TargetNotFoundException;
import de.dalrarix.ui.actions.TargetNotFoundWrapper;
import de.dalrarix.ui.descriptors.RootElement;
import de.dalrarix.ui.descriptors.SutState;
import de.dalrarix.ui.diff.ElementDifference;
import de.dalrarix.ui.diff.RootElementDifference;
import de.dalrarix.ui.diff.StateDifference;
import de.dalrarix.ui.image.Screenshot;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * The outcome of replaying one action (or, as first result of a test, of comparing its initial
 * state): the differences found, or the error that stopped it.
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class ActionReplayResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * NORMAL marks a replayed action; INSERTION and DELETION mark results built from an action
	 * state by the factories of the same names.
	 */
	public enum ExecutionType {
		NORMAL,
		INSERTION,
		DELETION
	}

	private final ExecutionType executionType;
	private final ActionReplayData data;
	private final WindowRetriever windows;
	private final DifferenceRetriever difference;
	private final ExceptionWrapper error;
	/**
	 * Not written to XML, so after a saved report is loaded it is null and hasError rests only on
	 * error.
	 */
	@XmlTransient
	private final TargetNotFoundException targetNotFound;
	private final long duration;
	private final String goldenMasterPath;

	/**
	 * Only for JAXB, which needs a no-argument constructor; the empty parts keep the getters from
	 * meeting null holders.
	 */
	@SuppressWarnings( "unused" )
	private ActionReplayResult() {
		this( ExecutionType.NORMAL, ActionReplayData.empty(), WindowRetriever.empty(), DifferenceRetriever.empty(),
				null, null, 0, null );
	}

	private ActionReplayResult( final ExecutionType executionType, final ActionReplayData data,
			final WindowRetriever windows, final DifferenceRetriever difference, final ExceptionWrapper error,
			final TargetNotFoundException targetNotFound, final long duration, final String goldenMasterPath ) {
		this.executionType = executionType;
		this.data = data;
		this.windows = windows;
		this.difference = difference;
		this.error = error;
		this.targetNotFound = targetNotFound;
		this.duration = duration;
		this.goldenMasterPath = goldenMasterPath;
	}

	/**
	 * The only factory that sets a golden master path; it records no error.
	 */
	public static ActionReplayResult withDifference( final ActionReplayData data, final WindowRetriever windows,
			final DifferenceRetriever difference, final long duration, final String goldenMasterPath ) {
		return new ActionReplayResult( ExecutionType.NORMAL, data, windows, difference, null, null, duration,
				goldenMasterPath );
	}

	/**
	 * Takes the windows from actualState, or none when it is null, and leaves the golden master
	 * path null.
	 */
	public static ActionReplayResult createActionReplayResult( final ActionReplayData data,
			final ExceptionWrapper error, final TargetNotFoundException targetNotFound,
			final StateDifference difference, final long duration, final SutState actualState ) {
		return new ActionReplayResult( ExecutionType.NORMAL, data, WindowRetriever.of( actualState ),
				DifferenceRetriever.of( difference ), error, targetNotFound, duration, null );
	}

	/**
	 * Keeps only the action's description and target screenshot; windows and difference are empty,
	 * and duration is 0.
	 */
	public static ActionReplayResult deletion( final ActionState action ) {
		return new ActionReplayResult( ExecutionType.DELETION, ActionReplayData.of( action.getAction() ),
				WindowRetriever.empty(), DifferenceRetriever.empty(), null, null, 0, null );
	}

	/**
	 * Keeps the windows of the action's state and its duration, but no difference.
	 */
	public static ActionReplayResult insertion( final ActionState action ) {
		return new ActionReplayResult( ExecutionType.INSERTION, ActionReplayData.of( action.getAction() ),
				WindowRetriever.of( action.getState() ), DifferenceRetriever.empty(), null, null,
				action.getDuration(), null );
	}

	public ExecutionType getExecutionType() {
		return executionType;
	}

	public String getDescription() {
		return data.getDescription();
	}

	public Screenshot getTargetScreenshot() {
		return data.getTargetScreenshot();
	}

	public String getGoldenMasterPath() {
		return goldenMasterPath;
	}

	public StateDifference getStateDifference() {
		return difference.get();
	}

	/**
	 * Flattens the element differences of all root element differences in order; empty when there
	 * is no state difference.
	 */
	public List<ElementDifference> getElementDifferences() {
		final List<ElementDifference> result = new ArrayList<>();
		if ( getStateDifference() != null ) {
			for ( final RootElementDifference rootDifference : getStateDifference().getRootElementDifferences() ) {
				result.addAll( rootDifference.getElementDifferences() );
			}
		}
		return result;
	}

	public boolean hasDifferences() {
		// A state difference of size 0 counts as none.
		return getStateDifference() != null && getStateDifference().size() > 0;
	}

	public boolean hasError() {
		// A missing target counts as an error just as a thrown exception does.
		return error != null || targetNotFound != null;
	}

	public ExceptionWrapper getThrowableWrapper() {
		return error;
	}

	public Throwable getThrowable() {
		return error == null ? null : error.getThrowable();
	}

	public TargetNotFoundException getTargetNotFoundException() {
		return targetNotFound;
	}

	public TargetNotFoundWrapper getTargetNotFoundWrapper() {
		return targetNotFound == null ? null : new TargetNotFoundWrapper( targetNotFound );
	}

	public List<RootElement> getWindows() {
		return windows.get();
	}

	/**
	 * @return whether the windows stand for the result: a result with differences shows those instead
	 */
	public boolean hasWindows() {
		// With two windows and a difference of size 3 this is false; with the same windows and no
		// difference it is true.
		return !hasDifferences() && !getWindows().isEmpty();
	}
}
