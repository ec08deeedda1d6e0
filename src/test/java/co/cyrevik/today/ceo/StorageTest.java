/*
 * Checks three stores: the ORMLite database, the serialized files of DataUtils and the parsing of
 * DateUtil. A version-1 database holding only tbl_issue is built by hand, so opening it through
 * DatabaseHelper must upgrade it to version 2, after which bookmarks can be written and read. A
 * saved User must read back with its fields, and a key never written must report absent and read
 * as null. A date that fails to parse must come out as the epoch, older than a real date.
 */
package co.cyrevik.today.ceo;

import android.database.sqlite.SQLiteDatabase;

import co.cyrevik.today.ceo.db.DatabaseHelper;
import co.cyrevik.today.ceo.db.ObjBookmark;
import co.cyrevik.today.ceo.rest.model.User;
import co.cyrevik.today.ceo.util.DataUtils;
import co.cyrevik.today.ceo.util.DateUtil;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;

import java.io.File;
import java.util.Date;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StorageTest extends AppCase {

    @Test
    public void upgradeAddsBookmarksAndStoredValuesReadBackAsTheAppUsesThem() throws Exception {
        // Uses the file name that DatabaseHelper opens, so the helper finds this old database
        // instead of creating a new one.
        File path = context.getDatabasePath("database.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(path, null);
        v1.execSQL("CREATE TABLE tbl_issue (id INTEGER PRIMARY KEY, title VARCHAR)");
        // Version 1 marks the old schema, so the helper must take its upgrade path and add the
        // bookmark table.
        v1.setVersion(1);
        v1.close();
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        Dao<ObjBookmark, Integer> bookmarks = helper.getBookmarkDao();
        ObjBookmark bookmark = new ObjBookmark();
        bookmark.issue_id = 3;
        bookmark.bookmark_page = 5;
        bookmarks.create(bookmark);
        assertEquals(5, bookmarks.queryForAll().get(0).bookmark_page);
        assertEquals(2, helper.getReadableDatabase().getVersion());

        User user = new User();
        user.email = "storage1@example.com";
        user.auth_token = "abc";
        DataUtils.WriteObject(context, "user".hashCode(), user);
        User read = (User) DataUtils.ReadObject(context, "user".hashCode());
        assertEquals("storage1@example.com", read.email);
        assertEquals("abc", read.auth_token);
        assertFalse(DataUtils.isExist(context, "array_subscriptions".hashCode()));
        assertNull(DataUtils.ReadArraylist(context, "array_subscriptions".hashCode()));

        Date date = DateUtil.parse("yyyy-MM-dd", "2024-03-01");
        // GregorianCalendar months count from 0, so 2 is March, matching 03 in the text.
        assertEquals(new GregorianCalendar(2024, 2, 1).getTime(), date);
        Date unparsable = DateUtil.parse("yyyy-MM-dd", "soon");
        assertTrue(unparsable.before(date));
        // null and an unparsable text must both give the same epoch date.
        assertEquals(unparsable, DateUtil.parse("yyyy-MM-dd", null));
    }
}
