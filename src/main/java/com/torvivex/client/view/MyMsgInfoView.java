/*
 * Shows the user's messages on two swipeable pages: replies at index 0 and notices at index 1,
 * each a ListView from its own base_listview inflation. initView replaces the activity's content
 * view and wires the tabs, title bar, loading panel and login hint. setMsgView and setNoticeView
 * start MyMessageService requests whose status codes arrive at msgHandler or noticeHandler. Both
 * handlers pass the loaded data to showListView with the page index, which picks the target list
 * and installs a MsgOnItemClick holding that page's data. Selecting a page, by swipe or by tab,
 * triggers that page's request and moves the underline and highlight colours.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.client.activity2166.NoticeActivity;
import com.torvivex.client.activity2166.R;
import com.torvivex.client.activity2166.ThreadDetailActivity;
import com.torvivex.client.adapter.Torvivex_lib_GuidePagerAdapter;
import com.torvivex.client.adapter.MyMsgListAdapter;
import com.torvivex.client.bean.CacheBean;
import com.torvivex.client.bean.MyMessageBean;
import com.torvivex.client.bean.MyMsgDataDetailBean;
import com.torvivex.client.db.ForumDBService;
import com.torvivex.client.service.MyMessageService;
import com.torvivex.client.theme.ThemeResManager;
import com.torvivex.client.util.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息页面
 * 
 */
public class MyMsgInfoView extends BaseView{
	private View msgView; //加载回复列表
	private View noticeView;//公告列表
	private ViewPager viewPager;

	/**
	 * Replaced by a new service on every setMsgView or setNoticeView call, so only the latest one
	 * is kept.
	 */
	private MyMessageService serviceInstance = null;
	private ListView msgList;
	private ListView noticeList;
	/**
	 * Tab strip, which showListView sets visible each time data is shown.
	 */
	private LinearLayout radioGroup = null;
	private TextView msgReply;
	private TextView msgNotice;
	private View msgChildOne;
	private View msgChildTwo;
	private ProgressBar progressBar;
	
	public void initView(Context context) {
		super.initView(context);
		 
		 /**
		  * 获得回复列表，公告列表的view 对象
		  */
		 LayoutInflater inflater=LayoutInflater.from(mContext);
		 // Order matters: the pager maps list index to page, so replies must be added first as
		 // page 0 and notices second as page 1. These indexes match the radioId values used by
		 // showListView and MsgOnItemClick.
		 ArrayList<View> pagerViews = new ArrayList<View>(); 
		 msgView= inflater.inflate(R.layout.base_listview,null);
		 pagerViews.add(msgView);
		 noticeView = inflater.inflate(R.layout.base_listview,null);
		 pagerViews.add(noticeView);
		 
		 // setContentView swaps the whole activity layout, so every mActivity.findViewById call
		 // after this one searches my_message_activity.
		 mActivity.setContentView(R.layout.my_message_activity);
		 viewPager = (ViewPager)mActivity.findViewById(R.id.my_msg_fling_view);//回复和公告的pager
		 Torvivex_lib_GuidePagerAdapter pageAdapter = new Torvivex_lib_GuidePagerAdapter(pagerViews);
		 viewPager.setAdapter(pageAdapter);
		 // The listener loads data whenever a page is selected, including selections caused by
		 // setCurrentItem in onClick.
		 viewPager.setOnPageChangeListener(new MsgPagerListener());
		 radioGroup = (LinearLayout)mActivity.findViewById(R.id.my_msg_radiogroup);
		 msgList = (ListView)msgView.findViewById(R.id.base_list);
		 // Both lists share the id base_list, so each one is looked up inside its own page view
		 // rather than through the activity.
		 noticeList = (ListView)noticeView.findViewById(R.id.base_list);
	        
        //title_bar
        titleBar = mActivity.findViewById(R.id.title_bar);
        leftBtn = (ImageView) mActivity.findViewById(R.id.btn_left);
        leftBtn.setVisibility(View.VISIBLE);
        progressBar=(ProgressBar)mActivity.findViewById(R.id.title_bar_progressBar);
        title = (TextView) mActivity.findViewById(R.id.title_text);
        title.setText(R.string.use_message);
        leftBtn.setBackgroundResource(R.drawable.titlebar_backbut_selector);
        leftBtn.setImageResource(R.drawable.back);
        leftBtn.setOnClickListener(this);
        
        msgReply = (TextView) mActivity.findViewById(R.id.my_msg_reply);
        msgNotice = (TextView) mActivity.findViewById(R.id.my_msg_notice);
        msgChildOne = mActivity.findViewById(R.id.my_msg_radio_child1);//回复横线
        msgChildTwo = mActivity.findViewById(R.id.my_msg_radio_child2);//公告横线
        msgReply.setOnClickListener(this);
        msgNotice.setOnClickListener(this);
        
	    /* 加载失败时的loading页面 */
		load_layout=(LinearLayout)mActivity.findViewById(R.id.load_layout);
		load_pb=(ProgressBar)mActivity.findViewById(R.id.load_pb);
		load_tv=(TextView)mActivity.findViewById(R.id.load_tv);
		load_layout.setOnClickListener(this);
		
		/* 登陆页面 */
		login_hint=(TextView)mActivity.findViewById(R.id.login_hint);
		login_hint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		login_hint.setOnClickListener(this);
		// Hidden until a handler receives code 5 or 6.
		login_hint.setVisibility(View.GONE);
		
		ThemeResManager.getInstance(mContext).getThemeLoader().addThemeSwitchListener(this);
		switchTheme();
	}
	
	/**
     * 给回复和通知设置view
     */
    public void setMsgView() {
    	serviceInstance = new MyMessageService(mContext);
		// Results arrive as messages to msgHandler. setNoticeView does the same for notices
		// through noticeHandler.
		serviceInstance.getMsg(msgHandler);
    }
    public void setNoticeView() {
    	 serviceInstance = new MyMessageService(mContext);
		 serviceInstance.getNotice(noticeHandler);
    }
    
    public void onViewResult(int requestCode, int resultCode, Intent data) {
    	if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 505 matches goLogin(505) in onClick. After a successful login only the replies page
			// is reloaded.
			case 505:
				login_hint.setVisibility(View.GONE);
				setMsgView();
				break;
			default:
				break;
			}
			
			
		}
    }
    
   
    /**
     * 回复和通知的处理页面
     * 
     */
    private Handler msgHandler = new Handler() {
        // Codes: 1 shows the title-bar spinner, 2 and 6 show the error panel, 4 renders the data
        // on page 0, 3 hides loading, 5 reveals the login prompt and 7 only shows a toast. Every
        // branch except 1 and 7 hides the spinner.
        public void handleMessage(Message msg) {
        	switch (msg.what) {
            case 1:// 开始加载
            	progressBar.setVisibility(View.VISIBLE);
                break;
            case 2:// 加载失败
            	loadingErrorView();
            	progressBar.setVisibility(View.GONE);
                break;
            case 4:// 获得数据
               	progressBar.setVisibility(View.GONE);
            	MyMsgDataDetailBean data = (MyMsgDataDetailBean) msg.obj;
				showListView(data, 0);
                break;
            case 3://获得数据，但是未查询到结果，显示空白页面
                dismissLoadingView();
                progressBar.setVisibility(View.GONE);
                break;
            case 5:// 尚未登陆
                dismissLoadingView();
            	progressBar.setVisibility(View.GONE);
                login_hint.setVisibility(View.VISIBLE);
                break;
            case 6://连接超时loading页面
            	loadingErrorView();
            	progressBar.setVisibility(View.GONE);
            	// For code 6, msg.obj carries a hint string that replaces the loading panel's
            	// text, and the login prompt is shown as well.
            	String hintMsg = (String) msg.obj;
            	load_tv.setText(hintMsg);
            	login_hint.setVisibility(View.VISIBLE);
            	break;
            case 7://查询到空数据
            	showToastShort(R.string.no_msg_yet);
            	break;
                
        	}
        }
    };
    private Handler noticeHandler = new Handler() {
        // Uses the same codes as msgHandler but renders onto page 1. Here code 3 also shows a
        // toast, and code 5 leaves the loading panel as it is.
        public void handleMessage(Message msg) {
        	switch (msg.what) {
            case 1:// 开始加载
            	progressBar.setVisibility(View.VISIBLE);
                break;
            case 2:// 加载失败
            	loadingErrorView();
            	progressBar.setVisibility(View.GONE);
                break;
            case 4:// 获得数据
            	progressBar.setVisibility(View.GONE);
            	MyMsgDataDetailBean data = (MyMsgDataDetailBean) msg.obj;
				showListView(data, 1);
                break;
            case 5:// 尚未登陆
            	progressBar.setVisibility(View.GONE);
                login_hint.setVisibility(View.VISIBLE);
                break;
            case 3://获得数据，但是未查询到结果
                dismissLoadingView();
            	showToastShort(R.string.no_msg_yet);
            	progressBar.setVisibility(View.GONE);
                break;
            case 6://连接超时loading页面
            	loadingErrorView();
            	progressBar.setVisibility(View.GONE);
            	String hintMsg = (String) msg.obj;
            	load_tv.setText(hintMsg);
            	login_hint.setVisibility(View.VISIBLE);
            	break;  
            case 7://查询到空数据
            	showToastShort(R.string.no_msg_yet);
            	break;
                
        	}
        }
    };
    /**
     * 判断数据页面
     * @param data
     * @param radioId
     */
    public void showListView(MyMsgDataDetailBean data, int radioId) {
		// radioId 0 fills the replies list and 1 fills the notices list. Any other value builds an
		// adapter that is attached nowhere.
		radioGroup.setVisibility(View.VISIBLE);
		List<MyMessageBean> msgListData = data.getMyMessageBean();
		MyMsgListAdapter adapter = new MyMsgListAdapter(mContext,msgListData, radioId, msgList);
		
		if (radioId == 0) {
			msgList.setAdapter(adapter);
			// A new click listener is made for each load, so it holds the same list object that
			// the adapter shows.
			msgList.setOnItemClickListener(new MsgOnItemClick(msgListData, radioId));
		} 
		if (radioId == 1) {
			noticeList.setAdapter(adapter);
			noticeList.setOnItemClickListener(new MsgOnItemClick(msgListData, radioId));
		} 
	}

	/**
	 * Click handler bound to one page's data. The position indexes msgList directly, with no
	 * offset.
	 */
	class MsgOnItemClick implements AdapterView.OnItemClickListener {

		private List<MyMessageBean> msgList;
		private int radioId = -1;
		public MsgOnItemClick(List<MyMessageBean> msgList, int radioId) {
			this.msgList = msgList;
			this.radioId = radioId;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MyMessageBean myMessageBean = msgList.get(position);
			Intent intent = new Intent();
			// The target screen depends on the page: replies open ThreadDetailActivity and notices
			// open NoticeActivity.
			if (radioId == 0) {
				intent.setClass(mContext, ThreadDetailActivity.class);
			} 
			if (radioId == 1) {
				intent.setClass(mContext, NoticeActivity.class);
			}
			boolean isRead = myMessageBean.getIsRead();
			// Unread items get the clicked colour at once on the tapped row. The bean's own read
			// flag is not changed here.
			if (!isRead) {
				TextView title = (TextView) view.findViewById(R.id.my_msg_title);
				title.setTextColor(mContext.getResources().getColor(R.color.post_title_click));
			}
			
			// Records the read in the local database. cid is the message URL, the time is the
			// current milliseconds as a decimal string, the type tag is read_mymsg and the JSON is
			// empty.
			CacheBean cBean = new CacheBean();
			cBean.setCid(myMessageBean.getUrl());
			cBean.setJsonData("");
			cBean.setCacheTime(String.valueOf(System.currentTimeMillis()));
			cBean.setType("read_mymsg");
			ForumDBService.insertData(mContext, cBean);
			
			SharedPreUtil.saveReferer(mContext, myMessageBean.getUrl());
			
			// Passes a single URL and title to the opened screen.
			intent.putExtra("urls", myMessageBean.getUrl());
			intent.putExtra("titleName", myMessageBean.getTitle());
			intent.putExtra("plateName", mContext.getResources().getString(R.string.use_message));
			mActivity.startActivity(intent);
			
			// 页面切换动画
			onGoTransition();
			
		}
		
	}

	class MsgPagerListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
			
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		/**
		 * Loads the selected page's data and moves the underline and highlight colour to its tab.
		 * A request is made on every selection, even when returning to a page that is already
		 * loaded.
		 */
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				setMsgView();
				msgChildOne.setVisibility(View.VISIBLE);
				msgChildTwo.setVisibility(View.GONE);
				msgReply.setTextColor(mContext.getResources().getColor(R.color.msg_word_true));
				msgNotice.setTextColor(mContext.getResources().getColor(R.color.msg_word_false));
				break;
            case 1:
            	setNoticeView();
            	msgChildOne.setVisibility(View.GONE);
				msgChildTwo.setVisibility(View.VISIBLE);
				msgReply.setTextColor(mContext.getResources().getColor(R.color.msg_word_false));
				msgNotice.setTextColor(mContext.getResources().getColor(R.color.msg_word_true));
            	break;
			}
		}
		
	}
	
	/**
	 * Runs after the base class handles the click. Tab taps only change the pager page and rely on
	 * onPageSelected to load the data.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		case R.id.login_hint:
			goLogin(505);
			break;		
		case R.id.load_layout:
			// Retry always reloads the replies page, whichever page is showing.
			dismissLoadingView();
			setMsgView();
			break;
			
		case R.id.my_msg_reply:
			viewPager.setCurrentItem(0);
			break;
		case R.id.my_msg_notice:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}	

}
