/*
 * Login screen that returns its outcome to the caller as an "isLogIn" boolean extra with
 * RESULT_OK. A valid form is posted through signIn along with the stored device token. On success,
 * the User and its subscription list are written to storage and the screen finishes with true.
 * Registration is started for result, so a successful sign-up can finish this screen too, while
 * pressing up finishes with false.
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
import co.cyrevik.today.ceo.util.L;
import co.cyrevik.today.ceo.util.Prefs;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LogInActivity extends BaseActivity {

    @InjectView(R.id.progressBar) ProgressBar progressBar;
    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.edit_email) EditText edit_email;
    @InjectView(R.id.edit_password) EditText edit_password;
    @InjectView(R.id.frame_content) LinearLayout frame_content;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.inject(this);

        setSupportActionBar(toolbar);
        setToolbarTypeface(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the register screen. Only a RESULT_OK reply whose isLogIn extra is
        // true passes the login on to this screen's own caller; otherwise the user stays here.
        if(requestCode == 0){
            if(resultCode == RESULT_OK){
                if(data.getBooleanExtra("isLogIn", false)){
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("isLogIn", true);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up still reports RESULT_OK, so callers must read the isLogIn extra, not the
                // result code, to know whether sign-in happened.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("isLogIn", false);
                setResult(RESULT_OK, returnIntent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.text_register)
    void Register() {
        Intent register = new Intent(this, RegisterActivity.class);
        startActivityForResult(register, 0);
    }

    @OnClick(R.id.text_forget)
    void ForgetPassword() {
        // Started without a result, since ForgetActivity never sets one.
        Intent recover = new Intent(this, ForgetActivity.class);
        startActivity(recover);
    }

    @OnClick(R.id.btn_login)
    void LogIn() {
        if (check()) {
            frame_content.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // The device token comes from Prefs under "device_token", with an empty string when
            // none has been saved; device_type is always "android".
            TodayClient.getInstance().getService().signIn(edit_email.getText().toString(), edit_password.getText().toString(), Prefs.with(getApplicationContext()).getString("device_token", ""), "android", new Callback<User>() {
                @Override
                public void success(User user, Response response) {
                    frame_content.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // Both records are keyed by the hashCode of a fixed string, so they must be
                    // read back with the same hashCode key.
                    DataUtils.WriteObject(LogInActivity.this, "user".hashCode(), user);
                    DataUtils.WriteArraylist(LogInActivity.this, "array_subscriptions".hashCode(), user.subscriptions);
                    Toast.makeText(LogInActivity.this, "Login successfully.", Toast.LENGTH_SHORT).show();
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("isLogIn", true);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }

                @Override
                public void failure(RetrofitError error) {
                    frame_content.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    L.e(error.getMessage());
                    // No response at all is shown as a connection problem; every other failure,
                    // including server errors, is shown as wrong credentials.
                    if (error.isNetworkError()) {
                        Toast.makeText(LogInActivity.this, "Unable to connect. Slow or No connection.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LogInActivity.this, "Wrong Email or Password", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Checks in a fixed order and stops at the first problem: empty email, then empty password,
     * then email format. For example, "abc" with an empty password gets the password message, not
     * the format one.
     */
    boolean check() {
        boolean check = true;
        if (TextUtils.isEmpty(edit_email.getText().toString())) {
            Toast.makeText(LogInActivity.this, "Email address can't be empty", Toast.LENGTH_SHORT).show();
            check = false;
        } else if (TextUtils.isEmpty(edit_password.getText().toString())) {
            Toast.makeText(LogInActivity.this, "Password can't be empty", Toast.LENGTH_SHORT).show();
            check = false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(edit_email.getText().toString()).matches()) {
            Toast.makeText(LogInActivity.this, "Invalid Email address", Toast.LENGTH_SHORT).show();
            check = false;
        }
        return check;
    }
}
