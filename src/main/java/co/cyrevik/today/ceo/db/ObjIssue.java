/*
 * Row of the issue table and also the object passed between screens; it holds both the server's
 * data and the local download and purchase state.
 */
package co.cyrevik.today.ceo.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tbl_issue")
public class ObjIssue implements Serializable {


    @DatabaseField
    public String title;
    @DatabaseField
    public String cover_photo;
    @DatabaseField
    public String release_date;
    @DatabaseField
    public long release_date_long;
    @DatabaseField
    public String description;
    @DatabaseField
    public int download_count;

    /**
     * Primary key set by the code rather than generated, so each issue is stored under the
     * server's id.
     */
    @DatabaseField(id = true)
    public int id;
    @DatabaseField
    public String preview_pdf = "";
    /**
     * Local file paths and download ids start empty or zero until a download is recorded.
     */
    @DatabaseField
    public String preview_pdf_local = "";
    @DatabaseField
    public long preview_pdf_did = 0;
    @DatabaseField
    public String full_pdf_local = "";
    @DatabaseField
    public long full_pdf_did = 0;
    @DatabaseField
    public boolean isPurchased = false;
    @DatabaseField
    public String receipt_id = "";
    @DatabaseField
    public String sku = "";
    @DatabaseField
    public String payload = "";
    @DatabaseField
    public double price = 0;

    /**
     * Not a database field, so download progress lives only in memory and reads as 0 after
     * loading.
     */
    public int progress = 0;


}
