/*
 * Lists the current user's dialogue messages from a server and lets the user send a new one, with
 * an optional picked file and an optional voice recording. onCreate queues the list request and
 * wires the buttons. The file button opens a picker whose result onActivityResult stores. The
 * voice button starts recording on one tap and stops it on the next. Send runs a connectivity
 * probe, then a create request. If that succeeds, the sendFile and sendSound tasks upload the
 * attachments, or sendFinally closes the screen when there are none. The picked-file fields, the
 * S_ recording fields, the shared progressDialog and the rec flag are fields that these handlers
 * and tasks share.
 */
package com.valrezo.fetratgram;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.valrezo.fetratgram.serverupload.FilePath;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dialogues extends AppCompatActivity {
    ListView dialog_list;
    EditText txt_dialog;
    TextView txt_file,txt_sound;
    LinearLayout lin_File,lin_Sound;
    ImageButton    btn_cancelFile,btn_cancelSound;
    Button btn_sound,btn_file,btn_send,btn_back;
    RequestQueue requestQueue;
    String url_read,url_create;
    globals global;
    /**
     * readDialogues reads the user id through this instance, while the other requests read
     * globals.ActUser_ID directly.
     */
    globals global2 =new globals();
    /**
     * Request code that selectFile passes to startActivityForResult. onActivityResult matches it
     * so that only the picker's result fills the attachment fields.
     */
    final int requestFile = 0;
    final int requestSound = 1;
    String backgroundFileName1,selectedFilePath;
    /**
     * Name, MIME type and path of the picked attachment. onActivityResult sets them together with
     * file_, and sendFile reads them to build its upload.
     */
    String backgroundFileName,backgroundFileType;
    /**
     * The same data for the voice recording. recordVoice sets these and S_file_, and sendSound and
     * addRecordingToMediaLibrary read them.
     */
    String S_backgroundFileName,S_backgroundFileType,S_selectedFilePath;
    File file_,S_file_;
    Uri backgroundUri,S_uri;
    Bitmap bitmap;
    /**
     * Created only in the create-request success handler of sendDialogues. Both upload tasks and
     * sendFinally then show or dismiss this one instance, so it must exist before any of them
     * runs.
     */
    ProgressDialog progressDialog;
    /**
     * Voice-button toggle: true from recordVoice until addRecordingToMediaLibrary stops the
     * recording.
     */
    boolean  rec = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialogues);
        // The queue must exist before readDialogues() runs, because that method adds its request
        // to it straight away.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        // متن تعاملی  _________________________________________
        readDialogues();
        // Volley delivers responses on the main thread after onCreate returns, so dialog_list is
        // assigned before the list response can reach it.
        dialog_list=(ListView) findViewById(R.id.dialoglist);
        txt_dialog=(EditText) findViewById(R.id.dialogText);
        txt_file=(TextView) findViewById(R.id.txtFile);
        txt_sound=(TextView) findViewById(R.id.txtSound);
        lin_File=(LinearLayout) findViewById(R.id.linFile);
        lin_Sound=(LinearLayout) findViewById(R.id.linSound);

        // بستن _________________________________________
        btn_cancelFile=(ImageButton) findViewById(R.id.cancelFile);
        // Clearing the name drops the attachment: the send check and sendDialogues decide whether
        // there is a file only by whether txt_file is empty, even though file_ stays set.
        btn_cancelFile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                txt_file.setText("");
                lin_File.setVisibility(View.GONE);
            }
        });
        // بستن _________________________________________
        btn_cancelSound=(ImageButton) findViewById(R.id.cancelSound);
        // Like the file cancel, an empty txt_sound means no recording is attached, and it also
        // lets the voice button record again.
        btn_cancelSound.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                txt_sound.setText("");
                lin_Sound.setVisibility(View.GONE);
            }
        });
        btn_sound =(Button) findViewById(R.id.btnVoice);
        btn_sound.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
        try {
            // From API 23 on, storage read permission is checked first. If it is missing, the
            // handler asks for it and returns, so the user has to tap again after granting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//------------------------------
                if (ContextCompat.checkSelfPermission(dialogues.this,  Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(dialogues.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    return;
                }
            }
            if (ContextCompat.checkSelfPermission(dialogues.this,Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // When a rationale is due, a dialog explains why the microphone is needed, and its
                // positive button requests RECORD_AUDIO with code 12234. The request below is also
                // made right after the dialog is shown, with code 1.
                if (ActivityCompat.shouldShowRequestPermissionRationale(dialogues.this, Manifest.permission.RECORD_AUDIO)) {

                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(dialogues.this, R.style.Alert);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("دسترسی ها");
                    alertBuilder.setMessage("برای استفاده از این قسمت دسترسی به میکروفون لازم است");

                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(dialogues.this, new String[]{Manifest.permission.RECORD_AUDIO},12234);
                        }
                    });

                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                    ActivityCompat.requestPermissions(dialogues.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                } else { // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(dialogues.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                }
            }
            else {
                // The toggle only acts while no recording is attached, so a second clip requires
                // cancelling the first through btn_cancelSound.
                if (TextUtils.isEmpty(txt_sound.getText())) {
                // rec true means the recorder is running: this tap stops it and attaches the file.
                // Otherwise a new recording starts.
                if (rec) {
                        Toast.makeText(dialogues.this, "addPost\nbtn S\nEnd Record", Toast.LENGTH_LONG).show();
                        addRecordingToMediaLibrary();
                        rec = false;
                } else {
                    recordVoice();
                    rec = true;
                }
                }
            }
        }
        catch (Exception e) {
            Toast.makeText(dialogues.this, "addPost\nbtn S\n" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
            }
        });
        btn_file =(Button) findViewById(R.id.btnFile);
        btn_file.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
        //----------------------------------------------------Attachments
        try {
            Toast.makeText(dialogues.this, "-1-", Toast.LENGTH_LONG).show();
                // Without storage read permission, the picker is not opened on this tap. The user
                // sees either a rationale dialog or the system request, both with code 12234.
                if (ContextCompat.checkSelfPermission(dialogues.this,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED)
                {
                    Toast.makeText(dialogues.this, "2", Toast.LENGTH_SHORT).show();
                    if (ActivityCompat.shouldShowRequestPermissionRationale(dialogues.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        Toast.makeText(dialogues.this, "3", Toast.LENGTH_SHORT).show();
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(dialogues.this, R.style.Alert);
                        alertBuilder.setCancelable(true);
                        alertBuilder.setTitle("دسترسی ها");
                        alertBuilder.setMessage("برای استفاده از این قسمت دسترسی به فایلهای خارجی لازم است");
                        alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(dialogues.this,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},12234);
                            }
                        });
                        AlertDialog alert = alertBuilder.create();
                        alert.show();
                    } else { // No explanation needed, we can request the permission.
                        Toast.makeText(dialogues.this, "-4-", Toast.LENGTH_LONG).show();
                        ActivityCompat.requestPermissions(dialogues.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},12234);
                    }
                }
                else {
                    Toast.makeText(dialogues.this, "5", Toast.LENGTH_SHORT).show();
                    selectFile();
                }
        }
        catch (Exception e) {
            Toast.makeText(dialogues.this, "addPost\nbtn F\n" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
            }
        });
        btn_send =(Button) findViewById(R.id.btnSend);
        btn_send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // reset stops any recording still running and returns the recorder to its idle
                // state before the message is checked.
                recorder.reset();
                // At least one of the text, the file name or the sound name must be non-empty.
                // With all three empty only a toast is shown.
                if (TextUtils.isEmpty(txt_dialog.getText())&&TextUtils.isEmpty(txt_file.getText())&&TextUtils.isEmpty(txt_sound.getText())) {
                    Toast.makeText(dialogues.this, "یکی از موارد ارسالی باید پر باشد", Toast.LENGTH_SHORT).show();
                } else {
                    sendDialogues();
                }
            }
        });
        btn_back =(Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result that carries data is handled. A cancelled pick leaves
        // the earlier attachment fields as they were.
        if (resultCode == RESULT_OK && data != null && requestCode == requestFile) {
            try {
                backgroundUri = data.getData();
                // The result is used as a filesystem path, and its last '/' segment becomes the
                // display and upload name, so /storage/x/doc.pdf gives doc.pdf. If the path is
                // null, split throws and the catch shows a toast.
                selectedFilePath = FilePath.getPath(dialogues.this, backgroundUri);
                String str[] = selectedFilePath.split("/");
                backgroundFileName = str[str.length - 1];
                // The MIME type derived from the path later becomes the media type of the upload
                // part in sendFile.
                backgroundFileType = globals.getMimeType(selectedFilePath);
                file_ = new File(selectedFilePath);
                btn_cancelFile.setVisibility(View.VISIBLE);
                txt_file.setText(backgroundFileName);
                lin_File.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Toast.makeText(dialogues.this, "dialogues\nonActivityResult\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void readDialogues() {
        // A GET request that carries the user id and token as query parameters. It expects a JSON
        // array with one object per dialogue.
        url_read ="https://api.service.example/API_2/Dialogues"+
                "?userid="+global2.ActUser_ID+
                "&Token="+ "YOUR_API_TOKEN";
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url_read,  new Response.Listener<JSONArray>() {
            public void onResponse(JSONArray response) {
                ArrayList<String> listdata = new ArrayList<>();
                try {
                    // Each entry is built as the converted creation date, the processed dialogue
                    // text and a blank line. When an answer exists, a reply heading, the converted
                    // answer date and the answer text follow.
                    for (int i = 0; i <= response.length() - 1; i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String str ="";
                        str=globals.dateToShamsi(jsonObject.getString("Date_Create"))+"\n";
                        str=str+globals.okText(jsonObject.getString("Dialog"))+"\n\n";
                    // org.json's getString renders a JSON null as the text "null", so that text
                    // means the dialogue has no answer yet.
                    if (jsonObject.getString("Answer") != null && !(jsonObject.getString("Answer").equals("null"))) {
                        str =str+ "پاسخ:\n"+globals.dateToShamsi(jsonObject.getString("Answer_Date"))+"\n";
                        str =str+jsonObject.getString("Answer");
                    }
                        listdata.add(str);
                        // The list is sorted in reverse natural string order after each add, so it
                        // ends in descending order. Because every entry starts with its converted
                        // date text, that text decides the order.
                        Comparator<String> c = Collections.reverseOrder();
                        Collections.sort(listdata,c);
                    }
                    List<String> dialogueTexts = new ArrayList<String>(listdata);
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(dialogues.this, R.layout.simple, dialogueTexts);
                    dialog_list.setAdapter(arrayAdapter);
                }  catch (JSONException je) {
                    Toast.makeText(dialogues.this,"1= "+je.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(dialogues.this,"2= "+error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonArrayRequest);
    }
    //__________________send____________________________________________
    private void sendDialogues() {
    try{
        // A probe request runs first. Only its success sets Connect_Internet to true and goes on
        // to the create request, while a failure just sets the flag to false with no message.
        String onlineTestUrl= "https://api.service.example/API_2/OnlineTest"  + "?Token=" + "YOUR_API_TOKEN";
        JsonArrayRequest onlineTestRequest = new JsonArrayRequest(onlineTestUrl,
                new Response.Listener<JSONArray>() {
                 public void onResponse(JSONArray response) {
                     globals.Connect_Internet=true;
            //---------- وارد کردن اطلاعات و GET متغییر های نمایش -----------------------------
                   url_create="https://api.service.example/API_2/CreateDialogues"+
                            "?Token="+ "YOUR_API_TOKEN"+
                            "&Dialog="+Uri.encode(String.valueOf(txt_dialog.getText()))+
                            "&File_Data="+Uri.encode(String.valueOf(txt_file.getText()))+
                            "&File_Sound="+Uri.encode(String.valueOf(txt_sound.getText()))+
                            "&Type="+2+
                            "&userid="+globals.ActUser_ID;
                    JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url_create, new Response.Listener<JSONArray>() {
                        public void onResponse(JSONArray response) {
            // نتایج_______________________________________
                        try {
                            // Only the first element is read. An empty array throws a
                            // JSONException, which ends in the error toast below.
                            JSONObject jsonObject = response.getJSONObject(0);
                            if (!TextUtils.isEmpty(jsonObject.getString("Result"))) {
                               String result=jsonObject.getString("Result");
                               // The dialog is created and shown here, with an indeterminate
                               // spinner, and the upload tasks and sendFinally reuse it.
                               progressDialog = ProgressDialog.show(dialogues.this, "ارسال پیام", "درحال ارسال پیام ...", true);
                                // Both uploads can start, each in its own AsyncTask. When neither
                                // attachment is present, sendFinally runs instead.
                                if (!TextUtils.isEmpty(txt_file.getText())) {
                                    new dialogues.sendFile().execute();
                                }
                                if (!TextUtils.isEmpty(txt_sound.getText())) {
                                    new dialogues.sendSound().execute();
                                }
                                if (TextUtils.isEmpty(txt_file.getText())&&TextUtils.isEmpty(txt_sound.getText())){sendFinally();}
                            }else
                            { Toast.makeText(dialogues.this,"اطلاعات به درستی ذخیره نشده است . دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
                            } }  catch (JSONException e) {
                            Toast.makeText(dialogues.this,"خطا۱:"+e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        }
                    }, new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(dialogues.this,"خطا۲:"+error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                    requestQueue.add(jsonArrayRequest);
                }
            }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                globals.Connect_Internet=false;
            }
        });
        requestQueue.add(onlineTestRequest);
    }catch ( Exception e)
    { globals.Connect_Internet = false;
    }


    }
    // AsyncTask to upload a file
    class sendSound extends AsyncTask<String, Void, Integer> {
        /**
         * Shows the dialog created in sendDialogues. This runs on the main thread before
         * doInBackground.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
        @Override
        protected Integer doInBackground(String... args) {
            try {
                OkHttpClient client = new OkHttpClient();
                RequestBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", S_backgroundFileName, RequestBody.create(MediaType.parse(S_backgroundFileType), S_file_))
                        .build();
                Request request = new Request.Builder()
                        .url("https://api.service.example/API_2/UpUp?type=3&pid=" + globals.ActUser_ID + "&token=" + "YOUR_API_TOKEN")
                        .addHeader("Cookie", "AspxAutoDetectCookieSupport=1")
                        .method("POST", requestBody)
                        .build();
                // try-with-resources closes the response. A non-2xx status throws, and the inner
                // catch turns that IOException, as a network failure, into the result 1.
                try (okhttp3.Response response = client.newCall(request).execute()) {
                    if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
                    // Get response body
                    System.out.println(response.body().toString());
                } catch (IOException e) {
                    return 1;
                }
            } catch (Exception e) {
                // Exceptions raised while building the client, body or request also yield 1.
                // Otherwise the result is 0.
                return 1;
            }
            finally {
                // The finally block runs after success and after every failure path alike. It
                // dismisses the dialog and finishes the activity, and any exception thrown here is
                // only logged, so it never changes the returned result.
                try {
                    progressDialog.dismiss();
                    finish();
                } catch (Exception e) {
                    Log.w("Exception-", "" + e.getMessage());
                }
            }
            // Reached only when the response was successful and no exception occurred.
            return 0;
        }
        protected void onProgressUpdate(String... progress) {
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }
        @Override
        protected void onPostExecute(Integer result)
        {
            // Runs on the main thread after doInBackground. The toast uses the application context
            // because the activity has already been asked to finish, and result 0 picks the
            // success message while 1 picks the failure message.
            progressDialog.dismiss();
            if (progressDialog!= null)
            { Toast.makeText(dialogues.this.getApplicationContext(), result == 0 ? "پست جدید ایجاد شد و منتظر تایید مدیر سایت است" : "اطلاعات به درستی ذخیره نشده است . دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
           }
        }
    }
    // AsyncTask to upload a file
    class sendFile extends AsyncTask<String, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
        @Override
        protected Integer doInBackground(String... args) {
            try {
                OkHttpClient client = new OkHttpClient();
                RequestBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", backgroundFileName, RequestBody.create(MediaType.parse(backgroundFileType), file_))
                        .build();
                Request request = new Request.Builder()
                        .url("https://api.service.example/API_2/UpUp?type=3&pid=" + globals.ActUser_ID + "&token=" + "YOUR_API_TOKEN")
                        .addHeader("Cookie", "AspxAutoDetectCookieSupport=1")
                        .method("POST", requestBody)
                        .build();
                // A non-2xx status is turned into an IOException, so both it and network errors
                // return 1.
                try (okhttp3.Response response = client.newCall(request).execute()) {
                    if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
                    // Get response body
                    System.out.println(response.body().toString());
                } catch (IOException e) {
                    return 1;
                }
            } catch (Exception e) {
                return 1;
            }
            finally {
                // As in sendSound, the dialog is dismissed and the activity finished whatever the
                // outcome.
                try {
                    progressDialog.dismiss();
                    finish();
                } catch (Exception e) {
                    Log.w("Exception-", "" + e.getMessage());
                }
            }
            return 0;
        }
        protected void onProgressUpdate(String... progress) {
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }
        @Override
        protected void onPostExecute(Integer result)
        {
            // result 0 shows the success message, and any other value shows the failure message.
            progressDialog.dismiss();
            if (progressDialog!= null)
            {
                        Toast.makeText(dialogues.this.getApplicationContext(), result == 0 ? "پست جدید ایجاد شد و منتظر تایید مدیر سایت است" : "اطلاعات به درستی ذخیره نشده است . دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //---------------------------------------------------------------------//
    // Attach any file from user file storage
    void selectFile() {
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, requestFile);
    }

    //---------------------------------------------------------------------//
    //-----------_RECORD SOUND الصاق پیام صوتی  _________________________
    MediaRecorder recorder = new MediaRecorder(); // Voice
    static final String TAG = "MediaRecording";
    public static final int ACTIVITY_RECORD_SOUND = 0;

    void recordVoice() {
    // Recordings go under Main_Folder/"ValrezoGram Users"/<user id>. mkdirs is a no-op when the
    // folder already exists.
    File extDir = new File(globals.Main_Folder, "ValrezoGram Users/" + globals.ActUser_ID);
    extDir.mkdirs();
    try {
        // createTempFile inserts generated characters between the prefix and the suffix, for
        // example sound123456.3gp, so earlier recordings are not overwritten. The file is created
        // empty, and the recorder fills it.
        S_file_ = File.createTempFile("sound", ".3gp", extDir);
        S_backgroundFileName = S_file_.getName();
        S_selectedFilePath = S_file_.getAbsolutePath();
        S_uri = Uri.fromFile(new File(S_selectedFilePath));
        // sendSound parses this value as the media type of the upload part.
        S_backgroundFileType = "3gp";
        Toast.makeText(dialogues.this, "S_selectedFilePath= " + S_selectedFilePath, Toast.LENGTH_LONG).show();
        // MediaRecorder needs this order: source, output format, encoder, output file, prepare,
        // then start. A call out of order throws IllegalStateException, which the second catch
        // reports as a toast.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(S_selectedFilePath);
        recorder.prepare();
        recorder.start();
    } catch (IOException e) {
        Toast.makeText(dialogues.this, "recordVoice= IOException" + e.getMessage(), Toast.LENGTH_LONG).show();
    } catch (Exception ex) {
        Toast.makeText(dialogues.this, "recordVoice= Exception" + ex.getMessage(), Toast.LENGTH_LONG).show();
    }
}

    protected void addRecordingToMediaLibrary() {
        // reset stops the running recording and returns the recorder to its idle state, from which
        // recordVoice can configure it again.
        recorder.reset();
    ContentValues values = new ContentValues(4);
    long current = System.currentTimeMillis();
    values.put(MediaStore.Audio.Media.TITLE, "audio" + S_backgroundFileName);
    // DATE_ADDED is stored in seconds, so the millisecond clock is divided by 1000; 5,000 ms
    // becomes 5.
    values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (current / 1000));
    values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/3gpp");
    ContentResolver contentResolver = getContentResolver();
    Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    // insert returns the Uri of the new media row, and the scan broadcast is sent for that Uri.
    Uri newUri = contentResolver.insert(base, values);
    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
        // Filling txt_sound is what marks the recording as attached for the send check and for
        // sendDialogues.
        txt_sound.setText(S_backgroundFileName);
        lin_Sound.setVisibility(View.VISIBLE);

}
    /**
     * Called only when the created dialogue has no attachments. It dismisses the dialog that
     * sendDialogues showed, shows the confirmation toast on the UI thread and closes the activity.
     */
    private void sendFinally() {
        Log.w("------finally: ","فایل ارسال شد");
        progressDialog.dismiss();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "پیام ارسال شد", Toast.LENGTH_SHORT).show();
            }
        });
        finish();
    }
}
