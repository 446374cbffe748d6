package com.torvivex.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import static com.torvivex.stub.ForumServer.*;

/** The app's update and push: the newest version and its apk, crash reports, push messages. */
final class UpdateApi {

	static void register(ForumServer s) {
		s.route("/api/version", ex -> json(ex, obj("version", s.data.version, "content", s.data.updateNotes,
				"apkUrl", abs(ex, "/app.apk"))));
		s.route("/app.apk", ex -> apk(s, ex));
		s.route("/api/crash", ex -> {
			s.data.crashes.add(query(ex).get("report"));
			json(ex, obj("success", "1"));
		});
		s.route("/api/push", ex -> push(s, ex));
	}

	/** GET /app.apk: the newest version's package (its bytes made from the version). */
	static void apk(ForumServer s, HttpExchange ex) throws IOException {
		// The body is repeated text, not a real APK archive, though sent with the APK content
		// type.
		byte[] body = ("torvivex " + s.data.version + "\n").repeat(8000).getBytes(StandardCharsets.UTF_8);
		send(ex, 200, "application/vnd.android.package-archive", body);
	}

	/** GET /api/push: the newest push message {"id","title","url"}, or {} when there is none. */
	static void push(ForumServer s, HttpExchange ex) throws IOException {
		if (s.data.pushes.isEmpty()) {
			json(ex, obj());
			return;
		}
		ForumData.Push p = s.data.pushes.get(s.data.pushes.size() - 1);
		json(ex, obj("id", p.id, "title", p.title, "url", threadUrl(ex, p.tid)));
	}
}
