/*
 * Checks three things about Path. Path.fromString accepts a shortened text starting with three
 * dots and prints it back unchanged. It splits that text at slashes into three levels, so three
 * parent steps give null. Path.path, joining a parent and one element, equals parsing the joined
 * text.
 */
package de.dalrarix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PathTest {

	@Test
	public void any_text_reads_as_a_path_that_prints_as_it_was_read() {
		final Path shortened = Path.fromString( "...ame_1/JPanel_2/results.state" );
		assertEquals( "...ame_1/JPanel_2/results.state", shortened.toString() );
		assertEquals( "JPanel_2", shortened.getParentPath().getElement().toString() );
		assertNull( shortened.getParentPath().getParentPath().getParentPath() );

		assertEquals( Path.path( Path.fromString( "frame_1" ), new PathElement( "JPanel", 2 ) ),
				Path.fromString( "frame_1/JPanel_2" ) );
	}
}
