/*
 * Downloads an issue's preview PDF into the public Downloads folder and shows it in a swipeable
 * viewer with a page seek bar. onCreate reads the ObjIssue, fixes the target file and starts
 * downloadPDF, which the retry button also calls. A successful, non-empty download leads to
 * openPDF, which loads the file and links the viewer pages and the seek bar in both directions.
 * The progress bar, seek bar and retry button are toggled so that only the one fitting the current
 * stage is shown.
 */
package co.cyrevik.today.ceo.ui.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import co.cyrevik.today.ceo.R;
import co.cyrevik.today.ceo.core.BaseActivity;
import co.cyrevik.today.ceo.db.ObjIssue;
import co.cyrevik.today.ceo.ui.widget.Seekbar;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import java.io.File;

public class PreviewActivity extends BaseActivity {

    @InjectView(R.id.pdfview)
    PDFView mPdfView;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.progressBar)
    ProgressBar progressBar;

    @InjectView(R.id.pdf_seekbar)
    Seekbar pdf_seekbar;

    @InjectView(R.id.btn_retry)
    Button btn_retry;

    ObjIssue issue;

    /**
     * Local file the PDF is written to and read from; it is set once in onCreate before the first
     * download, so downloadPDF and openPDF always use the same path.
     */
    File output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        ButterKnife.inject(this);

        setSupportActionBar(toolbar);
        setToolbarTypeface(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The launching intent must carry an ObjIssue under the key "issue", because the title and
        // the download URL below both come from it.
        issue = (ObjIssue) getIntent().getExtras().get("issue");

        setTitle(issue.title + " (Preview)");

        File downloadDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloadDir.mkdirs();
        // The file name is the hash code of the URL string, so the same preview URL always maps to
        // the same file.
        output = new File(downloadDir.getAbsolutePath() + "/"
                + issue.preview_pdf.hashCode());
        downloadPDF();

    }

    @OnClick(R.id.btn_retry)
    void downloadPDF() {
        progressBar.setVisibility(View.VISIBLE);
        pdf_seekbar.setVisibility(View.GONE);
        btn_retry.setVisibility(View.GONE);

        // Removes any earlier copy so that each attempt, including a retry, starts from an empty
        // file.
        output.delete();
        Ion.with(getApplicationContext()).load(issue.preview_pdf)
                .progressHandler(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {

                        // Multiplying by 100 before dividing keeps the percentage from truncating
                        // to zero; for example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                        int dl_progress = (int) (100 * downloaded / total);
                        progressBar.setProgress(dl_progress);
                    }
                }).write(output).setCallback(new FutureCallback<File>() {
            @Override
            public void onCompleted(Exception e, File file) {
                // On failure only the retry button stays visible, so the user can start
                // downloadPDF again.
                if (e != null) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    pdf_seekbar.setVisibility(View.GONE);
                    btn_retry.setVisibility(View.VISIBLE);
                } else {
                    // A zero-length result opens nothing and shows the retry button.
                    if (file.length() != 0) {
                        openPDF();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        btn_retry.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    void openPDF() {
        progressBar.setVisibility(View.GONE);
        btn_retry.setVisibility(View.GONE);
        pdf_seekbar.setVisibility(View.VISIBLE);
        try {
            // Opens at page 1 with swipe paging; the load callback sizes the seek bar to the page
            // count, and the page callback moves the thumb to the current page.
            mPdfView.fromFile(output)
                    .defaultPage(1)
                    .showMinimap(false)
                    .enableSwipe(true)
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {
                            pdf_seekbar.setMax(mPdfView.getPageCount());
                        }
                    })
                    .onPageChange(new OnPageChangeListener() {
                        @Override
                        public void onPageChanged(int page, int pageCount) {
                            pdf_seekbar.setProgress(page);
                        }
                    })
                    .load();
        } catch (RuntimeException e) {
            // If the viewer throws while loading, the same retry state as for a failed download is
            // shown.
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            pdf_seekbar.setVisibility(View.GONE);
            btn_retry.setVisibility(View.VISIBLE);
        }

        // This listener is set whether or not the load succeeded; any progress change, from the
        // user or from onPageChanged, makes the viewer jump to that page.
        pdf_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the preview, but the call still passes on to the superclass
        // handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
