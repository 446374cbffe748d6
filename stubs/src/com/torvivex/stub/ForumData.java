package com.torvivex.stub;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The forum's content, held in memory: read from the data file at start, then changed by the
 * handlers. Ids and times are strings as the client reads them; times sort as text
 * ("2026-12-01 10:00"). Image fields hold server paths ("/img/ad1.png"); answers make them
 * absolute with ForumServer.abs.
 */
public class ForumData {
	public String searchSwitch = "1";
	public List<Forum> forums = new ArrayList<>();
	public List<Topic> threads = new ArrayList<>();
	public List<User> users = new ArrayList<>();
	public List<Ad> ads = new ArrayList<>();
	public List<Notice> notices = new ArrayList<>();
	public List<Message> messages = new ArrayList<>();
	public List<Deal> deals = new ArrayList<>();
	public List<Res> resources = new ArrayList<>();
	public String version = "1", updateNotes = "";
	public List<Push> pushes = new ArrayList<>();
	public List<String> crashes = new ArrayList<>();

	/** A push message: a thread sent to the app's users. */
	public static class Push {
		public String id, title, tid;
	}

	/** A forum (plate); a sub-forum names its parent's fid, a top forum has parent "0". */
	public static class Forum {
		public String fid, parent = "0", name, description = "";
		public boolean seccode; // posting here asks for a verification code (ReplyApi)
		public boolean needLogin; // only a logged-in user sees its threads (PlateApi, ThreadApi)
		public List<Type> types = new ArrayList<>();
	}

	/** A thread type (category) of a forum; Topic.typeid refers to it. */
	public static class Type {
		public String id, name;
	}

	/** A thread (not named Thread so java.lang.Thread stays visible); posts[0] is its first floor. */
	public static class Topic {
		public String tid, fid, typeid = "", title, author, authorid, dateline;
		public int views;
		public List<Post> posts = new ArrayList<>();

		public int replies() {
			return Math.max(0, posts.size() - 1);
		}
	}

	/** A floor of a thread; pid and tid are given at load (ids count up over all threads). */
	public static class Post {
		public String pid, tid, author, authorid, dateline, message;
	}

	/** An account that can log in; favs holds favourite tids, signed the day of its last daily sign. */
	public static class User {
		public String uid, username, password, avatar, signed = "";
		public List<String> favs = new ArrayList<>();
		public List<String> favForums = new ArrayList<>(); // fids of the forums saved (PlateApi)
		public List<String> readNotices = new ArrayList<>(); // ids of the notices the user has opened
	}

	/** An ad of the carousel: type "2" opens thread target, "7" the thread list of forum target, others /page?id=id. */
	public static class Ad {
		public String id, title, type, target = "", position = "2", img;
		public int clicks;
	}

	/** A site notice, shown to everyone. */
	public static class Notice {
		public String id, title, message, dateline;
	}

	/** A reply to user uid's thread tid, by author. */
	public static class Message {
		public String id, uid, author, authorid, tid, message, dateline;
		public boolean read;
	}

	/** A deal of the community's life tab, listed under its group. */
	public static class Deal {
		public String id, group, title, price, shop;
	}

	/** A resource of the community's resources tab, listed under its group; content is its page's text. */
	public static class Res {
		public String id, group, title, summary, content;
	}

	public static ForumData load(String file) {
		ForumData d;
		try {
			d = new Gson().fromJson(Files.readString(Paths.get(file), StandardCharsets.UTF_8), ForumData.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		int pid = 0;
		for (Topic t : d.threads)
			for (Post p : t.posts) {
				p.pid = String.valueOf(++pid);
				p.tid = t.tid;
			}
		return d;
	}

	public Forum forum(String fid) {
		for (Forum f : forums)
			if (f.fid.equals(fid)) return f;
		return null;
	}

	public List<Forum> subForums(String fid) {
		List<Forum> l = new ArrayList<>();
		for (Forum f : forums)
			if (f.parent.equals(fid)) l.add(f);
		return l;
	}

	public Topic thread(String tid) {
		for (Topic t : threads)
			if (t.tid.equals(tid)) return t;
		return null;
	}

	public User user(String uid) {
		for (User u : users)
			if (u.uid.equals(uid)) return u;
		return null;
	}

	public Ad ad(String id) {
		for (Ad a : ads)
			if (a.id.equals(id)) return a;
		return null;
	}

	/** All threads, newest first (by dateline, then by tid). */
	public List<Topic> newest() {
		List<Topic> l = new ArrayList<>(threads);
		l.sort(Comparator.comparing((Topic t) -> t.dateline).thenComparing(t -> Integer.parseInt(t.tid)).reversed());
		return l;
	}

	/** The id for a new thread: the largest tid + 1. */
	public String nextTid() {
		int max = 0;
		for (Topic t : threads)
			max = Math.max(max, Integer.parseInt(t.tid));
		return String.valueOf(max + 1);
	}

	/** The id for a new post: the largest pid + 1. */
	public String nextPid() {
		int max = 0;
		for (Topic t : threads)
			for (Post p : t.posts)
				max = Math.max(max, Integer.parseInt(p.pid));
		return String.valueOf(max + 1);
	}
}
