/*
 * Lets the user write a new text entry (a Ci) or edit an existing one, then store it through
 * DBApi. onCreate lays out the screen and wires the submit button in setView. If the starting
 * intent carries a non-empty "json" extra, the blank Ci is replaced with the parsed one and its
 * content is shown, so that entry is what gets saved.
 */
package com.dratetec.dratetec.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.raltenia.core.json.JsonTools;
import com.dratetec.dratetec.R;
import com.dratetec.dratetec.base.BaseActivity;
import com.dratetec.dratetec.bean.Ci;
import com.dratetec.dratetec.model.DBApi;

public class AddCiActivity extends BaseActivity {
    /**
     * Starts blank so the submit handler always has an object to fill; onCreate swaps it for the
     * parsed entry when editing.
     */
    private Ci ci = new Ci();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_main);
        setView();
        String json = getIntent().getStringExtra("json");
        if(json!=null&&!json.equals("")){
            ci = JsonTools.toBean(json,Ci.class);
            remarkTx.setText(ci.content);
        }
    }

    private EditText remarkTx;

    @Override
    protected void setView() {
        super.setView();
        remarkTx = findViewById(R.id.add_remark);
        findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is ignored: nothing is saved and the screen stays open.
                if (remarkTx.getText() != null && !remarkTx.getText().toString().equals("")) {
                    ci.content = remarkTx.getText().toString();
                    DBApi.saveCi(ci);
                    finish();
                }
            }
        });
    }
}
