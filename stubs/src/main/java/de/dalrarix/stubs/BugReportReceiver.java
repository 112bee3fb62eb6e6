package de.dalrarix.stubs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the bug-report server, which cannot be had: it takes the reports that BugSubmitter
 * POSTs to http://localhost:PORT/bugreport and stores each one as a file in a folder. Point the
 * setting de.dalrarix.feedback.url at it. Start: BugReportReceiver [port [folder]].
 */
public class BugReportReceiver {

	private final HttpServer server;
	private final File folder;
	private final List<String> received = new CopyOnWriteArrayList<>();

	public BugReportReceiver( final int port, final File folder ) throws IOException {
		this.folder = folder;
		folder.mkdirs();
		server = HttpServer.create( new InetSocketAddress( "localhost", port ), 0 );
		server.createContext( "/bugreport", exchange -> {
			try ( InputStream in = exchange.getRequestBody() ) {
				final String report = new String( in.readAllBytes(), StandardCharsets.UTF_8 );
				Files.write( new File( folder, "bugreport-" + ( received.size() + 1 ) + ".json" ).toPath(),
						report.getBytes( StandardCharsets.UTF_8 ) );
				received.add( report );
			}
			exchange.sendResponseHeaders( 204, -1 );
			exchange.close();
		} );
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getUrl() {
		return "http://localhost:" + getPort() + "/bugreport";
	}

	public List<String> getReceived() {
		return received;
	}

	public File getFolder() {
		return folder;
	}

	public void stop() {
		server.stop( 0 );
	}

	public static void main( final String... args ) throws IOException {
		final BugReportReceiver receiver = new BugReportReceiver( args.length > 0 ? Integer.parseInt( args[0] ) : 47110,
				new File( args.length > 1 ? args[1] : "bugreports" ) );
		System.out.println( "Receiving bug reports at " + receiver.getUrl() + ", storing them in "
				+ receiver.getFolder().getAbsolutePath() );
	}
}
