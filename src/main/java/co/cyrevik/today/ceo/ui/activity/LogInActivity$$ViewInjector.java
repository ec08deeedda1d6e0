/*
 * Connects LogInActivity to its layout. Five views are looked up and cast into the annotated
 * fields, and three clickable views get listeners that call Register(), ForgetPassword() and
 * LogIn() on the target.
 */
package co.cyrevik.today.ceo.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import co.cyrevik.today.ceo.R;

public class LogInActivity$$ViewInjector implements ButterKnife.Injector<co.cyrevik.today.ceo.ui.activity.LogInActivity> {
  public void inject(ButterKnife.Finder finder, final co.cyrevik.today.ceo.ui.activity.LogInActivity target, Object source) {
    View view;
    // Each lookup throws if the id is missing from the source, and the quoted text names the field
    // or method in that error.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.edit_email, "field 'edit_email'");
    target.edit_email = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_password, "field 'edit_password'");
    target.edit_password = (EditText) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.frame_content, "field 'frame_content'");
    target.frame_content = (LinearLayout) view;
    // The view variable is reused here: the clickable views are not stored, only given a listener
    // that calls back into the final target.
    view = finder.findRequiredView(source, R.id.text_register, "method 'Register'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.Register();
        }
      });
    view = finder.findRequiredView(source, R.id.text_forget, "method 'ForgetPassword'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.ForgetPassword();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_login, "method 'LogIn'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.LogIn();
        }
      });
  }

  /**
   * Clears the five view fields but leaves the listeners attached to their views.
   */
  public void reset(co.cyrevik.today.ceo.ui.activity.LogInActivity target) {
    target.toolbar = null;
    target.edit_email = null;
    target.edit_password = null;
    target.progressBar = null;
    target.frame_content = null;
  }
}
