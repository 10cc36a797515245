package com.valrezo.fetratgram;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Background task that uploads the receive activity's file_ as multipart form data, using
 * backgroundFileType as its media type.
 */
class FileUploadTask extends AsyncTask<String, Void, Integer> {
    final receive outer;

    FileUploadTask(final receive outer) {
        this.outer = outer;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Each upload shows a dialog under the current tedad id and then advances tedad, keeping
        // ids distinct.
        outer.showDialog(outer.tedad);
        outer.tedad++;

    }


    @Override
    protected Integer doInBackground(String... params) {
        try {

            String[] pathParts = outer.file_.toString().split("/");
            final String fileName = pathParts[pathParts.length - 1];


            // Create OkHttpClient instance
            OkHttpClient client = new OkHttpClient();

            // Create RequestBody with MultipartBody.FORM type
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse(outer.backgroundFileType), outer.file_))
                    .build();

            // Create a POST request
            Request request = new Request.Builder()
                    .url("https://api.portal.example/API_2/UpUp?type=1&pid=" + outer.NewPostID + "&token=YOUR_API_TOKEN")
                    .addHeader("Cookie", "AspxAutoDetectCookieSupport=1")
                    .method("POST", requestBody)
                    .build();

            // Perform the request
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                }

                System.out.println(response.body().toString());

                outer.finish();

            } catch (IOException e) {
                Log.w("ii--IOException: ", e.toString());
                return 1;
            }


        } catch (Exception ex) {
            Log.w("ii--new upload", ex.toString());
            // Return 1 marks a failure, as the HTTP and IO errors above do; 0 means the server
            // took the file.
            return 1;

        } finally {
            // Cleanup is wrapped in its own try so an exception from dismissing or finishing is
            // logged and does not replace the returned result.
            try {
                // No Toast here: this is the worker thread; onPostExecute shows it.
                outer.progressDialog.dismiss();
                outer.finish();
            }catch (Exception e){
                Log.w("ii--Exception-",""+e.getMessage());
            }
        }

        return 0;
    }

    protected void onProgressUpdate(String... progress) {
        outer.progressDialog.setProgress(Integer.parseInt(progress[0]));
    }

    /**
     * Runs on the UI thread after doInBackground with its Integer result.
     */
    @Override
    protected void onPostExecute(Integer result) {
        outer.progressDialog.dismiss();

        if (outer.progressDialog != null) {
            // After onDestroy the activity no longer has managed dialogs to dismiss.
            if (!outer.isDestroyed()) outer.dismissDialog(outer.tedad1);
            Toast.makeText(outer.getApplicationContext(), result == 0 ? "پست جدید ایجاد شد و منتظر تایید مدیر سایت است" : "عملیات انجام نشد مجدد تلاش کنید", Toast.LENGTH_SHORT).show();
            outer.tedad1++;
        }
    }


}
