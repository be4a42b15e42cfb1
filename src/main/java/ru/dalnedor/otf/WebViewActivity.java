/*
 * Opens a page from the intent's link extra in a WebView, titled with the name extra, and closes
 * on Up.
 */
package ru.dalnedor.otf;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.prefs.ThemeColors;
import ru.dalnedor.sushistop.R;

/**
 * Shows the page of the "link" extra inside the app, with the "name" extra as its title.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_link);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ThemeColors.getPrimaryColor(this));
        toolbar.setTitleTextColor(ThemeColors.getPrimaryTextColor(this));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing name extra leaves the title empty.
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));

        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links the page follows load in this view rather than being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        // The address comes only from the link extra, so the starting screen must put it there.
        webView.loadUrl(getIntent().getStringExtra("link"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes on the Up arrow and still lets super handle the item.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
