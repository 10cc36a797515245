/*
 * Activity that turns content shared from another app into a new post. It checks that the server
 * is reachable, loads the signed-in user from the local database, previews the shared text, image,
 * audio, video or other file, and lets the user pick categories before saving. onCreate binds the
 * views and calls isConnect_Server, which creates the Volley queue and, only after the online test
 * succeeds, hands the incoming intent by MIME type to one of the handleSend methods. Those methods
 * fill the shared state the save button reads: file_, FileIsSelected, typeFileUpload and the
 * caption text. Categories are read depth-first from a local table into indented lists. The save
 * button sends a CreatePost GET request and, when a file was chosen, starts an upload task before
 * closing the activity.
 */
package com.valrezo.fetratgram;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.valrezo.fetratgram.serverupload.FilePath;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class receive extends AppCompatActivity {

    //initilize
    RelativeLayout combo_Cat;
    Button btn_quit,btn_Save;
    TextView User_Name,select_File;
    LinearLayout li_File;
    EditText txt_title,txt_link,txt_caption;
    ImageView Avatar,select_Image;
    /**
     * backgroundFileName and backgroundFileType are set together by each stream handler: the last
     * segment of the shared URI string and the text after its last dot.
     */
    globals global; String backgroundFileName,backgroundFileType;
    /**
     * file_ is the shared file after checkedSharedFile accepted it, and the save button sends only
     * its last path segment as FileName. selectedFilePath is the raw path that FilePath.getPath
     * resolved from the URI.
     */
    VideoView select_Video,select_Sound; File file_; String selectedFilePath;
    globals global2 = new globals();
    /**
     * requestQueue stays null until isConnect_Server creates it. FileIsSelected turns true only
     * after a handler has resolved and accepted a file. NewPostID starts as "0", the value the
     * save response treats as failure, and is replaced by the new post's ID.
     */
    RequestQueue requestQueue =null; Bitmap bitmap; boolean FileIsSelected; String NewPostID;
    ProgressDialog progressDialog; ListView list_View;
    /**
     * myList backs the inline ListView, while the three parallel lists below back the category
     * dialog. Index i in categories_str, categories_chk and categories_id always describes the
     * same category, because ComboPop appends to all three together and later code only changes
     * flags in place.
     */
    ArrayList<categories_checklist> myList = new ArrayList<categories_checklist>();
    ArrayList<String> categories_str = new ArrayList<String>();
    ArrayList<Boolean> categories_chk = new ArrayList<Boolean>();
    ArrayList<Integer> categories_id = new ArrayList<Integer>();
    /**
     * typeFileUpload is sent as FileType: 0 when no file was shared, 1 for an image, 2 audio, 3
     * video and 4 any other file. The value 1 also selects the bitmap upload task.
     */
    int typeFileUpload=0,tedad=0,tedad1=0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive);

        //link to ui
        Avatar= findViewById(R.id.Avatar);
        User_Name = findViewById(R.id.UserName);
        txt_title = findViewById(R.id.title);
        txt_link = findViewById(R.id.link);
        txt_caption = findViewById(R.id.caption);
        select_Image = findViewById(R.id.selectImage);
        select_Video = findViewById(R.id.selectVideo);
        select_Sound = findViewById(R.id.selectSound);
        select_File = findViewById(R.id.selectFile);
        li_File = findViewById(R.id.liFile);
        list_View = findViewById(R.id.listsvz);

        // Called first because it creates requestQueue and, on success, fills the form from the
        // incoming intent. Until its reply arrives the form shows no shared content.
        isConnect_Server(receive.this);

        // The dialog is only configured here. onCreateDialog hands it out for any showDialog call,
        // and the back key cannot cancel it.
        progressDialog = new ProgressDialog(receive.this,R.style.Alert);
        progressDialog.setTitle("ذخیره پست جدید");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);

        FileIsSelected = false;NewPostID ="0";

        // Multiple-choice mode makes the ListView track checked positions, which cat_SelectedItems
        // reads.
        list_View.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        list_View.setOnItemClickListener(new AdapterView.OnItemClickListener() {



            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Sets the category's active flag to the opposite of the row's check state as read
                // at click time. The flag lives in the list item, apart from the ListView's own
                // checked positions.
                CheckedTextView v = (CheckedTextView) view;
                boolean currentCheck = v.isChecked();
                categories_checklist category = (categories_checklist) list_View.getItemAtPosition(position);
                category.setActive(!currentCheck);

            }
        });

        // Starts the depth-first load at the root categories (ParentID 0) with no indentation.
        initListViewData(0,0);

        btn_quit= findViewById(R.id.btn_back); //Pressing back button to quit this activity
        btn_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_Save = findViewById(R.id.btnSave);
        btn_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try{

                    // Title and caption are trimmed and then rewritten by global's converters. The
                    // caption also goes through convertParagraph before convertHASH.
                    String link_=txt_link.getText().toString().trim();
                    String title_=txt_title.getText().toString().trim();
                    title_= global.convertHASH(title_);
                    String caption_="";
                    caption_=txt_caption.getText().toString().trim();
                    caption_= global.convertParagraph(caption_);
                    caption_= global.convertHASH(caption_);

                    // Categories come from the dialog's parallel lists, not from the inline
                    // ListView, so checks made only in the ListView are not sent.
                    String categoryIDs=cat_SelectedItems1();

                    // Both checks run, so an empty title with no category shows two toasts. The
                    // request is built only when both pass.
                    if(title_.isEmpty()){
                        Toast.makeText(receive.this, "عنوان نباید خالی باشد",Toast.LENGTH_SHORT).show();}

                    if(categoryIDs.isEmpty()){
                        Toast.makeText(receive.this, "حداقل یک موضوع باید انتخاب شود",Toast.LENGTH_SHORT).show();}

                    if(!title_.isEmpty() && !categoryIDs.isEmpty()) {


                        // Only the last path segment of the accepted file is sent; for example,
                        // /storage/emulated/0/DCIM/a.jpg gives a.jpg. With no file, splitting ""
                        // yields one empty element, so FileName is empty.
                        String[] pathParts = (file_ == null ? "" : file_.toString()).split("/");
                        String fileName = pathParts[pathParts.length - 1];

                        // Uri.encode is told to leave % unescaped, so any percent escapes already
                        // in the converted text pass through as they are instead of being escaped
                        // again. categoryIDs is appended raw, for example 3,7.
                        String url_for_ws = "https://api.socialapp.example/API_2/CreatePost?Token=YOUR_API_TOKEN" + "&UsersID=" + global.ActUser_ID + "&Text=" + Uri.encode(caption_, "%") + "&Title=" + Uri.encode(title_, "%") + "&FileName=" + Uri.encode(fileName, "%") + "&FileType=" + typeFileUpload + "&Categories=" + categoryIDs + "&URL=" + Uri.encode(link_, "%") +"&Saved=1";

                        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url_for_ws, null,
                                new Response.Listener<JSONArray>() {
                                    @Override
                                    public void onResponse(JSONArray response) {

                                        try {
                                            // The reply is an array whose first object carries
                                            // Result. "0" means the post was not created, and any
                                            // other value is the new post's ID.
                                            if (response.length() > 0) {
                                                JSONObject jsonobject = response.getJSONObject(0);
                                                String result = jsonobject.getString("Result");

                                                if (!result.equals("0")) {

                                                    NewPostID=result;

                                                    // With a file, type 1 uploads the decoded bitmap and
                                                    // every other type uses the file task. Both start
                                                    // after NewPostID is set, and the activity finishes
                                                    // right after starting them without waiting for the
                                                    // upload.
                                                    if (FileIsSelected) {
                                                        if(typeFileUpload==1) new BitmapUploadTask(receive.this).execute();
                                                        else new FileUploadTask(receive.this).execute();
                                                        Toast.makeText(receive.this, "پست جدید ایجاد شد و منتظر تایید مدیر سایت است",Toast.LENGTH_LONG).show();
                                                        finish();
                                                    } else{
                                                        Toast.makeText(receive.this, "پست جدید ایجاد شد و منتظر تایید مدیر سایت است",Toast.LENGTH_LONG).show();
                                                        finish();
                                                    }
                                                }else {
                                                    String message=jsonobject.getString("Message");
                                                }
                                            } else {
                                                // An empty array means the server gave no result, so
                                                // the user is asked to retry and the form stays
                                                // open.
                                                Toast.makeText(receive.this, "عملیات انجام نشد مجدد تلاش کنید",Toast.LENGTH_SHORT).show();;
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                    }
                                });

                        // requestQueue is created in isConnect_Server. If that call failed before
                        // creating it, the outer catch turns the resulting exception into a toast.
                        requestQueue.add(request);
                    }

                } catch (Exception e) {
                    Toast.makeText(receive.this,"خطا: \n"+e.getMessage(),Toast.LENGTH_SHORT).show();;
                }

            }
        });

        combo_Cat = (RelativeLayout) findViewById(R.id.comboCat);
        combo_Cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog's lists are filled lazily on the first open. Once they hold more than
                // one entry, later opens reuse them and keep the user's earlier checks.
                if(categories_str.size()<=1) {
                    ComboPop(0,0);
                }

                TextView titleView = new TextView(receive.this);
                titleView.setText("حداقل یک سرفصل انتخاب نمایید");
                titleView.setGravity(Gravity.CENTER);
                titleView.setPadding(0, 20, 0, 15);
                titleView.setTextSize(20);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setTextColor(ContextCompat.getColor(receive.this, R.color.BLACK));

                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(receive.this, R.style.combo_theme));
                builder.setCustomTitle(titleView);

                // The dialog gets array copies of the current labels and flags, so reopening it
                // shows the previous selections.
                String labels[] = new String[categories_str.size()];
                boolean checkedItems[] = new boolean[categories_str.size()];

                for(int ki=0;ki<categories_str.size();ki++){
                    labels[ki]=categories_str.get(ki);
                    checkedItems[ki]=categories_chk.get(ki);
                }

                builder.setMultiChoiceItems(labels, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which,
                                        boolean isChecked) {

                        // Each toggle is written straight into categories_chk, so the choice takes
                        // effect at once. Neither dialog button reverts or commits anything.
                        categories_chk.set(which,isChecked);
                    }
                });

                builder
                        .setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                            }
                        }).setNegativeButton("انصراف", null);

                AlertDialog dialog = builder.create();// create alert dialog
                dialog.show();

                // The dialog's buttons exist only after show(), so their text colour can only be
                // set here.
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.BLACK));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.BLACK));

            }
        });

    }

    /**
     * Reads the child categories of parentID and appends each to myList, then recurses into that
     * row's ID before moving to the next sibling, giving depth-first order. Column 0 is the ID and
     * column 2 the name. Each level adds two tabs, so a root A with child B becomes A, then \t\tB.
     * Every call, recursive ones included, rebinds the adapter and unchecks all rows. myList is
     * never cleared, so a second top-level call would append duplicates.
     */
    private void initListViewData(int parentID,int tab){

        categories_checklist category = new categories_checklist(1, "admin", false);

        try {

            // Each recursion level opens its own database handle and keeps its cursor open while
            // its children are read.
            SQLiteDatabase mydb = openOrCreateDatabase("ValrezoGram.db", Context.MODE_PRIVATE, null);
            String query = "SELECT * FROM ftmGRAM_Categories WHERE ParentID = " + parentID;
            Cursor allrows = mydb.rawQuery(query, null);

            // This point is where we loop through the cursor
            if (allrows.moveToFirst()) {
                do {

                    String tab_str="";
                    for(int i=0;i<tab;i++) {tab_str=tab_str+"\t\t";}

                    category = new categories_checklist(allrows.getInt(0), tab_str + allrows.getString(2), false);

                    myList.add(category);

                    int parent_ID=allrows.getInt(0);
                    initListViewData(parent_ID,tab+1);

                } while (allrows.moveToNext());

            }

            mydb.close();

        }catch (Exception e){

            // A database error ends loading at this level, but the adapter below is still set with
            // the rows gathered so far.
            Toast.makeText(getApplicationContext(), "خواندن اطلاعات از گوشی امکان ندارد", Toast.LENGTH_LONG).show();
        }

        ArrayAdapter<categories_checklist> arrayAdapter =  new ArrayAdapter<categories_checklist>(this, R.layout.sv_check_list, myList);

        list_View.setAdapter(arrayAdapter);

        // Clears any checked positions so the ListView starts with nothing selected.
        for (int i=0; i<myList.size(); i+=1)
        {
            list_View.setItemChecked(i,false);
        }

    }

    /**
     * Builds a comma-separated ID list from the ListView's checked positions. SparseBooleanArray
     * can keep an entry with value false after a row is unchecked, so each value is tested. For
     * positions 0 and 2 with IDs 3 and 7 it builds "3,7," and then cuts the trailing comma to give
     * "3,7". With nothing checked it returns an empty string.
     */
    public String cat_SelectedItems() {
        SparseBooleanArray sp = list_View.getCheckedItemPositions();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i<sp.size(); i++)
        {
            if (sp.valueAt(i) == true)
            {
                categories_checklist category = (categories_checklist) list_View.getItemAtPosition(sp.keyAt(i));
                int s = category.getcatID();
                sb = sb.append( s +  ",");
            }
        }

        if( sb.length() > 1 ) {
            sb.setLength( sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * Escapes # as %23 so the character survives inside a query string; for example, a#b becomes
     * a%23b.
     */
    private String convertCaption(String txt) {

        String newTxt=txt.replace("#","%23");
        return  newTxt;
    }

    /**
     * Fills the three dialog lists depth-first, the same way initListViewData fills myList. Each
     * row's indented name, an unchecked flag and its ID are appended together before its children
     * are read, which keeps the lists aligned by index.
     */
    private void ComboPop(int parentID,int tab){

        try {

            SQLiteDatabase mydb = openOrCreateDatabase("ValrezoGram.db", Context.MODE_PRIVATE, null);
            String query = "SELECT * FROM ftmGRAM_Categories WHERE ParentID = " + parentID;
            Cursor allrows = mydb.rawQuery(query, null);

            // This point is where we loop through the cursor
            if (allrows.moveToFirst()) {
                do {

                    String tab_str="";
                    for(int i=0;i<tab;i++) {tab_str=tab_str+"\t\t";}


                    categories_str.add(tab_str + allrows.getString(2));
                    categories_chk.add(false);
                    categories_id.add(allrows.getInt(0));

                    int parent_ID=allrows.getInt(0);
                    ComboPop(parent_ID,tab+1);

                } while (allrows.moveToNext());

            }

            mydb.close();

        }catch (Exception e){
            Toast.makeText(getApplicationContext(), "خواندن اطلاعات از گوشی امکان ندارد", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Uses the same output format as cat_SelectedItems, but walks the dialog's flags and takes the
     * ID at the same index. For example, flags false, true, true with IDs 2, 5, 9 give "5,9".
     */
    public String cat_SelectedItems1() {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i<categories_chk.size(); i++)
        {
            if (categories_chk.get(i) == true)
            {
                int s = categories_id.get(i);
                sb = sb.append( s +  ",");
            }
        }

        if( sb.length() > 1 ) {
            sb.setLength( sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * Puts shared plain text into the caption. A missing EXTRA_TEXT leaves the caption untouched.
     */
    void handleSendText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            txt_caption.setText(intent.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    /**
     * Takes the first stream of a shared audio item, even when several were sent, resolves it to a
     * file path, rejects app-private paths through checkedSharedFile, and prepares a stopped
     * player in select_Sound. FileIsSelected and type 2 are set only after the file is accepted,
     * so a rejected or unresolvable path only shows a toast. Any shared text also fills the
     * caption.
     */
    void handleSendAudio(Intent intent) {

        Uri audioUri;
        String action = intent.getAction();

        if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {

            ArrayList<Uri> streamUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            audioUri = streamUris.get(0);

        } else {
            audioUri = (Uri)intent.getParcelableExtra (Intent.EXTRA_STREAM);
        }

        String uri = audioUri != null ? audioUri.toString() : null;

        MediaController mediaController= new MediaController(receive.this);
        mediaController.setAnchorView(select_Video);

        if(audioUri!=null) {

            try {

                selectedFilePath =FilePath.getPath(receive.this, audioUri);
                file_ = checkedSharedFile(selectedFilePath);

                select_Sound.setVisibility(View.VISIBLE);
                select_Sound.setVideoURI(audioUri);
                select_Sound.setMediaController(mediaController);
                select_Sound.requestFocus();
                select_Sound.stopPlayback();

                FileIsSelected= true;
                typeFileUpload=2;

                String[] uriParts = uri.split("/");
                backgroundFileName = uriParts[uriParts.length - 1];
                String[] nameParts = backgroundFileName.split("\\.");
                backgroundFileType = nameParts[nameParts.length - 1];

            } catch (Exception e) {
                Toast.makeText(receive.this, "handleSendVideo\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            txt_caption.setText(intent.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    /**
     * Follows the same steps as handleSendAudio for video, showing the preview in select_Video and
     * setting type 3.
     */
    void handleSendVideo(Intent intent) {

        Uri videoUri;
        String action = intent.getAction();

        if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {

            ArrayList<Uri> streamUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            videoUri = streamUris.get(0);

        } else {
            videoUri = (Uri)intent.getParcelableExtra (Intent.EXTRA_STREAM);
        }

        String uri = videoUri != null ? videoUri.toString() : null;

        MediaController mediaController= new MediaController(receive.this);
        mediaController.setAnchorView(select_Video);

        if(videoUri!=null) {

            try {

                selectedFilePath =FilePath.getPath(receive.this, videoUri);
                file_ = checkedSharedFile(selectedFilePath);

                select_Video.setVisibility(View.VISIBLE);
                select_Video.setVideoURI(videoUri);
                select_Video.seekTo(10);
                select_Video.setMediaController(mediaController);
                select_Video.requestFocus();
                select_Video.stopPlayback();

                FileIsSelected= true;
                typeFileUpload=3;

                String[] uriParts = uri.split("/");
                backgroundFileName = uriParts[uriParts.length - 1];
                String[] nameParts = backgroundFileName.split("\\.");
                backgroundFileType = nameParts[nameParts.length - 1];

            } catch (Exception e) {
                Toast.makeText(receive.this, "handleSendVideo\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            txt_caption.setText(intent.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    /**
     * Follows the same steps as the other stream handlers, but decodes the image into the bitmap
     * field and shows it in select_Image. It sets type 1, so saving uses the bitmap upload task.
     */
    void handleSendImage(Intent intent) {

        Uri imageUri;
        String action = intent.getAction();

        if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {

            ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            imageUri = imageUris.get(0);

        } else {
            imageUri = (Uri)intent.getParcelableExtra (Intent.EXTRA_STREAM);
        }

        String uri = imageUri != null ? imageUri.toString() : null;

        if(imageUri!=null) {
            try {
                selectedFilePath =FilePath.getPath(receive.this, imageUri);
                file_ = checkedSharedFile(selectedFilePath);

                select_Image.setVisibility(View.VISIBLE);
                // The bitmap is read through the content resolver from the URI itself, separately
                // from the resolved file path.
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                select_Image.setImageBitmap(bitmap);

                FileIsSelected= true;
                typeFileUpload=1;

                String[] uriParts = uri.split("/");
                backgroundFileName = uriParts[uriParts.length - 1];
                String[] nameParts = backgroundFileName.split("\\.");
                backgroundFileType = nameParts[nameParts.length - 1];

            } catch (Exception e) {
                Toast.makeText(receive.this, "handleSendImage\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            txt_caption.setText(intent.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    /**
     * Handles any other MIME type with the same first-stream, path-check and naming steps, using
     * type 4 and showing the file-name row. Unlike the other stream handlers, it does not copy
     * EXTRA_TEXT into the caption.
     */
    void handleSendFile(Intent intent) {

        Uri fileUri;
        String action = intent.getAction();

        if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {

            ArrayList<Uri> streamUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            fileUri = streamUris.get(0);

        } else {
            fileUri = (Uri)intent.getParcelableExtra (Intent.EXTRA_STREAM);
        }

        String uri = fileUri != null ? fileUri.toString() : null;

        if(fileUri!=null) {
            try {

                selectedFilePath =FilePath.getPath(receive.this, fileUri);
                file_ = checkedSharedFile(selectedFilePath);

                FileIsSelected= true;
                typeFileUpload=4;

                String[] uriParts = uri.split("/");
                backgroundFileName = uriParts[uriParts.length - 1];
                String[] nameParts = backgroundFileName.split("\\.");
                backgroundFileType = nameParts[nameParts.length - 1];

                select_File.setText(globals.UrlTOFilename(uri));
                li_File.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                Toast.makeText(receive.this, "handleSendImage\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Refuses paths inside the app's own data directory. Both paths are made canonical, which
     * resolves .. and symbolic links, so dataDir/../dataDir/x is still caught. Appending the
     * separator keeps a sibling such as /data/data/app2 from matching /data/data/app. A null path
     * makes new File throw NullPointerException, which the callers' catch blocks report the same
     * way as a rejection.
     */
    private File checkedSharedFile(String path) throws IOException {
        File file = new File(path);
        String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
        String target = file.getCanonicalPath();
        if (target.equals(dataDir) || target.startsWith(dataDir + File.separator)) {
            throw new IOException("File is not accessible: " + file.getName());
        }
        return file;
    }

    /**
     * Reads the DATA column from the first row the provider returns for the URI. The URI must
     * yield at least one row containing that column.
     */
    private String getFilePathFromContentUri(Uri selectedUri) {
        String filePath;
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};

        Cursor cursor = getContentResolver().query(selectedUri, filePathColumn, null, null, null);
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        filePath = cursor.getString(columnIndex);
        cursor.close();
        return filePath;
    }

    /**
     * Sends an online test request. Only a successful reply lets the screen load the user and the
     * shared content, and any error closes the activity because posts can only be created online.
     * Connect_Internet is reset to false before the request is sent.
     */
    public void isConnect_Server(final Context mContext) {

        globals.Connect_Internet=false;

        try {

            requestQueue = Volley.newRequestQueue(getApplicationContext());
            String onlineTestUrl = "https://api.socialapp.example/API_2/" + "OnlineTest" + "?Token=" + "YOUR_API_TOKEN";

            JsonArrayRequest onlineTestRequest = new JsonArrayRequest(onlineTestUrl,
                    new Response.Listener<JSONArray>() {

                        @Override
                        public void onResponse(JSONArray response) {

                            try {

                                // When no user is active yet, the first row of ftmGRAM_Users with
                                // Selected = 1 supplies the ID (column 0), family name (1), name
                                // (2) and picture (5). With no such row, the globals stay as they
                                // were.
                                if(global.ActUser_ID==0) {

                                    SQLiteDatabase mydb = openOrCreateDatabase("ValrezoGram.db", Context.MODE_PRIVATE, null);
                                    String query = "SELECT * FROM  " + "ftmGRAM_Users";
                                    Cursor allrows = mydb.rawQuery(query, null);

                                    if (allrows.moveToFirst()) {
                                        do {

                                            // Selected is looked up by column name, while the
                                            // other fields use fixed positions.
                                            int selected = allrows.getInt(allrows.getColumnIndex("Selected"));

                                            if (selected == 1) {
                                                global.ActUser_ID = allrows.getInt(0);
                                                global.ActUser_Family = allrows.getString(1);
                                                global.ActUser_NAME = allrows.getString(2);
                                                global.ActUser_Picture = allrows.getString(5);
                                                break;
                                            }

                                        } while (allrows.moveToNext());

                                    }
                                }

                            } catch (Exception e) {

                                // When reading the user fails, the activity is finished but the
                                // avatar is still set. It is downloaded from ActUser_Picture
                                // unless that is the server's default picture, in which case the
                                // bundled icon is used.
                                Toast.makeText(mContext, "امکان ایجاد پست وجود ندارد. لطفا در نرم افزار وارد حساب کربری شده و مجددا تلاش کنید", Toast.LENGTH_LONG).show();
                                finish();

                                if (!global.ActUser_Picture.trim().equals("https://www.socialapp.example/img/svg/user.svg")) {
                                    new globals.DownloadImageTask(Avatar).execute(global.ActUser_Picture);
                                }
                                else{
                                    Avatar.setImageResource(R.drawable.ic_user);
                                }
                            }

                            // Runs after either path of the try above, so the name is set even
                            // after a read failure.
                            User_Name.setText(global.ActUser_Family + " " + global.ActUser_NAME);

                            Intent intent = getIntent();
                            String action = intent.getAction();
                            String type = intent.getType();

                            // The intent is handled only after the server has answered, so the
                            // handlers fill the form for a user who is already loaded. Only
                            // text/plain counts as text; other text types such as text/html fall
                            // through to handleSendFile.
                            if ((Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) && type != null) {

                                try {

                                    if ("text/plain".equals(type)) {
                                        handleSendText(intent);
                                    } else if (type.startsWith("image/")) {
                                        handleSendImage(intent);
                                    } else if (type.startsWith("audio/")){
                                        handleSendAudio(intent);
                                    } else if (type.startsWith("video/")) {
                                        handleSendVideo(intent);
                                    } else {
                                        handleSendFile(intent);
                                    }

                                } catch (Exception e) {
                                    Toast.makeText(mContext, "error\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                // A launch without a SEND action or a MIME type only shows a
                                // toast, and the empty form stays open.
                                Toast.makeText(mContext, "اطلاعات قابل دریافت نیست", Toast.LENGTH_SHORT).show();
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Toast.makeText(mContext, "ایجاد پست فقط در حالت آنلاین امکان دارد",Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
            requestQueue.add(onlineTestRequest);
        }

        catch (Exception e) {
            // Creating the queue or the request can throw; the activity then closes, as it does on
            // a network error.
            Toast.makeText(mContext, "Spalsh\nisConnect_Internet\n" + e.getMessage() + "امکان برقراری ارتباط با سرور وجود ندارد", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private String getRealPathFromURI(Uri contentURI) {

        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) { // no provider row, fall back to the URI path
            return contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String result = cursor.getString(idx);
            cursor.close();
            return result;
        }
    }

    /**
     * Resolves a media-provider document URI to a file path. A document ID such as video:123 is
     * split at the colon to get 123, which is matched against _id in the external video table; the
     * Images _ID constant names the same _id column. Any other host, or no matching row, returns
     * an empty string.
     */
    public static String getRealPathFromURI_API19(Context context, Uri uri){
        String filePath = "";
        if (uri.getHost().contains("com.android.providers.media")) {
            String wholeID = DocumentsContract.getDocumentId(uri);

            // Split at colon, use second item in the array
            String id = wholeID.split(":")[1];

            String[] column = { MediaStore.Video.Media.DATA };

            // where id is equal to
            String sel = MediaStore.Images.Media._ID + "=?";

            Cursor cursor = context.getContentResolver().
                    query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{ id }, null);

            int columnIndex = cursor.getColumnIndex(column[0]);

            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();

        }
        return filePath;
    }

    /**
     * showDialog(id) from the upload tasks shows the screen's progress dialog under that id.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // The same instance is returned each time, so the title, spinner style and non-cancelable
        // setting from onCreate are kept.
        return progressDialog;
    }
}
