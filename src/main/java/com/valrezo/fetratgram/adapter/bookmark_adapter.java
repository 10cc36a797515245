/*
 * Shows bookmark_model entries as rows of R.layout.bookmark_list with title, preview and full
 * text, author, date, an optional source link, avatar, categories and hashtags. Title, text and
 * link treat a null value or the literal text "null" as empty. A custom avatar URL is fetched
 * through globals.DownloadImageTask, while the backend's default user image is replaced by the
 * local ic_user drawable. The continue button swaps the preview for the full text and reveals the
 * link. Tapping a row stores the post id in globals.ShowPost_ID and starts post.
 */
package com.valrezo.fetratgram.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrezo.fetratgram.R;
import com.valrezo.fetratgram.globals;
import com.valrezo.fetratgram.model.bookmark_model;
import com.valrezo.fetratgram.post;

import java.util.List;

import org.json.JSONException;

public class bookmark_adapter extends RecyclerView.Adapter<bookmark_adapter.MyViewHolder> {
    private Context mContext;
    private List<bookmark_model> bookmarkModels;
    Context mcon;
    globals global;


    public bookmark_adapter(Context mContext, List<bookmark_model> bookmarkModels) {
        this.mContext = mContext;
        this.bookmarkModels = bookmarkModels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.bookmark_list, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final bookmark_model aItem = bookmarkModels.get(position);

        // Both null and the literal text "null" mean no title. Clearing the view keeps a recycled
        // holder from showing an earlier title.
        if (aItem.getpTitle() != null && !aItem.getpTitle().equals("null")) {
            holder.pTitle.setText(aItem.getpTitle());
        } else {
            holder.pTitle.setText("");
        }

        // The preview and full-text views get the same string; btnContinue switches which one is
        // visible.
        if (aItem.getpText() != null && !aItem.getpText().equals("null")) {
            holder.pText.setText(aItem.getpText());
            holder.pTextfull.setText(aItem.getpText());
        } else {
            holder.pText.setText("");
            holder.pTextfull.setText("");
        }
        holder.pUserName.setText(aItem.getpUserName());
        holder.pDate_Create.setText(aItem.getpDateCreate());

        // The link is cleared for a row without one, so a recycled holder shows no earlier row's
        // link.
        if (aItem.getpURL() != null && !aItem.getpURL().trim().equals("") && !aItem.getpURL().equals("null")) {
            // Without LinkMovementMethod the anchor would render but would not respond to taps.
            holder.pURL.setClickable(true);
            holder.pURL.setMovementMethod(LinkMovementMethod.getInstance());
            // The href is the URL followed by a space inside the quotes, and the anchor text is a
            // fixed label.
            String url_ = "<a href='" + aItem.getpURL() + " '> لینک منبع </a>";
            holder.pURL.setText(Html.fromHtml(url_));
        } else {
            holder.pURL.setText("");
        }

        // getString can throw JSONException. The first failure skips the rest of this block,
        // hashtags included, and leaves those views as the holder's previous bind left them.
        try {

            // Whitespace is trimmed before comparing with the default image URL, so a padded
            // default still uses the local drawable.
            if (!aItem.getpAvatar().trim().equals("https://app-backend.example/img/svg/user.svg")) {
                // The download runs asynchronously and writes into this holder's ImageView when it
                // finishes.
                new globals.DownloadImageTask(holder.pAvatar).execute(aItem.getpAvatar());
            } else {
                holder.pAvatar.setImageResource(R.drawable.ic_user);
            }


            if (aItem.getpCategories().length() > 0) {
                // Each category is prefixed with "> " and followed by three spaces. For example,
                // ["A","B"] gives "> A   > B   ".
                String cate = "";
                for (int i = 0; i < aItem.getpCategories().length(); i++) {
                    cate = cate + "> " + aItem.getpCategories().getString(i) + "   ";
                }
                holder.pCategories.setText(cate);
                // A recycled holder may have hidden them for an earlier row.
                holder.pCategories.setVisibility(View.VISIBLE);
            } else {
                holder.pCategories.setText("");
                holder.pCategories.setVisibility(View.GONE);
            }

            // Each hashtag gets a leading # and two trailing spaces. For example, ["x","y"] gives
            // "#x  #y  ".
            if (aItem.getpHashtags().length() > 0) {
                String hash = "";
                for (int i = 0; i < aItem.getpHashtags().length(); i++) {
                    hash = hash + "#" + aItem.getpHashtags().getString(i) + "  ";
                }
                holder.pHashtags.setText(hash);
                holder.pHashtags.setVisibility(View.VISIBLE);
            } else {
                holder.pHashtags.setText("");
                holder.pHashtags.setVisibility(View.GONE);
            }

        } catch (JSONException e) {

        }


        // The swap is one-way; nothing in this adapter shows the preview or the button again.
        holder.btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.pText.setVisibility(View.GONE);
                holder.pURL.setVisibility(View.VISIBLE);
                holder.pTextfull.setVisibility(View.VISIBLE);
                holder.btnContinue.setVisibility(View.GONE);
            }
        });


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the other post-opening rows, the id goes through a static field and must
                // be set before startActivity.
                globals.ShowPost_ID = aItem.getpPostID();

                Intent i = new Intent(mContext, post.class);
                mContext.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return bookmarkModels.size();
    }

    /**
     * Several views here, such as the like, comment and share buttons, get no findViewById call,
     * so they stay null.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {


        private  TextView pCommentCount;
        private TextView pDislikeCount;

        private TextView pLikeCount;

        private TextView pTitle;
        private TextView pText;

        private TextView pCategories;
        private TextView pDate_Create;
        private TextView pUserName;

        private TextView pHashtags;

        public Button btnpBookmark;
        public Button btnpComment;
        public Button btnpDisLike;
        public Button btnpLike;
        public Button btnpReport;
        public Button btnpShare;

        public  ImageView pAvatar;

        public  ImageView pFileName;
        public  VideoView pFilm;


        private  TextView pViewCount;

        private  TextView pTextfull;

        public Button btnContinue;

        private TextView pURL;

        public MyViewHolder(View itemView) {
            super(itemView);


            pTitle = itemView.findViewById(R.id.p_Title);
            pText = itemView.findViewById(R.id.p_Text);

            pCategories = itemView.findViewById(R.id.p_Categories);
            pDate_Create = itemView.findViewById(R.id.p_Date_Create);
            pUserName = itemView.findViewById(R.id.p_UserName);

            pHashtags = itemView.findViewById(R.id.p_Hashtags);

            pAvatar = itemView.findViewById(R.id.p_Avatar);

            pFileName = itemView.findViewById(R.id.p_FileName);
            pFilm = itemView.findViewById(R.id.p_Film);

            pTextfull= itemView.findViewById(R.id.p_Textfull);

            btnContinue = itemView.findViewById(R.id.btn_continue);

            pURL = itemView.findViewById(R.id.p_URL);

        }
    }
}
