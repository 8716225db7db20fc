/*
 * Launch screen with no layout of its own: it opens the script list, then finishes so that it does
 * not stay on the back stack.
 */
package com.dratetec.dratetec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dratetec.dratetec.view.CiListActivity;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, CiListActivity.class));
        finish();
    }
}
