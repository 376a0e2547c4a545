/*
 * Stand-in for MelroTro's update server (vendor.example), which cannot be had here. The program reaches it through its
 * own proxy setting (Preferences > Updates: proxy host and port on this machine), so the URLs in its code stay as they
 * are. update_check.cgi answers from the version the request sends (major=3.1&minor=.0) against the latest version this
 * server is given: MAJOR for another major version, BETA for a newer minor version ending in "b", MINOR for another
 * newer minor version, else UP_TO_DATE. Distribution/UpdateDownload/* serves the update zip it is given.
 *
 * Run: java -cp target/test-classes stubs.updates.UpdateServer PORT LATEST_MAJOR LATEST_MINOR UPDATE_ZIP
 */
package stubs.updates;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {

	private final HttpServer server;

	public UpdateServer(int port, final String latestMajor, final String latestMinor, final File updateZip)
			throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/cgi-bin/update_check.cgi", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				final String query = exchange.getRequestURI().getRawQuery();
				reply(exchange, "text/plain", answer(parameter(query, "major"), parameter(query, "minor"), latestMajor,
						latestMinor).getBytes("US-ASCII"));
			}
		});
		server.createContext("/Distribution/UpdateDownload/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				reply(exchange, "application/zip", Files.readAllBytes(updateZip.toPath()));
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	static String answer(String major, String minor, String latestMajor, String latestMinor) {
		if (!latestMajor.equals(major)) {
			return "MAJOR";
		} else if (latestMinor.equals(minor) || latestMinor.compareTo(minor == null ? "" : minor) < 0) {
			return "UP_TO_DATE";
		}
		return latestMinor.endsWith("b") ? "BETA" : "MINOR";
	}

	private static String parameter(String query, String name) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return null;
	}

	private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		final OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		final UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), args[1], args[2], new File(args[3]));
		System.out.println("update server stand-in on port " + server.getPort());
	}
}
