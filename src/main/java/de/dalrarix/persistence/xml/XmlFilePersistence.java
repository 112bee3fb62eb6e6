/*
 * Writes and reads one element per XML file through the transformer, mapping the URI to a file
 * with toFile, which subclasses may override. JAXB failures are wrapped together with the file's
 * name. Other I/O errors, such as a missing file, pass through unchanged.
 */
package de.dalrarix.persistence.xml;

import de.dalrarix.ioerror.ReTestLoadException;
import de.dalrarix.ioerror.ReTestSaveException;
import de.dalrarix.persistence.Persistable;
import de.dalrarix.persistence.Persistence;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import javax.xml.bind.JAXBException;

/**
 * Saves each element as one XML file, the file being the identifier.
 */
public class XmlFilePersistence<T extends Persistable> implements Persistence<T> {

	private final XmlTransformer transformer;

	public XmlFilePersistence( final XmlTransformer transformer ) {
		this.transformer = transformer;
	}

	@Override
	public void save( final URI identifier, final T element ) throws IOException {
		final File file = toFile( identifier );
		// Opening truncates an existing file, and its parent folder must already exist.
		try ( final OutputStream out = new FileOutputStream( file ) ) {
			transformer.toXML( element, out );
		} catch ( final JAXBException e ) {
			throw new ReTestSaveException( file, "Could not write XML to '" + file + "'.", e );
		}
	}

	@Override
	public T load( final URI identifier ) throws IOException {
		final File file = toFile( identifier );
		try ( final InputStream in = new FileInputStream( file ) ) {
			return transformer.fromXML( in );
		} catch ( final JAXBException e ) {
			throw new ReTestLoadException( file, "Could not read XML from '" + file + "'.", e );
		}
	}

	protected File toFile( final URI identifier ) {
		// Needs an absolute file: URI; any other URI makes the File constructor throw
		// IllegalArgumentException.
		return new File( identifier );
	}
}
