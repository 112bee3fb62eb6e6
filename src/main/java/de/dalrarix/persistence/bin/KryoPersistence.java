package de.dalrarix.persistence.bin;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.serializers.JavaSerializer;
import com.esotericsoftware.kryo.util.DefaultInstantiatorStrategy;

import de.dalrarix.persistence.Persistable;
import de.dalrarix.persistence.Persistence;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;

import org.objenesis.strategy.StdInstantiatorStrategy;

/**
 * Saves elements in Kryo's binary form, class names included. A file written by another version of
 * the classes fails to load with a {@link com.esotericsoftware.kryo.KryoException}.
 */
public class KryoPersistence<T extends Persistable> implements Persistence<T> {

	/**
	 * A fresh Kryo per call means no state is shared between saves or loads.
	 */
	private static Kryo createKryo() {
		final Kryo kryo = new Kryo();
		// Any class may be written. Kryo stores its name instead of requiring it to be registered
		// first.
		kryo.setRegistrationRequired( false );
		// Tracking references keeps shared objects shared and lets cyclic graphs be written.
		kryo.setReferences( true );
		// A no-arg constructor is used where one exists. Otherwise Objenesis creates the instance
		// without running any constructor.
		kryo.setInstantiatorStrategy( new DefaultInstantiatorStrategy( new StdInstantiatorStrategy() ) );
		// Java's own serialization reads throwables without reflective access into java.lang.
		kryo.addDefaultSerializer( Throwable.class, JavaSerializer.class );
		return kryo;
	}

	@Override
	public void save( final URI identifier, final T element ) throws IOException {
		// An existing file is overwritten.
		try ( final Output out = new Output( new FileOutputStream( new File( identifier ) ) ) ) {
			createKryo().writeClassAndObject( out, element );
		}
	}

	@Override
	@SuppressWarnings( "unchecked" )
	public T load( final URI identifier ) throws IOException {
		try ( final Input in = new Input( new FileInputStream( new File( identifier ) ) ) ) {
			return (T) createKryo().readClassAndObject( in );
		}
	}
}
