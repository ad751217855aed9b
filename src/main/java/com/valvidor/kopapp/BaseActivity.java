package com.valvidor.kopapp;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's main activities. currentFollow is the JSON of the poem being learnt, shared by
 * every activity and fragment; it is declared only here.
 */
public class BaseActivity extends AppCompatActivity {
    public static String currentFollow;
}
