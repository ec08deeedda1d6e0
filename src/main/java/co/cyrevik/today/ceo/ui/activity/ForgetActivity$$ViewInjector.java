/*
 * Binds ForgetActivity's annotated fields to their views and wires the recover button to
 * Recover(); reset() clears the same fields.
 */
package co.cyrevik.today.ceo.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import co.cyrevik.today.ceo.R;

public class ForgetActivity$$ViewInjector implements ButterKnife.Injector<co.cyrevik.today.ceo.ui.activity.ForgetActivity> {
    public void inject(ButterKnife.Finder finder, final co.cyrevik.today.ceo.ui.activity.ForgetActivity target, Object source) {
        View view;
        // findRequiredView throws if the id is absent from the source, and the quoted text names
        // the field in that error; each result is then cast to the field's type.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.edit_email, "field 'edit_email'");
        target.edit_email = (EditText) view;
        view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.progressBar = (ProgressBar) view;
        view = finder.findRequiredView(source, R.id.frame_content, "field 'frame_content'");
        target.frame_content = (LinearLayout) view;
        // The button has no field of its own: it is looked up only to attach a listener that calls
        // Recover() on the final target.
        view = finder.findRequiredView(source, R.id.btn_recover, "method 'Recover'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        target.Recover();
                    }
                });
    }

    /**
     * Nulls only the view fields; the click listener stays on the button.
     */
    public void reset(co.cyrevik.today.ceo.ui.activity.ForgetActivity target) {
        target.toolbar = null;
        target.edit_email = null;
        target.progressBar = null;
        target.frame_content = null;
    }
}
