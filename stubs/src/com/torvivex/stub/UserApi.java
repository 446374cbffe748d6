package com.torvivex.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.torvivex.stub.ForumServer.*;

/** Accounts: login by name and password (session cookie "auth=<uid>"), the own profile, the daily sign, a user's space. */
final class UserApi {

	static void register(ForumServer s) {
		s.route("/api/login", ex -> login(s, ex));
		s.route("/api/profile", ex -> {
			ForumData.User u = s.sessionUser(ex);
			json(ex, u == null ? obj("success", "0", "message", "请先登录") : space(s, ex, u.uid));
		});
		s.route("/api/sign", ex -> sign(s, ex));
		s.route("/api/space", ex -> json(ex, space(s, ex, query(ex).get("uid"))));
	}

	/** POST /api/login username, password: {"success","uid","username","avatar","message"}, and the cookie on success. */
	static void login(ForumServer s, HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		for (ForumData.User u : s.data.users)
			if (u.username.equals(q.get("username")) && u.password.equals(q.get("password"))) {
				ex.getResponseHeaders().add("Set-Cookie", "auth=" + u.uid + "; Path=/");
				json(ex, obj("success", "1", "uid", u.uid, "username", u.username, "avatar", abs(ex, u.avatar), "message", "登录成功"));
				return;
			}
		json(ex, obj("success", "0", "message", "用户名或密码错误"));
	}

	/** POST /api/sign: the session user's sign of today, {"success","signdate","message"}. */
	static void sign(ForumServer s, HttpExchange ex) throws IOException {
		ForumData.User u = s.sessionUser(ex);
		if (u == null) {
			json(ex, obj("success", "0", "message", "请先登录"));
			return;
		}
		String today = LocalDate.now().toString();
		boolean again = today.equals(u.signed);
		u.signed = today;
		json(ex, obj("success", "1", "signdate", today, "message", again ? "今天已经签过到了" : "签到成功"));
	}

	/**
	 * A user's space: {"success","uid","username","avatar","threadcount","postcount","forumlist"}, the
	 * threads newest first. An author without an account is known by the posts bearing the uid.
	 */
	static Map<String, Object> space(ForumServer s, HttpExchange ex, String uid) {
		ForumData.User u = s.data.user(String.valueOf(uid));
		String name = u == null ? null : u.username;
		int posts = 0;
		for (ForumData.Topic t : s.data.threads)
			for (ForumData.Post p : t.posts)
				if (p.authorid.equals(uid)) {
					posts++;
					name = name == null ? p.author : name;
				}
		if (name == null) return obj("success", "0", "message", "用户不存在");
		List<Object> list = new ArrayList<>();
		for (ForumData.Topic t : s.data.newest())
			if (t.authorid.equals(uid)) list.add(threadItem(ex, t));
		return obj("success", "1", "uid", uid, "username", name,
				"avatar", abs(ex, u == null ? "/img/avatar" + uid + ".png" : u.avatar),
				"threadcount", list.size(), "postcount", posts, "forumlist", list);
	}
}
