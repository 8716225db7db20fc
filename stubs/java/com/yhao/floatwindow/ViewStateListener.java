// Stand-in for the FloatWindow library (com.yhao.floatwindow), which no registry serves.
package com.yhao.floatwindow;

/**
 * What happens to a floating window.
 */
public interface ViewStateListener {
    /** The window was placed at x, y (a drag step or a step of the settling animation). */
    void onPositionUpdate(int x, int y);

    void onShow();

    void onHide();

    /** FloatWindow.destroy removed the window. */
    void onDismiss();

    void onMoveAnimStart();

    void onMoveAnimEnd();

    /** The app's last activity went to the background. */
    void onBackToDesktop();
}
