/*
 * WebView that detects when its content is scrolled past its lower edge and notifies a listener
 * once per arrival. The bottomReached flag blocks repeat notifications while the view stays at the
 * bottom, and any upward scroll clears it.
 */
package com.evdetor.brickclassicfallingblocks.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView extends WebView {
	private boolean bottomReached = false;
	private BottomReachedListener bottomListener = null;

	public CustomWebView(Context context) {
		super(context);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
								  boolean clampedY) {
		// A clamped vertical overscroll with positive scrollY means the lower limit was hit; an
		// overscroll at the top has no positive scrollY and is ignored.
		if (scrollY > 0 && clampedY && !bottomReached) {
			bottomReached = true;
			if (bottomListener != null)
				bottomListener.onBottomReached();
		}
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Any upward movement, such as t going from 500 to 480, re-arms the notification.
		if (t < oldt)
			bottomReached = false;
	}

	public void setOnWebViewBottomReachedListener(BottomReachedListener listener) {
		this.bottomListener = listener;
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

}
