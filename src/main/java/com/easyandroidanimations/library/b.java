package com.easyandroidanimations.library;

/**
 * Completion callback; the animations call a(this) only when a listener is set, after they finish.
 */
public interface b {

    /**
     * Method that is executed when an animation of the library finishes.
     *
     * @param animation the object that executes the animation.
     */
    void a(a animation);

}
