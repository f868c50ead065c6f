/*
 * Runs a local HTTP server on a free port, and its constructor rewrites Config.ADMIN_PANEL_URL to
 * that port, so screens started afterwards talk to it. Tests fill answers with per-path JSON built
 * by the static helpers, then inspect requests and posted to see what the app sent; close stops
 * the server. waitFor drives Robolectric's main looper, so AsyncTask results reach the UI while
 * the real network call runs.
 */
package com.sybenix.sybenix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The tests' own admin panel: a server on 127.0.0.1 that answers each path with the JSON a test
 * gave it (an image for /upload/ paths) and records every request. Config.ADMIN_PANEL_URL points
 * at it while it runs.
 */
public class PanelServer implements AutoCloseable {

	/**
	 * Keyed by path without the query. A path with no entry gets an empty data list.
	 */
	public final Map<String, String> answers = new ConcurrentHashMap<>();
	/**
	 * Holds full URIs with their query strings, so asked can match on query parts. These lists are
	 * thread-safe because the server's handler thread writes them while the test thread reads.
	 */
	public final List<String> requests = new CopyOnWriteArrayList<>();
	/**
	 * Only non-empty bodies are kept, URL-decoded, so a POST form reads as plain text with &
	 * between fields, while GETs add nothing.
	 */
	public final List<String> posted = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public PanelServer() throws IOException {
		// Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(exchange.getRequestURI().toString());
			try (InputStream in = exchange.getRequestBody()) {
				String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				if (!body.isEmpty()) {
					posted.add(java.net.URLDecoder.decode(body, "UTF-8"));
				}
			}
			// Any /upload/ path gets a PNG whatever its name, so every image request succeeds.
			byte[] out = path.startsWith("/upload/") ? png() : answers.getOrDefault(path, "{\"data\":[]}").getBytes(StandardCharsets.UTF_8);
			// The status is always 200 with the exact body length, even for paths with no entry.
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		// Set after start, from the port actually bound. The static field keeps this value after
		// close, so each new server must set it again.
		Config.ADMIN_PANEL_URL = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@Override
	public void close() {
		// A delay of 0 stops at once, without waiting for open exchanges.
		server.stop(0);
	}

	/** Whether some request asked for this path (and query, if given). */
	public boolean asked(String pathAndQuery) {
		for (String request : requests) {
			// A substring match, so category_id=3 also matches a request carrying category_id=30.
			if (request.contains(pathAndQuery)) {
				return true;
			}
		}
		return false;
	}

	/** Runs the main looper, moving the clock on, until the condition holds; fails after 20 s. */
	public static void waitFor(BooleanSupplier condition) {
		// Uses a wall-clock deadline because idleFor moves only Robolectric's clock.
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("condition not met in 20 s");
			}
			// Advancing the paused looper by 50 ms runs posted work such as onPostExecute. The
			// short real sleep gives background threads and the server time to progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static String data(String... items) {
		// Joins already-built JSON items, e.g. data(a, b) gives {"data":[a,b]}. With no items it
		// gives the same empty list the server returns by default.
		return "{\"data\":[" + String.join(",", items) + "]}";
	}

	public static String category(String id, String name, String type) {
		// The image path follows the id, e.g. id 3 gives upload/c3.png, which the server answers
		// with a PNG.
		return "{\"Category\":{\"Category_ID\":\"" + id + "\",\"Category_name\":\"" + name + "\",\"Category_type\":\""
				+ type + "\",\"Category_image\":\"upload/c" + id + ".png\"}}";
	}

	/** The settings list: Tax, Gold_Price, three other settings, then the two banner paths. */
	public static String settings(String tax, String goldPrice) {
		// Position matters: ActivityMenuList reads the Value of entry 0 as Tax and of entry 1 as
		// Gold_Price. Every value is sent as a JSON string.
		String[] values = {tax, goldPrice, "Rs.", "phone", "mail", "upload/top.png", "upload/bottom.png"};
		String[] items = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			// Variables are named just v0 to v6, since ActivityMenuList reads entries by position
			// rather than by name.
			items[i] = "{\"tax_n_currency\":{\"Variable\":\"v" + i + "\",\"Value\":\"" + values[i] + "\"}}";
		}
		return data(items);
	}

	public static String menu(String id, String name) {
		return "{\"Menu\":{\"Menu_ID\":\"" + id + "\",\"Menu_name\":\"" + name + "\",\"Menu_image\":\"upload/m" + id + ".png\"}}";
	}

	public static String detail(String name, String goldType, String goldWeight, String diamondShape, String diamondWeight,
								String diamondPrice, String stoneType, String stonePrice, String making) {
		// Wraps one Menu_detail object in a data list. diamond_no, stone_weight, Serve_for,
		// Description and the image path are fixed; the other fields come from the arguments.
		return data("{\"Menu_detail\":{\"Menu_image\":\"upload/ring.png\",\"Menu_name\":\"" + name + "\",\"gold_metal_type\":\""
				+ goldType + "\",\"gold_weight\":\"" + goldWeight + "\",\"diamond_shape\":\"" + diamondShape
				+ "\",\"diamond_no\":\"12\",\"diamond_weight\":\"" + diamondWeight + "\",\"diamond_price\":\"" + diamondPrice
				+ "\",\"stone_type\":\"" + stoneType + "\",\"stone_weight\":\"1.25\",\"stone_price\":\"" + stonePrice
				+ "\",\"Making_Price\":\"" + making + "\",\"Serve_for\":\"Women\",\"Description\":\"Handmade in gold\"}}");
	}

	private static byte[] png() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes a blank 8×8 RGB image fresh for each request.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}
}
