// Stand-in for the FloatWindow library (com.yhao.floatwindow), which no registry serves:
// one floating window, added to the WindowManager as an overlay.
package com.yhao.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.Arrays;

/**
 * Shows one floating view built by FloatWindow.B. show adds it to the WindowManager once, then
 * update sets its visibility from the shown flag, the front activity (tracked through lifecycle
 * callbacks), the filter and desktopShow. With move type 2, drag moves it and settle animates it
 * back inside the margins.
 */
public class IFloatWindow {
    private final FloatWindow.B b;
    private final WindowManager wm;
    private final Application app;
    /** In the WindowManager. */
    private boolean added;
    /** show() called and not hide() since. */
    private boolean shown;
    /** The activity last resumed. */
    private Activity front;
    /** That activity has stopped: the app is in the background. */
    private boolean background;
    private ValueAnimator settle;

    IFloatWindow(FloatWindow.B b) {
        this.b = b;
        wm = (WindowManager) b.context.getSystemService(Context.WINDOW_SERVICE);
        if (b.moveType == 2) {
            b.view.setOnTouchListener(drag);
        }
        app = (Application) b.context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(lifecycle);
    }

    /** Adds the view on first use, only where the app may draw overlays, and calls onShow. */
    public void show() {
        if (!added) {
            if (!Settings.canDrawOverlays(b.context)) {
                // The listeners are called here and below with no null check, so the builder must
                // set both before show, hide, a drag or a switch to the background.
                b.permissionListener.onFail();
                return;
            }
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = b.width;
            params.height = b.height;
            params.x = b.x;
            params.y = b.y;
            params.gravity = Gravity.TOP | Gravity.START;
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.format = PixelFormat.TRANSLUCENT;
            wm.addView(b.view, params);
            added = true;
            b.permissionListener.onSuccess();
        }
        shown = true;
        update();
        b.viewStateListener.onShow();
    }

    public void hide() {
        shown = false;
        update();
        b.viewStateListener.onHide();
    }

    public boolean isShowing() {
        return added && shown;
    }

    public View getView() {
        return b.view;
    }

    void dismiss() {
        if (settle != null) {
            settle.cancel();
        }
        app.unregisterActivityLifecycleCallbacks(lifecycle);
        if (added) {
            wm.removeView(b.view);
        }
        b.viewStateListener.onDismiss();
    }

    /** Visible when shown and allowed by the filter, or by desktopShow while the app is in the background. */
    private void update() {
        boolean allowed;
        if (background) {
            allowed = b.desktopShow;
        } else {
            boolean listed = front != null && Arrays.asList(b.filterActivities).contains(front.getClass());
            allowed = listed == b.filterShow || front == null;
        }
        b.view.setVisibility(shown && allowed ? View.VISIBLE : View.GONE);
    }

    private void moveTo(int x, int y) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) b.view.getLayoutParams();
        params.x = x;
        params.y = y;
        wm.updateViewLayout(b.view, params);
        b.viewStateListener.onPositionUpdate(x, y);
    }

    /** Slides the window back between the side margins and inside the screen's height. */
    private void settle() {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) b.view.getLayoutParams();
        Point screen = new Point();
        wm.getDefaultDisplay().getSize(screen);
        final int x0 = params.x;
        final int y0 = params.y;
        // For example, with a screen 1080 wide, width 200 and margins 10 and 10, x is kept within
        // 10..870, so x0 = 950 settles at 870.
        final int x1 = Math.max(b.slideLeftMargin, Math.min(x0, screen.x - params.width - b.slideRightMargin));
        final int y1 = Math.max(0, Math.min(y0, screen.y - params.height));
        if (x1 == x0 && y1 == y0) {
            return;
        }
        settle = ValueAnimator.ofFloat(0f, 1f).setDuration(b.duration);
        settle.setInterpolator(b.interpolator);
        settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                moveTo(x0 + Math.round((x1 - x0) * f), y0 + Math.round((y1 - y0) * f));
            }
        });
        settle.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                b.viewStateListener.onMoveAnimStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                b.viewStateListener.onMoveAnimEnd();
            }
        });
        settle.start();
    }

    private final View.OnTouchListener drag = new View.OnTouchListener() {
        private float downX, downY;
        private int startX, startY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (settle != null) {
                        settle.cancel();
                    }
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) b.view.getLayoutParams();
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = params.x;
                    startY = params.y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveTo(startX + Math.round(event.getRawX() - downX), startY + Math.round(event.getRawY() - downY));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    settle();
                    break;
            }
            return true;
        }
    };

    private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            front = activity;
            background = false;
            update();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activity == front) {
                background = true;
                update();
                b.viewStateListener.onBackToDesktop();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
