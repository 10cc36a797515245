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

/**
 * Background task that sends the receive activity's bitmap as a PNG multipart upload tied to
 * NewPostID.
 */
class BitmapUploadTask extends AsyncTask<String, Void, Integer> {
    final receive outer;

    BitmapUploadTask(final receive outer) {
        this.outer = outer;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Dialog ids come from tedad, which is incremented after each use so every upload opens a
        // dialog with a new id.
        outer.showDialog(outer.tedad);
        outer.tedad++;

    }


    @Override
    protected Integer doInBackground(String... params) {
        try {

            // The upload's form file name is the last path segment of file_, for example
            // "/sdcard/a/b.png" gives "b.png".
            String[] pathParts = outer.file_.toString().split("/");
            final String fileName = pathParts[pathParts.length - 1];


            OkHttpClient client = new OkHttpClient();

            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG ignores the quality value of 100, so the bytes are lossless whatever number is
            // passed.
            outer.bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

            final byte[] data = bos.toByteArray();
            // The bitmap is recycled as soon as its PNG bytes are copied, so it must not be drawn
            // or compressed again after this line.
            outer.bitmap.recycle();
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("image", fileName, RequestBody.create(data, MediaType.get("image/png")))
                    .build();

            Request request = new Request.Builder()
                    .url("https://api.portal.example/API_2/UpUp?type=1&pid=" + outer.NewPostID + "&token=YOUR_API_TOKEN")
                    .addHeader("Cookie", "AspxAutoDetectCookieSupport=1")
                    .method("POST", requestBody)
                    .build();

            ((MultipartBody) requestBody).size();

            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                }
                System.out.println(response.body().toString());
                outer.finish();

            } catch (IOException e) {
                return 1;
            }



        } catch (Exception ex) {
            // A return value of 1 means the upload failed, including an HTTP error status or a
            // network failure; 0 means the server took the image.
            return 1;

        } finally {
            // The finally block runs on success and failure alike, so the dialog is dismissed and
            // the activity finished even when the upload threw.
            // No Toast here: this is the worker thread; onPostExecute shows it.
            outer.progressDialog.dismiss();
            outer.finish();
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
        if (outer.progressDialog != null) {
            // After onDestroy the activity no longer has managed dialogs to dismiss.
            if (!outer.isDestroyed()) outer.dismissDialog(outer.tedad1);
            Toast.makeText(outer.getApplicationContext(), result == 0 ? "پست جدید ایجاد شد و منتظر تایید مدیر سایت است" : "عملیات انجام نشد مجدد تلاش کنید", Toast.LENGTH_SHORT).show();
            outer.tedad1++;
        }
    }


}
