/*
 * Captures an exception's toString and printed stack trace as strings at construction, so both can
 * be written to XML.
 */
package de.dalrarix.ui.actions;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * An exception of the SUT or of an action, kept as text so that it can be saved and sent.
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class ExceptionWrapper implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The throwable is not written to XML, so after reading, getThrowable returns null while the
	 * description and stack trace remain.
	 */
	@XmlTransient
	private final Throwable throwable;
	@XmlElement
	private final String description;
	@XmlElement
	private final String stackTrace;

	@SuppressWarnings( "unused" )
	private ExceptionWrapper() {
		throwable = null;
		description = null;
		stackTrace = null;
	}

	public ExceptionWrapper( final Throwable throwable ) {
		this.throwable = throwable;
		description = throwable.toString();
		// printStackTrace writes through the PrintWriter into the StringWriter, so the whole
		// trace, including any causes, ends up in one string.
		final StringWriter writer = new StringWriter();
		throwable.printStackTrace( new PrintWriter( writer ) );
		stackTrace = writer.toString();
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public String getDescription() {
		return description;
	}

	public String getStackTrace() {
		return stackTrace;
	}

	@Override
	public String toString() {
		return description;
	}
}
