/*
 * Shows the signed-in user's activity page: name, biography and avatar from static fields of
 * globals, five count panels, and a list of the user's messages, comments, dislikes, likes or
 * posts for the chosen tab. onCreate binds the views, reopens the tab stored in
 * globals.profileTab, and when online fetches all counts in one request, while offline it shows
 * counts cached in globals. Each tab choice goes through selectTab, which highlights one panel,
 * remembers the tab and builds a new adapter over a list that getmyPost fills later from a Volley
 * response, also refreshing that tab's count. The bottom buttons move to the home, add-post,
 * bookmark and search screens.
 */
package com.valrezo.fetratgram;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.valrezo.fetratgram.adapter.ActiveList_Adapter;
import com.valrezo.fetratgram.model.ActiveList_Model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

public class activity extends AppCompatActivity {
    /**
     * The numbered buttons and the count panels are two routes to the same five tabs: 1 messages,
     * 2 comments, 3 dislikes, 4 likes, 5 posts.
     */
    Button btn_5, btn_4, btn_3, btn_2, btn_1, btn_back;
    LinearLayout my_Post, my_Like, my_Dislike, my_Comment, my_Message, round_bulet;
    TextView txt_post, txt_comment, txt_like, txt_dislike, txt_message, txt_Header, txt_Bio,txt_change;
    /**
     * One queue, made from the application context, carries both the counts request and every tab
     * request; Volley delivers their responses on the main thread, which is why the listeners can
     * set view text directly.
     */
    RequestQueue requestQueue;


    ImageView img_avatar;
    Button btn_addpost, btn_home, btn_bookmark, btn_profile, btn_search;
    globals global2 = new globals();
    private RecyclerView my_RecyclerView;
    /**
     * Replaced on every selectTab call; response listeners read this field when their response
     * arrives, not when the request was sent.
     */
    ActiveList_Adapter mAdapter;
    globals global;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activity);
        my_RecyclerView = (RecyclerView) findViewById(R.id.ListRecycler_activity);

        requestQueue = Volley.newRequestQueue(getApplicationContext());

        btn_5 = (Button) findViewById(R.id.btn5);
        btn_4 = (Button) findViewById(R.id.btn4);
        btn_3 = (Button) findViewById(R.id.btn3);
        btn_2 = (Button) findViewById(R.id.btn2);
        btn_1 = (Button) findViewById(R.id.btn1);
        btn_back = (Button) findViewById(R.id.btn_back);
        txt_post = (TextView) findViewById(R.id.postNum);
        txt_comment = (TextView) findViewById(R.id.Commentnum);
        txt_like = (TextView) findViewById(R.id.Likenum);
        txt_dislike = (TextView) findViewById(R.id.Dislikenum);
        txt_message = (TextView) findViewById(R.id.messagenum);
        my_Post = (LinearLayout) findViewById(R.id.myPost);
        my_Like = (LinearLayout) findViewById(R.id.myLike);
        my_Dislike = (LinearLayout) findViewById(R.id.myDislike);
        my_Comment = (LinearLayout) findViewById(R.id.myComment);
        my_Message = (LinearLayout) findViewById(R.id.myMessage);
        round_bulet = (LinearLayout) findViewById(R.id.round_bulet);
        txt_Bio = (TextView) findViewById(R.id.txtBio);
        txt_change = (TextView) findViewById(R.id.txtChange);
        txt_Header = (TextView) findViewById(R.id.txtHeader);
        txt_Header.setText(globals.ActUser_NAME + " " + globals.ActUser_Family);

        img_avatar = findViewById(R.id.imgAvatar);
        img_avatar.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity.this, profile.class);
                startActivity(i);
            }
        });

        // A biography whose trimmed text is the word null is shown as an empty bio instead of that
        // word.
        if (globals.ActUser_Biography.trim().equals("null")) {
            txt_Bio.setText("");
        }
        else {
            txt_Bio.setText(globals.ActUser_Biography.trim());
        }

        // An empty picture path shows the bundled user icon; any other path is handed to
        // globals.DownloadImageTask with img_avatar as the view to fill.
        String k = globals.ActUser_Picture.trim();
        if (k.isEmpty())
            img_avatar.setImageResource(R.drawable.ic_user);
        else
            new globals.DownloadImageTask(img_avatar).execute(k);

        // Restores the tab last chosen through selectTab. If profileTab is not 1 to 5, no tab is
        // selected and the list stays empty until the user taps one.
        switch(globals.profileTab) {
            case 1:
                selectTab1();
                break;
            case 2:
                selectTab2();
                break;
            case 3:
                selectTab3();
                break;
            case 4:
                selectTab4();
                break;
            case 5:
                selectTab5();
                break;
        }
 // Tapping the change text opens the same profile editor as tapping the avatar.
 txt_change.setOnClickListener (new View.OnClickListener() {
     @Override
     public void onClick(View v) {
         Intent i = new Intent(activity.this, profile.class);
         startActivity(i);
     }
 });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back only closes this screen, returning to whatever started it.
                finish();
            }
        });

        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab1();
            }
        });

        // The messages panel selects tab 1 just like btn_1; each count panel below is paired the
        // same way with one numbered button.
        my_Message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab1();
            }
        });

        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab2();
            }
        });

        my_Comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab2();
            }
        });

        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab3();
            }
        });

        my_Dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab3();
            }
        });

        btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab4();
            }
        });

        my_Like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab4();
            }
        });

        my_Post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab5();
            }
        });

        btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab5();
            }
        });

        // Online, one UserInfo_ID request fills all five counts from the first object of the
        // returned array; an empty array or a missing key lands in the first toast, and a network
        // failure in the second.
        if (globals.Connect_Internet) {
            String urlPost = "https://api.app.example/API_2/UserInfo_ID?userID=" + globals.ActUser_ID + "&Token=YOUR_API_TOKEN";
            JsonArrayRequest req = new JsonArrayRequest(urlPost, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        JSONObject person = (JSONObject) response.get(0);
                        txt_post.setText(person.getString("PostCount"));
                        txt_comment.setText(person.getString("CommentCount"));
                        txt_like.setText(person.getString("LikeCount"));
                        txt_dislike.setText(person.getString("DislikeCount"));
                        txt_message.setText(person.getString("MessageCount"));
                        // The dot beside the message count is hidden only when the count text is
                        // exactly 0, and shown for any other value.
                        if (txt_message.getText().equals("0"))
                            round_bulet.setVisibility(View.GONE);
                        else
                            round_bulet.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        // The toast labels name the screen and which of the two listeners failed,
                        // so the two error paths can be told apart on screen.
                        Toast.makeText(activity.this, "activity\nonCreate 1\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(activity.this, "activity\nonCreate 2\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            requestQueue.add(req);
        }
        else
        {
            // Offline the counts come from values cached in globals; only four are set here, so
            // the message count and its dot are left as they are.
            txt_post.setText(String.valueOf(globals.ActUser_PostCount));
            txt_comment.setText(String.valueOf(globals.ActUser_CommentCount));
            txt_like.setText(String.valueOf(globals.ActUser_LikeCount));
            txt_dislike.setText(String.valueOf(globals.ActUser_DislikeCount));
        }

        btn_addpost = (Button) findViewById(R.id.btnaddpost);
        btn_addpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a post needs a connection; offline the button only shows a toast and
                // stays on this screen.
                if (globals.Connect_Internet) {
                    Intent i = new Intent(activity.this, svaddpost.class);
                    startActivity(i);
                }
                else
                    Toast.makeText(activity.this, "فقط در حالت آنلاین فعال است", Toast.LENGTH_SHORT).show();
            }
        });

        btn_home = (Button) findViewById(R.id.btnhome);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // With CLEAR_TOP, if MainActivity is already in the back stack, every activity
                // above it, this one included, is finished rather than a new copy being stacked on
                // top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        btn_bookmark = (Button) findViewById(R.id.btnbookmark);
        btn_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen finishes before the bookmarks screen starts, so pressing back there
                // does not come back here.
                finish();
                Intent i = new Intent(activity.this, bookmarks_folder.class);
                startActivity(i);
            }
        });

        btn_profile = (Button) findViewById(R.id.btnprofile);
        btn_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btn_search = (Button) findViewById(R.id.btnsearch);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_search.clearFocus();
                // The shared search word is cleared so the search screen opens without a previous
                // query.
                globals.Search_Word="";
                finish();
                Intent i = new Intent(activity.this, search.class);
                startActivity(i);
            }
        });
    }

    /**
     * The five wrappers let listeners and the restore switch in onCreate name a tab without
     * passing its number.
     */
    private void selectTab1() {
        selectTab(1);
    }

    private void selectTab2() {
        selectTab(2);
    }

    private void selectTab3() {
        selectTab(3);
    }

    private void selectTab4() {
        selectTab(4);
    }

    private void selectTab5() {
        selectTab(5);
    }

    /**
     * Sends an asynchronous request for one tab's rows and returns an empty list at once; when the
     * response arrives the listener appends rows to that same list and calls notifyDataSetChanged
     * on the current mAdapter. Type is the tab number 1 to 5 and is sent to the server unchanged.
     */
    private List<ActiveList_Model> getmyPost(final int Type) {
        List<ActiveList_Model> activeListModels=new ArrayList<>();
        String url11 = "https://api.app.example/API_2/Mypost?Token=YOUR_API_TOKEN&userid=" + globals.ActUser_ID+"&Type="+Type;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url11, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The Response object carries the tab's total in Result, written into the
                    // count panel matching Type; only tab 1 also toggles the dot, using the same
                    // rule as onCreate, and a Type outside 1 to 5 updates no count.
                    JSONObject tabTotal = (JSONObject) response.get("Response");
                    switch(Type) {
                        case 1:
                            txt_message.setText(tabTotal.getString("Result"));
                            if (tabTotal.getString("Result").equals("0"))
                                round_bulet.setVisibility(View.GONE);
                            else
                                round_bulet.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            txt_comment.setText(tabTotal.getString("Result"));
                            break;
                        case 3:
                            txt_dislike.setText(tabTotal.getString("Result"));
                            break;
                        case 4:
                            txt_like.setText(tabTotal.getString("Result"));
                            break;
                        case 5:
                            txt_post.setText(tabTotal.getString("Result"));
                            break;
                    }

                    // Each element of newPost becomes one list row, in the order the server sends
                    // them.
                    JSONArray rows = (JSONArray) response.get("newPost");
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = (JSONObject) rows.get(i);
                        int ID = row.getInt("ID");
                        String Title = row.getString("Title");
                        String Date_Create = row.getString("Date_Create");

                        // getBoolean, getInt and getJSONArray throw when a key is missing or
                        // mistyped; the catch below then stops the loop, and rows added before it
                        // stay in the list.
                        boolean Active = row.getBoolean("Active");
                        JSONArray fileType_ = row.getJSONArray("FileType");
                        // Type 1 marks the active state (-1/-2); others use the first file type, or 4 when none
                        int fileType;
                        if (Type==1)
                        {
                            if (Active)
                                fileType=-1;
                            else
                                fileType=-2;

                        }
                        else {
                            if (fileType_.length() > 0)
                                fileType = fileType_.getInt(0);
                            else
                                fileType = 4;
                        }

                        SimpleDateFormat format;
                        Date date1 = new Date();
                        PersianDate ppdate;
                        PersianDateFormat pdformater1;
                        String dtStart = Date_Create;
                        // The pattern ends at minutes, and DateFormat.parse(String) ignores any
                        // text left after the match, so a date that also carries seconds still
                        // parses. If parsing fails, date1 keeps the current time it was given
                        // above and the row is still added.
                        format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");

                        try {
                            date1 = format.parse(dtStart);
                            System.out.println(date1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        ppdate = new PersianDate(date1);
                        pdformater1 = new PersianDateFormat("Y/m/d H:i");
                        // ActiveList_Model gets the server date (dtStart) and converts it itself
                        // for the message popup; its other text fields apart from Title are empty.
                        Date_Create = pdformater1.format(ppdate);

                        // Arguments by position: Title second, the raw server date seventh, then
                        // the row ID, the tab Type, Active and the derived fileType.
                        activeListModels.add(new ActiveList_Model("", Title,
                                "", "", "", "", dtStart, "", ID,Type, Active, fileType));
                        // The adapter is notified after every appended row, so rows appear one by
                        // one as the response loop runs.
                        mAdapter.notifyDataSetChanged();

                    }

                } catch (JSONException e) {
                    // A JSON error only prints a trace; the user sees whatever rows were added
                    // before it.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures leave the list empty and the tab's count unchanged,
                // with only this toast as a sign.
                Toast.makeText(activity.this, "error= " + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonObjectRequest);

        return activeListModels;
    }

    /**
     * Every panel first gets the plain border so that only the chosen one ends with the selected
     * border; an ID outside 1 to 5 highlights nothing but still stores the ID and sends a request.
     * Storing the ID in globals.profileTab lets the next onCreate reopen this tab.
     */
    private void selectTab(int ID) {
        my_Post.setBackground(ContextCompat.getDrawable(activity.this, R.drawable.profileborder));
        my_Message.setBackground(ContextCompat.getDrawable(activity.this, R.drawable.profileborder));
        my_Comment.setBackground(ContextCompat.getDrawable(activity.this, R.drawable.profileborder));
        my_Dislike.setBackground(ContextCompat.getDrawable(activity.this, R.drawable.profileborder));
        my_Like.setBackground(ContextCompat.getDrawable(activity.this, R.drawable.profileborder));

        globals.profileTab = ID;
        switch(ID) {
            case 1:
                my_Message.setBackground(ContextCompat.getDrawable(activity.this, R.drawable.profileborder_select));
                break;
            case 2:
                my_Comment.setBackground(ContextCompat.getDrawable(activity.this, R.drawable.profileborder_select));
                break;
            case 3:
                my_Dislike.setBackground(ContextCompat.getDrawable(activity.this, R.drawable.profileborder_select));
                break;
            case 4:
                my_Like.setBackground(ContextCompat.getDrawable(activity.this, R.drawable.profileborder_select));
                break;

            case 5:
                my_Post.setBackground(ContextCompat.getDrawable(activity.this, R.drawable.profileborder_select));
                break;
        }
        // getmyPost runs before mAdapter is assigned on the next line, but its listener reads
        // mAdapter only when the response arrives, after this method has returned. A new layout
        // manager and adapter replace the previous tab's, so its rows vanish at once and the new
        // tab starts empty until its response comes in.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mAdapter = new ActiveList_Adapter(activity.this,getmyPost(ID) );
        my_RecyclerView.setLayoutManager(linearLayoutManager);
        my_RecyclerView.setAdapter(mAdapter);

    }

}
