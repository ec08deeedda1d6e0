/*
 * Plain record of one bookmark: an issue id, a page number and a bookmarked flag.
 */
package co.cyrevik.today.ceo.rest.model;

public class Bookmark {
	public int id;
	public int issue_id;
	public int page;
	public boolean bookmarked;
}
