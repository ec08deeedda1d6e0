/*
 * Opens the issue passed in the intent from its local file and keeps three things in step: the
 * current page, which the PDF view reports into a field; the seek bar's position; and the page the
 * view shows. The bookmark action saves the current page to the database. The bookmarks action
 * lists the saved pages, as a dialog on tablets or in a frame inside the screen on phones, where
 * the same action toggles the frame. Picking an entry jumps the view to that page.
 */
package co.cyrevik.today.ceo.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.cyrevik.today.ceo.R;
import co.cyrevik.today.ceo.core.BaseActivity;
import co.cyrevik.today.ceo.db.DatabaseHelper;
import co.cyrevik.today.ceo.db.ObjBookmark;
import co.cyrevik.today.ceo.db.ObjIssue;
import co.cyrevik.today.ceo.ui.fragment.BookmarkFragment;
import co.cyrevik.today.ceo.ui.widget.Seekbar;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.sql.SQLException;

/**
 * Reads a downloaded issue (the ObjIssue under "issue", its file in full_pdf_local) with the page
 * seek bar, bookmarks the current page and lists the bookmarks: a dialog on tablets, inside the
 * screen on phones.
 */
public class PdfActivity extends BaseActivity {

    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.pdfview) PDFView mPdfView;
    @InjectView(R.id.pdf_seekbar) Seekbar pdf_seekbar;
    @InjectView(R.id.bookmark_frame) FrameLayout bookmark_frame;

    ObjIssue issue;
    /**
     * Starts at 1 to match defaultPage(1), so a bookmark made before any page change saves page 0.
     */
    int page = 1;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        ButterKnife.inject(this);

        setSupportActionBar(toolbar);
        setToolbarTypeface(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The intent must carry an ObjIssue under "issue"; without it this line fails and the
        // screen cannot open.
        issue = (ObjIssue) getIntent().getExtras().get("issue");
        setTitle(issue.title);

        mPdfView.fromFile(new File(issue.full_pdf_local))
                .defaultPage(1)
                .showMinimap(false)
                .enableSwipe(true)
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        // The maximum is set only once the page count is known; until loading
                        // finishes, the bar keeps its default range.
                        pdf_seekbar.setMax(mPdfView.getPageCount());
                    }
                })
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        // Keeps the latest page for Bookmark and moves the bar so it follows
                        // swipes.
                        PdfActivity.this.page = page;
                        pdf_seekbar.setProgress(page);
                    }
                })
                .load();

        pdf_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every progress change, whether from the user or not, so setting the
                // progress in onPageChanged also calls jumpTo with the page already shown.
                mPdfView.jumpTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pdf, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_bookmark:
                Bookmark();
                break;
            case R.id.action_bookmarks:
                ShowBookmarks();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the current page less one, so the cover is page 0 as BookmarkFragment shows it.
     */
    void Bookmark() {
        ObjBookmark bookmark = new ObjBookmark();
        bookmark.issue_id = issue.id;
        // Example: when the view reports page 3, the saved bookmark_page is 2.
        bookmark.bookmark_page = page - 1;
        try {
            OpenHelperManager.getHelper(this, DatabaseHelper.class).getBookmarkDao().create(bookmark);
            // The toast shows only after the row is created; a failed insert just prints the stack
            // trace.
            Toast.makeText(this, "Bookmarked.", Toast.LENGTH_SHORT).show();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    void ShowBookmarks() {
        // isTablet is a resource boolean, so the choice follows the device's resource
        // configuration.
        final boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        // On phones, tapping the bookmarks action while the frame is open closes it instead of
        // building a new list.
        if (!isTablet && bookmark_frame.getVisibility() == View.VISIBLE) {
            bookmark_frame.setVisibility(View.GONE);
            return;
        }
        BookmarkFragment bookmarkFragment = BookmarkFragment.newInstance(issue, new BookmarkFragment.BookmarkCallback() {
            @Override
            public void onCallback(int page) {
                // On a phone, picking a bookmark closes the in-screen list before jumping; on a
                // tablet the frame is not touched.
                if (!isTablet)
                    bookmark_frame.setVisibility(View.GONE);
                mPdfView.jumpTo(page);
            }
        });
        if (isTablet) {
            bookmarkFragment.show(getFragmentManager(), "bookmark");
        } else {
            bookmark_frame.setVisibility(View.VISIBLE);
            // replace puts the fresh list in the frame and drops any earlier one.
            getFragmentManager().beginTransaction().replace(R.id.bookmark_frame, bookmarkFragment).commit();
        }
    }
}
