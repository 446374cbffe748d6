/*
 * Shows a thread page's ForumMsg floors as thread_detail_item rows, with the title in a list
 * header set by setHeaderView. Every text size comes from setTextSize, which picks a dimension by
 * the view's tag and the current size setting; setTx_size changes that setting and redraws.
 * Tapping an author opens UserInfoActivity, and tapping a reply button goes to the
 * ReplyThreadListener; each reads the url that getView stored in the tapped view's tag.
 */
package com.torvivex.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivex.client.activity2166.R;
import com.torvivex.client.activity2166.UserInfoActivity;
import com.torvivex.client.bean.PostDetialDataBean.DetailData;
import com.torvivex.client.bean.PostDetialDataBean.ForumMsg;
import com.torvivex.client.bitmap.factory.TorvivexBitmapFactory.CompressType;
import com.torvivex.client.image.loader.AsyncImageLoader;
import com.torvivex.client.listener.ReplyThreadListener;
import com.torvivex.client.util.SharedPreUtil;
import com.torvivex.client.view.ThreadDetailListView;
import com.torvivex.client.view.ThreadDetailView;

/**
 * The floors of a thread page: author, avatar, floor, time, text, images and a reply button;
 * the list header shows the title. Text sizes follow the setting "l", "m" or "h".
 */
public class ThreadDetailAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private LayoutInflater mInflater;
	private DetailData mData;
	private ReplyThreadListener mReplyListener;
	private String tx_size;
	private TextView mTitle;
	/**
	 * Rows are the size sets (0 title, 1 content, 2 other text) and columns are the settings l, m
	 * and h. For example, tag "content" with setting "h" picks SIZES[1][2], content_h_ts.
	 */
	private static final int[][] SIZES = { { R.dimen.title_l_ts, R.dimen.title_m_ts, R.dimen.title_h_ts },
			{ R.dimen.content_l_ts, R.dimen.content_m_ts, R.dimen.content_h_ts },
			{ R.dimen.l_ts, R.dimen.m_ts, R.dimen.h_ts } };

	/** detailView is the screen the list belongs to (replies to the host go through its title bar). */
	public ThreadDetailAdapter(Context context, DetailData data, ThreadDetailListView listView,
			ReplyThreadListener replyListener, ThreadDetailView detailView) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
		mReplyListener = replyListener;
		// Read once here; later changes arrive through setTx_size.
		tx_size = SharedPreUtil.getDetailTxContentSize(context);
		AsyncImageLoader.getInstance().initImageLoader(context);
	}

	/** Shows title in the list header (the screen passes its handler along; nothing is posted to it). */
	public void setHeaderView(View headView, String title, Handler handler) {
		mTitle = (TextView) headView.findViewById(R.id.thread_title);
		mTitle.setText(title);
		// The tag must be set before setTextSize so that the title gets set 0.
		mTitle.setTag("title");
		setTextSize(mTitle);
	}

	public void notifyList(DetailData data) {
		mData = data;
		notifyDataSetChanged();
	}

	public void setTx_size(String size) {
		tx_size = size;
		// The header is not an adapter row, so notifyDataSetChanged would not resize it. mTitle
		// stays null until setHeaderView runs.
		if (mTitle != null) {
			setTextSize(mTitle);
		}
		notifyDataSetChanged();
	}

	public void myGc() {
		mData = null;
		mReplyListener = null;
	}

	@Override
	public int getCount() {
		// A null mData, as after myGc, gives an empty list.
		return mData == null ? 0 : mData.getForummsginfo().size();
	}

	@Override
	public Object getItem(int position) {
		return mData.getForummsginfo().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		// Holder caches the row's views in the row's tag. The "content" tag and the click
		// listeners are set only here, because they do not depend on the floor.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.thread_detail_item, null);
			h = new Holder();
			h.avatar = (ImageView) convertView.findViewById(R.id.floor_avatar);
			h.author = (TextView) convertView.findViewById(R.id.floor_author);
			h.floor = (TextView) convertView.findViewById(R.id.floor_num);
			h.time = (TextView) convertView.findViewById(R.id.floor_time);
			h.message = (TextView) convertView.findViewById(R.id.floor_message);
			h.message.setTag("content");
			h.imgs = (LinearLayout) convertView.findViewById(R.id.floor_imgs);
			h.reply = (TextView) convertView.findViewById(R.id.floor_reply);
			h.reply.setOnClickListener(this);
			h.author.setOnClickListener(this);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		ForumMsg msg = mData.getForummsginfo().get(position);
		h.author.setText(msg.getAuthor());
		h.author.setTag(msg.getSpaceUrl());
		// Floor "1" gets the fixed label "楼主"; any other floor, e.g. "5", becomes "5楼".
		h.floor.setText("1".equals(msg.getFloor()) ? "楼主" : msg.getFloor() + "楼");
		h.time.setText(msg.getDateline());
		h.message.setText(msg.getMessage());
		h.reply.setTag(msg.getReplyUrl());
		// Sizes are reapplied on each bind, since the setting may have changed after this recycled
		// row was last sized.
		setTextSize(h.author);
		setTextSize(h.floor);
		setTextSize(h.time);
		setTextSize(h.message);
		setTextSize(h.reply);
		AsyncImageLoader loader = AsyncImageLoader.getInstance();
		// Cleared first so that a recycled row does not show the previous floor's avatar while the
		// new one loads.
		h.avatar.setImageDrawable(null);
		h.avatar.setTag(msg.getAvatar());
		loader.imageLoader(msg.getAvatar(), msg.getAvatar(), CompressType.TYPE_1, h.avatar, 80, 80, 0, false, null);
		// Emptied first, or a recycled row would keep the previous floor's images and add these
		// after them.
		h.imgs.removeAllViews();
		for (String url : msg.getImgs()) {
			ImageView img = (ImageView) mInflater.inflate(R.layout.thread_detail_img, h.imgs, false);
			img.setTag(url);
			h.imgs.addView(img);
			loader.imageLoader(url, url, CompressType.TYPE_1, img, 480, 480, 0, false, null);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Only the author and reply views have this listener, so any other id is the reply button.
		if (v.getId() == R.id.floor_author) {
			mContext.startActivity(new Intent(mContext, UserInfoActivity.class).putExtra("userSpaceUrl", (String) v.getTag()));
		} else if (mReplyListener != null) {
			mReplyListener.reply((String) v.getTag());
		}
	}

	/** The view's tag "title", "content" or another picks the size set, as ThreadDetailView does. */
	private void setTextSize(TextView tv) {
		int set = "title".equals(tv.getTag()) ? 0 : "content".equals(tv.getTag()) ? 1 : 2;
		// Any setting other than "l" or "h", null included, falls back to the middle size.
		int size = "l".equals(tx_size) ? 0 : "h".equals(tx_size) ? 2 : 1;
		// getDimension already returns pixels, hence COMPLEX_UNIT_PX, so the size is not scaled a
		// second time.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(SIZES[set][size]));
	}

	static class Holder {
		ImageView avatar;
		TextView author, floor, time, message, reply;
		LinearLayout imgs;
	}
}
