/*
 * Activity that only inflates the comment-show layout and holds no logic of its own.
 */
package com.valrezo.fetratgram;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class comment_show extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_show);
    }
}
