/*
 * Binds a list of post items to RecyclerView rows, where a null entry becomes a loading row and
 * any other entry becomes a full post card. onBindViewHolder resets each recycled holder, fills
 * text, avatar, category and hashtag chips and one attachment chosen by file type, then attaches
 * click handlers for like, dislike, share, report, comment and bookmark. Server calls go through a
 * Volley queue that is created lazily in onBindViewHolder, and only while globals.Connect_Internet
 * is true, so every request helper depends on an earlier online bind. Bookmark and folder changes
 * are written to a local SQLite database only after the server reports success. Shared state lives
 * in static globals fields and in adapter fields that every row uses.
 */
package com.valrezo.fetratgram;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class post_adapter extends RecyclerView.Adapter<post_adapter.MyViewHolder> {
    /**
     * Backing list. The adapter keeps the caller's list reference, and a null element marks the
     * position where getItemViewType reports a loading row.
     */
    List<post_list_item> itemList;
    /**
     * View type returned by getItemViewType for a real post and tested in onCreateViewHolder. It
     * must differ from VIEW_TYPE_LOADING.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Context used for inflating popups, toasts, colors, database access and starting activities.
     * The constructor also copies it into mcon.
     */
    private Context mContext;

    globals global;

    /**
     * Shared Volley queue. It stays null until the first bind that happens while online, and like,
     * dislike, sendDialogues and all bookmark requests add to it.
     */
    RequestQueue requestQueue;

    private Context mcon;
    ListView lv_Categories;

    /**
     * Report popup. It is replaced on every report click, and sendDialogues dismisses whichever
     * popup this field holds when the server accepts the report.
     */
    PopupWindow popupWindow;
    /**
     * Bookmark popup. It is replaced on every bookmark click and dismissed by its back button or
     * after a successful save into a folder.
     */
    PopupWindow popupWindow1;

    /**
     * folderNames and folderIDs are parallel lists that are always cleared and refilled together
     * from the folder-list response, so list row i maps to folderIDs entry i. All rows share them.
     */
    List<String> folderNames = new ArrayList<String>();
    List<String> folderIDs = new ArrayList<String>();
    List<String> cat_list = new ArrayList<String>();

    globals global2 = new globals();

    /**
     * SQLite file name opened by bookmarkPost and folder in private mode. The database is created
     * if it is missing.
     */
    String DB_NAMEsv = "ValrezoGram.db";
    /**
     * Holds the trimmed new-folder name typed by the user so that the asynchronous create response
     * can pass it to folder. A second save issued before the first response arrives overwrites it.
     */
    private String bookmarkName = "";

    public post_adapter(List<post_list_item> itemList, Context mContext) {
        this.itemList = itemList;
        this.mContext = mContext;
        mcon = mContext;
    }

    /**
     * Chooses the layout from the view type computed by getItemViewType: post_list for posts and
     * post_loading for null entries. Both layouts are wrapped in MyViewHolder.
     */
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if(viewType == VIEW_TYPE_ITEM) {

            View aView = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_list, parent, false);
            return new MyViewHolder(aView);

        } else  {

            View aView = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_loading, parent, false);
            return new MyViewHolder(aView);

        }

    }

    /**
     * Rebinds a recycled holder in a fixed order: reset visibility, set the avatar, copy the plain
     * fields, build spans and the attachment inside one JSON try block, attach listeners, then
     * color the action buttons from the item's own flags. Listeners are attached anew on every
     * bind, and they capture this item and this holder.
     */
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // Increments the static counter once per bind, loading rows included.
        globals.Even_Odd++;

        // Holders are reused, so every optional view is reset before the item is read. Without
        // this, a row that earlier showed a video or expanded text would keep it for a post that
        // has neither.
        holder.liFileFile.setVisibility(View.GONE);
        holder.pFilm.setVisibility(View.GONE);
        holder.pSound.setVisibility(View.GONE);
        holder.pFileName.setVisibility(View.GONE);
        holder.source.setVisibility(View.GONE);
        holder.pTextfull.setVisibility(View.GONE);
        holder.pText.setVisibility(View.VISIBLE);

        // setJustificationMode exists only from API 26, so the full text is justified only on
        // those devices.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            holder.pTextfull.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

        if (holder instanceof MyViewHolder) {
            populateItemRows((MyViewHolder) holder, position);
        }

        // Declared final so the anonymous click listeners below can read the item this holder was
        // bound to.
        final post_list_item aItem = itemList.get(position);

        // While online the queue is created once and reused. The avatar is downloaded
        // asynchronously, except when the item carries the fixed default avatar URL, in which case
        // the bundled user icon is shown.
        if (globals.Connect_Internet) {
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(mContext);

            if (!(aItem.getpPicture().trim()).equals("https://app-site.example/img/svg/user.svg")) {
                new globals.DownloadImageTask(holder.pAvatar)
                        .execute(aItem.getpPicture());
            } else  {
                holder.pAvatar.setImageResource(R.drawable.ic_user);
            }
        } else  {

            // While offline the avatar is read from the local cache at Main_Folder/"ValrezoGram
            // Users"/userID/last URL segment. For example, user 12 with a picture URL ending in
            // /img/a.jpg maps to "ValrezoGram Users/12/a.jpg". If that file is missing, the
            // bundled icon is used.
            if (!(aItem.getpPicture().trim()).equals("https://app-site.example/img/svg/user.svg")) {
                final String[] urlParts = aItem.getpPicture().split("/");
                final String  AddressFile = "ValrezoGram Users/" + aItem.getpUserID() + "/" + urlParts[urlParts.length - 1];
                if(globals.file_test_mobile(AddressFile))    {
                    try{
                        holder.pAvatar.setImageURI(Uri.fromFile(new File(globals.Main_Folder, AddressFile)));
                    } catch (Exception e) {

                    }
                }   else    {
                    holder.pAvatar.setImageResource(R.drawable.ic_user);
                }
            }   else    {
                holder.pAvatar.setImageResource(R.drawable.ic_user);
            }
        }

        // Only adapter position 9 shows the lin9 block. Every other position hides it explicitly,
        // because a recycled holder may still have it visible.
        if (position == 9) {
            holder.lin9.setVisibility(View.VISIBLE);
        } else  {
            holder.lin9.setVisibility(View.GONE);
        }

        // The post ID is stored on the holder, and the like, dislike, report, comment and bookmark
        // handlers read it from there when clicked.
        holder.pID = aItem.getpID();

        // The counts are shown exactly as the item supplies them. The like and dislike handlers
        // later read them back with Integer.parseInt, so they must be plain integer text.
        holder.pCommentCount.setText(aItem.getpCommentCount());
        holder.pDate_Create.setText(aItem.getpDate_Create());
        holder.pDislikeCount.setText(aItem.getpDislikeCount());
        holder.pLikeCount.setText(aItem.getpLikeCount());
        holder.pTitle.setText(aItem.getpTitle());
        holder.lin0.setBackgroundResource(R.color.Back_Even);

        // Text counts as present unless it is null, blank or the literal word null. Only then are
        // both the short and the full views filled and the continue button shown.
        if (aItem.getpText() != null && !aItem.getpText().trim().equals("") && !aItem.getpText().trim().equals("null")) {
            holder.pText.setText(aItem.getpText());
            holder.pTextfull.setText(aItem.getpText());
            holder.btnContinue.setVisibility(View.VISIBLE);
        }
        else  {
            holder.pText.setText("");
            holder.pTextfull.setText("");
            holder.btnContinue.setVisibility(View.GONE);
        }

        // One try block covers all the JSON reads. A JSONException at any step stops the remaining
        // steps for this row without a message.
        try {

            // Builds an HTML anchor around the source URL and parses it with Html.fromHtml.
            // stripUnderlines then swaps in a non-underlined span, and LinkMovementMethod makes
            // the link respond to taps.
            if (!aItem.getpURL().trim().equals("") && !aItem.getpURL().trim().equals("null")) {
                holder.pURL.setClickable(true);
                holder.pURL.setMovementMethod(LinkMovementMethod.getInstance());
                String text = "<a style='text-decoration: none' href='" + aItem.getpURL() + " '> لینک منبع </a>";
                holder.pURL.setText(Html.fromHtml(text));

                stripUnderlines(holder.pURL);

                holder.pURL.setVisibility(View.VISIBLE);

                holder.source.setVisibility(View.VISIBLE);
            }

            // A null or blank user name falls back to a fixed guest label.
            if (aItem.getpUserName() != null && !aItem.getpUserName().trim().equals("")) {
                holder.pUserName.setText(aItem.getpUserName());
            } else {
                holder.pUserName.setText("کاربر مهمان");
            }

            holder.pViewCount.setText(aItem.getpViewCount());

            // Each category is written as a dash, the trimmed name and two spaces. For example,
            // ["News", "Art"] becomes "-News  -Art  ". addClickablePart_categories depends on
            // exactly this dash and double-space layout to find each chip.
            if (aItem.getpCategories().length() > 0) {
                String cate = "";

                cat_list.clear();

                for (int i = 0; i < aItem.getpCategories().length(); i++) {

                    cate = cate + "-" + aItem.getpCategories().getString(i).trim() + "  ";
                    cat_list.add(aItem.getpCategories().getString(i).trim());

                }

                holder.pCategories.setText(addClickablePart_categories(cate), TextView.BufferType.SPANNABLE);

                // Fixes the category line at 40 pixels tall.
                holder.pCategories.setHeight(40);

            } else {
                holder.pCategories.setText("");
            }

            // Each hashtag is written as "#", the tag and two spaces, so ["a", "bc"] becomes "#a
            // #bc  ". addClickablePart_hashtag splits on that layout, and the view is hidden when
            // there are no tags.
            if (aItem.getpHashtags().length() > 0) {
                String hash = "";
                for (int i = 0; i < aItem.getpHashtags().length(); i++) {
                    hash = hash + "#" + aItem.getpHashtags().getString(i) + "  ";
                }
                holder.pHashtags.setText(addClickablePart_hashtag(hash), TextView.BufferType.SPANNABLE);
                holder.pHashtags.setVisibility(View.VISIBLE);
            } else {
                holder.pHashtags.setText("");
                holder.pHashtags.setVisibility(View.GONE);
            }

            //pFileType اگر کلید 1 داشت نمایش تصویر    - 2-صوت   3-ویدئو    4- - فایل
            if (aItem.getpFileType().length() > 0) {

                // Only the first entries of the file-type and file-name arrays are used. The
                // values are 1 for image, 2 for audio, 3 for video, and 4 or 0 for a generic file.
                int file_type = aItem.getpFileType().getInt(0);

                // The local cache path is Main_Folder/"ValrezoGram Attach"/postID/last URL
                // segment. For example, post 7 with a file URL ending in /f/clip.mp4 maps to
                // "ValrezoGram Attach/7/clip.mp4".
                final String[] urlParts = aItem.getpFileName().getString(0).split("/");
                final String  AddressFile = "ValrezoGram Attach/" + aItem.getpID() + "/" + urlParts[urlParts.length - 1];
                // The full server URL is kept separately because the video branch checks it with
                // globals.file_test_server before streaming.
                final String  AddressServerFile = aItem.getpFileName().getString(0) ;

                // For an image, the cached file is shown if it exists, otherwise it is downloaded
                // into pFileName asynchronously. Only the image view is made visible.
                if (file_type == 1){
                    // رسم تصویر

                    if(globals.file_test_mobile(AddressFile))    {
                        try{
                            holder.pFileName.setImageURI(Uri.fromFile(new File(globals.Main_Folder, AddressFile)));
                        } catch (Exception e) {

                        }
                    }   else    {

                        try{
                            new globals.DownloadImageTask(holder.pFileName)
                                    .execute(aItem.getpFileName().getString(0));
                        } catch (Exception e) {

                        }

                    }
                    holder.pFilm.setVisibility(View.GONE);
                    holder.pSound.setVisibility(View.GONE);

                    holder.pFileName.setVisibility(View.VISIBLE);

                    holder.liFileFile.setVisibility(View.GONE);

                } else if (file_type == 2){
                    // رسم صوت

                    MediaController mediaController = new MediaController(mContext);
                    // Audio plays in a VideoView with a MediaController anchored to it. The source
                    // is the cached file when present and the remote URL otherwise.
                    mediaController.setAnchorView(holder.pSound);

                    if (  globals.file_test_mobile(AddressFile)  )  {

                        try{
                            holder.pSound.setVideoURI(Uri.fromFile(new File(globals.Main_Folder,AddressFile)));
                        } catch (Exception e) {

                        }

                    } else   {
                        try{
                            holder.pSound.setVideoPath(aItem.getpFileName().getString(0));
                        } catch (Exception e) {

                        }

                    }

                    // The controller is attached after the source is set, and stopPlayback follows
                    // it, so the row does not hold a playing source when it is bound.
                    holder.pSound.setMediaController(mediaController);
                    holder.pSound.requestFocus();
                    holder.pSound.stopPlayback();

                    holder.pFileName.setVisibility(View.GONE);
                    holder.pFilm.setVisibility(View.GONE);

                    holder.pSound.setVisibility(View.VISIBLE);

                    holder.liFileFile.setVisibility(View.GONE);

                } else if (file_type == 3){
                    // پخش ویدئو

                    try	{

                        // Video tries the local file first, then streams from the server only if
                        // file_test_server confirms the URL. In any other case a cannot-play toast
                        // is shown, and the outer catch shows the same toast.
                        MediaController mediaController = new MediaController(mContext);
                        mediaController.setAnchorView(holder.pFilm);

                        if (  globals.file_test_mobile(AddressFile)  )  {

                            try{
                                holder.pFilm.setVideoURI(Uri.fromFile(new File(globals.Main_Folder,AddressFile)));
                            } catch (Exception e) {

                            }

                        }   else if (  globals.file_test_server(AddressServerFile)  )    {
                            // ویدئو در سرور هست - مستقیم از سرور پخش می شود.

                            try{
                                holder.pFilm.setVideoPath(aItem.getpFileName().getString(0));
                            } catch (Exception e) {
                                Toast.makeText(mContext, "امکان نمایش فیلم وجود ندارد", Toast.LENGTH_SHORT).show();
                            }

                        }   else   {
                            //ویدئو وجود ندارد
                            Toast.makeText(mContext, "امکان نمایش فیلم وجود ندارد", Toast.LENGTH_SHORT).show();
                        }

                        // The controller, focus and stopPlayback steps run even when no source was
                        // set. The film view becomes visible in that case too.
                        holder.pFilm.setMediaController(mediaController);


                        holder.pFilm.requestFocus();
                        holder.pFilm.stopPlayback();


                        holder.pFileName.setVisibility(View.GONE);
                        holder.pSound.setVisibility(View.GONE);

                        holder.pFilm.setVisibility(View.VISIBLE);

                        holder.liFileFile.setVisibility(View.GONE);

                    }	catch (Exception e) {
                        //ویدئو وجود ندارد
                        Toast.makeText(mContext, "امکان نمایش فیلم وجود ندارد", Toast.LENGTH_SHORT).show();
                    }


                } else if (file_type == 4 || file_type == 0) {
                    //فایل
                    final  String[] fileT =   aItem.getpFileName().getString(0).split("\\.");
                    // Shows the text after the last dot of the file URL as the file label, so
                    // "report.v2.pdf" shows "pdf". A name with no dot shows the whole URL.
                    holder.txtFileFile.setText("" + fileT[fileT.length - 1]);

                    holder.liFileFile.setVisibility(View.VISIBLE);

                    holder.pFileName.setVisibility(View.GONE);
                    holder.pFilm.setVisibility(View.GONE);
                    holder.pSound.setVisibility(View.GONE);

                }   else    {
                    // Any other type value hides every attachment view.
                    holder.liFileFile.setVisibility(View.GONE);
                    holder.pFileName.setVisibility(View.GONE);
                    holder.pFilm.setVisibility(View.GONE);
                    holder.pSound.setVisibility(View.GONE);

                }
            } else  {
                // With no file type, the media views are hidden. The generic file card was already
                // hidden by the reset at the top.
                holder.pFileName.setVisibility(View.GONE);
                holder.pFilm.setVisibility(View.GONE);
                holder.pSound.setVisibility(View.GONE);

            }
        } catch (JSONException ignored) {

        }

        // نمایش فایل فایل
        holder.liFileFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the cached copy of the attachment with ACTION_VIEW. The MIME type comes
                // from the extension and may be null for an unknown one. Any failure, including
                // having no app that can handle it, ends in the long toast.
                try {
                    final  String[] fileT =   aItem.getpFileName().getString(0).split("\\.");
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    final MimeTypeMap mime = MimeTypeMap.getSingleton();
                    final String ext = fileT[fileT.length - 1];
                    final String type = mime.getMimeTypeFromExtension(ext);

                    final String[] urlParts = aItem.getpFileName().getString(0).split("/");
                    final String  AddressFile = "ValrezoGram Attach/" + aItem.getpID() + "/" + urlParts[urlParts.length - 1];
                    final File file = new File(globals.Main_Folder, AddressFile);

                    Uri FileURI;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        FileURI = Uri.fromFile(file);
                    } else {
                        FileURI = Uri.fromFile(file);
                    }
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(FileURI, type);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(mContext, "برنامه ای برای اجرای این فایل در گوشی شما یافت نشد", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Swaps the short text for the full text and hides the button. Nothing in this handler
        // switches back; only the reset at the next bind does.
        holder.btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.pText.setVisibility(View.GONE);
                holder.pTextfull.setVisibility(View.VISIBLE);
                holder.btnContinue.setVisibility(View.GONE);
            }
        });

        // The text color is the dislike state: #bb3b3b means active and #676767 means inactive. A
        // tap toggles it, sends dislike with the new state and adjusts the count shown. Activating
        // dislike also greys an active like and lowers its shown count. For example, with 5 likes
        // (like active) and 2 dislikes, a tap gives 3 dislikes and 4 likes, and only the dislike
        // request is sent.
        holder.btnpDisLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (globals.Connect_Internet) {
                    int dislikeCount = Integer.parseInt(holder.pDislikeCount.getText().toString());
                    int likeCount = Integer.parseInt(holder.pLikeCount.getText().toString());

                    // The comparison is exact, so these literal colors must match the ones set at
                    // the end of onBindViewHolder.
                    if (holder.btnpDisLike.getCurrentTextColor() == Color.parseColor("#bb3b3b")) {
                        dislike(holder.pID, false);
                        holder.btnpDisLike.setTextColor(Color.parseColor("#676767"));
                        dislikeCount -= 1;
                    } else {
                        dislike(holder.pID, true);
                        holder.btnpDisLike.setTextColor(Color.parseColor("#bb3b3b"));
                        dislikeCount += 1;

                        if (holder.btnpLike.getCurrentTextColor() == Color.parseColor("#bb3b3b")) {
                            holder.btnpLike.setTextColor(Color.parseColor("#676767"));
                            likeCount -= 1;
                        }
                    }
                    holder.pDislikeCount.setText(String.valueOf(dislikeCount));
                    holder.pLikeCount.setText(String.valueOf(likeCount));
                }   else    {
                    Toast.makeText(mContext, "فقط در حالت آنلاین فعال است", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Mirror of the dislike handler. It toggles the like color and count, sends like with the
        // new state, and greys an active dislike while lowering its shown count.
        holder.btnpLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (globals.Connect_Internet) {
                    int likeCount = Integer.parseInt(holder.pLikeCount.getText().toString());
                    int dislikeCount = Integer.parseInt(holder.pDislikeCount.getText().toString());

                    if (holder.btnpLike.getCurrentTextColor() == Color.parseColor("#bb3b3b")) {
                        like(holder.pID, false);
                        holder.btnpLike.setTextColor(Color.parseColor("#676767"));
                        likeCount -= 1;
                    } else {
                        like(holder.pID, true);
                        holder.btnpLike.setTextColor(Color.parseColor("#bb3b3b"));
                        likeCount += 1;

                        if (holder.btnpDisLike.getCurrentTextColor() == Color.parseColor("#bb3b3b")) {
                            holder.btnpDisLike.setTextColor(Color.parseColor("#676767"));
                            dislikeCount -= 1;
                        }
                    }
                    holder.pDislikeCount.setText(String.valueOf(dislikeCount));
                    holder.pLikeCount.setText(String.valueOf(likeCount));

                }   else    {
                    Toast.makeText(mContext, "فقط در حالت آنلاین فعال است", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Builds an ACTION_SEND intent. When setting setti02 is "true" and the post has a file
        // type, the cached attachment is sent as EXTRA_STREAM with a MIME type chosen by file
        // type. Otherwise the share is plain text. A text body is added in both cases.
        holder.btnpShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);

                if (globals.setti02.toLowerCase().equals("true") && (aItem.getpFileType().length() > 0)) {

                    try {
                        int fType = aItem.getpFileType().getInt(0);
                        final String[] urlParts = aItem.getpFileName().getString(0).split("/");
                        final String AddressFile = "ValrezoGram Attach/" + aItem.getpID() + "/" + urlParts[urlParts.length - 1];
                        // Below API 21 the older clear-when-task-reset flag is used, and from API
                        // 21 FLAG_ACTIVITY_NEW_DOCUMENT is used instead.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        } else {
                            share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        }
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        if (fType == 1) {
                            // تصویر
                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(globals.Main_Folder, AddressFile)));
                            share.setType("image/*");
                        } else if (fType == 2) {
                            // صوت
                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(globals.Main_Folder, AddressFile)));
                            share.setType("audio/*");
                        } else if (fType == 3) {
                            // ویدئو
                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(globals.Main_Folder, AddressFile)));
                            share.setType("video/*");
                        } else if (fType == 4) {
                            // فایل
                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(globals.Main_Folder, AddressFile)));
                            share.setType("*/*");
                        } else {
                            // در صورت خطا باز هم فایل در نظر گرفته می شود
                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(globals.Main_Folder, AddressFile)));
                            share.setType("*/*");
                        }

                    } catch (Exception e) {
                        // Shows the exception message. The chooser still opens afterward with
                        // whatever type and extras were set before the failure.
                        Toast.makeText(mContext, "adapter\n " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }   else    {
                    share.setType("text/plain");
                }

                // Joins the enabled parts in a fixed order: title (setti03), text (setti01), post
                // link built from getpURLAddress (setti04), site line (setti05). A blank line goes
                // before every part except the first. For example, with only title and link
                // enabled, the result is the title, a blank line, then the link. Each setting is
                // compared to "true" without regard to case.
                String shareMessage = "";

                if (globals.setti03.toLowerCase().equals("true")) {
                    shareMessage = aItem.getpTitle();
                    share.putExtra(Intent.EXTRA_TITLE, aItem.getpTitle());
                }
                if (globals.setti01.toLowerCase().equals("true")) {
                    if (shareMessage.equals("")) shareMessage = shareMessage + aItem.getpText();
                    else shareMessage = shareMessage + "\n\n" + aItem.getpText();
                }
                if (globals.setti04.toLowerCase().equals("true")) {
                    if (shareMessage.equals("")) shareMessage = shareMessage + "www.app-site.example/p/" + aItem.getpURLAddress();
                    else shareMessage = shareMessage + "\n\nwww.app-site.example/p/" + aItem.getpURLAddress();
                }
                if (globals.setti05.toLowerCase().equals("true")) {
                    if (shareMessage.equals("")) shareMessage = shareMessage + " سایت نمونه www.app-site.example";
                    else shareMessage = shareMessage + "\n\n سایت نمونه www.app-site.example";
                }
                share.putExtra(Intent.EXTRA_TEXT, shareMessage);

                mContext.startActivity(Intent.createChooser(share, "برای ارسال یکی را انتخاب کنید"));
            }
        });

        // Opens a focusable report popup that is the screen width minus 100 pixels wide and 600
        // pixels tall, centred on the clicked view. It is only available while online.
        holder.btnpReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (globals.Connect_Internet) {
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View popupView = inflater.inflate(R.layout.popupmenu_report, null);

                    final EditText txt_ = popupView.findViewById(R.id.cat4);

                    final CheckBox cat_chech1 = popupView.findViewById(R.id.cat_chech1);
                    final CheckBox cat_chech2 = popupView.findViewById(R.id.cat_chech2);
                    final CheckBox cat_chech3 = popupView.findViewById(R.id.cat_chech3);

                    // Uses the system display metrics, so the width is the full device screen
                    // width in pixels.
                    int width = Resources.getSystem().getDisplayMetrics().widthPixels;
                    int height = 600;
                    boolean focusable = true;
                    popupWindow = new PopupWindow(popupView, width, height, focusable);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        popupWindow.setElevation(20);
                    }
                    popupWindow.setWidth(width - 100);
                    popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

                    Button btn_sendreport = popupView.findViewById(R.id.btnSendreport);
                    btn_sendreport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The report text uses <br> separators: a header with the post ID, one
                            // fixed line for each checked box, then the free text, which is always
                            // appended even when empty.
                            String rep_txt = "ارسال گزارش<br>پست شماره: " + holder.pID;

                            if (cat_chech1.isChecked())
                                rep_txt = rep_txt + "<br>غلط املایی و تایپی... مطلب نیاز به ویراست دارد.";
                            if (cat_chech2.isChecked()) rep_txt = rep_txt + "<br>مطلب نیاز به سند دارد";
                            if (cat_chech3.isChecked())
                                rep_txt = rep_txt + "<br>مطلب از ارزش کافی برخوردار نیست!";

                            rep_txt = rep_txt + "<br>" + txt_.getText().toString();

                            sendDialogues(mContext, rep_txt);

                        }
                    });

                    // Closes the most recent report popup held in the field.
                    Button btn_back0 = popupView.findViewById(R.id.btnback0);
                    btn_back0.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            popupWindow.dismiss();

                        }
                    });
                }   else    {
                    Toast.makeText(mContext, "فقط در حالت آنلاین فعال است", Toast.LENGTH_SHORT).show();
                }

            }
        });

        holder.btnpComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (globals.Connect_Internet) {
                    // The selected post ID reaches comment_list through the static
                    // globals.Post_selectedID, so the field must be set before the activity
                    // starts.
                    globals.Post_selectedID = holder.pID;

                    mcon.startActivity( new Intent(mContext, comment_list.class));

                }   else    {
                    Toast.makeText(mContext, "فقط در حالت آنلاین فعال است", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The button colors are set from the item's flags at every bind. These exact colors are
        // the state that the like, dislike and bookmark handlers read back when clicked.
        if (aItem.getpMyComment())  holder.btnpComment.setTextColor(Color.parseColor("#3097e6"));
        else holder.btnpComment.setTextColor(Color.parseColor("#676767"));
        if (aItem.getpMyDislike()) holder.btnpDisLike.setTextColor(Color.parseColor("#bb3b3b"));
        else holder.btnpDisLike.setTextColor(Color.parseColor("#676767"));
        if (aItem.getpMyLike()) holder.btnpLike.setTextColor(Color.parseColor("#bb3b3b"));
        else holder.btnpLike.setTextColor(Color.parseColor("#676767"));
        if (aItem.getpMySave()) holder.btnpBookmark.setTextColor(Color.parseColor("#3097e6"));
        else holder.btnpBookmark.setTextColor(Color.parseColor("#676767"));

        // Grey #676767 means the post is not bookmarked. In that case the handler fetches the
        // user's folders and shows the folder popup. Any other color deletes the bookmark on the
        // server, and on success removes it locally and turns the button grey. The popup listeners
        // below are wired in both cases, but the popup is shown only in the first.
        holder.btnpBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (globals.Connect_Internet) {
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View popupView = inflater.inflate(R.layout.popup_bookmark, null);

                    final RelativeLayout L1 = popupView.findViewById(R.id.L1);
                    final Button btnBack = popupView.findViewById(R.id.btn_back);
                    final Button button = popupView.findViewById(R.id.btnSave);
                    final Button button1 = popupView.findViewById(R.id.btnback0);
                    final Button btnAdd = popupView.findViewById(R.id.btnAdd);
                    final View viw1 = popupView.findViewById(R.id.view_1);
                    final LinearLayout Li1 = popupView.findViewById(R.id.Li1);

                    final RelativeLayout L2 = popupView.findViewById(R.id.L2);
                    final Button btnBack2 = popupView.findViewById(R.id.btn_back2);
                    final Button btnSave2 = popupView.findViewById(R.id.btnSave2);
                    final View viw2 = popupView.findViewById(R.id.view_2);
                    final LinearLayout Li2 = popupView.findViewById(R.id.Li2);

                    final EditText editText2 = popupView.findViewById(R.id.editText2);

                    final ListView Listfolder = popupView.findViewById(R.id.Listfolder);

                    if (holder.btnpBookmark.getCurrentTextColor() == Color.parseColor("#676767")) {

                        // خواندن لیست فولدرهاي ذخيره سازي وب سرويس
                        String url = "https://api.app-site.example/API_2/BookmarkFolderList?Token=YOUR_API_TOKEN&UserID=" + globals.ActUser_ID;

                        // The folder list is expected as a JSON array of objects with Name and ID.
                        // Both parallel lists are refilled, and a fresh ArrayAdapter over
                        // folderNames is set on the list.
                        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {

                                try {
                                    folderNames.clear();
                                    folderIDs.clear();

                                    for (int i = 0; i < response.length(); i++) {

                                        JSONObject jsonObject = response.getJSONObject(i);

                                        folderNames.add(jsonObject.getString("Name"));
                                        folderIDs.add(jsonObject.getString("ID"));

                                    }

                                    ArrayAdapter<String> mAdapter2 = new ArrayAdapter<>(mContext, R.layout.simple_radio_list, folderNames);
                                    Listfolder.setAdapter(mAdapter2);

                                } catch (Exception e) {
                                    Toast.makeText(mContext, "e " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(mContext, "error " + error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                        // The request is asynchronous. The popup below is shown at once, and the
                        // list fills in when the response arrives.
                        requestQueue.add(jsonArrayRequest);

                        // The bookmark popup is the screen width minus 100 pixels wide and 500
                        // pixels tall.
                        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
                        int height = 500;
                        boolean focusable = true;
                        popupWindow1 = new PopupWindow(popupView, width, height, focusable);
                        popupWindow1.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            popupWindow1.setElevation(20);
                        }
                        popupWindow1.setWidth(width - 100);
                        popupWindow1.showAtLocation(v, Gravity.CENTER, 0, 0);

                    } else {

                        // اگر قبلا ذخیره شده بود، آن را حذف کن
                        String url = "https://api.app-site.example/API_2/Bookmark?Token=YOUR_API_TOKEN&UserID=" + globals.ActUser_ID + "&PostID=" + holder.pID + "&BookmarksID=0&type=false";

                        // Removal sends BookmarksID=0 with type=false. The server signals failure
                        // by returning the literal word null in Result, in which case its Message
                        // is shown.
                        JsonArrayRequest jsObjRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {

                            @Override
                            public void onResponse(JSONArray response) {

                                try {
                                    JSONObject jsonObject = response.getJSONObject(0);
                                    if (jsonObject.getString("Result").trim().equals("null")) {
                                        Toast.makeText(mContext, "امکان حذف از علاقمندی ها وجود ندارد", Toast.LENGTH_SHORT).show();
                                        Toast.makeText(mContext, "" + jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                    } else {

                                        // bookmarkPost with false deletes this post's rows from
                                        // every local folder owned by the current user.
                                        holder.btnpBookmark.setTextColor(Color.parseColor("#676767"));

                                        bookmarkPost(holder.pID, "", false);

                                        Toast.makeText(mContext, "از علاقمندی ها حذف شد", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(mContext, "e_2 " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(mContext, "e_2۲ " + error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });

                        requestQueue.add(jsObjRequest);

                    }

                    // A tap saves the post into the folder at the tapped position. Both branches
                    // end with the folder's own ID from folderIDs: an ID of "0" leaves bookID null
                    // and is then reset to "0".
                    Listfolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            Log.d("ft-post_adapter", "کلیک روی نام فولدر مورد نظر برای ذخیره پست");

                            String bookID = null;
                            if (!folderIDs.get(position).equals("0")) {
                                bookID = folderIDs.get(position);
                            }
                            if (bookID == null) bookID = "0";

                            Log.d("ft-post_adapter", "bookID= " + bookID);

                            String url = "https://api.app-site.example/API_2/Bookmark?Token=YOUR_API_TOKEN&UserID=" + globals.ActUser_ID + "&PostID=" + holder.pID + "&BookmarksID=" + bookID + "&type=true";
                            Log.d("ft-post_adapter", "-url= کلیک روی نام فولدر مورد نظر برای ذخیره پست " + url);

                            // Captured for the local insert, which runs only after the server
                            // confirms the save.
                            final String bookmarksID = folderIDs.get(position);

                            JsonArrayRequest jsObjRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {

                                @Override
                                public void onResponse(JSONArray response) {

                                    try {
                                        JSONObject jsonObject = response.getJSONObject(0);
                                        if (jsonObject.getString("Result").trim().equals("null")) {
                                            Toast.makeText(mContext, "امکان ذخیره در علاقمندی ها وجود ندارد", Toast.LENGTH_SHORT).show();
                                            Toast.makeText(mContext, "" + jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                        } else {

                                            // On success, the local row is written, the button
                                            // turns blue and the popup closes, so the next click
                                            // takes the removal path.
                                            bookmarkPost(holder.pID, bookmarksID, true);

                                            holder.btnpBookmark.setTextColor(Color.parseColor("#3097e6"));
                                            popupWindow1.dismiss();

                                            Toast.makeText(mContext, "در علاقمندی ها ذخیره شد", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        Toast.makeText(mContext, "e_ " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(mContext, "error_ " + error.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                            requestQueue.add(jsObjRequest);
                        }
                    });

                    btnBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popupWindow1.dismiss();
                        }
                    });

                    // Switches the popup from the folder list panel (L1, Li1, view_1) to the
                    // new-folder panel (L2, Li2, view_2). btnBack2 switches it back.
                    btnAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            L1.setVisibility(View.GONE);
                            L2.setVisibility(View.VISIBLE);
                            Li1.setVisibility(View.GONE);
                            Li2.setVisibility(View.VISIBLE);
                            viw1.setVisibility(View.GONE);
                            viw2.setVisibility(View.VISIBLE);
                        }
                    });

                    btnBack2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            L2.setVisibility(View.GONE);
                            L1.setVisibility(View.VISIBLE);
                            Li2.setVisibility(View.GONE);
                            Li1.setVisibility(View.VISIBLE);
                            viw2.setVisibility(View.GONE);
                            viw1.setVisibility(View.VISIBLE);
                        }
                    });

                    btnSave2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Log.d("ft-post_adapter", "btnSave2");

                            // A name is required after trimming. It is passed through Uri.encode
                            // before being placed in the query string.
                            bookmarkName = editText2.getText().toString().trim();

                            if (bookmarkName.isEmpty()) {
                                Toast.makeText(mContext, "نام فولدر نمیتواند خالی باشد", Toast.LENGTH_SHORT).show();
                            } else {
                                String url_create = "https://api.app-site.example/API_2/BookmarkFolder_add?Token=YOUR_API_TOKEN&UserID=" + globals.ActUser_ID + "&Text=" + Uri.encode(bookmarkName);
                                Log.d("ft-post_adapter", "btnSave2-url= " + url_create);

                                JsonArrayRequest jsObjRequest = new JsonArrayRequest(url_create, new Response.Listener<JSONArray>() {

                                    @Override
                                    public void onResponse(JSONArray response) {
                                        try {
                                            JSONObject jsonObject = response.getJSONObject(0);
                                            if (jsonObject.getString("Result").trim().equals("null")) {
                                                Toast.makeText(mContext, "" + jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                            } else {
                                                // Result holds the new folder ID as text, for
                                                // example "15" gives 15. Text that is not a number,
                                                // or a failure inside folder, lands in the catch
                                                // below and shows the not-created toast.
                                                int folderID = Integer.parseInt(jsonObject.getString("Result"));
                                                folder(bookmarkName, folderID, true);

                                                // خواندن لیست فولدرهاي ذخيره سازي وب سرويس
                                                String url = "https://api.app-site.example/API_2/BookmarkFolderList?Token=YOUR_API_TOKEN&UserID=" + globals.ActUser_ID;

                                                // After a folder is created, the list is fetched
                                                // again so the new folder appears, and the popup
                                                // returns to the list panel once the adapter is
                                                // replaced.
                                                JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                                                    @Override
                                                    public void onResponse(JSONArray response) {

                                                        try {
                                                            folderNames.clear();
                                                            folderIDs.clear();

                                                            for (int i = 0; i < response.length(); i++) {

                                                                JSONObject jsonObject = response.getJSONObject(i);

                                                                folderNames.add(jsonObject.getString("Name"));
                                                                folderIDs.add(jsonObject.getString("ID"));

                                                            }

                                                            ArrayAdapter<String> mAdapter2 = new ArrayAdapter<>(mContext, R.layout.simple_radio_list, folderNames);
                                                            Listfolder.setAdapter(mAdapter2);

                                                            L2.setVisibility(View.GONE);
                                                            L1.setVisibility(View.VISIBLE);
                                                            Li2.setVisibility(View.GONE);
                                                            Li1.setVisibility(View.VISIBLE);
                                                            viw2.setVisibility(View.GONE);
                                                            viw1.setVisibility(View.VISIBLE);

                                                        } catch (Exception e) {
                                                            Toast.makeText(mContext, "e " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                                        }

                                                    }
                                                }, new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        Toast.makeText(mContext, "error " + error.getMessage(), Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                                requestQueue.add(jsonArrayRequest);
                                            }
                                        } catch (Exception e) {
                                            Toast.makeText(mContext, "بوکمارک ساخته نشد. دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Toast.makeText(mContext, "بوکمارک ساخته نشد. دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
                                    }
                                });

                                requestQueue.add(jsObjRequest);

                            }
                        }

                    });
                }   else    {
                    Toast.makeText(mContext, "فقط در حالت آنلاین فعال است", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null element produces the loading layout, and any non-null element produces the post
        // layout.
        return itemList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    private void showLoadingView(LoadingViewHolder viewHolder, int position) {

    }

    private void populateItemRows(MyViewHolder viewHolder, int position) {

    }

    /**
     * Holds the views of one inflated row, looked up once in the constructor. pID is overwritten
     * at each bind with the ID of the post the row is currently showing.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public  int pID;

        public ImageView pAvatar;
        public ImageView pFileName;

        public TextView pCategories;
        public TextView pCommentCount;
        public TextView pDate_Create;
        public TextView pDislikeCount;
        public TextView pHashtags;
        public TextView pLikeCount;
        public TextView pText, pTextfull;
        public TextView pTitle;
        public TextView pURL;
        public TextView pUserName;
        public TextView pViewCount;
        public TextView txtFileFile;


        public Button btnpLike;
        public Button btnpDisLike;
        public Button btnpShare;
        public Button btnpComment;
        public Button btnpReport;
        public Button btnpBookmark;
        public Button btnContinue;

        public VideoView pFilm;
        public VideoView pSound;

        public LinearLayout source;
        public LinearLayout aItem;
        public LinearLayout lin9;
        public LinearLayout liFileFile;

        public RelativeLayout lin0;

        public ListView LV_Categories;

        public GridView GV_Categories;

        public ProgressBar pbLoad;

        public MyViewHolder(final View itemView) {
            super(itemView);

            // LinkMovementMethod is set once per holder so the ClickableSpans added to the
            // category and hashtag text receive taps.
            pCategories = itemView.findViewById(R.id.p_Categories);
            pCategories.setMovementMethod(LinkMovementMethod.getInstance());

            pCommentCount = itemView.findViewById(R.id.p_CommentCount);
            pDate_Create = itemView.findViewById(R.id.p_Date_Create);
            pDislikeCount = itemView.findViewById(R.id.p_DislikeCount);
            pFileName = itemView.findViewById(R.id.p_FileName);
            pHashtags = itemView.findViewById(R.id.p_Hashtags);
            pHashtags.setMovementMethod(LinkMovementMethod.getInstance());

            pLikeCount = itemView.findViewById(R.id.p_LikeCount);
            pText = itemView.findViewById(R.id.p_Text);
            pTitle = itemView.findViewById(R.id.p_Title);
            pURL = itemView.findViewById(R.id.p_URL);
            pUserName = itemView.findViewById(R.id.p_UserName);
            pViewCount = itemView.findViewById(R.id.p_ViewCount);
            btnContinue = itemView.findViewById(R.id.btn_continue);
            pTextfull = itemView.findViewById(R.id.p_Textfull);

            btnpLike = itemView.findViewById(R.id.btn_p_Like);
            btnpDisLike = itemView.findViewById(R.id.btn_p_Dislike);
            btnpShare = itemView.findViewById(R.id.btn_p_Share);
            btnpBookmark = itemView.findViewById(R.id.btn_p_Bookmark);
            btnpComment = itemView.findViewById(R.id.btn_p_Comment);

            pbLoad = itemView.findViewById(R.id.pb_load);

            lin9 = itemView.findViewById(R.id.lin_9);

            pAvatar = itemView.findViewById(R.id.p_Avatar);

            pFilm = itemView.findViewById(R.id.p_Film);
            pSound = itemView.findViewById(R.id.p_Sound);

            liFileFile = itemView.findViewById(R.id.liFileFile);
            txtFileFile = itemView.findViewById(R.id.txtFileFile);

            lin0 = itemView.findViewById(R.id.lin_0);
            // The report button is the view with the postmenu ID.
            btnpReport = itemView.findViewById(R.id.postmenu);

            source = itemView.findViewById(R.id.source);

        }
    }

    // متد مربوط به فرستادن لایک به سرور
    private void like(final int ID, boolean Type) {

        // Sends a GET with the user, post and new state (type true to add, false to remove). Both
        // the response and any error are ignored, so the count already changed on screen stays as
        // it is. requestQueue must have been created by an online bind.
        Log.d("ft-post_adapter", "like");

        String url = "https://api.app-site.example/API_2/Like?userid=" + globals.ActUser_ID + "&postid=" + ID + "&type=" + String.valueOf(Type) + "&token=YOUR_API_TOKEN&ip=&browser=";
        Log.d("ft-post_adapter", "like-url= " + url);

        JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        requestQueue.add(req);
    }

    // متد مربوط به فرستادن دیسلایک به سرور
    private void dislike(final int ID, boolean Type) {

        // Same request shape as like, sent to the dislike endpoint. The response and errors are
        // ignored in the same way.
        Log.d("ft-post_adapter", "dislike");

        String url = "https://api.app-site.example/API_2/disLike?userid=" + globals.ActUser_ID + "&postid=" + ID + "&type=" + String.valueOf(Type) + "&token=YOUR_API_TOKEN&ip=&browser=";
        Log.d("ft-post_adapter", "dislike-url= "+url);

        JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(req);

    }

    /**
     * With Type true, inserts a row linking the post to the given folder, with Types 1 and Sync 0,
     * and binds the folder ID as a parameter. With Type false, deletes every row for this post in
     * any folder whose owner is the current user, found by joining to ftmGRAM_Bookmarks. SQL
     * errors are swallowed.
     */
    private void bookmarkPost(int PostID, String BookmarksID, boolean Type) {
        // ذخیره یا حذف پست در علاقمندی های لوکال

        SQLiteDatabase mydb = mContext.openOrCreateDatabase(DB_NAMEsv, Context.MODE_PRIVATE, null);

        try {
            if(Type)    {
                mydb.execSQL("INSERT INTO ftmGRAM_ContentsBookmarks (ftmGRAM_ContentsID, ftmGRAM_BookmarksID,  Types, Sync) VALUES (" + PostID + ", ?,  1 , 0)", new Object[]{BookmarksID});
            }   else    {
                final String sql = "DELETE FROM ftmGRAM_ContentsBookmarks WHERE ROWID IN (SELECT q.ROWID FROM ftmGRAM_ContentsBookmarks q INNER JOIN ftmGRAM_Bookmarks u ON (q.ftmGRAM_BookmarksID = u.ID) WHERE u.ftmGRAM_UsersID = " + globals.ActUser_ID + " AND q.ftmGRAM_ContentsID = " + PostID + ")" ;
                mydb.execSQL(sql);
            }

        }catch (Exception ignored){


        }

    }


    /**
     * With Type true, inserts a folder row under the server-issued ID for the current user, with
     * Sync 0, binding the name as a parameter. With Type false, deletes the row with that ID.
     * There is no try here, so SQL errors reach the caller.
     */
    private void folder(String foldername, int ID, boolean Type) {
        // ذخیره نام فولدر در لوکال

        SQLiteDatabase mydb = mContext.openOrCreateDatabase(DB_NAMEsv, Context.MODE_PRIVATE, null);

        if(Type)    {
            mydb.execSQL("INSERT INTO ftmGRAM_Bookmarks (ID, ftmGRAM_UsersID, Name, Sync) VALUES ("+ ID + ", "+ globals.ActUser_ID +", ? , 0)", new Object[]{foldername});
        }   else    {
            mydb.execSQL("DELETE FROM ftmGRAM_Bookmarks WHERE ID = "+  ID);
        }

    }

    /**
     * Turns the "-name  " string built in onBindViewHolder into chips. Each span starts at a dash
     * and ends one character past the start of the following double space, so it covers the dash,
     * the name and one space. For example, "-News  -Art  " gives spans [0,6) and [7,12). The
     * search starts again at the span's end.
     */
    private SpannableStringBuilder addClickablePart_categories(final String str) {
        final SpannableStringBuilder ssb = new SpannableStringBuilder(str);

        int idx1 = str.indexOf("-");
        while (idx1 != -1) {
            // Every entry must end with two spaces. Otherwise indexOf returns -1, idx2 becomes 0
            // and substring throws.
            final int idx2 = str.indexOf("  ", idx1) + 1;
            final String clickString = str.substring(idx1, idx2);


            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    // Drops the leading dash and the trailing space, so "-News " searches for
                    // "News" as a subject. It then opens the search screen through the static
                    // globals fields.
                    globals.Search_Word = (clickString.substring(1, clickString.length()-1));
                    globals.Search_Type = "subject";
                    Intent i = new Intent(mcon, search.class);
                    mcon.startActivity(i);

                }

            };

            ssb.setSpan(clickableSpan, idx1, idx2, 0);
            // The rounded chip span covers the same range as the click span.
            ssb.setSpan(new RoundedBackgroundSpan(mContext), idx1, idx2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            idx1 = str.indexOf("-", idx2);
        }

        // After the spans are placed, every dash in the builder is replaced by a space one
        // character at a time. The length stays the same, so the spans keep their ranges. Dashes
        // inside category names are replaced as well, but clickString was captured first.
        idx1 = ssb.toString().indexOf("-");
        while (idx1 != -1) {
            ssb.replace(idx1, idx1+1, " ");
            idx1 = ssb.toString().indexOf("-");
        }
        return ssb;
    }

    /**
     * Draws each chip itself: an outer rounded rectangle in the border color, an inner one inset
     * by 2 pixels in the Back_Even color, leaving a 2-pixel outline, and then the text in the
     * border color.
     */
    public class RoundedBackgroundSpan extends ReplacementSpan {
        private int CORNER_RADIUS = 8;
        private int backgroundColor = 0;
        private int textColor = 0;

        public RoundedBackgroundSpan(Context context) {
            super();
            backgroundColor = context.getResources().getColor(R.color.border);
            textColor = context.getResources().getColor(R.color.Back_Even);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            // The width comes from measuring the same character range. For example, x = 10 with a
            // width of 40 gives an outer box from 10 to 50 and an inner box from 12 to 48, with
            // corner radii 8 and 7.
            RectF rect = new RectF(x, top, x + measureText(paint, text, start, end), bottom);
            RectF rectb = new RectF(x + 2, top + 2, x + measureText(paint, text, start, end) - 2, bottom - 2);
            paint.setColor(backgroundColor);
            canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, paint);
            paint.setColor(textColor);
            canvas.drawRoundRect(rectb, CORNER_RADIUS-1, CORNER_RADIUS-1, paint);
            paint.setColor(backgroundColor);
            canvas.drawText(text, start, end, x , y, paint);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Reports the rounded text width as the span's width and leaves the font metrics
            // unchanged, so the chip takes only the text's own width on the line.
            return Math.round(paint.measureText(text, start, end));
        }

        private float measureText(Paint paint, CharSequence text, int start, int end) {
            return paint.measureText(text, start, end);
        }
    }

    /**
     * Makes each "#tag " clickable in the same way as the category chips, but leaves the #
     * characters in place. For example, "#a  #bc  " gives spans [0,3) and [4,8), which search for
     * "a" and "bc" with type "tag".
     */
    private SpannableStringBuilder addClickablePart_hashtag(final String str) {
        final SpannableStringBuilder ssb = new SpannableStringBuilder(str);

        int idx1 = str.indexOf("#");

        while (idx1 != -1) {
            final int idx2 = str.indexOf("  ", idx1) + 1;
            final String clickString = str.substring(idx1, idx2);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    globals.Search_Word = (clickString.substring(1, clickString.length()-1));
                    globals.Search_Type = "tag";
                    Intent i = new Intent(mcon, search.class);
                    mcon.startActivity(i);

                }

                // Overriding without calling super skips ClickableSpan's default link color and
                // underline. The blue ForegroundColorSpan added below supplies the color instead.
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }

            };

            ssb.setSpan(clickableSpan, idx1, idx2, 0);

            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.postView_btn_blue)), idx1, idx2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            idx1 = str.indexOf("#", idx2);
        }

        return ssb;
    }

    /**
     * Sends the report as dialogue Type 1 with the text URL-encoded and empty file fields. A
     * non-empty Result shows a sent toast and dismisses the report popup. Errors and parse
     * failures leave the popup open without a message.
     */
    private void sendDialogues(final Context mContext, String txt){
        String url_create = "https://api.app-site.example/API_2/CreateDialogues?Token=YOUR_API_TOKEN&Dialog=" + Uri.encode(txt) + "&File_Data=&File_Sound=&Type=1&userid=" + globals.ActUser_ID;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url_create, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    JSONObject jsonObject = response.getJSONObject(0);

                    if (!TextUtils.isEmpty(jsonObject.getString("Result"))) {
                        Toast.makeText(mContext, "پیام شما ارسال شد.", Toast.LENGTH_SHORT).show();

                        popupWindow.dismiss();
                    }
                } catch (JSONException ignored) {

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Must run after the HTML has been set, because it reads the TextView's current text. Each
     * URLSpan is replaced over the same range by a non-underlined copy, the Link color is added,
     * and the text is set back on the view.
     */
    private void stripUnderlines(TextView textView) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span: spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
            s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.Link)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(s);
    }

    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        /**
         * super applies the standard link styling first, and only the underline is then turned
         * off. The URL and click behaviour stay those of URLSpan.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }


}
