/*
 * Binds the cover, description, price and two button views from the issue detail layout onto
 * IssueDetailFragment's fields, and wires the buy and preview buttons to the fragment's
 * BuyOrReadOrDownload and Preview methods. inject looks up each id with findRequiredView, whose
 * description string names the field and method that needed it, then casts the view to the field's
 * type. reset clears all five fields.
 */
package co.cyrevik.today.ceo.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.cyrevik.today.ceo.R;

public class IssueDetailFragment$$ViewInjector implements ButterKnife.Injector<co.cyrevik.today.ceo.ui.fragment.IssueDetailFragment> {
  public void inject(ButterKnife.Finder finder, final co.cyrevik.today.ceo.ui.fragment.IssueDetailFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detail_cover, "field 'detail_cover'");
    target.detail_cover = (ImageView) view;
    view = finder.findRequiredView(source, R.id.detail_description, "field 'detail_description'");
    target.detail_description = (TextView) view;
    view = finder.findRequiredView(source, R.id.detail_price, "field 'detail_price'");
    target.detail_price = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_buy, "field 'btn_buy' and method 'BuyOrReadOrDownload'");
    target.btn_buy = (Button) view;
    // The listener captures target, which is why the parameter is final.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          target.BuyOrReadOrDownload();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_preview, "field 'btn_preview' and method 'Preview'");
    target.btn_preview = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          target.Preview();
        }
      });
  }

  /**
   * Clears the view fields; the click listeners stay on the views.
   */
  public void reset(co.cyrevik.today.ceo.ui.fragment.IssueDetailFragment target) {
    target.detail_cover = null;
    target.detail_description = null;
    target.detail_price = null;
    target.btn_buy = null;
    target.btn_preview = null;
  }
}
