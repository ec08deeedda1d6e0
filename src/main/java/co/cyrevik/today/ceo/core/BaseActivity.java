/*
 * Base screen that keeps the signed-in user and the saved subscription list loaded from local
 * storage, and starts purchases by opening a web view. The user is read in onCreate and again in
 * onResume, so objUser is set before subclasses use it and picks up changes other screens saved
 * meanwhile. Both purchase methods build form data and share one path that points the web view at
 * the user's android subscription endpoint.
 */
package co.cyrevik.today.ceo.core;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import co.cyrevik.today.ceo.db.ObjIssue;
import co.cyrevik.today.ceo.rest.client.TodayClient;
import co.cyrevik.today.ceo.rest.model.User;
import co.cyrevik.today.ceo.rest.model.YourSubscription;
import co.cyrevik.today.ceo.ui.activity.WebViewActivity;
import co.cyrevik.today.ceo.util.DataUtils;
import co.cyrevik.today.ceo.util.L;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class BaseActivity extends ActionBarActivity {

    protected User objUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUser();
    }

    public void setToolbarTypeface(Toolbar mToolBar) {
        // The title view is found by reflection; when the toolbar class has no field of that name,
        // the lookup yields null.
        TextView title = getActionBarTextView(mToolBar);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        title.setTypeface(tf);
    }

    private TextView getActionBarTextView(Toolbar mToolBar) {
        TextView titleTextView = null;
        try {
            // getDeclaredField looks only at the toolbar's own class, not its superclasses.
            Field f = mToolBar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            titleTextView = (TextView) f.get(mToolBar);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
        return titleTextView;
    }

    public void loadUser() {
        // Stored objects are keyed by the hash of a string. When no user is stored, a blank User
        // takes its place, so objUser is never null after loading.
        if (DataUtils.isExist(BaseActivity.this, "user".hashCode())) {
            objUser = (User) DataUtils.ReadObject(BaseActivity.this, "user".hashCode());
        } else {
            objUser = new User();
        }
    }

    public ArrayList<YourSubscription> getMySubscriptions() {
        ArrayList<YourSubscription> yourSubscriptions = new ArrayList<YourSubscription>();
        // When nothing is saved under that key, the new empty list is returned.
        if (DataUtils.isExist(BaseActivity.this, "array_subscriptions".hashCode())) {
            yourSubscriptions = DataUtils.ReadArraylist(BaseActivity.this, "array_subscriptions".hashCode());
        }
        return yourSubscriptions;
    }

    /**
     * Builds a form POST for the android purchase endpoint and hands it to a web view instead of
     * calling TodayService. For example, user 7, token abc and issue 12 put 7 into the path, and
     * the body becomes auth_token=abc&issue_id=12&type=0.
     */
    public void purchaseIssue(ObjIssue objIssue) {
        L.i(objIssue.sku);
        L.i("User Id : " + objUser.id);
        L.i("Issue Id : " + objIssue.id);
        String postdata = "auth_token={auth_token}&issue_id={issue_id}&type=0";
        // String.replace throws on a null auth_token, so the user must be signed in before buying.
        postdata = postdata.replace("{auth_token}", objUser.auth_token);
        postdata = postdata.replace("{issue_id}", "" + objIssue.id);
        purchase(postdata);
    }

    /**
     * The same post for a subscription: the fields of TodayService.BuySubscription.
     */
    public void purchaseSubscription(int type) {
        // For example, token abc and type 2 give auth_token=abc&type=2.
        purchase("auth_token=" + objUser.auth_token + "&type=" + type);
    }

    private void purchase(String postdata) {
        String url = TodayClient.API + "/users/{user_id}/subscriptions/android";
        // The user id fills the path; for example, user 7 gives /users/7/subscriptions/android
        // after the API base.
        url = url.replace("{user_id}", "" + objUser.id);
        Intent webview = new Intent(this, WebViewActivity.class);
        webview.putExtra("url", url);
        // The web view gets the address and the body as two separate extras.
        webview.putExtra("postdata", postdata);
        startActivity(webview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUser();
    }
}
