/*
 * Handles registration: it validates the email and password fields, sends a sign-up request with
 * the stored device token, and on success saves the returned user and its subscriptions before
 * closing. The caller learns the outcome from the "isLogIn" extra, which is true only after a
 * successful sign-up. While the request runs, the form is hidden behind a progress bar, and both
 * callbacks restore it.
 */
package co.cyrevik.today.ceo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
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
import co.cyrevik.today.ceo.rest.model.User;
import co.cyrevik.today.ceo.util.DataUtils;
import co.cyrevik.today.ceo.util.Prefs;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegisterActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.edit_email)
    EditText edit_email;

    @InjectView(R.id.edit_password)
    EditText edit_password;

    @InjectView(R.id.edit_password_confirm)
    EditText edit_password_confirm;

    @InjectView(R.id.progressBar)
    ProgressBar progressBar;

    @InjectView(R.id.frame_content)
    LinearLayout frame_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.inject(this);

        setSupportActionBar(toolbar);
        setToolbarTypeface(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Backing out still returns RESULT_OK, so callers must read isLogIn, which is
                // false here, rather than rely on the result code.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("isLogIn", false);
                setResult(RESULT_OK, returnIntent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.btn_register)
    void Register() {
        // Nothing is sent unless check passes; check has already shown the reason for any
        // rejection.
        if (check()) {
            frame_content.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // The device token defaults to an empty string when none is stored, and the platform
            // is always sent as "android".
            TodayClient.getInstance().getService().signUp(edit_email.getText().toString(), edit_password.getText().toString(), edit_password_confirm.getText().toString(), Prefs.with(getApplicationContext()).getString("device_token", ""), "android", new Callback<User>() {
                @Override
                public void success(User user, Response response) {
                    frame_content.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // The keys are the hash codes of these strings, so any code that reads the
                    // saved user or subscriptions must derive its keys from the same strings.
                    DataUtils.WriteObject(RegisterActivity.this, "user".hashCode(), user);
                    DataUtils.WriteArraylist(RegisterActivity.this, "array_subscriptions".hashCode(), user.subscriptions);
                    Toast.makeText(RegisterActivity.this, "Register successfully.", Toast.LENGTH_SHORT).show();
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("isLogIn", true);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }

                @Override
                public void failure(RetrofitError error) {
                    frame_content.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // Network errors get a connection message; for HTTP errors, a 400 status is
                    // reported as an email already taken, and any other status shows the error's
                    // own message.
                    if (error.isNetworkError()) {
                        Toast.makeText(RegisterActivity.this, "Unable to connect. Slow or No connection.", Toast.LENGTH_SHORT).show();
                    } else {
                        if (error.getResponse().getStatus() == 400) {
                            Toast.makeText(RegisterActivity.this, "Email already taken.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RegisterActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which is reported by toast; for
     * example, "abc" with an empty password reports the empty password, not the bad address.
     * Returns true only when every check passes.
     */
    boolean check() {
        if (TextUtils.isEmpty(edit_email.getText().toString())) {
            Toast.makeText(this, "Email address can't be empty", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(edit_password.getText().toString())) {
            Toast.makeText(this, "Password can't be empty", Toast.LENGTH_SHORT).show();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(edit_email.getText().toString()).matches()) {
            Toast.makeText(this, "Invalid Email address", Toast.LENGTH_SHORT).show();
        } else if (edit_password.getText().toString().compareTo(edit_password_confirm.getText().toString()) != 0) {
            Toast.makeText(this, "Password must be same", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }
}
