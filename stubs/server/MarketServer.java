// A small stand-in for the market backend, for running and testing the app here: JDK only, data in
// memory. `java stubs/server/MarketServer.java [port]` serves http://127.0.0.1:PORT/market/; tests use
// start/base/stop. Package server, so that tests in named packages can use it.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class MarketServer {
	static final int PAGE = 25, MSG_PAGE = 15;
	static final List<String> TYPES = List.of("autos", "numbers", "property", "mobiles", "jobs", "classifieds");
	// list record tags taken from the columns, per section (tag=column number)
	static final Map<String, String> EXTRA = Map.of("autos", "", "numbers", "number=2 letters=3 subtype=4 type=5",
			"property", "type=2 negotiate=3 location=5", "mobiles", "color=2 type=5", "jobs", "experience=2",
			"classifieds", "category=5");
	static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

	static class User {
		String name, pass, mobile, email, token = "";
		Map<String, String> subs = new LinkedHashMap<>();

		User(String name, String pass, String mobile, String email) {
			this.name = name;
			this.pass = pass;
			this.mobile = mobile;
			this.email = email;
			for (String t : TYPES)
				subs.put(t, "1");
		}
	}

	static class Item {
		int id;
		String type, name, desc, owner, date, publish, closed;
		String[] col = new String[6];
		List<String> images = new ArrayList<>();
		Map<String, Integer> favs = new LinkedHashMap<>(); // follower (lower case) -> fav row id
		Set<String> flags = new HashSet<>();
	}

	static class Comment {
		int id, item;
		String user, text, date;
		Set<String> flags = new HashSet<>();
	}

	static class Msg {
		int id;
		String from, to, text, time;
		boolean read;
		Set<String> hidden = new HashSet<>(); // users who deleted it
	}

	private final HttpServer http;
	private final ExecutorService pool;
	private final String base;
	private final Map<String, User> users = new HashMap<>(); // by lower-case name
	private final TreeMap<Integer, Item> items = new TreeMap<>();
	private final TreeMap<Integer, Comment> comments = new TreeMap<>();
	private final TreeMap<Integer, Msg> msgs = new TreeMap<>();
	private final Map<String, byte[]> files = new HashMap<>(); // "images/i1.jpg", "thumb/i1.jpg", "ads/autos.png"
	private final List<String[]> contacts = new ArrayList<>();
	private int nextItem = 1, nextComment = 1, nextMsg = 1, nextFav = 1, nextFile = 1;

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).base());
	}

	/** Starts a server on 127.0.0.1; port 0 takes a free port. */
	public static MarketServer start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		return new MarketServer(port);
	}

	private MarketServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "market-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/market/", this::handle);
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/market/";
	}

	/** For example "http://127.0.0.1:41234/market/". */
	public String base() {
		return base;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/market/".length());
		String type = "text/plain; charset=UTF-8";
		byte[] out;
		int code = 200;
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> p = new HashMap<>();
			TreeMap<Integer, byte[]> media = new TreeMap<>();
			query(ex.getRequestURI().getRawQuery(), p);
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.toLowerCase().startsWith("multipart/"))
				multipart(body, ct, p, media);
			else if (body.length > 0)
				form(new String(body, UTF_8), p);
			if (path.matches("(images|thumb)/\\w+\\.jpg|ads/\\w+\\.png")) {
				synchronized (this) {
					out = path.startsWith("ads/") ? files.computeIfAbsent(path, MarketServer::banner) : files.get(path);
				}
				type = path.endsWith(".png") ? "image/png" : "image/jpeg";
				if (out == null) {
					out = new byte[0];
					code = 404;
				}
			} else if (path.matches("ads/\\w+\\.html")) {
				type = "text/html; charset=UTF-8";
				out = ("<html><body><h1>" + path.substring(4, path.length() - 5) + "</h1></body></html>").getBytes(UTF_8);
			} else {
				String r;
				synchronized (this) {
					r = route(path, p, media);
				}
				type = r.startsWith("<") ? "text/xml; charset=UTF-8"
						: r.startsWith("{") ? "application/json; charset=UTF-8" : type;
				out = r.getBytes(UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			type = "text/plain; charset=UTF-8";
			out = "false".getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private String route(String path, Map<String, String> p, TreeMap<Integer, byte[]> media) {
		User u = auth(p, "username", "password");
		Item it = items.get(num(v(p, "id")));
		switch (path) {
		case "users/register.php": {
			String n = v(p, "username").trim(), em = v(p, "email").trim();
			if (n.isEmpty() || v(p, "password").isEmpty())
				return "false";
			if (users.containsKey(lc(n)))
				return "-1";
			if (emailUser(em) != null)
				return "-2";
			users.put(lc(n), new User(n, v(p, "password"), v(p, "mobile").trim(), em));
			return "true";
		}
		case "users/login.php":
			return String.valueOf(u != null);
		case "users/forget_password.php": {
			User f = v(p, "username").isBlank() ? emailUser(v(p, "email").trim()) : users.get(lc(v(p, "username")));
			return String.valueOf(f != null);
		}
		case "users/info.php":
			return u == null ? "<info></info>"
					: "<info>" + tag("user", u.name) + tag("mobile", u.mobile) + tag("email", u.email) + "</info>";
		case "users/update.php": {
			User a = users.get(lc(v(p, "username")));
			String em = v(p, "email").trim();
			if (a == null || !a.pass.equals(v(p, "oldPass")))
				return "-1";
			User other = emailUser(em);
			if (em.isEmpty() || other != null && other != a)
				return "-2";
			if (!v(p, "newPass").isEmpty())
				a.pass = v(p, "newPass");
			a.mobile = v(p, "mobile").trim();
			a.email = em;
			return "true";
		}
		case "users/logout.php":
			if (u != null)
				u.token = "";
			return String.valueOf(u != null);
		case "users/contact_us.php":
			if (v(p, "msg").isBlank())
				return "false";
			contacts.add(new String[] { v(p, "name"), v(p, "mobile"), v(p, "email"), v(p, "msg") });
			return "true";
		case "users/update_token.php": {
			if (u == null)
				return "false";
			u.token = v(p, "device_token");
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<String, String> e : u.subs.entrySet())
				sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			return sb.append('}').toString();
		}
		case "users/subscribe.php":
			if (u == null || v(p, "section").isBlank())
				return "false";
			u.subs.put(v(p, "section").trim(), "1".equals(v(p, "subscribe").trim()) ? "1" : "0");
			return "true";
		case "items/insert.php":
		case "items/edit.php":
			return save(path.endsWith("insert.php"), p, media);
		case "items/item.php":
			return it == null ? "<item></item>" : details(it, u);
		case "items/autos.php":
		case "items/numbers.php":
		case "items/property.php":
		case "items/mobiles.php":
		case "items/jobs.php":
		case "items/classifieds.php": {
			String t = path.substring(6, path.length() - 4), sub = t.equals("jobs") ? "" : v(p, "sub");
			boolean property = t.equals("property");
			StringBuilder sb = new StringBuilder("<records>");
			for (Item i : page(i -> i.publish.equals("1") && i.type.equals(t) && is(i.col[property ? 1 : 4], sub)
					&& (!property || is(i.col[4], v(p, "location"))), v(p, "offset"), 0))
				listRecord(sb, i);
			return sb.append("</records>").toString();
		}
		case "items/recent.php":
			return records(page(i -> i.publish.equals("1"), "0", 0), null);
		case "search.php": {
			String[] words = v(p, "keyword").toLowerCase().trim().split("\\s+");
			StringBuilder sb = new StringBuilder("<records>");
			for (Item i : page(i -> i.publish.equals("1") && Arrays.stream(words).allMatch(w -> text(i).contains(w)), "0",
					num(v(p, "offset"))))
				listRecord(sb, i);
			return sb.append("</records>").toString();
		}
		case "items/close_subject.php": {
			String o = v(p, "option").trim();
			if (!owns(u, it) || !o.equals("1") && !o.equals("2"))
				return "false";
			boolean rent = it.type.equals("property") && lc(it.col[5]).startsWith("rent");
			it.closed = o.equals("2") ? "Closed::\u0645\u063a\u0644\u0642"
					: rent ? "Rented::\u0645\u0624\u062c\u0631" : "Sold::\u0645\u0628\u0627\u0639";
			return "true";
		}
		case "items/publish_subject.php":
			if (!owns(u, it))
				return "false";
			it.publish = "1";
			return "true";
		case "items/remove.php":
			if (!owns(u, it))
				return "false";
			items.remove(it.id);
			dropImages(it);
			comments.values().removeIf(c -> c.item == it.id);
			return "true";
		case "items/flag.php":
			return String.valueOf(u != null && it != null && it.flags.add(lc(u.name)));
		case "fav/add.php":
			if (u == null || it == null || it.favs.containsKey(lc(u.name)))
				return "false";
			it.favs.put(lc(u.name), nextFav++);
			return "true";
		case "fav/remove.php":
			return String.valueOf(u != null && it != null && it.favs.remove(lc(u.name)) != null);
		case "profile/fav.php":
			return records(u == null ? List.of() : page(i -> i.favs.containsKey(lc(u.name)), v(p, "offset"), 0),
					u == null ? null : lc(u.name));
		case "profile/posts.php":
			return records(u == null ? List.of() : page(i -> i.owner.equals(u.name), v(p, "offset"), 0), null);
		case "comment/view.php": {
			int item = num(v(p, "item_id")), from = num(v(p, "offset"));
			StringBuilder sb = new StringBuilder("<records>");
			comments.tailMap(from, false).values().stream().filter(c -> c.item == item).limit(PAGE)
					.forEach(c -> sb.append("<record>").append(tag("id", "" + c.id)).append(tag("comment", c.text))
							.append(tag("details", c.user + ", " + c.date)).append(tag("commenter", c.user))
							.append("</record>"));
			return sb.append("</records>").toString();
		}
		case "comment/post.php": {
			Item i = items.get(num(v(p, "item_id")));
			if (u == null || i == null || v(p, "comment").isBlank())
				return "false";
			Comment c = new Comment();
			c.id = nextComment++;
			c.item = i.id;
			c.user = u.name;
			c.text = v(p, "comment").trim();
			c.date = now("yyyy-MM-dd HH:mm");
			comments.put(c.id, c);
			return "true";
		}
		case "comment/delete.php": {
			Comment c = comments.get(num(v(p, "id")));
			if (u == null || c == null || !c.user.equals(u.name))
				return "false";
			comments.remove(c.id);
			return "true";
		}
		case "comment/flag.php": {
			Comment c = comments.get(num(v(p, "id")));
			return String.valueOf(u != null && c != null && c.flags.add(lc(u.name)));
		}
		case "__msgs__/insert.php": {
			User to = users.get(lc(v(p, "peer")));
			if (u == null || to == null || v(p, "msg").isBlank())
				return "false";
			Msg m = new Msg();
			m.id = nextMsg++;
			m.from = u.name;
			m.to = to.name;
			m.text = v(p, "msg").trim();
			m.time = now("yyyy-MM-dd HH:mm:ss");
			msgs.put(m.id, m);
			return "true";
		}
		case "__msgs__/msgs.php": {
			StringBuilder sb = new StringBuilder("<records>");
			if (u != null) {
				List<Msg> t = thread(u, v(p, "peer"));
				for (Msg m : t)
					m.read |= m.to.equals(u.name);
				int end = Math.max(0, t.size() - MSG_PAGE * num(v(p, "offset")));
				for (Msg m : t.subList(Math.max(0, end - MSG_PAGE), end))
					sb.append("<record>").append(tag("id", "" + m.id)).append(tag("time", m.time))
							.append(tag("type", m.from.equals(u.name) ? "send" : "receive")).append(tag("msg", m.text))
							.append("</record>");
			}
			return sb.append("</records>").toString();
		}
		case "__msgs__/list.php": {
			StringBuilder sb = new StringBuilder("<records>");
			if (u != null) {
				Map<String, Msg> last = new LinkedHashMap<>();
				Set<String> unread = new HashSet<>();
				for (Msg m : msgs.descendingMap().values())
					if (sees(u, m)) {
						String peer = m.from.equals(u.name) ? m.to : m.from;
						last.putIfAbsent(peer, m);
						if (!m.read && m.to.equals(u.name))
							unread.add(peer);
					}
				last.entrySet().stream().skip((long) PAGE * num(v(p, "offset"))).limit(PAGE)
						.forEach(e -> sb.append("<record>").append(tag("id", "" + e.getValue().id))
								.append(tag("date", e.getValue().time)).append(tag("peer", e.getKey()))
								.append(tag("msg", e.getValue().text))
								.append(tag("read", unread.contains(e.getKey()) ? "0" : "1")).append("</record>"));
			}
			return sb.append("</records>").toString();
		}
		case "__msgs__/unread.php":
			return u == null ? "0"
					: "" + msgs.values().stream().filter(m -> sees(u, m) && !m.read && m.to.equals(u.name)
							&& (v(p, "peer").isBlank() || m.from.equalsIgnoreCase(v(p, "peer").trim()))).count();
		case "__msgs__/del_peer.php":
			if (u == null)
				return "false";
			for (Msg m : thread(u, v(p, "peer")))
				m.hidden.add(u.name);
			return "true";
		case "private_msg/remove.php": {
			Msg m = msgs.get(num(v(p, "id")));
			if (u == null || m == null || !sees(u, m))
				return "false";
			m.hidden.add(u.name);
			return "true";
		}
		case "ads/sites.php":
			return "{\"site\":" + json(base + "ads/" + v(p, "section").replaceAll("\\W", "") + ".html") + "}";
		default:
			return "false";
		}
	}

	/** items/insert.php and items/edit.php: answers the new id, "true" for an edit, or "false". */
	private String save(boolean insert, Map<String, String> p, TreeMap<Integer, byte[]> media) {
		User u = auth(p, "owner", "password");
		String type = lc(v(p, "type").trim());
		Item it = insert ? new Item() : items.get(num(v(p, "id")));
		if (u == null || !TYPES.contains(type) || !insert && !owns(u, it))
			return "false";
		if (insert) {
			it.id = nextItem++;
			it.owner = u.name;
			it.date = now("yyyy-MM-dd HH:mm");
			items.put(it.id, it);
		}
		it.type = type;
		it.name = v(p, "name").trim();
		it.desc = v(p, "desc").trim();
		it.publish = v(p, "publish").trim().equals("1") ? "1" : "0";
		for (int i = 0; i < 6; i++)
			it.col[i] = v(p, "col_" + (i + 1)).trim();
		dropImages(it);
		for (byte[] img : media.values()) {
			String f = "i" + nextFile++ + ".jpg";
			files.put("images/" + f, img);
			files.put("thumb/" + f, thumb(img));
			it.images.add(f);
		}
		return insert ? String.valueOf(it.id) : "true";
	}

	private String details(Item it, User u) {
		User o = users.get(lc(it.owner));
		StringBuilder sb = new StringBuilder("<item>").append(tag("id", "" + it.id)).append(tag("type", it.type))
				.append(tag("name", it.name)).append(tag("desc", it.desc)).append(tag("owner", it.owner))
				.append(tag("date", it.date));
		for (int i = 0; i < 6; i++)
			sb.append(tag("col_" + (i + 1), it.col[i]));
		sb.append(tag("publish", it.publish)).append(tag("likes", "" + it.favs.size()))
				.append(tag("fav", String.valueOf(u != null && it.favs.containsKey(lc(u.name)))))
				.append(tag("phone", o == null ? "" : o.mobile)).append(tag("email", o == null ? "" : o.email))
				.append("<images>");
		for (String f : it.images)
			sb.append(tag("image", base + "images/" + f));
		return sb.append("</images></item>").toString();
	}

	/** A record of the six section lists and search. */
	private void listRecord(StringBuilder sb, Item it) {
		sb.append("<record>").append(tag("owner", it.owner)).append(tag("id", "" + it.id)).append(tag("name", it.name))
				.append(tag("price", it.col[0])).append(tag("date", it.date)).append(tag("comment", "" + commentCount(it)))
				.append(tag("icon", icon(it)))
				.append(tag("show", it.closed != null ? it.closed : it.type.equals("property") ? it.col[5] : ""));
		for (String x : EXTRA.get(it.type).split(" "))
			if (!x.isEmpty())
				sb.append(tag(x.substring(0, x.indexOf('=')), it.col[x.charAt(x.length() - 1) - '1']));
		sb.append("</record>");
	}

	/** Records of recent items, followings (favOf = the follower) and my list. */
	private String records(List<Item> list, String favOf) {
		StringBuilder sb = new StringBuilder("<records>");
		for (Item it : list) {
			sb.append("<record>").append(tag("id", "" + it.id)).append(tag("type", it.type)).append(tag("name", it.name))
					.append(tag("price", it.col[0])).append(tag("date", it.date))
					.append(tag("comment", "" + commentCount(it))).append(tag("owner", it.owner))
					.append(tag("icon", icon(it))).append(tag("publish", it.publish));
			if (favOf != null)
				sb.append(tag("favid", "" + it.favs.get(favOf)));
			sb.append("</record>");
		}
		return sb.append("</records>").toString();
	}

	/** Items matching f, newest first: after the item id offset (0 = from the start), skipping skip, one page. */
	private List<Item> page(Predicate<Item> f, String offset, int skip) {
		int after = num(offset);
		return (after > 0 ? items.headMap(after, false) : items).descendingMap().values().stream().filter(f).skip(skip)
				.limit(PAGE).toList();
	}

	/** The messages between u and peer that u still sees, oldest first. */
	private List<Msg> thread(User u, String peer) {
		String pe = peer.trim();
		return msgs.values().stream().filter(m -> sees(u, m)
				&& (m.from.equals(u.name) && m.to.equalsIgnoreCase(pe) || m.to.equals(u.name) && m.from.equalsIgnoreCase(pe)))
				.toList();
	}

	private static boolean sees(User u, Msg m) {
		return (m.from.equals(u.name) || m.to.equals(u.name)) && !m.hidden.contains(u.name);
	}

	private User auth(Map<String, String> p, String name, String pass) {
		User u = users.get(lc(v(p, name)));
		return u != null && u.pass.equals(v(p, pass)) ? u : null;
	}

	private User emailUser(String email) {
		return email.isEmpty() ? null
				: users.values().stream().filter(x -> x.email.equalsIgnoreCase(email)).findFirst().orElse(null);
	}

	private static boolean owns(User u, Item it) {
		return u != null && it != null && it.owner.equals(u.name);
	}

	/** A filter value matches a stored value, or its part before "::"; an empty filter matches all. */
	private static boolean is(String stored, String want) {
		String w = want.trim();
		return w.isEmpty() || stored.equalsIgnoreCase(w) || stored.split("::", -1)[0].trim().equalsIgnoreCase(w);
	}

	private static String text(Item it) {
		return lc(it.name + " " + it.desc + " " + String.join(" ", it.col));
	}

	private long commentCount(Item it) {
		return comments.values().stream().filter(c -> c.item == it.id).count();
	}

	private String icon(Item it) {
		return it.images.isEmpty() ? "" : base + "thumb/" + it.images.get(0);
	}

	private void dropImages(Item it) {
		for (String f : it.images) {
			files.remove("images/" + f);
			files.remove("thumb/" + f);
		}
		it.images.clear();
	}

	private static byte[] thumb(byte[] img) {
		try {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(img));
			if (src == null)
				return img;
			int w = Math.min(120, src.getWidth()), h = Math.max(1, src.getHeight() * w / src.getWidth());
			BufferedImage t = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = t.createGraphics();
			g.drawImage(src, 0, 0, w, h, null);
			g.dispose();
			return jpegOrPng(t, "jpg");
		} catch (IOException e) {
			return img;
		}
	}

	/** A plain banner for ads/<section>.png, coloured by the section name. */
	private static byte[] banner(String path) {
		BufferedImage b = new BufferedImage(480, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = b.createGraphics();
		g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
		g.fillRect(0, 0, 480, 80);
		g.setColor(Color.WHITE);
		g.fillRect(10, 10, 60, 60);
		g.dispose();
		try {
			return jpegOrPng(b, "png");
		} catch (IOException e) {
			return new byte[0];
		}
	}

	private static byte[] jpegOrPng(BufferedImage img, String format) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, format, o);
		return o.toByteArray();
	}

	/** A GET query; its values may hold a bare "&", so it splits only before a known key. */
	private static void query(String q, Map<String, String> p) {
		if (q == null || q.isEmpty())
			return;
		if (!q.contains("=") && q.toUpperCase().contains("%3D"))
			q = dec(q);
		for (String kv : q.split("&(?=(sub|offset|location|id|username|password|section|keyword)=)")) {
			int e = kv.indexOf('=');
			if (e > 0)
				p.put(dec(kv.substring(0, e)), dec(kv.substring(e + 1)));
		}
	}

	private static void form(String body, Map<String, String> p) {
		for (String kv : body.split("&")) {
			int e = kv.indexOf('=');
			if (!kv.isEmpty())
				p.put(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
		}
	}

	/** Text parts go to p (UTF-8); file parts mediaN go to media by N. */
	private static void multipart(byte[] b, String ct, Map<String, String> p, TreeMap<Integer, byte[]> media) {
		String bd = ct.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
		byte[] sep = ("\r\n--" + bd).getBytes(ISO_8859_1);
		int i = find(b, Arrays.copyOfRange(sep, 2, sep.length), 0);
		while (i >= 0) {
			int s = i + sep.length - 2;
			if (s + 1 >= b.length || b[s] == '-' && b[s + 1] == '-')
				break;
			int h = find(b, "\r\n\r\n".getBytes(ISO_8859_1), s), n = h < 0 ? -1 : find(b, sep, h + 4);
			if (n < 0)
				break;
			Matcher m = PART_NAME.matcher(new String(b, s, h - s, UTF_8));
			byte[] data = Arrays.copyOfRange(b, h + 4, n);
			if (m.find()) {
				if (m.group(1).matches("media\\d+"))
					media.put(Integer.parseInt(m.group(1).substring(5)), data);
				else
					p.put(m.group(1), new String(data, UTF_8));
			}
			i = n + 2;
		}
	}

	private static int find(byte[] b, byte[] x, int from) {
		outer: for (int i = Math.max(0, from); i <= b.length - x.length; i++) {
			for (int j = 0; j < x.length; j++)
				if (b[i + j] != x[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/** An element whose text is the value; an empty value is written as " " so the client reads "". */
	private static String tag(String name, String value) {
		String s = value == null || value.isEmpty() ? " "
				: value.replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F]", "").replace("&", "&amp;").replace("<", "&lt;")
						.replace(">", "&gt;");
		return "<" + name + ">" + s + "</" + name + ">";
	}

	private static String json(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray())
			sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
		return sb.append('"').toString();
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String v(Map<String, String> p, String k) {
		return p.getOrDefault(k, "");
	}

	private static int num(String s) {
		try {
			return Math.max(0, Integer.parseInt(s.trim()));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String lc(String s) {
		return s == null ? "" : s.trim().toLowerCase();
	}

	private static String now(String pattern) {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
	}
}
