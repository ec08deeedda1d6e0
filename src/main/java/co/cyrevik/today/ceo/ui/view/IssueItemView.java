/*
 * Renders one issue as a grid cell whose single action button is driven by its own label. bindTo
 * stores the issue and works out the label from the purchase flag, the local file and, when a
 * download id is set, the DownloadManager row. A click on the button then dispatches on that label
 * to the OnIssue listener, and a click on the cover asks for the detail view.
 */
package co.cyrevik.today.ceo.ui.view;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.cyrevik.today.ceo.R;
import co.cyrevik.today.ceo.db.ObjIssue;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * One cell of the issue grid: cover, title and one button whose label and action follow the
 * issue's purchase and download state, as IssueDetailFragment's buy button does.
 */
public class IssueItemView extends LinearLayout {

    ImageView issue_cover;
    TextView issue_title;
    Button issue_action;

    /**
     * Set by bindTo and read by both click listeners, so a cell recycled for another issue acts on
     * the issue bound last.
     */
    private ObjIssue issue;
    private OnIssue onIssue;

    public IssueItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        issue_cover = (ImageView) findViewById(R.id.issue_cover);
        issue_title = (TextView) findViewById(R.id.issue_title);
        issue_action = (Button) findViewById(R.id.issue_action);
        // The listeners are attached once, after the children are inflated, and read issue and
        // onIssue only when clicked. bindTo and setInterface must therefore run before any click.
        issue_cover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onIssue.Detail(issue);
            }
        });
        issue_action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only these four labels trigger a call; "Resume", "Pending", a percentage and
                // "Unknown" match no case, so the click does nothing.
                switch (issue_action.getText().toString()) {
                    case "Buy":
                        onIssue.Buy(issue);
                        break;
                    case "Read":
                        onIssue.Read(issue);
                        break;
                    case "Download":
                        onIssue.Download(issue);
                        break;
                    case "Retry":
                        onIssue.Retry(issue);
                        break;
                }
            }
        });
    }

    public void bindTo(ObjIssue issue, Context context) {
        this.issue = issue;
        issue_title.setText(issue.title);
        ImageLoader.getInstance().displayImage(issue.cover_photo, issue_cover);
        // Re-enabled on every bind because state may disable it, and a recycled cell would
        // otherwise keep a disabled button.
        issue_action.setEnabled(true);
        issue_action.setText(state(context));
    }

    /**
     * The label for the issue's state; Pending and the percentage also disable the button.
     */
    String state(Context context) {
        if (!issue.isPurchased)
            return "Buy";
        if (issue.full_pdf_local != null && !issue.full_pdf_local.isEmpty())
            return new File(issue.full_pdf_local).exists() ? "Read" : "Download";
        // A download id of zero means no download has been started.
        if (issue.full_pdf_did == 0)
            return "Download";
        // Stays Unknown when the query finds no row or the status is none of the four below, such
        // as a finished download with no local path yet.
        String state = "Unknown";
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(issue.full_pdf_did));
        if (cursor.moveToFirst()) {
            switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                case DownloadManager.STATUS_FAILED:
                    state = "Retry";
                    break;
                case DownloadManager.STATUS_PAUSED:
                    state = "Resume";
                    break;
                case DownloadManager.STATUS_PENDING:
                    issue_action.setEnabled(false);
                    state = "Pending";
                    break;
                case DownloadManager.STATUS_RUNNING:
                    issue_action.setEnabled(false);
                    long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    long done = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    // Example: 5,000,000 of 20,000,000 bytes gives 25 and the label "25 %". When
                    // the size is unknown (zero or less), the last stored progress is shown.
                    if (total > 0)
                        issue.progress = (int) (done * 100 / total);
                    state = issue.progress + " %";
                    break;
            }
        }
        cursor.close();
        return state;
    }

    public void setInterface(OnIssue onIssue) {
        this.onIssue = onIssue;
    }

    public interface OnIssue {
        void Buy(ObjIssue issue);

        void Download(ObjIssue issue);

        void Retry(ObjIssue issue);

        void Read(ObjIssue issue);

        void Detail(ObjIssue issue);
    }
}
