/*
 * Stand-in for the browser's backend, the server that BaseActivity.VISTI_PATH names, which can't
 * be had here. A JDK HTTP server on 127.0.0.1 (port 18080, and port 80 for the names the code
 * fixes: ads.adserver.example and images.example, resolved by stubs/hosts) that composes its
 * answers from the data files in stubs/backend/data:
 *   /xml/data.do?identityid=N   the navigation XML of group N (navigation.xml, groups.txt)
 *   /weather.do?cityid=ID       that city's weather element (weather.txt)
 *   /ver/VERSION.do             the address of a newer .apk while VERSION is older (version.txt)
 *   /report/..., /suggestion.do reports and feedback, kept and answered
 *   /files/NAME                 downloads, with Content-Length and Range (an .apk is a real package)
 *   /files/cut/NAME             the same bytes, but a Range transfer from byte 0 breaks off midway
 *   /icons/NAME.png, /template/DATE.jpg, /page/NAME.html   images and pages (a group's icon,
 *                               groupID.png, is the prepared image in the data folder)
 *   /ads.aspx?cmd=install|getads|checkversion              the ZXLY ad server
 *   /requests                   every request kept so far, one a line
 * Run it alone with: mvn -q compile exec:java -Dexec.mainClass=backend.BackendServer
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendServer {

	public static final int PORT = 18080;
	public static final String BASE = "http://127.0.0.1:" + PORT;
	/** how long the ad configuration takes to answer */
	static final int ADS_LATENCY_MS = 300;
	/** size of every file under /files/ */
	public static final int FILE_SIZE = 64 * 1024;

	private final File data;
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public BackendServer(File data) {
		this.data = data;
	}

	/** Starts the stand-in on its ports with the data files of stubs/backend/data. */
	public static BackendServer start() throws IOException {
		BackendServer server = new BackendServer(new File(System.getProperty("backend.data", "stubs/backend/data")));
		server.listen(PORT);
		try {
			server.listen(80);
		} catch (IOException e) {
			System.err.println("backend stand-in: port 80 not available (" + e.getMessage() + ")");
		}
		return server;
	}

	private void listen(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		server.createContext("/", this::handle);
		server.start();
		servers.add(server);
	}

	public void stop() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
		servers.clear();
	}

	/** Every request so far, as path and query. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	/** The requests whose path starts with the given one. */
	public List<String> requests(String path) {
		List<String> found = new ArrayList<String>();
		for (String request : requests()) {
			if (request.startsWith(path)) {
				found.add(request);
			}
		}
		return found;
	}

	/**
	 * The bytes served for /files/NAME: an .apk is a real package, the app's own resource
	 * package that the build makes (-Dbackend.apk); any other name gets its own bytes.
	 */
	public static byte[] fileBytes(String name) {
		File apk = new File(System.getProperty("backend.apk", "target/app-resources.ap_"));
		if (name.endsWith(".apk") && apk.isFile()) {
			try {
				return Files.readAllBytes(apk.toPath());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		byte[] bytes = new byte[FILE_SIZE];
		new Random(name.hashCode()).nextBytes(bytes);
		return bytes;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String uri = exchange.getRequestURI().getRawPath()
				+ (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery());
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		requests.add(uri);
		try {
			if (path.equals("/xml/data.do")) {
				send(exchange, 200, "text/xml", navigation(query.get("identityid")));
			} else if (path.equals("/weather.do")) {
				String weather = weather(query.get("cityid"));
				send(exchange, weather == null ? 404 : 200, "text/xml", weather == null ? "" : weather);
			} else if (path.startsWith("/ver/") && path.endsWith(".do")) {
				String asked = path.substring("/ver/".length(), path.length() - ".do".length());
				send(exchange, 200, "text/plain", older(asked, version()) ? BASE + "/files/newVersion.apk" : "latest");
			} else if (path.startsWith("/report/")) {
				send(exchange, 200, "text/plain", "ok");
			} else if (path.equals("/suggestion.do")) {
				send(exchange, 200, "text/plain", "success");
			} else if (path.startsWith("/files/cut/")) {
				sendFile(exchange, fileBytes(path.substring("/files/cut/".length())), true);
			} else if (path.startsWith("/files/")) {
				sendFile(exchange, fileBytes(path.substring("/files/".length())), false);
			} else if (path.startsWith("/icons/group")) {
				send(exchange, 200, "image/png", Files.readAllBytes(new File(data, path.substring("/icons/".length())).toPath()));
			} else if (path.startsWith("/icons/") || path.startsWith("/template/")) {
				send(exchange, 200, "image/png", png(path.hashCode()));
			} else if (path.startsWith("/page/")) {
				String name = path.substring("/page/".length());
				send(exchange, 200, "text/html", "<html><head><title>" + name + "</title></head><body>" + name + "</body></html>");
			} else if (path.equals("/ads.aspx")) {
				send(exchange, 200, "application/json", ads(query));
			} else if (path.equals("/requests")) {
				send(exchange, 200, "text/plain", String.join("\n", requests()));
			} else {
				send(exchange, 404, "text/plain", "not found");
			}
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain", String.valueOf(e));
		}
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
	}

	/** The rows of a data file, split at "|", without comments. */
	private List<String[]> rows(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : read(name).split("\n")) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				rows.add(line.trim().split("\\|"));
			}
		}
		return rows;
	}

	private String version() throws IOException {
		return read("version.txt").trim();
	}

	private String navigation(String group) throws IOException {
		String name = null;
		for (String[] row : rows("groups.txt")) {
			if (row[0].equals(group)) {
				name = row[1];
			}
		}
		if (name == null) {
			throw new IllegalArgumentException("no group " + group);
		}
		String weather = weatherElement(rows("weather.txt").get(0));
		return read("navigation.xml").replace("{weather}", weather).replace("{base}", BASE)
				.replace("{group}", name).replace("{id}", group);
	}

	private String weather(String cityId) throws IOException {
		for (String[] row : rows("weather.txt")) {
			if (row[0].equals(cityId)) {
				return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + weatherElement(row);
			}
		}
		return null;
	}

	/** The weather element as PullUtils.fetchInfo reads it. */
	private static String weatherElement(String[] row) {
		return "<weather><area id=\"" + row[0] + "\">" + row[1] + "</area><mimage>" + row[2] + "</mimage><mt>" + row[2]
				+ "</mt><mw>" + row[3] + "</mw><eimage>" + row[5] + "</eimage><et>" + row[4] + "</et><ew>" + row[6]
				+ "</ew><almanac suitable=\"" + row[7] + "\" taboo=\"" + row[8] + "\" /></weather>";
	}

	/** Whether version a is older than b, compared number by number. */
	static boolean older(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p < q;
			}
		}
		return false;
	}

	/** The ad server's answers, composed from what the request names. */
	private String ads(Map<String, String> query) throws IOException {
		String cmd = query.get("cmd");
		if ("getads".equals(cmd)) {
			// a remote ad server answers after a while; the SDK queues what its app asks meanwhile
			try {
				Thread.sleep(ADS_LATENCY_MS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return "{\"app_id\":\"" + query.get("app_id") + "\",\"app_name\":\"site " + query.get("site_id")
					+ "\",\"reftime\":30,\"union_id\":\"" + query.get("guid") + "\",\"union_type\":\"1\",\"union_channel\":\"site"
					+ query.get("site_id") + "\"}";
		}
		if ("checkversion".equals(cmd)) {
			int own = Integer.parseInt(version().split("\\.")[0]);
			int asked = Integer.parseInt(query.get("versioncode"));
			boolean newer = asked < own;
			return "{\"app_id\":\"" + query.get("app_id") + "\",\"isupdate\":\"" + (newer ? "1" : "0") + "\",\"versioncode\":\"" + own
					+ "\",\"versionname\":\"" + version() + "\",\"url\":\"" + (newer ? BASE + "/files/app" + query.get("app_id") + ".apk" : "null")
					+ "\",\"app_name\":\"app " + query.get("app_id") + "\"}";
		}
		return "{\"result\":\"ok\"}";
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		send(exchange, status, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * Serves a file whole, or from the offset a "Range: bytes=N-" header asks for. With cut, a
	 * Range transfer from byte 0 sends half the file and drops the connection, as a broken network
	 * does; the client's stream ends early, without an error.
	 */
	private static void sendFile(HttpExchange exchange, byte[] bytes, boolean cut) throws IOException {
		String range = exchange.getRequestHeaders().getFirst("Range");
		int from = 0;
		if (range != null && range.startsWith("bytes=")) {
			String start = range.substring("bytes=".length(), range.indexOf('-'));
			from = start.isEmpty() ? 0 : Math.min(Integer.parseInt(start), bytes.length);
			if (cut && from == 0) {
				// the full length is announced, so the client's stream just ends early
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes, 0, bytes.length / 2);
				exchange.getResponseBody().flush();
				throw new IOException("transfer broken off midway");
			}
		}
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		int status = 200;
		if (from > 0) {
			status = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
		}
		byte[] body = new byte[bytes.length - from];
		System.arraycopy(bytes, from, body, 0, body.length);
		send(exchange, status, "application/octet-stream", body);
	}

	/** A small solid PNG whose colour follows the seed. */
	static byte[] png(int seed) throws IOException {
		int w = 32, h = 32;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * (1 + w * 3) + 1 + x * 3;
				raw[i] = (byte) (seed >> 16);
				raw[i + 1] = (byte) (seed >> 8);
				raw[i + 2] = (byte) seed;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			idat.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		out.write(int32(data.length));
		out.write(type.getBytes(StandardCharsets.US_ASCII));
		out.write(data);
		out.write(int32((int) crc.getValue()));
	}

	private static byte[] int32(int v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("backend stand-in on " + BASE + "; Ctrl-C stops it");
		Thread.currentThread().join();
	}
}
