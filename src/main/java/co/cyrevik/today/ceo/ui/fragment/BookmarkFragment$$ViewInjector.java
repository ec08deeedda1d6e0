/*
 * Binds the list and empty-state views of the bookmark layout onto BookmarkFragment's fields by
 * id, casting each found view to its field's type.
 */
package co.cyrevik.today.ceo.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import co.cyrevik.today.ceo.R;

public class BookmarkFragment$$ViewInjector implements ButterKnife.Injector<co.cyrevik.today.ceo.ui.fragment.BookmarkFragment> {
  public void inject(ButterKnife.Finder finder, final co.cyrevik.today.ceo.ui.fragment.BookmarkFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (ListView) view;
    view = finder.findRequiredView(source, R.id.view_empty, "field 'view_empty'");
    target.view_empty = (LinearLayout) view;
  }

  /**
   * Nulls both fields so the fragment holds no references to the old views.
   */
  public void reset(co.cyrevik.today.ceo.ui.fragment.BookmarkFragment target) {
    target.list = null;
    target.view_empty = null;
  }
}
