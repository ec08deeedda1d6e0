/*
 * Shows the user's profile: a sign-in prompt when no auth token is held, otherwise the email and a
 * list of past subscriptions fetched from the server. onResume picks between these two states from
 * objUser.auth_token and, when signed in, calls loadData, which starts loadSubscription and
 * enables the buy button. Logging out, or a 401 while loading subscriptions, wipes the shared
 * objUser, deletes every cached issue through the ORMLite DAO, writes the user back to storage and
 * reruns onResume, so the screen falls back to the sign-in layout. Purchases picked in
 * SubscriptionFragment come back through onBuy and are forwarded to the ProfileCallback given to
 * newInstance.
 */
package co.cyrevik.today.ceo.ui.fragment;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import co.cyrevik.today.ceo.R;
import co.cyrevik.today.ceo.core.BaseFragment;
import co.cyrevik.today.ceo.db.DatabaseHelper;
import co.cyrevik.today.ceo.db.ObjIssue;
import co.cyrevik.today.ceo.rest.client.TodayClient;
import co.cyrevik.today.ceo.rest.model.YourSubscription;
import co.cyrevik.today.ceo.ui.activity.LogInWithGcoinActivity;
import co.cyrevik.today.ceo.ui.view.SubscriptionItemView;
import co.cyrevik.today.ceo.util.DataUtils;
import co.cyrevik.today.ceo.util.L;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Request;
import retrofit.client.Response;

public class ProfileFragment extends BaseFragment implements SubscriptionFragment.SubscriptionCallback {
    @InjectView(R.id.layout_authenticate)
    LinearLayout layout_authenticate;

    @InjectView(R.id.frame_user)
    LinearLayout frame_user;

    @InjectView(R.id.frame_subscription_history)
    LinearLayout frame_subscription_history;

    @InjectView(R.id.your_email)
    TextView your_email;

    @InjectView(R.id.text_no_history)
    TextView text_no_history;

    @InjectView(R.id.pg_subscription_history)
    ProgressBar pg_subscription_history;

    @InjectView(R.id.btn_buy_subscription)
    Button btn_buy_subscription;

    /**
     * Kept as a field so the asynchronous signOut callbacks can dismiss the same dialog that
     * logout showed.
     */
    ProgressDialog progress;

    /**
     * Set only by newInstance; onBuy forwards every purchase choice to it.
     */
    private ProfileCallback mCallbacks;
    /**
     * Assigned in onCreate and used to delete all cached issues on logout or on a 401; it stays
     * null if getHelper throws SQLException.
     */
    protected Dao<ObjIssue, Integer> issuesDao;
    /**
     * Replaced, not appended to, on each successful fetch; it holds the copy read back from
     * storage, and that copy is what gets drawn.
     */
    ArrayList<YourSubscription> yourSubscriptionArrayList = new ArrayList<>();

    /**
     * Stores the host's callback directly on the new instance; onBuy depends on it being set here.
     */
    public static ProfileFragment newInstance(ProfileCallback mCallbacks) {
        ProfileFragment fragment = new ProfileFragment();
        fragment.mCallbacks = mCallbacks;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The helper is opened with the application context, so it is not tied to the activity
            // that hosts this fragment.
            issuesDao = OpenHelperManager.getHelper(getActivity().getApplicationContext(), DatabaseHelper.class).getIssuesDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // Must run after inflation and before onResume, because onResume, loadData and
        // loadSubscription all touch the injected views.
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // An empty token means signed out; after logout sets auth_token to "", this branch hides
        // frame_user and shows the sign-in layout.
        if(objUser.auth_token.isEmpty()){
            frame_user.setVisibility(View.GONE);
            layout_authenticate.setVisibility(View.VISIBLE);
        }else{
            frame_user.setVisibility(View.VISIBLE);
            layout_authenticate.setVisibility(View.GONE);
            // Data loads only in the signed-in branch, because the subscription request sends the
            // user's id and token.
            loadData();
        }
    }

    @OnClick(R.id.btn_register)
    void Register(){
        Intent register = new Intent(getActivity(), LogInWithGcoinActivity.class);
        startActivity(register);
    }

    /**
     * Login and Register both open the same activity with no extras, so the two buttons behave the
     * same.
     */
    @OnClick(R.id.btn_login)
    void Login(){
        Intent login = new Intent(getActivity(), LogInWithGcoinActivity.class);
        startActivity(login);
    }

    @OnClick(R.id.btn_buy_subscription)
    void BuySubscription(){
        // Passing this as the callback routes the dialog's choice back through onBuy below.
        DialogFragment subscriptionFragment = SubscriptionFragment.newInstance(this);
        subscriptionFragment.show(getFragmentManager(), "subscription");
    }

    public void loadData(){

        // loadSubscription only starts the request and returns; the list is filled in later by its
        // callback.
        loadSubscription();

        // Checked again because logout success calls loadData after clearing the token; in that
        // case the email text is left as it was.
        if(!objUser.auth_token.isEmpty()){
            your_email.setText(objUser.email);
        }

        // Re-enabled and restyled on every loadData call, whatever the result of the subscription
        // request.
        btn_buy_subscription.setEnabled(true);
        btn_buy_subscription.setTextColor(context.getResources().getColor(R.color.text_selector));
        btn_buy_subscription.setBackgroundResource(R.drawable.btn_background);

    }


    @OnClick(R.id.btn_logout)
    void logout(){
        // A new dialog is made on each logout; setIndeterminate gives a spinner with no progress
        // value.
        progress = new ProgressDialog(getActivity());
        progress.setIndeterminate(true);
        progress.setMessage("Logging out. Please wait....");
        progress.show();

        // The current token is sent with the sign-out request; the response body is not used, only
        // success or failure.
        TodayClient.getInstance().getService().signOut(objUser.auth_token, new Callback<Request>() {
            @Override
            public void success(Request request, Response response) {
                // Resets the user in place: empty email and token, id 0, firstTime false and no
                // subscriptions.
                objUser.email = "";
                objUser.firstTime=false;
                objUser.id=0;
                objUser.auth_token="";
                objUser.subscriptions.clear();
                try {
                    // A delete builder with no where clause removes every row of the issues table;
                    // a SQL failure is only printed, so the logout goes on.
                    issuesDao.deleteBuilder().delete();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                // Stores the cleared user under the key "user".hashCode(), the same key the 401
                // branch writes to.
                DataUtils.WriteObject(context.getApplicationContext(), "user".hashCode(), objUser);

                // Order matters here: loadUser runs first, then loadData, then onResume, which
                // sees the empty token and switches to the sign-in layout.
                loadUser();
                loadData();
                onResume();

                Toast.makeText(context, "Successfully logout.", Toast.LENGTH_SHORT).show();
                // On success the dialog closes after the toast; on failure it is dismissed before
                // anything else.
                progress.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                progress.dismiss();
                error.printStackTrace();
                // Network errors get a fixed message; any other failure shows Retrofit's own error
                // message.
                if (error.isNetworkError())
                    Toast.makeText(context, "Slow or no connection.", Toast.LENGTH_SHORT).show();
                else
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    void loadSubscription(){

        // The spinner shows and the empty-state text hides until a callback decides what to
        // display.
        pg_subscription_history.setVisibility(View.VISIBLE);
        text_no_history.setVisibility(View.GONE);
        TodayClient.getInstance().getService().getAllUserSubscription(objUser.id, objUser.auth_token, new Callback<ArrayList<YourSubscription>>() {

            @Override
            public void success(ArrayList<YourSubscription> yourSubscriptions, Response response) {
                // The status picks the outcome: 200 with items draws the list, while 200 with an
                // empty list, 204, or any other success status shows the no-history text.
                switch (response.getStatus()){
                    case 200:
                        if(!yourSubscriptions.isEmpty()){
                            // The list is written to storage under
                            // "array_subscriptions".hashCode() and then read back, so the field
                            // holds the stored copy.
                            DataUtils.WriteArraylist(context.getApplicationContext(), "array_subscriptions".hashCode(), yourSubscriptions);
                            yourSubscriptionArrayList = DataUtils.ReadArraylist(context, "array_subscriptions".hashCode());

                            pg_subscription_history.setVisibility(View.GONE);
                            text_no_history.setVisibility(View.GONE);
                            // Old rows are removed first so repeated resumes do not stack; with 3
                            // subscriptions, two resumes still give 3 rows, not 6.
                            frame_subscription_history.removeAllViews();
                            for (YourSubscription subscription : yourSubscriptionArrayList) {
                                frame_subscription_history.addView(getSubscriptionView(subscription));
                            }
                        }else{
                            pg_subscription_history.setVisibility(View.GONE);
                            text_no_history.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 204:
                        pg_subscription_history.setVisibility(View.GONE);
                        text_no_history.setVisibility(View.VISIBLE);
                        break;
                    default:
                        pg_subscription_history.setVisibility(View.GONE);
                        text_no_history.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Every failure hides the spinner and shows the no-history text before any
                // status-specific handling.
                L.e(error.getMessage());
                pg_subscription_history.setVisibility(View.GONE);
                text_no_history.setVisibility(View.VISIBLE);
                // Network errors get a toast; otherwise, when an HTTP response exists, only 401
                // and 500 get extra handling, and any other status keeps just the no-history text.
                if (error.isNetworkError())
                    Toast.makeText(context, "Slow or no connection.", Toast.LENGTH_SHORT).show();
                else if (error.getResponse() != null)

                    switch (error.getResponse().getStatus()){
                        case 401:
                            // Session no longer valid: clear the stored user and cached issues
                            objUser.email = "";
                            objUser.firstTime=false;
                            objUser.id=0;
                            objUser.auth_token="";
                            objUser.subscriptions.clear();
                            try {
                                issuesDao.deleteBuilder().delete();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }

                            DataUtils.WriteObject(context.getApplicationContext(), "user".hashCode(), objUser);

                            // This repeats the logout reset but skips loadData; onResume then sees
                            // the empty token and shows the sign-in layout.
                            loadUser();
                            onResume();

                            break;
                        case 500:
                            // On a 500 the empty-state label gets a new text, and nothing in this
                            // class sets it back.
                            text_no_history.setText("Server Error.");
                            Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT).show();
                            break;
                    }

            }
        });
    }




    private View getSubscriptionView(YourSubscription yourSubscription){
        // The cast requires the subscription_item layout's root to be a SubscriptionItemView; with
        // a null parent, the row gets its layout params only when addView attaches it.
        SubscriptionItemView view = (SubscriptionItemView) LayoutInflater.from(context).inflate(R.layout.subscription_item, null);
        view.bindTo(yourSubscription);
        return  view;
    }


    @Override
    public void onBuy(String identifier, int type) {
        // Passes the dialog's identifier and type through unchanged to the host's callback.
        mCallbacks.onBuy(identifier,type);
    }


    /**
     * Implemented by the host to receive the purchase picked in the subscription dialog.
     */
    public interface ProfileCallback{
        public void onBuy(String identifier, int type);
    }


}
