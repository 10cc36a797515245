/*
 * Screen meant to display a single post with its counts, action buttons, comment input and
 * JSON-array metadata. onCreate inflates the layout and binds only the comment-count,
 * creation-date and dislike-count views.
 */
package com.valrezo.fetratgram;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;

public class show_post extends AppCompatActivity {
    Button btn_1, btn_2, btn_3, btn_4, btn_5, btn_6, btn_7, btn_SendComment, btn_back,
            epMyComment, epMySave, epMyLike, epMyDislike,
            pMenu, pShare;

    TextView pText, pTitle, pUserName, pLikeCount, pDislikeCount,
            pCommentCount, pViewCount, pDate_Create;
    EditText insert_Comment;
    ImageView pPicture;

    private String pURLAddress;
    private int pID, pUserID, pLastVisit;
    TextView pURL;
    private JSONArray pCategories,     pHashtags, pFileType,pFileName;

    private boolean pMyLike, pMyDislike, pMySave, pMyComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_post);

        // The comment count is a TextView under the id btn_comment, and the dislike count below it
        // follows the same pattern under btn_dislike.
        pCommentCount = (TextView) findViewById(R.id.btn_comment);
        pDate_Create = (TextView) findViewById(R.id.p_Date_Create);
        pDislikeCount = (TextView) findViewById(R.id.btn_dislike);
    }

}//end Activity
