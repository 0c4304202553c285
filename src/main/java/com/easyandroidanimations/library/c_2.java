/*
 * Shakes a view vertically by playing four translation steps (down by the amplitude, up by it,
 * down again, back to zero) as one AnimatorSet. The set's end listener restarts it until the
 * configured number of cycles has played. The settings fields are read only when a() starts a run,
 * and the listener returned by b() is told once, after the last cycle.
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
 * Moves a view up and down simmulating a shake effect
 */
public class c_2 extends a {

    /**
     * Counts finished up-down cycles of the current run; the end listener compares it with c.
     */
    int d=0;
    float b;
    int c;
    TimeInterpolator e;
    long f;
    b g;

    public c_2(View view) {
        this.a=view;
        this.b=20;
        this.c=2;
        this.e=new AccelerateDecelerateInterpolator();
        this.f=500;
        this.g=null;
    }

    public void a() {
        // Each run counts its cycles from zero, so the same object can shake again.
        d=0;
        // Each of the four steps gets a quarter of one cycle's share of the total. The defaults of
        // 500 ms and 2 cycles give (500/2)/4 = 62 ms in integer division, while 3 ms over 2 cycles
        // would give 0, hence the floor of 1 below.
        long durationPerState=(f/c)/4;

        if (durationPerState==0)
            durationPerState=1;

        final AnimatorSet set = new AnimatorSet();
        final ObjectAnimator up = ObjectAnimator.ofFloat(a,View.TRANSLATION_Y,b);
        final ObjectAnimator middle = ObjectAnimator.ofFloat(a,View.TRANSLATION_Y,-b);
        final ObjectAnimator down = ObjectAnimator.ofFloat(a,View.TRANSLATION_Y,b);
        final ObjectAnimator normal = ObjectAnimator.ofFloat(a,View.TRANSLATION_Y,0f);
        set.playSequentially(up,middle,down,normal);
        set.setInterpolator(e);
        // setDuration on an AnimatorSet applies to each child, so this is the length of one step,
        // not of the whole set.
        set.setDuration(durationPerState);

        // force wrap content parents
        ViewGroup parent = (ViewGroup) a.getParent();
        ViewGroup root = (ViewGroup) a.getRootView();

        while (!parent.equals(root)) {
            parent.setClipChildren(false);
            parent = (ViewGroup) parent.getParent();
        }
        parent.setClipChildren(false);

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                d++;
                // Only the final end reaches the listener; every earlier end starts the same set
                // again for another cycle.
                if (d==c) {
                    if (b()!=null)
                        b().a(c_2.this);
                } else {
                    set.start();
                }
            }
        });

        set.start();
    }

    public b b() {
        return g;
    }

    public c_2 a(float amplitude) {
        this.b=amplitude;
        return this;
    }

    public c_2 a(long duration) {
        this.f=duration;
        return this;
    }

}
