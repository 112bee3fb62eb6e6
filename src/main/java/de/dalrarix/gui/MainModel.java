package de.dalrarix.gui;

import com.jgoodies.application.Application.ExitListener;
import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;

import de.dalrarix.ExecutingTestContextUtil;
import de.dalrarix.persistence.PersistenceFactory;
import de.dalrarix.report.LoadTestReportFromInputFlow;

import java.util.EventObject;
import java.util.HashSet;
import java.util.prefs.Preferences;

/**
 * The review GUI's model, shared by the modules' views with this JVM's test context as their project: the
 * preferences (read at start, "firstLaunch" cleared at exit) and the open report, an ImmutablePair of its URI and
 * ReplayResult (null while none is open).
 */
public class MainModel extends ReTestModel implements ExitListener {

	public interface FileLoader {

		/**
		 * Opens a report from a file or http(s) URL; errors are thrown to the caller.
		 */
		void load( String path );
	}

	private static MainModel instance;

	private final Preferences store = Preferences.userNodeForPackage( MainModel.class );
	private final ReTestPreferences preferences = new ReTestPreferences();
	private final ValueModel reportModel = new ValueHolder();
	/**
	 * Each load uses a new PersistenceFactory. If loading throws, setValue is never reached and
	 * the open report stays unchanged.
	 */
	private final FileLoader fileLoader = path -> reportModel.setValue( LoadTestReportFromInputFlow
			.loadFromInputFlow( new PersistenceFactory( new HashSet<>() ).getPersistence(), path ) );

	private MainModel() {
		super( ExecutingTestContextUtil.get() );
		// Preferences are read once, when the single instance is created.
		preferences.loadPreferences( store );
	}

	/**
	 * Created lazily on first call. Synchronized so concurrent first calls share one instance.
	 */
	public static synchronized MainModel getInstance() {
		if ( instance == null ) {
			instance = new MainModel();
		}
		return instance;
	}

	public ReTestPreferences getPreferences() {
		return preferences;
	}

	public FileLoader getFileLoader() {
		return fileLoader;
	}

	public ValueModel getReportModel() {
		return reportModel;
	}

	/**
	 * Never vetoes exiting.
	 */
	@Override
	public boolean canExit( final EventObject event ) {
		return true;
	}

	@Override
	public void willExit( final EventObject event ) {
		// After the first exit, "firstLaunch" stays false for later starts.
		store.putBoolean( "firstLaunch", false );
	}
}
