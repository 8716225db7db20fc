// Stand-in for KJFrame's org.kymjs.kjframe.widget.AdapterHolder (a row's views), not served by any registry.
package org.kymjs.kjframe.widget;

import android.view.View;
import android.widget.TextView;

public class AdapterHolder {
    final View convertView;

    AdapterHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public View getView(int viewId) {
        return convertView.findViewById(viewId);
    }

    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }
}
