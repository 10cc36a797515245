/*
 * Lists bookmark folders from bookmarkfolder_model as rows of R.layout.folder, each showing the
 * folder name with its item count in parentheses. Tapping a row stores the folder id in
 * globals.BookmarksFolder_ID and opens bookmarks. The delete button refuses folder 0 with a toast;
 * for any other folder it sends a GET to the delete endpoint through the adapter's single request
 * queue. If the first object's Result is "0", the host activity is finished and bookmarks_folder
 * is started again. Any other Result shows the server's Message, and parse or network failures
 * show error toasts.
 */
package com.valrezo.fetratgram.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.valrezo.fetratgram.R;
import com.valrezo.fetratgram.bookmarks;
import com.valrezo.fetratgram.bookmarks_folder;
import com.valrezo.fetratgram.globals;
import com.valrezo.fetratgram.model.bookmarkfolder_model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class bookmarkfolder_adapter extends RecyclerView.Adapter<bookmarkfolder_adapter.MyViewHolder> {
    private Context context;
    private List<bookmarkfolder_model> bookmarkfolder_models;
    private Context mcon;
    globals global2 = new globals();
    globals global;
    RequestQueue requestQueue;

    public bookmarkfolder_adapter(Context context, List<bookmarkfolder_model> bookmarkfolder_models) {
        this.context = context;
        this.bookmarkfolder_models = bookmarkfolder_models;
        // Holds the same context; starting the bookmarks screen goes through this reference.
        this.mcon = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.folder, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final bookmarkfolder_model aItem = bookmarkfolder_models.get(position);
        // One request queue for the adapter, made at the first bind (or handed in by
        // bookmarkfolderlist_adapter); every row's delete goes through it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);


        // For example, name "Work" with count 3 shows "Work (3)".
        holder.folder_name.setText(aItem.getFolder_name()+ " (" + aItem.getCount_pic() + ")");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The folder id reaches bookmarks through a static field, so it is set before
                // startActivity.
                globals.BookmarksFolder_ID = aItem.getFolder_ID() ;
                mcon.startActivity(new Intent(context,bookmarks.class));
            }
        });

        holder.btn_delfolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Folder 0 is the "all" folder and cannot be deleted
                if (aItem.getFolder_ID()==0) {
                    Toast.makeText(context, "فولدر همه قابل حذف نیست", Toast.LENGTH_SHORT).show();
                } else {
                    // The user id comes from the static globals.ActUser_ID and the folder id from
                    // this row's item.
                    String url_delete = "https://api.app-backend.example/API_2/BookmarkFolder_delete?Token=YOUR_API_TOKEN&userID=" + globals.ActUser_ID + "&folderID=" + aItem.getFolder_ID();

                    JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url_delete, new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {

                                // Only the first element is read. An empty array makes
                                // getJSONObject throw, which lands in the JSONException branch
                                // below.
                                JSONObject jsonObject = response.getJSONObject(0);
                                // The trimmed Result "0" means success; any other value is passed
                                // to the user as the server's message.
                                if (jsonObject.getString("Result").trim().equals("0")) {
                                    Toast.makeText(context, "فولدر حذف شد", Toast.LENGTH_SHORT).show();
                                    ((Activity) context).finish();
                                    Intent i = new Intent(context, bookmarks_folder.class);
                                    context.startActivity(i);
                                } else {
                                    // Two toasts are queued back to back: the server message
                                    // first, then a retry prompt.
                                    Toast.makeText(context, "Message: " + jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                    Toast.makeText(context, "مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A missing "Result" or "Message" key also ends here, with the
                                // exception message shown.
                                Toast.makeText(context, "خطا۱:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }


                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or HTTP failures show Volley's message, which can be null.
                            Toast.makeText(context, "خطا۲:" + error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                    requestQueue.add(jsonArrayRequest);

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return bookmarkfolder_models.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView folder_name;
        private Button btn_delfolder;

        public MyViewHolder(View itemView) {
            super(itemView);


            folder_name = itemView.findViewById(R.id.folder_name);
            btn_delfolder=itemView.findViewById(R.id.btnDelFolder);

        }


    }
}
