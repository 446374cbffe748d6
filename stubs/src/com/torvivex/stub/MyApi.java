package com.torvivex.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.torvivex.stub.ForumServer.*;

/** The user's own pages: threads, favourites (with delete), replies to the user, notices and their read state. */
final class MyApi {
	static void register(ForumServer s) {
		s.route("/api/my/threads", ex -> threads(s, ex));
		s.route("/api/my/favs", ex -> favs(s, ex));
		s.route("/api/my/favs/delete", ex -> deleteFavs(s, ex));
		s.route("/api/my/replies", ex -> replies(s, ex));
		s.route("/api/my/reply", ex -> reply(s, ex));
		s.route("/api/my/notices", ex -> notices(s, ex));
		s.route("/api/my/notice", ex -> notice(s, ex));
	}

	/** The answer of every page here without a login. */
	static void notLoggedIn(HttpExchange ex) throws IOException {
		json(ex, obj("success", "0", "message", "not logged in"));
	}

	/** GET /api/my/threads: {"threadlist":[threadItem...]}, the user's threads, newest first. */
	static void threads(ForumServer s, HttpExchange ex) throws IOException {
		ForumData.User u = s.sessionUser(ex);
		if (u == null) {
			notLoggedIn(ex);
			return;
		}
		List<Object> list = new ArrayList<>();
		for (ForumData.Topic t : s.data.newest())
			if (u.uid.equals(t.authorid)) list.add(threadItem(ex, t));
		json(ex, obj("threadlist", list));
	}

	/** GET /api/my/favs: {"threadlist":[threadItem...],"deleteurl"}, the user's favourites in saved order. */
	static void favs(ForumServer s, HttpExchange ex) throws IOException {
		ForumData.User u = s.sessionUser(ex);
		if (u == null) {
			notLoggedIn(ex);
			return;
		}
		List<Object> list = new ArrayList<>();
		for (String tid : u.favs) {
			ForumData.Topic t = s.data.thread(tid);
			if (t != null) list.add(threadItem(ex, t));
		}
		json(ex, obj("threadlist", list, "deleteurl", abs(ex, "/api/my/favs/delete")));
	}

	/** POST /api/my/favs/delete, form tids=1,2: removes those favourites and answers the new list as /api/my/favs. */
	static void deleteFavs(ForumServer s, HttpExchange ex) throws IOException {
		ForumData.User u = s.sessionUser(ex);
		if (u != null) u.favs.removeAll(Arrays.asList(query(ex).getOrDefault("tids", "").split(",")));
		favs(s, ex);
	}

	/** GET /api/my/replies: {"list":[{"title","url","dateline","isRead"}],"myposttotals"}, newest first; the total counts unread ones, "" when none. */
	static void replies(ForumServer s, HttpExchange ex) throws IOException {
		ForumData.User u = s.sessionUser(ex);
		if (u == null) {
			notLoggedIn(ex);
			return;
		}
		List<Object> list = new ArrayList<>();
		int unread = 0;
		for (ForumData.Message m : s.data.messages) {
			ForumData.Topic t = s.data.thread(m.tid);
			if (!u.uid.equals(m.uid) || t == null) continue;
			list.add(0, obj("title", m.author + " 回复了《" + t.title + "》：" + m.message, "url",
					abs(ex, "/api/my/reply?id=" + m.id), "dateline", m.dateline, "isRead", m.read));
			if (!m.read) unread++;
		}
		json(ex, obj("list", list, "myposttotals", unread > 0 ? unread : ""));
	}

	/** GET /api/my/reply?id=N: marks the user's reply read and redirects to its thread. */
	static void reply(ForumServer s, HttpExchange ex) throws IOException {
		ForumData.User u = s.sessionUser(ex);
		for (ForumData.Message m : s.data.messages)
			if (m.id.equals(query(ex).get("id"))) {
				if (u != null && u.uid.equals(m.uid)) m.read = true;
				ex.getResponseHeaders().set("Location", threadUrl(ex, m.tid));
				ex.sendResponseHeaders(302, -1);
				return;
			}
		notFound(ex);
	}

	/** GET /api/my/notices: as /api/my/replies, the site notices with the user's read state. */
	static void notices(ForumServer s, HttpExchange ex) throws IOException {
		ForumData.User u = s.sessionUser(ex);
		if (u == null) {
			notLoggedIn(ex);
			return;
		}
		List<Object> list = new ArrayList<>();
		int unread = 0;
		for (ForumData.Notice n : s.data.notices) {
			boolean read = u.readNotices.contains(n.id);
			list.add(0, obj("title", n.title, "url", abs(ex, "/api/my/notice?id=" + n.id), "dateline", n.dateline, "isRead", read));
			if (!read) unread++;
		}
		json(ex, obj("list", list, "myposttotals", unread > 0 ? unread : ""));
	}

	/** GET /api/my/notice?id=N: {"title","message","dateline"}; marks it read for the user. */
	static void notice(ForumServer s, HttpExchange ex) throws IOException {
		ForumData.User u = s.sessionUser(ex);
		if (u == null) {
			notLoggedIn(ex);
			return;
		}
		for (ForumData.Notice n : s.data.notices)
			if (n.id.equals(query(ex).get("id"))) {
				if (!u.readNotices.contains(n.id)) u.readNotices.add(n.id);
				json(ex, obj("title", n.title, "message", n.message, "dateline", n.dateline));
				return;
			}
		notFound(ex);
	}
}
