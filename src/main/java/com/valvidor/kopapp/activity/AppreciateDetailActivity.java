/*
 * Shows a poem's appreciation content: it inflates its layout, finds the content container and
 * reads the url extra from the launching intent, then calls getPoemContentByUrl.
 */
package com.valvidor.kopapp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.valvidor.kopapp.R;

public class AppreciateDetailActivity extends AppCompatActivity {

    private final String TAG = "AppreciateDetailActivity";

    private LinearLayout pemo_content;

    private String poemUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appreciate_detail);
        pemo_content = (LinearLayout) findViewById(R.id.pemo_content);
        poemUrl = getIntent().getStringExtra("url");
        getPoemContentByUrl();
    }

    //根据地址获取赏析内容
    private void getPoemContentByUrl() {
        // Returns early when the intent carried no url extra.
        if (poemUrl == null) {
            return;
        }
    }
}
