// Stand-in for the app's server (the real one can't be had here): the event-app JSON API, the
// weather XML feeds and the images, served on 127.0.0.1 at the port of the app's host_server
// string, from the data files in stubs/server/data and stubs/server/images.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EventServer implements HttpHandler {

	public static final int PORT = 8765;
	private static final String API = "/api/v1/event_apps/";

	private final File mDir;
	/** The app info, event items, articles and the poll, whose vote counts change as votes come in. */
	public final JSONObject mApp;
	private final JSONArray mDiscover;
	public final JSONArray mEvents;
	public final JSONArray mArticles;
	public final JSONObject mPoll;
	private final JSONArray mPlaces;

	private static EventServer sRunning = null;

	public EventServer(File dir) throws IOException, JSONException {
		mDir = dir;
		mApp = new JSONObject(read("data/event_app.json"));
		mDiscover = new JSONArray(read("data/discover_items.json"));
		mEvents = new JSONArray(read("data/event_items.json"));
		mArticles = new JSONArray(read("data/articles.json"));
		mPoll = new JSONObject(read("data/polls.json"));
		mPlaces = new JSONObject(read("data/weather.json")).getJSONArray("places");
	}

	/**
	 * Starts the server from stubs/server unless the port already answers; returns the server this
	 * process started, or null when another process serves the port.
	 */
	public static synchronized EventServer ensureRunning() throws IOException, JSONException {
		if (sRunning != null) {
			return sRunning;
		}
		try (Socket socket = new Socket("127.0.0.1", PORT)) {
			return null;
		} catch (IOException notRunning) {
			EventServer server = new EventServer(new File("stubs/server"));
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			http.createContext("/", server);
			http.start();
			sRunning = server;
			return server;
		}
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(mDir, name).toPath()), StandardCharsets.UTF_8);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		try {
			if (path.startsWith(API)) {
				if (!query.containsKey("api_key")) {
					send(exchange, 401, "application/json", "{\"error\":\"api_key missing\"}".getBytes(StandardCharsets.UTF_8));
					return;
				}
				answerJson(exchange, api(path.substring(API.length()), query));
			} else if (path.startsWith("/weather/icons/") || path.startsWith("/images/")) {
				File file = new File(mDir, "images/" + (path.startsWith("/images/") ? path.substring(8)
						: "weather/" + path.substring(15)));
				if (file.isFile()) {
					send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
				} else {
					send(exchange, 404, "text/plain", new byte[0]);
				}
			} else if (path.startsWith("/weather/")) {
				String xml = weather(path.substring(9), Double.parseDouble(query.get("lat")),
						Double.parseDouble(query.get("lon")));
				send(exchange, xml == null ? 404 : 200, "text/xml; charset=utf-8",
						xml == null ? new byte[0] : xml.getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void answerJson(HttpExchange exchange, Object data) throws IOException, JSONException {
		if (data == null) {
			send(exchange, 404, "application/json", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, "application/json; charset=utf-8",
					new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * The JSON API below api/v1/event_apps/: rest is the event id, then the collection and item.
	 * Answers null (404) for another event app or an unknown item.
	 */
	synchronized Object api(String rest, Map<String, String> query) throws JSONException {
		String[] parts = rest.split("/");
		if (!URLDecoder.decode(parts[0], StandardCharsets.UTF_8).equals(mApp.getString("event_id"))) {
			return null;
		}
		String collection = parts.length > 1 ? parts[1] : "";
		String item = parts.length > 2 ? parts[2] : null;
		if (collection.isEmpty()) {
			return new JSONArray().put(mApp);
		} else if (collection.equals("discover_items")) {
			return discoverItems();
		} else if (collection.equals("event_items")) {
			return item == null ? mEvents : findById(mEvents, item);
		} else if (collection.equals("articles")) {
			return item == null ? mArticles : findById(mArticles, item);
		} else if (collection.equals("polls") && item == null) {
			return mPoll;
		} else if (collection.equals("polls") && item.equals("vote")) {
			JSONObject option = findById(mPoll.getJSONArray("options"), query.get("option_id"));
			if (option == null) {
				return null;
			}
			option.put("votes", option.getInt("votes") + 1);
			return mPoll;
		}
		return null;
	}

	private static JSONObject findById(JSONArray list, String id) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("id").equals(id)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * Discover items name their event, poll or article by id; the answer carries the fields of
	 * each that the tiles show.
	 */
	private JSONArray discoverItems() throws JSONException {
		JSONArray items = new JSONArray();
		for (int i = 0; i < mDiscover.length(); i++) {
			JSONObject item = new JSONObject(mDiscover.getJSONObject(i).toString());
			if (item.has("event_item")) {
				JSONObject event = findById(mEvents, item.getString("event_item"));
				item.put("event_item", copy(event, "id", "title", "start_date_time", "end_date_time", "timezone"));
			}
			if (item.has("poll")) {
				item.put("poll", copy(mPoll, "id", "question"));
			}
			if (item.has("article")) {
				JSONObject article = findById(mArticles, item.getString("article"));
				item.put("article", copy(article, "id", "title", "created_at"));
			}
			items.put(item);
		}
		return items;
	}

	private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
		JSONObject to = new JSONObject();
		for (String key : keys) {
			to.put(key, from.get(key));
		}
		return to;
	}

	/**
	 * The feed for the kept place nearest to lat, lon: current conditions, hourly slots from the
	 * current hour on, or daily rows from today on.
	 */
	public String weather(String feed, double lat, double lon) throws JSONException {
		JSONObject place = mPlaces.getJSONObject(0);
		for (int i = 1; i < mPlaces.length(); i++) {
			JSONObject p = mPlaces.getJSONObject(i);
			if (distance(p, lat, lon) < distance(place, lat, lon)) {
				place = p;
			}
		}
		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		JSONArray temps = place.getJSONArray("hourly_temps");
		JSONArray icons = place.getJSONArray("hourly_icons");
		JSONObject current = place.getJSONObject("current");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<weather place=\"")
				.append(place.getString("name")).append("\">\n");
		if (feed.equals("current")) {
			period(xml, "Now", current.getInt("icon"), temps.getInt(hour), current);
		} else if (feed.equals("hourly")) {
			SimpleDateFormat label = new SimpleDateFormat("h a", Locale.US);
			for (int k = 0; k < 24; k++) {
				int h = (hour + k) % 24;
				period(xml, label.format(now.getTime()), icons.getInt(h), temps.getInt(h), current);
				now.add(Calendar.HOUR_OF_DAY, 1);
			}
		} else if (feed.equals("daily")) {
			SimpleDateFormat label = new SimpleDateFormat("EEEE", Locale.US);
			JSONArray days = place.getJSONArray("daily");
			for (int d = 0; d < days.length(); d++) {
				JSONObject day = days.getJSONObject(d);
				xml.append("<day><name>").append(d == 0 ? "Today" : label.format(now.getTime()))
						.append("</name><icon>").append(day.getInt("icon"))
						.append("</icon><high>").append(day.getInt("high")).append("°</high><low>")
						.append(day.getInt("low")).append("°</low><wind>").append(day.getString("wind"))
						.append("</wind><precip>").append(day.getString("precip")).append("</precip></day>\n");
				now.add(Calendar.DAY_OF_MONTH, 1);
			}
		} else {
			return null;
		}
		return xml.append("</weather>\n").toString();
	}

	private static void period(StringBuilder xml, String time, int icon, int temp, JSONObject current)
			throws JSONException {
		xml.append("<period><time>").append(time).append("</time><icon>").append(icon)
				.append("</icon><temp>").append(temp).append("°</temp><wind>").append(current.getString("wind"))
				.append("</wind><precip>").append(current.getString("precip")).append("</precip></period>\n");
	}

	private static double distance(JSONObject place, double lat, double lon) throws JSONException {
		return Math.hypot(place.getDouble("lat") - lat, place.getDouble("lon") - lon);
	}

	private static Map<String, String> parseQuery(String raw) {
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

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
