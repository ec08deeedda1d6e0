/*
 * Fragment base with the same user loading as the activity base. objUser comes from storage, or is
 * a blank User, on create and on each resume, and getMySubscriptions returns the saved list or a
 * new empty one.
 */
package co.cyrevik.today.ceo.core;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import co.cyrevik.today.ceo.rest.model.User;
import co.cyrevik.today.ceo.rest.model.YourSubscription;
import co.cyrevik.today.ceo.util.DataUtils;

import java.util.ArrayList;

public class BaseFragment extends Fragment {
    protected Context context;
    public User objUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the host activity before loadUser, which needs it to read storage;
        // getMySubscriptions also relies on it, so it works only once onCreate has run.
        context = getActivity();
        loadUser();
    }

    public void loadUser() {
        if (DataUtils.isExist(context, "user".hashCode())) {
            objUser = (User) DataUtils.ReadObject(context, "user".hashCode());
        } else {
            objUser = new User();
        }
    }

    public ArrayList<YourSubscription> getMySubscriptions() {
        ArrayList<YourSubscription> yourSubscriptions = new ArrayList<YourSubscription>();
        if (DataUtils.isExist(context, "array_subscriptions".hashCode())) {
            yourSubscriptions = DataUtils.ReadArraylist(context, "array_subscriptions".hashCode());
        }
        return yourSubscriptions;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUser();
    }
}
