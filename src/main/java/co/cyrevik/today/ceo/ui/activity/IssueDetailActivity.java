/*
 * Shows one issue. onCreate reads the ObjIssue passed under the "issue" extra, titles the toolbar
 * with it and embeds an IssueDetailFragment. The fragment reports a buy request through
 * issueDetailCallback. A user without a token is asked to log in first, while a user with a token
 * is sent to a WebViewActivity that posts the purchase form (BaseActivity.purchaseIssue).
 */
package co.cyrevik.today.ceo.ui.activity;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.cyrevik.today.ceo.R;
import co.cyrevik.today.ceo.core.BaseActivity;
import co.cyrevik.today.ceo.db.DatabaseHelper;
import co.cyrevik.today.ceo.db.ObjIssue;
import co.cyrevik.today.ceo.ui.fragment.IssueDetailFragment;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class IssueDetailActivity extends BaseActivity {

    @InjectView(R.id.toolbar) Toolbar toolbar;
    IssueDetailFragment detailFragment;
    ObjIssue issue;
    protected Dao<ObjIssue, Integer> issuesDao;

    /**
     * An empty auth_token is taken to mean nobody is signed in. Either dialog button starts an
     * activity with request code 0, and onActivityResult runs loadUser() when it returns.
     */
    IssueDetailFragment.IssueDetailCallback issueDetailCallback = new IssueDetailFragment.IssueDetailCallback() {
        @Override
        public void onBuyIssue(ObjIssue issue) {
            if(objUser.auth_token.isEmpty()){
                final AlertDialog.Builder builder = new AlertDialog.Builder(IssueDetailActivity.this);
                builder.setMessage("You need to log in or register.")
                        .setPositiveButton("LOG IN", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent login = new Intent(IssueDetailActivity.this, LogInWithGcoinActivity.class);
                                startActivityForResult(login, 0);
                            }
                        })
                        .setNegativeButton("REGISTER", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent register = new Intent(IssueDetailActivity.this, LogInWithGcoinActivity.class);
                                startActivityForResult(register, 0);
                            }
                        });
                builder.create().show();
            }else{
                purchaseIssue(issue);
            }
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_detail);
        ButterKnife.inject(this);

        // Opens the shared ORMLite helper; a SQLException is only printed, which leaves issuesDao
        // null.
        try {
            issuesDao = OpenHelperManager.getHelper(this, DatabaseHelper.class).getIssuesDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The starting Intent must carry the issue under "issue", because both the title and the
        // fragment depend on it.
        issue = (ObjIssue)getIntent().getExtras().get("issue");
        setSupportActionBar(toolbar);
        setToolbarTypeface(toolbar);
        setTitle(issue.title);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // The callback is handed to the fragment when it is created, so buy taps in the fragment
        // come back to this activity; replace drops one the system restored without it.
        detailFragment = IssueDetailFragment.newInstance(issue, issueDetailCallback);
        ft.replace(R.id.embedded, detailFragment);
        ft.commit();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ignores the request and result codes and always calls loadUser(), whatever activity
     * returned.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        loadUser();
    }
}
