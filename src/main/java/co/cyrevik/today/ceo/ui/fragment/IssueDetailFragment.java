/*
 * Shows one issue's cover, description and price with a single action button whose label and click
 * both follow the issue's purchase and download state. setData and BuyOrReadOrDownload walk the
 * same checks: an issue not yet purchased goes to the buy callback, an existing local PDF is read,
 * and otherwise a PDF download is started or restarted. Download asks TodayClient for a PDF URL,
 * queues it with the system DownloadManager and saves the download id on the issue row. The
 * receiver, active between onResume and onPause, matches a finished download by that id, saves the
 * local file name and refreshes the button. onCreate must run first, since it sets the issue,
 * downloadManager and issuesDao that the rest reads.
 */
package co.cyrevik.today.ceo.ui.fragment;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import co.cyrevik.today.ceo.R;
import co.cyrevik.today.ceo.core.BaseDialogFragment;
import co.cyrevik.today.ceo.db.DatabaseHelper;
import co.cyrevik.today.ceo.db.ObjIssue;
import co.cyrevik.today.ceo.rest.client.TodayClient;
import co.cyrevik.today.ceo.ui.activity.PdfActivity;
import co.cyrevik.today.ceo.ui.activity.PreviewActivity;
import co.cyrevik.today.ceo.util.L;

import com.google.gson.JsonObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class IssueDetailFragment extends BaseDialogFragment {

    /**
     * Read from the arguments in onCreate, so it survives recreation; setData and the click
     * handlers read its purchase and download fields.
     */
    private ObjIssue issue;
    /**
     * Set only by newInstance; BuyOrReadOrDownload calls it for issues not yet purchased.
     */
    private IssueDetailCallback mCallbacks;
    /**
     * Stays null if the helper throws in onCreate; the receiver and Download(String) write issue
     * rows through it.
     */
    protected Dao<ObjIssue, Integer> issuesDao;

    /**
     * Obtained in onCreate and used to queue, query and remove downloads by id.
     */
    DownloadManager downloadManager;

    private String downloadCompleteIntentName = DownloadManager.ACTION_DOWNLOAD_COMPLETE;
    /**
     * Matches the system broadcast sent when any download finishes, so the receiver has to filter
     * by id itself.
     */
    private IntentFilter downloadCompleteIntentFilter = new IntentFilter(downloadCompleteIntentName);

    @InjectView(R.id.detail_cover)
    ImageView detail_cover;
    @InjectView(R.id.detail_description)
    TextView detail_description;
    @InjectView(R.id.detail_price)
    TextView detail_price;
    @InjectView(R.id.btn_buy)
    Button btn_buy;
    @InjectView(R.id.btn_preview)
    Button btn_preview;

    public interface IssueDetailCallback {
        void onBuyIssue(ObjIssue objIssue);
    }

    // Stores the local file of a finished download on the matching issue
    private BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Falls back to 0 when the broadcast carries no id.
            long did = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
                    0);

            // Stays empty unless the row is found with STATUS_SUCCESSFUL, so a failed download
            // stores an empty path and setData then falls through to the status checks.
            String store_filename = "";
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(did);
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                int columnIndex = c
                        .getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                    store_filename = c
                            .getString(c
                                    .getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));

                }
            }
            c.close();
            L.i(String.format("%s : %s", did, store_filename));
            try {
                // Finds the issue row that recorded this id in full_pdf_did; only the first match
                // is updated, and an id that no row holds is ignored.
                List<ObjIssue> objIssues = issuesDao
                        .queryBuilder().where()
                        .eq("full_pdf_did", did).query();
                if(!objIssues.isEmpty()) {
                    ObjIssue objIssue = objIssues.get(0);
                    L.i(String.format("%s for %s", "Full PDF", objIssue.title));
                    objIssue.full_pdf_local = store_filename;
                    issuesDao.update(objIssue);
                    // The fragment's own issue gets the same path so setData can switch the
                    // button, e.g. to Read once the file exists.
                    if(objIssue.id == issue.id) {
                        issue.full_pdf_local = store_filename;
                        setData();
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    };

    public static IssueDetailFragment newInstance(ObjIssue objIssue, IssueDetailCallback issueDetailCallback) {
        IssueDetailFragment fragment = new IssueDetailFragment();
        fragment.issue = objIssue;
        // The callback is held only in this field, not in the arguments.
        fragment.mCallbacks = issueDetailCallback;
        // The issue also goes into the arguments, which the system keeps when it recreates the
        // fragment.
        Bundle arguments = new Bundle();
        arguments.putSerializable("issue", objIssue);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        issue = (ObjIssue) getArguments().getSerializable("issue");
        // Needed before the view is built, since setData queries the download status while the
        // view is created.
        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            issuesDao = OpenHelperManager.getHelper(getActivity().getApplicationContext(), DatabaseHelper.class).getIssuesDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_issue_detail, container, false);
        ButterKnife.inject(this, rootView);

        // Enabled each time the view is built; setData enables it too, and disables it only while
        // a download is pending or running.
        btn_buy.setEnabled(true);
        btn_buy.setTextColor(getResources().getColor(R.color.text_selector));
        btn_buy.setBackgroundResource(R.drawable.btn_background);

        // getDialog is used only when the isTablet resource is true.
        if(getResources().getBoolean(R.bool.isTablet))
            getDialog().setTitle(issue.title);

        // Each step writes to the injected views, so these must run after ButterKnife.inject.
        setCoverPhoto();
        setText();
        setData();

        return rootView;
    }
    /**
     * Repeats the three view updates for the current issue; it can be called only once the views
     * are injected.
     */
    public void loadData(){
        setCoverPhoto();
        setText();
        setData();
    }

    void setCoverPhoto(){
        ImageLoader.getInstance().displayImage(issue.cover_photo, detail_cover);
    }
    void setText(){
        // Loads the font from assets on each call and applies it to the description only.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/zawgyi.ttf");
        detail_description.setTypeface(tf);
        detail_description.setText(issue.description);
        // Prefixes the raw price, e.g. a price of 2.99 reads "Price : $2.99".
        detail_price.setText("Price : $" + issue.price);
    }
    /**
     * Picks the button label in the same order BuyOrReadOrDownload acts: Buy when not purchased,
     * Read when the saved path names an existing file, Download when that file is gone or no
     * download id is stored, and otherwise a label taken from the DownloadManager status.
     */
    void setData(){
        btn_buy.setEnabled(true);
        //check issue is already purchased or not
        if(issue.isPurchased) {
            if(issue.full_pdf_local!= null && !issue.full_pdf_local.isEmpty()){
                File file = new File(issue.full_pdf_local);
                if(file.exists()) {
                    btn_buy.setText("Read");
                } else {
                    btn_buy.setText("Download");
                }
            } else {
                if (issue.full_pdf_did == 0) {
                    btn_buy.setText("Download");
                } else {
                    // Kept if the manager no longer has the id, or reports success before the
                    // receiver has stored the path.
                    btn_buy.setText("Unknown");
                    // get download status
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(issue.full_pdf_did);
                    Cursor cursor = downloadManager.query(query);
                    if (cursor.moveToFirst()) {

                        switch (cursor.getInt(cursor
                                .getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                            // Leaves Unknown; the completion receiver is what stores the path and
                            // switches the button to Read.
                            case DownloadManager.STATUS_SUCCESSFUL:
                                break;
                            case DownloadManager.STATUS_RUNNING:
                                // Disabled while running, since a click would remove this download
                                // and queue a new one.
                                btn_buy.setEnabled(false);
                                int bytes_downloaded = cursor
                                        .getInt(cursor
                                                .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                int bytes_total = cursor
                                        .getInt(cursor
                                                .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                                // Widened to long so bytes * 100 cannot overflow int, e.g.
                                // 30,000,000 of 60,000,000 bytes gives 50; a total not yet known
                                // (0 or -1) shows 0.
                                int dl_progress = bytes_total > 0 ? (int) ((long) bytes_downloaded * 100 / bytes_total) : 0;
                                btn_buy.setText(dl_progress + " %");
                                break;
                            case DownloadManager.STATUS_FAILED:
                                // Retry and Resume leave the button enabled; a click removes this
                                // id and queues a fresh download.
                                btn_buy.setText("Retry");
                                break;

                            case DownloadManager.STATUS_PAUSED:
                                btn_buy.setText("Resume");
                                break;
                            case DownloadManager.STATUS_PENDING:
                                btn_buy.setEnabled(false);
                                btn_buy.setText("Pending");
                                break;
                        }
                    }

                    cursor.close();
                }
            }
        } else
        {
            btn_buy.setText("Buy");
        }
    }

    /**
     * Acts on the same checks that setData labels, so the label shown matches the action taken.
     */
    @OnClick(R.id.btn_buy) void BuyOrReadOrDownload(){
        if(issue.isPurchased){
            if(issue.full_pdf_local!= null && !issue.full_pdf_local.isEmpty()) {
                File file = new File(issue.full_pdf_local);
                if(file.exists()) {
                    Read();
                } else {
                    Download();
                }
            } else {
                // A tracked download without a local file (Retry, Resume or Unknown) is dropped
                // and queued again, as the catalogue's Retry does; a missing id starts a new one.
                if (issue.full_pdf_did != 0) {
                    downloadManager.remove(issue.full_pdf_did);
                }
                Download();
            }
        } else
            mCallbacks.onBuyIssue(issue);
    }
    /**
     * Hands the whole issue to PdfActivity as the "issue" extra.
     */
    void Read(){
        Intent read = new Intent(getActivity(), PdfActivity.class);
        read.putExtra("issue", issue);
        startActivity(read);
    }
    void Download(){
        // Blocks the screen until the URL request ends; both callbacks dismiss it.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please Wait.");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        // Requests the PDF URL for this issue's id with the auth token; the answer arrives in
        // success or failure.
        TodayClient.getInstance().getService().getPdfUrl(issue.id, objUser.auth_token, new Callback<JsonObject>() {

            @Override
            public void success(JsonObject jsonObject, Response response) {
                dialog.dismiss();
                // Only 200 starts the download; other statuses just close the dialog. Retrofit
                // hands a 401 to failure, which shows the message.
                switch (response.getStatus()){
                    case 200:
                        // The URL is read from the pdf_url member of the JSON body.
                        L.i(jsonObject.get("pdf_url").getAsString());

                        Download(jsonObject.get("pdf_url").getAsString());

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
                // A failure without a response, such as a network error, only logs and closes the
                // dialog.
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                    Toast.makeText(context, "You haven't buy this issue.", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Queues the PDF with the system DownloadManager and ties the new download id to this issue.
     */
    void Download(String pdfUrl){
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(pdfUrl));
        request.setVisibleInDownloadsUi(true);
        // Shows a notification while the download runs.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        long downloadID = downloadManager.enqueue(request);

        issue.full_pdf_did = downloadID;
        // Clearing the old path keeps setData off Read, so it shows the new download's status
        // instead.
        issue.full_pdf_local = "";
        try {
            // Saved so the receiver's full_pdf_did lookup finds this row when the download
            // completes; setData then shows the queued download.
            issuesDao.update(issue);
            setData();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * On tablets the dialog closes after the preview starts.
     */
    @OnClick(R.id.btn_preview) void Preview(){
        Intent preview = new Intent(getActivity(), PreviewActivity.class);
        preview.putExtra("issue", issue);
        startActivity(preview);
        if(getResources().getBoolean(R.bool.isTablet))
            dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so the receiver only hears completions while the fragment is
        // resumed.
        getActivity().registerReceiver(downloadCompleteReceiver, downloadCompleteIntentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(downloadCompleteReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
