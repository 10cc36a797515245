/*
 * Edits five share settings kept on the server as Reserve01 to Reserve05, shown as checkboxes that
 * do not follow field order: sav_2 is Reserve01, sav_3 Reserve02, sav_1 Reserve03, and sav_4 and
 * sav_5 are Reserve04 and Reserve05. readData fetches them. If that request fails, addNewSettings
 * asks the server to create them and, on success, restarts this screen so readData runs again.
 * Saving needs at least one box checked and sends all five values. Only after the server answers
 * does it copy the same values into local ftmGRAM_Settings and the globals setti fields.
 */
package com.valrezo.fetratgram;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class settings_share extends AppCompatActivity {
    globals global;
    CheckBox sav_1, sav_2, sav_3, sav_4, sav_5;
    Button btn_back,btn_Save;
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_share);

        sav_1 = (CheckBox) findViewById(R.id.sav1);
        sav_2 = findViewById(R.id.sav2);
        sav_3 = findViewById(R.id.sav3);
        sav_4 = findViewById(R.id.sav4);
        sav_5 = findViewById(R.id.sav5);
        // One queue serves all three requests of this screen.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        // The request is asynchronous, so the checkboxes keep their layout state until the
        // response arrives.
        readData();

        btn_back = findViewById(R.id.btnback);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings_share.this.finish();
            }
        });

        btn_Save = findViewById(R.id.btnSave);
        btn_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With all five boxes unchecked it only shows a toast and sends nothing.
                if (!sav_1.isChecked() && !sav_2.isChecked() && !sav_3.isChecked() && !sav_4.isChecked() && !sav_5.isChecked()) {
                    Toast.makeText(settings_share.this, "حداقل یکی از موارد باید انتخاب شود", Toast.LENGTH_SHORT).show();
                } else {
                    updatingSettings();
                }
            }
        });
    }

    private void readData() {
        // The user is identified by globals.ActUser_ID, which must be set before this screen
        // opens.
        String url = "https://api.appbackend.example/API_2/Settings?UserID=" + globals.ActUser_ID + "&Token=YOUR_API_TOKEN";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only the exact string "true" ticks a box. getString throws if a key is
                    // missing, and the catch then stops processing, so boxes already set keep
                    // their state.
                    if (response.getString("Reserve01").equals("true")) {
                        sav_2.setChecked(true);
                    }
                    if (response.getString("Reserve02").equals("true")) {
                        sav_3.setChecked(true);
                    }
                    if (response.getString("Reserve03").equals("true")) {
                        sav_1.setChecked(true);
                    }
                    if (response.getString("Reserve04").equals("true")) {
                        sav_4.setChecked(true);
                    }
                    if (response.getString("Reserve05").equals("true")) {
                        sav_5.setChecked(true);
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure Volley reports is treated as the user having no settings yet, which
                // triggers creation.
                addNewSettings();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    private void addNewSettings() {
        String url = "https://api.appbackend.example/API_2/SettingsAdd?UserID=" + globals.ActUser_ID + "&Token=YOUR_API_TOKEN";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Finishing and starting a new instance with CLEAR_TOP reruns onCreate, which
                    // calls readData against the newly created settings.
                    settings_share.this.finish();
                    Intent intent = new Intent(settings_share.this, settings_share.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    private void updatingSettings() {
        // Concatenating a boolean yields "true" or "false". For example, with only sav_1 checked
        // the URL carries Reserve01=false, Reserve02=false, Reserve03=true, Reserve04=false and
        // Reserve05=false.
        String url = "https://api.appbackend.example/API_2/SettingsUpdate_share?" +
                "UserID=" + globals.ActUser_ID +
                "&Reserve01=" + sav_2.isChecked() +
                "&Reserve02=" + sav_3.isChecked() +
                "&Reserve03=" + sav_1.isChecked() +
                "&Reserve04=" + sav_4.isChecked() +
                "&Reserve05=" + sav_5.isChecked() +
                "&Token=YOUR_API_TOKEN";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Local writes happen only in the success listener, so a failed request leaves the
                // database and globals at their old values.
                SQLiteDatabase mydb = settings_share.this.openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);

                mydb.execSQL("UPDATE ftmGRAM_Settings SET VALUE = '" + sav_2.isChecked() + "' " + "WHERE NAME = 'Reserve01'");
                mydb.execSQL("UPDATE ftmGRAM_Settings SET VALUE = '" + sav_3.isChecked() + "' " + "WHERE NAME = 'Reserve02'");
                mydb.execSQL("UPDATE ftmGRAM_Settings SET VALUE = '" + sav_1.isChecked() + "' " + "WHERE NAME = 'Reserve03'");
                mydb.execSQL("UPDATE ftmGRAM_Settings SET VALUE = '" + sav_4.isChecked() + "' " + "WHERE NAME = 'Reserve04'");
                mydb.execSQL("UPDATE ftmGRAM_Settings SET VALUE = '" + sav_5.isChecked() + "' " + "WHERE NAME = 'Reserve05'");
                // The globals keep the same string forms, "true" or "false", that were written to
                // the database.
                globals.setti01 = sav_2.isChecked()+"";
                globals.setti02 = sav_3.isChecked()+"";
                globals.setti03 = sav_1.isChecked()+"";
                globals.setti04 = sav_4.isChecked()+"";
                globals.setti05 = sav_5.isChecked()+"";
                settings_share.this.finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the screen stays open and shows the Volley error message.
                Toast.makeText(settings_share.this, "updatingSettings\nshare\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }
}//end activity
