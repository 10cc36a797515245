package com.valrezo.fetratgram;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity that only hosts a WebView showing the portal site.
 */
public class pwa extends AppCompatActivity {
    //----PWA
    private WebView web_pwa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwa);
        //---PWA
        web_pwa = findViewById(R.id.webpwa);
        // JavaScript is turned on because the loaded portal page needs scripts to run inside this
        // WebView.
        WebSettings webSettings = web_pwa.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Links and redirects of the portal open in this WebView, not in an outside browser.
        web_pwa.setWebViewClient(new WebViewClient());
        web_pwa.loadUrl("https://portal.example/");
    }
}
