/*
 * Lists the bookmarked pages of one issue and reports the chosen page to the host through
 * BookmarkCallback. onCreateView queries the issue's bookmarks sorted by page, builds display
 * labels in the same order, and binds them to the list. A tap maps the list position back to the
 * bookmark row. On tablets the fragment runs as a titled dialog and closes itself on a tap.
 */
package co.cyrevik.today.ceo.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.cyrevik.today.ceo.R;
import co.cyrevik.today.ceo.core.BaseDialogFragment;
import co.cyrevik.today.ceo.db.DatabaseHelper;
import co.cyrevik.today.ceo.db.ObjBookmark;
import co.cyrevik.today.ceo.db.ObjIssue;
import co.cyrevik.today.ceo.util.L;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BookmarkFragment extends BaseDialogFragment {

    private ObjIssue issue;
    private BookmarkCallback mCallbacks;

    protected Dao<ObjBookmark, Integer> bookmarkDao;

    /**
     * Bookmark rows in display order; the click handler indexes this list by list position.
     */
    ArrayList<ObjBookmark> db_bookmarks = new ArrayList<>();
    /**
     * Labels parallel to db_bookmarks, one per row; the adapter shows this list.
     */
    List<String> bookmarks = new ArrayList<>();

    @InjectView(R.id.list)
    ListView list;
    @InjectView(R.id.view_empty)
    LinearLayout view_empty;

    public interface BookmarkCallback {
        /**
         * Receives bookmark_page + 1, e.g. 1 for the cover.
         */
        void onCallback(int page);
    }

    /**
     * The issue also goes into the arguments, so it is restored if the system recreates the
     * fragment; the callback lives only in a field and is not.
     */
    public static BookmarkFragment newInstance(ObjIssue objIssue, BookmarkCallback bookmarkCallback) {
        BookmarkFragment fragment = new BookmarkFragment();
        fragment.issue = objIssue;
        fragment.mCallbacks = bookmarkCallback;
        Bundle arguments = new Bundle();
        arguments.putSerializable("issue", objIssue);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The issue is read from the arguments rather than the field, so it is the same after
        // recreation.
        issue = (ObjIssue) getArguments().getSerializable("issue");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_bookmark, container, false);
        ButterKnife.inject(this, rootView);
        L.i("Update");

        try {
            bookmarkDao = OpenHelperManager.getHelper(getActivity().getApplicationContext(), DatabaseHelper.class).getBookmarkDao();
            // Only this issue's rows, ascending by bookmark_page, so the cover (page 0) lists
            // first.
            db_bookmarks = (ArrayList<ObjBookmark>) bookmarkDao.queryBuilder().orderBy("bookmark_page", true).where().eq("issue_id", issue.id).query();
            // The fragment keeps this list across view rebuilds, so clearing it stops the labels
            // from doubling.
            bookmarks.clear();

            for(int i=0;i<db_bookmarks.size();i++){
                // Page 0 reads Cover; page 12 reads "12".
                if(db_bookmarks.get(i).bookmark_page == 0){
                    bookmarks.add("Cover");
                } else
                    bookmarks.add(""+db_bookmarks.get(i).bookmark_page);
            }
        } catch (SQLException e) {
            // On a failed query both lists keep their earlier contents, which are empty on the
            // first build, so the empty view shows.
            e.printStackTrace();
        } if(getResources().getBoolean(R.bool.isTablet)) {
            getDialog().setTitle(issue.title + "(Bookmark)");
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.bookmark_item, android.R.id.text1, bookmarks);
        list.setAdapter(adapter);
        // view_empty takes the list's place whenever the adapter has no rows.
        list.setEmptyView(view_empty);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(getResources().getBoolean(R.bool.isTablet)) {
                    dismiss();
                }
                // Positions match db_bookmarks because the labels were added in the same loop
                // order; page 0 (Cover) sends 1 and page 12 sends 13.
                mCallbacks.onCallback(db_bookmarks.get(position).bookmark_page+1);
            }
        });

        return rootView;
    }

}
