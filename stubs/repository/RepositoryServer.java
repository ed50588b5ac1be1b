/*
 * STAND-IN for the datasets repository (http://datasets.example/...) and the prefix file
 * (http://data.example/...), which cannot be reached from here. It is not part of the plug-in.
 *
 * A small HTTP server that programs use as their HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), so the URLs in the code stay as they are.
 * A GET for http://<host>/<path> answers with the file <root>/<host>/<path>, and 404 when there
 * is no such file. Nothing beyond this machine is called.
 *
 * Start: java stubs/repository/RepositoryServer.java [port] [root]
 *        (defaults: 8088 and the folder www/ beside this file)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class RepositoryServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
		Path root = (args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs", "repository", "www"))
				.toAbsolutePath().normalize();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> answer(exchange, root));
		server.start();
		System.out.println("Repository stand-in on 127.0.0.1:" + port + " serving " + root);
	}

	private static void answer(HttpExchange exchange, Path root) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		Path file = root.resolve(host.replaceAll(":.*", "") + uri.getPath()).normalize();
		boolean found = "GET".equals(exchange.getRequestMethod()) && file.startsWith(root)
				&& Files.isRegularFile(file);
		System.out.println(exchange.getRequestMethod() + " " + uri + " -> " + (found ? 200 : 404));
		byte[] body = found ? Files.readAllBytes(file) : ("Not found: " + uri + "\n").getBytes("UTF-8");
		exchange.sendResponseHeaders(found ? 200 : 404, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
