/*
 * Settings screen. It loads a Setting from DBApi, shows it on four switches and four seek bars,
 * and writes every change straight into that object. Nothing is stored until onPause passes the
 * object to DBApi.saveSetting, so leaving the screen by any route saves it. The screen also shows
 * the user's id and remaining time. The field setting must be loaded in onCreate before setView
 * runs, because setView reads it and the listeners write to it.
 */
package com.dratetec.dratetec.view;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.dratetec.dratetec.R;
import com.dratetec.dratetec.base.BaseActivity;
import com.dratetec.dratetec.bean.Setting;
import com.dratetec.dratetec.bean.User;
import com.dratetec.dratetec.model.DBApi;

public class SettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        setting = DBApi.getSetting();
        setView();

    }

    @Override
    protected void setView() {
        // The views are locals. The listeners reach the labels through final locals and the
        // Setting through the field.
        super.setView();
        Switch auto_kaiguan = findViewById(R.id.auto_kaiguan);
        Switch heiping_kaiguan = findViewById(R.id.heiping_kaiguan);
        Switch jingxiang_kaiguan = findViewById(R.id.jingxiang_kaiguan);
        Switch hengping_kaiguan = findViewById(R.id.hengping_kaiguan);
        SeekBar setting_1 = findViewById(R.id.setting_1);
        SeekBar setting_2 = findViewById(R.id.setting_2);
        SeekBar setting_3 = findViewById(R.id.setting_3);
        SeekBar setting_4 = findViewById(R.id.setting_4);
        final TextView setting_text_1 = findViewById(R.id.setting_text_1);
        final TextView setting_text_2 = findViewById(R.id.setting_text_2);
        final TextView setting_text_3 = findViewById(R.id.setting_text_3);
        final TextView setting_text_4 = findViewById(R.id.setting_text_4);
        TextView aiTimeTx = findViewById(R.id.ai_time_tx);
        TextView setting_userid = findViewById(R.id.setting_userid);
        User user = DBApi.getUser();
        // userTime is in milliseconds and is split by integer division. For example, 3,725,000 ms
        // gives hour 1, then minutes (3,725,000 − 3,600,000) / 60,000 = 2, and the 5,000 ms left
        // become secs 5.
        long hour = (user.userTime / 60 / 60 / 1000);
        long minutes = ((user.userTime) - hour * 60 * 60 * 1000) / 60 / 1000;
        long secs = (user.userTime) - hour * 60 * 60 * 1000 - 60 * minutes * 1000;
        secs = secs / 1000;
        String str = "黑屏模式打开AI智能提词(剩余时长" + hour + "时" + minutes + "分" + secs + "秒)";
        aiTimeTx.setText(str);
        setting_userid.setText(DBApi.getUser().id);

        // Each flag is stored as 1 for on; any other value shows its switch off.
        if (setting.auto == 1) {
            auto_kaiguan.setChecked(true);
        } else {
            auto_kaiguan.setChecked(false);
        }
        if (setting.heiping == 1) {
            heiping_kaiguan.setChecked(true);
        } else {
            heiping_kaiguan.setChecked(false);
        }
        if (setting.jingxiang == 1) {
            jingxiang_kaiguan.setChecked(true);
        } else {
            jingxiang_kaiguan.setChecked(false);
        }
        if (setting.hengping == 1) {
            hengping_kaiguan.setChecked(true);
        } else {
            hengping_kaiguan.setChecked(false);
        }
        // Ranges: font size 10–60, scroll speed 10–200, window height 50–200, transparency 50–100.
        // The listeners are attached only after the first setProgress calls, so loading the stored
        // values does not write them back.
        setting_1.setMin(10);
        setting_1.setMax(60);
        setting_2.setMin(10);
        setting_2.setMax(200);
        setting_3.setMin(50);
        setting_3.setMax(200);
        setting_4.setMin(50);
        setting_4.setMax(100);
        // A font size of 0 means it was never set. The default is 1.5 times the label's text size
        // in pixels, truncated by the cast: a 28.5 px label gives 42.75, stored as 42.
        if (setting.win_ziti == 0) {
            setting.win_ziti = (int) (setting_text_1.getTextSize() * 1.5);
        }

        setting_1.setProgress(setting.win_ziti);
        setting_2.setProgress(setting.win_sd);
        setting_3.setProgress(setting.win_height);
        setting_4.setProgress(setting.win_tmd);

        setting_text_1.setText("字体大小（" + setting.win_ziti + "）");
        setting_text_2.setText("自动模式时滚动速度（" + setting.win_sd + "）");
        setting_text_3.setText("悬浮窗高度（" + setting.win_height + "）");
        setting_text_4.setText("悬浮窗透明度（" + setting.win_tmd + "）");
        // Switch listeners map checked to 1 and unchecked to 0, the same encoding the checks above
        // read.
        auto_kaiguan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setting.auto = 1;
                } else {
                    setting.auto = 0;
                }
            }
        });

        jingxiang_kaiguan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setting.jingxiang = 1;
                } else {
                    setting.jingxiang = 0;
                }
            }
        });

        heiping_kaiguan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setting.heiping = 1;
                } else {
                    setting.heiping = 0;
                }
            }
        });

        hengping_kaiguan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setting.hengping = 1;
                } else {
                    setting.hengping = 0;
                }
            }
        });

        // Each seek bar listener copies the progress into its Setting field and refreshes its
        // label; touch start and stop need no handling.
        setting_1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setting.win_ziti = progress;
                setting_text_1.setText("字体大小（" + progress + "）");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        setting_2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setting.win_sd = progress;
                setting_text_2.setText("自动滚动速度（" + progress + "）");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        setting_3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setting.win_height = progress;
                setting_text_3.setText("悬浮窗高度（" + progress + "）");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        setting_4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setting.win_tmd = progress;
                setting_text_4.setText("悬浮窗透明度（" + progress + "）");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Opens the privacy terms screen; the onPause below still saves the settings as this
        // screen is left.
        findViewById(R.id.ystk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(YstkActivity.class);
            }
        });

    }

    /**
     * Loaded in onCreate, shared by every listener above, and saved in onPause.
     */
    Setting setting;

    /**
     * onPause runs both when leaving with back and when going to the background. It runs before
     * CiListActivity.onResume, so the new hengping value is already stored when the list screen
     * reads it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        DBApi.saveSetting(setting);
    }
}
