/*
 * Binds PdfActivity's toolbar, PDF view, page seek bar and bookmark frame to their ids in the
 * inflated layout, casting each view to its field's type. inject fails if any id is missing, and
 * reset sets all four fields back to null.
 */
package co.cyrevik.today.ceo.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import co.cyrevik.today.ceo.R;
import co.cyrevik.today.ceo.ui.widget.Seekbar;

import com.joanzapata.pdfview.PDFView;

public class PdfActivity$$ViewInjector implements ButterKnife.Injector<PdfActivity> {
  public void inject(ButterKnife.Finder finder, final PdfActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.pdfview, "field 'mPdfView'");
    target.mPdfView = (PDFView) view;
    view = finder.findRequiredView(source, R.id.pdf_seekbar, "field 'pdf_seekbar'");
    target.pdf_seekbar = (Seekbar) view;
    view = finder.findRequiredView(source, R.id.bookmark_frame, "field 'bookmark_frame'");
    target.bookmark_frame = (FrameLayout) view;
  }

  public void reset(PdfActivity target) {
    target.toolbar = null;
    target.mPdfView = null;
    target.pdf_seekbar = null;
    target.bookmark_frame = null;
  }
}
