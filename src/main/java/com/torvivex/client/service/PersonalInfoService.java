package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.PostsBean;
import com.torvivex.client.util.SharedPreUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's account on the server: login, the own profile, the daily sign and a user's space.
 * Messages: 4 the answer, 3 refused (obj the server's message), 6 not logged in, 2 failure.
 */
public class PersonalInfoService extends BaseService {

	/** The server's answer: a user's space, or the result of a login or a sign. */
	public static class UserInfo {
		private String success, message, uid, username, avatar, signdate, threadcount, postcount;
		private List<PostsBean> forumlist;

		public String getUsername() {
			return username;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getThreadcount() {
			return threadcount;
		}

		public String getPostcount() {
			return postcount;
		}

		public List<PostsBean> getForumlist() {
			return forumlist;
		}
	}

	/** The logged-in user's profile; its avatar url is stored as the setup info "userImgUrl". */
	public void initData(Handler handler, Context context) {
		getSpace(handler, context, "api/profile");
	}

	/** A user's space at url, or the own profile at "api/profile". */
	public void getSpace(Handler handler, Context context, final String url) {
		mContext = context;
		request(handler, url, null, UserInfo.class, 2, new Answer<UserInfo>() {
			public Message answer(UserInfo info) {
				if (!"1".equals(info.success)) {
					return message(6, info.message);
				}
				if ("api/profile".equals(url)) {
					SharedPreUtil.saveSetUpInfo(mContext, "userImgUrl", info.avatar);
				}
				return message(4, info);
			}
		});
	}

	/** Logs in; on success the cookie (by BaseService.load), the login info and the avatar url are stored. */
	public void login(Handler handler, Context context, String username, String password) {
		mContext = context;
		Map<String, String> form = new HashMap<String, String>();
		form.put("username", username);
		form.put("password", password);
		request(handler, "api/login", form, UserInfo.class, 2, new Answer<UserInfo>() {
			public Message answer(UserInfo info) {
				if (!"1".equals(info.success)) {
					return message(3, info.message);
				}
				SharedPreUtil.saveLoginInfo(mContext, new SharedPreUtil.LoginInfo("1", info.uid, info.username));
				SharedPreUtil.saveSetUpInfo(mContext, "userImgUrl", info.avatar);
				return message(4, info.message);
			}
		});
	}

	/** Signs for today; the server's day is stored under the uid as the setup info. */
	public void sign(Handler handler, Context context) {
		mContext = context;
		request(handler, "api/sign", new HashMap<String, String>(), UserInfo.class, 2, new Answer<UserInfo>() {
			public Message answer(UserInfo info) {
				if (!"1".equals(info.success)) {
					return message(3, info.message);
				}
				SharedPreUtil.saveSetUpInfo(mContext, SharedPreUtil.getLoginInfo(mContext).getUid(), info.signdate);
				return message(4, info.message);
			}
		});
	}
}
