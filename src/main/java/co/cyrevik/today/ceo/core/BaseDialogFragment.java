/*
 * Dialog base that loads the stored user, or a blank one, when created and again on each resume,
 * so objUser reflects what other screens have saved.
 */
package co.cyrevik.today.ceo.core;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;

import co.cyrevik.today.ceo.rest.model.User;
import co.cyrevik.today.ceo.util.DataUtils;

public class BaseDialogFragment extends DialogFragment {
    protected Context context;
    public User objUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before loadUser, which reads storage through it.
        context = getActivity();
        loadUser();
    }

    void loadUser() {
        if (DataUtils.isExist(context, "user".hashCode())) {
            objUser = (User) DataUtils.ReadObject(context, "user".hashCode());
        } else {
            objUser = new User();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUser();
    }
}
