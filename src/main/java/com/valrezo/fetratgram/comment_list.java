/*
 * Shows one post with its comment thread and lets the user post a comment or a reply. onCreate
 * reads the selected post id, the active user id and an optional reply target from static fields
 * on globals. It fetches the post and its comments in one GET, fills the header views, and turns
 * each comment entry into a CommentList_Model through commentModels for CommentList_Adapter. Every
 * timestamp, for the post and for each comment, is shown through ddate. Sending fires a second
 * request, and on success the screen restarts itself after two seconds so the list is fetched
 * again.
 */
package com.valrezo.fetratgram;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.valrezo.fetratgram.adapter.CommentList_Adapter;
import com.valrezo.fetratgram.model.CommentList_Model;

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

public class comment_list extends AppCompatActivity {

    globals global2 = new globals();
    globals global;
    TextView pCommentCount, pDate_Create, pDislikeCount, pLikeCount, pText, pTitle, pUserName, pViewCount;
    Button epMyComment, epMySave, epMyDislike, epMyLike;
    ImageView pPicture;
    boolean pMyComment, pMyDislike, pMyLike, pMySave;
    int pID, pUserID;
    String urlComment;
    private RecyclerView RViewComment;
    RequestQueue requestQueue;
    TextView txt_Reply;
    Button btn_back;
    EditText insert_Comment;
    Context mContext;
    Button btn_SendComment, btn_1, btn_2, btn_3, btn_4, btn_5, btn_6, btn_7;
    LinearLayout lin_CommSend, lin_reply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);

        pCommentCount = findViewById(R.id.p_CommentCount);
        pDate_Create = findViewById(R.id.p_Date_Create);
        pDislikeCount = findViewById(R.id.p_DislikeCount);
        pLikeCount = findViewById(R.id.p_LikeCount);
        pText = findViewById(R.id.p_Text);
        pTitle = findViewById(R.id.p_Title);
        pUserName = findViewById(R.id.p_UserName);
        pViewCount = findViewById(R.id.p_ViewCount);


        epMyComment = findViewById(R.id.btn_p_Comment);
        epMyDislike = findViewById(R.id.btn_p_Dislike);
        epMyLike = findViewById(R.id.btn_p_Like);

        lin_CommSend = findViewById(R.id.linCommSend);
        lin_reply = findViewById(R.id.linReply);
        txt_Reply = findViewById(R.id.txtReply);

        pPicture = findViewById(R.id.p_Avatar);
        // The reply target is shared static state. Clearing it on entry keeps a target picked on
        // an earlier visit from turning a new comment into a reply.
        globals.CommentReplyID = null;

        // Built once per screen instance. Since a successful send restarts the activity, each
        // restart rebuilds this URL and fetches the updated thread.
        urlComment = "https://api.socialapp.example/API_2/Comments?postid=" + globals.Post_selectedID + "&userid=" + globals.ActUser_ID + "&Token=YOUR_API_TOKEN";

        requestQueue = Volley.newRequestQueue(getApplicationContext());
        RViewComment = findViewById(R.id.RView_Comment);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        // Volley delivers this callback on the main thread, so it can update views directly. A
        // missing key or a wrong type throws JSONException and stops the header partway through.
        // The list is then left without an adapter and an error toast is shown.
        JsonObjectRequest commentsRequest = new JsonObjectRequest(Request.Method.GET, urlComment, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // A single response carries both the post, under content, and its
                            // comment array, under comments. The comments are not read again until
                            // the adapter is built.
                            JSONObject content = response.getJSONObject("content");
                            JSONArray comments = response.getJSONArray("comments");

                            pCommentCount.setText(content.getString("CommentCount"));
                            pDate_Create.setText(ddate(content.getString("Date_Create")));

                            pDislikeCount.setText(content.getString("DislikeCount"));
                            pLikeCount.setText(content.getString("LikeCount"));

                            // A blank picture or the site's default avatar address both fall back
                            // to the bundled icon, and no download starts.
                            if (content.getString("Picture").trim().isEmpty() || content.getString("Picture").trim().equals("https://www.socialapp.example/img/svg/user.svg")) {
                                pPicture.setImageDrawable(getResources().getDrawable(R.drawable.ic_user));
                            } else {
                                // Any other value is treated as an image address and is loaded
                                // into the avatar view by globals.DownloadImageTask.
                                new globals.DownloadImageTask(pPicture).execute(content.getString("Picture"));
                            }

                            pText.setText(globals.okText(content.getString("Text")));
                            pTitle.setText(content.getString("Title"));
                            // A blank user name is shown as a fixed label instead of an empty
                            // field.
                            if (content.getString("UserName").trim().isEmpty()) {
                                pUserName.setText("\u06a9\u0627\u0631\u0628\u0631 \u0645\u0647\u0645\u0627\u0646");
                            } else {
                                pUserName.setText(content.getString("UserName"));
                            }

                            // The adapter exists only once the response arrives. Until then the
                            // list has its layout manager, set below, but no adapter, so it stays
                            // empty.
                            CommentList_Adapter madapter = new CommentList_Adapter(comment_list.this, commentModels(comments));
                            RViewComment.setAdapter(madapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "comment: Error1: \n" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "comment: Error2: \n" + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        // Queued before the list is configured. This order works because Volley posts the response
        // to the main thread, so it runs only after onCreate has returned.
        requestQueue.add(commentsRequest);
        RViewComment.setLayoutManager(layoutManager);
        RViewComment.setItemAnimator(new DefaultItemAnimator());
        RViewComment.setHasFixedSize(true);

        insert_Comment = findViewById(R.id.insertComment);

        insert_Comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer insert_CommentID = globals.CommentReplyID;
            }
        });


        btn_SendComment = findViewById(R.id.btnSendComment);
        btn_SendComment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The comment text is URI-encoded so spaces, '&' and non-Latin text stay inside
                // the comment parameter. The post id is read through the instance field global. A
                // chosen reply target goes along as ParentID.
                String urlSendComment = "https://api.socialapp.example/API_2/CommentAdd?ContentID=" + global.Post_selectedID + "&UserID=" + globals.ActUser_ID + "&comment=" + Uri.encode(String.valueOf(insert_Comment.getText())) + (globals.CommentReplyID == null ? "" : "&ParentID=" + globals.CommentReplyID) + "&Token=YOUR_API_TOKEN";
                Toast.makeText(comment_list.this, "" + urlSendComment, Toast.LENGTH_LONG).show();

                // Given only a URL and listeners, JsonArrayRequest sends a GET, so the comment
                // text travels in the query string.
                JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(urlSendComment,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                try {
                                    // Success is judged only by the first element of the returned
                                    // array. An empty array makes getString(0) throw, which lands
                                    // in the catch below and shows the exception message instead.
                                    if (response.getString(0) != null) {
                                        // Hides the send row while the two-second wait before the
                                        // restart runs.
                                        lin_CommSend.setVisibility(View.GONE);
                                        Toast.makeText(comment_list.this, "\u0646\u0638\u0631 \u0634\u0645\u0627 \u062b\u0628\u062a \u06af\u0631\u062f\u06cc\u062f", Toast.LENGTH_LONG).show();
                                        new Handler().postDelayed(new Runnable() {
                                            // Reopen this screen to reload the comments
                                            @Override
                                            public void run() {
                                                // Starting a fresh instance and then finishing this
                                                // one replaces the screen rather than stacking a
                                                // copy. The new onCreate clears the reply target and
                                                // fetches the thread again.
                                                Intent j = new Intent(comment_list.this, comment_list.class);
                                                startActivity(j);
                                                finish();
                                            }
                                        }, 2 * 1000); // wait for 2 seconds
                                    } else {
                                        Toast.makeText(comment_list.this, "\u0627\u0645\u06a9\u0627\u0646 \u0627\u0631\u0633\u0627\u0644 \u0646\u0638\u0631 \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(comment_list.this, "e:\n " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(comment_list.this, "error:\n " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
                requestQueue.add(jsonArrayRequest);
                // Runs right after queueing, not in the response, so the reply target is cleared
                // even when the send fails. The URL built above has already captured it.
                globals.CommentReplyID = null;
            }
        });

        // Each of the seven emoji buttons gets its label in code. On click it replaces the field's
        // content with the current text plus that label, so the emoji is always added at the end.
        btn_1 = findViewById(R.id.btn_1);
        btn_1.setText("\uD83D\uDE20");
        btn_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                insert_Comment.setText(insert_Comment.getText() + btn_1.getText().toString());
            }
        });

        btn_2 = findViewById(R.id.btn_2);
        btn_2.setText("\uD83E\uDDD0");
        btn_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                insert_Comment.setText(insert_Comment.getText() + btn_2.getText().toString());
            }
        });

        btn_3 = findViewById(R.id.btn_3);
        btn_3.setText("\uD83E\uDD14");
        btn_3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                insert_Comment.setText(insert_Comment.getText() + btn_3.getText().toString());
            }
        });

        btn_4 = findViewById(R.id.btn_4);
        btn_4.setText("\uD83D\uDE42");
        btn_4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                insert_Comment.setText(insert_Comment.getText() + btn_4.getText().toString());
            }
        });

        btn_5 = findViewById(R.id.btn_5);
        btn_5.setText("\uD83D\uDE02");
        btn_5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                insert_Comment.setText(insert_Comment.getText() + btn_5.getText().toString());
            }
        });

        btn_6 = findViewById(R.id.btn_6);
        btn_6.setText("\uD83D\uDE33");
        btn_6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                insert_Comment.setText(insert_Comment.getText() + btn_6.getText().toString());
            }
        });

        btn_7 = findViewById(R.id.btn_7);
        btn_7.setText("\uD83D\uDE2D");
        btn_7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                insert_Comment.setText(insert_Comment.getText() + btn_7.getText().toString());
            }
        });


        // Finishing returns to whichever screen opened this one.
        btn_back = (Button) findViewById(R.id.btnback);
        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Converts a server timestamp to a Persian-calendar string in Y/m/d H:i form. Parsing reads
     * from the start and ignores trailing text, so an input like 2021-03-05T14:30:15 is read as
     * 14:30 and the seconds are dropped. If parsing fails, the stack trace is printed and the
     * current time is formatted instead, because date starts as new Date(). Both the post header
     * and every comment row use this method.
     */
    public String ddate(String _Date_Create) {
        Date date = new Date();
        String dtStart = _Date_Create;
        // No time zone is set on the format, so the text is read in the device's default zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        try {
            date = format.parse(dtStart);
            System.out.println(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        PersianDate ppdate = new PersianDate(date);
        PersianDateFormat pdformater1 = new PersianDateFormat("Y/m/d H:i");
        return pdformater1.format(ppdate);

    }

    /**
     * Builds one model per array entry, in server order. An entry with a missing field or a wrong
     * type is skipped with a toast and the loop goes on, so the result can be shorter than the
     * array.
     */
    private List<CommentList_Model> commentModels(JSONArray comments) {
        List<CommentList_Model> CommentList_models = new ArrayList<>();
        for (int i = 0; i < comments.length(); i++) {
            // Reset on every pass, so a top-level comment never inherits the previous entry's
            // parent.
            int parentID = 0;
            try {
                JSONObject json_data = comments.getJSONObject(i);
                // Android's getString turns a JSON null into the text null. Such top-level
                // comments keep parentID 0. Any other value is read as an int, and a non-numeric
                // value throws, which skips the entry.
                if (!json_data.getString("ParentID").equals("null")) {
                    parentID = json_data.getInt("ParentID");
                }
                CommentList_models.add(new CommentList_Model(json_data.getString("Username"),
                        ddate(json_data.getString("Date_Create")),
                        json_data.getString("Like"),
                        json_data.getString("Text"),
                        json_data.getBoolean("myLike"),
                        json_data.getString("Userimage"),
                        json_data.getInt("ID"),
                        parentID,
                        json_data.getString("ParentText")
                ));

            } catch (Exception e) {
                Toast.makeText(this, "comment_list\nModel7\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        return CommentList_models;

    }
}
