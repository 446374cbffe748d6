/*
 * Shows a web page under a titled bar with a back button, with JavaScript and zoom turned on and a
 * progress bar shown while a page loads.
 */
package com.torvivex.client.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.client.activity2166.R;

public class ResShareView extends BaseView {
	/**
	 * Public so that other code can reach the page, for example to go back or reload.
	 */
	public WebView resWebView;
	private ProgressBar progressBar;

	/**
	 * 初始化资源分享页面
	 * @param context
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void initView(Context context,String resUrl,String titleName) {
		super.initView(context);		
		mActivity.setContentView(R.layout.res_share_activity_layout);
		TextView title = (TextView)mActivity.findViewById(R.id.title_text);
		title.setText(titleName);
		
		resWebView = (WebView) mActivity.findViewById(R.id.res_share_webview);
		progressBar = (ProgressBar) mActivity.findViewById(R.id.title_bar_progressBar);
		titleBar = mActivity.findViewById(R.id.title_bar);

		leftBtn = (ImageView) mActivity.findViewById(R.id.btn_left);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.back);
		leftBtn.setBackgroundResource(R.drawable.titlebar_backbut_selector);
		leftBtn.setOnClickListener(this);
		
		resWebView.getSettings().setJavaScriptEnabled(true);
		resWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		resWebView.setHorizontalScrollBarEnabled(false);
        resWebView.getSettings().setSupportZoom(true);
        resWebView.getSettings().setBuiltInZoomControls(true);
        // Starts the page at a scale of 100 percent.
        resWebView.setInitialScale(100);
        resWebView.setHorizontalScrollbarOverlay(true); 
        
        switchTheme();
        
        // The progress bar is shown when a link is followed inside the view and hidden when any
        // page finishes. Returning the default lets the WebView load links itself.
        resWebView.setWebViewClient(new WebViewClient(){
       	 @Override
       	 public boolean shouldOverrideUrlLoading(WebView view, String url) {
       		progressBar.setVisibility(View.VISIBLE); 
       		return super.shouldOverrideUrlLoading(view, url);
       	 }
       	 
       	@Override
       	public void onPageFinished(WebView view, String url) {
       		super.onPageFinished(view, url);
       		progressBar.setVisibility(View.GONE);
       	}
       });
        
        // "".equals(null) is false, so the null test still runs; a null or empty URL loads nothing
        // and leaves the progress bar as it is.
        if (!"".equals(resUrl) && resUrl != null) {
			resWebView.loadUrl(resUrl);				
			progressBar.setVisibility(View.VISIBLE);  
        }
	}
}
