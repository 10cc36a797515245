/*
 * Uploads the activity's current bitmap as a PNG image to the upload endpoint for outer.NewPostID,
 * on a background thread. onPreExecute opens the managed dialog numbered outer.tedad.
 * doInBackground encodes and posts the image, returning 0 when the server accepts it and 1 on any
 * failure. onPostExecute dismisses the dialog numbered outer.tedad1 and shows the outcome. Both
 * counters live on the activity, and each advances by one per task.
 */
package com.valrezo.fetratgram;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class UploadImageTask extends AsyncTask<String, Void, Integer> {
    private Exception exception;
    final svaddpost outer;
    UploadImageTask(final svaddpost outer) { this.outer = outer; }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        outer.showDialog(outer.tedad);
        ++outer.tedad;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        //Running upload in background sending the file
        try {
            OkHttpClient client = new OkHttpClient();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 changes nothing; the whole encoded
            // image is held in memory as byteArray before the request is built.
            outer.bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();

            // Recycling frees the pixels as soon as the bytes are copied out, so outer.bitmap
            // cannot be compressed again and must be set anew before another upload.
            outer.bitmap.recycle();

            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("image", outer.backgroundFileName,RequestBody.create(byteArray,MediaType.get("image/png")))
                    .build();
            Request request = new Request.Builder()
                    .url("https://api.sample-host.example/API_2/UpUp?type=1&pid=" + outer.NewPostID + "&token=YOUR_API_TOKEN")
                    .addHeader("Cookie", "AspxAutoDetectCookieSupport=1")
                    .method("POST", requestBody)
                    .build();
            ((MultipartBody) requestBody).size();

            // An HTTP error status and a network failure both return 1, as any other failure does.
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful())
                    throw new IOException("Unexpected code " + response);

                System.out.println(response.body().toString());
            }
            catch (IOException e) {
                return 1;
            }
            return 0;
        } catch (Exception e) {
            return 1;
        }
        finally {
            // Runs on the background thread whatever the outcome, so the activity is already
            // finishing before onPostExecute reports the result.
            outer.progressDialog.dismiss();
            outer.finish();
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
        if (outer.progressDialog != null)
        {
            // After onDestroy the activity no longer has managed dialogs to dismiss.
            if (!outer.isDestroyed()) outer.dismissDialog(outer.tedad1);
            // The application context is used because the activity was already asked to finish;
            // result 0 selects the success text, and any other value selects the retry text.
            Toast.makeText(outer.getApplicationContext(), result == 0 ? "پست جدید ایجاد شد و منتظر تایید مدیر سایت است" : "عملیات انجام نشد مجدد تلاش کنید", Toast.LENGTH_SHORT).show();
            ++outer.tedad1;
        }
    }

}
