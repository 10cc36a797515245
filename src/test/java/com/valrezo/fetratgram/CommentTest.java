package com.valrezo.fetratgram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** comment_list: the post header, comments with the parent's text, adding and liking a comment. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    @Before
    public void newProcess() throws Exception {
        AppRunner.newProcess();
    }

    @After
    public void endProcess() throws Exception {
        AppRunner.endProcess();
    }

    /**
     * The holder at pos must already be bound. Otherwise findViewHolderForAdapterPosition returns
     * null and this throws, so callers wait for the position first.
     */
    static String text(RecyclerView rv, int pos, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Reads the comments as the server holds them for globals.ActUser_ID, so myLike is that
     * user's. Failures are rethrown unchecked so this can run inside a wait condition.
     */
    static JSONArray serverComments(int post) {
        try {
            return new JSONObject(PostTest.api("Comments?postid=" + post + "&userid=" + globals.ActUser_ID + "&Token=YOUR_API_TOKEN")).getJSONArray("comments");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void commentsShowTheHeaderAndRepliesAndAddAndLikeAComment() throws Exception {
        int id = PostTest.guestPost("پست نظرها", null, null);
        // The reply below needs this comment's id. CommentAdd answers with an array whose first
        // object's Result holds it as a string.
        String first = new JSONArray(PostTest.api("CommentAdd?ContentID=" + id + "&UserID=" + globals.ActUser_ID + "&comment=" + Uri.encode("نظر اول") + "&Token=YOUR_API_TOKEN")).getJSONObject(0).getString("Result");
        // ParentID makes this second comment a reply, so the list must show it together with its
        // parent's text.
        PostTest.api("CommentAdd?ContentID=" + id + "&UserID=" + globals.ActUser_ID + "&ParentID=" + first + "&comment=" + Uri.encode("پاسخ") + "&Token=YOUR_API_TOKEN");

        PostTest.open(id).btn_comment.performClick();
        comment_list c = AppRunner.followTo(comment_list.class, 5000);
        RecyclerView rv = c.findViewById(R.id.RView_Comment);
        // Position 1 bound means both comments are on screen: the top-level comment at 0 and the
        // reply at 1.
        AppRunner.run(10000, () -> rv.findViewHolderForAdapterPosition(1) != null);
        System.out.println(AppRunner.screen(c));
        assertEquals("پست نظرها", c.pTitle.getText().toString());
        // The caption exactly as createPost sent it, with its line break kept.
        assertEquals("متن اول\nدوم #تست", c.pText.getText().toString());
        // The count includes the reply, so one comment plus one reply gives 2.
        assertEquals("2", c.pCommentCount.getText().toString());
        // lin_7 carries the parent's text, so it stays hidden on a top-level comment.
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lin_7).getVisibility());
        assertEquals("پاسخ", text(rv, 1, R.id.p_Text));
        assertEquals("نظر اول", text(rv, 1, R.id.txtLin_7));

        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_p_Like).performClick();
        // The count changes at once, before the server answers; the server's myLike is polled
        // afterwards.
        assertEquals("1", text(rv, 0, R.id.p_LikeCount));
        AppRunner.run(5000, () -> serverComments(id).optJSONObject(0).optBoolean("myLike"));
        assertTrue(serverComments(id).getJSONObject(0).getBoolean("myLike"));

        // An empty comment must be refused with a toast starting "e:", and the send area must stay
        // visible.
        c.insert_Comment.setText("");
        c.btn_SendComment.performClick();
        AppRunner.run(5000, () -> ShadowToast.getTextOfLatestToast().startsWith("e:"));
        assertEquals(View.VISIBLE, c.lin_CommSend.getVisibility());

        c.insert_Comment.setText("نظر تازه & بیشتر");
        // Setting the global directly makes the next comment a reply to the first one. Sending
        // then opens a new comment_list, so the test follows to that instance.
        globals.CommentReplyID = Integer.valueOf(first);
        c.btn_SendComment.performClick();
        comment_list again = AppRunner.followTo(comment_list.class, 10000);
        RecyclerView rv2 = again.findViewById(R.id.RView_Comment);
        AppRunner.run(10000, () -> rv2.findViewHolderForAdapterPosition(2) != null);
        // The ampersand must arrive whole, so the comment text has to be encoded in the request.
        assertEquals("نظر تازه & بیشتر", text(rv2, 2, R.id.p_Text));
        assertEquals("نظر اول", text(rv2, 2, R.id.txtLin_7));
        // The like sent earlier must come back from the server on reload, shown in Color.RED.
        assertEquals(Color.RED, ((TextView) rv2.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_p_Like)).getCurrentTextColor());
    }
}
