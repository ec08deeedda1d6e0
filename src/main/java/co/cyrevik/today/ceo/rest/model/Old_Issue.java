/*
 * Parcelable issue holder with getters and setters. writeToParcel flattens its four fields, and
 * CREATOR rebuilds them through the Parcel constructor, so an instance can be placed in an Intent
 * or Bundle.
 */
package co.cyrevik.today.ceo.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Old_Issue implements Parcelable {

	private int issueId;
	private String issueName;
	private String issueCover;
	private String issueNumber;

	public Old_Issue() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them (one int, then three
	 * strings); changing either order without the other shifts every later value.
	 */
	public Old_Issue(Parcel in) {
		super();
		this.issueId = in.readInt();
		this.issueName = in.readString();
		this.issueCover = in.readString();
		this.issueNumber = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(issueId);
		dest.writeString(issueName);
		dest.writeString(issueCover);
		dest.writeString(issueNumber);
	}

	public int getIssueId() {
		return issueId;
	}

	public void setIssueId(int issueId) {
		this.issueId = issueId;
	}

	public String getIssueName() {
		return issueName;
	}

	public void setIssueName(String issueName) {
		this.issueName = issueName;
	}

	public String getIssueCover() {
		return issueCover;
	}

	public void setIssueCover(String issueCover) {
		this.issueCover = issueCover;
	}

	public String getIssueNumber() {
		return issueNumber;
	}

	public void setIssueNumber(String issueNumber) {
		this.issueNumber = issueNumber;
	}

	/**
	 * Android uses this to unparcel the type: newArray only allocates an array, and
	 * createFromParcel delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<Old_Issue> CREATOR = new Creator<Old_Issue>() {
		@Override
		public Old_Issue[] newArray(int size) {
			return new Old_Issue[size];
		}

		@Override
		public Old_Issue createFromParcel(Parcel in) {
			return new Old_Issue(in);
		}
	};

}
