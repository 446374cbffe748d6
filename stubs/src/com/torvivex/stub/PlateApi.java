package com.torvivex.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.torvivex.stub.ForumServer.*;

/** Plates: the forum list, a forum's thread pages (by type), saving a forum, and the search. */
final class PlateApi {
	static final int PAGE_SIZE = 5;

	static void register(ForumServer s) {
		s.route("/api/forums", ex -> forums(s, ex));
		s.route("/api/forum", ex -> forum(s, ex));
		s.route("/api/forum/favorite", ex -> favorite(s, ex));
		s.route("/api/search/info", ex -> json(ex, obj("searchUrl", abs(ex, "/api/search"))));
		s.route("/api/search", ex -> search(s, ex));
	}

	/** GET /api/forums: {"forumlist":[{"fid","name","description","url"}]}, the top forums. */
	static void forums(ForumServer s, HttpExchange ex) throws IOException {
		List<Object> list = new ArrayList<>();
		for (ForumData.Forum f : s.data.subForums("0"))
			list.add(obj("fid", f.fid, "name", f.name, "description", f.description, "url", forumUrl(ex, f.fid)));
		json(ex, obj("forumlist", list));
	}

	/**
	 * GET /api/forum?fid=F[&typeid=T]&page=N: {"forumlist","pageinfo","subforumlist":[{"title","url"}],
	 * "threadtypes":[{"title","url"}] ("全部" first), "favoriteUrl","postdatainfo"}, newest first. An
	 * unknown forum answers {"error":"back","message"}, a login-only one without login {"error":"login",...}.
	 */
	static void forum(ForumServer s, HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		ForumData.Forum f = s.data.forum(q.get("fid"));
		if (f == null) {
			json(ex, obj("error", "back", "message", "指定的版块不存在"));
			return;
		}
		if (f.needLogin && s.sessionUser(ex) == null) {
			json(ex, obj("error", "login", "message", "该版块需要登录后才能访问"));
			return;
		}
		String typeid = q.getOrDefault("typeid", "");
		int n = Math.max(1, num(q.get("page"), 1));
		List<ForumData.Topic> all = new ArrayList<>();
		for (ForumData.Topic t : s.data.newest())
			if (t.fid.equals(f.fid) && (typeid.isEmpty() || typeid.equals(t.typeid))) all.add(t);
		List<Object> list = new ArrayList<>();
		for (ForumData.Topic t : page(all, n, PAGE_SIZE))
			list.add(threadItem(ex, t));
		List<Object> subs = new ArrayList<>();
		for (ForumData.Forum sub : s.data.subForums(f.fid))
			subs.add(obj("title", sub.name, "url", forumUrl(ex, sub.fid)));
		List<Object> types = new ArrayList<>();
		if (!f.types.isEmpty()) types.add(obj("title", "全部", "url", forumUrl(ex, f.fid)));
		for (ForumData.Type t : f.types)
			types.add(obj("title", t.name, "url", abs(ex, "/api/forum?fid=" + f.fid + "&typeid=" + t.id + "&page=1")));
		String path = "/api/forum?fid=" + f.fid + (typeid.isEmpty() ? "" : "&typeid=" + typeid) + "&page=";
		json(ex, obj("forumlist", list, "pageinfo", pageInfo(ex, n, pages(all.size(), PAGE_SIZE), path),
				"subforumlist", subs, "threadtypes", types, "favoriteUrl", abs(ex, "/api/forum/favorite?fid=" + f.fid),
				"postdatainfo", abs(ex, "/api/post/new?fid=" + f.fid)));
	}

	/** GET /api/forum/favorite?fid=F: saves the forum for the logged-in user, {"success","message"}. */
	static void favorite(ForumServer s, HttpExchange ex) throws IOException {
		ForumData.User u = s.sessionUser(ex);
		ForumData.Forum f = s.data.forum(query(ex).get("fid"));
		if (u == null) json(ex, obj("success", "0", "message", "请先登录后再收藏"));
		else if (f == null) json(ex, obj("success", "0", "message", "指定的版块不存在"));
		else if (u.favForums.contains(f.fid)) json(ex, obj("success", "0", "message", "您已经收藏过该版块"));
		else {
			u.favForums.add(f.fid);
			json(ex, obj("success", "1", "message", "收藏成功"));
		}
	}

	/**
	 * POST /api/search (srchtxt), or GET with page=N: {"data":{"forumlist","pageinfo"}}, the threads
	 * whose title holds the text, newest first.
	 */
	static void search(ForumServer s, HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		String text = q.getOrDefault("srchtxt", "").trim();
		int n = Math.max(1, num(q.get("page"), 1));
		List<ForumData.Topic> all = new ArrayList<>();
		for (ForumData.Topic t : s.data.newest())
			if (!text.isEmpty() && t.title.contains(text)) all.add(t);
		List<Object> list = new ArrayList<>();
		for (ForumData.Topic t : page(all, n, PAGE_SIZE))
			list.add(threadItem(ex, t));
		String path = "/api/search?srchtxt=" + URLEncoder.encode(text, StandardCharsets.UTF_8) + "&page=";
		json(ex, obj("data", obj("forumlist", list, "pageinfo", pageInfo(ex, n, pages(all.size(), PAGE_SIZE), path))));
	}
}
