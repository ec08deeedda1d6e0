/*
 * Shows issues in a grid with the first one featured above it, backed by a local ORMLite table and
 * the system DownloadManager. onResume registers a download-complete receiver and calls loadData,
 * which asks the REST service for all issues. Its callback merges each server issue with the row
 * stored locally, keeping that row's download id and file path. It then reloads the table
 * newest-first, fills the adapter and feature panel, and starts a one-minute refresh loop. Buy,
 * download, read and subscribe actions first check for a non-empty auth_token. Purchases go out
 * through the IssueListCallback given to newInstance. mIssues, issuesDao and downloadManager are
 * shared by all of these paths.
 */
package co.cyrevik.today.ceo.ui.fragment;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import co.cyrevik.today.ceo.R;
import co.cyrevik.today.ceo.adapter.IssueAdapter;
import co.cyrevik.today.ceo.core.BaseFragment;
import co.cyrevik.today.ceo.db.DatabaseHelper;
import co.cyrevik.today.ceo.db.ObjIssue;
import co.cyrevik.today.ceo.rest.client.TodayClient;
import co.cyrevik.today.ceo.rest.model.Issue;
import co.cyrevik.today.ceo.ui.activity.IssueDetailActivity;
import co.cyrevik.today.ceo.ui.activity.LogInActivity;
import co.cyrevik.today.ceo.ui.activity.LogInWithGcoinActivity;
import co.cyrevik.today.ceo.ui.activity.PdfActivity;
import co.cyrevik.today.ceo.ui.activity.RegisterActivity;
import co.cyrevik.today.ceo.util.DataUtils;
import co.cyrevik.today.ceo.util.DateUtil;
import co.cyrevik.today.ceo.util.L;

import com.google.gson.JsonObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements SubscriptionCallback so the SubscriptionFragment opened by BuySubscription can report
 * the chosen plan back through onBuy.
 */
public class IssueListFragment extends BaseFragment implements
        SubscriptionFragment.SubscriptionCallback {

    /**
     * These view fields are filled by the generated injector in onCreateView and set to null again
     * by its reset.
     */
    @InjectView(R.id.frame_content) LinearLayout frame_content;
    @InjectView(R.id.progressBar) ProgressBar progressBar;
    @InjectView(R.id.btn_retry) Button btn_retry;
    @InjectView(R.id.btn_feature_buy) Button btn_feature_buy;
    @InjectView(R.id.btn_feature_subscribe) Button btn_feature_subscribe;
    @InjectView(R.id.grid_view) GridView mGridView;
    @InjectView(R.id.feature_issue_image) ImageView feature_issue_image;
    @InjectView(R.id.feature_issue_name) TextView feature_issue_name;
    @InjectView(R.id.feature_issue_desc) TextView feature_issue_desc;
    @InjectView(R.id.btn_popular) TextView btnPopular;
    @InjectView(R.id.btn_newest) TextView btnNewest;

    /**
     * Passed to the tablet detail dialog so a purchase made there comes back through this
     * fragment. A user without a token sees a login prompt instead, and both of its buttons start
     * an activity for result with request code 0.
     */
    IssueDetailFragment.IssueDetailCallback issueDetailCallback = new IssueDetailFragment.IssueDetailCallback() {
        @Override
        public void onBuyIssue(ObjIssue issue) {
            // An empty auth_token means no signed-in user, so nothing is bought or forwarded until
            // one exists.
            if (objUser.auth_token.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("You need to log in or register.")
                        .setPositiveButton("LOG IN", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //Log In
                                Intent login = new Intent(getActivity(), LogInWithGcoinActivity.class);
                                startActivityForResult(login, 0);
                            }
                        })
                        .setNegativeButton("REGISTER", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //Register
                                Intent register = new Intent(getActivity(), LogInWithGcoinActivity.class);
                                startActivityForResult(register, 0);
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                issueListCallback.onBuyIssue(issue);
            }
        }
    };

    /**
     * Receives the per-issue actions raised by the grid adapter. BuyFeature also reuses Download,
     * Retry and Read for the featured issue.
     */
    IssueAdapter.OnIssue onIssue = new IssueAdapter.OnIssue() {
        @Override
        public void Buy(ObjIssue issue) {
            // Same gate as the detail callback, except that here Log In and Register open two
            // different activities.
            if (objUser.auth_token.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("You need to log in or register.")
                        .setPositiveButton("LOG IN", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //Log In
                                Intent login = new Intent(getActivity(), LogInActivity.class);
                                startActivityForResult(login, 0);
                            }
                        })
                        .setNegativeButton("REGISTER", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //Register
                                Intent register = new Intent(getActivity(), RegisterActivity.class);
                                startActivityForResult(register, 0);
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                issueListCallback.onBuyIssue(issue);
            }
        }

        @Override
        public void Download(final ObjIssue issue) {
            // A modal, non-cancelable spinner covers the URL request. It is dismissed in both
            // success and failure.
            final ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage("Please Wait.");
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            // The issue id and token are sent together, so the server decides whether this user
            // may fetch the full PDF.
            TodayClient.getInstance().getService().getPdfUrl(issue.id, objUser.auth_token, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    dialog.dismiss();
                    // Only 200 is handled here; Retrofit hands a 401 to failure, which shows the
                    // message. Any other status just closes the dialog with no message.
                    switch (response.getStatus()) {
                        case 200:
                            L.i(jsonObject.get("pdf_url").getAsString());
                            // The returned URL goes straight to DownloadManager. Its download id
                            // is stored on the row so that status checks and the completion
                            // receiver can later find the issue by full_pdf_did.
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(jsonObject.get("pdf_url").getAsString()));
                            request.setVisibleInDownloadsUi(true);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                            long did = downloadManager.enqueue(request);
                            issue.full_pdf_did = did;
                            // Clearing the local path makes the issue count as not yet downloaded
                            // until the receiver fills in the finished file name.
                            issue.full_pdf_local = "";
                            try {
                                issuesDao.update(issue);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            // Re-reads the table so the feature button switches to the new
                            // download's status.
                            updateData();
                            break;
                        case 401:
                            Toast.makeText(context, "You haven't buy this issue.", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    L.e(error.getMessage());
                    error.printStackTrace();
                    dialog.dismiss();
                    // getResponse is null when no HTTP response arrived at all, for example on a
                    // network error, so only a real 401 shows the not-bought message.
                    if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                        Toast.makeText(context, "You haven't buy this issue.", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void Retry(ObjIssue issue) {
            // Removes the old DownloadManager entry first, then starts a fresh request. Download
            // overwrites full_pdf_did with the new id.
            downloadManager.remove(issue.full_pdf_did);

            Download(issue);
        }

        @Override
        public void Read(ObjIssue issue) {
            // The whole ObjIssue goes in the intent extra, which the Intent API accepts only
            // because it is Serializable or Parcelable.
            Intent read = new Intent(getActivity(), PdfActivity.class);
            read.putExtra("issue", issue);
            startActivity(read);
        }

        @Override
        public void Detail(ObjIssue issue) {
            // The isTablet resource picks the layout. Tablets get a dialog fragment wired to
            // issueDetailCallback, phones get a separate activity.
            if (getResources().getBoolean(R.bool.isTablet)) {
                detailFragment = IssueDetailFragment.newInstance(issue, issueDetailCallback);
                detailFragment.show(getFragmentManager(), "detail");
            } else {
                Intent detail = new Intent(getActivity(), IssueDetailActivity.class);
                detail.putExtra("issue", issue);
                startActivity(detail);
            }
        }
    };

    private IssueListCallback issueListCallback;
    /**
     * The current sorted copy of the table, where index 0 is the featured issue. Every query
     * replaces the list object rather than filling it, so the adapter gets each new list through
     * replaceWith.
     */
    private ArrayList<ObjIssue> mIssues = new ArrayList<>();
    private IssueAdapter mAdapter;

    // Reference
    IssueDetailFragment detailFragment;
    DownloadManager downloadManager;
    protected Dao<ObjIssue, Integer> issuesDao;

    /**
     * The callback is kept only in this field, and it receives every purchase and subscription
     * request.
     */
    public static IssueListFragment newInstance(IssueListCallback mCallbacks) {
        IssueListFragment fragment = new IssueListFragment();
        fragment.issueListCallback = mCallbacks;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DownloadManager and the DAO are set up here because onResume, which runs after
        // onCreate, uses both at once.
        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            issuesDao = OpenHelperManager.getHelper(this.getActivity().getApplicationContext(),
                    DatabaseHelper.class).getIssuesDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_issue_list, container, false);
        // The adapter is created here, but the grid only gets it in the first successful load, so
        // the grid stays empty until the server answers.
        ButterKnife.inject(this, rootView);
        mAdapter = new IssueAdapter(context);
        mAdapter.setInterface(onIssue);
        return rootView;
    }

    private boolean mIsNewest = true;

    @OnClick(R.id.btn_newest)
    void sortByNewest() {
        // The chosen sort control takes the accent color and the other goes back to the primary
        // text color.
        btnNewest.setTextColor(getResources().getColor(R.color.color_accent));
        btnPopular.setTextColor(getResources().getColor(R.color.text_primary));
        try {
            // The list comes back sorted by the database, newest release first, and the featured
            // item at index 0 follows the chosen sort.
            mIssues = (ArrayList<ObjIssue>) issuesDao.queryBuilder().orderBy("release_date_long", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        mAdapter.replaceWith(mIssues);
        updateFeature();
    }

    @OnClick(R.id.btn_popular)
    void sortByPopular() {
        btnPopular.setTextColor(getResources().getColor(R.color.color_accent));
        btnNewest.setTextColor(getResources().getColor(R.color.text_primary));
        try {
            // Sorted by descending download_count, so the most downloaded issue comes first and
            // becomes the featured one.
            mIssues = (ArrayList<ObjIssue>) issuesDao.queryBuilder().orderBy("download_count", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        mAdapter.replaceWith(mIssues);
        updateFeature();
    }

    @OnClick(R.id.btn_retry)
    void Retry() {
        // Reloads from the server, which brings back the progress bar and hides the retry button.
        loadData();
    }

    /**
     * Decision tree for the featured issue. Not purchased goes to onBuyIssue. Purchased with an
     * existing local file opens it. Purchased with no path and no download id starts a download.
     * Purchased with a download id depends on its status.
     */
    @OnClick(R.id.btn_feature_buy)
    void BuyFeature() {
        if (objUser.auth_token.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("You need to log in or register.")
                    .setPositiveButton("LOG IN", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //Log In
                            Intent login = new Intent(getActivity(), LogInWithGcoinActivity.class);
                            startActivityForResult(login, 0);
                        }
                    })
                    .setNegativeButton("REGISTER", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //Register
                            Intent register = new Intent(getActivity(), LogInWithGcoinActivity.class);
                            startActivityForResult(register, 0);
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            if (mIssues.get(0).isPurchased) {
                if (mIssues.get(0).full_pdf_local == null || mIssues.get(0).full_pdf_local.isEmpty()) {
                    if (mIssues.get(0).full_pdf_did == 0) {
                        onIssue.Download(mIssues.get(0));
                    } else {

                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(mIssues.get(0).full_pdf_did);
                        // Example: with full_pdf_did 42 and status RUNNING, the button is disabled
                        // and labelled Downloading. With status FAILED, Retry removes entry 42 and
                        // requests a new URL.
                        Cursor cursor = downloadManager.query(query);
                        if (cursor.moveToFirst()) {
                            switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                                case DownloadManager.STATUS_FAILED:
                                    onIssue.Retry(mIssues.get(0));
                                    break;
                                case DownloadManager.STATUS_PAUSED:
                                    // A paused download only relabels the button and leaves it
                                    // enabled, so a later tap checks the status again.
                                    btn_feature_buy.setText("Downloading");
                                    break;
                                case DownloadManager.STATUS_PENDING:
                                    btn_feature_buy.setEnabled(false);
                                    btn_feature_buy.setText("Downloading");
                                    break;
                                case DownloadManager.STATUS_RUNNING:
                                    btn_feature_buy.setEnabled(false);
                                    btn_feature_buy.setText("Downloading");
                                    break;
                                // A successful download does nothing here, since the path is
                                // filled in by the completion receiver or the next reconcile in
                                // the load callback.
                                case DownloadManager.STATUS_SUCCESSFUL:
                                    break;
                            }
                        }
                        cursor.close();
                    }
                } else {
                    // A stored path whose file no longer exists on disk leads to a fresh download
                    // instead of opening the reader.
                    File file = new File(mIssues.get(0).full_pdf_local);
                    if (file.exists())
                        onIssue.Read(mIssues.get(0));
                    else
                        onIssue.Download(mIssues.get(0));
                }
            } else {
                issueListCallback.onBuyIssue(mIssues.get(0));
            }
        }
    }

    /**
     * Once signed in, opens the subscription dialog with this fragment as its callback. The chosen
     * plan returns through onBuy.
     */
    @OnClick(R.id.btn_feature_subscribe)
    void BuySubscription() {
        if (objUser.auth_token.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("You need to log in or register.")
                    .setPositiveButton("LOG IN", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //Log In
                            Intent login = new Intent(getActivity(), LogInWithGcoinActivity.class);
                            startActivityForResult(login, 0);
                        }
                    })
                    .setNegativeButton("REGISTER", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //Register
                            Intent register = new Intent(getActivity(), LogInWithGcoinActivity.class);
                            startActivityForResult(register, 0);
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            DialogFragment subscriptionFragment = SubscriptionFragment.newInstance(IssueListFragment.this);
            subscriptionFragment.show(getFragmentManager(), "subscription");
        }
    }

    /**
     * Handles the getAllIssues reply. Only a 200 reaches the merge; 204 and any other status show
     * the retry button.
     */
    Callback<ArrayList<Issue>> callBack = new Callback<ArrayList<Issue>>() {
        @Override
        public void success(ArrayList<Issue> issues, Response response) {
            switch (response.getStatus()) {
                case 200:
                    try {
                        // Deleting every unpurchased row first drops issues the server no longer
                        // lists. Purchased rows survive with their download id and local path.
                        DeleteBuilder<ObjIssue, Integer> deleteBuilder = issuesDao.deleteBuilder();
                        deleteBuilder.where().eq("isPurchased", false);
                        deleteBuilder.delete();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < issues.size(); i++)
                        try {
                            ObjIssue obj;
                            // Reusing the stored row keeps full_pdf_did and full_pdf_local. Every
                            // field the server sends overwrites the stored one.
                            if (issuesDao.idExists(issues.get(i).id))
                                obj = issuesDao.queryForId(issues.get(i).id);
                            else
                                obj = new ObjIssue();
                            obj.id = issues.get(i).id;
                            obj.title = issues.get(i).title;
                            obj.release_date = issues.get(i).release_date;
                            obj.description = issues.get(i).description;
                            obj.cover_photo = issues.get(i).cover_photo;
                            obj.preview_pdf = issues.get(i).preview_url;
                            obj.price = issues.get(i).price;
                            obj.isPurchased = issues.get(i).already_bought;
                            obj.sku = issues.get(i).android_identifier;
                            obj.download_count = issues.get(i).download_count;
                            // Reconciles the stored download id with DownloadManager. A failed
                            // download or an id it no longer knows resets to 0, so the issue shows
                            // Download again. A successful one copies its local file name. Paused,
                            // pending and running leave the row as it is.
                            if (obj.full_pdf_did != 0) {
                                DownloadManager.Query query = new DownloadManager.Query();
                                query.setFilterById(obj.full_pdf_did);

                                Cursor cursor = downloadManager.query(query);
                                if (cursor.moveToFirst()) {
                                    switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                                        case DownloadManager.STATUS_FAILED:
                                            obj.full_pdf_did = 0;
                                            break;
                                        case DownloadManager.STATUS_PAUSED:
                                            break;
                                        case DownloadManager.STATUS_PENDING:
                                            break;
                                        case DownloadManager.STATUS_RUNNING:
                                            break;
                                        case DownloadManager.STATUS_SUCCESSFUL:
                                            obj.full_pdf_local = cursor.getString(
                                                    cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                                            break;
                                    }
                                } else {
                                    obj.full_pdf_did = 0;
                                }
                                cursor.close();
                            }
                            // Turns the yyyy-MM-dd release date into a long, which is the key for
                            // every newest-first query.
                            obj.release_date_long = DateUtil.parse("yyyy-MM-dd", issues.get(i).release_date).getTime();
                            // Inserts the row when its id is new and updates it otherwise.
                            issuesDao.createOrUpdate(obj);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                    frame_content.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    btn_retry.setVisibility(View.GONE);

                    try {
                        // After a load the list is always reloaded newest-first, whichever sort
                        // was chosen before.
                        mIssues = (ArrayList<ObjIssue>) issuesDao.queryBuilder().orderBy("release_date_long", false).query();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    mAdapter.replaceWith(mIssues);
                    // The grid receives the adapter here, on the first and each later successful
                    // load.
                    mGridView.setAdapter(mAdapter);
                    updateFeature();
                    // This re-posts itself every delay ms so the grid picks up changes in download
                    // progress. Each 200 response replaces the chain on h, and onDestroy ends it.
                    h.removeCallbacksAndMessages(null);
                    h.postDelayed(new Runnable() {
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                            h.postDelayed(this, delay);
                        }
                    }, delay);
                    break;
                // A 204 with no content is treated like any other non-200 status: content hidden,
                // retry shown.
                case 204:
                    frame_content.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    btn_retry.setVisibility(View.VISIBLE);
                    break;
                default:
                    frame_content.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    btn_retry.setVisibility(View.VISIBLE);
                    break;
            }

        }

        @Override
        public void failure(RetrofitError error) {
            L.e(error.getMessage());
            frame_content.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            btn_retry.setVisibility(View.VISIBLE);
            if (error.getResponse() != null) {
                switch (error.getResponse().getStatus()) {
                    // A 401 means the token was rejected. The user fields are cleared, every
                    // cached issue is deleted, purchased ones included, and the emptied user is
                    // written back under the key "user".hashCode() before loadUser is called.
                    case 401:
                        objUser.email = "";
                        objUser.firstTime = false;
                        objUser.id = 0;
                        objUser.auth_token = "";
                        objUser.subscriptions.clear();
                        try {
                            issuesDao.deleteBuilder().delete();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        DataUtils.WriteObject(getActivity().getApplicationContext(), "user".hashCode(), objUser);
                        loadUser();
                        break;
                    default:
                        Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

        }
    };

    /**
     * Shows only the progress bar while the request is out. The token variant is used only when a
     * token exists, so the anonymous call is made for signed-out users.
     */
    public void loadData() {
        frame_content.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        btn_retry.setVisibility(View.GONE);
        if (objUser.auth_token.isEmpty())
            TodayClient.getInstance().getService().getAllIssues(callBack);
        else
            TodayClient.getInstance().getService().getAllIssues(objUser.auth_token, callBack);
    }

    /**
     * Does nothing while the fragment is detached or the list is empty, so it is harmless before
     * the first load.
     */
    void updateFeature() {

        if (!isAdded() || mIssues.isEmpty())
            return;
        ObjIssue feature = mIssues.get(0);
        // The typeface is loaded from assets on every call and applied only to the description.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/zawgyi.ttf");
        feature_issue_desc.setTypeface(tf);
        feature_issue_name.setText(feature.title);
        feature_issue_desc.setText(feature.description);
        ImageLoader.getInstance().displayImage(feature.cover_photo, feature_issue_image);
        // Enabled before the status switch, which disables it while Pending or Downloading.
        btn_feature_buy.setEnabled(true);
        if (feature.isPurchased) {
            if (feature.full_pdf_local != null && !feature.full_pdf_local.isEmpty()) {
                //Read
                File file = new File(feature.full_pdf_local);
                if (file.exists()) {
                    btn_feature_buy.setText("Read");
                } else {
                    btn_feature_buy.setText("Download");
                }
            } else {
                // A download id of 0 means no download was started, or the last one was reset by
                // the reconcile in the load callback.
                if (feature.full_pdf_did == 0) {
                    btn_feature_buy.setText("Download");
                } else {
                    // Unknown stays on the button when DownloadManager has no row for the id, or
                    // when the status is SUCCESSFUL, since neither case relabels it.
                    btn_feature_buy.setText("Unknown");
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(feature.full_pdf_did);

                    Cursor cursor = downloadManager.query(query);
                    if (cursor.moveToFirst()) {
                        switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                            case DownloadManager.STATUS_FAILED:
                                btn_feature_buy.setText("Retry");
                                break;
                            case DownloadManager.STATUS_PAUSED:
                                btn_feature_buy.setText("Resume");
                                break;
                            case DownloadManager.STATUS_PENDING:
                                btn_feature_buy.setEnabled(false);
                                btn_feature_buy.setText("Pending");
                                break;
                            case DownloadManager.STATUS_RUNNING:
                                btn_feature_buy.setEnabled(false);
                                btn_feature_buy.setText("Downloading");
                                break;
                        }
                    }
                    cursor.close();
                }
            }
        } else {
            btn_feature_buy.setText("Buy");
        }
        // Text color and background are reapplied on every call, after the label and enabled state
        // are decided.
        btn_feature_buy.setTextColor(getResources().getColor(R.color.text_selector));
        btn_feature_buy.setBackgroundResource(R.drawable.btn_background);

        btn_feature_subscribe.setEnabled(true);
        btn_feature_subscribe.setTextColor(getResources().getColor(R.color.text_selector));
        btn_feature_subscribe.setBackgroundResource(R.drawable.btn_background);
    }

    /**
     * Re-queries newest-first and refreshes both the grid and the feature panel. It runs after a
     * download is enqueued and after one completes.
     */
    public void updateData() {
        mIssues.clear();
        try {
            mIssues = (ArrayList<ObjIssue>) issuesDao.queryBuilder().orderBy("release_date_long", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        mAdapter.replaceWith(mIssues);
        updateFeature();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Created with the fragment on the thread that builds it, and used only for the periodic grid
     * refresh.
     */
    Handler h = new Handler();
    int delay = 60000; //task per 1 min


    private String downloadCompleteIntentName = DownloadManager.ACTION_DOWNLOAD_COMPLETE;
    private IntentFilter downloadCompleteIntentFilter = new IntentFilter(downloadCompleteIntentName);
    /**
     * Registered only between onResume and onPause. Downloads that finish while paused are caught
     * instead by the reconcile in the next load.
     */
    private BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The completed download's id is read first, then looked up in DownloadManager for its
            // status and file name.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            String store_filename = "";
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);
            Cursor cursor = downloadManager.query(query);
            if (cursor.moveToFirst()) {
                switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // store_filename stays "" unless the download succeeded. A failed
                        // download therefore clears full_pdf_local but keeps its id.
                        store_filename = cursor.getString(
                                cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        break;
                }
            }

            cursor.close();

            L.i(String.format("%s : %s", id, store_filename));
            try {
                // The row is found by its stored download id. Completions that match no row are
                // ignored.
                List<ObjIssue> objIssueList = issuesDao.queryBuilder().where().eq("full_pdf_did", id).query();
                if (!objIssueList.isEmpty()) {
                    ObjIssue obj = objIssueList.get(0);
                    L.i(String.format("%s for %s", "Full PDF", obj.title));
                    obj.full_pdf_local = store_filename;
                    issuesDao.update(obj);
                    updateData();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();


        // Registered here and unregistered in onPause so the pair stays balanced.
        getActivity().registerReceiver(downloadCompleteReceiver, downloadCompleteIntentFilter);
        mIssues.clear();
        try {
            // Loads the cached rows unsorted, so BuyFeature has data before the server replies.
            // loadData then replaces them newest-first.
            mIssues = (ArrayList<ObjIssue>) issuesDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered when the fragment pauses, so completion broadcasts are not handled while
        // paused.
        getActivity().unregisterReceiver(downloadCompleteReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting refresh runnable so it no longer touches the adapter after the
        // fragment is destroyed.
        h.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBuy(String identifier, int type) {
        issueListCallback.onBuySubscription(identifier, type);
    }

    /**
     * Implemented by the host. onBuyIssue comes from the grid, the tablet detail dialog and the
     * featured issue; onBuySubscription comes from onBuy.
     */
    public interface IssueListCallback {
        void onBuyIssue(ObjIssue issue);

        void onBuySubscription(String identifier, int type);
    }
}
