/*
 * Displays the privacy policy screen: it inflates its layout and loads a fixed remote page into
 * the WebView found there, with no other logic.
 */
package com.br.bradaro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class ac_politica_privacidade extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_politica_privacidade);

        WebView wv = (WebView) findViewById(R.id.wv_content);
        wv.loadUrl("https://politica-privacidade.example/");
    }
}
