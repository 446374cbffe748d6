package com.torvivex.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.torvivex.stub.ForumServer.*;

/**
 * Thread detail: GET /api/thread?tid=T[&authorid=A][&page=N] answers a page of floors
 * {"data":{"title","favoriteUrl","pageinfo":{...,"swipeUrl"},"forummsginfo":[...],
 * "imgList":{"imgList":[...]},"threadpaths":[{"text"}]}}, or {"status":"error","message"}
 * for a thread that is not there. A floor's replyUrl is ReplyApi's (/api/reply?tid=T, with
 * &pid=P past the first floor), its nofollowUrl the thread with its author's floors only.
 * "[img]name[/img]" in a message is an image (/img/name.png). POST /api/thread/favorite?tid=T
 * saves the thread for the logged-in user: {"status":"1"|"exists"|"nologin"|"0","message"}.
 */
final class ThreadApi {
	static final int PAGE_SIZE = 10;
	private static final Pattern IMG = Pattern.compile("\\[img\\]([\\w-]+)\\[/img\\]");

	static void register(ForumServer s) {
		s.route("/api/thread", ex -> thread(s, ex));
		s.route("/api/thread/favorite", ex -> favorite(s, ex));
	}

	static void thread(ForumServer s, HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		ForumData.Topic t = s.data.thread(String.valueOf(q.get("tid")));
		if (t == null) {
			json(ex, obj("status", "error", "message", "帖子不存在或已被删除"));
			return;
		}
		if (s.data.forum(t.fid).needLogin && s.sessionUser(ex) == null) {
			json(ex, obj("status", "nologin", "message", "请先登录后再查看"));
			return;
		}
		String authorid = q.get("authorid");
		List<Object[]> floors = new ArrayList<>();
		for (int i = 0; i < t.posts.size(); i++)
			if (authorid == null || authorid.equals(t.posts.get(i).authorid)) floors.add(new Object[] { i + 1, t.posts.get(i) });
		int total = pages(floors.size(), PAGE_SIZE);
		int n = Math.min(total, Math.max(1, num(q.get("page"), 1)));
		String path = "/api/thread?tid=" + t.tid + (authorid == null ? "" : "&authorid=" + authorid) + "&page=";
		Map<String, Object> pageinfo = pageInfo(ex, n, total, path);
		pageinfo.put("swipeUrl", abs(ex, path));
		List<Object> msgs = new ArrayList<>(), imgs = new ArrayList<>();
		for (Object[] f : page(floors, n, PAGE_SIZE)) {
			ForumData.Post p = (ForumData.Post) f[1];
			List<Object> own = new ArrayList<>();
			Matcher m = IMG.matcher(p.message);
			while (m.find())
				own.add(abs(ex, "/img/" + m.group(1) + ".png"));
			imgs.addAll(own);
			msgs.add(obj("floor", f[0], "author", p.author,
					"avatar", abs(ex, "/img/avatar" + p.authorid + ".png"), "spaceUrl", abs(ex, "/api/space?uid=" + p.authorid),
					"dateline", p.dateline,
					"message", IMG.matcher(p.message).replaceAll("").trim(), "imgs", own,
					"replyUrl", abs(ex, "/api/reply?tid=" + t.tid + ((Integer) f[0] == 1 ? "" : "&pid=" + p.pid)),
					"nofollowUrl", abs(ex, "/api/thread?tid=" + t.tid + "&authorid=" + t.authorid)));
		}
		List<Object> paths = new ArrayList<>();
		for (ForumData.Forum f = s.data.forum(t.fid); f != null; f = s.data.forum(f.parent))
			paths.add(0, obj("text", f.name));
		paths.add(0, obj("text", "首页"));
		paths.add(obj("text", t.title));
		json(ex, obj("data", obj("title", t.title, "favoriteUrl", abs(ex, "/api/thread/favorite?tid=" + t.tid),
				"pageinfo", pageinfo, "forummsginfo", msgs, "imgList", obj("imgList", imgs), "threadpaths", paths)));
	}

	static void favorite(ForumServer s, HttpExchange ex) throws IOException {
		ForumData.User u = s.sessionUser(ex);
		ForumData.Topic t = s.data.thread(String.valueOf(query(ex).get("tid")));
		if (u == null) json(ex, obj("status", "nologin", "message", "请先登录后再收藏"));
		else if (t == null) json(ex, obj("status", "0", "message", "帖子不存在或已被删除"));
		else if (u.favs.contains(t.tid)) json(ex, obj("status", "exists", "message", "您已经收藏过该帖子"));
		else {
			u.favs.add(t.tid);
			json(ex, obj("status", "1", "message", "收藏成功"));
		}
	}
}
