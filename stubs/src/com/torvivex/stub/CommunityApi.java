package com.torvivex.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.torvivex.stub.ForumServer.*;

/** The community page: the read feed, the life deals by group, the resources by group and a resource's page. */
final class CommunityApi {
	static final int FEED_SIZE = 10;

	static void register(ForumServer s) {
		s.route("/api/plaza/read", ex -> read(s, ex));
		s.route("/api/plaza/deals", ex -> deals(s, ex));
		s.route("/api/plaza/res", ex -> resources(s, ex));
		s.route("/res", ex -> resPage(s, ex));
	}

	/** GET /api/plaza/read: the most read threads, [{"title","author","summary","urls"}], most views first. */
	static void read(ForumServer s, HttpExchange ex) throws IOException {
		List<ForumData.Topic> all = new ArrayList<>(s.data.threads);
		all.sort(Comparator.comparingInt((ForumData.Topic t) -> t.views).reversed());
		List<Object> list = new ArrayList<>();
		for (ForumData.Topic t : page(all, 1, FEED_SIZE))
			list.add(obj("title", t.title, "author", t.author, "summary", t.posts.isEmpty() ? "" : t.posts.get(0).message,
					"urls", threadUrl(ex, t.tid)));
		json(ex, list);
	}

	/** GET /api/plaza/deals: {"groups":[name...],"childs":[[{"title","price","shop"}...]...]}, groups in order of first deal. */
	static void deals(ForumServer s, HttpExchange ex) throws IOException {
		Map<String, List<Object>> groups = new LinkedHashMap<>();
		for (ForumData.Deal d : s.data.deals)
			groups.computeIfAbsent(d.group, g -> new ArrayList<>()).add(obj("title", d.title, "price", d.price, "shop", d.shop));
		json(ex, obj("groups", new ArrayList<>(groups.keySet()), "childs", new ArrayList<>(groups.values())));
	}

	/** GET /api/plaza/res: {"resource":[{"name","list":[{"title","summary","url"}...]}...]}, groups in order of first resource. */
	static void resources(ForumServer s, HttpExchange ex) throws IOException {
		Map<String, List<Object>> groups = new LinkedHashMap<>();
		for (ForumData.Res r : s.data.resources)
			groups.computeIfAbsent(r.group, g -> new ArrayList<>())
					.add(obj("title", r.title, "summary", r.summary, "url", abs(ex, "/res?id=" + r.id)));
		List<Object> list = new ArrayList<>();
		for (Map.Entry<String, List<Object>> g : groups.entrySet())
			list.add(obj("name", g.getKey(), "list", g.getValue()));
		json(ex, obj("resource", list));
	}

	/** GET /res?id=N: the resource's page. */
	static void resPage(ForumServer s, HttpExchange ex) throws IOException {
		String id = query(ex).get("id");
		for (ForumData.Res r : s.data.resources)
			if (r.id.equals(id)) {
				html(ex, 200, "<html><head><meta charset=\"utf-8\"><title>" + r.title + "</title></head><body><h3>" + r.title
						+ "</h3><p>" + r.content + "</p></body></html>");
				return;
			}
		notFound(ex);
	}
}
