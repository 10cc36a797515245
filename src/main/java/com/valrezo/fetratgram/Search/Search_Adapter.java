/*
 * Shows a list of Search_Model items as RecyclerView rows built from the search_all_list layout,
 * with each item's text, title and view count. The holder keeps the bound item's ID, and tapping
 * the title shows that ID in a short toast. The adapter keeps the caller's list as given and reads
 * it on every bind and count, so changes to it appear only after the RecyclerView is told to
 * refresh.
 */
package com.valrezo.fetratgram.Search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valrezo.fetratgram.R;
import com.valrezo.fetratgram.globals;

import java.util.List;

public class Search_Adapter  extends RecyclerView.Adapter<Search_Adapter.MyViewHolder>  {
    private Context mContext;
    private Context mcon;
    public globals global;
    private List<Search_Model> search_models;
    RecyclerView recyclerView;

    public Search_Adapter(Context context , List<Search_Model> search_models) {
        this.mContext=context;
        this.search_models=search_models;
        this.mcon = context;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout parameters.
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_all_list,parent,false);
        return new Search_Adapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
    Search_Model aItem = search_models.get(position);
    holder.s_Text.setText(aItem.getText());
    holder.s_Title.setText(aItem.getTitle());
    holder.s_ViewCount.setText(aItem.getViewCount());
    // The click handler reads the ID from the holder when the tap happens, so a recycled row shows
    // the ID of the item bound to it last.
    holder.ID = aItem.getID();
    // Every bind sets a new listener, which replaces the one from the row's earlier binding.
    holder.s_Title.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
           // Joining with "" turns the int ID into text for the toast.
           Toast.makeText(mContext,""+holder.ID, Toast.LENGTH_SHORT).show();

        }
    });

        }


    @Override
    public int getItemCount() {
        return search_models.size();
    }

    class MyViewHolder  extends RecyclerView.ViewHolder {
        private TextView s_Text , s_Title , s_ViewCount;
        public int ID;
        private ImageView s_Picture ;

        public MyViewHolder(View itemView) {
            super(itemView);
            s_Text = (TextView) itemView.findViewById(R.id.p_Text);
            s_Title = (TextView) itemView.findViewById(R.id.p_Title);
            s_ViewCount = (TextView) itemView.findViewById(R.id.p_ViewCount);
            s_Picture=(ImageView)itemView.findViewById(R.id.p_Picture);
        }
    }
}
