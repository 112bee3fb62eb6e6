package de.dalrarix.gui.bind;

import com.jgoodies.binding.value.AbstractValueModel;

import java.io.File;

/**
 * Value model for a folder; reads give the folder's name, not the File itself.
 */
public class FolderValueModel extends AbstractValueModel {

	private static final long serialVersionUID = 1L;

	private File dir;

	@Override
	public void setValue( final Object newValue ) {
		// Accepts a File or a path String; any other value, null included, leaves dir unchanged.
		// Listeners are notified of the change of the folder's name.
		final Object oldValue = getValue();
		if ( newValue instanceof File ) {
			dir = (File) newValue;
		}
		if ( newValue instanceof String ) {
			dir = new File( newValue.toString() );
		}
		fireValueChange( oldValue, getValue() );
	}

	public String getDisplayString() {
		return getString();
	}

	public File getDirectory() {
		return dir;
	}

	public String getString() {
		// Returns an empty string until a folder has been set.
		if ( dir == null ) {
			return "";
		}
		return dir.getName();
	}

	@Override
	public Object getValue() {
		return getDisplayString();
	}

}
