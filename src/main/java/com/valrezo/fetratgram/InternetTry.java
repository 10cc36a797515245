/*
 * Offers three ways out of a connectivity problem: go back, retry a network probe, or continue
 * offline from the phone's database. Retry sends one GET that expects a JSON array. Any parsed
 * reply sets global.Connect_Internet and restarts at splash. A failure restores the buttons so the
 * user can try again. The offline path first asks global2.isCreateDatabase whether local data
 * exists, then reads the ftmGRAM_Users table. It copies the row marked Selected into the ActUser
 * fields of global and then opens MainActivity.
 */
package com.valrezo.fetratgram;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;

public class InternetTry extends AppCompatActivity {

    /**
     * This instance is used here only for the isCreateDatabase check; all session fields are
     * written through global instead.
     */
    globals global2 = new globals();
    Button btn_back;
    Button btn_try;
    Button btn_offline;
    boolean chkData;
    Context mContext;
    ProgressBar progressBar;
    globals global;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_try);

        progressBar = findViewById(R.id.progressBar);

        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_try = findViewById(R.id.btnTry);
        btn_try.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing progress and disabling both actions keeps a second tap from queuing
                // another probe or starting the offline path while this one is pending; the error
                // listener undoes all three.
                progressBar.setVisibility(View.VISIBLE);
                btn_try.setEnabled(false);
                // btn_offline is assigned later in onCreate, but this runs only on a tap after
                // onCreate has returned, so the reference is set by then.
                btn_offline.setEnabled(false);
                // The flag is cleared before the probe, so it reads as offline until a reply
                // actually arrives.
                global.Connect_Internet = false;
                // A new queue is built on every tap, from the application context rather than from
                // this activity.
                requestQueue = Volley.newRequestQueue(getApplicationContext());
                final String url21 = "https://api.socialapp.example/API_2/Categories" + "?Token=" + "YOUR_API_TOKEN";
                // Only reachability matters here: the array body is ignored. Any reply that parses
                // counts as online, while a network, HTTP or parse failure goes to the error
                // listener.
                JsonArrayRequest jsonArrayRequest21 =
                        new JsonArrayRequest(url21, new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                // The flag is set before splash is started; finish keeps this
                                // screen out of the back stack.
                                global.Connect_Internet = true;
                                Intent intent = new Intent(InternetTry.this, splash.class);
                                startActivity(intent);
                                finish();
                            }

                        }, new Response.ErrorListener(){
                            @Override
                            public void onErrorResponse(VolleyError error)
                            {
                                progressBar.setVisibility(View.GONE);
                                btn_try.setEnabled(true);
                                btn_offline.setEnabled(true);
                                global.Connect_Internet = false;
                            }
                        });
                requestQueue.add(jsonArrayRequest21);
            }
        });

        btn_offline = findViewById(R.id.btnOffline);
        btn_offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // This asks whether the local database was made by an earlier online run; if
                    // the check throws, a storage-error toast is shown and the screen finishes.
                    chkData = global2.isCreateDatabase((InternetTry.this));
                }catch (Exception e){
                    Toast.makeText(InternetTry.this,"InternetTry\nbtn_offline 1\n"+e.getMessage()+"\nامکان کار روی حافظه وجود ندارد" , Toast.LENGTH_LONG).show();
                    finish();
                }

                if (!chkData){
                    Toast.makeText(InternetTry.this,"InternetTry\nbtn_offline 2\nبرای اولین اجرا نیاز به اتصال به اینترنت وجود دارد" , Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }else{
                    try{
                        SQLiteDatabase db =InternetTry.this.openOrCreateDatabase("ValrezoGram.db", Context.MODE_PRIVATE ,null);
                        String sql = "SELECT * FROM  ftmGRAM_Users";
                        Cursor allrows  = db.rawQuery(sql, null);
                        // An empty users table means no account is stored on this phone, so
                        // offline use is refused.
                        if (allrows.moveToFirst() ){
                            do {
                                // load the selected local user into the session globals
                                int selected = allrows.getInt(allrows.getColumnIndex("Selected"));
                                // Every row is scanned, and each row with Selected equal to 1
                                // overwrites the fields, so the last marked row read wins. If no
                                // row is marked, the fields keep their earlier values and
                                // MainActivity still opens.
                                if (selected == 1){
                                    // Apart from Selected, columns are read by position, so these
                                    // indexes must match the table's column order; for example,
                                    // index 10 fills the education id and index 21 fills the sync
                                    // value.
                                    global.ActUser_ID = allrows.getInt(0);
                                    global.ActUser_ftMVC_EducationsID = allrows.getInt(10);
                                    global.ActUser_Selected = 1;
                                    global.ActUser_Sync = allrows.getInt(21);
                                    global.ActUser_NAME =  allrows.getString(1);
                                    global.ActUser_Family  =  allrows.getString(2);
                                    global.ActUser_UserName  =  allrows.getString(3);
                                    global.ActUser_Password  =  allrows.getString(4);
                                    global.ActUser_Email  =  allrows.getString(6);
                                    global.ActUser_Phone  =  allrows.getString(7);
                                    global.ActUser_F_M  =  allrows.getString(8);
                                    global.ActUser_Website  =  allrows.getString(9);
                                    global.ActUser_InstagramID  =  allrows.getString(11);
                                    global.ActUser_State  =  allrows.getString(12);
                                    global.ActUser_City =  allrows.getString(13);
                                    global.ActUser_Biography =  allrows.getString(14);
                                    global.ActUser_googleAccount = allrows.getString(15);
                                    global.ActUser_Active =  allrows.getString(16);
                                    global.ActUser_UUID =  allrows.getString(17);
                                    global.ActUser_Question =  allrows.getString(18);
                                    global.ActUser_Answer =  allrows.getString(19);
                                }
                            } while (allrows.moveToNext());
                        }else {
                            Toast.makeText(InternetTry.this,"InternetTry\nbtn_offline 3\nبرای اجرا نیاز به اتصال به اینترنت وجود دارد", Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                    }catch (Exception er){
                        // Any read failure, such as a missing table, shows a toast and returns
                        // without finishing, so the user can still go back or retry.
                        Toast.makeText(InternetTry.this.getApplicationContext(),"InternetTry\nbtn_offline 4\nخواندن اطلاعات از گوشی امکان ندارد", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The refusals above have returned; only a users table that was read reaches this point.
                Intent intent = new Intent(InternetTry.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

}
