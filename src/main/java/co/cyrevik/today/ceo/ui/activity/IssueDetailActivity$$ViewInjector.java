/*
 * Binds the toolbar view into IssueDetailActivity's toolbar field, throwing if the layout lacks
 * it; reset() sets the field back to null.
 */
package co.cyrevik.today.ceo.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import co.cyrevik.today.ceo.R;

public class IssueDetailActivity$$ViewInjector implements ButterKnife.Injector<co.cyrevik.today.ceo.ui.activity.IssueDetailActivity> {
  public void inject(ButterKnife.Finder finder, final co.cyrevik.today.ceo.ui.activity.IssueDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
  }

  public void reset(co.cyrevik.today.ceo.ui.activity.IssueDetailActivity target) {
    target.toolbar = null;
  }
}
