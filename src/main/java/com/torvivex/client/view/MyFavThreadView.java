/*
 * Shows the user's favourite threads in a list, opens a tapped thread and removes a long-pressed
 * one. initView builds the screen inside the given container and wires the title bar, loading
 * panel, login hint and list to this object. setView then starts a MyFavThreadService load, which
 * reports back to mHandler with integer codes. The handler keeps the returned MyFavForumListBean,
 * and a later long press hands it to the same service's del call.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.client.activity2166.R;
import com.torvivex.client.activity2166.ThreadDetailActivity;
import com.torvivex.client.adapter.MyFavThreadListAdapter;
import com.torvivex.client.bean.MyFavForumListBean;
import com.torvivex.client.bean.PostsBean;
import com.torvivex.client.service.MyFavThreadService;
import com.torvivex.client.theme.ThemeResManager;
import com.torvivex.client.util.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *帖子收藏列表页面
 *
 */
public class MyFavThreadView extends BaseView implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

	private MyInfoListView mListView;
	private MyFavThreadListAdapter adapter; 
	/**
	 * Set only by the code-4 branch of mHandler, and read by onItemLongClick for del, so a long
	 * press expects a completed load.
	 */
	private MyFavForumListBean myFavForumListBean;

    /**
     * Receives status codes from MyFavThreadService. The no-argument Handler constructor binds it
     * to the Looper of the thread that creates this view.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:// 开始加载
            	showLoadingView();
                break;
            case 2:// 加载失败
            	loadingErrorView();
                break;
           
            case 4:// 获得数据
            	dismissLoadingView();
            	myFavForumListBean = (MyFavForumListBean) msg.obj;
            	List<PostsBean> postsBeans = myFavForumListBean.getThreadlist();
            	// On an empty list only a toast appears, and both the adapter field and the list's
            	// current adapter are left unchanged.
            	if ( postsBeans.size() > 0 ) {
            		adapter = new MyFavThreadListAdapter(mContext, postsBeans);
            		mListView.setAdapter(adapter);				
				} else {
					showToastShort(R.string.myfav_nothing);
				}
                break;
            case 5:// 尚未登陆
            	dismissLoadingView();
                // Not logged in: the login prompt is revealed and the saved login info is also
                // cleared through SharedPreUtil.
                login_hint.setVisibility(View.VISIBLE);
                SharedPreUtil.clearLoginInfo(mContext);
                break;
            case 6://没有查询到
            	dismissLoadingView();
            	// Nothing found: the list is emptied by removing its adapter, unlike the
            	// empty-list branch of code 4.
            	mListView.setAdapter(null);
            	showToastShort(R.string.myfav_nothing);
            	break;
            case 17:
            	dismissLoadingView();
            	showToastShort(R.string.no_threads_yet);
            }
        }
    };

    public void initView(Context context, LinearLayout mainView) {
        super.initView(context);
        
    	// The container's old children are cleared first, so calling initView again replaces the
    	// screen instead of stacking layouts.
    	mainView.removeAllViews();
    	View myFavThreadView = LayoutInflater.from(context).inflate(R.layout.my_post_thread_view, null);
    		      
        mainView.addView(myFavThreadView);
        // title_bar
        titleBar = mActivity.findViewById(R.id.title_bar);
        leftBtn = (ImageView) mActivity.findViewById(R.id.btn_left);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.back);
        leftBtn.setBackgroundResource(R.drawable.titlebar_backbut_selector);
        title = (TextView) mActivity.findViewById(R.id.title_text);
        title.setVisibility(View.VISIBLE);
        title.setText(mContext.getResources().getString(R.string.menu_3));
        
        rightBtn = (ImageView) mActivity.findViewById(R.id.btn_right);
        rightBtn.setVisibility(View.GONE);
        
        load_layout = (LinearLayout) mActivity.findViewById(R.id.load_layout);
    	load_pb = (ProgressBar) mActivity.findViewById(R.id.load_pb);
    	load_tv = (TextView) mActivity.findViewById(R.id.load_tv);
    	// The loading panel doubles as a retry button, and onClick reloads through setView when it
    	// is tapped.
    	load_layout.setOnClickListener(this);
    	
    	login_hint = (TextView)mActivity.findViewById(R.id.login_hint);
    	login_hint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
    	login_hint.setOnClickListener(this);
    	leftBtn.setOnClickListener(this);
    	login_hint.setVisibility(View.GONE);
    	
    	mListView = (MyInfoListView) myFavThreadView.findViewById(R.id.myinfo_list);
    	mListView.setOnItemClickListener(this);
    	mListView.setOnItemLongClickListener(this);
    	
    	// Registered so theme changes reach this view, and myGc unregisters it. switchTheme then
    	// applies the current theme at once.
    	ThemeResManager.getInstance(mContext).getThemeLoader().addThemeSwitchListener(this);
    	
    	switchTheme();
    }
    
    public void setView() {
    	MyFavThreadService myFavThreadService = new MyFavThreadService(mContext);
    	// Each call builds a fresh service, and the results come back as messages to mHandler
    	// rather than as a return value.
    	myFavThreadService.initData(mHandler);
    }
    
    public void onViewResult(int requestCode, int resultCode, Intent data) {
    	if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 312 is the request code that onClick passes to goLogin. After a successful login the
			// prompt is hidden and the list reloaded.
			case 312:
				login_hint.setVisibility(View.GONE);
				setView();
				break;
			default:
				break;
			}
			
			
		}
    }
    
    public void onClick(View v) {
    	super.onClick(v);
    	if (v == load_layout) {
			setView();
		} else if (v == login_hint) {
			goLogin(312);
		}
    	
    }
   	
	/**
	 * List positions are one ahead of adapter indexes, so tapping position 3 reads adapter item 2
	 * and sends 2 as the position extra. The tapped thread's URL is saved as the referer first.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//保存最近访问的ID
		PostsBean pb = adapter.getItem(position-1);
		SharedPreUtil.saveReferer(mContext, pb.getUrls());
		
		// Parallel URL and title lists are built in adapter order, so the detail screen receives
		// every favourite and starts at the tapped index.
		ArrayList<String> urlsList = new ArrayList<String>();
		ArrayList<String> titleNameList = new ArrayList<String>();
		List<PostsBean> data = adapter.getData();
		for (PostsBean item : data) {
			urlsList.add(item.getUrls());
			titleNameList.add(item.getTitle());
		}
			
		Intent intent = new Intent(mContext, ThreadDetailActivity.class);
		
		intent.putStringArrayListExtra("urlsList", urlsList);
		intent.putStringArrayListExtra("titleNameList", titleNameList);
		intent.putExtra("position", position - 1);
		intent.putExtra("plateName", mContext.getResources().getString(
						R.string.menu_3));
		mContext.startActivity(intent);
		
		// 页面切换动画
		onGoTransition();
	}

	/**
	 * Deletes the long-pressed thread by passing a one-item list and the loaded bean to the
	 * service. Returning true consumes the press, so no item click follows.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		List<PostsBean> postsBeans = new ArrayList<PostsBean>();
		PostsBean pb = adapter.getItem(position-1);
		postsBeans.add(pb);
		
		MyFavThreadService myFavThreadService = new MyFavThreadService(mContext);
		myFavThreadService.del(mHandler, myFavForumListBean, postsBeans);

		return true;
	}

	/**
	 * Releases the adapter and list references and unregisters the theme listener added in
	 * initView, then requests garbage collection.
	 */
	public void myGc(){
		adapter = null;
		mListView = null;
		mThemeResMgr.getThemeLoader().removeThemeSwitchListener(this);
		
		System.gc();
    }
}
