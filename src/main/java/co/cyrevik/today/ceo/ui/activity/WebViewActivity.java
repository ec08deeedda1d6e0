/*
 * Loads a page by POSTing form data from the intent into an embedded WebView, with the toolbar's
 * up arrow closing the screen.
 */
package co.cyrevik.today.ceo.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.cyrevik.today.ceo.R;
import co.cyrevik.today.ceo.core.BaseActivity;

/**
 * Posts the "postdata" extra as a form to the "url" extra and shows the pages that follow inside
 * its own WebView.
 */
public class WebViewActivity extends BaseActivity {

    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.webview) WebView webview;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.inject(this);

        setSupportActionBar(toolbar);
        setToolbarTypeface(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A plain WebViewClient keeps links and redirects inside this WebView instead of handing
        // them to a browser app.
        webview.setWebViewClient(new WebViewClient());
        // Both extras are required, and a missing "postdata" fails at getBytes. The string is sent
        // as it is, in the platform's default charset, so it must already be url-encoded form
        // data.
        webview.postUrl(getIntent().getStringExtra("url"), getIntent().getStringExtra("postdata").getBytes());
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
