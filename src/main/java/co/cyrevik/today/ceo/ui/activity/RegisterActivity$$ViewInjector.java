/*
 * Binds RegisterActivity's toolbar, three text fields, progress bar and form container by id,
 * attaches a click listener to the register button that calls Register, and clears the bindings on
 * reset.
 */
package co.cyrevik.today.ceo.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import co.cyrevik.today.ceo.R;

public class RegisterActivity$$ViewInjector implements ButterKnife.Injector<RegisterActivity> {
  public void inject(ButterKnife.Finder finder, final RegisterActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.edit_email, "field 'edit_email'");
    target.edit_email = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_password, "field 'edit_password'");
    target.edit_password = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_password_confirm, "field 'edit_password_confirm'");
    target.edit_password_confirm = (EditText) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.frame_content, "field 'frame_content'");
    target.frame_content = (LinearLayout) view;
    // The register button is looked up only to attach its listener; no field holds it, so reset
    // has nothing of it to clear.
    view = finder.findRequiredView(source, R.id.btn_register, "method 'Register'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.Register();
        }
      });
  }

  /**
   * Nulls every field that inject set, so the activity's views must not be used through these
   * fields afterwards.
   */
  public void reset(RegisterActivity target) {
    target.toolbar = null;
    target.edit_email = null;
    target.edit_password = null;
    target.edit_password_confirm = null;
    target.progressBar = null;
    target.frame_content = null;
  }
}
