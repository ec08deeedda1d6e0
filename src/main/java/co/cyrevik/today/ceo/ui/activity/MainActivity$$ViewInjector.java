/*
 * Wires MainActivity to its layout. The toolbar field gets the R.id.toolbar view, and each of the
 * four tab views gets a click listener that calls the matching section method on the activity. A
 * missing id makes inject fail with the quoted member name.
 */
package co.cyrevik.today.ceo.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import co.cyrevik.today.ceo.R;

public class MainActivity$$ViewInjector implements ButterKnife.Injector<MainActivity> {
  public void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.tab_issues, "method 'Issues'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.Issues();
        }
      });
    view = finder.findRequiredView(source, R.id.tab_library, "method 'Library'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.Library();
        }
      });
    view = finder.findRequiredView(source, R.id.tab_profile, "method 'Profile'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.Profile();
        }
      });
    view = finder.findRequiredView(source, R.id.tab_setting, "method 'Setting'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.Setting();
        }
      });
  }

  /**
   * Only the field is cleared; the tab listeners stay on their views and keep a reference to the
   * activity for as long as those views exist.
   */
  public void reset(MainActivity target) {
    target.toolbar = null;
  }
}
