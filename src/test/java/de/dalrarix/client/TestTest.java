/*
 * Runs the client's Test main and checks, through an in-memory logback appender on its logger,
 * that the first message is the license's text form as newline-ended key=value lines.
 */
package de.dalrarix.client;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

public class TestTest {

	@Test
	public void logs_the_text_form_of_its_sample_license() throws Exception {
		final ListAppender<ILoggingEvent> appender = new ListAppender<>();
		// A logback appender that is not started drops its events.
		appender.start();
		( (Logger) LoggerFactory.getLogger( de.dalrarix.client.Test.class ) ).addAppender( appender );
		de.dalrarix.client.Test.main( new String[0] );
		assertEquals( "foo=foo value\nbar=bar value\nLicense-Number=1234 test\nExpiration=07/31/2004\n",
				appender.list.get( 0 ).getFormattedMessage() );
	}
}
