package com.torvivex.stub;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static com.torvivex.stub.ForumServer.*;

/** The news feed: newest threads of all forums, the ad carousel, ad clicks, ad pages, images, the site config. */
final class NewsApi {
	static final int PAGE_SIZE = 10;

	static void register(ForumServer s) {
		s.route("/api/news", ex -> news(s, ex));
		s.route("/api/ads", ex -> ads(s, ex));
		s.route("/api/ad/click", ex -> click(s, ex));
		s.route("/api/site/config", ex -> json(ex, obj("searchSwitch", s.data.searchSwitch)));
		s.route("/img/", NewsApi::image);
		s.route("/page", ex -> adPage(s, ex));
	}

	/** GET /api/news?page=N: {"forumlist":[threadItem...],"pageinfo":{...}}, newest first. */
	static void news(ForumServer s, HttpExchange ex) throws IOException {
		int n = Math.max(1, num(query(ex).get("page"), 1));
		List<ForumData.Topic> all = s.data.newest();
		List<Object> list = new ArrayList<>();
		for (ForumData.Topic t : page(all, n, PAGE_SIZE))
			list.add(threadItem(ex, t));
		json(ex, obj("forumlist", list, "pageinfo", pageInfo(ex, n, pages(all.size(), PAGE_SIZE), "/api/news?page=")));
	}

	/** GET /api/ads?position=P: {"isscroll","data":[{"adID","adTitle","adType","webUrl","imgUrl"}]}. */
	static void ads(ForumServer s, HttpExchange ex) throws IOException {
		String position = query(ex).getOrDefault("position", "2");
		List<Object> list = new ArrayList<>();
		for (ForumData.Ad a : s.data.ads)
			if (a.position.equals(position))
				list.add(obj("adID", a.id, "adTitle", a.title, "adType", a.type, "webUrl", webUrl(ex, a),
						"imgUrl", abs(ex, "/img/" + a.img + ".png")));
		json(ex, obj("isscroll", list.size() > 1 ? "1" : "0", "data", list));
	}

	static String webUrl(HttpExchange ex, ForumData.Ad a) {
		if ("2".equals(a.type)) return threadUrl(ex, a.target);
		if ("7".equals(a.type)) return forumUrl(ex, a.target);
		return abs(ex, "/page?id=" + a.id);
	}

	/** GET /api/ad/click?id=N: counts a click, {"success","clicks"}. */
	static void click(ForumServer s, HttpExchange ex) throws IOException {
		ForumData.Ad a = s.data.ad(query(ex).get("id"));
		if (a == null) json(ex, 404, obj("success", "0", "clicks", "0"));
		else json(ex, obj("success", "1", "clicks", ++a.clicks));
	}

	/** GET /page?id=N: the external-looking page an ad of another type opens. */
	static void adPage(ForumServer s, HttpExchange ex) throws IOException {
		ForumData.Ad a = s.data.ad(query(ex).get("id"));
		if (a == null) notFound(ex);
		else html(ex, 200, "<html><head><meta charset=\"utf-8\"><title>" + esc(a.title) + "</title></head><body><h1>"
				+ esc(a.title) + "</h1></body></html>");
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** GET /img/NAME.png: a 240x144 PNG of one colour taken from the name. */
	static void image(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(5);
		if (!name.matches("[\\w-]+\\.png")) {
			notFound(ex);
			return;
		}
		System.setProperty("java.awt.headless", "true");
		float hue = ((name.hashCode() * 0x9E3779B9) >>> 8) / (float) (1 << 24);
		BufferedImage img = new BufferedImage(240, 144, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(hue, 0.55f, 0.85f);
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		send(ex, 200, "image/png", b.toByteArray());
	}
}
