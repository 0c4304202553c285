/*
 * Checks how CustomWebView reports reaching the bottom: only a clamped over-scroll past the top
 * counts, once, until a scroll back up re-arms it.
 */
package com.evdetor.brickclassicfallingblocks.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomWebViewTest {
	private int reports;

	@Test
	public void reportsTheBottomOnceUntilScrolledBackUp() {
		CustomWebView web = new CustomWebView(RuntimeEnvironment.getApplication());
		web.setOnWebViewBottomReachedListener(new BottomReachedListener() {
			@Override
			public void onBottomReached() {
				reports++;
			}
		});
		// A clamp at scrollY 0 or an unclamped over-scroll must not report.
		web.onOverScrolled(0, 0, false, true);
		web.onOverScrolled(0, 400, false, false);
		assertEquals(0, reports);

		web.onOverScrolled(0, 400, false, true);
		web.onOverScrolled(0, 400, false, true);
		assertEquals(1, reports);

		// Scrolling further down (oldt 300 to t 400) does not re-arm the report.
		web.onScrollChanged(0, 400, 0, 300);
		web.onOverScrolled(0, 400, false, true);
		assertEquals(1, reports);

		// Scrolling up (oldt 400 to t 300) re-arms it, so the next clamped over-scroll reports
		// again.
		web.onScrollChanged(0, 300, 0, 400);
		web.onOverScrolled(0, 400, false, true);
		assertEquals(2, reports);
	}
}
