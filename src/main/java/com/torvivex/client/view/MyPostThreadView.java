/*
 * Lists the threads the user has posted and opens a tapped one in ThreadDetailActivity. initView
 * inflates the list layout into the given container and wires the title bar, loading panel, login
 * prompt and list to this object. setView asks MyPostThreadService to load, and the service
 * answers with status codes on mHandler. Code 4 carries a List of PostsBean that becomes the
 * adapter, and request code 310 links the login prompt to the reload in onViewResult.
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
import com.torvivex.client.adapter.MyPostThreadListAdapter;
import com.torvivex.client.bean.PostsBean;
import com.torvivex.client.service.MyPostThreadService;
import com.torvivex.client.theme.ThemeResManager;
import com.torvivex.client.util.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *我发表的帖子列表页面
 *
 */
public class MyPostThreadView extends BaseView implements AdapterView.OnItemClickListener{

	private MyInfoListView mListView;
	private MyPostThreadListAdapter adapter;

    /**
     * Codes: 1 shows loading, 2 shows the error panel, 4 shows the data and 5 reveals the login
     * prompt. 6 and 7 only dismiss loading and toast different messages.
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
            	// Unchecked cast, so for code 4 the service must put a List of PostsBean in
            	// msg.obj.
            	List<PostsBean> data = (List<PostsBean>) msg.obj;
            	if ( data.size()>0 )
            	{
	            	dismissLoadingView();
					adapter = new MyPostThreadListAdapter(mContext, data);
	            	mListView.setAdapter(adapter);
            	} else {
            		// With no posts, the toast is followed by the empty-state panel, and the
            		// list's adapter is left as it was.
            		dismissLoadingView();
            		showToastShort(R.string.mypos_nothing);
            		loadingEmptyView();
            	}
                break;
            case 5:// 尚未登陆
            	dismissLoadingView();
                login_hint.setVisibility(View.VISIBLE);
                break;
            case 6://没有查询到
            	dismissLoadingView();
            	showToastShort(R.string.no_threads_yet);
            	break;
            case 7://没有查询到
            	dismissLoadingView();
            	showToastShort(R.string.no_post_threads_yet);
            	break;
            }
        }
    };

    public void initView(Context context, LinearLayout mainView) {
        super.initView(context);
        
    	// Clearing the container first means a repeated initView swaps the layout rather than
    	// adding a second copy.
    	mainView.removeAllViews();
    	View myPostThreadView = LayoutInflater.from(context).inflate(R.layout.my_post_thread_view, null);
    		       
        mainView.addView(myPostThreadView);
        // title_bar
        titleBar = mActivity.findViewById(R.id.title_bar);
        leftBtn = (ImageView) mActivity.findViewById(R.id.btn_left);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.back);
        leftBtn.setBackgroundResource(R.drawable.titlebar_backbut_selector);
        title = (TextView) mActivity.findViewById(R.id.title_text);
        title.setVisibility(View.VISIBLE);
        title.setText(mContext.getResources().getString(R.string.menu_1));
        
        rightBtn = (ImageView) mActivity.findViewById(R.id.btn_right);
        rightBtn.setVisibility(View.GONE);
        
        load_layout = (LinearLayout) mActivity.findViewById(R.id.load_layout);
    	load_pb = (ProgressBar) mActivity.findViewById(R.id.load_pb);
    	load_tv = (TextView) mActivity.findViewById(R.id.load_tv);
    	// Tapping the loading panel retries through setView.
    	load_layout.setOnClickListener(this);
    	
    	login_hint = (TextView)mActivity.findViewById(R.id.login_hint);
    	login_hint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
    	login_hint.setOnClickListener(this);
    	leftBtn.setOnClickListener(this);
    	// Stays hidden until code 5 arrives.
    	login_hint.setVisibility(View.GONE);
    	
    	mListView = (MyInfoListView) myPostThreadView.findViewById(R.id.myinfo_list);
    	mListView.setOnItemClickListener(this);
    	
    	ThemeResManager.getInstance(mContext).getThemeLoader().addThemeSwitchListener(this);
    	
    	switchTheme();
    			
	}
    
    public void setView() {
    	MyPostThreadService myThreadService = new MyPostThreadService(mContext);
    	myThreadService.initData(mHandler);
    }
    
    public void onViewResult(int requestCode, int resultCode, Intent data) {
    	if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Matches goLogin(310) in onClick. A successful login hides the prompt and reloads the
			// list.
			case 310:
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
			goLogin(310);
		}
    	
    }

	/**
	 * The adapter index is position - 1, so tapping row 1 opens adapter item 0 and sends 0 as the
	 * start position. Every URL and title is passed along in adapter order.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//保存最近访问的ID
		PostsBean pb = adapter.getItem(position-1);
		SharedPreUtil.saveReferer(mContext, pb.getUrls());
		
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
						R.string.menu_1));
		mContext.startActivity(intent);
		
		// 页面切换动画
		onGoTransition();
	}
	
	/**
	 * Nulls the adapter and list references before requesting garbage collection.
	 */
	public void myGc(){
		adapter = null;
		mListView = null;
		
		System.gc();
    }
}
