// Stand-in for the app's servers (the hazards feed, the tips file, and the Google Maps static
// map and geocoding services), which can't be had here. stubs/hosts points their host names
// at this machine; this server answers on port 80 from a data folder: stubs/data, or the
// folder named by the system property stubs.data.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class StubServer {
	public static final String DATA_PROPERTY = "stubs.data";
	private static HttpServer server;

	/** Starts the server once per JVM; a start that finds the port taken keeps the running one. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		} catch (BindException alreadyRunning) {
			return;
		}
		server.createContext("/public.xml", exchange -> sendFile(exchange, "public.xml"));
		server.createContext("/mobile/ifaq.xml", exchange -> sendFile(exchange, "ifaq.xml"));
		server.createContext("/maps/api/staticmap", StubServer::sendStaticMap);
		server.createContext("/maps/api/geocode/xml", StubServer::sendGeocode);
		server.start();
	}

	private static File dataFolder() {
		return new File(System.getProperty(DATA_PROPERTY, "stubs/data"));
	}

	private static void sendFile(HttpExchange exchange, String name) throws IOException {
		File file = new File(dataFolder(), name);
		if (!file.isFile()) {
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		send(exchange, 200, "text/xml", Files.readAllBytes(file.toPath()));
	}

	/** A plain PNG of the size=WxH asked for. */
	private static void sendStaticMap(HttpExchange exchange) throws IOException {
		// Without a size this draws 60x60, while the Static Maps API refuses a request that lacks
		// one.
		String[] size = query(exchange).getOrDefault("size", "60x60").split("x");
		BufferedImage image = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, 0x4A7A3A);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		send(exchange, 200, "image/png", png.toByteArray());
	}

	/** Looks the address up, ignoring case, in places.txt: one "name;latitude;longitude" a line. */
	private static void sendGeocode(HttpExchange exchange) throws IOException {
		String address = query(exchange).getOrDefault("address", "").trim();
		String answer = "<status>ZERO_RESULTS</status>";
		List<String> places = Files.readAllLines(new File(dataFolder(), "places.txt").toPath(), StandardCharsets.UTF_8);
		for (String line : places) {
			String[] place = line.split(";");
			if (place.length == 3 && place[0].trim().equalsIgnoreCase(address)) {
				// Only formatted_address and location are given; Google's geocoding reply also
				// carries address components, types and a viewport.
				answer = "<status>OK</status><result><formatted_address>" + place[0].trim()
						+ "</formatted_address><geometry><location><lat>" + place[1].trim() + "</lat><lng>"
						+ place[2].trim() + "</lng></location></geometry></result>";
				break;
			}
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<GeocodeResponse>" + answer + "</GeocodeResponse>\n";
		send(exchange, 200, "text/xml", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> values = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return values;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
