/*
 * Slides a view from outside one screen edge to its current position along X or Y. b() builds the
 * AnimatorSet from the current layout without starting it, so callers can combine it with other
 * animators. a() builds the set and starts it at once, and the listener from c() is told when it
 * ends.
 */
package com.easyandroidanimations.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Slides a view into its place from one of the screen edges
 */
public class e extends a {

    // edge the view comes from: 1 left, 2 right, 3 top, 4 bottom
    int b;
    TimeInterpolator c;
    long d;
    b e;

    public e(View view) {
        this.a=view;
        this.b=1;
        this.c=new AccelerateDecelerateInterpolator();
        this.d=500;
        this.e=null;
    }

    public void a() {
        AnimatorSet set=b();
        set.start();
    }

    /**
     * Needs a laid-out view: start and end positions come from its current X, Y, size and screen
     * location.
     */
    public AnimatorSet b() {
        // force wrap content parents
        ViewGroup parent = (ViewGroup) a.getParent();
        ViewGroup root = (ViewGroup) a.getRootView();

        while (!parent.equals(root)) {
            parent.setClipChildren(false);
            parent = (ViewGroup) parent.getParent();
        }
        parent.setClipChildren(false);

        int[] location = new int[2];
        a.getLocationOnScreen(location);

        ObjectAnimator animator=null;
        // Only 1 to 4 give a slide; any other b leaves animator null.
        switch (b) {
            case 1:
                // The start X is minus the view's screen x minus its width. With the parent at the
                // screen origin, a 50 px wide view at x 100 starts at X = -150, fully left of the
                // screen, and ends at its current X.
                animator = ObjectAnimator.ofFloat(a, View.X, -location[0] - a.getWidth(), a.getX());
                break;
            case 2:
                animator = ObjectAnimator.ofFloat(a, View.X, root.getRight(), a.getX());
                break;
            case 3:
                // The same as case 1 on the vertical axis, using screen y and height.
                animator = ObjectAnimator.ofFloat(a, View.Y, -location[1] - a.getHeight(), a.getY());
                break;
            case 4:
                animator = ObjectAnimator.ofFloat(a, View.Y, root.getBottom(), a.getY());
                break;
        }

        AnimatorSet set = new AnimatorSet();

        set.play(animator);
        set.setInterpolator(c);
        set.setDuration(d);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (c()!=null)
                    c().a(e.this);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The view may be invisible before the slide; it is shown only once the set
                // starts.
                a.setVisibility(View.VISIBLE);
            }
        });

        return set;
    }

    public b c() {
        return e;
    }

    public e a(int direction) {
        this.b=direction;
        return this;
    }

    public e a(long duration) {
        this.d=duration;
        return this;
    }

    public e a(b listener) {
        this.e=listener;
        return this;
    }

}
