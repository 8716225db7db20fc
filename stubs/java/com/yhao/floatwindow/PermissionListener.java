// Stand-in for the FloatWindow library (com.yhao.floatwindow), which no registry serves.
package com.yhao.floatwindow;

/**
 * Told when a window first goes on screen whether the app may draw overlays.
 */
public interface PermissionListener {
    void onSuccess();

    void onFail();
}
