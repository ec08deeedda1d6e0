/*
 * Serializable subscription record; its start and expiry dates are kept as the raw strings the API
 * sends.
 */
package co.cyrevik.today.ceo.rest.model;

import java.io.Serializable;

public class YourSubscription implements Serializable{
	public int id;
	public int subscription_type;
	public String receipt;
	public String start_date;
	public String expiry_date;
}
