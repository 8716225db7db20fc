// Stand-in for KJFrame's org.kymjs.kjframe.widget.KJAdapter (list adapter over a collection), not served by any registry.
package org.kymjs.kjframe.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * getView inflates itemLayoutId only when no view is recycled, then passes that row's
 * AdapterHolder to convert, which is empty here unless a subclass overrides it.
 */
public class KJAdapter<T> extends BaseAdapter {
    private final AbsListView view;
    private final Collection<T> data;
    private final int itemLayoutId;

    public KJAdapter(AbsListView view, Collection<T> data, int itemLayoutId) {
        this.view = view;
        this.data = data;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        List<T> list = data instanceof List ? (List<T>) data : new ArrayList<>(data);
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterHolder holder = convertView == null
                ? new AdapterHolder(LayoutInflater.from(view.getContext()).inflate(itemLayoutId, parent, false))
                : (AdapterHolder) convertView.getTag();
        // scroll state is not tracked: rows are always filled as when the list stands still
        convert(holder, getItem(position), false, position);
        return holder.convertView;
    }

    public void convert(AdapterHolder holder, T item, boolean isScrolling, int position) {
    }
}
