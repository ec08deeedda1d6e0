/*
 * Hooks SubscriptionFragment's three purchase buttons to BuyThreeMonth, BuySixMonth and BuyAnnual
 * when the fragment injects its dialog view. No fields are bound, so reset has nothing to clear.
 */
package co.cyrevik.today.ceo.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import co.cyrevik.today.ceo.R;

public class SubscriptionFragment$$ViewInjector implements ButterKnife.Injector<co.cyrevik.today.ceo.ui.fragment.SubscriptionFragment> {
  public void inject(ButterKnife.Finder finder, final co.cyrevik.today.ceo.ui.fragment.SubscriptionFragment target, Object source) {
    View view;
    // Each lookup is required; a missing button fails with the method name in the message.
    view = finder.findRequiredView(source, R.id.btn_three, "method 'BuyThreeMonth'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.BuyThreeMonth();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_six, "method 'BuySixMonth'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.BuySixMonth();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_annual, "method 'BuyAnnual'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.BuyAnnual();
        }
      });
  }
  public void reset(co.cyrevik.today.ceo.ui.fragment.SubscriptionFragment target) {
  }
}
