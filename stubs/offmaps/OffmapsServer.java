// A stand-in for the offline-map download server http://offmaps.example/, which can't be had.
// It serves the files of a folder for any host name, so it also answers as an HTTP proxy: point a
// JVM at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
// Standalone: java stubs/offmaps/OffmapsServer.java DIR PORT (PORT 0 takes a free one).
package offmaps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Answers GET /a/b (or, as a proxy, GET http://any.host/a/b) with the file DIR/a/b and its
 * Content-Length, or 404 when there is no such file. Listens on the loopback address only.
 */
public class OffmapsServer {

	private final HttpServer mServer;

	public OffmapsServer(final File pDir, int pPort) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), pPort), 0);
		mServer.createContext("/", new HttpHandler() {
			public void handle(HttpExchange pExchange) throws IOException {
				File aFile = new File(pDir, pExchange.getRequestURI().getPath());
				if (aFile.isFile()) {
					byte[] aData = Files.readAllBytes(aFile.toPath());
					pExchange.sendResponseHeaders(200, aData.length);
					OutputStream aOutput = pExchange.getResponseBody();
					aOutput.write(aData);
					aOutput.close();
				}
				else
					pExchange.sendResponseHeaders(404, -1);
				pExchange.close();
			}
		});
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	public static void main(String[] pArgs) throws IOException {
		OffmapsServer aServer = new OffmapsServer(new File(pArgs[0]), Integer.parseInt(pArgs[1]));
		System.out.println("OffmapsServer: serving " + pArgs[0] + " on 127.0.0.1:" + aServer.getPort());
	}
}
