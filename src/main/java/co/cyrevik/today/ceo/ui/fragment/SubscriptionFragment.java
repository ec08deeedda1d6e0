/*
 * Dialog offering three subscription lengths. A tap reports a product identifier and a type code
 * to the callback given to newInstance, then closes the dialog. ProfileFragment opens it and
 * receives the choice in its onBuy.
 */
package co.cyrevik.today.ceo.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import co.cyrevik.today.ceo.R;
import co.cyrevik.today.ceo.core.BaseDialogFragment;

public class SubscriptionFragment extends BaseDialogFragment {

    private SubscriptionCallback mCallbacks;

    /**
     * The callback is stored on the instance and is called by every buy button, so it must be set
     * here.
     */
    public static SubscriptionFragment newInstance(SubscriptionCallback mCallbacks) {
        SubscriptionFragment fragment = new SubscriptionFragment();
        fragment.mCallbacks = mCallbacks;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_subscription, container, false);
        ButterKnife.inject(this, rootView);
        getDialog().setTitle("Buy New Subscription");
        return rootView;
    }

    @OnClick(R.id.btn_three)
    void BuyThreeMonth(){
        // Type codes run 1, 2 and 3 for three months, six months and a year, each paired with its
        // matching identifier.
        mCallbacks.onBuy("com.today.ceo.subscription.three",1);
        // Dismissed after the callback, so the choice is reported before the dialog closes.
        getDialog().dismiss();
    }

    @OnClick(R.id.btn_six)
    void BuySixMonth(){
        mCallbacks.onBuy("com.today.ceo.subscription.six",2);
        getDialog().dismiss();
    }

    @OnClick(R.id.btn_annual)
    void BuyAnnual(){
        mCallbacks.onBuy("com.today.ceo.subscription.year",3);
        getDialog().dismiss();
    }



    public interface SubscriptionCallback{
        public void onBuy(String identifier, int type);
    }
}
