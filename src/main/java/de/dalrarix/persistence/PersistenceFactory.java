/*
 * Builds one XML persistence over the caller's JAXB classes plus the fixed model classes, and one
 * Kryo persistence. Each persistence handed out picks between them on every call from the URI's
 * path. For example, 'file:/w/run.report' goes to Kryo and 'file:/w/login.recheck' goes to XML.
 */
package de.dalrarix.persistence;

import de.dalrarix.elementcollection.ElementCollection;
import de.dalrarix.persistence.bin.KryoPersistence;
import de.dalrarix.persistence.xml.XmlFilePersistence;
import de.dalrarix.persistence.xml.XmlTransformer;
import de.dalrarix.report.ReplayResult;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.test.Test;
import de.dalrarix.ui.actions.ActionSequence;
import de.dalrarix.ui.actions.ActionStateSequence;
import de.dalrarix.ui.descriptors.SutState;

import java.io.IOException;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;

/**
 * Gives a persistence that chooses the format by file name: replay results ({@code .result},
 * {@code .report}) in binary form, everything else as XML.
 */
public class PersistenceFactory {

	private final Persistence<Persistable> xml;
	private final Persistence<Persistable> binary = new KryoPersistence<>();

	public PersistenceFactory( final Set<Class<?>> xmlClasses ) {
		// Copies the given set before adding, so the caller's set stays as passed.
		final Set<Class<?>> classes = new HashSet<>( xmlClasses );
		classes.add( ExecutableSuite.class );
		classes.add( Test.class );
		classes.add( ActionSequence.class );
		classes.add( ActionStateSequence.class );
		classes.add( SutState.class );
		classes.add( ElementCollection.class );
		classes.add( ReplayResult.class );
		// A null config gives indented XML.
		xml = new XmlFilePersistence<>( new XmlTransformer( null, classes ) );
	}

	@SuppressWarnings( "unchecked" )
	public <T extends Persistable> Persistence<T> getPersistence() {
		// One unchecked cast serves every element type; a load returns whatever the file holds, so
		// a wrong type only shows up at the caller's assignment.
		return (Persistence<T>) new Persistence<Persistable>() {

			@Override
			public void save( final URI identifier, final Persistable element ) throws IOException {
				choose( identifier ).save( identifier, element );
			}

			@Override
			public Persistable load( final URI identifier ) throws IOException {
				return choose( identifier ).load( identifier );
			}
		};
	}

	private Persistence<Persistable> choose( final URI identifier ) {
		final String path = identifier.getPath();
		return path.endsWith( ".result" ) || path.endsWith( ".report" ) ? binary : xml;
	}
}
