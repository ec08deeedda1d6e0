/*
 * Wires SettingFragment's three view fields and four click handlers to views looked up by ID in a
 * source. inject runs when SettingFragment calls ButterKnife.inject in onCreateView. Each required
 * view is found and cast into its field. The login button, email layout, phone layout and FAQ
 * button get listeners that call Login, Email, Phone and FAQ. reset nulls only the three fields.
 */
package co.cyrevik.today.ceo.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.cyrevik.today.ceo.R;

public class SettingFragment$$ViewInjector implements ButterKnife.Injector<co.cyrevik.today.ceo.ui.fragment.SettingFragment> {
  public void inject(ButterKnife.Finder finder, final co.cyrevik.today.ceo.ui.fragment.SettingFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.frame_signin, "field 'frame_signin'");
    target.frame_signin = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.frame_user, "field 'frame_user'");
    target.frame_user = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.your_email, "field 'your_email'");
    target.your_email = (TextView) view;
    // From here on the views are click targets only, so no field keeps them; if one is missing,
    // the failure message names the method that needed it.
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
    // layout_email and layout_phone are layouts rather than buttons; a click listener works on any
    // View.
    view = finder.findRequiredView(source, R.id.layout_email, "method 'Email'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.Email();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_phone, "method 'Phone'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.Phone();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_faq, "method 'FAQ'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.FAQ();
        }
      });
  }
  public void reset(co.cyrevik.today.ceo.ui.fragment.SettingFragment target) {
    target.frame_signin = null;
    target.frame_user = null;
    target.your_email = null;
  }
}
