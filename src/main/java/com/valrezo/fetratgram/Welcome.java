/*
 * A first-run screen that shows a fixed welcome text and offers two choices: open signup, or go
 * straight to MainActivity. Each button starts its target and then finishes this activity.
 */
package com.valrezo.fetratgram;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Welcome extends AppCompatActivity {
    globals global = new globals();
    Button btn_mainactivity;
    Button btn_signup;
    TextView txtinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        txtinfo = (TextView)findViewById(R.id.txtInfo);
        btn_mainactivity = (Button)findViewById(R.id.button);
        btn_signup = (Button)findViewById(R.id.button2);

        // The welcome text is built from literals in code rather than string resources, so
        // changing it means editing these lines.
        txtinfo.setText("نرم افزار با موفقیت نصب و راه اندازی گردید\n" +
        "برای استفاده بهتر از نرم افزار میتوانید ثبت نام کنید\n" +
        "اگر قبلا در نرم افزار فطرت گرام و یا سایت فطرت گرام و یا سایت فطرت ثبت نام کرده اید میتوانید از طریق همان نام کاربری و کلمه عبور وارد نرم افزار شوید\n" +
        "برای این کار کافی است، در صفحه اصلی از منوی نرم افزار اقدام نمایید\n");

        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing right after startActivity takes the welcome screen off the back stack,
                // so Back from signup does not return here.
                Intent intent = new Intent(Welcome.this , signup.class);
                startActivity(intent);
                finish();
            }
        });

        btn_mainactivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Welcome.this , MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }


}
