/*
 * Stand-in for the forum's web server: the *.php endpoints that the app calls, which can't be
 * had here. It keeps its data in memory, starting from stubs/forum.txt, and answers as the
 * app's parsers read: records joined with "@@@", fields with "###". dbname and UID are ignored.
 *
 * Run alone from the project's root: java stubs/ForumServer.java [port]   (port 8642 by default,
 * the one in res/values/strings.xml server_address). The tests start it in their own JVM.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.function.Predicate;

public class ForumServer implements HttpHandler {
	static class Account {
		String id, name, password, level, tagline = "", color = "default", location = "", about = "",
				last_activity = "never", avatar = "default";
	}

	static class Post {
		int id, parent, category;
		String username, text, subject, time, recipient, flags = "N";
	}

	private final File folder;
	private final Map<Integer, String> categories = new LinkedHashMap<>();
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final List<Post> posts = new ArrayList<>();
	private int next_post_id = 1;

	ForumServer(File folder) throws IOException {
		this.folder = folder;
		for (String line : Files.readAllLines(new File(folder, "forum.txt").toPath())) {
			String[] fields = line.split("###");
			if (fields[0].equals("category")) {
				categories.put(Integer.parseInt(fields[1]), fields[2]);
			} else if (fields[0].equals("account")) {
				add_account(fields[1], fields[2], fields[3]);
			}
		}
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new ForumServer(new File("stubs")));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
		start(port);
		System.out.println("Stand-in forum server on http://localhost:" + port + "/");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		// the app asks for avatars under server_address + "/avatars/", which a URI would read as a host,
		// so the path is taken from the request's text, leading slashes dropped
		String name = exchange.getRequestURI().toString().split("\\?")[0].replaceAll("^/+", "");
		// the app sends its fields in the query or in a form body, both encoded in UTF-8
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));

		byte[] body;
		if (name.startsWith("avatars/")) {
			File avatar = new File(new File(folder, "avatars"), new File(name).getName());
			body = avatar.isFile() ? Files.readAllBytes(avatar.toPath()) : null;
		} else {
			String text = answer(name, params);
			body = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
		}

		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	private String answer(String endpoint, Map<String, String> p) {
		Account account = accounts.get(p.getOrDefault("username", ""));
		Post target = find(p.get("id"));
		switch (endpoint) {
		case "load_categories.php":
			StringJoiner list = new StringJoiner("@@@");
			for (Map.Entry<Integer, String> category : categories.entrySet()) {
				List<Post> in_category = public_posts(post -> post.category == category.getKey());
				list.add(category.getKey() + "###" + category.getValue() + "###" + threads(category.getKey()).size()
						+ "###" + (in_category.isEmpty() ? "never" : in_category.get(0).time));
			}
			return list.toString();
		case "get_category_name.php":
			return categories.getOrDefault(Integer.parseInt(p.get("id")), "");
		case "get_threads.php":
			StringJoiner threads = new StringJoiner("@@@");
			for (Post thread : threads(Integer.parseInt(p.get("category")))) {
				threads.add(thread.username + "###" + thread.id + "###" + thread.text + "###" + thread.time + "###"
						+ thread.subject + "###" + replies(thread.id).size() + "###" + thread.flags);
			}
			return threads.toString();
		case "get_comments.php":
			Post opening = find(p.get("parent"));
			List<Post> comments = replies(opening == null ? -1 : opening.id);
			if (opening != null) {
				comments.add(opening);
			}
			return comments(comments);
		case "search_comments.php":
			String[] words = p.getOrDefault("search", "").trim().toLowerCase().split("\\s+");
			return comments(public_posts(post -> {
				String text = (post.subject + " " + post.text).toLowerCase();
				boolean holds = !words[0].isEmpty();
				for (String word : words) {
					holds &= text.contains(word);
				}
				return holds;
			}));
		case "check_inbox.php":
		case "get_messages.php":
			List<Post> messages = new ArrayList<>();
			for (Post message : newest_first()) {
				if (message.recipient.equals(p.get("username"))) {
					messages.add(message);
				}
			}
			return comments(messages);
		case "new_post.php":
			Post added = new Post();
			added.id = next_post_id++;
			added.username = p.get("submitter");
			added.text = p.get("comment");
			added.subject = p.get("subject");
			added.recipient = p.get("for");
			added.parent = Integer.parseInt(p.get("parent"));
			added.category = Integer.parseInt(p.get("category"));
			added.time = now();
			posts.add(added);
			if (accounts.containsKey(added.username)) {
				accounts.get(added.username).last_activity = added.time;
			}
			return "success";
		case "edit_post.php":
			if (target == null) {
				return "nope";
			}
			target.text = p.get("comment");
			return "success";
		case "delete_post.php":
			return posts.remove(target) ? "success" : "nope";
		case "sticky.php":
			if (target == null) {
				return "nope";
			}
			target.flags = p.get("sticky");
			return "success";
		case "check_account.php":
			return account == null ? "golden" : "taken";
		case "create_account.php":
			return account == null ? add_account(p.get("username"), p.get("password"), "N") : "taken";
		case "login.php":
			if (account == null || !account.password.equals(p.get("password"))) {
				return "nope";
			}
			account.last_activity = now();
			return account.id + "###" + account.level;
		case "get_profile.php":
			if (account == null) {
				return "";
			}
			return account.name + "###" + account.tagline + "###" + account.color + "###" + account.location + "###"
					+ account.about + "###" + account.last_activity + "###" + account.level + "###"
					+ post_count(account.name) + "###" + account.avatar + "###" + account.password;
		case "update_account.php":
			if (account == null) {
				return "nope";
			}
			account.password = p.get("password");
			account.tagline = p.get("tagline");
			account.color = p.get("color");
			account.location = p.get("location");
			account.about = p.get("about");
			return "success";
		default:
			return null;
		}
	}

	private String add_account(String name, String password, String level) {
		Account account = new Account();
		account.id = Integer.toString(accounts.size() + 1);
		account.name = name;
		account.password = password;
		account.level = level;
		accounts.put(name, account);
		return "success";
	}

	// posts, messages included, newest first
	private List<Post> newest_first() {
		List<Post> sorted = new ArrayList<>(posts);
		sorted.sort((a, b) -> b.id - a.id);
		return sorted;
	}

	// the public posts, not messages, that match, newest first
	private List<Post> public_posts(Predicate<Post> which) {
		List<Post> matching = new ArrayList<>();
		for (Post post : newest_first()) {
			if (post.recipient.equals("0") && which.test(post)) {
				matching.add(post);
			}
		}
		return matching;
	}

	// the opening posts of a category's threads
	private List<Post> threads(int category) {
		return public_posts(post -> post.parent == 0 && post.category == category);
	}

	private List<Post> replies(int thread) {
		return public_posts(post -> post.parent == thread);
	}

	private int post_count(String username) {
		return public_posts(post -> post.username.equals(username)).size();
	}

	private Post find(String id) {
		for (Post post : posts) {
			if (Integer.toString(post.id).equals(id)) {
				return post;
			}
		}
		return null;
	}

	// username ### id ### category ### text ### time ### thread id ### subject ### tagline ### color ### avatar ### post count
	private String comments(List<Post> list) {
		StringJoiner joined = new StringJoiner("@@@");
		for (Post post : list) {
			Account author = accounts.getOrDefault(post.username, new Account());
			joined.add(post.username + "###" + post.id + "###" + post.category + "###" + post.text + "###" + post.time
					+ "###" + (post.parent == 0 ? post.id : post.parent) + "###" + post.subject + "###" + author.tagline
					+ "###" + author.color + "###" + author.avatar + "###" + post_count(post.username));
		}
		return joined.toString();
	}

	private static String now() {
		return new SimpleDateFormat("MMM d, yyyy h:mm a").format(new Date());
	}

	private static Map<String, String> parse(String encoded) {
		Map<String, String> params = new HashMap<>();
		if (encoded == null || encoded.isEmpty()) {
			return params;
		}
		for (String pair : encoded.split("&")) {
			String[] key_value = pair.split("=", 2);
			params.put(URLDecoder.decode(key_value[0], StandardCharsets.UTF_8),
					key_value.length > 1 ? URLDecoder.decode(key_value[1], StandardCharsets.UTF_8) : "");
		}
		return params;
	}
}
