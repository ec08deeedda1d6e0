/*
 * Backs a grid of issues with an in-memory list. replaceWith swaps the list and asks for a redraw;
 * the base adapter then inflates each cell with newView and fills it with bindView. Each bound
 * IssueItemView gets a new listener that passes its five actions (buy, download, retry, read,
 * detail) on to the single OnIssue set on the adapter, so the screen that owns the adapter handles
 * every item action in one place.
 */
package co.cyrevik.today.ceo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.cyrevik.today.ceo.R;
import co.cyrevik.today.ceo.db.ObjIssue;
import co.cyrevik.today.ceo.ui.view.IssueItemView;

import java.util.Collections;
import java.util.List;

public class IssueAdapter extends BindableAdapter<ObjIssue> {
    /**
     * Starts empty, so getCount returns 0 until the first replaceWith.
     */
    private List<ObjIssue> issues = Collections.emptyList();
    private Context mContext;
    OnIssue onIssue;

    public IssueAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public void replaceWith(List<ObjIssue> issues) {
        // The caller's list is kept as given rather than copied, so later changes to it show up on
        // the next redraw.
        this.issues = issues;
        notifyDataSetChanged();
    }

    public void setInterface(OnIssue onIssue) {
        this.onIssue = onIssue;
    }

    @Override
    public int getCount() {
        return issues.size();
    }

    @Override
    public ObjIssue getItem(int position) {
        return issues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it changes whenever the list is replaced.
        return position;
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        return inflater.inflate(R.layout.issue_grid_item, container, false);
    }

    @Override
    public void bindView(ObjIssue issue, int position, View view) {
        IssueItemView v = (IssueItemView) view;
        v.bindTo(issue, mContext);
        // Every forward calls onIssue without a null check, so setInterface must be called before
        // the user can tap an item.
        v.setInterface(new IssueItemView.OnIssue() {
            @Override
            public void Buy(ObjIssue issue) {
                onIssue.Buy(issue);
            }

            @Override
            public void Download(ObjIssue issue) {
                onIssue.Download(issue);
            }

            @Override
            public void Retry(ObjIssue issue) {
                onIssue.Retry(issue);
            }

            @Override
            public void Read(ObjIssue issue) {
                onIssue.Read(issue);
            }

            @Override
            public void Detail(ObjIssue issue) {
                onIssue.Detail(issue);
            }
        });
    }

    public interface OnIssue {
        public void Buy(ObjIssue issue);

        public void Download(ObjIssue issue);

        public void Retry(ObjIssue issue);

        public void Read(ObjIssue issue);

        public void Detail(ObjIssue issue);
    }
}
