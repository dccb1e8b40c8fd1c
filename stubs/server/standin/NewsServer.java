package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the news service and the ad server that the app loads from. On this machine, at
 * the address of the app's server.properties, it serves every request that GetData makes,
 * computed from stubs/server/news.json: home articles newest first, a category's articles and a
 * channel's videos, each paged by offset and limit, search over titles and bodies, a gallery's
 * images, the categories and the video channels. Image addresses in the data are relative and
 * are answered with stubs/server/placeholder.png. The ad check path /ma/1.0/arh answers a small
 * creative when ads are on and nothing when they are off.
 *
 * Alone: java -cp target/test-classes:target/classes:(android-all jar, for org.json)
 * standin.NewsServer [--no-ads], from the repository's top folder.
 */
public class NewsServer {
	private final ServerSocket socket;
	private final JSONObject data;
	private final byte[] image;
	private final boolean ads;
	private final String base;
	private final Thread accept;

	public NewsServer(boolean ads) throws Exception {
		this.ads = ads;
		Properties settings = new Properties();
		try (InputStream in = NewsServer.class.getResourceAsStream("/com/weltavo/yasmina/server.properties")) {
			settings.load(in);
		}
		URL address = new URL(settings.getProperty("news.address"));
		base = address.getProtocol() + "://" + address.getHost() + ":" + address.getPort() + "/";
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/news.json")), StandardCharsets.UTF_8));
		image = Files.readAllBytes(Paths.get("stubs/server/placeholder.png"));
		socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new java.net.InetSocketAddress(InetAddress.getByName(address.getHost()), address.getPort()));
		accept = new Thread(this::acceptLoop, "news-server");
		accept.setDaemon(true);
		accept.start();
	}

	public static void main(String[] args) throws Exception {
		NewsServer server = new NewsServer(!(args.length > 0 && args[0].equals("--no-ads")));
		System.out.println("News server stand-in at " + server.base + (server.ads ? "" : " (ads off)"));
		Thread.currentThread().join();
	}

	/** Returns once the server takes no more connections. */
	public void stop() throws Exception {
		socket.close();
		accept.join();
	}

	private void acceptLoop() {
		while (!socket.isClosed()) {
			try {
				final Socket client = socket.accept();
				new Thread(() -> serve(client)).start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serve(Socket client) {
		try (Socket s = client) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			String requestLine = reader.readLine();
			for (String header = reader.readLine(); header != null && !header.isEmpty(); header = reader.readLine()) {
				// headers are not needed
			}
			URI uri = URI.create(requestLine.split(" ")[1]);
			Map<String, String> query = new HashMap<String, String>();
			if (uri.getRawQuery() != null) {
				for (String pair : uri.getRawQuery().split("&")) {
					String[] kv = pair.split("=", 2);
					query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
				}
			}
			String path = uri.getPath();
			int status = 200;
			String type = "application/json; charset=utf-8";
			byte[] body;
			if (path.startsWith("/images/")) {
				type = "image/png";
				body = image;
			} else if (path.equals("/ma/1.0/arh")) {
				type = "text/html; charset=utf-8";
				body = (ads ? "<a href=\"" + base + "\"><img src=\"" + base + "images/ad.png\" width=\"320\" height=\"50\"/></a>"
						: "").getBytes(StandardCharsets.UTF_8);
			} else {
				Object answer = answer(path, query);
				if (answer == null) {
					status = 404;
					answer = new JSONObject().put("error", "not found");
				}
				body = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
			// Head and body go out in one write, so a client sees the whole answer at once.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
					+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(body);
			s.getOutputStream().write(out.toByteArray());
			s.getOutputStream().flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Object answer(String path, Map<String, String> q) throws Exception {
		switch (path) {
		case "/api/home":
			return page(articles(a -> true), q);
		case "/api/categories":
			return data.getJSONArray("categories");
		case "/api/category":
			int category = Integer.parseInt(q.get("id"));
			return page(articles(a -> a.optInt("category") == category), q);
		case "/api/search":
			String term = q.get("q").toLowerCase();
			return page(articles(a -> (a.optString("title") + " " + a.optString("body")).toLowerCase().contains(term)), q);
		case "/api/videos":
			int channel = Integer.parseInt(q.get("channel"));
			JSONArray videos = new JSONArray();
			for (JSONObject v : list(data.getJSONArray("videos"))) {
				if (v.getInt("channel") == channel) {
					videos.put(withImages(v));
				}
			}
			return page(videos, q);
		case "/api/gallery":
			JSONArray images = new JSONArray();
			JSONArray stored = data.getJSONObject("galleries").optJSONArray(q.get("id"));
			for (int i = 0; stored != null && i < stored.length(); i++) {
				images.put(base + stored.getString(i));
			}
			return new JSONObject().put("images", images);
		case "/api/channels":
			JSONArray channels = new JSONArray();
			for (JSONObject c : list(data.getJSONArray("channels"))) {
				channels.put(withImages(c));
			}
			return channels;
		default:
			return null;
		}
	}

	private interface Filter {
		boolean keep(JSONObject article) throws Exception;
	}

	/** The articles that the filter keeps, newest first, each with its category in full. */
	private JSONArray articles(Filter filter) throws Exception {
		List<JSONObject> kept = new ArrayList<JSONObject>();
		for (JSONObject a : list(data.getJSONArray("articles"))) {
			if (filter.keep(a)) {
				JSONObject out = withImages(a);
				if (a.has("category")) {
					for (JSONObject c : list(data.getJSONArray("categories"))) {
						if (c.getInt("id") == a.getInt("category")) {
							out.put("category", c);
						}
					}
				}
				kept.add(out);
			}
		}
		kept.sort((x, y) -> Long.compare(y.optLong("created"), x.optLong("created")));
		return new JSONArray(kept);
	}

	private JSONObject withImages(JSONObject item) throws Exception {
		JSONObject out = new JSONObject(item.toString());
		for (String key : new String[] { "image", "thumbnail" }) {
			if (out.has(key)) {
				out.put(key, base + out.getString(key));
			}
		}
		return out;
	}

	private static JSONArray page(JSONArray all, Map<String, String> q) throws Exception {
		int offset = Integer.parseInt(q.get("offset"));
		int limit = Integer.parseInt(q.get("limit"));
		JSONArray page = new JSONArray();
		for (int i = offset; i < all.length() && i < offset + limit; i++) {
			page.put(all.get(i));
		}
		return page;
	}

	private static List<JSONObject> list(JSONArray array) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			out.add(array.getJSONObject(i));
		}
		return out;
	}
}
