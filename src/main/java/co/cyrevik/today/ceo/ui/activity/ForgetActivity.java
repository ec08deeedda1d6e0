/*
 * Password-recovery screen. The user types an email, check() validates it locally, and only then
 * is the address posted to the forget-password endpoint. While the request runs, the form is
 * hidden behind a progress bar. Either callback restores the form and reports the outcome in a
 * toast, and any non-network failure is treated as an unknown email.
 */
package co.cyrevik.today.ceo.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import co.cyrevik.today.ceo.R;
import co.cyrevik.today.ceo.core.BaseActivity;
import co.cyrevik.today.ceo.rest.client.TodayClient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Request;
import retrofit.client.Response;

public class ForgetActivity extends BaseActivity {

    @InjectView(R.id.progressBar)
    ProgressBar progressBar;

    @InjectView(R.id.frame_content)
    LinearLayout frame_content;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.edit_email)
    EditText edit_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foregetpassword);
        // Must follow setContentView so the annotated views exist when they are bound; the toolbar
        // must also be bound before setSupportActionBar uses it.
        ButterKnife.inject(this);
        setSupportActionBar(toolbar);
        setToolbarTypeface(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow simply closes this screen and returns to whatever started it.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.btn_recover)
    void Recover() {
        if (check()) {
            // Dismisses the soft keyboard, if it is showing, using the window token of the focused
            // view.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isAcceptingText()) {
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), 0);
            }
            frame_content.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // The callbacks arrive on the main thread (see TodayClient), so they can change view
            // visibility directly.
            TodayClient.getInstance().getService().forgetPassword(edit_email.getText().toString(), new Callback<Request>() {
                @Override
                public void success(Request request, Response response) {
                    frame_content.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(ForgetActivity.this, "Password reset information has been sent.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    if (error.isNetworkError()) {
                        frame_content.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(ForgetActivity.this, "Unable to connect. Slow or No connection.", Toast.LENGTH_SHORT).show();
                    } else {
                        frame_content.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(ForgetActivity.this, "There is no account with this email", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }
    /**
     * Returns true only for a non-empty string that matches Android's email pattern. On failure it
     * shows exactly one toast, and the empty check comes first: "" gets the empty message, while
     * "abc" gets the invalid one.
     */
    boolean check() {
        boolean check = true;
        if (TextUtils.isEmpty(edit_email.getText().toString())) {
            Toast.makeText(ForgetActivity.this, "Email address can't be empty", Toast.LENGTH_SHORT).show();
            check = false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(edit_email.getText().toString())
                .matches()) {
            Toast.makeText(ForgetActivity.this, "Invalid Email address", Toast.LENGTH_SHORT).show();
            check = false;
        }

        return check;
    }
}
