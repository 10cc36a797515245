/*
 * Shows the bookmark folder list, one row per bookmarkfolderlist_model, in a RecyclerView. Each
 * bind reuses bookmarkfolder_adapter on the same row view by wrapping the folder in a one-item
 * list, so that adapter's delete button works here. The shared Volley queue is created on the
 * first bind and handed to each of those one-row adapters. Tapping a folder's name or icon stores
 * its ID in globals.BookmarksFolder_ID and then opens the bookmarks activity, which can read it
 * from there.
 */
package com.valrezo.fetratgram.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.valrezo.fetratgram.R;
import com.valrezo.fetratgram.bookmarks;
import com.valrezo.fetratgram.globals;
import com.valrezo.fetratgram.model.bookmarkfolder_model;
import com.valrezo.fetratgram.model.bookmarkfolderlist_model;

import java.util.Collections;
import java.util.List;

public class bookmarkfolderlist_adapter extends RecyclerView.Adapter<bookmarkfolderlist_adapter.MyViewHolder> {
    RequestQueue requestQueue ;
private Context context;
/**
 * Held by reference, not copied, so later changes by the caller show up once the adapter is
 * notified.
 */
private List<bookmarkfolderlist_model> folderModels;
/**
 * Same Context as context; it is used only to start the bookmarks activity.
 */
private Context mcon;
public bookmarkfolderlist_adapter(Context context, List<bookmarkfolderlist_model> folderModels) {
        this.context=context;
        this.folderModels=folderModels;
        this.mcon=context;

        }

@Override
public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // parent is passed with attachToRoot false, so the row gets the RecyclerView's layout
        // params while the RecyclerView does the attaching.
        View view = LayoutInflater.from(context).inflate(R.layout.folder, parent, false);
        return new MyViewHolder(view);
        }

@Override
public void onBindViewHolder(final MyViewHolder holder, int position) {
        final bookmarkfolderlist_model aItem = folderModels.get(position);
        // One request queue for the adapter, made at the first bind; the rows' deletes go through
        // it.
        if (requestQueue == null) requestQueue = Volley . newRequestQueue (context);
        // A folder with ID 0 gets no edit or delete buttons; every other ID shows both.
        if (aItem.getpID() ==0){
            holder.btn_editfolder.setVisibility(View.GONE);
            holder.btn_delfolder.setVisibility(View.GONE);
        } else {
            // recycled holders may still have the buttons hidden
            holder.btn_editfolder.setVisibility(View.VISIBLE);
            holder.btn_delfolder.setVisibility(View.VISIBLE);
        }
        // the delete button is bookmarkfolder_adapter's (BookmarkFolder_delete), bound on this row
        bookmarkfolder_adapter folderAdapter = new bookmarkfolder_adapter(context, Collections.singletonList(new bookmarkfolder_model(aItem.getpSum(), aItem.getpID(), aItem.getpText(), null, null, null, null)));
        // Set before the bind below so the queue is already in place when that bind runs.
        folderAdapter.requestQueue = requestQueue;
        // The inner holder wraps this row's itemView, so its view lookups hit this row's
        // R.layout.folder views; position 0 is the only item in the one-element list.
        folderAdapter.onBindViewHolder(folderAdapter.new MyViewHolder(holder.itemView), 0);
        // These texts are set after the borrowed bind, so they are the last values written to the
        // row.
        holder.folder_name.setText( aItem.getpText());
       // Concatenating with an empty string makes a text; setText(int) would instead look the
       // number up as a string resource ID.
       holder.badge_sum.setText( aItem.getpSum() +"");




        holder.folder_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ID has to be stored before startActivity, because the new screen gets no
                // extras and reads it from the global.
                globals.BookmarksFolder_ID=aItem.getpID();
                mcon.startActivity(new Intent(context, bookmarks.class));
            }
        });

        holder.folder_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            globals.BookmarksFolder_ID=aItem.getpID();
                mcon.startActivity(new Intent(context, bookmarks.class));
            }
        });

        // The edit listener is set but does nothing on click.
        holder.btn_editfolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });





        }

@Override
public int getItemCount() {
        // The count comes straight from the held list, so it changes whenever the caller's list
        // changes.
        return folderModels.size();
        }

/**
 * Looks up the five row views once per inflated row, so rebinding a recycled row does no new
 * lookups.
 */
class MyViewHolder extends RecyclerView.ViewHolder {
    private TextView folder_name;
    private TextView folder_icon;
    private TextView badge_sum;
    private Button btn_delfolder;
    private Button btn_editfolder;

    public MyViewHolder( View itemView) {
        super(itemView);
        folder_name = itemView.findViewById(R.id.folder_name);
        folder_icon = itemView.findViewById(R.id.folder_icon);
        btn_delfolder = itemView.findViewById(R.id.btnDelFolder);
        btn_editfolder = itemView.findViewById(R.id.btnEditFolder);
        badge_sum = itemView.findViewById(R.id.badgsum);

    }
} }
