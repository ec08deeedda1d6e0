/*
 * Settings screen that switches between a sign-in prompt and the signed-in user's email, and
 * offers contact by email or phone plus a FAQ screen. onCreateView inflates and injects the views;
 * then each onResume calls loadData, which reads objUser.auth_token to choose which frame is
 * visible.
 */
package co.cyrevik.today.ceo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import co.cyrevik.today.ceo.R;
import co.cyrevik.today.ceo.core.BaseFragment;
import co.cyrevik.today.ceo.ui.activity.FAQActivity;
import co.cyrevik.today.ceo.ui.activity.LogInWithGcoinActivity;
import co.cyrevik.today.ceo.util.SystemUtils;

public class SettingFragment extends BaseFragment {
    @InjectView(R.id.frame_signin)
    LinearLayout frame_signin;

    @InjectView(R.id.frame_user)
    LinearLayout frame_user;

    @InjectView(R.id.your_email)
    TextView your_email;

    /**
     * A plain factory that takes no arguments and sets no state.
     */
    public static SettingFragment newInstance() {

        SettingFragment fragment = new SettingFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the frames follow whatever token objUser holds when the user
        // comes back, for example from the login activity.
        loadData();
    }

    @OnClick(R.id.btn_login)
    void Login(){
        Intent login = new Intent(getActivity(), LogInWithGcoinActivity.class);
        startActivity(login);
    }

    @OnClick(R.id.layout_email)
    void Email(){
        // The contact address and phone number come from string resources rather than from
        // literals in this class.
        SystemUtils.SendEmail(getActivity(), getString(R.string.contact_email));
    }

    @OnClick(R.id.layout_phone)
    void Phone(){
        SystemUtils.PhoneCall(getActivity(), getString(R.string.contact_phone));
    }

    @OnClick(R.id.btn_faq)
    void FAQ(){
        Intent faq = new Intent(getActivity(), FAQActivity.class);
        startActivity(faq);
    }


    void loadData(){

        // An empty token means signed out; the sign-in frame shows and the email text is left
        // untouched.
        if(objUser.auth_token.isEmpty()){
            frame_signin.setVisibility(View.VISIBLE);
            frame_user.setVisibility(View.GONE);
        }else{
            frame_signin.setVisibility(View.GONE);
            frame_user.setVisibility(View.VISIBLE);
            your_email.setText(objUser.email);
        }
    }




}
