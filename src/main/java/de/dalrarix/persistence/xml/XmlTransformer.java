/*
 * Builds one JAXB context from the given classes at construction and marshals or unmarshals
 * through it. A class the context cannot handle fails here as an IllegalArgumentException rather
 * than on first use.
 */
package de.dalrarix.persistence.xml;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Turns objects of the given JAXB classes into XML and back.
 */
public class XmlTransformer {

	public enum XmlTransformerConfig {
		/** Compact XML without indentation, as read by the report stylesheets. */
		USE_LIGHTWEIGHT_XML
	}

	private final XmlTransformerConfig config;
	private final JAXBContext context;

	public XmlTransformer( final XmlTransformerConfig config, final Set<Class<?>> classes ) {
		this.config = config;
		try {
			context = JAXBContext.newInstance( classes.toArray( new Class<?>[0] ) );
		} catch ( final JAXBException e ) {
			throw new IllegalArgumentException( "Cannot create JAXB context for " + classes + ".", e );
		}
	}

	public void toXML( final Object object, final OutputStream out ) throws JAXBException {
		// A new marshaller per call, since JAXB marshallers are not meant to be shared the way the
		// context is.
		final Marshaller marshaller = context.createMarshaller();
		// Any config other than USE_LIGHTWEIGHT_XML, null included, gives indented output.
		marshaller.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, config != XmlTransformerConfig.USE_LIGHTWEIGHT_XML );
		marshaller.marshal( object, out );
	}

	@SuppressWarnings( "unchecked" )
	public <T> T fromXML( final InputStream in ) throws JAXBException {
		return (T) context.createUnmarshaller().unmarshal( in );
	}
}
