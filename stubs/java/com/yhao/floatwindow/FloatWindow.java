// Stand-in for the FloatWindow library (com.yhao.floatwindow), which no registry serves:
// a registry of floating windows by tag and the builder that makes them.
package com.yhao.floatwindow;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class FloatWindow {
    private static final Map<String, IFloatWindow> windows = new HashMap<>();

    public static B with(Context context) {
        return new B(context);
    }

    /** The window built under tag, or null when there is none. */
    public static IFloatWindow get(String tag) {
        return windows.get(tag);
    }

    /** Removes the window from the screen, calls onDismiss and forgets it. */
    public static void destroy(String tag) {
        IFloatWindow window = windows.remove(tag);
        if (window != null) {
            window.dismiss();
        }
    }

    public static class B {
        final Context context;
        String tag;
        View view;
        int width, height, x, y;
        /** 1: fixed; 2: a finger drags it, and on release it settles between the slide margins. */
        int moveType = 1;
        int slideLeftMargin, slideRightMargin;
        long duration;
        TimeInterpolator interpolator;
        /** true: shown only while one of the filter activities is in front; false: hidden then. */
        boolean filterShow;
        Class<?>[] filterActivities = new Class<?>[0];
        boolean desktopShow;
        ViewStateListener viewStateListener;
        PermissionListener permissionListener;

        B(Context context) {
            this.context = context;
        }

        public B setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public B setView(View view) {
            this.view = view;
            return this;
        }

        public B setWidth(int width) {
            this.width = width;
            return this;
        }

        public B setHeight(int height) {
            this.height = height;
            return this;
        }

        public B setX(int x) {
            this.x = x;
            return this;
        }

        public B setY(int y) {
            this.y = y;
            return this;
        }

        public B setMoveType(int moveType) {
            this.moveType = moveType;
            return this;
        }

        /** After a drag the window keeps leftMargin from the left edge and rightMargin from the right one (negative: past it). */
        public B setMoveType(int moveType, int leftMargin, int rightMargin) {
            this.moveType = moveType;
            slideLeftMargin = leftMargin;
            slideRightMargin = rightMargin;
            return this;
        }

        /** Duration and interpolator of the settling animation after a drag. */
        public B setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        public B setFilter(boolean show, Class<?>... activities) {
            filterShow = show;
            filterActivities = activities;
            return this;
        }

        /** true keeps the window shown while the app is in the background. */
        public B setDesktopShow(boolean show) {
            desktopShow = show;
            return this;
        }

        public B setViewStateListener(ViewStateListener listener) {
            viewStateListener = listener;
            return this;
        }

        public B setPermissionListener(PermissionListener listener) {
            permissionListener = listener;
            return this;
        }

        /** Registers the window under its tag; show() puts it on screen. */
        public void build() {
            windows.put(tag, new IFloatWindow(this));
        }
    }
}
