/*
 * Receives a shared text/plain intent, fills the title and link fields from it, and posts the link
 * to the CreatePost web service with Volley. onCreate reads the intent through handleSendText,
 * then wires three buttons. The category button fills three parallel lists from the local SQLite
 * category tree with ComboPop and shows them in a multi-choice dialog that writes ticks back into
 * those lists. The save button finds the active user ID, joins the ticked IDs with
 * cat_SelectedItems1 and queues a GET request. A reply whose Result is not "0" shows a success
 * toast and closes the activity.
 */
package com.valrezo.fetratgram;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class receiveurl extends AppCompatActivity {
    EditText txt_title, txt_link;
    ImageView select_Image;
    RelativeLayout combo_Cat;
    Button btn_quit;
    Button btn_Save;
    globals global;
    globals global2 = new globals();
    RequestQueue requestQueue = null;
    /**
     * These three lists are parallel: index i in each describes the same category. ComboPop fills
     * them in the same order, so they must always grow and be read together.
     */
    ArrayList<String> categories_str = new ArrayList<String>();
    ArrayList<Boolean> categories_chk = new ArrayList<Boolean>();
    ArrayList<Integer> categories_id = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiveurl);

        //Volley Lib
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        txt_title = findViewById(R.id.title);
        txt_link = (EditText) findViewById(R.id.link);
        select_Image = findViewById(R.id.selectImage);

        // Get intent, action and MIME type
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Only ACTION_SEND with a MIME type fills the form. Any other launch shows two toasts and
        // leaves the fields empty, but the activity stays open and its buttons still work.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            try {
                if ("text/plain".equals(type)) {
                    handleSendText(intent); // Handle text being sent
                } else {
                    Toast.makeText(this, "اطلاعات به اشتراک گذاشته شده صحیح نیست.", Toast.LENGTH_SHORT).show();
                    Toast.makeText(this, "از طریق فطرت گرام اقدام کنید", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(this, "error" + "\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "اطلاعات به اشتراک گذاشته شده صحیح نیست.", Toast.LENGTH_SHORT).show();
            Toast.makeText(this, "از طریق فطرت گرام اقدام کنید", Toast.LENGTH_SHORT).show();

        }


        btn_Save = findViewById(R.id.btnSave);
        btn_Save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // An ActUser_ID of 0 means no user is known yet. The local users table is
                    // scanned for the row whose Selected column is 1, and that row's first column
                    // becomes the ID. If no row is selected, the ID stays 0 and the else branch
                    // below asks the user to log in once.
                    if (global.ActUser_ID == 0) {

                        SQLiteDatabase db = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
                        Cursor c = db.rawQuery("SELECT * FROM  ftmGRAM_Users", null);
                        if (c.moveToFirst()) {
                            do {
                                if (c.getInt(c.getColumnIndex("Selected")) == 1) {
                                    global.ActUser_ID = c.getInt(0);
                                    break;
                                }
                            } while (c.moveToNext());
                        }
                    }

                    if (global.ActUser_ID != 0) {
                        String link_ = txt_link.getText().toString().trim();
                        String title_ = txt_title.getText().toString().trim();
                        title_ = global.convertHASH(title_);
                        // The caption sent with a shared link is always empty.
                        String caption_ = "";
                        caption_ = global.convertHASH(caption_);
                        String categoryIDs = cat_SelectedItems1();

                        // Both checks run on their own, so a missing title and a missing category
                        // each get a toast. The request is sent only when both pass.
                        if (title_.isEmpty()) {
                            Toast.makeText(receiveurl.this, "عنوان نباید خالی باشد", Toast.LENGTH_SHORT).show();
                        }
                        if (categoryIDs.isEmpty()) {
                            Toast.makeText(receiveurl.this, "حداقل یک موضوع باید انتخاب شود", Toast.LENGTH_SHORT).show();
                        }

                        if (!title_.isEmpty() && !categoryIDs.isEmpty()) {


                            // Only the link is URL-encoded here. The title, caption and category
                            // list go into the query as returned by convertHASH and
                            // cat_SelectedItems1, so ticking categories 3 and 7 gives
                            // Categories=3,7.
                            String url_for_ws = "https://api.portal.example/API_2/" + "CreatePost" +
                                    "?" + "Token=" + "YOUR_API_TOKEN" +
                                    "&UsersID=" + global.ActUser_ID +
                                    "&Text=" + caption_ + "&Title=" + title_ +
                                    "&FileName=" + ""
                                    + "&FileType=" + "" + "&Categories=" + categoryIDs + "&URL=" + URLEncoder.encode(link_, "UTF-8")
                                    + "&Saved=false";

                            // Request a JSON array response from the provided URL.
                            JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET,
                                    url_for_ws,
                                    null,
                                    new Response.Listener<JSONArray>() {
                                        @Override
                                        public void onResponse(JSONArray jsonArray) {
                                            try {
                                                // Only the first object of the array is read. A
                                                // Result other than the string "0" counts as success
                                                // and closes the activity. A Result of "0" keeps the
                                                // activity open so the input can be changed and
                                                // saved again.
                                                if (jsonArray.length() > 0) {
                                                    JSONObject jo = jsonArray.getJSONObject(0);
                                                    if (!jo.getString("Result").equals("0")) {
                                                        Toast.makeText(receiveurl.this, "پست جدید ایجاد شد و منتظر تایید مدیر سایت است", Toast.LENGTH_LONG).show();
                                                        finish();
                                                    } else {
                                                        jo.getString("Message");
                                                    }
                                                } else
                                                    Toast.makeText(receiveurl.this, "OnClick\n" + "save 3" + "\n", Toast.LENGTH_SHORT).show();


                                            } catch (Exception e) {
                                                Toast.makeText(receiveurl.this, "OnClick\n" + "save 2" + "\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }


                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Network failures and HTTP errors from Volley arrive here,
                                    // and the activity stays open.
                                    Toast.makeText(receiveurl.this, "OnClick\n" + "save 1" + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }


                            );

                            requestQueue.add(request);

                        }
                    } else {
                        Toast.makeText(receiveurl.this, "امکان ذخیره اطلاعات وجود ندارد\nلطفا یک بار وارد نرم افزار شوید و مجددا امتحان کنید", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(receiveurl.this, "خطا: " + "\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }


            }
        });


        combo_Cat = findViewById(R.id.comboCat);
        combo_Cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lists are filled from the database only while they hold fewer than two
                // entries, which is the case on the first open. Later opens reuse the same lists,
                // so earlier ticks are kept.
                if (categories_str.size() <= 1)
                    ComboPop(0, 0);

                //---Fontstyle title combo item
                TextView title = new TextView(receiveurl.this);
                title.setText("حداقل یک سرفصل انتخاب نمایید");
                title.setGravity(Gravity.CENTER);
                title.setPadding(0, 20, 0, 15);
                title.setTextSize(20);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setTextColor(ContextCompat.getColor(receiveurl.this, R.color.BLACK));

                //---
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(receiveurl.this, R.style.combo_theme));

                builder.setCustomTitle(title);
                // The dialog arrays are copied from the lists each time it opens, so the ticks it
                // shows come from categories_chk.
                String[] labels = new String[categories_str.size()];
                boolean[] checkedItems = new boolean[categories_str.size()];


                for (int ki = 0; ki < categories_str.size(); ki++) {
                    labels[ki] = categories_str.get(ki);
                    checkedItems[ki] = categories_chk.get(ki);
                }

                builder.setMultiChoiceItems(labels, checkedItems,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which,
                                                boolean isChecked) {
                                // which is the row index in labels, and it matches the index into
                                // the parallel lists, so the tick is stored against the right
                                // category ID.
                                categories_chk.set(which, isChecked);
                            }
                        })

                        // Set the action buttons
                        .setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                            // The multi-choice listener already saved each tick as it was made.
                            // Both buttons therefore only close the dialog, and cancelling does
                            // not undo changes.
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                        .setNegativeButton("انصراف", null);


                AlertDialog dialog = builder.create();
                dialog.show();

                // The buttons are looked up after show() because AlertDialog creates them only
                // when the dialog is shown; before that getButton returns null.
                Button btn_p = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btn_p.setTextColor(getResources().getColor(R.color.BLACK));

                btn_p = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btn_p.setTextColor(getResources().getColor(R.color.BLACK));


            }
        });


        btn_quit = findViewById(R.id.btn_back);
        btn_quit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });



    }

    /**
     * Walks the category tree depth-first. Each row whose ParentID equals parentID is appended,
     * and its children follow right after it, indented two tabs deeper per level. For example,
     * root A with id 1 and child B give "A" then "\t\tB". A call with parentID 0 starts from the
     * rows whose ParentID is 0. Each recursive call opens its own database handle.
     */
    private void ComboPop(int parentID, int tab) {
        try {
            SQLiteDatabase mydb = this.openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
            Cursor allrows = mydb.rawQuery("SELECT * FROM ftmGRAM_Categories WHERE ParentID = " + parentID, null);
            if (allrows.moveToFirst()) {
                do {
                    String tab_str = "";
                    for (int i = 0; i < tab; i++) {
                        tab_str += "\t\t";
                    }

                    // Column 2 of the row becomes the label and column 0 the category ID. Every
                    // entry starts unticked.
                    categories_str.add(tab_str + allrows.getString(2));
                    categories_chk.add(false);
                    categories_id.add(allrows.getInt(0));

                    int parent_ID = allrows.getInt(0);

                    ComboPop(parent_ID, tab + 1);

                } while (allrows.moveToNext());
            }


            mydb.close();
        } catch (Exception e) {
            // A failure at any depth ends that level's loop and shows a toast. Entries already
            // added stay in the lists.
            Toast.makeText(this.getApplicationContext(), "خواندن اطلاعات از گوشی امکان ندارد", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Fills the form from the share intent. EXTRA_SUBJECT or EXTRA_TITLE sets the title; if both
     * are present, whichever key the bundle yields last wins. EXTRA_TEXT goes into the link field
     * unchanged.
     */
    void handleSendText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);

        Uri referrer = getReferrer();
        String Package_name = referrer != null ? referrer.getHost() : null;

        Bundle b = intent.getExtras();
        if (b != null) {

            for (String key : b.keySet()) {

                String value = "";

                if (key.equals("share_favicon"))
                    value = "";

                if (key.equals(Intent.EXTRA_SUBJECT))
                    txt_title.setText(intent.getStringExtra(Intent.EXTRA_SUBJECT));

                if (key.equals(Intent.EXTRA_TITLE))
                    txt_title.setText(intent.getStringExtra(intent.EXTRA_TITLE));

                if (key.equals("share_screenshot"))
                    value = "";

            }
        }
        if (Package_name != null && !Package_name.equals("com.instagram.android"))
            if (Package_name.equals("com.android.browser"))
                ;

        if (sharedText != null)
            txt_link.setText(intent.getStringExtra(Intent.EXTRA_TEXT));

    }

    /**
     * Joins the IDs of the ticked categories with commas, in list order. Ticked IDs 4 and 9 give
     * "4,9", and nothing ticked gives "", which the save handler treats as no category chosen.
     */
    public String cat_SelectedItems1() {
        int s;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < categories_chk.size(); i++) {
            if (categories_chk.get(i)) {
                s = categories_id.get(i);
                sb = sb.append(s + ",");
            }
        }

        // Drops the trailing comma. A single ID 4 leaves "4," with length 2, which is trimmed to
        // "4".
        if (sb.length() > 1)
            sb.setLength(sb.length() - 1);

        return sb.toString();

    }


}
