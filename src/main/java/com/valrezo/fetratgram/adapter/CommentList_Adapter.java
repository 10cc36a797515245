/*
 * Shows CommentList_Model comments as rows of R.layout.comment_list with the author, date, like
 * count, text and a stock avatar. A reply (nonzero parent id) also shows its parent's text in a
 * box that is otherwise hidden. The like control's text color doubles as its state: red means
 * liked, grey means not. A tap flips the color, moves the displayed count by one, and calls
 * likeComment with the comment id cached in the holder. The view changes at once without waiting
 * for the server, and a failed request only shows a toast.
 */
package com.valrezo.fetratgram.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.valrezo.fetratgram.R;
import com.valrezo.fetratgram.globals;
import com.valrezo.fetratgram.model.CommentList_Model;

import java.util.List;

import org.json.JSONArray;

public class CommentList_Adapter extends RecyclerView.Adapter<CommentList_Adapter.MyViewHolder> {
    public globals global;
    private Context context;
    private List<CommentList_Model> models;


    public CommentList_Adapter(Context context, List<CommentList_Model> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.comment_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final CommentList_Model aItem = models.get(position);

        // Id, parent id and reply text are cached on the holder so the click handlers use the
        // values of the row currently bound.
        holder.aID = aItem.getID();
        holder.aUsername.setText(aItem.getUsername());
        holder.aDate_Create.setText(aItem.getDate_Create());
        holder.aLikeCount.setText(aItem.getLikeCount());
        holder.aText.setText(aItem.getText());

        holder.aParentID = aItem.getParentID();
        holder.aReplyText = aItem.getParentText();


        // Every row gets the same local user drawable; no per-user picture is loaded.
        holder.aPicture.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_user));

        // Parent id 0 marks a top-level comment. Both branches set visibility, so a recycled
        // holder never keeps an earlier row's reply box.
        if (aItem.getParentID() != 0) {
            holder.txt_Lin_7.setText(holder.aReplyText);
            holder.lin_7.setVisibility(View.VISIBLE);
        } else holder.lin_7.setVisibility(View.GONE);

        // The starting color comes from the model's flag. The like click handler later reads this
        // color back as the current state.
        if (aItem.isMy_Like()) {
            holder.aMy_Like.setTextColor(Color.RED);
        } else {
            holder.aMy_Like.setTextColor(Color.parseColor("#adb5bd"));
        }

        // The reply button only shows a short toast and sends nothing.
        holder.btn_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "بزودی", Toast.LENGTH_SHORT).show();
            }
        });

        holder.aMy_Like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is parsed from the shown text, so repeated taps build on each other.
                // With 5 shown and grey, a tap sends true, turns red and shows 6; a second tap
                // sends false, turns grey and shows 5. Text that is not a whole number makes
                // parseInt throw.
                int numCount = Integer.parseInt(holder.aLikeCount.getText().toString());
                // The color comparison decides the direction: red means currently liked, so this
                // tap removes the like.
                if (holder.aMy_Like.getCurrentTextColor() == Color.RED) {
                    //aMy_Like Commnet = ON => OFF
                    likeComment(holder.aID, false);
                    holder.aMy_Like.setTextColor(Color.parseColor("#adb5bd"));
                    numCount -= 1;
                } else {
                    //aMy_Like Commnet = OFF => ON
                    likeComment(holder.aID, true);
                    holder.aMy_Like.setTextColor(Color.RED);
                    numCount += 1;
                }
                holder.aLikeCount.setText("" + numCount);

            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView aUsername, aDate_Create, aLikeCount, aText, aMy_Like;
        private TextView txt_Lin_7;
        private LinearLayout lin_7;
        private ImageView aPicture;
        private Button btn_reply;

        private int aID, aParentID;
        private String aReplyText;

        /**
         * Each view is looked up once per holder, so binding reuses these references instead of
         * searching the layout again.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            aUsername = itemView.findViewById(R.id.p_UserName);
            aDate_Create = itemView.findViewById(R.id.p_Date_Create);
            aLikeCount = itemView.findViewById(R.id.p_LikeCount);
            aText = itemView.findViewById(R.id.p_Text);
            aMy_Like = itemView.findViewById(R.id.btn_p_Like);
            aPicture = itemView.findViewById(R.id.p_Avatar);
            btn_reply = itemView.findViewById(R.id.btn_p_Reply);

            txt_Lin_7 = itemView.findViewById(R.id.txtLin_7);
            lin_7 = itemView.findViewById(R.id.lin_7);
        }

    }

    /**
     * like is sent as "true" or "false" in the query string; only an error is reported, as a
     * toast.
     */
    private void likeComment(int ID, boolean like) {
        // A new Volley queue is built for every call.
        RequestQueue requestQueue;
        //instantiate the cache
        //set up the network to user HttpURLConnection as the http client
        requestQueue = Volley.newRequestQueue(context);

        // The user id comes from the static globals.ActUser_ID and the comment id from the tapped
        // holder.
        String likeUrl = "https://api.app-backend.example/API_2/LikeComment?userid=" + globals.ActUser_ID + "&commentid=" + ID + "&type=" + like + "&token=YOUR_API_TOKEN";
        JsonArrayRequest likeRequest = new JsonArrayRequest(likeUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A successful response body is ignored.
                Toast.makeText(context, "post\nخطا ۲", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(likeRequest);
    }

}
