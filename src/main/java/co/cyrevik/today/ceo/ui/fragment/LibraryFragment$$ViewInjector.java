/*
 * Binds the views of the library layout to fields of a LibraryFragment and routes clicks on five
 * buttons to its methods, using ButterKnife's Finder to look each view up by resource id within
 * the given source. inject runs when the fragment calls ButterKnife.inject with its inflated root
 * view, so every field below is set before the fragment uses it, and reset undoes those field
 * assignments. Each lookup casts the found view to the field's declared widget type, so the layout
 * must use matching widget classes for these ids.
 */
package co.cyrevik.today.ceo.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import co.cyrevik.today.ceo.R;

public class LibraryFragment$$ViewInjector implements ButterKnife.Injector<co.cyrevik.today.ceo.ui.fragment.LibraryFragment> {
  /**
   * The single View variable is reused for each lookup, and no lookup depends on another, since
   * each reads only its own id from source.
   */
  public void inject(ButterKnife.Finder finder, final co.cyrevik.today.ceo.ui.fragment.LibraryFragment target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the quoted text
    // names the field so the failure says which binding broke.
    view = finder.findRequiredView(source, R.id.frame_content, "field 'frame_content'");
    target.frame_content = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_authenticate, "field 'layout_authenticate'");
    target.layout_authenticate = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_fail, "field 'layout_fail'");
    target.layout_fail = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.btn_retry, "field 'btn_retry' and method 'Retry'");
    target.btn_retry = (android.widget.Button) view;
    // The anonymous listener captures the final target, so a click calls Retry on the same
    // fragment instance that was injected.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.Retry();
        }
      });
    view = finder.findRequiredView(source, R.id.grid_view, "field 'mGridView'");
    target.mGridView = (android.widget.GridView) view;
    view = finder.findRequiredView(source, R.id.view_empty, "field 'view_empty'");
    target.view_empty = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.btn_popular, "field 'btn_popular' and method 'sortByPopular'");
    target.btn_popular = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.sortByPopular();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_newest, "field 'btn_newest' and method 'sortByNewest'");
    target.btn_newest = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.sortByNewest();
        }
      });
    // The register and login buttons get only a click listener and no field, because the fragment
    // declares no field for them.
    view = finder.findRequiredView(source, R.id.btn_register, "method 'Register'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.Register();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_login, "method 'Login'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.Login();
        }
      });
  }

  /**
   * Clears the nine injected fields so the fragment no longer refers to old views; the click
   * listeners set in inject stay attached to those views.
   */
  public void reset(co.cyrevik.today.ceo.ui.fragment.LibraryFragment target) {
    target.frame_content = null;
    target.layout_authenticate = null;
    target.layout_fail = null;
    target.progressBar = null;
    target.btn_retry = null;
    target.mGridView = null;
    target.view_empty = null;
    target.btn_popular = null;
    target.btn_newest = null;
  }
}
