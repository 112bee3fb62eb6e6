package de.dalrarix.gui.surili;

import com.jgoodies.application.ResourceMap;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.common.collect.ArrayListModel;

import de.dalrarix.elementcollection.ElementCollection;
import de.dalrarix.frontend.sut.RunningMode;
import de.dalrarix.gui.ReTestModel;
import de.dalrarix.gui.ReTestResourceManager;
import de.dalrarix.persistence.Persistence;
import de.dalrarix.remote.ControllerTransmitter;
import de.dalrarix.remote.SelectionCallback;
import de.dalrarix.remote.SelectionController;
import de.dalrarix.ui.descriptors.Element;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;

import javax.swing.SwingUtilities;

/**
 * A list of components the user picks in the running SUT, which shows them in the model's colour; it is saved as an
 * ElementCollection. The default file is loaded at the start if it exists.
 */
public abstract class SelectingComponentsModel implements SelectionCallback {

	private static final long serialVersionUID = 1L;

	protected static final ResourceMap resourceMap = ReTestResourceManager.getResourceMap();

	private final ReTestModel model;
	private final ArrayListModel<Element> elements = new ArrayListModel<>();
	/**
	 * Created on the first call to setSelectionActive and reused afterwards.
	 */
	private transient SelectionController controller;
	private File file;
	/**
	 * Set by every add or remove and cleared only by a successful save.
	 */
	private boolean modified;

	public SelectingComponentsModel( final ReTestModel model ) {
		this.model = model;
	}

	public abstract ValueModel getTitleModel();

	protected abstract void updateTitle();

	protected abstract File chooseFile() throws IOException;

	protected abstract File getDefaultFile();

	protected abstract Color getColor();

	public ArrayListModel<Element> getElements() {
		return elements;
	}

	public File getFile() {
		return file;
	}

	public boolean isModified() {
		return modified;
	}

	/**
	 * "*" while the list has unsaved changes.
	 */
	public String getTitlePrefix() {
		return modified ? "*" : "";
	}

	/**
	 * Does nothing when the default file is missing. Loaded elements are appended to the list, and
	 * loading does not mark it modified.
	 */
	public void load() throws IOException {
		final File defaultFile = getDefaultFile();
		if ( defaultFile.exists() ) {
			final ElementCollection collection = (ElementCollection) persistence().load( defaultFile.toURI() );
			elements.addAll( collection.getElements() );
			file = defaultFile;
			updateTitle();
		}
	}

	/**
	 * Switches picking in the SUT on or off, the first time starting the project's SUT where none runs; the SUT's glass
	 * pane shows the picked components. It waits for the SUT, so it does not run on the event dispatch thread.
	 */
	public void setSelectionActive( final boolean active ) throws RemoteException {
		if ( controller == null ) {
			if ( !model.getSut().isRunning() ) {
				model.getSut().launch( RunningMode.REPLAY, null );
			}
			controller = ControllerTransmitter.getInstance().selectComponents( this );
		}
		controller.selectionActive( active );
	}

	/**
	 * Removes the element from the list and from the SUT's highlight.
	 */
	public void remove( final Element element ) throws RemoteException {
		// Runs on the calling thread, unlike select and unselect, which post to the event dispatch
		// thread.
		changed( () -> elements.remove( element ) );
		if ( controller != null ) {
			controller.unselect( element );
		}
	}

	/**
	 * Saves to the current file; the first time, to the file the user chooses. Returns false if none was chosen.
	 */
	public boolean save() throws IOException {
		// After the first save the file is remembered, so later saves go to it without asking.
		final File target = file != null ? file : chooseFile();
		if ( target == null ) {
			return false;
		}
		final ElementCollection collection = new ElementCollection();
		collection.addAll( elements );
		persistence().save( target.toURI(), collection );
		file = target;
		modified = false;
		updateTitle();
		return true;
	}

	@SuppressWarnings( "unchecked" )
	private Persistence<ElementCollection> persistence() {
		// The cast goes through the wildcard type, because Java rejects a direct cast between two
		// different parameterizations.
		return (Persistence<ElementCollection>) (Persistence<?>) model.getProject().getPersistence();
	}

	@Override
	public int getGlassPaneColor() {
		// getRGB packs alpha into the top byte, so the colour's translucency reaches the glass
		// pane.
		return getColor().getRGB();
	}

	@Override
	public void select( final Element element ) {
		// Posted to the event dispatch thread so the list model and the title change there.
		SwingUtilities.invokeLater( () -> changed( () -> elements.add( element ) ) );
	}

	@Override
	public void unselect( final Element element ) {
		SwingUtilities.invokeLater( () -> changed( () -> elements.remove( element ) ) );
	}

	/**
	 * The change runs first and the flag is set before updateTitle, so the new title already
	 * carries the "*" prefix.
	 */
	private void changed( final Runnable change ) {
		change.run();
		modified = true;
		updateTitle();
	}
}
