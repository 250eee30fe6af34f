/*
 * Rotates a view 45 degrees either way over 200 ms with its property animator; each call adds to
 * the current rotation, so the two calls undo each other.
 */
package com.minonix.iportal.util;

import android.view.View;

/**
 * Rotations of the messages tab's add button.
 */
public class AnimationUtil {
    public static void rotateLeft45(View view) {
        view.animate().rotationBy(-45f).setDuration(200).start();
    }

    public static void rotateRight45(View view) {
        view.animate().rotationBy(45f).setDuration(200).start();
    }
}
