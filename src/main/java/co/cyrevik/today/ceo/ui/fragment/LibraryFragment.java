/*
 * Shows the signed-in user's purchased issues in a grid, backed by a local ORMLite table that is
 * refreshed from the server and then read back in a chosen sort order. With no auth token only the
 * log-in/register panel is shown; otherwise loadData fetches the subscribed issues, upserts each
 * into the table marked as purchased, re-queries the table newest first and hands the rows to the
 * IssueAdapter. Adapter callbacks request a PDF URL and enqueue it with the system
 * DownloadManager, storing the download id on the issue. A broadcast receiver registered between
 * onResume and onPause matches completed downloads back to that id and records the local file. A
 * Handler redraws the grid every 30 seconds until the fragment is destroyed, and a 401 from the
 * library request wipes the stored user and every cached issue.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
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
import co.cyrevik.today.ceo.ui.activity.LogInWithGcoinActivity;
import co.cyrevik.today.ceo.ui.activity.PdfActivity;
import co.cyrevik.today.ceo.util.DataUtils;
import co.cyrevik.today.ceo.util.DateUtil;
import co.cyrevik.today.ceo.util.L;

import com.google.gson.JsonObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LibraryFragment extends BaseFragment {

    /**
     * The nine view fields are filled by ButterKnife.inject in onCreateView, so they are null
     * before that call and any method using them must run after it.
     */
    @InjectView(R.id.frame_content)    LinearLayout frame_content;
    @InjectView(R.id.layout_authenticate)    LinearLayout layout_authenticate;
    @InjectView(R.id.layout_fail)    FrameLayout layout_fail;
    @InjectView(R.id.progressBar)    ProgressBar progressBar;
    @InjectView(R.id.btn_retry)    Button btn_retry;
    @InjectView(R.id.grid_view)    GridView mGridView;
    @InjectView(R.id.view_empty)    TextView view_empty;
    @InjectView(R.id.btn_popular)    TextView btn_popular;
    @InjectView(R.id.btn_newest)    TextView btn_newest;

    /**
     * Created when the fragment is constructed, so it posts to the looper of that thread; it
     * carries only the grid-refresh runnable from loadData, which is why onDestroy can clear all
     * of its callbacks.
     */
    Handler h = new Handler();
    /**
     * Refresh period in milliseconds: 1000 * 30 = 30000, i.e. 30 seconds.
     */
    int delay = 1000*30;

    private IssueAdapter mAdapter;
    /**
     * Obtained in onCreate; the download ids it returns are what full_pdf_did stores and what the
     * receiver and Retry look up.
     */
    DownloadManager downloadManager;

    protected Dao<ObjIssue, Integer> issuesDao;

    /**
     * Handed to the tablet detail dialog. When its buy action fires and the user has no token, a
     * dialog offers log in or register, and both open LogInWithGcoinActivity with request code 0;
     * with a token this callback does nothing.
     */
    IssueDetailFragment.IssueDetailCallback issueDetailCallback = new IssueDetailFragment.IssueDetailCallback() {
        @Override
        public void onBuyIssue(ObjIssue issue) {

            if(objUser.auth_token.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("You need to log in or register.")
                        .setPositiveButton("LOG IN", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent login = new Intent(getActivity(), LogInWithGcoinActivity.class);
                                startActivityForResult(login, 0);
                            }
                        })
                        .setNegativeButton("REGISTER", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent register = new Intent(getActivity(), LogInWithGcoinActivity.class);
                                startActivityForResult(register, 0);
                            }
                        });
                builder.create().show();
            }
        }
    };

    /**
     * Receives the adapter's per-issue actions; Buy does nothing in this class.
     */
    IssueAdapter.OnIssue onIssue = new IssueAdapter.OnIssue() {
        @Override public void Buy(final ObjIssue issue) {}
        @Override public void Download(final ObjIssue issue) {

            // Non-cancelable so the user cannot act on the grid while the URL request is in
            // flight; both success and failure dismiss it.
            final ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage("Please Wait.");
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();

            // Asks the server for the issue's full PDF URL using the issue id and the current
            // token; the JSON reply carries the URL under "pdf_url".
            TodayClient.getInstance().getService().getPdfUrl(issue.id, objUser.auth_token, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {

                    dialog.dismiss();

                    switch (response.getStatus()) {
                        case 200:
                            L.i(jsonObject.get("pdf_url").getAsString());
                            // The download is queued through the system DownloadManager, listed in
                            // the downloads UI and shown with a notification while it runs.
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(jsonObject.get("pdf_url").getAsString()));
                            request.setVisibleInDownloadsUi(true);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                            long downloadID = downloadManager.enqueue(request);

                            // The returned id is stored so the completion receiver can find this
                            // issue; clearing full_pdf_local marks the issue as not yet on disk
                            // until that receiver fills in the path.
                            issue.full_pdf_did = downloadID;
                            issue.full_pdf_local = "";

                            try {
                                issuesDao.update(issue);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }

                            // Re-reads the purchased rows so the adapter sees the new download id.
                            updateData();
                            break;
                        // Any status other than 200 reaching success() is ignored, and only the
                        // dialog is dismissed; Retrofit hands a 401 to failure.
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
                    // The status is checked only when a response exists; a network error with no
                    // response just logs and dismisses.
                    if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                        Toast.makeText(context, "You haven't buy this issue.", Toast.LENGTH_SHORT).show();
                }
            });

        }

        @Override
        public void Retry(ObjIssue issue) {
            // Removing the old entry by its stored id cancels any running transfer and deletes its
            // partial file before a fresh URL request is made and a new id replaces the old one.
            downloadManager.remove(issue.full_pdf_did);
            Download(issue);
        }

        @Override
        public void Read(ObjIssue issue) {
            // The whole issue travels as an intent extra, which requires ObjIssue to be
            // Serializable or Parcelable.
            Intent read = new Intent(getActivity(),PdfActivity.class);
            read.putExtra("issue",issue);
            startActivity(read);
        }

        @Override
        public void Detail(ObjIssue issue) {
            // The isTablet boolean resource picks the presentation: tablets get a dialog fragment
            // wired to issueDetailCallback, other devices a full IssueDetailActivity to which no
            // callback is passed.
            if (getResources().getBoolean(R.bool.isTablet)) {
                DialogFragment detailFragment = IssueDetailFragment.newInstance(issue,issueDetailCallback);
                detailFragment.show(getFragmentManager(), "dialog");
            }else{
                Intent detail = new Intent(getActivity(),IssueDetailActivity.class);
                detail.putExtra("issue",issue);
                startActivity(detail);
            }
        }
    };

    public static LibraryFragment newInstance(int issueId) {
        LibraryFragment fragment = new LibraryFragment();
        return fragment;
    }


    /**
     * Holds the rows last read from the local table; each query replaces this reference rather
     * than filling the existing list.
     */
    private ArrayList<ObjIssue> mIssues = new ArrayList<ObjIssue>();
    //ที่เห็นเมื่อเข้าครั้งแรก
    private boolean mIsNewest = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

        try {
            // On SQLException the error is only printed and issuesDao stays null, and every query
            // in this class goes through it.
            issuesDao = OpenHelperManager.getHelper(getActivity().getApplicationContext(), DatabaseHelper.class).getIssuesDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_library, container, false);
        ButterKnife.inject(this, rootView);

        // With an empty token only the authenticate panel is shown and no adapter is created or
        // data loaded; otherwise the adapter is built and loadData starts the request. auth_token
        // must be non-null since isEmpty is called on it.
        if(objUser.auth_token.isEmpty()){
            layout_fail.setVisibility(View.GONE);
            frame_content.setVisibility(View.GONE);
            layout_authenticate.setVisibility(View.VISIBLE);
        }else{

            layout_fail.setVisibility(View.VISIBLE);
            frame_content.setVisibility(View.VISIBLE);
            layout_authenticate.setVisibility(View.GONE);

            mAdapter = new IssueAdapter(context);
            mAdapter.setInterface(onIssue);

            loadData();
        }

        return rootView;
    }

    @OnClick(R.id.btn_register)
    void Register(){
        // Register and Login both open LogInWithGcoinActivity without a request code; these are
        // the buttons on the authenticate panel.
        Intent register = new Intent(getActivity(), LogInWithGcoinActivity.class);
        startActivity(register);
    }

    @OnClick(R.id.btn_login)
    void Login(){
        Intent login = new Intent(getActivity(), LogInWithGcoinActivity.class);
        startActivity(login);
    }

    @OnClick(R.id.btn_newest)
    void sortByNewest(){
        // The chosen sort button takes the accent colour and the other reverts to the primary text
        // colour, marking which order is active.
        btn_newest.setTextColor(getResources().getColor(R.color.color_accent));
        btn_popular.setTextColor(getResources().getColor(R.color.text_primary));

        try {
            // ORMLite's orderBy with ascending set to false sorts descending, so the largest
            // release_date_long comes first, and only rows flagged isPurchased are listed. On
            // SQLException mIssues keeps its previous rows.
            mIssues = (ArrayList) issuesDao.queryBuilder().orderBy("release_date_long", false).where().eq("isPurchased",true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        mAdapter.replaceWith(mIssues);
    }

    @OnClick(R.id.btn_popular)
    void sortByPopular(){
        btn_popular.setTextColor(getResources().getColor(R.color.color_accent));
        btn_newest.setTextColor(getResources().getColor(R.color.text_primary));

        try {
            // Same filter as sortByNewest but ordered by download_count, highest first.
            mIssues = (ArrayList) issuesDao.queryBuilder().orderBy("download_count", false).where().eq("isPurchased",true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        mAdapter.replaceWith(mIssues);
    }

    @OnClick(R.id.btn_retry)
    void Retry(){
        // Runs the full request again, including the spinner state.
        loadData();
    }

    public void loadData(){
        L.i(objUser.auth_token);

        // Hides content and controls and shows only the spinner while the request is pending; each
        // branch of the callbacks below decides what becomes visible again.
        frame_content.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        btn_retry.setVisibility(View.GONE);
        view_empty.setVisibility(View.GONE);

        TodayClient.getInstance().getService().getAllSubscribeIssues(objUser.auth_token, new Callback<ArrayList<Issue>>() {
            @Override
            public void success(ArrayList<Issue> issues, Response response) {
                // Retrofit delivers 2xx responses here, so the 204 and default branches cover
                // no-content and other success codes.
                switch (response.getStatus()) {
                    case 200:
                        for(int i = 0; i < issues.size(); i++) {
                            try {
                                ObjIssue obj;
                                // Existing rows are loaded first so that locally kept fields such
                                // as the download ids and local file paths survive when the server
                                // fields below are overwritten; an unseen id starts from a fresh
                                // ObjIssue.
                                if(issuesDao.idExists(issues.get(i).id)){
                                    obj = issuesDao.queryForId(issues.get(i).id);
                                }else{
                                    obj = new ObjIssue();
                                }

                                obj.id = issues.get(i).id;
                                obj.title = issues.get(i).title;
                                obj.release_date = issues.get(i).release_date;
                                obj.description = issues.get(i).description;
                                obj.preview_pdf = issues.get(i).preview_url;
                                obj.cover_photo = issues.get(i).cover_photo;
                                obj.price = issues.get(i).price;
                                // Every issue in this response is marked purchased, which is the
                                // flag all list queries filter on.
                                obj.isPurchased = true;
                                obj.download_count = issues.get(i).download_count;

                                // A non-zero id means a full-PDF download was enqueued earlier; if
                                // the DownloadManager reports it successful, its local filename is
                                // copied in, otherwise the stored path is left as it is.
                                if (obj.full_pdf_did != 0) {
                                    DownloadManager.Query query = new DownloadManager.Query();
                                    query.setFilterById(obj.full_pdf_did);
                                    Cursor cursor = downloadManager.query(query);
                                    if (cursor.moveToFirst()) {
                                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                            obj.full_pdf_local = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                                        }
                                    }
                                    cursor.close();
                                }

                                // The preview PDF is checked the same way, through preview_pdf_did
                                // and preview_pdf_local.
                                if (obj.preview_pdf_did != 0) {
                                    DownloadManager.Query query = new DownloadManager.Query();
                                    query.setFilterById(obj.preview_pdf_did);
                                    Cursor cursor = downloadManager.query(query);
                                    if (cursor.moveToFirst()) {
                                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                            obj.preview_pdf_local = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                                        }
                                    }
                                    cursor.close();
                                }

                                // The yyyy-MM-dd release date string is turned into a millisecond
                                // value via getTime, so a later release gives a larger number and
                                // the descending sort shows it first.
                                obj.release_date_long = DateUtil.parse("yyyy-MM-dd",issues.get(i).release_date).getTime();
                                // createOrUpdate inserts or updates by id; an SQLException here
                                // skips only this issue and the loop carries on with the next.
                                issuesDao.createOrUpdate(obj);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }

                        frame_content.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        btn_retry.setVisibility(View.GONE);
                        view_empty.setVisibility(View.GONE);

                        try {
                            // The grid is filled from the local table rather than the response, so
                            // purchased rows stored earlier but absent from this response still
                            // appear.
                            mIssues = (ArrayList) issuesDao.queryBuilder().orderBy("release_date_long", false).where().eq("isPurchased",true).query();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        mAdapter.replaceWith(mIssues);
                        // Attaches the adapter built in onCreateView or onResume to the grid.
                        mGridView.setAdapter(mAdapter);

                        // An empty table shows the empty message in place of the content.
                        if(mIssues.isEmpty()){
                            view_empty.setVisibility(View.VISIBLE);
                            frame_content.setVisibility(View.GONE);
                        }

                        break;
                    // 204 leaves the table untouched and shows only the empty message.
                    case 204:
                        view_empty.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        frame_content.setVisibility(View.GONE);
                        break;
                    // Any other success code shows the empty message and hides the content.
                    default:
                        view_empty.setVisibility(View.VISIBLE);
                        frame_content.setVisibility(View.GONE);
                        break;
                }

                // Posted on every successful response in place of the loop already on h, so one
                // 30-second loop keeps redrawing the grid until onDestroy ends it.
                h.removeCallbacksAndMessages(null);
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                        // Reposting itself makes the runnable repeat every delay milliseconds.
                        h.postDelayed(this, delay);
                    }
                }, delay);
            }

            @Override
            public void failure(RetrofitError error) {

                L.e(error.getMessage());

                // A response means the server answered with an error status; no response means the
                // request never got one, as with a network failure.
                if(error.getResponse() != null) {
                    switch (error.getResponse().getStatus()) {
                        case 401:
                            // A 401 signs the user out: the user fields are reset, every cached
                            // issue row is deleted, and the cleared user is written back under the
                            // key "user".hashCode() before loadUser runs.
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
                }else{
                    // With no server reply the grid falls back to the rows cached locally,
                    // offering the retry button only when there are none.
                    L.i("Error is not null");
                    try {
                        mIssues = (ArrayList) issuesDao.queryBuilder().orderBy("release_date_long", false).where().eq("isPurchased",true).query();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    mAdapter.replaceWith(mIssues);
                    mGridView.setAdapter(mAdapter);

                    if(mIssues.isEmpty()){
                        frame_content.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        btn_retry.setVisibility(View.VISIBLE);
                        view_empty.setVisibility(View.GONE);
                    }else{
                        frame_content.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        btn_retry.setVisibility(View.GONE);
                        view_empty.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    /**
     * Re-reads the purchased rows newest first, whichever sort button was last chosen, and pushes
     * them to the adapter; called after a download is enqueued or completes.
     */
    void updateData(){
        mIssues.clear();
        try {
            mIssues = (ArrayList) issuesDao.queryBuilder().orderBy("release_date_long", false).where().eq("isPurchased",true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        mAdapter.replaceWith(mIssues);
    }

    public LibraryFragment() {}



    /**
     * The receiver is registered for this filter in onResume and unregistered in onPause, so
     * completions arriving while paused are not seen here; the DownloadManager check in the next
     * loadData picks them up.
     */
    private String downloadCompleteIntentName = DownloadManager.ACTION_DOWNLOAD_COMPLETE;
    private IntentFilter downloadCompleteIntentFilter = new IntentFilter(downloadCompleteIntentName);

    private BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The id pairs with the value stored in full_pdf_did when the download was enqueued.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            String store_filename = "";

            // using query method
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            // If the download is not found at all, store_filename also stays empty.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);
                // On any status other than successful, store_filename stays "" and
                // full_pdf_local is set back to empty below.
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    store_filename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                }
            }
            cursor.close();

            L.i(String.format("%s : %s", downloadId, store_filename));


            try {
                // Only the first issue with this download id is updated, and only full_pdf_did is
                // searched, so preview downloads never match here.
                List<ObjIssue> objIssues = issuesDao.queryBuilder().where().eq("full_pdf_did", downloadId).query();
                if (!objIssues.isEmpty()) {
                    ObjIssue objIssue = objIssues.get(0);

                    L.i(String.format("%s for %s", "Full PDF", objIssue.title));

                    objIssue.full_pdf_local = store_filename;
                    issuesDao.update(objIssue);
                    updateData();

                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the unregister in onPause; unregistering a receiver that was never registered
        // throws, so the two calls must stay in these matching callbacks.
        getActivity().registerReceiver(downloadCompleteReceiver, downloadCompleteIntentFilter);

        // Repeats the token check from onCreateView, so returning to this fragment, for example
        // from the log-in screen, shows the right panel and reloads.
        if(objUser.auth_token.isEmpty()){
            layout_fail.setVisibility(View.GONE);
            frame_content.setVisibility(View.GONE);
            layout_authenticate.setVisibility(View.VISIBLE);
        }else{

            layout_fail.setVisibility(View.VISIBLE);
            frame_content.setVisibility(View.VISIBLE);
            layout_authenticate.setVisibility(View.GONE);

            mAdapter = new IssueAdapter(context);
            mAdapter.setInterface(onIssue);

            loadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(downloadCompleteReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the 30-second refresh loop so its runnable no longer touches the adapter after the
        // fragment is gone.
        h.removeCallbacksAndMessages(null);
    }

}
