/*
 * Handles an incoming post link by storing its last path segment in the shared ShowPost_URL, then
 * closing and starting splash.
 */
package com.valrezo.fetratgram;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class postLink extends AppCompatActivity {

    globals global;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_link);
        // split drops trailing empty strings, so both .../post/abc and .../post/abc/ give abc as
        // the last element.
        String[] URL_string = getIntent().getDataString().split("/");
        int urlSize = URL_string.length;
        global.ShowPost_URL = URL_string[urlSize-1];
        // finish only schedules the close, so the splash start below still runs.
        finish();
        Intent i=new Intent(this, splash.class);
        startActivity(i);

    }
}
