/*
 * Single-method callback fired by CustomWebView when its content is scrolled to the bottom.
 */
package com.evdetor.brickclassicfallingblocks.ui;

public interface BottomReachedListener {
	public void onBottomReached();
}
