package de.dalrarix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JarUtil {

	private static final Logger LOG = LoggerFactory.getLogger( JarUtil.class );

	private static final String META_INF_PREFIX = "(META-INF/)"; // Directory that may include signature files
	private static final String ANY_NAME_GROUP = "(.+?)"; // When checking for signatures: allows any filename between META-INF/ and .SF/.RSA/.DSA
	private static final String SIGNATURE_EXTENSION_GROUP = "(\\.(SF|RSA|DSA))"; // Signature files in META-INF/ must end on .SF, .RSA or .DSA
	/**
	 * Matches signature files directly in or below META-INF/ ending in .SF, .RSA or .DSA, e.g.
	 * "META-INF/CERT.RSA".
	 */
	private static final Pattern SIGNATURE_FILE_PATTERN =
			Pattern.compile( JarUtil.META_INF_PREFIX + JarUtil.ANY_NAME_GROUP + JarUtil.SIGNATURE_EXTENSION_GROUP + "$" );

	private static final String UNSIGNED_PREFIX = "unsigned.";

	public static void removeSignatures( final List<File> jars ) {
		for ( final File jar : jars ) {
			replaceWithUnsigned( jar );
		}
	}

	public static List<File> toUnsigned( final Collection<File> jars ) {
		final List<File> unsignedJars = new ArrayList<>();

		for ( final File jar : jars ) {
			unsignedJars.add( getUnsignedJar( jar ) );
		}

		return unsignedJars;
	}

	/**
	 * Writes the unsigned copy to a temp file first, then deletes the original and renames the
	 * temp file into its place. Returns false for unsigned jars and on failure.
	 */
	public static boolean replaceWithUnsigned( final File jar ) {
		final String originalJarName = jar.getName();
		final File parentFolder = jar.getParentFile();
		final File unsignedTempJar = new File( parentFolder, "temp-" + UNSIGNED_PREFIX + originalJarName );

		LOG.debug( "Checking signature of file {}", jar.getPath() );
		if ( writeUnsignedCopy( jar, unsignedTempJar ) ) {
			// If the delete succeeds but the rename fails, the original jar is already gone, hence
			// the warning about an inconsistent state.
			if ( jar.delete() && unsignedTempJar.renameTo( new File( parentFolder, originalJarName ) ) ) {
				LOG.info( "Replaced signed jar {}", unsignedTempJar.getPath() );
				return true;
			}
			LOG.warn( "Could not replace signed file, there may be an inconsistent state." );
		}
		// Removes any leftover temp file on every failure path.
		unsignedTempJar.delete();
		return false;
	}

	/**
	 * Gets an unsigned jar for the given signed jar. The file is either newly created or already exists from a previous run. The returned file is
	 * marked for deletion upon VM shutdown if it was newly created in this run. If the given File is unsigned, this method returns the File
	 * unchanged.
	 *
	 * @param jar
	 *            Signed jar file.
	 * @return The given jar if it is unsigned, an unsigned version of it in any other case.
	 */
	public static File getUnsignedJar( final File jar ) {
		final File unsignedJar = new File( jar.getParentFile(), UNSIGNED_PREFIX + jar.getName() );

		LOG.debug( "Checking signature of file {}", jar.getPath() );
		// Reuses an "unsigned." copy from an earlier run only if it really has no signature
		// entries.
		if ( unsignedJar.exists() && !isSignedJar( unsignedJar ) ) {
			LOG.debug( "Found already unsigned jar." );

			return unsignedJar;
		}
		if ( writeUnsignedCopy( jar, unsignedJar ) ) {
			unsignedJar.deleteOnExit();
			LOG.info( "Created temporary unsigned jar {}.", unsignedJar.getPath() );

			return unsignedJar;
		}
		// If unsigned jar does not exist and could not be created, return given file
		return jar;
	}

	/**
	 * Returns false without touching the target when the source is not signed, so callers can tell
	 * there was nothing to strip.
	 */
	private static boolean writeUnsignedCopy( final File signedJar, final File unsignedJar ) {
		final String originalJarName = signedJar.getName();
		if ( !isSignedJar( signedJar ) ) {
			return false;
		}

		// #copyEntry() may throw IOException
		try ( final JarFile signedJarFile = new JarFile( signedJar );
				final JarInputStream jar = new JarInputStream( new FileInputStream( signedJar ) );
				final JarOutputStream unsignedTempJar = new JarOutputStream( new FileOutputStream( unsignedJar ), signedJarFile.getManifest() ); ) {
			unsignedJar.createNewFile();
			// JarInputStream drives the entry order while JarFile supplies each entry's content.
			for ( JarEntry entry; ( entry = jar.getNextJarEntry() ) != null; ) {
				if ( !isSignatureEntry( entry ) ) {
					copyEntry( signedJarFile, entry, unsignedTempJar );
				}
			}
			return true;
		} catch ( final IOException e ) {
			LOG.error( "Could not create/finish unsigned jar {}. Keeping signed jar.", originalJarName, e );
			// Deletes the partial output so a half-written jar is never picked up later as an
			// unsigned copy.
			unsignedJar.delete();
		}
		return false;
	}

	private static void copyEntry( final JarFile sourceJar, final JarEntry sourceJarEntry, final JarOutputStream destJar ) throws IOException {
		try ( InputStream sourceJarEntryIs = sourceJar.getInputStream( sourceJarEntry ) ) {
			destJar.putNextEntry( sourceJarEntry );
			final byte[] buffer = new byte[512];
			// Copying is bounded by available() rather than read() returning -1, so it relies on
			// available() reporting what is left in the entry.
			while ( sourceJarEntryIs.available() > 0 ) {
				destJar.write( buffer, 0, sourceJarEntryIs.read( buffer ) );
			}
			destJar.closeEntry();
		} catch ( final IOException e ) {
			LOG.error( "Could not copy entry {}", sourceJarEntry.getName() );
			throw e;
		}
	}

	public static boolean isSignedJar( final File jar ) {
		// Only files ending in ".jar" are inspected; unreadable jars are logged and reported as
		// unsigned.
		if ( !jar.isDirectory() && jar.getName().endsWith( ".jar" ) ) {
			try ( final JarInputStream jarIn = new JarInputStream( new FileInputStream( jar ) ) ) {
				for ( JarEntry entry; ( entry = jarIn.getNextJarEntry() ) != null; ) {
					if ( isSignatureEntry( entry ) ) {
						return true;
					}
				}
			} catch ( final IOException e ) {
				LOG.error( "Could not read jar", e );
			}
		}
		return false;
	}

	private static boolean isSignatureEntry( final JarEntry entry ) {
		return !entry.isDirectory() && SIGNATURE_FILE_PATTERN.matcher( entry.getName() ).matches();
	}

}
