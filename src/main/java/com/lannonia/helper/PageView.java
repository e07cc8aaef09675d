/*
 * Guide activity that shows three full-screen images in a ViewPager, with a row of dot indicators
 * and a start button. initViews builds the pages first, because the indicator count comes from the
 * page list and the adapter and page-change listener created next use both. The start button is
 * transparent, sized from the screen metrics and starts invisible. Paging and click behavior live
 * in the adapter and listener classes.
 */
package com.lannonia.helper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class PageView extends Activity {
	
	// view pager
	private ViewPager pager;
	/**
	 * Raw list holding one ImageView per guide image, in display order; its size sets the number
	 * of indicators.
	 */
	List pageViews;
	
	// indicator
	ImageView[] indicators;
		
	// start button
	Button startButton;
	
    private void initViews() {
    	// view pager
        pager = new ViewPager(this);
        ((LinearLayout) findViewById(R.id.page_view_content)).addView(pager);
        // Must run before initIndicators, which sizes its array from pageViews.
        initPageViews();            
        
        // indicator
    	initIndicators();
    	
		// The adapter and listener receive the activity and use the pages and indicators built
		// above.
		pager.setAdapter(new GuidePagerAdapter(this));
		pager.setOnPageChangeListener(new GuidePageChangeListener(this));
		
		// start button
        startButton = (Button) findViewById(R.id.start_button);
        startButton.setOnClickListener(new StartButtonClickListener(this));
        
    	startButton.setBackgroundColor(Color.TRANSPARENT);
    	adjustStartButton();
        // The button is laid out and sized now, but stays hidden until something else makes it
        // visible.
        startButton.setVisibility(View.INVISIBLE);
    }
    
    private void initPageViews() {
    	pageViews = new ArrayList();
        
        ImageView guidePage = new ImageView(this);
        guidePage.setBackgroundResource(R.drawable.first40);
        pageViews.add(guidePage);
        
        guidePage = new ImageView(this);
        guidePage.setBackgroundResource(R.drawable.second40);
        pageViews.add(guidePage);
        
        guidePage = new ImageView(this);
        guidePage.setBackgroundResource(R.drawable.third40);
        pageViews.add(guidePage);
    }
    
    private void initIndicators() {
        ViewGroup group = (ViewGroup) findViewById(R.id.cricle_group);
        indicators = new ImageView[pageViews.size()];
        for (int i = 0; i < indicators.length; i++) {
            indicators[i] = new ImageView(this);
            // Dots are 15 by 15 pixels, since LayoutParams sizes are in pixels; only dot 0 starts
            // focused, matching the first page shown.
            indicators[i].setLayoutParams(new ViewGroup.LayoutParams(15, 15));
            indicators[i].setScaleType(ImageView.ScaleType.CENTER);
            indicators[i].setImageResource((i == 0) ? 
            		R.drawable.point_focused : R.drawable.point_unfocused);
            group.addView(indicators[i]);
        }
    }
    
    private void adjustStartButton() {
    	DisplayMetrics metrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	
    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) startButton.getLayoutParams();
    	// Multiplying before dividing keeps integer precision: on a 1080x1920 screen this gives
    	// width 464, height 134 and bottom margin 124 pixels. The cast requires the button's
    	// parent to be a RelativeLayout.
    	params.width = metrics.widthPixels * 43 / 100;
    	params.height = metrics.heightPixels * 7 / 100;
    	params.bottomMargin = metrics.heightPixels * 13 / 200;
    	
    	startButton.setLayoutParams(params);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.pageview); 
        initViews();
    }
}
