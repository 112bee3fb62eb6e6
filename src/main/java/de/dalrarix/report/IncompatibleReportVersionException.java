/*
 * Unchecked exception naming the report URI that failed to load because of a version mismatch,
 * keeping the cause.
 */
package de.dalrarix.report;

import java.net.URI;

public class IncompatibleReportVersionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public IncompatibleReportVersionException(final URI uri, final Exception e) {
		super("Unable to load report from " + uri.toString() + " due to incompatibel retest versions.", e);
	}
}
