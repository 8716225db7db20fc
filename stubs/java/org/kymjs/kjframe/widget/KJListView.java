// Stand-in for KJFrame's org.kymjs.kjframe.widget.KJListView (pull-to-refresh ListView), not served by any registry.
package org.kymjs.kjframe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class KJListView extends ListView {

    public KJListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // this stand-in has no pull header or footer: a plain list is the state the app asks for (both off)
    public void setPullLoadEnable(boolean enable) {
    }

    public void setPullRefreshEnable(boolean enable) {
    }
}
