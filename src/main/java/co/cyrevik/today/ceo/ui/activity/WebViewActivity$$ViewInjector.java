/*
 * Binds WebViewActivity's toolbar and web view fields to their layout ids, failing if either id is
 * missing, and clears both fields on reset.
 */
package co.cyrevik.today.ceo.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import co.cyrevik.today.ceo.R;

public class WebViewActivity$$ViewInjector implements ButterKnife.Injector<WebViewActivity> {
  public void inject(ButterKnife.Finder finder, final WebViewActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = (WebView) view;
  }

  public void reset(WebViewActivity target) {
    target.toolbar = null;
    target.webview = null;
  }
}
