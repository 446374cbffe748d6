/*
 * Builds the reply screen, loads the reply form data, and posts the reply with an optional
 * location and verification code. initView must run first: it binds the widgets, hides the form,
 * and starts a location lookup unless location is turned off in the settings. setView then asks
 * ReplyCommentService for a ReplyInfoDataBean through loadHandler. Its what 4 message stores the
 * bean, shows the form, and calls initData, which fetches a verification image whenever the bean's
 * sechash is not "none". sendData checks the input, sets isSending and hands everything to the
 * service. The bean and URL are saved in the instance state, so restoreView can refill the form
 * without fetching it again.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.torvivex.client.activity2166.LocationActivity;
import com.torvivex.client.activity2166.R;
import com.torvivex.client.bean.ReplyInfoDataBean;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.location.Location;
import com.torvivex.client.service.ReplyCommentService;
import com.torvivex.client.service.VcodeService;
import com.torvivex.client.theme.ThemeResManager;
import com.torvivex.client.util.InputMethodUtil;
import com.torvivex.client.util.SharedPreUtil;
import com.torvivex.client.xunfei.XunFeiSpeeker;

public class ReplyCommentView extends PostBaseView {

	/**
	 * Set in setView and in restoreView; sendData posts through it, so one of those two must have
	 * run before a send.
	 */
	private ReplyCommentService serviceInstance;

	private String replyUrl;

	private TextView send;

	private Location mylocation = null;
	private MyLocationListener myLocListener = new MyLocationListener();

	/**
	 * Shows the detected or chosen address, or a hint. Its text is what sendData posts when
	 * location is not turned off.
	 */
	private TextView locationText;
	/**
	 * 是否关闭定位信息，true为不允许
	 */
	private boolean deleteLoc;
	// 讯飞语音实例化
	private XunFeiSpeeker speeker;
	
	/**
	 * Stays GONE until the data arrives (what 4) or the screen is restored, so the form cannot be
	 * used before the bean exists.
	 */
	private View comment_layout;

	/**
	 * Made visible only by getVcode, that is, only when the bean requires a code.
	 */
	private LinearLayout vcode_layout;

	/**
	 * 加载数据很重要的Handler，所有加载相关的Handler处理均放于此可避免漏掉某些情况
	 */
	private Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes come through the handler given to getData in setView: 1 shows loading, 2 shows
			// an error, 4 carries the bean in obj, 6 and 7 carry a String hint, and only 6 also
			// shows the login link. 4097 shows a no-data toast.
			switch (msg.what) {
			case 1:
				showLoadingView();
				break;
			case 2:
				loadingErrorView();
				break;
			case 4:
				dismissLoadingView();
				comment_layout.setVisibility(View.VISIBLE);
				// The bean must be stored before initData, which reads its sechash.
				replyInfoData = (ReplyInfoDataBean) msg.obj;
				initData();
				break;
			case 6:
				loadingErrorView();
				String hintMsg = (String) msg.obj;
				load_tv.setText(hintMsg);
				login_hint.setVisibility(View.VISIBLE);
				break;
			case 7:
				loadingErrorView();
				hintMsg = (String) msg.obj;
				load_tv.setText(hintMsg);
				break;
			case 4097:
				dismissLoadingView();
				showToastShort(R.string.no_data);
				break;
			default:
				break;
			}

		}
	};

	/***
	 * load View 的初始化方法
	 * @param context
	 */
	public void initView(Context context, String replyUrl, String floor) {
		super.initView(context);
		mActivity.setContentView(R.layout.reply_comment);
		this.replyUrl = replyUrl;

		// 获取用户定位是否关闭 
		String openLocation = SharedPreUtil.getSetUpInfo(mContext, "location");
		// An empty setting (never set) or "yes" turns location on; any other value, such as "no",
		// sets deleteLoc and creates no Location, so mylocation stays null.
		if (!"".equals(openLocation) && !"yes".equals(openLocation)) {
			deleteLoc = true;
		} else {
			// 允许定位
			deleteLoc = false;
			// Results arrive later in MyLocationListener, which writes them through showAddress.
			mylocation = new Location(mContext, myLocListener);
			mylocation.startLocation(); // 调用定位的方法
		}

		title = (TextView) mActivity.findViewById(R.id.title_text);
		title.setText(floor);
		title.setVisibility(View.VISIBLE);
		leftBtn = (ImageView) mActivity.findViewById(R.id.btn_left);

		send = (TextView) mActivity.findViewById(R.id.send);

		leftBtn.setImageResource(R.drawable.back);
		leftBtn.setVisibility(View.VISIBLE);
		send.setBackgroundResource(R.drawable.finish_button_selector);
		send.setText(R.string.send);
		leftBtn.setBackgroundResource(R.drawable.titlebar_backbut_selector);

		leftBtn.setOnClickListener(this);
		send.setOnClickListener(this);

		// 讯飞语音
		ImageView mic = (ImageView) mActivity.findViewById(R.id.reply_msg_mic);
		mic.setOnClickListener(this);

		// 用户地址
		locationText = (TextView) mActivity.findViewById(R.id.reply_mylocation);
		// Starts with the hint text until an address arrives.
		showAddress("");
		locationText.setOnClickListener(this);

		vcode_layout = (LinearLayout) mActivity
				.findViewById(R.id.vcode_layout);
		vcode = (ImageView) mActivity.findViewById(R.id.vcode);
		vcode.setOnClickListener(this);
		progressbar_vcode = (ProgressBar) mActivity
				.findViewById(R.id.progressbar_vcode);
		edit_vcode = (EditText) mActivity.findViewById(R.id.edit_vcode);
		message = (EditText) mActivity.findViewById(R.id.reply_message);
		topView = (LinearLayout) mActivity.findViewById(R.id.top_view);
		load_layout = (LinearLayout) mActivity.findViewById(R.id.load_layout);
		load_pb = (ProgressBar) mActivity.findViewById(R.id.load_pb);
		load_tv = (TextView) mActivity.findViewById(R.id.load_tv);
		load_layout.setOnClickListener(this);

		login_hint = (TextView) mActivity.findViewById(R.id.login_hint);
		login_hint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		login_hint.setOnClickListener(this);
		login_hint.setVisibility(View.GONE);
		comment_layout = mActivity.findViewById(R.id.comment_layout);
		// Hidden until loadHandler or restoreView shows it.
		comment_layout.setVisibility(View.GONE);
		
		// 图片
		add_picture = (ImageView) mActivity.findViewById(R.id.add_picture);
		add_picture.setOnClickListener(this);
		add_picture.setVisibility(View.GONE);
		add_face = (ImageView) mActivity.findViewById(R.id.add_face);
		add_face.setVisibility(View.GONE);
		add_face.setOnClickListener(this);
		add_pic_gv = (NoScrollGridView) mActivity
				.findViewById(R.id.add_pic_gv);

		titleBar = mActivity.findViewById(R.id.title_bar);
		// 讯飞语音初始化
		speeker = new XunFeiSpeeker(context, message);

		// Registers this view for theme changes; the switchTheme call below applies the current
		// theme at once.
		ThemeResManager.getInstance(mContext).getThemeLoader()
				.addThemeSwitchListener(this);

		switchTheme();

	}

	@Override
	public void switchTheme() {
		super.switchTheme();
		// The send button belongs to this class, so its colour is set here after the base styling.
		send.setTextColor(mThemeResMgr.getColor(mContext,
				"titlebar_title_text"));
	}

	@Override
	public void setView() {
		serviceInstance = ReplyCommentService.getInstance();
		serviceInstance.initService(mContext);
		// The fetch reports back through loadHandler and does not return data here; super.setView
		// runs right after the request is made.
		serviceInstance.getData(loadHandler, replyUrl);
		super.setView();
	}

	/**
	 * 调用缓存数据页面 ，不进行访问
	 */
	public void restoreView() {
		serviceInstance = ReplyCommentService.getInstance();
		serviceInstance.initService(mContext);		
		// Shows the form at once without a loading step; restoreData fetches only if no bean was
		// saved.
		comment_layout.setVisibility(View.VISIBLE);
		restoreData();	
	}
	
	@Override
	public void initData() {
		// A code image is fetched only when sechash differs from "none"; the same test decides in
		// sendData whether a code is required.
		if (!"none".equals(replyInfoData.getSechash())) {// 验证码
			getVcode();			
		}
		super.initData();
	}
	
	/**
	 * 根据获取的内容 判定加载布局
	 */
	private void restoreData(){
		// No saved bean means a full fetch, the same as a first load.
		if (replyInfoData == null) {
			setView();
		} else {
			if (!"none".equals(replyInfoData.getSechash())) {// 验证码
				getVcode();
			}
		}		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The bean is stored as a Serializable, so restoring gives back the form data without a
		// network call.
		outState.putSerializable("replyInfoData", replyInfoData);
		outState.putString("replyUrl", replyUrl);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		replyInfoData = (ReplyInfoDataBean) savedInstanceState
				.getSerializable("replyInfoData");
		// The form is rebuilt from the restored bean before the base class restores its own state.
		restoreView();
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onViewResult(int requestCode, int resultCode, Intent data) {
		// 314 is the request code given to goLogin. After a good login the hint is hidden and the
		// data is loaded again.
		if (resultCode == Activity.RESULT_OK && requestCode == 314) {
			login_hint.setVisibility(View.GONE);
			setView();
		} else if(resultCode == Activity.RESULT_OK && requestCode == 600){
			String adress = data.getStringExtra("adress");
			deleteLoc = data.getBooleanExtra("delete", false);
			if (deleteLoc) {
				showAddress("");
			}else{
				if (!"".equals(adress)) {
					showAddress(adress);
				}
			}
		}
		super.onViewResult(requestCode, resultCode, data);
	}

	/**
	 * Hides the old image and shows the spinner until the result reaches mHandler. The image URL
	 * comes from the bean and the base URL from TorvivexConfig.
	 */
	private void getVcode() {
		vcode_layout.setVisibility(View.VISIBLE);
		vcode.setVisibility(View.GONE);
		progressbar_vcode.setVisibility(View.VISIBLE);
		VcodeService vService = new VcodeService(mContext);
		vService.getVcodeImageData(mHandler, replyInfoData.getImgurl(),
				TorvivexConfig.getWebUrl());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.login_hint:// 用户登录
			goLogin(314);
			break;
		case R.id.load_layout:// 加载
			// After a load error, tapping the error area retries the whole fetch.
			setView();
			break;
		case R.id.vcode:// 验证码
			// Tapping the code image requests a fresh one.
			getVcode();
			break;
		case R.id.reply_msg_mic:// 语音控制
			speeker.openSpeekerDialog(mActivity.findViewById(R.id.input_frame));
			break;
		case R.id.reply_mylocation:// 用户位置
			Intent locIntent = new Intent(mContext,LocationActivity.class);
			mActivity.startActivityForResult(locIntent, 600);
			onGoTransition();
			break;
		case R.id.send:// 发送回帖内容
			// The keyboard is hidden before the checks, so any toast is not covered.
			InputMethodUtil.hideInputMethod(mContext, v);
			sendData();
			break;
		default:
			break;
		}
	}

	/**
	 * 发送回复内容
	 */
	@Override
	public void sendData() {
		// While a post is in progress, a tap sends message 1 to mHandler instead of posting twice.
		if (isSending) {
			mHandler.sendEmptyMessage(1);
		} else if (replyInfoData == null) {
			// A restored screen shows the form while its reply info is still loading.
			showToastShort(R.string.get_data_before);
		} else {
			// Only the exact empty string is refused; text made only of spaces passes on.
			if ("".equals(message.getText().toString())) {
				showToastLong(R.string.message_hint);
			} else {
				String vcodeText = null;
				// vcodeText stays null when no code is required, and a code is demanded only if
				// sechash is not "none".
				if (!"none".equals(replyInfoData.getSechash())) {
					vcodeText = edit_vcode.getText().toString();
					if("".equals(vcodeText)){
						showToastLong(R.string.no_vcode);
						return;
					}
				}
				postThread.setMessage(message.getText().toString());
				postThread.setVcode(vcodeText);
				postThread.setReplyUrl(replyUrl);
				// Set before postMsg so that further taps take the first branch.
				isSending = true;
				// 是否关闭用户定位
				if (deleteLoc) {
				  // Location off: an empty location string is posted.
				  serviceInstance.postMsg(mHandler, postThread, replyInfoData, this,picListData, "");
				} else {
				  // Sends whatever locationText shows, which may be the hint text if no address was
				  // received.
				  serviceInstance.postMsg(mHandler, postThread, replyInfoData, this,picListData,locationText.getText());
				}		
			}
		}
	}

	/**
	 * 定位监听
	 */
	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result or a null address shows a toast and leaves the displayed text as it
			// is.
			if (location == null) {
				Toast.makeText(mContext, R.string.get_location_error,
						Toast.LENGTH_SHORT).show();
				return;
			}
			String address = location.getAddrStr();
			if (address == null) {
				Toast.makeText(mContext, R.string.get_location_error,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Every "null" piece is removed and the rest trimmed, for example "Main St null"
			// becomes "Main St".
			if (address.contains("null")) {
				address = address.replace("null", "").trim();
			} else {
				address = address.trim();
			}
			showAddress(address);
		}

		@Override
		public void onReceivePoi(BDLocation location) {
		}
	}

	/**
	 * 用户位置显示
	 */
	private void showAddress(CharSequence address) {
		// Null or empty falls back to the hint resource, so the field is never blank.
		if (address == null || "".equals(address)) {
			locationText.setText(R.string.please_input_location);
		} else {
			locationText.setText(address);
		}
		// The underline is set again on every update.
		locationText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	/**
	 * 关闭讯飞语音弹窗
	 */
	public void stopXF() {
		// Guards against calls made before initView has created the helper.
		if (speeker != null) {
			speeker.stopXF();
		}
	}

	@Override
	public void onMyGc() {
		super.onMyGc();
		// The speech helper is released after the base cleanup; the null check covers a view whose
		// initView never ran.
		if(speeker != null){
			speeker.destroy();
		}
	}

}
