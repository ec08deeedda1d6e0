/*
 * Fills one subscription row: maps the numeric type to a plan name and prints the start and expiry
 * dates with labels.
 */
package co.cyrevik.today.ceo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.cyrevik.today.ceo.R;
import co.cyrevik.today.ceo.rest.model.YourSubscription;

/**
 * One row of the profile's subscription history: the plan, its start and its expiry.
 */
public class SubscriptionItemView extends LinearLayout {

    public SubscriptionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The three text views are looked up on every bind, so the row's layout must contain their
     * ids.
     */
    public void bindTo(YourSubscription subscription) {
        String plan;
        // The types are SubscriptionFragment's: 1 three months, 2 six months, 3 one year.
        switch (subscription.subscription_type) {
            case 1:
                plan = "3 Months";
                break;
            case 2:
                plan = "6 Months";
                break;
            case 3:
                plan = "1 Year";
                break;
            // Any other value, including 0, shows as a single issue.
            default:
                plan = "Single issue";
        }
        ((TextView) findViewById(R.id.subscription_plan)).setText(plan);
        ((TextView) findViewById(R.id.subscription_start)).setText("Start : " + subscription.start_date);
        ((TextView) findViewById(R.id.subscription_expiry)).setText("Expiry : " + subscription.expiry_date);
    }
}
