/*
 * Activation screen. It shows a toast asking the user to activate. The submit button compares the
 * typed text with a fixed four-digit string; on a match it stores 1 through DBApi.saveJihuo, the
 * value CiListActivity checks before allowing adding or editing, and closes. Any other input,
 * including empty text, shows an error toast and leaves the app unactivated.
 */
package com.dratetec.dratetec.view;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltenia.core.utils.Tools;
import com.dratetec.dratetec.R;
import com.dratetec.dratetec.base.BaseActivity;
import com.dratetec.dratetec.model.DBApi;

public class JihuoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jihuo_main);
        Tools.toast("您还未激活，请先激活再使用");
        setView();
        findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remarkTx.getText() != null && remarkTx.getText().toString().equals("9633")) {
                    DBApi.saveJihuo(1);
                    Tools.toast("激活成功");
                    finish();
                } else {
                    Tools.toast("激活码错误");
                }
            }
        });
    }

    private EditText remarkTx;

    @Override
    protected void setView() {
        super.setView();
        remarkTx = findViewById(R.id.jihuoma);
        titleTX.setText("激活");

        // Html.fromHtml is needed so the bold tags in the instructions render rather than showing
        // as text.
        TextView aiTimeTx = findViewById(R.id.ai_time_tx);
        aiTimeTx.setText(Html.fromHtml("关注 <b>微信公众号【SampleChannel】</b>， 立即免费获得激活码，<b>输入4位激活码</b>,马上激活终身免费"));
    }
}
