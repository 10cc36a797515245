package com.valrezo.fetratgram;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Settings menu: leads to the view, save and share settings screens.
 */
public class settings extends AppCompatActivity {
    Button btn_settings_view;
    Button btn_settings_save;
    Button btn_settings_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold all three buttons; a missing id gives null and the
        // setOnClickListener below throws.
        setContentView(R.layout.activity_settings);

        // Each button opens its screen on top of this one; this activity is not finished, so Back
        // returns here.
        btn_settings_view = (Button) findViewById(R.id.btn_settings_view);
        btn_settings_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(settings.this, settings_view.class);
                startActivity(i);
            }
        });

        btn_settings_save = (Button) findViewById(R.id.btn_settings_save);
        btn_settings_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(settings.this, settings_save.class);
                startActivity(i);
            }
        });

        btn_settings_share = (Button) findViewById(R.id.btn_settings_share);
        btn_settings_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(settings.this, settings_share.class);
                startActivity(i);
            }
        });
    }
}
