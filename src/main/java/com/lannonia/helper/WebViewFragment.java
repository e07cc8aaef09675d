package com.lannonia.helper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Shows the page named by the "detail url" argument inside a WebView.
 */
public class WebViewFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Calls the support library's argument getter. The fragment must be created with a Bundle
		// holding "detail url".
		Bundle args = getArguments();
		View webview = inflater.inflate(R.layout.webview_ad, container, false);
		WebView view = (WebView) webview.findViewById(R.id.news_detail);
		String url = args.getString("detail url");
		view.getSettings().setUseWideViewPort(true);
		view.getSettings().setLoadWithOverviewMode(true);
		// JavaScript is enabled, so pages are free to run script and open windows.
		view.getSettings().setJavaScriptEnabled(true);
		view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		view.getSettings().setAppCacheEnabled(true);
		view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		view.getSettings().setSupportZoom(true);
		view.getSettings().setBuiltInZoomControls(true);
		
		view.loadUrl(url);
		
		return webview;
	}	
}
