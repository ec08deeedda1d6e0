/*
 * Binds ProfileFragment's widget fields and click handlers to views looked up by ID in a source,
 * and clears the fields again. ProfileFragment calls ButterKnife.inject(this, rootView) in
 * onCreateView, and that call leads here. inject finds each required view through the Finder and
 * casts it into the matching field of the fragment. For the four buttons it installs a listener
 * that calls the fragment's handler. reset nulls the seven fields so the fragment keeps no
 * references to its views after teardown.
 */
package co.cyrevik.today.ceo.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.cyrevik.today.ceo.R;

public class ProfileFragment$$ViewInjector implements ButterKnife.Injector<co.cyrevik.today.ceo.ui.fragment.ProfileFragment> {
  public void inject(ButterKnife.Finder finder, final co.cyrevik.today.ceo.ui.fragment.ProfileFragment target, Object source) {
    View view;
    // If no view has this ID, findRequiredView fails, and the string names the field that needed
    // it so the error points at the right member.
    view = finder.findRequiredView(source, R.id.layout_authenticate, "field 'layout_authenticate'");
    target.layout_authenticate = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.frame_user, "field 'frame_user'");
    target.frame_user = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.frame_subscription_history, "field 'frame_subscription_history'");
    target.frame_subscription_history = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.your_email, "field 'your_email'");
    target.your_email = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_no_history, "field 'text_no_history'");
    target.text_no_history = (TextView) view;
    view = finder.findRequiredView(source, R.id.pg_subscription_history, "field 'pg_subscription_history'");
    target.pg_subscription_history = (ProgressBar) view;
    // The buy button is both a field and a click target, so one lookup fills the field and carries
    // the listener that calls BuySubscription.
    view = finder.findRequiredView(source, R.id.btn_buy_subscription, "field 'btn_buy_subscription' and method 'BuySubscription'");
    target.btn_buy_subscription = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.BuySubscription();
        }
      });
    // Register, login and logout are click targets only, so no field keeps them and reset has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_register, "method 'Register'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.Register();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_login, "method 'Login'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.Login();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_logout, "method 'logout'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.logout();
        }
      });
  }
  /**
   * Only the seven fields are nulled; the click listeners set in inject stay on their views.
   */
  public void reset(co.cyrevik.today.ceo.ui.fragment.ProfileFragment target) {
    target.layout_authenticate = null;
    target.frame_user = null;
    target.frame_subscription_history = null;
    target.your_email = null;
    target.text_no_history = null;
    target.pg_subscription_history = null;
    target.btn_buy_subscription = null;
  }
}
