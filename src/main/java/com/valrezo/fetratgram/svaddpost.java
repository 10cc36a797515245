/*
 * Lets the user compose a post with a title, caption, optional link, one or more categories and an
 * optional attached picture, sound, video or file, then saves it to a web service. The category
 * tree is read from a local SQLite table by recursive depth-first walks. One walk fills an
 * indented ListView, and ComboPop fills three parallel lists that back the multi-choice category
 * dialog. Picking a file goes through a permission check, a system picker and onActivityResult,
 * which sets FileIsSelected, typeFileUpload and backgroundFileName. Save reads those fields into a
 * GET request to CreatePost. A non-"0" Result is stored in NewPostID, then either an upload task
 * starts or the screen closes.
 */
package com.valrezo.fetratgram;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.valrezo.fetratgram.serverupload.FilePath;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen activity for creating a new post; every piece of form state lives in the fields below and
 * is shared by the click listeners, onActivityResult and the Volley response callback.
 */
public class svaddpost extends AppCompatActivity {
    Button btn_addpost, btn_home, btn_bookmark, btn_profile, btn_search, btn_quit, btn_Save, btn_UploadPic, btn_1, btn_2, btn_3, btn_4, btn_5, btn_6, btn_7;
    RelativeLayout lin_2, image_View,combo_Cat,ln_Input2;
    LinearLayout lin_1;
    Button btn_UploadFile, btn_UploadSound, btn_UploadFilm, btn_cancelFile,btn_cancelFile1;
    EditText select_file,link,caption,title;
    /**
     * True only after a picker returned a file; both cancel buttons set it back to false, and save
     * then sends an empty file name and type 0.
     */
    boolean FileIsSelected;
    ImageView select_Image;
    Bitmap bitmap;
    /**
     * backgroundFileName is the last path segment of selectedFilePath, which comes from
     * FilePath.getPath; NewPostID stays "0" until the server returns a new id.
     */
    String backgroundFileName,backgroundFileType,selectedFilePath,NewPostID;
    File file_;
    ProgressDialog progressDialog;
    RadioButton rb_1,rb_2;
    private Spinner spinner;
    String url_for_ws;
    /**
     * Shared helper object used here for the search word, convertHASH on title and caption, and
     * the current user's id ActUser_ID.
     */
    globals global=new globals();
    RequestQueue requestQueue = null;
    private ListView listView;
    /**
     * Rows for the ListView, appended in tree order by initListViewData and shown through the
     * adapter created there.
     */
    ArrayList<categories_checklist> myList = new ArrayList<categories_checklist>();
    ArrayAdapter arrayAdapterDialog;

    /**
     * Each picker passes one of these four codes to startActivityForResult. onActivityResult
     * copies the returned code into typeFileUpload, and save sends that number as FileType.
     */
    final int requestPic = 1;
    final int requestSound = 2;
    final int requestVideo = 3;
    final int requestFile = 0;
    /**
     * Holds the request code of the last picker that returned a file: 0 file, 1 picture, 2 sound,
     * 3 video. It is reset to 0 on save when no file is selected.
     */
    int typeFileUpload = 0;
    int tedad = 0;
    int tedad1=0;

    /**
     * Parallel lists where index i of each one describes the same category: its indented name,
     * whether it is ticked in the dialog, and its database id. ComboPop appends to all three
     * together, so their sizes stay equal.
     */
    ArrayList<String> categories_str=new ArrayList<>();
    ArrayList<Boolean> categories_chk =new ArrayList<>();
    ArrayList<Integer> categories_id =new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_svaddpost);
        // Both fields look up the same view id, so hiding ln_Input2 also hides what lin_2 refers
        // to.
        lin_2 = (RelativeLayout) findViewById(R.id.lnInput2);
        ln_Input2=(RelativeLayout) findViewById(R.id.lnInput2);
        btn_addpost = (Button) findViewById(R.id.btnaddpost);
        btn_addpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        btn_home = (Button) findViewById(R.id.btnhome);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CLEAR_TOP removes any activities stacked above an existing MainActivity instead
                // of adding a second copy on top of them.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        btn_bookmark = (Button) findViewById(R.id.btnbookmark);
        btn_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing before the start takes this screen off the back stack, so Back from
                // the bookmarks screen does not return to the half-filled form.
                finish();
                Intent i = new Intent(com.valrezo.fetratgram.svaddpost.this, bookmarks_folder.class);
                startActivity(i);
            }
        });
        btn_profile = (Button) findViewById(R.id.btnprofile);
        btn_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Intent i = new Intent(com.valrezo.fetratgram.svaddpost.this, activity.class);
                startActivity(i);
            }
        });
        btn_search = (Button) findViewById(R.id.btnsearch);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_search.clearFocus();
                // Resets the shared search word before the search screen opens.
                global.Search_Word = "";
                finish();
                Intent i = new Intent(com.valrezo.fetratgram.svaddpost.this, search.class);
                startActivity(i);
            }
        });

        btn_cancelFile1 = (Button) findViewById(R.id.cancelFile1);
        btn_cancelFile1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels a non-image attachment: it hides the file-name row and clears the name
                // and the preview. With the flag false, save overwrites backgroundFileName with ""
                // and sends type 0.
                ln_Input2.setVisibility(View.GONE);
                select_file.setText(null);
                select_Image.setImageBitmap(null);
                FileIsSelected=false;
            }
        });

        combo_Cat=(RelativeLayout)findViewById(R.id.comboCat);
        combo_Cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The category lists load from the database only while they hold at most one
                // entry, so the first tap fills them and later taps reuse them along with their
                // tick state.
                if (categories_str.size()<=1)
                    ComboPop(0,0);
                TextView titleView = new TextView(com.valrezo.fetratgram.svaddpost.this);
                titleView.setText("حداقل یک سرفصل انتخاب نمایید");
                titleView.setGravity(Gravity.CENTER);
                titleView.setPadding(0,20,0,15);
                titleView.setTextSize(20);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setTextColor(ContextCompat.getColor(com.valrezo.fetratgram.svaddpost.this,R.color.BLACK));
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(com.valrezo.fetratgram.svaddpost.this,R.style.combo_theme));
                builder.setCustomTitle(titleView);
                // The dialog needs plain arrays. Copying categories_chk into checkedItems reopens
                // the dialog with the ticks from the last time it was shown.
                final String[] labels = new String[categories_str.size()];
                final boolean[] checkedItems = new boolean[categories_str.size()];
                for(int ki=0;ki<categories_str.size();++ki)
                {
                    labels[ki]=categories_str.get(ki);
                    checkedItems[ki]=categories_chk.get(ki);
                }
                // add a checkbox list
                builder.setMultiChoiceItems(labels, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // user checked or unchecked a box
                        categories_chk.set(which,isChecked);
                    }
                });
                // add OK and Cancel buttons
                builder.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // user clicked OK
                    }
                });
                builder.setNegativeButton("انصراف", null);
                // create and show the alert dialog
                AlertDialog dialog = builder.create();
                dialog.show();
                // AlertDialog buttons exist only once the dialog is shown, so the colours are set
                // after show().
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.BLACK));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.BLACK));
            }
        });

        select_Image = (ImageView) findViewById(R.id.selectImage);
        select_file = (EditText) findViewById(R.id.selectFile);
        image_View = (RelativeLayout) findViewById(R.id.imageView);

        link=findViewById(R.id.link);
        caption=findViewById(R.id.caption);
        title=findViewById(R.id.title);

        // A spinner dialog the user cannot dismiss. onCreateDialog returns this same instance for
        // any id.
        progressDialog  = new ProgressDialog(this,R.style.Alert);
        progressDialog.setTitle("ذخیره پست جدید");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);

        // Initial form state: no attachment and no created post.
        FileIsSelected=false;
        NewPostID="0";

        // One Volley queue for the whole screen, built on the application context so it does not
        // keep a reference to this activity.
        requestQueue = Volley.newRequestQueue(this.getApplicationContext());
        new OkHttpClient().newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return null;
                    }
                })
                .build();

        btn_1 = (Button) findViewById(R.id.btn_1);
        // Each emoji button gets its own label and, when tapped, appends that label to the end of
        // the caption, not at the cursor.
        btn_1.setText("\uD83D\uDE20");
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                caption.setText(caption.getText()+btn_1.getText().toString());
            }
        });

        btn_3 = (Button) findViewById(R.id.btn_3);
        btn_3.setText("\uD83E\uDD14");
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                caption.setText(caption.getText()+btn_3.getText().toString());
            }
        });
        btn_4 = (Button) findViewById(R.id.btn_4);
        btn_4.setText("\uD83D\uDE42");
        btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                caption.setText(caption.getText()+btn_4.getText().toString());
            }
        });

        btn_5 = (Button) findViewById(R.id.btn_5);
        btn_5.setText("\uD83D\uDE02");
        btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                caption.setText(caption.getText()+btn_5.getText().toString());
            }
        });

        btn_6 = (Button) findViewById(R.id.btn_6);
        btn_6.setText("\uD83D\uDE33");
        btn_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                caption.setText(caption.getText()+btn_6.getText().toString());
            }
        });

        btn_7 = (Button) findViewById(R.id.btn_7);
        btn_7.setText("\uD83D\uDE2D");
        btn_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                caption.setText(caption.getText()+btn_7.getText().toString());
            }
        });
        listView = (ListView) findViewById(R.id.listsvz);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The row view's current checked state is negated and written into the row's model
                // through setActive.
                CheckedTextView v1 = (CheckedTextView)v;
                boolean currentCheck = v1.isChecked();
                categories_checklist dataModal = (categories_checklist) listView.getItemAtPosition(position);
                dataModal.setActive(!currentCheck);
            }
        });
        // Starts the depth-first load at ParentID 0 with no indentation.
        initListViewData(0,0);
        btn_Save = (Button) findViewById(R.id.btnSave);
            btn_Save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try
                    {
                        // Title and caption are trimmed and passed through convertHASH before
                        // sending. The link is only trimmed.
                        String link_=link.getText().toString().trim();
                        String title_=title.getText().toString().trim();
                        title_=global.convertHASH(title_);
                        String caption_=caption.getText().toString().trim();
                        caption_=global.convertHASH(caption_);
                        // Category ids come from the dialog selections in categories_chk, as a
                        // comma-joined string such as "3,7", or "" when nothing is ticked.
                        String categoryIDs = cat_SelectedItems1();
                        // Without a picked file, the request carries an empty FileName and
                        // FileType 0 even if an earlier pick left a name behind.
                        if (!FileIsSelected)
                        {
                            backgroundFileName="";
                            typeFileUpload=0;
                        }
                        // Each failed check shows its own toast, so both can appear on one tap.
                        // The request is sent only when the title and the category list are both
                        // non-empty.
                        if (title_.isEmpty())
                            Toast.makeText(com.valrezo.fetratgram.svaddpost.this, "عنوان نباید خالی باشد", Toast.LENGTH_SHORT).show();
                        if (categoryIDs.isEmpty())
                            Toast.makeText(com.valrezo.fetratgram.svaddpost.this, "حداقل یک موضوع باید انتخاب شود", Toast.LENGTH_SHORT).show();
                        if (!title_.isEmpty()&&!categoryIDs.isEmpty()) {
                            // Text values go through Uri.encode with "%" allowed, so a literal
                            // percent sign is left as is: a title of "50% off" becomes
                            // "50%%20off". The user id and the numeric FileType are appended
                            // unencoded, and Saved is always 1.
                            url_for_ws = "https://api.app-service.example/API_2/CreatePost?Token=YOUR_API_TOKEN&UsersID="+global.ActUser_ID+"&Text="+Uri.encode(caption_, "%")+"&Title="+ Uri.encode(title_, "%") +"&FileName="+Uri.encode(backgroundFileName, "%")+"&FileType="+typeFileUpload+"&Categories="+Uri.encode(categoryIDs, "%")+"&URL="+Uri.encode(link_, "%")+"&Saved=1";
                            // The request has no body. Volley runs it on its own threads and
                            // delivers the listener callbacks on the main thread, so the toasts
                            // and finish() below run on the UI thread.
                            JsonArrayRequest jsonObjReq = new JsonArrayRequest(Request.Method.GET,
                                    url_for_ws, null,
                                    new com.android.volley.Response.Listener<JSONArray>() {
                                        @Override
                                        public void onResponse(JSONArray response) {
                                            try {
                                                // The reply is read as an array whose first object
                                                // has a "Result" string. "0" is taken as failure,
                                                // and any other value is the new post's id.
                                                if (response.length() > 0) {
                                                    JSONObject jsonobject = response.getJSONObject(0);
                                                    String result = jsonobject.getString("Result");
                                                    if (!result.equals("0")) {
                                                        // NewPostID is set before the upload task starts, so
                                                        // it holds the new id while the task runs.
                                                        NewPostID=result;
                                                        if (FileIsSelected) {
                                                            // Type 1 (picture) goes to UploadImageTask. Sound,
                                                            // video and generic files all go to
                                                            // UploadFileTask.
                                                            if (typeFileUpload==requestPic)
                                                                new UploadImageTask(com.valrezo.fetratgram.svaddpost.this).execute();
                                                            else new UploadFileTask(com.valrezo.fetratgram.svaddpost.this).execute();
                                                        } else {
                                                            Toast.makeText(com.valrezo.fetratgram.svaddpost.this, "پست جدید ایجاد شد و منتظر تایید مدیر سایت است", Toast.LENGTH_LONG).show();
                                                            finish();
                                                        }
                                                    } else {
                                                        jsonobject.getString("Message");
                                                    }
                                                } else
                                                    Toast.makeText(com.valrezo.fetratgram.svaddpost.this, "عملیات انجام نشد مجدد تلاش کنید", Toast.LENGTH_LONG).show();
                                            } catch (Exception e) {
                                            }
                                        }
                                    },
                                    new com.android.volley.Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                        }
                                    }
                            );
                            requestQueue.add(jsonObjReq);
                        }
                    }
                    catch (Exception ex)
                    {
                        // Exceptions thrown while building or queuing the request show as a toast
                        // with the exception message. The toast message starts with a fixed text.
                        Toast.makeText(svaddpost.this, "addPost\nsave 2\n"+ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
        });

        btn_quit = (Button) findViewById(R.id.btn_back);
        btn_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_UploadPic = (Button) findViewById(R.id.btnUploadpic);
        btn_UploadPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    // Permission flow shared by all four attach buttons: with
                    // READ_EXTERNAL_STORAGE granted, the picker opens. Otherwise the user first
                    // sees an explanation dialog if Android says a rationale should be shown, and
                    // the permission is requested after they accept it. In the remaining case it
                    // is requested directly.
                    if(ContextCompat.checkSelfPermission(svaddpost.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED){
                        // When permission is not granted
                        if(ActivityCompat.shouldShowRequestPermissionRationale(svaddpost.this, Manifest.permission.READ_EXTERNAL_STORAGE))
                        {
                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(svaddpost.this,R.style.Alert);
                            alertBuilder.setCancelable(true);
                            alertBuilder.setTitle("دسترسی ها");
                            alertBuilder.setMessage("برای استفاده از این قسمت دسترسی به فایلهای خارجی لازم است");
                            alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(svaddpost.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 12234);
                                }
                            });
                            AlertDialog alert = alertBuilder.create();
                            alert.show();
                        }
                        else {
                            ActivityCompat.requestPermissions(svaddpost.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 12234);
                        }
                    }
                    else {
                        selectImage();
                    }
                }
                catch (Exception ex)
                {
                    Toast.makeText(svaddpost.this, "addPost\nbtn S\n"+ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same permission flow as the picture button, but it opens the audio picker.
        btn_UploadSound = (Button) findViewById(R.id.btnUploadSound);
        btn_UploadSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    if(ContextCompat.checkSelfPermission(svaddpost.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED){
                        // When permission is not granted
                        if(ActivityCompat.shouldShowRequestPermissionRationale(svaddpost.this, Manifest.permission.READ_EXTERNAL_STORAGE))
                        {
                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(svaddpost.this,R.style.Alert);
                            alertBuilder.setCancelable(true);
                            alertBuilder.setTitle("دسترسی ها");
                            alertBuilder.setMessage("برای استفاده از این قسمت دسترسی به فایلهای خارجی لازم است");
                            alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(svaddpost.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 12234);
                                }
                            });
                            AlertDialog alert = alertBuilder.create();
                            alert.show();
                        }
                        else {
                            ActivityCompat.requestPermissions(svaddpost.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 12234);
                        }
                    }
                    else {
                        selectSound();
                    }
                }
                catch (Exception ex)
                {
                    Toast.makeText(svaddpost.this, "addPost\nbtn S\n"+ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same permission flow, opening the video picker.
        btn_UploadFilm = (Button) findViewById(R.id.btnUploadFilm);
        btn_UploadFilm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    if(ContextCompat.checkSelfPermission(svaddpost.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED){
                        // When permission is not granted
                        if(ActivityCompat.shouldShowRequestPermissionRationale(svaddpost.this, Manifest.permission.READ_EXTERNAL_STORAGE))
                        {
                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(svaddpost.this,R.style.Alert);
                            alertBuilder.setCancelable(true);
                            alertBuilder.setTitle("دسترسی ها");
                            alertBuilder.setMessage("برای استفاده از این قسمت دسترسی به فایلهای خارجی لازم است");
                            alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(svaddpost.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 12234);
                                }
                            });
                            AlertDialog alert = alertBuilder.create();
                            alert.show();
                        }
                        else {
                            ActivityCompat.requestPermissions(svaddpost.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 12234);
                        }
                    }
                    else {
                        selectVideo();
                    }
                }
                catch (Exception ex)
                {
                    Toast.makeText(svaddpost.this, "addPost\nbtn S\n"+ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same permission flow, opening the picker for any file type.
        btn_UploadFile = (Button) findViewById(R.id.btnUploadFile);
        btn_UploadFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    if(ContextCompat.checkSelfPermission(svaddpost.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED){
                        // When permission is not granted
                        if(ActivityCompat.shouldShowRequestPermissionRationale(svaddpost.this, Manifest.permission.READ_EXTERNAL_STORAGE))
                        {
                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(svaddpost.this,R.style.Alert);
                            alertBuilder.setCancelable(true);
                            alertBuilder.setTitle("دسترسی ها");
                            alertBuilder.setMessage("برای استفاده از این قسمت دسترسی به فایلهای خارجی لازم است");
                            alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(svaddpost.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 12234);
                                }
                            });
                            AlertDialog alert = alertBuilder.create();
                            alert.show();
                        }
                        else {
                            ActivityCompat.requestPermissions(svaddpost.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 12234);
                        }
                    }
                    else {
                        selectFile();
                    }
                }
                catch (Exception ex)
                {
                    Toast.makeText(svaddpost.this, "addPost\nbtn S\n"+ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_cancelFile = (Button) findViewById(R.id.cancelFile);
        btn_cancelFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels a picture attachment. The preview is cleared and hidden, and the flag
                // reset makes save send no file.
                select_Image.setImageBitmap(null);
                select_file.setText(null);
                image_View.setVisibility(View.GONE);
                FileIsSelected=false;
            }
        });
    }
    /**
     * Receives the result of whichever picker was used. requestCode is the picker's code, so
     * choosing audio sets typeFileUpload to 2, and save later routes the upload to UploadFileTask.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing: the stored type and FileIsSelected stay as they were.
        if (resultCode == RESULT_OK && data != null) {
            typeFileUpload = requestCode;
            Uri filePath = data.getData();
            // Turns the returned content Uri into a filesystem path. File, name and MIME type are
            // all derived from that path.
            selectedFilePath=FilePath.getPath(com.valrezo.fetratgram.svaddpost.this,filePath);
            // The name is the text after the last "/": "/sdcard/Music/a.mp3" gives "a.mp3".
            String[] splits = selectedFilePath.split("/");
            backgroundFileName = splits[splits.length - 1];
            backgroundFileType=globals.getMimeType(selectedFilePath);
            FileIsSelected=true;
            file_=new File(selectedFilePath);
            // A picture shows a decoded preview and hides the file-name row. Every other type
            // shows the name in the text field and hides the preview.
            if (requestCode == requestPic) {
                try {
                    // Decodes the whole image into memory for the preview. If decoding fails, a
                    // toast or stack trace appears, but the layout below still switches to picture
                    // mode and the file stays selected.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                    select_Image.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception ex) {
                    Toast.makeText(svaddpost.this, "err " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
                image_View.setVisibility(View.VISIBLE);
                ln_Input2.setVisibility(View.GONE);
                select_file.setVisibility(View.GONE);
                select_file.setText("");
                select_Image.setVisibility(View.VISIBLE);
            }
            else {
                image_View.setVisibility(View.GONE);
                ln_Input2.setVisibility(View.VISIBLE);
                select_Image.setVisibility(View.GONE);
                select_file.setVisibility(View.VISIBLE);
                select_file.setText(backgroundFileName);
            }
        }
    }
    /**
     * Each picker uses ACTION_GET_CONTENT with a MIME filter. Only the request code tells
     * onActivityResult which picker it came from.
     */
    void selectImage() {
        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(i, requestPic);
    }
    void selectSound() {
        Intent i = new Intent();
        i.setType("audio/*");
        i.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(i, requestSound);
    }
    void selectVideo() {
        Intent i = new Intent();
        i.setType("video/*");
        i.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(i, requestVideo);
    }

    /**
     * The generic picker uses code 0, the same FileType value save sends for no attachment. The
     * two cases differ only by whether FileName is empty.
     */
    void selectFile() {
        Intent i = new Intent();
        i.setType("*/*");
        i.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(i, requestFile);
    }

    /**
     * Walks the category tree depth-first: for each row whose ParentID matches, it appends the row
     * and then recurses with that row's id and tab+1. Children therefore follow their parent,
     * indented by two tab characters per level; a root "A" (id 1) with a child "B" yields "A" then
     * "\t\tB". Columns are read by position: 0 is the id and 2 is the name.
     */
    private void initListViewData(int parentID,int tab) {
        new categories_checklist(1, "admin", false);
        try {
            SQLiteDatabase mydb = openOrCreateDatabase("ValrezoGram.db", Context.MODE_PRIVATE, null);
            Cursor allrows = mydb.rawQuery("SELECT * FROM ftmGRAM_Categories WHERE ParentID = " + parentID, null);
            if (allrows.moveToFirst()) {
                do {
                    String tab_str="";
                    for (int i=0;i<tab;++i)
                        tab_str+="\t\t";
                    categories_checklist category = new categories_checklist(allrows.getInt(0), tab_str + allrows.getString(2), false);
                    myList.add(category);
                    int parent_ID = allrows.getInt(0);
                    initListViewData(parent_ID,tab+1);
                } while (allrows.moveToNext());
            }
            mydb.close();

        } catch (Exception ex) {
            // A failure at any level shows a toast, and the rows already added stay in myList.
            Toast.makeText(getApplicationContext(), "خواندن اطلاعات از گوشی امکان ندارد", Toast.LENGTH_LONG).show();
        }
        // Every recursive call builds and sets a new adapter over the shared myList. The outermost
        // call finishes last, so its adapter, showing the full list, is the one left in place.
        ArrayAdapter<categories_checklist> arrayAdapter = new ArrayAdapter<categories_checklist>(this, R.layout.sv_check_list, myList);
        arrayAdapterDialog = arrayAdapter;
        listView.setAdapter(arrayAdapter);
        // start with every item unchecked
        for(int i=0; i<myList.size(); i++) {
            listView.setItemChecked(i, false);
        }
    }
    /**
     * Same depth-first walk as initListViewData, but it appends the indented name, an unticked
     * flag and the id to the three parallel lists at the same index.
     */
    private void ComboPop(int parentID,int tab) {
        try {
            SQLiteDatabase mydb = openOrCreateDatabase("ValrezoGram.db", Context.MODE_PRIVATE, null);
            Cursor allrows = mydb.rawQuery("SELECT * FROM ftmGRAM_Categories WHERE ParentID = " + parentID, null);
            if (allrows.moveToFirst()) {
                do {
                    String tab_str="";
                    for (int i=0;i<tab;++i)
                        tab_str+="\t\t";
                    categories_str.add(tab_str + allrows.getString(2));
                    categories_chk.add(false);
                    categories_id.add(allrows.getInt(0));
                    int parent_ID = allrows.getInt(0);
                    ComboPop(parent_ID,tab+1);
                } while (allrows.moveToNext());
            }
            mydb.close();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "خواندن اطلاعات از گوشی امکان ندارد", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Builds a comma-joined id string from the ListView's checked positions. The sparse array can
     * hold false entries for rows that were unchecked, so only true values are used. The trailing
     * comma is removed, so ids 3 and 7 give "3,7".
     */
    public String cat_SelectedItems()
    {
        SparseBooleanArray sp=listView.getCheckedItemPositions();
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<sp.size();i++) {
            if(sp.valueAt(i)){
                categories_checklist dataModal = (categories_checklist) listView.getItemAtPosition(sp.keyAt(i));
                int s = dataModal.getcatID();
                sb=sb.append(s+",");
            }
        }
        // A single id such as "5," has length 2 and is trimmed to "5". An empty builder stays "".
        if(sb.length()>1) {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }
    /**
     * Same joining as cat_SelectedItems, but it reads the dialog's parallel lists, so ids come out
     * in tree order. For example, ticks at indexes 0 and 2 with ids 4 and 9 give "4,9".
     */
    public String cat_SelectedItems1()
    {
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<categories_chk.size();++i) {
            if(categories_chk.get(i)){
                int s = categories_id.get(i);
                sb=sb.append(s+",");
            }
        }
        if(sb.length()>1) {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * showDialog(id) from the upload tasks shows the screen's progress dialog under that id.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // The id is ignored, and every id returns the ProgressDialog built in onCreate with its
        // title, spinner style and non-cancelable setting.
        return progressDialog;
    }
}
