package de.dalrarix.persistence.xml;

import de.dalrarix.persistence.Persistable;

import java.io.File;
import java.net.URI;

/**
 * Saves an element as an XML file of a fixed name inside the folder given as identifier.
 */
public class XmlFolderPersistence<T extends Persistable> extends XmlFilePersistence<T> {

	private final String xmlFileName;

	public XmlFolderPersistence( final XmlTransformer transformer, final String xmlFileName ) {
		super( transformer );
		this.xmlFileName = xmlFileName;
	}

	@Override
	protected File toFile( final URI folder ) {
		return new File( new File( folder ), xmlFileName );
	}
}
