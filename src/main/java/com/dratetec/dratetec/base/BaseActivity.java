/*
 * Shared base for screens with a title bar and a list. Subclasses call setView after setting their
 * layout to bind the common views, and use the startActivity overloads to open other screens by
 * class.
 */
package com.dratetec.dratetec.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dratetec.dratetec.R;

import java.util.Map;

import org.kymjs.kjframe.widget.KJAdapter;
import org.kymjs.kjframe.widget.KJListView;

public class BaseActivity extends Activity {
    protected View backBtn;
    protected TextView titleTX;
    protected KJListView normalListview;
    protected KJAdapter normalAdapter;

    /**
     * 查找标题栏和列表，返回键默认关闭当前页面
     */
    protected void setView() {
        backBtn = findViewById(R.id.backBtn);
        titleTX = findViewById(R.id.titleTX);
        normalListview = findViewById(R.id.normalListview);
        // Layouts without a back button leave backBtn null, so the close listener is attached only
        // when that view exists.
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Class<?> cls, Map<String, Object> map) {
        Intent intent = new Intent(this, cls);
        // Each value is sent as a String extra through String.valueOf, so {"id": 3} arrives as "3"
        // and a null value as "null"; receiving screens must read strings.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            intent.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
        }
        startActivity(intent);
    }
}
