/*
 * Row of the bookmark table: a saved page number for one issue, with an id the database generates
 * on insert.
 */
package co.cyrevik.today.ceo.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tbl_bookmark")
public class ObjBookmark implements Serializable {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public int bookmark_page;
    @DatabaseField
    public int issue_id;
}
