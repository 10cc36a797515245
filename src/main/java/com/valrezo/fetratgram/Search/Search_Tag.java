/*
 * Fetches tag search results for the current search word and media choice and shows their titles
 * in a ListView. The request URL is built from values in globals each time the view is created.
 * The request goes through the fragment's own Volley queue, and its reply replaces the titles and
 * the list's adapter. JSON errors raise a toast, and onDestroy stops the queue.
 */
package com.valrezo.fetratgram.Search;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.valrezo.fetratgram.R;
import com.valrezo.fetratgram.globals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search_Tag extends Fragment {
    globals global = new globals();
    ListView lv;
    TextView searchtext;
    Context mContext;
    private RequestQueue requestQueue;
    List<Search_Model> itemList = new ArrayList<>();
    /**
     * Filled from the latest reply only, because each reply clears it first.
     */
    private List<String> titles = new ArrayList<>();
    String jsonResponse;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is the same search_title layout the other search tabs use.
        View view = inflater.inflate(R.layout.search_title, container, false);
        lv = (ListView) view.findViewById(R.id.searchList_List);
        // One request queue per tab, made with its first view; a rebuilt view sends its request
        // through the same queue. The queue stops when the tab is destroyed.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getContext());
        searchtext= (TextView)view.findViewById(R.id.txtSearch);

        // ActUser_ID is read through the class name here, which compiles only because it is a
        // static field, so it is the same value the other tabs read through their global instance.
        // The keyword is percent-encoded (a space becomes %20); type=tag selects this tab's
        // results.
        String urlPost = "https://api.searchhost.example/API_2/searchresult?pID=10000&userid=" + globals.ActUser_ID + "&keyword="+Uri.encode(globals.Search_Word)+"&type=tag&medias="+globals.Search_Media+"&ip="+globals.getIPAddress(true)+"&browser=Android&token=YOUR_API_TOKEN";
        // This sends a GET, and its body must parse as a JSON array; Volley delivers the reply on
        // the main thread.
        JsonArrayRequest req = new JsonArrayRequest( urlPost,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The tab may have been left (detached) before the reply came.
                        if (getContext() == null) return;
                        titles.clear();
                        try {
                            jsonResponse = "";
                            // A reply of [] leaves the list with no rows.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject result = (JSONObject) response
                                        .get(i);
                                // A missing "Title" throws JSONException: the loop stops, the
                                // adapter is not replaced, and the titles gathered so far are not
                                // shown.
                                titles.add(result.getString("Title"));
                            }



                            // Converting to an array gives the adapter its own snapshot, separate
                            // from titles, which the next reply clears.
                            String[] mStringArray = titles.toArray(new String[0]);
                            // Each string fills one row of the simple layout, and that layout's
                            // root has to be a TextView for ArrayAdapter.
                            ArrayAdapter mAdapter = new ArrayAdapter(getContext(), R.layout.simple,mStringArray);

                            // Assign adapter to ListView
                            lv.setAdapter(mAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Shows the exception message in a toast after printing its stack
                            // trace.
                            Toast.makeText(getContext(),
                                    "Error: \n" + e.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
//adding request to requestqueue
        requestQueue.add(req);
        // The view is returned at once, and the ListView is filled later by the response listener.
        return view;
    }

    @Override
    public void onDestroy() {
        // Guards against onDestroy for a fragment whose view was never created, since the queue is
        // made there.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }}
