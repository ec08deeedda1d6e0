/*
 * Binds the views of the issue list layout to the matching fields of IssueListFragment and hooks
 * five of them to its click handlers. inject takes each id from the source through the Finder,
 * casts it to the field's type and stores it. Where a handler is named, it then attaches a
 * listener that calls that method on the target. reset sets the same eleven fields back to null.
 * inject has to run after the layout is inflated, which the fragment does in onCreateView.
 */
package co.cyrevik.today.ceo.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.cyrevik.today.ceo.R;

public class IssueListFragment$$ViewInjector implements ButterKnife.Injector<co.cyrevik.today.ceo.ui.fragment.IssueListFragment> {
  /**
   * Lookups go in a fixed order. A required id that is missing stops injection at that point, so
   * the fields after it stay unset.
   */
  public void inject(ButterKnife.Finder finder, final co.cyrevik.today.ceo.ui.fragment.IssueListFragment target, Object source) {
    View view;
    // The quoted description only names the field, and the handler where there is one, for the
    // error raised when the view is absent.
    view = finder.findRequiredView(source, R.id.frame_content, "field 'frame_content'");
    target.frame_content = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.btn_retry, "field 'btn_retry' and method 'Retry'");
    target.btn_retry = (Button) view;
    // The listener captures the final target and ignores the clicked view, so a tap always calls
    // Retry on the same fragment.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.Retry();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_feature_buy, "field 'btn_feature_buy' and method 'BuyFeature'");
    target.btn_feature_buy = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.BuyFeature();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_feature_subscribe, "field 'btn_feature_subscribe' and method 'BuySubscription'");
    target.btn_feature_subscribe = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.BuySubscription();
        }
      });
    view = finder.findRequiredView(source, R.id.grid_view, "field 'mGridView'");
    target.mGridView = (GridView) view;
    view = finder.findRequiredView(source, R.id.feature_issue_image, "field 'feature_issue_image'");
    target.feature_issue_image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.feature_issue_name, "field 'feature_issue_name'");
    target.feature_issue_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.feature_issue_desc, "field 'feature_issue_desc'");
    target.feature_issue_desc = (TextView) view;
    // The popular and newest sort controls are cast to TextView, not Button, because those fields
    // are declared as TextView.
    view = finder.findRequiredView(source, R.id.btn_popular, "field 'btnPopular' and method 'sortByPopular'");
    target.btnPopular = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.sortByPopular();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_newest, "field 'btnNewest' and method 'sortByNewest'");
    target.btnNewest = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.sortByNewest();
        }
      });
  }

  /**
   * Nulls every field that inject sets, so the fragment stops holding views from a discarded
   * layout.
   */
  public void reset(co.cyrevik.today.ceo.ui.fragment.IssueListFragment target) {
    target.frame_content = null;
    target.progressBar = null;
    target.btn_retry = null;
    target.btn_feature_buy = null;
    target.btn_feature_subscribe = null;
    target.mGridView = null;
    target.feature_issue_image = null;
    target.feature_issue_name = null;
    target.feature_issue_desc = null;
    target.btnPopular = null;
    target.btnNewest = null;
  }
}
