/*
 * Shows the activity_faq layout with the toolbar as the action bar and an up arrow that closes the
 * screen.
 */
package co.cyrevik.today.ceo.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.cyrevik.today.ceo.R;
import co.cyrevik.today.ceo.core.BaseActivity;

/**
 * Shows the FAQ text under the toolbar.
 */
public class FAQActivity extends BaseActivity {

    @InjectView(R.id.toolbar) Toolbar toolbar;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        // Injection must follow setContentView, because the toolbar is looked up in the layout
        // just set and does not exist before it.
        ButterKnife.inject(this);

        setSupportActionBar(toolbar);
        setToolbarTypeface(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up only finishes this screen, returning to whichever screen started it.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
