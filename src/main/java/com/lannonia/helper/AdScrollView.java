/*
 * A horizontal scroll view for paged ads that feeds every touch event to a gesture detector and
 * reports finger-driven scrolling and press state to listeners. While scrollLocked is true,
 * touches never reach HorizontalScrollView, so the user cannot scroll. Once it is unlocked, a down
 * event at an exact page boundary reports the current offset, and down, up and cancel report
 * pressed state through the touch callback. Call init before touches arrive so gestures are
 * detected. Set a nonzero page width and both listeners before unlocking, because the touch and
 * scroll paths use them directly.
 */
package com.lannonia.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class AdScrollView extends HorizontalScrollView {
	private int pageWidth;
	
	/**
	 * While true, onTouchEvent returns true without calling super, so the gesture detector still
	 * sees events but the view does not scroll.
	 */
	public boolean scrollLocked = true;
	
	private GestureDetector gestureDetector;
	TapListener clickEventListener;
	private ScrollListener scrollChangedListener;
	private ResultCallback touchEventListener;

	public AdScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setPageWidth(int width) {
		pageWidth = width;
	}
	
	public void init(Context context, TapListener listener) {
		clickEventListener = listener;
		gestureDetector = new GestureDetector(context, new AdGestureListener(this));
	}
	
	public TapListener getOnClickEventListener() {
		return clickEventListener;
	}

	public ScrollListener getOnScrollChangedListener() {
		return scrollChangedListener;
	}

	public ResultCallback getOnTouchEventListener(){
		return touchEventListener;
	}
	
	protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
		if (isPressed()) {	// triggered by finger drag
			// Reports the new offset and the step since the last call; a drag from 300 to 320
			// gives onScroll(320, 20).
			scrollChangedListener.onScroll(newX, newX - oldX);
		}
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
		boolean rc = true;
		if (!scrollLocked) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// With pageWidth 480, scrollX 960 starts a page and reports a delta of 0, while
				// 970 reports nothing; a pageWidth of 0 makes this modulo throw.
				if (getScrollX() % pageWidth == 0) {
		            scrollChangedListener.onScroll(getScrollX(), 0);
				}
				touchEventListener.onResult(true);

	        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

	        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
	        	Log.v("AdScrollView", "up " + event.getX() + "," + event.getY());
	            touchEventListener.onResult(false);
	        }
			// Default scrolling runs only when unlocked, and then rc carries the superclass
			// result.
			rc = super.onTouchEvent(event);
		}
		return rc;
	}
	
	public void setOnScrollChangedListener(ScrollListener listener) {
		scrollChangedListener = listener;
	}
	
	public void setOnTouchEventListener(ResultCallback listener){
		touchEventListener = listener;
	}
}
