package de.dalrarix.swing.javaagent;

import de.dalrarix.ExecutingTestContextUtil;
import de.dalrarix.remote.AgentReceiver;
import de.dalrarix.remote.AgentTransmitter;
import de.dalrarix.remote.RemoteWrappedException;
import de.dalrarix.swing.EventRecorder;
import de.dalrarix.swing.ReCaptureTestContext;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionList;
import de.dalrarix.util.JvmUtil;

import java.lang.instrument.Instrumentation;
import java.rmi.RemoteException;
import java.util.EventObject;

import org.evosuite.Properties;
import org.evosuite.testcase.execution.ExecutionTracer;

/**
 * The java agent in the SUT's JVM: instruments the SUT's classes, sends what the user does to the controller and
 * tells the controller that the SUT runs and when it ends.
 */
public class Agent {

	/**
	 * This runs before the SUT's main method. The button listener transformer is always added.
	 * EvoSuite instrumentation is added only when the system property de.dalrarix.ExecutionTracer
	 * is "true", ignoring case.
	 */
	public static void premain( final String args, final Instrumentation instrumentation ) {
		instrumentation.addTransformer( new AbstractButtonListenerInstrumentation() );
		if ( Boolean.getBoolean( "de.dalrarix.ExecutionTracer" ) ) {
			// the SUT's own classes only: the package that the generation targets
			Properties.PROJECT_PREFIX = System.getProperty( "de.dalrarix.sut.parentPackage" );
			instrumentation.addTransformer( new EvoSuiteTransformerAdapter() );
			ExecutionTracer.enable();
		}
		// The cast fails unless the executing test context is a ReCaptureTestContext.
		final ReCaptureTestContext context = (ReCaptureTestContext) ExecutingTestContextUtil.get();
		final AgentTransmitter transmitter = AgentTransmitter.getInstance();
		// Only the last action is kept locally. Every recorded action is forwarded to the
		// controller at once.
		new EventRecorder( context, new ActionList() {
			private Action last;

			@Override
			public void addAction( final Action action, final EventObject event ) {
				last = action;
				transmitter.recorded( action );
			}

			@Override
			public Action getLastAction() {
				return last;
			}
		} );
		transmitter.started( JvmUtil.getPid(), AgentReceiver.getInstance() );
		// The JVM tells its shutdown hooks no exit value: -1 stands for an unknown one.
		Runtime.getRuntime().addShutdownHook( new Thread( () -> {
			try {
				AgentTransmitter.stopped( -1 );
			} catch ( final RemoteException e ) {
				// A Runnable cannot throw the checked RemoteException, so it is rethrown wrapped
				// as an unchecked exception.
				throw new RemoteWrappedException( e, true );
			}
		}, "retest-stopped" ) );
	}
}
