/*
 * Robolectric tests that run animations on a Probe view and check what they leave on it. The Probe
 * is 100 by 80, sits in a padded FrameLayout inside an outer FrameLayout, and is the content of an
 * IntroActivity. With the choreographer paused, idle() moves time forward in fixed steps. Each
 * test samples translation, scale, alpha, visibility or the recorded setX/setY values at chosen
 * times. A shared listener appends every animation it is told about to one list, in the order they
 * are reported.
 */
package com.easyandroidanimations.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evdetor.brickclassicfallingblocks.IntroActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimationsTest {

    /** Records the X and Y positions the animations set. */
    static class Probe extends View {
        /**
         * Every setX/setY call is appended in order, so index 0 holds the first position an
         * animation set after the lists were cleared.
         */
        final List<Float> xs = new ArrayList<>();
        final List<Float> ys = new ArrayList<>();

        Probe(Context context) {
            super(context);
        }

        @Override
        public void setX(float x) {
            xs.add(x);
            super.setX(x);
        }

        @Override
        public void setY(float y) {
            ys.add(y);
            super.setY(y);
        }
    }

    private ViewGroup outer;
    private FrameLayout parent;
    private Probe view;
    /**
     * The list is shared by all tests in one instance; the slide test indexes it by direction - 1,
     * so it needs exactly one entry per finished slide.
     */
    private final List<a> finished = new ArrayList<>();
    private final b listener = new b() {
        @Override
        public void a(a animation) {
            finished.add(animation);
        }
    };

    @Before
    public void attachView() {
        // frames follow the looper clock, so idleFor shows each animation part way
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        outer = new FrameLayout(activity);
        parent = new FrameLayout(activity);
        // The padding places the view at left 30 and top 50 inside parent, so its parent-relative
        // X/Y differ from its screen location, which the slide edge checks take into account.
        parent.setPadding(30, 50, 0, 0);
        view = new Probe(activity);
        parent.addView(view, new FrameLayout.LayoutParams(100, 80));
        outer.addView(parent);
        activity.setContentView(outer);
        // Lets the first frames run so the view is measured and laid out before any test reads its
        // size or position.
        idle(50);
    }

    /** Drives the main looper in 10 ms steps, so each animation frame runs in its turn. */
    private static void idle(long millis) {
        // Steps while t < millis, so a length that is not a multiple of 10 rounds up: 15 gives t =
        // 0 and 10, that is 20 ms.
        for (long t = 0; t < millis; t += 10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /**
     * Counts runs of equal samples once: for value 30, [0, 30, 30, 0, 30] gives 2. The comparisons
     * unbox the Floats, so they are numeric.
     */
    private static int arrivals(List<Float> values, float value) {
        int n = 0;
        for (int i = 0; i < values.size(); i++)
            if (values.get(i) == value && (i == 0 || values.get(i - 1) != value))
                n++;
        return n;
    }

    @Test
    public void shakeMovesUpDownUpAndBackForEachCycleWithoutClipping() {
        // 480 ms over 2 cycles of 4 moves: 60 ms a move, three frames each
        c_2 shake = new c_2(view).a(30f).a(480L);
        shake.a();
        List<Float> samples = new ArrayList<>();
        int lastMoving = 0;
        // 80 samples of 10 ms cover 800 ms, well past the 480 ms, so lastMoving shows when motion
        // really stopped.
        for (int step = 1; step <= 80; step++) {
            idle(10);
            samples.add(view.getTranslationY());
            if (view.getTranslationY() != 0f)
                lastMoving = step * 10;
        }
        // Per cycle the sampled translation reaches 30 twice and -30 once, so two cycles give 4
        // and 2.
        assertEquals(4, arrivals(samples, 30f));
        assertEquals(2, arrivals(samples, -30f));
        // The 440 to 600 ms window allows for frame timing around the 480 ms length.
        assertTrue(lastMoving >= 440 && lastMoving <= 600);
        assertEquals(0f, view.getTranslationY(), 0f);
        // Clipping must be off on every ancestor, so the moved view can draw outside its bounds.
        assertFalse(parent.getClipChildren());
        assertFalse(outer.getClipChildren());
        assertFalse(((ViewGroup) view.getRootView()).getClipChildren());

        // a second run of the same shake also ends after its cycles
        shake.a();
        // After 800 ms more, ten extra samples must all be 0, showing that the second run stops
        // and does not repeat.
        idle(800);
        for (int step = 0; step < 10; step++) {
            idle(10);
            assertEquals(0f, view.getTranslationY(), 0f);
        }
    }

    @Test
    public void zoomGrowsAndFadesThenHidesAndRestores() {
        d_2 zoom = new d_2(view).a(listener);
        zoom.a();
        // At 300 ms the zoom is mid-way: uniform scale between 1 and 4, partial alpha, and no
        // completion reported yet.
        idle(300);
        assertTrue(view.getScaleX() > 1f && view.getScaleX() < 4f);
        assertEquals(view.getScaleX(), view.getScaleY(), 0f);
        assertTrue(view.getAlpha() > 0f && view.getAlpha() < 1f);
        assertTrue(finished.isEmpty());
        // By 700 ms the view is hidden with scale and alpha back at 1, and the listener was told
        // about this zoom first.
        idle(400);
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertEquals(1f, view.getScaleX(), 0f);
        assertEquals(1f, view.getScaleY(), 0f);
        assertEquals(1f, view.getAlpha(), 0f);
        assertSame(zoom, finished.get(0));
    }

    @Test
    public void slideStartsPastEachEdgeAndEndsInPlace() {
        // location minus X/Y is the offset from parent coordinates to screen coordinates, used to
        // turn the first recorded X or Y into a screen value.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = view.getX(), y = view.getY();
        View root = view.getRootView();
        for (int direction = 1; direction <= 4; direction++) {
            // Each slide starts from an invisible view, so the test can check that the slide makes
            // it visible.
            view.setVisibility(View.INVISIBLE);
            view.xs.clear();
            view.ys.clear();
            e slide = new e(view).a(direction).a(300L).a(listener);
            slide.a();
            idle(10);
            assertEquals(View.VISIBLE, view.getVisibility());
            // Directions 1 and 3 put the view's far edge at or before the screen's left or top
            // edge. Directions 2 and 4 put its near edge at or past the root's right or bottom.
            if (direction == 1)
                assertTrue(location[0] - x + view.xs.get(0) + view.getWidth() <= 0);
            else if (direction == 2)
                assertTrue(view.xs.get(0) >= root.getRight());
            else if (direction == 3)
                assertTrue(location[1] - y + view.ys.get(0) + view.getHeight() <= 0);
            else
                assertTrue(view.ys.get(0) >= root.getBottom());
            // 410 ms in all exceeds the 300 ms length, so the view must be back at its laid-out
            // position.
            idle(400);
            assertEquals(x, view.getX(), 0f);
            assertEquals(y, view.getY(), 0f);
            assertSame(slide, finished.get(direction - 1));
        }
    }
}
