/*
 * Opens the local SQLite database through ORMLite, creates the issue and bookmark tables, and
 * hands out one cached DAO per table. An upgrade from version 1 adds the bookmark table. close
 * drops the cached DAOs, so the getters fetch new ones on their next call.
 */
package co.cyrevik.today.ceo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "database.db";
    /**
     * Raising this triggers onUpgrade, which only handles the step from 1 to 2.
     */
    private static final int DATABASE_VERSION = 2;

    private Dao<ObjIssue, Integer> issuesDao = null;
    private Dao<ObjBookmark, Integer> bookmarkDao = null;


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, ObjIssue.class);
            TableUtils.createTable(connectionSource, ObjBookmark.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // run when upgrade
        if (oldVersion == 1 && newVersion == 2) {
            try {
                TableUtils.createTable(connectionSource, ObjBookmark.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    public Dao<ObjIssue, Integer> getIssuesDao() throws SQLException {
        // Built on first call and reused until close.
        if (issuesDao == null) {
            issuesDao = getDao(ObjIssue.class);
        }
        return issuesDao;
    }

    public Dao<ObjBookmark, Integer> getBookmarkDao() throws SQLException {
        if (bookmarkDao == null) {
            bookmarkDao = getDao(ObjBookmark.class);
        }
        return bookmarkDao;
    }


    @Override
    public void close() {
        super.close();
        issuesDao = null;
        bookmarkDao = null;
    }


}
