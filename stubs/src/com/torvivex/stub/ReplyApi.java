package com.torvivex.stub;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

import static com.torvivex.stub.ForumServer.*;

/**
 * Replies and new threads. GET /api/reply?tid=T[&pid=P] and GET /api/post/new?fid=N give the reply
 * info {"success","needlogin","message","data":{"sechash","imgurl","form":{hidden fields}}}; a POST
 * of the form (plus message, subject, seccodehash, seccodeverify, location) to the same url posts.
 * A forum with "seccode" asks for the code drawn by GET /api/vcode, kept per session (the cookie).
 */
public final class ReplyApi {
	private static final Map<ForumServer, Map<String, String>> CODES = Collections.synchronizedMap(new WeakHashMap<>());
	private static final Random RANDOM = new Random();

	static void register(ForumServer s) {
		CODES.put(s, new HashMap<>());
		s.route("/api/reply", ex -> post(s, ex, false));
		s.route("/api/post/new", ex -> post(s, ex, true));
		s.route("/api/vcode", ex -> vcode(s, ex));
	}

	/** The verification code the session (its cookie) was last shown, or null. */
	public static String code(ForumServer s, String cookie) {
		return CODES.get(s).get(cookie);
	}

	static String session(HttpExchange ex) {
		String c = ex.getRequestHeaders().getFirst("Cookie");
		return c == null ? "" : c.trim();
	}

	static void post(ForumServer s, HttpExchange ex, boolean newThread) throws IOException {
		Map<String, String> q = query(ex);
		ForumData.User u = s.sessionUser(ex);
		ForumData.Topic t = newThread ? null : s.data.thread(q.get("tid"));
		ForumData.Forum f = s.data.forum(newThread ? q.get("fid") : t == null ? null : t.fid);
		if (u == null) {
			json(ex, obj("success", "0", "needlogin", "1", "message", "您还没有登录，请先登录"));
			return;
		}
		if (f == null) {
			json(ex, obj("success", "0", "message", newThread ? "版块不存在" : "帖子不存在"));
			return;
		}
		String formhash = Integer.toHexString(("fh" + u.uid).hashCode());
		String sechash = f.seccode ? Integer.toHexString(session(ex).hashCode()) : "none";
		if (!"POST".equals(ex.getRequestMethod())) {
			Map<String, Object> form = obj("formhash", formhash);
			if (q.get("pid") != null) form.put("reppid", q.get("pid"));
			json(ex, obj("success", "1", "data", obj("sechash", sechash, "imgurl", abs(ex, "/api/vcode?sechash=" + sechash), "form", form)));
			return;
		}
		String message = q.getOrDefault("message", "").trim(), subject = q.getOrDefault("subject", "").trim();
		String code = CODES.get(s).get(session(ex));
		String error = !formhash.equals(q.get("formhash")) ? "表单已过期，请刷新后重试"
				: f.seccode && (code == null || !code.equalsIgnoreCase(q.getOrDefault("seccodeverify", ""))) ? "验证码错误，请重新输入"
				: newThread && subject.isEmpty() ? "标题不能为空" : message.isEmpty() ? "内容不能为空" : null;
		if (error != null) {
			json(ex, obj("success", "0", "message", error));
			return;
		}
		CODES.get(s).remove(session(ex));
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		if (newThread) {
			t = new ForumData.Topic();
			t.tid = s.data.nextTid();
			t.fid = f.fid;
			t.title = subject;
			t.author = u.username;
			t.authorid = u.uid;
			t.dateline = now;
			s.data.threads.add(t);
		} else {
			for (int i = 0; i < t.posts.size(); i++)
				if (t.posts.get(i).pid.equals(q.get("reppid")))
					message = "回复 " + (i + 1) + "#" + t.posts.get(i).author + "：" + message;
		}
		String location = q.getOrDefault("location", "").trim();
		ForumData.Post p = new ForumData.Post();
		p.pid = s.data.nextPid();
		p.tid = t.tid;
		p.author = u.username;
		p.authorid = u.uid;
		p.dateline = now;
		p.message = location.isEmpty() ? message : message + "\n来自：" + location;
		t.posts.add(p);
		json(ex, obj("success", "1", "message", newThread ? "主题发表成功" : "回复发表成功", "tid", t.tid, "pid", p.pid));
	}

	// The segments a..g of a seven-segment digit as x, y, w, h in a 12x20 cell; DIGITS lists each digit's segments.
	private static final int[][] SEGMENTS = { { 2, 0, 8, 2 }, { 10, 2, 2, 7 }, { 10, 11, 2, 7 }, { 2, 18, 8, 2 },
			{ 0, 11, 2, 7 }, { 0, 2, 2, 7 }, { 2, 9, 8, 2 } };
	private static final String[] DIGITS = { "abcdef", "bc", "abged", "abgcd", "fgbc", "afgcd", "afgedc", "abc",
			"abcdefg", "abcdfg" };

	/** GET /api/vcode: a new 4-digit code for the session, drawn as a PNG. */
	static void vcode(ForumServer s, HttpExchange ex) throws IOException {
		String code = String.format("%04d", RANDOM.nextInt(10000));
		CODES.get(s).put(session(ex), code);
		System.setProperty("java.awt.headless", "true");
		BufferedImage img = new BufferedImage(80, 32, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xEEF3F8));
		g.fillRect(0, 0, 80, 32);
		for (int i = 0; i < 4; i++) {
			g.setColor(Color.getHSBColor(RANDOM.nextFloat(), 0.8f, 0.5f));
			for (char seg : DIGITS[code.charAt(i) - '0'].toCharArray()) {
				int[] r = SEGMENTS[seg - 'a'];
				g.fillRect(8 + i * 18 + r[0], 6 + r[1], r[2], r[3]);
			}
		}
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		send(ex, 200, "image/png", b.toByteArray());
	}
}
