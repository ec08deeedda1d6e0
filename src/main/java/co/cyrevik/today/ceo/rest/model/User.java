/*
 * Account record returned by sign-in and sign-up; auth_token defaults to an empty string rather
 * than null, so isEmpty() checks on it work before any sign-in.
 */
package co.cyrevik.today.ceo.rest.model;

import java.io.Serializable;
import java.util.ArrayList;

public class User implements Serializable{
    public int id;
    public String email;
    public String auth_token = "";
    public boolean firstTime = true;
    public ArrayList<YourSubscription> subscriptions;
    public ArrayList<Issue> issues;
}
