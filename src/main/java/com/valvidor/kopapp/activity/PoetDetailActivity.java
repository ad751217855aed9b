/*
 * Displays the poet detail layout and nothing more; it reads no intent data and sets no listeners.
 */
package com.valvidor.kopapp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valvidor.kopapp.R;

public class PoetDetailActivity extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poet_detail);
    }
}
