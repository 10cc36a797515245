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
 * Uploads the file svaddpost picked, with its own name and MIME type, to post NewPostID, then
 * closes that screen.
 */
class UploadFileTask extends AsyncTask<String, Void, Integer> {
    final svaddpost outer;
    UploadFileTask(final svaddpost outer) {
        this.outer = outer;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shows the shared progress dialog; tedad is still increased so dialog IDs stay in step
        // with UploadImageTask.
        outer.showDialog(outer.tedad);
        ++outer.tedad;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        //Running upload in background sending the file
        try {
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", outer.backgroundFileName, RequestBody.create(MediaType.parse(outer.backgroundFileType), outer.file_))
                    .build();
            Request request = new Request.Builder()
                    .url("https://api.sample-host.example/API_2/UpUp?type=1&pid=" + outer.NewPostID + "&token=YOUR_API_TOKEN")
                    .addHeader("Cookie", "AspxAutoDetectCookieSupport=1")
                    .method("POST", requestBody)
                    .build();

            // An HTTP error status and a network failure both return 1, as any other failure does;
            // 0 only when the server accepted the file.
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful())
                    throw new IOException("Unexpected code " + response);

                System.out.println(response.body().toString());
            } catch (IOException e) {
                return 1;
            }

            return 0;
        } catch (Exception e) {
            return 1;
        }
        finally {
            // Wrapped in a try so that a failure while closing the dialog or finishing the screen
            // is only logged and never replaces the task's return value.
            try {
                outer.progressDialog.dismiss();
                outer.finish();
            }catch (Exception ex)
            {
                Log.w("Exception-", ex.getMessage() + "");
            }
        }
    }


    /**
     * Updating progress bar
     * */
    protected void onProgressUpdate(String... progress) {
        // setting progress percentage
        outer.progressDialog.setProgress(Integer.parseInt(progress[0]));

    }


    /**
     * After completing background task Dismiss the progress dialog
     * **/

    @Override
    protected void onPostExecute(Integer result) {
        // dismiss the dialog after product updated
        outer.progressDialog.dismiss();

        if (outer.progressDialog != null)
        {
            // After onDestroy the activity no longer has managed dialogs to dismiss.
            if (!outer.isDestroyed()) outer.dismissDialog(outer.tedad1);
            Toast.makeText(outer.getApplicationContext(), result == 0 ? "پست جدید ایجاد شد و منتظر تایید مدیر سایت است" : "عملیات انجام نشد مجدد تلاش کنید", Toast.LENGTH_SHORT).show();
            ++outer.tedad1;
        }
    }
}
