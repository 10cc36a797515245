/*
 * Shows a list of ActiveList_Model items as rows of R.layout.activity_list, each with a title and
 * an icon-font glyph chosen by the item's file type. A tap branches on the item's type. Type 1
 * opens a centered popup with the Shamsi-converted creation date and the title. If the item is not
 * active, it also sends a GET to the MessageView endpoint with the current user id and the item's
 * post id. Any other type stores the post id in globals.ShowPost_ID and starts the post activity.
 * State shared with other screens goes through static globals fields, and the popup is held in the
 * adapter's popupWindow field.
 */
package com.valrezo.fetratgram.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.valrezo.fetratgram.R;
import com.valrezo.fetratgram.activity;
import com.valrezo.fetratgram.globals;
import com.valrezo.fetratgram.model.ActiveList_Model;
import com.valrezo.fetratgram.post;

import java.util.List;

import org.json.JSONObject;

public class ActiveList_Adapter extends RecyclerView.Adapter<ActiveList_Adapter.MyViewHolder> {
    private Context mContext;
    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read it directly on every
     * call.
     */
    private List<ActiveList_Model> activeModels;
    Context mcon;
    globals global;

    public ActiveList_Adapter(Context mContext, List<ActiveList_Model> activeModels) {
        this.mContext = mContext;
        this.activeModels = activeModels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final ActiveList_Model aItem = activeModels.get(position);

        // A Java null and the four-letter text "null" both count as no title. The else branch
        // clears the view so a recycled holder never keeps an earlier row's title.
        if (aItem.getpTitle() != null && !aItem.getpTitle().equals("null")) {
            holder.pTitle.setText(aItem.getpTitle());
        } else {
            holder.pTitle.setText("");
        }

        // Icon-font glyph per file type
        switch (aItem.getpFileType()) {
            // Types -2 through 4 each pick one glyph, and only -2 also sets a text color (red).
            case -2:
                holder.pIcon.setText(Html.fromHtml("&#xf0e0;"));
                holder.pIcon.setTextColor(Color.RED);
                break;
            case -1:
                holder.pIcon.setText(Html.fromHtml("&#xf658;"));
                break;
            case 0:
                holder.pIcon.setText(Html.fromHtml("&#xf0c6;"));
                break;
            case 1:
                holder.pIcon.setText(Html.fromHtml("&#xf03e;"));
                break;
            case 2:
                holder.pIcon.setText(Html.fromHtml("&#xf130;"));
                break;
            case 3:
                holder.pIcon.setText(Html.fromHtml("&#xf008;"));
                break;
            case 4:
                holder.pIcon.setText(Html.fromHtml("&#xf127;"));
                break;
        }


        // The listener captures this row's aItem, and each rebind installs a new listener, so a
        // click always acts on the item currently bound to the holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 items are read in place in a popup; every other type opens the full post
                // screen.
                if (aItem.getpType() == 1) {
                    RequestQueue requestQueue;
                    //instantiate the cache
                    //set up the network to user HttpURLConnection as the http client
                    requestQueue = Volley.newRequestQueue(mContext);

                    // Inflated with a null root because the popup window, not a view group,
                    // becomes its parent.
                    LayoutInflater mlayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    //inflate the popup window
                    final View popupLayout = mlayoutInflater.inflate(R.layout.popup_message, null);
                    TextView txt_ = popupLayout.findViewById(R.id.txtMessagePopup);

                    Button btn_backpopupmessage = (Button) popupLayout.findViewById(R.id.btnback_popupmessage);

                    // The width starts as the full physical screen width in pixels and the height
                    // is fixed at 600 px. setWidth below trims 100 px before the window is shown,
                    // e.g. 1080 becomes 980.
                    int mDisplayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                    int mpopupHeight = 600;
                    boolean mfocusable = false;
                    //Create popupWindow
                    popupWindow = new PopupWindow(popupLayout, mDisplayWidth, mpopupHeight, mfocusable);

                    // Elevation exists only from API 21 (Lollipop), so it is set behind the
                    // version check.
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        popupWindow.setElevation(20);
                    }

                    popupWindow.setWidth(mDisplayWidth - 100);
                    popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

                    // Date and title are separated by a blank line.
                    txt_.setText((globals.dateToShamsi(aItem.getpDateCreate())) + "\n\n" + aItem.getpTitle());

                    // Only an item that is not active reports the view to the server. Both
                    // listeners are empty, so success and failure look the same in the UI.
                    if (!aItem.getpActive()) {
                        String messageViewUrl = "https://api.app-backend.example/API_2/MessageView?Token=YOUR_API_TOKEN&userid=" + globals.ActUser_ID + "&MessageID=" + aItem.getpPostID();
                        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, messageViewUrl, new JSONObject(), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        });
                        requestQueue.add(objectRequest);
                    }
                    // Dismissal goes through the popupWindow field, which holds the popup from the
                    // most recent type-1 click.
                    btn_backpopupmessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            // For an item that is not active, the current screen is finished and
                            // the activity class is started with FLAG_ACTIVITY_CLEAR_TOP. The
                            // casts require mContext to be an Activity.
                            if (!aItem.getpActive()) {
                                ((Activity) mContext).finish();
                                Intent intent = new Intent(((Activity) mContext).getApplicationContext(), activity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ((Activity) mContext).startActivity(intent);
                            }
                        }
                    });
                } else {
                    // The post id is handed over through a static field instead of an Intent
                    // extra, so it must be set before startActivity.
                    globals.ShowPost_ID = aItem.getpPostID();

                    Intent i = new Intent(mContext, post.class);
                    mContext.startActivity(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return activeModels.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView pTitle, pIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            pTitle = itemView.findViewById(R.id.p_Title);
            pIcon = itemView.findViewById(R.id.p_Icon);
        }

    }

    /**
     * Reassigned on every type-1 click.
     */
    PopupWindow popupWindow;
}
