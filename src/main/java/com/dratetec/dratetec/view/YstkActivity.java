/*
 * Static screen for the privacy terms. It loads the ystk layout and sets the title view inherited
 * from BaseActivity; it reads no data and takes no input.
 */
package com.dratetec.dratetec.view;

import android.os.Bundle;
import android.widget.EditText;

import com.dratetec.dratetec.R;
import com.dratetec.dratetec.base.BaseActivity;

public class YstkActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ystk);
        setView();
    }

    private EditText remarkTx;

    @Override
    protected void setView() {
        super.setView();
        titleTX.setText("隐私条款");
    }
}
