/*
 * Lets the user pick a post font and a font size. runSettings restores both radio groups from
 * ftmGRAM_Settings, and Save writes them back and closes the screen. Reading scans every settings
 * row and dispatches on its NAME, so rows for other settings pass through untouched.
 */
package com.valrezo.fetratgram;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class settings_view extends AppCompatActivity {
    globals global;
    Button btn_save, btn_back;
    RadioButton btn_font1, btn_font2, btn_size1, btn_size2, btn_size3;
    TextView txt_def;
    /**
     * Set only inside the save handler, just before they are written.
     */
    private String font_Name, font_Size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_view);

        btn_font1 = (RadioButton) findViewById(R.id.btnFont1);
        btn_font2 = (RadioButton) findViewById(R.id.btnFont2);
        btn_size1 = (RadioButton) findViewById(R.id.btnSize1);
        btn_size2 = (RadioButton) findViewById(R.id.btnSize2);
        btn_size3 = (RadioButton) findViewById(R.id.btnSize3);
        txt_def = (TextView) findViewById(R.id.def);

        // Runs before the listeners are attached, setting the radio buttons from the stored
        // values.
        runSettings();

        btn_save = (Button) findViewById(R.id.btnSave);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globals global = settings_view.this.global;
                SQLiteDatabase mydb = settings_view.this.openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
                // Any state other than btn_font1 being checked, including neither button, saves
                // xb_titre.
                if (btn_font1.isChecked())
                    font_Name = "xb_roya";
                else
                    font_Name = "xb_titre";

                // Size 30 is the fallback whenever neither of the first two size buttons is
                // checked.
                if (btn_size1.isChecked()) {
                    font_Size = "14";
                } else if (btn_size2.isChecked()) {
                    font_Size = "20";
                } else {
                    font_Size = "30";
                }

                mydb.execSQL("UPDATE ftmGRAM_Settings SET VALUE = '" + font_Name + "' " + "WHERE Name = 'font_name'");
                mydb.execSQL("UPDATE ftmGRAM_Settings SET VALUE = '" + font_Size + "' " + "WHERE Name = 'font_size'");
                settings_view.this.finish();
            }//end onClick
        });//end btn save

        btn_back = (Button) findViewById(R.id.btnback);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings_view.this.finish();
            }//end onClick
        });//end btn back
    }//end onCreate

    private void runSettings() {
        SQLiteDatabase mydb = this.openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);

        Cursor mRow = mydb.rawQuery("SELECT * FROM ftmGRAM_Settings", null);
        if (mRow.moveToFirst()) {
            do {
                String name = mRow.getString(mRow.getColumnIndex("NAME")).trim();
                String value = mRow.getString(mRow.getColumnIndex("VALUE")).trim();

                // Unknown names fall through the switch without effect. The background value is
                // only displayed as text in txt_def.
                switch (name) {
                    case "font_name":
                        // Any stored font other than xb_roya selects the second button. Sizes work
                        // the same way: a stored "16" is neither "14" nor "20", so it selects
                        // btn_size3.
                        if (value.equals("xb_roya")) {
                            btn_font1.setChecked(true);
                        } else btn_font2.setChecked(true);
                        break;

                    case "font_size":
                        if (value.equals("14")) {
                            btn_size1.setChecked(true);
                        } else if (value.equals("20")) {
                            btn_size2.setChecked(true);
                        } else {
                            btn_size3.setChecked(true);
                        }
                        break;

                    case "background":
                        txt_def.setText(value);
                        break;
                }//end switch

            } while (mRow.moveToNext());
        }
        mRow.close();
    }//end runSettings
}//end Activity
