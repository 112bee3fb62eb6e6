/*
 * Replaces System.out and System.err with streams that write through to the original streams and
 * also gather the bytes into lines, handing each finished line to every listener. The originals
 * are kept in static fields, so the streams can be unbound and rebound without wrapping twice.
 */
package de.dalrarix.logging;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tees every line written to System.out and System.err to the registered listeners. The streams
 * are bound when the class is first used.
 */
public class SystemStreamsLogger {

	private static final List<LogListener> listeners = new CopyOnWriteArrayList<>();
	/**
	 * Assigned at class load before the static block below runs; if that block came first, these
	 * would still be null when used as targets.
	 */
	private static final PrintStream originalOut = System.out;
	private static final PrintStream originalErr = System.err;

	static {
		bindSystemStreams();
	}

	public static void addLogListener( final LogListener listener ) {
		listeners.add( listener );
	}

	public static synchronized void bindSystemStreams() {
		System.setOut( new PrintStream( new LineTee( originalOut ), true ) );
		System.setErr( new PrintStream( new LineTee( originalErr ), true ) );
	}

	public static synchronized void unbindSystemStreams() {
		System.setOut( originalOut );
		System.setErr( originalErr );
	}

	private static class LineTee extends OutputStream {

		private final PrintStream target;
		private final ByteArrayOutputStream line = new ByteArrayOutputStream();

		LineTee( final PrintStream target ) {
			this.target = target;
		}

		@Override
		public synchronized void write( final int b ) {
			target.write( b );
			collect( b );
		}

		@Override
		public synchronized void write( final byte[] bytes, final int offset, final int length ) {
			target.write( bytes, offset, length );
			for ( int i = offset; i < offset + length; i++ ) {
				collect( bytes[i] );
			}
		}

		private void collect( final int b ) {
			if ( b != '\n' ) {
				line.write( b );
				return;
			}
			// Decodes only at the line end, so a multi-byte character split across two writes
			// stays whole.
			final String text = line.toString( Charset.defaultCharset() );
			line.reset();
			for ( final LogListener listener : listeners ) {
				// Drops a trailing carriage return, so 'a\r\n' reaches listeners as 'a'.
				listener.log( text.endsWith( "\r" ) ? text.substring( 0, text.length() - 1 ) : text );
			}
		}

		@Override
		public void flush() {
			target.flush();
		}
	}
}
