/*
 * Hosts four sections in one content frame and switches between them by replacing the frame's
 * fragment when a tab is clicked, opening on the issue list. On first run it also fetches a GCM
 * registration id in the background and keeps it in preferences. It serves as the callback for the
 * issue list and the profile, and every purchase request from them ends in the inherited purchase
 * methods.
 */
package co.cyrevik.today.ceo.ui.activity;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import co.cyrevik.today.ceo.R;
import co.cyrevik.today.ceo.core.BaseActivity;
import co.cyrevik.today.ceo.db.ObjIssue;
import co.cyrevik.today.ceo.ui.fragment.IssueListFragment;
import co.cyrevik.today.ceo.ui.fragment.LibraryFragment;
import co.cyrevik.today.ceo.ui.fragment.ProfileFragment;
import co.cyrevik.today.ceo.ui.fragment.SettingFragment;
import co.cyrevik.today.ceo.util.L;
import co.cyrevik.today.ceo.util.Prefs;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;

/**
 * The start: the catalogue, the library, the profile and the settings in one content frame, one
 * tab each. Purchases asked for by the sections go to the web purchase form.
 */
public class MainActivity extends BaseActivity implements IssueListFragment.IssueListCallback,
        ProfileFragment.ProfileCallback {

    @InjectView(R.id.toolbar) Toolbar toolbar;

    /**
     * Rebuilt on each onCreate in tab order: index 0 is the issues, 1 the library, 2 the profile
     * and 3 the settings. The tab methods below rely on this order.
     */
    Fragment[] sections;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.inject(this);

        setSupportActionBar(toolbar);
        setToolbarTypeface(toolbar);

        // Every cover goes through ImageLoader, which must be initialised once before use.
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        registerDevice();

        sections = new Fragment[]{IssueListFragment.newInstance(this), LibraryFragment.newInstance(0),
                ProfileFragment.newInstance(this), SettingFragment.newInstance()};
        // Shows the issue list first; without this call the frame stays empty until a tab is
        // clicked.
        Issues();
    }

    @OnClick(R.id.tab_issues) void Issues() {
        show(0);
    }

    @OnClick(R.id.tab_library) void Library() {
        show(1);
    }

    @OnClick(R.id.tab_profile) void Profile() {
        show(2);
    }

    @OnClick(R.id.tab_setting) void Setting() {
        show(3);
    }

    void show(int section) {
        // replace drops whatever fragment the frame held, and the same instance from sections is
        // reused each time its tab is chosen.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, sections[section]).commit();
    }

    /**
     * Gets this install's GCM registration id once, off the main thread, and keeps it as the
     * device_token that sign-in and sign-up send.
     */
    void registerDevice() {
        // A non-empty stored token means registration has already succeeded, so nothing runs; the
        // empty default starts it.
        if (!Prefs.with(this).getString("device_token", "").isEmpty())
            return;
        // The background task gets the application context rather than the activity, so it does
        // not keep the activity alive.
        final Context context = getApplicationContext();
        final String senderId = getString(R.string.gcm_sender_id);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    String token = GoogleCloudMessaging.getInstance(context).register(senderId);
                    Prefs.with(context).edit().putString("device_token", token).apply();
                } catch (IOException e) {
                    // On failure no token is stored, so the next onCreate tries again.
                    L.e(e.getMessage());
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void onBuyIssue(ObjIssue issue) {
        purchaseIssue(issue);
    }

    @Override
    public void onBuySubscription(String identifier, int type) {
        purchaseSubscription(type);
    }

    @Override
    public void onBuy(String identifier, int type) {
        purchaseSubscription(type);
    }
}
