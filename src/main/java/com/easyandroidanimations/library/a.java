package com.easyandroidanimations.library;

import android.view.View;

/**
 * Base of the animations shown; each constructor stores its target view in a.
 */
public abstract class a {

    // the view that is animated
    View a;

}
