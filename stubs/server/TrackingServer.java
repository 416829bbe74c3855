/*
 * Stand-in for the tracking server behind ReYunConst.BASE_URL, which can't be had here: a
 * loopback HTTP server that answers 200 to each POST and prints its path and body.
 * Start: java stubs/server/TrackingServer.java <port>
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class TrackingServer {
	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			System.out.println(exchange.getRequestURI().getPath() + " " + body);
			exchange.sendResponseHeaders("POST".equals(exchange.getRequestMethod()) ? 200 : 405, -1);
			exchange.close();
		});
		server.start();
	}
}
