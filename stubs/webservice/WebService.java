// Stand-in of the app's PHP backend (webservices/<name>.php) and of the reverse-geocoding service it
// calls. Keeps its data in memory, prints what it would mail. Run: java stubs/webservice/WebService.java [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebService {

	static final String[] HOURS = { "All Day", "8am", "9am", "10am", "11am", "12pm", "1pm", "2pm", "3pm", "4pm",
			"5pm", "6pm", "7pm", "8pm", "9pm", "10pm", "11pm" };
	// Numeric profile values (spinner positions, flags, visibility); anything else is stored as "0".
	static final List<String> NUM = Arrays.asList("first_name_visible", "last_name_visible", "email_visible",
			"phone_visible", "website_visible", "facebook_visible", "primary_instrument", "secondary_instrument_1",
			"secondary_instrument_2", "secondary_instrument_3", "genre_1", "genre_2", "genre_3",
			"rehearsal_without_payment", "union_rated_tariff", "smaller_payments", "have_calendar");
	static final List<String> PROFILE = Arrays.asList("first_name", "last_name", "email", "phone", "thumb_pic",
			"first_name_visible", "last_name_visible", "email_visible", "phone_visible", "facebook", "website",
			"facebook_visible", "website_visible", "location", "age_range", "primary_instrument",
			"secondary_instrument_1", "secondary_instrument_2", "secondary_instrument_3", "experience",
			"musicreading_skill", "improvisation_skill", "genre_1", "genre_2", "genre_3",
			"rehearsal_without_payment", "union_rated_tariff", "smaller_payments", "have_calendar");
	static final Pattern NAME = Pattern.compile("[\\p{L} .-]+");
	static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	static final Pattern PASSWORD = Pattern.compile("[A-Za-z0-9$#@]{6,}");
	// locality, administrative_area_level_1, country, postal_code, lat, lon
	static final Object[][] PLACES = {
			{ "New York", "New York", "United States", "10007", 40.7128, -74.0060 },
			{ "Los Angeles", "California", "United States", "90012", 34.0522, -118.2437 },
			{ "Chicago", "Illinois", "United States", "60602", 41.8781, -87.6298 },
			{ "Nashville", "Tennessee", "United States", "37201", 36.1627, -86.7816 },
			{ "New Orleans", "Louisiana", "United States", "70112", 29.9511, -90.0715 },
			{ "Toronto", "Ontario", "Canada", "M5H 2N2", 43.6532, -79.3832 },
			{ "Mexico City", "Ciudad de M\u00e9xico", "Mexico", "06000", 19.4326, -99.1332 },
			{ "S\u00e3o Paulo", "S\u00e3o Paulo", "Brazil", "01001-000", -23.5505, -46.6333 },
			{ "Buenos Aires", "Buenos Aires", "Argentina", "C1002", -34.6037, -58.3816 },
			{ "London", "England", "United Kingdom", "WC2N 5DU", 51.5074, -0.1278 },
			{ "Dublin", "County Dublin", "Ireland", "D02", 53.3498, -6.2603 },
			{ "Paris", "\u00cele-de-France", "France", "75004", 48.8566, 2.3522 },
			{ "Berlin", "Berlin", "Germany", "10178", 52.5200, 13.4050 },
			{ "Vienna", "Vienna", "Austria", "1010", 48.2082, 16.3738 },
			{ "Copenhagen", "Capital Region of Denmark", "Denmark", "1550", 55.6761, 12.5683 },
			{ "Stockholm", "Stockholm County", "Sweden", "111 29", 59.3293, 18.0686 },
			{ "Madrid", "Community of Madrid", "Spain", "28013", 40.4168, -3.7038 },
			{ "Rome", "Lazio", "Italy", "00186", 41.9028, 12.4964 },
			{ "Cape Town", "Western Cape", "South Africa", "8001", -33.9249, 18.4241 },
			{ "Mumbai", "Maharashtra", "India", "400001", 18.9388, 72.8354 },
			{ "Tokyo", "Tokyo", "Japan", "100-0005", 35.6812, 139.7671 },
			{ "Seoul", "Seoul", "South Korea", "04524", 37.5665, 126.9780 },
			{ "Sydney", "New South Wales", "Australia", "2000", -33.8688, 151.2093 },
			{ "Melbourne", "Victoria", "Australia", "3000", -37.8136, 144.9631 },
			{ "Auckland", "Auckland", "New Zealand", "1010", -36.8485, 174.7633 } };

	static class User {
		String id, password, fbId, address, picture;
		Double lat, lon;
		final Map<String, String> f = new HashMap<String, String>();
		final Map<String, String> contacts = new LinkedHashMap<String, String>(); // other id -> created
		final Map<String, Day> calendar = new TreeMap<String, Day>(); // yyyy-MM-dd -> day
	}

	static class Day {
		Set<String> hours = new HashSet<String>(); // available hours
		Map<String, String[]> loc = new HashMap<String, String[]>(); // location hour -> {lat, lon, addr} or null
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	final SecureRandom random = new SecureRandom();
	int nextId = 1, nextPicture = 1;
	int port;

	public static void main(String[] args) throws IOException {
		String p = args.length > 0 ? args[0] : "8089";
		final WebService ws = new WebService();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), Integer.parseInt(p)), 0);
		server.createContext("/", ex -> ws.handle(ex));
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		ws.port = server.getAddress().getPort();
		System.out.println("WebService listening on http://127.0.0.1:" + ws.port + "/");
		System.out.flush();
	}

	void handle(HttpExchange ex) throws IOException {
		byte[] out;
		String type = "application/json; charset=UTF-8";
		int status = 200;
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/pictures/")) {
				synchronized (this) {
					out = pictures.get(path.substring(10));
				}
				type = path.endsWith(".png") ? "image/png" : "image/jpeg";
				if (out == null) {
					status = 404;
					out = new byte[0];
				}
			} else {
				Map<String, String> in = new HashMap<String, String>();
				Map<String, byte[]> files = new HashMap<String, byte[]>();
				form(ex.getRequestURI().getRawQuery(), in);
				String ct = ex.getRequestHeaders().getFirst("Content-Type");
				if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
					multipart(body, ct, in, files);
				} else {
					form(new String(body, StandardCharsets.ISO_8859_1), in);
				}
				String host = ex.getRequestHeaders().getFirst("Host");
				Object res;
				synchronized (this) {
					if (path.equals("/geocode/json")) {
						res = geocode(in.get("latlng"));
					} else if (path.startsWith("/webservices/") && path.endsWith(".php")) {
						res = call(path.substring(13), in, files,
								"http://" + (host != null ? host : "127.0.0.1:" + port) + "/");
					} else {
						res = code("S20002");
					}
				}
				out = json(res).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = json(code("S20002")).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	Object call(String name, Map<String, String> in, Map<String, byte[]> files, String base) {
		User u = users.get(v(in, "user_id"));
		switch (name) {
		case "register.php": return register(in);
		case "login.php": {
			User l = byEmail(t(in, "email"));
			if (l == null || l.password == null || !l.password.equals(v(in, "password")))
				return code("S20101");
			return loginFields(code("S20100"), l);
		}
		case "reset_password.php": {
			String email = t(in, "email");
			if (email.isEmpty()) return code("S20304");
			User r = byEmail(email);
			if (r == null) return code("S20303");
			StringBuilder pw = new StringBuilder();
			String chars = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
			for (int i = 0; i < 8; i++) pw.append(chars.charAt(random.nextInt(chars.length())));
			r.password = pw.toString();
			mail(r.f.get("email"), "Your new password", "Your new password is: " + r.password);
			return code("S20300");
		}
		case "get_user.php": {
			if (!v(in, "type").equals("facebook")) return code("S22101");
			if (t(in, "id").isEmpty()) return code("S22102");
			User g = byFacebook(t(in, "id"));
			if (g == null) return code("S22103");
			return loginFields(code("S22100"), g);
		}
		case "facebook_login.php": return facebookLogin(in);
		case "profile.php": {
			if (u == null) return code("S20403");
			Map<String, Object> user = new LinkedHashMap<String, Object>();
			for (String k : PROFILE) user.put(k, k.equals("location") ? (u.address != null ? "1" : "0") : u.f.get(k));
			Map<String, Object> r = code("S20400");
			r.put("user", user);
			if (u.address != null) r.put("location", map("full_address", u.address));
			return r;
		}
		case "update_profile.php": {
			if (u == null) return code("S20501");
			if (t(in, "experience").isEmpty()) return code("S20503");
			for (String k : new String[] { "primary_instrument", "musicreading_skill", "improvisation_skill",
					"secondary_instrument_1", "secondary_instrument_2", "secondary_instrument_3", "experience",
					"genre_1", "genre_2", "genre_3", "rehearsal_without_payment", "union_rated_tariff",
					"smaller_payments", "have_calendar" })
				if (in.containsKey(k)) set(u, k, in.get(k));
			return code("S20500");
		}
		case "update_account_info.php": return updateAccount(u, in);
		case "upload_image.php": {
			if (u == null) return code("S21501");
			byte[] img = files.get("image");
			if (img == null || img.length == 0) return code("S21502");
			boolean png = img.length > 4 && img[0] == (byte) 0x89 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G';
			if (u.picture != null) pictures.remove(u.picture);
			u.picture = (nextPicture++) + (png ? ".png" : ".jpg");
			pictures.put(u.picture, img);
			u.f.put("thumb_pic", base + "pictures/" + u.picture);
			u.f.put("max_pic", base + "pictures/" + u.picture);
			return code("S21500");
		}
		case "add_contact.php": {
			String other = v(in, "other_user_id");
			if (u == null) return code("S21501");
			if (!users.containsKey(other)) return code("S21502");
			if (other.equals(u.id)) return code("S21503");
			if (u.contacts.containsKey(other)) return code("S21504");
			u.contacts.put(other, LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
			return code("S21500");
		}
		case "get_contacts.php": {
			if (u == null) return code("S21601");
			if (u.contacts.isEmpty()) return code("S21602");
			List<Object> list = new ArrayList<Object>();
			for (Map.Entry<String, String> c : u.contacts.entrySet()) {
				User o = users.get(c.getKey());
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("id", o.id);
				for (String k : new String[] { "first_name", "first_name_visible", "last_name", "last_name_visible" })
					m.put(k, o.f.get(k));
				m.put("full_address", o.address != null ? o.address : "");
				for (String k : new String[] { "primary_instrument", "secondary_instrument_1", "secondary_instrument_2",
						"secondary_instrument_3", "max_pic", "thumb_pic" })
					m.put(k, o.f.get(k));
				m.put("created", c.getValue());
				list.add(m);
			}
			Map<String, Object> r = code("S21600");
			r.put("contacts", list);
			return r;
		}
		case "delete_contact.php": {
			if (u == null) return code("S21801");
			if (u.contacts.remove(v(in, "contact_id")) == null) return code("S21802");
			return code("S21800");
		}
		case "delete_profile.php": {
			if (u == null) return code("S20601");
			users.remove(u.id);
			for (User o : users.values()) o.contacts.remove(u.id);
			if (u.picture != null) pictures.remove(u.picture);
			for (Iterator<Map<String, String>> it = feedback.iterator(); it.hasNext();)
				if (u.id.equals(it.next().get("user_id"))) it.remove();
			return code("S20600");
		}
		case "search.php": return search(in);
		case "get_default_location.php": {
			if (u == null || u.address == null) return code("S21101");
			Map<String, Object> r = code("S21100");
			r.put("full_address", u.address);
			return r;
		}
		case "update_location.php": {
			Double lat = num(v(in, "lat")), lon = num(v(in, "lon"));
			if (u == null || !valid(lat, lon)) return code("S20701");
			locate(u, lat, lon, t(in, "full_address"));
			return code("S20700");
		}
		case "update_calendar.php": return updateCalendar(u, v(in, "calendar"));
		case "get_calendar.php": return getCalendar(u);
		case "post_feedback.php": {
			if (t(in, "name").isEmpty()) return code("S21701");
			if (t(in, "email").isEmpty()) return code("S21702");
			if (t(in, "message").isEmpty()) return code("S21703");
			Map<String, String> fb = new LinkedHashMap<String, String>();
			for (String k : new String[] { "user_id", "name", "email", "message" }) fb.put(k, v(in, k));
			feedback.add(fb);
			mail(u != null ? u.f.get("email") : "the Musician Search team", "Message from " + fb.get("name"),
					"From: " + fb.get("name") + " <" + fb.get("email") + ">\n" + fb.get("message"));
			return code("S21700");
		}
		default: return code("S20002");
		}
	}

	Object register(Map<String, String> in) {
		String fn = t(in, "first_name"), ln = t(in, "last_name"), email = t(in, "email"), pw = v(in, "password");
		if (fn.isEmpty()) return code("S20201");
		if (!NAME.matcher(fn).matches()) return code("S20202");
		if (ln.isEmpty()) return code("S20203");
		if (!NAME.matcher(ln).matches()) return code("S20204");
		if (email.isEmpty()) return code("S20210");
		if (!EMAIL.matcher(email).matches()) return code("S20211");
		if (pw.isEmpty()) return code("S20214");
		if (!PASSWORD.matcher(pw).matches()) return code("S20215");
		if (byEmail(email) != null) return code("S20217");
		User u = newUser(fn, ln, email);
		u.password = pw;
		set(u, "primary_instrument", v(in, "primary_instrument"));
		return code("S20200");
	}

	Object facebookLogin(Map<String, String> in) {
		String fbId = t(in, "fb_id");
		if (fbId.isEmpty()) return code("S22003");
		User u = byFacebook(fbId);
		if (u == null && !t(in, "email").isEmpty()) u = byEmail(t(in, "email"));
		if (u == null) {
			u = newUser(t(in, "first_name"), t(in, "last_name"), t(in, "email"));
			set(u, "phone", t(in, "phone"));
			set(u, "primary_instrument", v(in, "primary_instrument"));
			set(u, "thumb_pic", t(in, "thumb_pic"));
			set(u, "max_pic", t(in, "thumb_pic"));
			set(u, "website", t(in, "website"));
			String link = t(in, "link");
			int k = link.indexOf("facebook.com/");
			set(u, "facebook", k >= 0 ? link.substring(k + 13) : link);
		}
		u.fbId = fbId;
		Double lat = num(v(in, "lat")), lon = num(v(in, "lng"));
		if (u.address == null && valid(lat, lon) && !(lat == 0 && lon == 0)) locate(u, lat, lon, t(in, "location"));
		return loginFields(code("S22000"), u);
	}

	Object updateAccount(User u, Map<String, String> in) {
		String fn = t(in, "first_name"), ln = t(in, "last_name"), email = t(in, "email"), pw = v(in, "password");
		if (u == null) return code("S20101");
		if (fn.isEmpty()) return code("S21101");
		if (!NAME.matcher(fn).matches()) return code("S21102");
		if (ln.isEmpty()) return code("S21103");
		if (!NAME.matcher(ln).matches()) return code("S21104");
		if (email.isEmpty()) return code("S21110");
		if (!EMAIL.matcher(email).matches()) return code("S21111");
		if (!pw.isEmpty() && !PASSWORD.matcher(pw).matches()) return code("S21115");
		User other = byEmail(email);
		if (other != null && other != u) return code("S21116");
		set(u, "first_name", fn);
		set(u, "last_name", ln);
		set(u, "email", email);
		for (String k : new String[] { "first_name_visible", "last_name_visible", "email_visible", "phone",
				"phone_visible", "website", "website_visible", "age_range", "facebook", "facebook_visible" })
			if (in.containsKey(k)) set(u, k, in.get(k).trim());
		if (!pw.isEmpty()) u.password = pw;
		return code("S21100");
	}

	// Search: position "0" (or -1) = any; ratings are minimums; radius text "25 km" gives the km.
	Object search(Map<String, String> in) {
		int primary = pos(v(in, "primary_instrument"));
		int sec1 = pos(v(in, "secondary_instrument_1")), sec2 = pos(v(in, "secondary_instrument_2"));
		double reading = dbl(v(in, "musicreading_skill")), improvisation = dbl(v(in, "improvisation_skill"));
		String pay = v(in, "union_rated_tariff");
		boolean unionOnly = v(in, "smaller_payments").equals("1");
		Double lat = num(v(in, "lat")), lon = num(v(in, "lon"));
		Matcher km = Pattern.compile("\\d+").matcher(v(in, "radius"));
		Double radius = km.find() ? Double.valueOf(km.group()) : null;
		boolean near = valid(lat, lon) && !(lat == 0 && lon == 0) && radius != null;
		String date = day(v(in, "date")), time = t(in, "time");
		if (!Arrays.asList(HOURS).contains(time)) time = "";
		List<Integer> genres = new ArrayList<Integer>();
		for (String g : new String[] { "genre_1", "genre_2", "genre_3" })
			if (pos(v(in, g)) > 0) genres.add(pos(v(in, g)));

		List<Object> found = new ArrayList<Object>();
		for (User u : users.values()) {
			Map<String, String> f = u.f;
			if (primary > 0 && pos(f.get("primary_instrument")) != primary) continue;
			List<Integer> secs = Arrays.asList(pos(f.get("secondary_instrument_1")),
					pos(f.get("secondary_instrument_2")), pos(f.get("secondary_instrument_3")));
			if (sec1 > 0 && !secs.contains(sec1) || sec2 > 0 && !secs.contains(sec2)) continue;
			if (dbl(f.get("musicreading_skill")) < reading || dbl(f.get("improvisation_skill")) < improvisation) continue;
			boolean paid = f.get("rehearsal_without_payment").equals("1");
			if (pay.equals("1") && !paid || pay.equals("0") && paid) continue;
			if (unionOnly && !f.get("union_rated_tariff").equals("1")) continue;
			if (near && (u.lat == null || km(lat, lon, u.lat, u.lon) > radius)) continue;
			if (!available(u, date, time)) continue;
			List<Integer> own = Arrays.asList(pos(f.get("genre_1")), pos(f.get("genre_2")), pos(f.get("genre_3")));
			if (!own.containsAll(genres)) continue;
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", u.id);
			m.put("first_name", f.get("first_name"));
			m.put("last_name", f.get("last_name"));
			m.put("full_address", u.address != null ? u.address : "");
			for (String k : new String[] { "max_pic", "thumb_pic", "primary_instrument", "secondary_instrument_1" })
				m.put(k, f.get(k));
			found.add(m);
		}
		if (found.isEmpty()) return code("S20801");
		Map<String, Object> res = code("S20800");
		res.put("profile", found);
		return res;
	}

	// A date (and time) asked: that hour (or any hour) is marked available on that date; a time alone: on some date.
	static boolean available(User u, String date, String time) {
		if (date == null && time.isEmpty()) return true;
		for (Map.Entry<String, Day> e : u.calendar.entrySet()) {
			if (date != null && !date.equals(e.getKey())) continue;
			Set<String> h = e.getValue().hours;
			if (time.isEmpty() ? !h.isEmpty() : h.contains(time)) return true;
		}
		return false;
	}

	// "calendar": [{date, hours, hoursloc, latitude, longitude, addr}], the values being List.toString() texts.
	Object updateCalendar(User u, String calendar) {
		if (u == null) return code("S20901");
		Map<String, Day> days = new HashMap<String, Day>();
		try {
			for (Object o : (List<?>) new Parser(calendar).value()) {
				Map<?, ?> m = (Map<?, ?>) o;
				String date = day(str(m.get("date")));
				if (date == null) return code("S20901");
				Day d = new Day();
				d.hours.addAll(list(str(m.get("hours"))));
				List<String> hl = list(str(m.get("hoursloc"))), la = list(str(m.get("latitude"))),
						lo = list(str(m.get("longitude"))), ad = addresses(str(m.get("addr")));
				for (int i = 0; i < hl.size(); i++) {
					String lat = at(la, i), lon = at(lo, i), addr = at(ad, i);
					boolean place = valid(num(lat), num(lon));
					d.loc.put(hl.get(i), place ? new String[] { lat, lon, addr.equals("null") ? "" : addr } : null);
				}
				days.put(date, d);
			}
		} catch (RuntimeException e) {
			return code("S20901");
		}
		u.calendar.putAll(days);
		return code("S20900");
	}

	Object getCalendar(User u) {
		if (u == null || u.calendar.isEmpty()) return code("S21001");
		List<Object> cal = new ArrayList<Object>(), loc = new ArrayList<Object>();
		for (Map.Entry<String, Day> e : u.calendar.entrySet()) {
			Day d = e.getValue();
			List<Object> hours = new ArrayList<Object>(), locHours = new ArrayList<Object>();
			for (String h : HOURS) {
				hours.add(map("time", h, "status", d.hours.contains(h) ? 1 : 0));
				String[] p = d.loc.get(h);
				if (p != null)
					locHours.add(map("time", h, "status", 1, "lat", p[0], "lon", p[1], "addr", p[2]));
				else
					locHours.add(map("time", h, "status", d.loc.containsKey(h) ? 1 : 0));
			}
			cal.add(map("appt_date", e.getKey(), "hours", map("hours", hours)));
			loc.add(map("appt_date", e.getKey(), "hours", map("hours", locHours)));
		}
		Map<String, Object> r = code("S21000");
		r.put("calendar", cal);
		r.put("calendar_loc", loc);
		return r;
	}

	// Reverse geocoding: the nearest place of PLACES.
	static Object geocode(String latlng) {
		String[] p = latlng == null ? new String[0] : latlng.split(",");
		Double lat = p.length == 2 ? num(p[0]) : null, lon = p.length == 2 ? num(p[1]) : null;
		if (!valid(lat, lon)) return map("status", "INVALID_REQUEST", "results", new ArrayList<Object>());
		// Google answers ZERO_RESULTS when nothing is found at the point, but here the nearest of
		// the 25 fixed cities is always chosen, however far away, so even a point in mid-ocean
		// reports a city.
		Object[] c = nearest(lat, lon);
		// In the real service, long_name and short_name can differ (a country's short_name is its
		// two-letter code), but this stub gives both the same text.
		List<Object> parts = Arrays.asList(
				map("long_name", c[0], "short_name", c[0], "types", Arrays.asList("locality", "political")),
				map("long_name", c[1], "short_name", c[1], "types", Arrays.asList("administrative_area_level_1", "political")),
				map("long_name", c[2], "short_name", c[2], "types", Arrays.asList("country", "political")),
				map("long_name", c[3], "short_name", c[3], "types", Arrays.asList("postal_code")));
		// The real API can return several results, most specific first, each also carrying
		// geometry, place_id and types. This stub returns exactly one locality-level result with
		// only formatted_address and address_components.
		Object result = map("formatted_address", address(c), "address_components", parts);
		return map("status", "OK", "results", Arrays.asList(result));
	}

	static Object[] nearest(double lat, double lon) {
		Object[] best = PLACES[0];
		for (Object[] c : PLACES)
			if (km(lat, lon, (Double) c[4], (Double) c[5]) < km(lat, lon, (Double) best[4], (Double) best[5])) best = c;
		return best;
	}

	static String address(Object[] c) {
		return c[0] + ", " + c[1] + " " + c[3] + ", " + c[2];
	}

	static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---- accounts ----

	User newUser(String fn, String ln, String email) {
		User u = new User();
		u.id = String.valueOf(nextId++);
		for (String k : PROFILE) set(u, k, "");
		set(u, "max_pic", "");
		set(u, "first_name", fn);
		set(u, "last_name", ln);
		set(u, "email", email);
		users.put(u.id, u);
		return u;
	}

	static void set(User u, String k, String value) {
		value = value == null ? "" : value;
		if (NUM.contains(k) && !value.matches("\\d+")) value = "0"; // -1 (no selection) too
		if ((k.equals("musicreading_skill") || k.equals("improvisation_skill")) && num(value) == null) value = "0";
		u.f.put(k, value);
	}

	static void locate(User u, double lat, double lon, String address) {
		u.lat = lat;
		u.lon = lon;
		u.address = address.isEmpty() ? address(nearest(lat, lon)) : address;
	}

	static Map<String, Object> loginFields(Map<String, Object> r, User u) {
		r.put("id", u.id);
		r.put("first_name", u.f.get("first_name"));
		r.put("last_name", u.f.get("last_name"));
		r.put("email", u.f.get("email"));
		r.put("primary_address", u.address != null ? u.address : "");
		r.put("have_calendar", u.f.get("have_calendar"));
		return r;
	}

	User byEmail(String email) {
		for (User u : users.values())
			if (!email.isEmpty() && u.f.get("email").equalsIgnoreCase(email)) return u;
		return null;
	}

	User byFacebook(String id) {
		for (User u : users.values())
			if (id.equals(u.fbId)) return u;
		return null;
	}

	static void mail(String to, String subject, String text) {
		System.out.println("---- mail to " + to + ": " + subject + "\n" + text + "\n----");
		System.out.flush();
	}

	// ---- values ----

	static Map<String, Object> code(String c) {
		return map("error_code", c);
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String v(Map<String, String> in, String k) {
		String s = in.get(k);
		return s == null ? "" : s;
	}

	static String t(Map<String, String> in, String k) {
		return v(in, k).trim();
	}

	static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	static String at(List<String> l, int i) {
		return i < l.size() ? l.get(i).trim() : "";
	}

	static Double num(String s) {
		try {
			double d = Double.parseDouble(s.trim());
			return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
		} catch (RuntimeException e) {
			return null;
		}
	}

	static double dbl(String s) {
		Double d = num(s == null ? "" : s);
		return d == null ? 0 : d;
	}

	static int pos(String s) {
		return (int) dbl(s);
	}

	static boolean valid(Double lat, Double lon) {
		return lat != null && lon != null && Math.abs(lat) <= 90 && Math.abs(lon) <= 180;
	}

	// "yyyy-MM-d" or "yyyy-MM-dd" -> "yyyy-MM-dd"; null when not a date.
	static String day(String s) {
		String[] p = s.trim().split("-");
		try {
			return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])).toString();
		} catch (RuntimeException e) {
			return null;
		}
	}

	// "[8am, 9am]" as Java's List.toString prints it.
	static List<String> list(String s) {
		s = s.trim();
		if (s.startsWith("[") && s.endsWith("]")) s = s.substring(1, s.length() - 1);
		return s.trim().isEmpty() ? new ArrayList<String>() : Arrays.asList(s.split(", ", -1));
	}

	// "['Main St 1, Town', 'x']": each address wrapped in single quotes.
	static List<String> addresses(String s) {
		s = s.trim();
		if (s.startsWith("[") && s.endsWith("]")) s = s.substring(1, s.length() - 1).trim();
		if (s.isEmpty()) return new ArrayList<String>();
		if (s.length() >= 2 && s.startsWith("'") && s.endsWith("'")) s = s.substring(1, s.length() - 1);
		return Arrays.asList(s.split("', '", -1));
	}

	// ---- forms ----

	// application/x-www-form-urlencoded; values are UTF-8, or ISO-8859-1 when they are not valid UTF-8.
	static void form(String s, Map<String, String> in) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			in.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	static String decode(String s) {
		byte[] b = URLDecoder.decode(s, StandardCharsets.ISO_8859_1).getBytes(StandardCharsets.ISO_8859_1);
		try {
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b)).toString();
		} catch (CharacterCodingException e) {
			return new String(b, StandardCharsets.ISO_8859_1);
		}
	}

	// multipart/form-data: text parts go to in, parts with a filename to files.
	static void multipart(byte[] body, String contentType, Map<String, String> in, Map<String, byte[]> files) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
		if (!bm.find()) return;
		byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delim, 0);
		while (start >= 0) {
			int from = start + delim.length;
			if (from + 1 < body.length && body[from] == '-' && body[from + 1] == '-') break;
			int next = indexOf(body, delim, from);
			if (next < 0) break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
			if (headEnd > 0 && headEnd < next) {
				String head = new String(body, from, headEnd - from, StandardCharsets.UTF_8);
				int end = next - 2; // the CRLF before the delimiter
				byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(end, headEnd + 4));
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
				if (name.find()) {
					if (head.contains("filename=")) files.put(name.group(1), data);
					else in.put(name.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			start = next;
		}
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---- JSON ----

	// Non-ASCII is written as \\uXXXX, so any decoding of the body (the geocoding callers read ISO-8859-1) works.
	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		write(o, sb);
		return sb.toString();
	}

	static void write(Object o, StringBuilder sb) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(sep);
				write(String.valueOf(e.getKey()), sb);
				sb.append(':');
				write(e.getValue(), sb);
				sep = ",";
			}
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			String sep = "";
			for (Object x : (List<?>) o) {
				sb.append(sep);
				write(x, sb);
				sep = ",";
			}
			sb.append(']');
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else {
			sb.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') sb.append('\\').append(c);
				else if (c == '\n') sb.append("\\n");
				else if (c == '\r') sb.append("\\r");
				else if (c == '\t') sb.append("\\t");
				else if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
			sb.append('"');
		}
	}

	// Enough JSON for the calendar array: objects, arrays, strings; other literals come back as their text.
	static class Parser {
		final String s;
		int i;

		Parser(String s) {
			this.s = s;
		}

		Object value() {
			space();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				i++;
				space();
				if (s.charAt(i) == '}') { i++; return m; }
				while (true) {
					space();
					String k = (String) value();
					space();
					eat(':');
					m.put(k, value());
					space();
					if (s.charAt(i) == ',') { i++; continue; }
					eat('}');
					return m;
				}
			}
			if (c == '[') {
				List<Object> l = new ArrayList<Object>();
				i++;
				space();
				if (s.charAt(i) == ']') { i++; return l; }
				while (true) {
					l.add(value());
					space();
					if (s.charAt(i) == ',') { i++; continue; }
					eat(']');
					return l;
				}
			}
			if (c == '"') {
				StringBuilder sb = new StringBuilder();
				i++;
				while ((c = s.charAt(i++)) != '"') {
					if (c == '\\') {
						c = s.charAt(i++);
						if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
						else if (c == 'n') c = '\n';
						else if (c == 't') c = '\t';
						else if (c == 'r') c = '\r';
						else if (c == 'b') c = '\b';
						else if (c == 'f') c = '\f';
					}
					sb.append(c);
				}
				return sb.toString();
			}
			int start = i;
			while (i < s.length() && ",]} \t\r\n".indexOf(s.charAt(i)) < 0) i++;
			if (start == i) throw new IllegalArgumentException("bad JSON at " + i);
			String lit = s.substring(start, i);
			return lit.equals("null") ? null : lit;
		}

		void space() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
		}

		void eat(char c) {
			if (s.charAt(i++) != c) throw new IllegalArgumentException("expected " + c + " at " + (i - 1));
		}
	}
}
