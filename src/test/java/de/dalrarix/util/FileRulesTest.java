/*
 * Checks the file helpers: relative paths to a folder and to the workspace, listing files by
 * patterns, and making a target file's folder and a file name from text. The workspace comes from
 * a system property, which is cleared after each test.
 */
package de.dalrarix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.dalrarix.configuration.Configuration;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileRulesTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void clearWorkspace() {
		System.clearProperty( Configuration.WORKSPACE_PROPERTY );
	}

	@Test
	public void relative_paths_within_and_outside_a_folder() throws Exception {
		final File ws = temp.newFolder( "ws" );
		assertEquals( "a" + File.separator + "b", GetRelativeFilePath.relativePath( ws, new File( ws, "a/b" ) ) );
		// A folder relative to itself gives ".".
		assertEquals( ".", GetRelativeFilePath.relativePath( ws, ws ) );
		final File sibling = new File( temp.getRoot(), "ws2/x" );
		// A file outside the base folder keeps its full path string instead of getting a "../"
		// path.
		assertEquals( FileUtil.toPathString( sibling ), GetRelativeFilePath.relativePath( ws, sibling ) );
		assertEquals( "a" + File.separator + "b", GetRelativeFilePath.relativePath( new File( "/" ), new File( "/a/b" ) ) );
		// Unlike relativePath, getRelativeName joins with "/" on every platform.
		assertEquals( "a/b", FileUtil.getRelativeName( ws, new File( ws, "a/b" ) ) );
	}

	@Test
	public void workspace_paths_resolve_against_the_workspace_setting() throws Exception {
		final File ws = temp.newFolder( "ws" );
		System.setProperty( Configuration.WORKSPACE_PROPERTY, ws.getPath() );
		// A relative name resolves below the workspace, and an absolute one is returned as it is.
		assertEquals( new File( ws, "logs/sut.log" ), GetRelativeFilePath.resolveWorkspaceFile( "logs/sut.log" ) );
		assertEquals( new File( "/abs/x" ), GetRelativeFilePath.resolveWorkspaceFile( "/abs/x" ) );
		assertEquals( "tests" + File.separator + "t.test", GetRelativeFilePath.relativeToWorkspace( new File( ws, "tests/t.test" ) ) );
	}

	@Test
	public void list_files_by_a_list_of_patterns() throws Exception {
		for ( final String name : new String[] { "a.execsuite", "b.execsuite", "c.test", "d.txt" } ) {
			temp.newFile( name );
		}
		assertEquals( Arrays.asList( new File( temp.getRoot(), "a.execsuite" ), new File( temp.getRoot(), "c.test" ) ),
				FileUtil.listFiles( temp.getRoot(), "a.execsuite;*.test" ) );
		assertEquals( 2, FileUtil.listFiles( temp.getRoot(), "*.execsuite" ).size() );
	}

	@Test
	public void target_file_gets_its_folder() throws Exception {
		final File target = new File( temp.getRoot(), "Downloads/a/b/test.report" );
		FileUtil.prepareTargetFile( target );
		assertTrue( target.getParentFile().isDirectory() );
		// ":", " ", "/" and "?" each become "_", while dots stay, so ": " turns into "__".
		assertEquals( "java.lang.Exception__x_y_", FileUtil.toFileName( "java.lang.Exception: x/y?" ) );
	}
}
