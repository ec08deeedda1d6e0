/*
 * Binds PreviewActivity's views by their ids, wires the retry button to downloadPDF, and clears
 * those references on reset.
 */
package co.cyrevik.today.ceo.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import co.cyrevik.today.ceo.R;
import co.cyrevik.today.ceo.ui.widget.Seekbar;

import com.joanzapata.pdfview.PDFView;

public class PreviewActivity$$ViewInjector implements ButterKnife.Injector<PreviewActivity> {
  public void inject(ButterKnife.Finder finder, final PreviewActivity target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is not found, so every one of
    // these views must exist in the layout.
    view = finder.findRequiredView(source, R.id.pdfview, "field 'mPdfView'");
    target.mPdfView = (PDFView) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.pdf_seekbar, "field 'pdf_seekbar'");
    target.pdf_seekbar = (Seekbar) view;
    // The retry button is stored in a field and also gets a click listener that calls downloadPDF.
    view = finder.findRequiredView(source, R.id.btn_retry, "field 'btn_retry' and method 'downloadPDF'");
    target.btn_retry = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.downloadPDF();
        }
      });
  }

  /**
   * Nulls every bound view so the activity no longer holds them; the fields must not be used after
   * this.
   */
  public void reset(PreviewActivity target) {
    target.mPdfView = null;
    target.toolbar = null;
    target.progressBar = null;
    target.pdf_seekbar = null;
    target.btn_retry = null;
  }
}
