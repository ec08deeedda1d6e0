/*
 * Binds FAQActivity's toolbar field to the R.id.toolbar view of the inflated layout on inject,
 * failing with the quoted field name if it is absent, and clears the field on reset.
 */
package co.cyrevik.today.ceo.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import co.cyrevik.today.ceo.R;

public class FAQActivity$$ViewInjector implements ButterKnife.Injector<FAQActivity> {
  public void inject(ButterKnife.Finder finder, final FAQActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
  }

  public void reset(FAQActivity target) {
    target.toolbar = null;
  }
}
