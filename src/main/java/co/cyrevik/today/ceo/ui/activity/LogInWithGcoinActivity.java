package co.cyrevik.today.ceo.ui.activity;

/**
 * The "log in / register" target of the fragments and IssueDetailActivity: the login screen
 * under this name.
 */
public class LogInWithGcoinActivity extends LogInActivity {
}
