/*
 * Loads the signed-in user's profile from a web API into an editable form, lets the user pick
 * state, education and gender from single-choice dialogs, and posts the edits back. onCreate
 * builds the education labels from the local SQLite database, binds the views and starts the
 * profile request; its response fills the shared globals first and then the form. Saving reads the
 * form, sends a ChangeProfile POST and, only on an OK result, copies the values into the globals
 * and the local ftmGRAM_Users row before closing. The globals object and the single requestQueue
 * are shared by every request, and int_Edu links the loaded value, the education dialog and the
 * save.
 */
package com.valrezo.fetratgram;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Screen that edits the active user's profile; all network calls go through one Volley queue and
 * all user data passes through the globals fields.
 */
public class profile extends AppCompatActivity {
    globals global;
    File file_;
    Button btn_Save;
    ImageButton btn_CreateAvatar;
    int PICK_IMAGE_REQUEST = 111;
    /**
     * Form fields; edit_Username, edit_Password and edit_RePassword are read only by
     * readProfileData, the rest are filled from the server and read on save.
     */
    TextView edit_Name, edit_Username, edit_Password, edit_RePassword, edit_Email, edit_Phone,
            edit_Des, edit_Web, edit_Family,edit_Question,edit_Answer,edit_Instagram,edit_City;
    Uri backgroundUri;
    String backgroundFileName;
    String selectedFilePath;
    ImageView img_Avatar;
    RadioButton r_1, r_2;
    /**
     * Education ID sent as ftMVC_EducationsID; it starts at 1, is replaced by the server value
     * when the profile loads, and by the dialog choice (position plus one).
     */
    int int_Edu = 1;
    ProgressDialog progressDialog;
    Context context;
    Spinner spin_Edu, spin_City, spin_State;
    LinearLayout lin_111, lin_222;
    TextView text_FM, text_Edu, text_State;
    RelativeLayout combo_Edu, F_M, combo_State;
    Bitmap bitmap;
    /**
     * Created in onCreate and reused by the avatar delete, profile load and save requests.
     */
    RequestQueue requestQueue;
    Button btn_DeleteAvatar, btn_EditAvatar, btn_Back;
    Button btn_addpost, btn_home, btn_bookmark, btn_profile, btn_search;
    Button btn_11, btn_22;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // The queue has to exist before readProfileData_Online runs further down, since that
        // method adds its request to it immediately.
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        //<<<<<<<<<<<<<<<MyCombo_Edu
        final String[] comboList_Edu = educationList();
        //MyCombo_State>>>>>>>>>>>>>>
        final String[] comboList_State=getResources().getStringArray(R.array.state);

        //MyCombo_F_M>>>>>>>>
        r_1 = (RadioButton) findViewById(R.id.Male);
        r_2 = (RadioButton) findViewById(R.id.Female);

        edit_Name = (TextView) findViewById(R.id.editName);
        edit_Family = (TextView) findViewById(R.id.editFamily);
        edit_Email = (TextView) findViewById(R.id.editEmail);
        edit_Phone = (TextView) findViewById(R.id.editPhone);
        edit_Des = (TextView) findViewById(R.id.editDes);
        edit_Web = (TextView) findViewById(R.id.editWeb);
        edit_Instagram=(TextView)findViewById(R.id.editInstagram);
        spin_City = (Spinner) findViewById(R.id.spinCity);
        spin_State=(Spinner)findViewById(R.id.spinZone);
        text_State=(TextView)findViewById(R.id.textState);
        edit_City=(TextView)findViewById(R.id.editCity);
        edit_Question=(TextView)findViewById(R.id.editQues);
        edit_Answer=(TextView)findViewById(R.id.editAnswer);
        lin_111 = (LinearLayout) findViewById(R.id.lin111);
        lin_222 = (LinearLayout) findViewById(R.id.lin222);
        text_FM = (TextView) findViewById(R.id.textFM);
        text_Edu = (TextView) findViewById(R.id.textEdu);

        btn_DeleteAvatar = (Button) findViewById(R.id.btnDeleteAvatar);
        btn_DeleteAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user ID is read when the button is pressed, not when the screen opens.
                int int_ID = global.ActUser_ID;
                // The request carries an empty JSON body; the user ID and Type=0 travel in the
                // query string.
                String url = "https://api.appserver.example/API_2/UploadAvatar?UserID=" + int_ID + "&Type=0&Token=YOUR_API_TOKEN";
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                        (Request.Method.POST, url, new JSONObject(), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    String str = response.getString("Result");
                                    // The Result check ignores case, so "ok" and "Ok" count as
                                    // success as well.
                                    if (str.toUpperCase().equals("OK")) {
                                        Toast.makeText(profile.this,"تصویر کاربر حذف شد",Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(profile.this, response.getString("Message"), Toast.LENGTH_SHORT).show();
                                    }
                                    // The screen closes after either toast, so it closes whether
                                    // or not the server reported success; only an exception, such
                                    // as a missing Result or Message key, keeps it open.
                                    finish();
                                } catch (Exception e) {
                                    // The trailing codes separate a bad response body (error2-)
                                    // from a network or HTTP failure reported to the error
                                    // listener (error1-).
                                    Toast.makeText(profile.this, "profile\n error2-", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(profile.this, "profile\n error1-", Toast.LENGTH_SHORT).show();
                            }
                        });
                requestQueue.add(jsonObjectRequest);
            }
        });
        btn_EditAvatar = (Button) findViewById(R.id.btnEditAvatar);
        img_Avatar = (ImageView) findViewById(R.id.imgAvatar);
        String str_account = globals.ActUser_googleAccount;
        // Only starts the request and returns; the fields are filled later when the response is
        // delivered on the main thread.
        readProfileData_Online();
        //----------------------------------- combo_State
        combo_State = (RelativeLayout) findViewById(R.id.comboState);
        combo_State.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // -1 means no item is pre-checked, which is what the dialog shows when the current
                // label matches no state, for example when the field is still empty.
                int combo_Select=-1;
                // There is no break, so if the same label appears twice the later index is the one
                // pre-checked.
                for(int i=0;i<comboList_State.length;i++)
                {
                    // The displayed text is trimmed before comparing, so stray spaces from the
                    // server do not stop the match.
                    if(text_State.getText().toString().trim().equals(comboList_State[i]))
                    {
                        combo_Select=i;
                    }
                }
                final AlertDialog.Builder alert_state = new AlertDialog.Builder(profile.this);
                alert_state.setSingleChoiceItems(comboList_State, combo_Select, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Writes the chosen state name into the label, which is what the save
                        // handler later reads and sends as State.
                        text_State.setText(comboList_State[which]);
                        text_State.setTextColor(ContextCompat.getColor(profile.this,R.color.BLACK));
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = alert_state.create();
                alert.show();
            }
        });
        //----------------------------------- combo_Edu
        combo_Edu = (RelativeLayout) findViewById(R.id.comboEdu);
        combo_Edu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same matching as the state dialog: -1 leaves nothing checked, and the last
                // matching position wins.
                int combo_Select=-1;
                for(int i=0;i<comboList_Edu.length;i++)
                {
                    if(text_Edu.getText().toString().trim().equals(comboList_Edu[i]))
                    {
                        combo_Select=i;
                    }
                }
                final AlertDialog.Builder alert_edu = new AlertDialog.Builder(profile.this);
                alert_edu.setSingleChoiceItems(comboList_Edu, combo_Select, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        text_Edu.setText(comboList_Edu[which]);
                        // The position becomes a 1-based ID: choosing the first label gives 1 and
                        // the third gives 3, so the label order from educationList decides which
                        // ID is sent.
                        int_Edu = which + 1;
                        text_Edu.setTextColor(ContextCompat.getColor(profile.this,R.color.BLACK));
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = alert_edu.create();
                alert.show();
            }
        });
        //--------------------------------------- F_M
        F_M = (RelativeLayout) findViewById(R.id.comboFM);
        F_M.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions matter: 0 is the unselected label, 1 and 2 are the labels that the
                // save handler maps to true and false.
                String[] genderLabels = {"بدون انتخاب", "آقا", "خانم"};
                AlertDialog.Builder alt_bld = new AlertDialog.Builder(profile.this);
                // Any label other than the two gender labels, including text loaded from the
                // server, pre-checks position 0.
                int selectedFm = 0;
                if (text_FM.getText().toString().equals("آقا")) {
                    selectedFm = 1;
                } else if (text_FM.getText().toString().equals("خانم")) {
                    selectedFm = 2;
                } else {
                    selectedFm = 0;
                }
                alt_bld.setSingleChoiceItems(genderLabels, selectedFm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 1) {
                            text_FM.setText("آقا");
                        } else {
                            if (item == 2) {
                                text_FM.setText("خانم");
                            } else {
                                text_FM.setText("بدون انتخاب");
                            }
                        }
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = alt_bld.create();
                alert.show();
            }
        });
        //-----------------------------------
        btn_Save = (Button) findViewById(R.id.btnSave);
        btn_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are copied into final locals so the response callback sees what was in
                // the form when Save was pressed.
                final String i_name = edit_Name.getText().toString();
                final String i_family = edit_Family.getText().toString();
                final String i_email = edit_Email.getText().toString();
                final String i_phone = edit_Phone.getText().toString();
                // Tri-state: true, false, or null when nothing is chosen; String.valueOf turns
                // null into the text "null" in the URL.
                Boolean i_fm;
                if (text_FM.getText().toString().equals("آقا")) {
                    i_fm = Boolean.valueOf(true);
                } else {
                    if (text_FM.getText().toString().equals("خانم")) {
                        i_fm = Boolean.valueOf(false);
                    } else {
                        i_fm = null;
                    }
                }
                // Name, family, email and phone are sent untrimmed, while this field and the ones
                // after it are trimmed.
                final String i_website = edit_Web.getText().toString().trim();
                final int i_education = int_Edu;
                final String i_instagram=edit_Instagram.getText().toString().trim();
                final String i_state=text_State.getText().toString().trim();
                final String i_city=edit_City.getText().toString().trim();
                final String i_biography=edit_Des.getText().toString().trim();
                final String i_question=edit_Question.getText().toString().trim();
                final String i_answer=edit_Answer.getText().toString().trim();

                // The same ID is used in the URL and later in the WHERE clause of the local
                // update.
                int int_ID = global.ActUser_ID;

                // user input is percent-encoded so it cannot add or override query parameters
                String url = "https://api.appserver.example/API_2/ChangeProfile?UserID=" + int_ID +
                        "&Name=" + Uri.encode(i_name) +
                        "&Family=" + Uri.encode(i_family) +
                        "&Email=" + Uri.encode(i_email) +
                        "&Phone=" + Uri.encode(i_phone) +
                        "&F_M=" + String.valueOf(i_fm) +
                        "&Website=" + Uri.encode(i_website) +
                        "&ftMVC_EducationsID=" + i_education+
                        "&InstagramID="+Uri.encode(i_instagram)+
                        "&State="+Uri.encode(i_state)+
                        "&City="+Uri.encode(i_city)+
                        "&Biography="+Uri.encode(i_biography)+
                        "&Question="+Uri.encode(i_question)+
                        "&Token=YOUR_API_TOKEN";
                // the security answer goes in the POST body (form-encoded), not in the URL
                final String secrets = "Answer="+Uri.encode(i_answer);
                // Anonymous subclass so getBody can replace the empty JSONObject with the
                // form-encoded answer.
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                        (Request.Method.POST, url, new JSONObject(), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // On a non-OK result the server message is shown and the
                                    // method returns before any global or database write, leaving
                                    // the screen open with the user's edits.
                                    if (!response.getString("Result").toUpperCase().equals("OK")) {
                                        Toast.makeText(profile.this, response.getString("Message"), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Globals change only after the server accepted the edit, so
                                    // other screens never see values the server rejected.
                                    global.ActUser_NAME = i_name;
                                    global.ActUser_Family = i_family;
                                    global.ActUser_Email = i_email;
                                    global.ActUser_Phone = i_phone;
                                    // The gender label is read again here and stored as the text
                                    // "true", "false" or null, the same form the profile load
                                    // expects.
                                    if (text_FM.getText().toString().equals("آقا")) {
                                        global.ActUser_F_M = "true";
                                    } else {
                                        if (text_FM.getText().toString().equals("خانم")) {
                                            global.ActUser_F_M = "false";
                                        } else {
                                            global.ActUser_F_M = null;
                                        }
                                    }
                                    global.ActUser_Website = i_website;
                                    global.ActUser_InstagramID=i_instagram;
                                    global.ActUser_Biography=i_biography;
                                    global.ActUser_Question=i_question;
                                    global.ActUser_Answer=i_answer;
                                    global.ActUser_City=i_city;
                                    global.ActUser_ftMVC_EducationsID=i_education;
                                    global.ActUser_State=i_state;
                                    // the local user row keeps the same values as the globals
                                    SQLiteDatabase mydb = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
                                    // Placeholders are bound in the order of the columns listed,
                                    // with the user ID last for the WHERE clause; F_M is written
                                    // in its "true"/"false"/null text form.
                                    mydb.execSQL("UPDATE ftmGRAM_Users SET NAME = ?, Family = ?, Email = ?, Phone = ?, F_M = ?, Website = ?, ftmGRAM_EducationsID = ?, InstagramID = ?, State = ?, City = ?, Biography = ?, Question = ?, Answer = ? WHERE ID = ?",
                                            new Object[]{i_name, i_family, i_email, i_phone, global.ActUser_F_M, i_website, i_education, i_instagram, i_state, i_city, i_biography, i_question, i_answer, int_ID});

                                    Toast.makeText(profile.this,"مشخصات فردی به روز شد",Toast.LENGTH_SHORT).show();
                                    // Closes the screen only after the globals and the local row
                                    // are both updated.
                                    finish();
                                } catch (Exception e) {
                                    // An exception here, for example a missing Message key or a
                                    // database error, leaves any globals already assigned above in
                                    // place while the screen stays open.
                                    Toast.makeText(profile.this, "profile\n error2", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(profile.this, "profile\n error1", Toast.LENGTH_SHORT).show();
                            }
                        }) {
                    @Override
                    public String getBodyContentType() {
                        // Declares the body as form fields so the server reads Answer as a form
                        // parameter instead of JSON.
                        return "application/x-www-form-urlencoded; charset=UTF-8";
                    }

                    @Override
                    public byte[] getBody() {
                        // Uri.encode leaves only ASCII characters, so the byte conversion gives
                        // the same result whatever the default charset is.
                        return secrets.getBytes();
                    }
                };
                requestQueue.add(jsonObjectRequest);
            }
        });

        btn_Back=(Button)findViewById(R.id.btn_back);
        btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //---------------------------------------navigationBar
        btn_addpost = (Button) findViewById(R.id.btnaddpost);
        btn_addpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a post is only allowed while the Connect_Internet flag is set; otherwise
                // a toast is shown and this screen stays open.
                if(global.Connect_Internet) {
                    Intent i = new Intent(profile.this, svaddpost.class);
                    startActivity(i);
                    finish();
                }
                else
                {
                    Toast.makeText(profile.this,"فقط در حالت آنلاین فعال است",Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_home = (Button) findViewById(R.id.btnhome);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
                // activities above it, this one included, are closed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        btn_bookmark = (Button) findViewById(R.id.btnbookmark);
        btn_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(profile.this, bookmarks_folder.class);
                startActivity(i);
                finish();
            }
        });
        btn_profile = (Button) findViewById(R.id.btnprofile);
        btn_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the activity class and closes this screen, so going back does not return
                // to the profile form.
                Intent i = new Intent(profile.this, activity.class);
                startActivity(i);
                finish();
            }
        });
        btn_search = (Button) findViewById(R.id.btnsearch);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_search.clearFocus();
                // The search word is cleared before opening search, so the search screen starts
                // with no term.
                global.Search_Word = "";
                Intent i = new Intent(profile.this, search.class);
                startActivity(i);
                finish();
            }
        });
    }

    private void readProfileData_Online() {
        // GET request for the active user's profile; the user ID and token are in the query
        // string.
        String url = "https://api.appserver.example/API_2/UserInfo_Profile?UserID=" + global.ActUser_ID + "&Token=YOUR_API_TOKEN";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Globals are written one key at a time, so a missing key throws
                            // partway and leaves earlier globals updated while no field on screen
                            // is filled.
                            global.ActUser_NAME = response.getString("Name");
                            global.ActUser_Family = response.getString("Family");
                            global.ActUser_Phone = response.getString("Phone");
                            global.ActUser_Phone_ok = response.getString("Phone_OK");
                            global.ActUser_Email = response.getString("Email");
                            global.ActUser_Email_ok = response.getString("Email_OK");
                            global.ActUser_Question = response.getString("Question");
                            global.ActUser_Answer = response.getString("Answer");
                            global.ActUser_Biography=response.getString("Biography");
                            global.ActUser_State=response.getString("State");
                            global.ActUser_City=response.getString("City");
                            global.ActUser_Website = response.getString("Website");
                            global.ActUser_ftMVC_EducationsID = response.getInt("ftMVC_EducationsID");
                            // Keeps int_Edu in step with the server so saving without opening the
                            // education dialog sends the stored ID back unchanged.
                            int_Edu = global.ActUser_ftMVC_EducationsID;
                            global.ActUser_F_M = response.getString("F_M");
                            global.ActUser_InstagramID = response.getString("InstagramID");
                            // The picture value is trimmed, so a value made only of spaces counts
                            // as empty below.
                            global.ActUser_Picture = response.getString("Picture").trim();

                            // The form shows trimmed copies, while the globals keep the values
                            // exactly as the server returned them.
                            edit_Name.setText(global.ActUser_NAME.trim());
                            edit_Family.setText(global.ActUser_Family.trim());
                            edit_Phone.setText(global.ActUser_Phone.trim());
                            edit_Email.setText(global.ActUser_Email.trim());
                            edit_Question.setText(global.ActUser_Question.trim());
                            edit_Answer.setText(global.ActUser_Answer.trim());
                            edit_Des.setText(global.ActUser_Biography.trim());
                            edit_City.setText(global.ActUser_City.trim());
                            text_State.setText(global.ActUser_State.trim());
                            edit_Web.setText(global.ActUser_Website.trim());
                            edit_Instagram.setText(global.ActUser_InstagramID.trim());

                            // An empty picture value shows the bundled user icon instead of
                            // starting a download.
                            if(global.ActUser_Picture.isEmpty())
                            {
                                img_Avatar.setImageResource(R.drawable.ic_user);
                            }
                            else {
                                // Hands the picture value and the avatar view to
                                // globals.DownloadImageTask.
                                new globals.DownloadImageTask(img_Avatar).execute(global.ActUser_Picture);
                            }

                            // Compared without regard to case; any value other than true or false,
                            // such as "null", shows the unselected label.
                            if (global.ActUser_F_M.toUpperCase().equals("TRUE")) {
                                text_FM.setText("آقا");
                            } else {
                                if (global.ActUser_F_M.toUpperCase().equals("FALSE")) {
                                    text_FM.setText("خانم");
                                } else {
                                    text_FM.setText("بدون انتخاب");
                                }
                            }

                        } catch (Exception e) {
                            // Shown when the response lacks a key or has a wrong type; the
                            // exception text is added to help tell which one.
                            Toast.makeText(profile.this, "profile\n23\n" +
                                    e.getMessage() + "\nامکان دریافت اطلاعات کاربر وجود ندارد. مجددا وارد شوید", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures use a long toast and include Volley's error
                        // message, which may be null.
                        Toast.makeText(profile.this, "profile\n 24\n" +
                                error.getMessage() + "\nامکان دریافت اطلاعات کاربر وجود ندارد. مجددا وارد شوید", Toast.LENGTH_LONG).show();
                    }
                });
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * Fills the form from the cached globals without any network call, putting the stored password
     * into both password fields; gender is shown with the first label only for TRUE and with the
     * second otherwise.
     */
    private void readProfileData() {
        edit_Name.setText(global.ActUser_NAME.trim());
        edit_Username.setText(global.ActUser_UserName.trim());

        edit_Password.setText(global.ActUser_Password.trim());
        edit_RePassword.setText(global.ActUser_Password.trim());

        edit_Email.setText(global.ActUser_Email.trim());
        edit_Phone.setText(global.ActUser_Phone.trim());

        edit_Des.setText(global.ActUser_Biography.trim());
        edit_Web.setText(global.ActUser_Website.trim());
        edit_Family.setText(global.ActUser_Family.trim());

        edit_Question.setText(global.ActUser_Question.trim());
        edit_Answer.setText(global.ActUser_Answer.trim());

        edit_City.setText(global.ActUser_City.trim());
        if (edit_Instagram.getText() == null || edit_Instagram.getText().equals("null")) {
            edit_Instagram.setText("");
        }
        if (edit_City.getText()== null || edit_City.getText().equals("null")) {
            edit_City.setText("");
        }
        if (global.ActUser_F_M.toUpperCase().equals("TRUE")) {
            text_FM.setText("آقا");
        } else {
            text_FM.setText("خانم");
        }
    }

    /**
     * Builds the education labels for the dialog from the local database; an empty table gives a
     * zero-length array and a dialog with no items.
     */
    private String[] educationList() {
        ArrayList<Object> educations = new ArrayList<>();
        SQLiteDatabase mydatabase = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
        Cursor mRow;

        // No ORDER BY, so the labels come in the order SQLite returns the rows, and that order
        // decides the ID each label maps to.
        mRow = mydatabase.rawQuery("SELECT * FROM ftmGRAM_Educations", null);
        if (mRow.moveToFirst()) {
            do {
                // Column index 1 of each row is taken as the label text and trimmed.
                String Text = mRow.getString(1).trim();
                educations.add(Text);
            } while (mRow.moveToNext());
        }
        // The cursor is closed once every row has been read and before the array is built.
        mRow.close();

        // toArray fills the pre-sized array in list order and returns it.
        String[] educationArray = new String[educations.size()];
        educationArray = educations.toArray(educationArray);
        return educationArray;
    }
}
