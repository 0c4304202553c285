/*
 * Zooms a view to four times its scale while fading it to transparent through its
 * ViewPropertyAnimator, then hides it and restores its original scale and alpha. Interpolator,
 * duration and listener are set through the chainable a(...) overloads before a() is called.
 */
package com.easyandroidanimations.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Zooms and fades the view out of display for an elegant transition
 */
public class d_2 extends a {

    TimeInterpolator b;
    long c;
    b d;

    public d_2(View view) {
        this.a=view;
        this.b=new AccelerateDecelerateInterpolator();
        this.c=500;
        this.d=null;
    }

    public void a() {
        // force wrap content parents
        ViewGroup parent = (ViewGroup) a.getParent();
        ViewGroup root = (ViewGroup) a.getRootView();

        while (!parent.equals(root)) {
            parent.setClipChildren(false);
            parent = (ViewGroup) parent.getParent();
        }
        parent.setClipChildren(false);

        // Captured before the animation so the end listener can restore them; otherwise the hidden
        // view would still be enlarged and transparent when made visible again.
        final float startScaleX = a.getScaleX();
        final float startScaleY = a.getScaleY();
        final float startAlpha = a.getAlpha();

        a.animate()
                .scaleX(4f)
                .scaleY(4f)
                .alpha(0)
                .setInterpolator(b)
                .setDuration(c).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is hidden before its scale and alpha are reset, so the reset is not
                // seen.
                a.setVisibility(View.INVISIBLE);
                a.setScaleX(startScaleX);
                a.setScaleY(startScaleY);
                a.setAlpha(startAlpha);
                if (b()!=null)
                    b().a(d_2.this);
            }
        });
    }

    public b b() {
        return d;
    }

    public d_2 a(TimeInterpolator interpolator) {
        this.b=interpolator;
        return this;
    }

    public d_2 a(long duration) {
        this.c=duration;
        return this;
    }

    public d_2 a(b listener) {
        this.d=listener;
        return this;
    }

}
