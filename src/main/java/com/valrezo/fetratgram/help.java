/*
 * Shows a help screen whose button opens the system file picker for any file type, but only after
 * read-external-storage permission is granted. If permission is missing, the button asks Android
 * for it, first showing an explanatory dialog when Android reports that a rationale should be
 * shown. The picker is started for a result with the request code requestFile. The back button
 * closes the screen.
 */
package com.valrezo.fetratgram;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class help extends AppCompatActivity {
    ImageView select_Image;
    TextView select_file;
    Button button;
    Button btn_back;
    final int requestPic = 1;
    final int requestSound = 2;
    final int requestVideo = 3;
    final int requestFile = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        select_Image = (ImageView) findViewById(R.id.selectImage);
        select_file = (TextView) findViewById(R.id.selectFile);
        button = (Button) findViewById(R.id.button1);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until permission is granted, a click only starts the permission flow and no
                // picker opens, so the user must tap the button again after granting.
                if (ContextCompat.checkSelfPermission(help.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // This is true when the user has already denied the permission once without
                    // choosing not to be asked again, so the dialog explains the need before
                    // asking a second time.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(help.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(help.this);
                        // The dialog can be dismissed without its positive button, and then no
                        // permission request is made at all.
                        alertBuilder.setCancelable(true);
                        alertBuilder.setTitle("دسترسی ها");
                        alertBuilder.setMessage("برای استفاده از این قسمت دسترسی به فایلهای خارجی لازم است");
                        alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The same request code is passed on the branch without a dialog,
                                // so both paths report to the permission-result callback under one
                                // code.
                                ActivityCompat.requestPermissions(help.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 12234);

                            }
                        });
                        AlertDialog alert = alertBuilder.create();
                        alert.show();
                    } else {
                        ActivityCompat.requestPermissions(help.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 12234);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setType("*/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, requestFile);
                }

            }
        });


        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


}
