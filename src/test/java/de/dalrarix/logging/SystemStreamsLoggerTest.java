/*
 * Checks that text printed to System.out and System.err reaches a listener added through
 * SystemStreamsLogger as whole lines, split at line breaks and joined across print calls.
 */
package de.dalrarix.logging;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SystemStreamsLoggerTest {

	@Test
	public void lines_written_to_the_system_streams_reach_the_listeners() {
		final List<String> lines = new ArrayList<>();
		SystemStreamsLogger.addLogListener( text -> {
			// Keeps only the probes, so other output the JVM prints meanwhile can't upset the
			// list.
			if ( text.startsWith( "probe" ) ) {
				lines.add( text );
			}
		} );
		System.out.println( "probe 1" );
		System.err.print( "probe 2\nprobe" );
		System.err.println( " 3" );
		assertEquals( Arrays.asList( "probe 1", "probe 2", "probe 3" ), lines );
	}
}
