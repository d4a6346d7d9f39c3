/*
 * Stand-in for the shop's server, which can't be had: a small working replacement on the JDK's own
 * HTTP server that keeps reservations in memory and records beacon reports.
 *   GET  /reserve  the reservations, as the XML that ReserveDataList reads
 *   POST /reserve  id, content, reserve_date (yyyy/MM/dd), reserve_time_start and reserve_time_end
 *                  (HH:mm): id -1 adds, another id changes, an empty content and start removes;
 *                  answered with the new list
 *   POST /beacon   uuid, major, minor, rssi, base: recorded and printed
 * Run: java stubs/shopserver/ShopServer.java [port]   (default 8780, the app's server_url)
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopServer {

	public final List<String> beacons = Collections.synchronizedList(new ArrayList<String>());
	private final Map<Integer, Map<String, String>> reservations = new LinkedHashMap<>();
	private int next_id = 1;
	private final HttpServer server;

	private ShopServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/reserve", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				if (exchange.getRequestMethod().equals("POST"))
					save(form(exchange));
				answer(exchange, list());
			}
		});
		server.createContext("/beacon", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> f = form(exchange);
				String report = f.get("uuid") + " " + f.get("major") + " " + f.get("minor") + " rssi " + f.get("rssi") + " base " + f.get("base");
				beacons.add(report);
				System.out.println("beacon report: " + report);
				answer(exchange, "OK");
			}
		});
		server.start();
	}

	public static ShopServer start(int port) throws IOException {
		return new ShopServer(port);
	}

	public void stop() {
		server.stop(0);
	}

	/** The reservations as XML: an envelope holding one root record each. */
	public synchronized String list() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n");
		for (Map<String, String> r : reservations.values()) {
			xml.append("<root>");
			for (Map.Entry<String, String> field : r.entrySet())
				xml.append('<').append(field.getKey()).append('>').append(escape(field.getValue())).append("</").append(field.getKey()).append('>');
			xml.append("</root>\n");
		}
		return xml.append("</response>\n").toString();
	}

	private synchronized void save(Map<String, String> f) {
		int id = Integer.parseInt(f.get("id"));
		String content = f.getOrDefault("content", "");
		String start = f.getOrDefault("reserve_time_start", "");
		if (content.isEmpty() && start.isEmpty()) {
			reservations.remove(id);
			System.out.println("reservation " + id + " removed");
			return;
		}
		if (!reservations.containsKey(id))
			id = next_id++;
		String end = f.getOrDefault("reserve_time_end", "");
		Map<String, String> r = new LinkedHashMap<>();
		r.put("id", String.valueOf(id));
		r.put("content", content);
		r.put("author", "user");
		r.put("reserve_date", f.get("reserve_date").replace('/', '-'));
		r.put("reserve_time_start", start + ":00");
		r.put("reserve_time_end", end.isEmpty() ? "" : end + ":00");
		r.put("modified", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		reservations.put(id, r);
		System.out.println("reservation " + r);
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		in.transferTo(body);
		Map<String, String> f = new HashMap<>();
		for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				f.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return f;
	}

	private static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8780;
		start(port);
		System.out.println("shop server stand-in on http://localhost:" + port + "/");
	}
}
