/*
 * Main screen listing the stored entries. onCreate reads the user, asks for runtime permissions
 * and builds the list. onResume rereads the user, applies the orientation from the saved Setting
 * and reloads the entries from DBApi, so changes made in AddCiActivity or SettingActivity appear
 * on return. Each row can delete its entry, open it for editing, or hand it to FloatWindowUtil for
 * a floating window; adding and editing lead to JihuoActivity instead while DBApi.getJihuo() is
 * not 1.
 */
package com.dratetec.dratetec.view;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.raltenia.core.json.JsonTools;
import com.raltenia.core.utils.ActivityUtil;
import com.dratetec.dratetec.R;
import com.dratetec.dratetec.base.BaseActivity;
import com.dratetec.dratetec.bean.Ci;
import com.dratetec.dratetec.bean.User;
import com.dratetec.dratetec.model.DBApi;
import com.yanzhenjie.permission.AndPermission;
import com.yhao.floatwindow.FloatWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class CiListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ci_list);
        user = DBApi.getUser();
        initPermission();
        setView();
    }

    /**
     * Because the method is static, it takes its context from ActivityUtil.getActivityContext()
     * rather than this instance. Below Android 6.0 (M), permissions are granted at install, so it
     * returns at once.
     */
    public static void initPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        AndPermission.with(ActivityUtil.getActivityContext())
                .requestCode(100)
                .permission(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.RECORD_AUDIO
                )
                .send();
    }

    @Override
    protected void onResume() {
        user = DBApi.getUser();
        // A hengping of 0 selects portrait; any other value selects landscape.
        if (DBApi.getSetting().hengping == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
        // Reloads on every resume so the list reflects entries added, edited or deleted on other
        // screens.
        load();
    }

    @Override
    protected void setView() {
        super.setView();
        // backBtn, from BaseActivity, acts here as the add button. It opens AddCiActivity with no
        // extra, so the entry starts blank, but only once activated.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DBApi.getJihuo() != 1) {
                    startActivity(JihuoActivity.class);
                } else {
                    startActivity(AddCiActivity.class);
                }
            }
        });
        // The header add view opens settings, not a new entry.
        findViewById(R.id.head_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SettingActivity.class);
            }
        });
        setListView();
    }

    private List<Ci> list = new ArrayList<>();
    private User user;
    // the instance that shows the window (getInstant makes a new one on every call)
    private static FloatWindowUtil floatWindowUtil;

    private void setListView() {
        // Each row binds three click targets to its own item: delete, start and the content text.
        normalAdapter = new KJAdapter<Ci>(normalListview, list, R.layout.ci_list_item) {
            @Override
            public void convert(AdapterHolder holder, final Ci item, boolean isScrolling, int position) {
                super.convert(holder, item, isScrolling, position);
                if (item.content != null) {
                    holder.setText(R.id.ci_list_content, item.content);
                }
                holder.getView(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes by id, then reloads the whole list from DBApi so the row
                        // disappears.
                        DBApi.deleteCi(item.id);
                        load();
                    }
                });
                holder.getView(R.id.start_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stored in the static field so onKeyDown can close this same window
                        // later.
                        floatWindowUtil = FloatWindowUtil.getInstant();
                        floatWindowUtil.show(item);
                    }
                });
                holder.getView(R.id.ci_list_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Editing passes the entry as JSON under "json", which AddCiActivity
                        // parses back into a Ci.
                        if (DBApi.getJihuo() == 1) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("json", JsonTools.toJson(item));
                            startActivity(AddCiActivity.class, map);
                        } else {
                            startActivity(JihuoActivity.class);
                        }
                    }
                });
            }
        };
        // Pull-to-refresh and load-more are turned off; the list changes only through load().
        normalListview.setPullLoadEnable(false);
        normalListview.setPullRefreshEnable(false);
        normalListview.setAdapter(normalAdapter);
    }

    private void load() {
        // Reassigning the field does not change the list the current adapter holds, so setListView
        // builds a new adapter around the fresh list.
        list = DBApi.getCiList();
        setListView();
        normalAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the floating window only when one named "win" exists and is showing. The
        // event is then consumed and the activity stays open; otherwise normal back handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && FloatWindow.get("win") != null && FloatWindow.get("win").isShowing()) {
            floatWindowUtil.close();
            FloatWindow.destroy("win");
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }
}
