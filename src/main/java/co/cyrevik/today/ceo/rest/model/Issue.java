/*
 * Serializable issue record; Retrofit's default Gson converter fills each public field from the
 * JSON key of the same snake_case name.
 */
package co.cyrevik.today.ceo.rest.model;

import java.io.Serializable;

public class Issue implements Serializable{

	public int id;
	public String title;
	public String cover_photo;
	public String description;
	public String preview_url;
	public String ios_identifier;
	public String android_identifier;
	public int download_count;
	public double price;
	public String release_date;
	public boolean already_bought;
}
