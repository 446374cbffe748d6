// A stand-in for the forum's web server, for development and tests: it answers the app's HTTP API
// on 127.0.0.1 from data held in memory (ForumData), seeded from a small JSON file
// (stubs/forum-data.json); every answer is computed from that data.
//
// Adding endpoints: write a class with a static register(ForumServer s) that calls
// s.route(path, handler) (a path ending in "/" matches every path below it), and call it from
// start(). Handlers run one at a time on the server's thread, so they may change s.data freely.
// Helpers: json(ex, obj), obj(k, v, ...), query(ex), abs(ex, path), sessionUser(ex), page(...),
// pageInfo(...), threadItem(ex, t), threadUrl(ex, tid), forumUrl(ex, fid).
package com.torvivex.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

public class ForumServer {
	public static final String DEFAULT_DATA = "stubs/forum-data.json";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	// Parsed parameters of the exchanges being answered (HttpExchange attributes are shared by a whole context).
	private static final Map<HttpExchange, Map<String, String>> QUERIES = Collections.synchronizedMap(new HashMap<>());

	public final ForumData data;
	private final HttpServer http;
	private final Map<String, HttpHandler> routes = new LinkedHashMap<>();

	private ForumServer(HttpServer http, ForumData data) {
		this.http = http;
		this.data = data;
	}

	/** Starts a server on 127.0.0.1:port (0 = any free port) with a fresh copy of the data file. */
	public static ForumServer start(int port, String dataFile) {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			ForumServer s = new ForumServer(http, ForumData.load(dataFile == null ? DEFAULT_DATA : dataFile));
			NewsApi.register(s);
			ThreadApi.register(s);
			PlateApi.register(s);
			ReplyApi.register(s);
			UserApi.register(s);
			CommunityApi.register(s);
			MyApi.register(s);
			UpdateApi.register(s);
			http.createContext("/", s::dispatch);
			http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		ForumServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8166, args.length > 1 ? args[1] : DEFAULT_DATA);
		System.out.println("Forum server stand-in at " + s.baseUrl());
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** Serves path (exact, or every path below it when it ends in "/") with handler h. */
	public void route(String path, HttpHandler h) {
		routes.put(path, h);
	}

	private void dispatch(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			HttpHandler h = routes.get(path);
			for (Map.Entry<String, HttpHandler> r : routes.entrySet())
				if (h == null && r.getKey().endsWith("/") && path.startsWith(r.getKey())) h = r.getValue();
			if (h == null) notFound(ex);
			else h.handle(ex);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (IOException late) {
				// the answer had already begun
			}
		} finally {
			QUERIES.remove(ex);
			ex.close();
		}
	}

	// ---- answers

	public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	public static void json(HttpExchange ex, Object o) throws IOException {
		json(ex, 200, o);
	}

	public static void json(HttpExchange ex, int status, Object o) throws IOException {
		send(ex, status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	public static void html(HttpExchange ex, int status, String html) throws IOException {
		send(ex, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	public static void notFound(HttpExchange ex) throws IOException {
		html(ex, 404, "<html><body>404 Not Found</body></html>");
	}

	/** A JSON object from key, value pairs, in order; numbers become strings, as the client reads them. */
	public static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1] instanceof Number ? String.valueOf(kv[i + 1]) : kv[i + 1]);
		return m;
	}

	// ---- requests

	/** The query string's parameters plus, for a POST, its urlencoded form (read once, kept on the exchange). */
	public static Map<String, String> query(HttpExchange ex) throws IOException {
		Map<String, String> kept = QUERIES.get(ex);
		if (kept != null) return kept;
		Map<String, String> m = new LinkedHashMap<>();
		parse(ex.getRequestURI().getRawQuery(), m);
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
		if ("POST".equals(ex.getRequestMethod()) && (type.equals("null") || type.startsWith("application/x-www-form-urlencoded")))
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), m);
		QUERIES.put(ex, m);
		return m;
	}

	private static void parse(String s, Map<String, String> m) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (pair.isEmpty()) continue;
			m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	public static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** An absolute URL of path on this server, as the client reached it (its Host header). */
	public static String abs(HttpExchange ex, String path) {
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host == null || host.isEmpty()) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
		return "http://" + host + (path.startsWith("/") ? path : "/" + path);
	}

	/** The logged-in user: the cookie "auth=<uid>", or null. */
	public ForumData.User sessionUser(HttpExchange ex) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String c : header.split(";"))
				if (c.trim().startsWith("auth=")) return data.user(c.trim().substring(5));
		return null;
	}

	// ---- shared shapes

	public static int pages(int count, int size) {
		return Math.max(1, (count + size - 1) / size);
	}

	/** Page n (from 1) of list, size items a page; empty past the end. */
	public static <T> List<T> page(List<T> list, int n, int size) {
		int from = Math.max(0, (n - 1) * size);
		return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
	}

	/** {"currentPageNum","totalPage","hasNext","nextPageUrl"}; the next URL is abs(pathUpToPage + (n + 1)). */
	public static Map<String, Object> pageInfo(HttpExchange ex, int n, int total, String pathUpToPage) {
		boolean next = n < total;
		return obj("currentPageNum", n, "totalPage", total, "hasNext", next ? "1" : "0",
				"nextPageUrl", next ? abs(ex, pathUpToPage + (n + 1)) : "");
	}

	public static String threadUrl(HttpExchange ex, String tid) {
		return abs(ex, "/api/thread?tid=" + tid);
	}

	public static String forumUrl(HttpExchange ex, String fid) {
		return abs(ex, "/api/forum?fid=" + fid + "&page=1");
	}

	/** A thread as the lists show it (news, thread lists, search, my posts, favourites). */
	public static Map<String, Object> threadItem(HttpExchange ex, ForumData.Topic t) {
		return obj("tid", t.tid, "title", t.title, "author", t.author, "dateline", t.dateline,
				"replies", t.replies(), "views", t.views, "urls", threadUrl(ex, t.tid));
	}
}
