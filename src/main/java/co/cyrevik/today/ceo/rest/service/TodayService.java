/*
 * Retrofit interface for the API. Every method is asynchronous: it returns void and delivers
 * either the parsed body or a RetrofitError to the Callback passed last. Paths are relative to the
 * endpoint set in TodayClient. @Query values go into the URL, @Path values replace the braces in
 * the path, and @Field values go into a form-encoded body.
 */
package co.cyrevik.today.ceo.rest.service;

import co.cyrevik.today.ceo.rest.model.Issue;
import co.cyrevik.today.ceo.rest.model.User;
import co.cyrevik.today.ceo.rest.model.YourSubscription;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.client.Request;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface TodayService {

    @GET("/issues")
    void getAllIssues(@Query("auth_token") String auth_token, Callback<ArrayList<Issue>> alIssues);

    /**
     * Same listing, sent without the auth_token query parameter.
     */
    @GET("/issues")
    void getAllIssues(Callback<ArrayList<Issue>> alIssues);

    /**
     * Fetches a single issue as an untyped JsonObject, so the caller must pick out the fields it
     * needs itself.
     */
    @GET("/issues/{issue_id}")
    void getPdfUrl(@Path("issue_id") int issueId, @Query("auth_token") String auth_token, Callback<JsonObject> item);

    @GET("/issues/my_issues")
    void getAllSubscribeIssues(@Query("auth_token") String auth_token, Callback<ArrayList<Issue>> alIssues);

    /**
     * Posts the credentials along with the device token and type; the reply is parsed into a User,
     * whose auth_token is then passed to the later calls.
     */
    @FormUrlEncoded
    @POST("/users/sign_in")
    void signIn(@Field("email") String email, @Field("password") String password, @Field("device_token") String token, @Field("device_type") String type, Callback<User> user);

    @FormUrlEncoded
    @POST("/users")
    void signUp(@Field("email") String email, @Field("password") String password, @Field("password_confirmation") String password_confirmation, @Field("device_token") String token, @Field("device_type") String type, Callback<User> user);

    @FormUrlEncoded
    @POST("/user/forget_password")
    void forgetPassword(@Field("email") String email, Callback<Request> callback);

    @DELETE("/user/sign_out")
    void signOut(@Query("auth_token") String auth_token, Callback<Request> callback);

    @GET("/users/{id}/subscriptions")
    void getAllUserSubscription(@Path("id") int id, @Query("auth_token") String auth_token, Callback<ArrayList<YourSubscription>> alSubscription);

    /**
     * Both Subscribe overloads post to the same path: this one sends a start_date, and the other
     * sends an issue_id; both send receipt and type.
     */
    @FormUrlEncoded
    @POST("/users/{id}/subscriptions")
    void Subscribe(@Path("id") int id, @Field("auth_token") String auth_token, @Field("receipt") String receipt, @Field("start_date") String start_date, @Field("type") int type, Callback<User> user);

    @FormUrlEncoded
    @POST("/users/{id}/subscriptions")
    void Subscribe(@Path("id") int id, @Field("auth_token") String auth_token, @Field("issue_id") int issue_id, @Field("receipt") String receipt, @Field("type") int type, Callback<User> user);

    /**
     * BuySubscription and BuyIssue share the android path, and their callbacks expect the body as
     * a String.
     */
    @FormUrlEncoded
    @POST("/users/{id}/subscriptions/android")
    void BuySubscription(@Path("id") int id, @Field("auth_token") String auth_token, @Field("type") int type, Callback<String> user);

    @FormUrlEncoded
    @POST("/users/{id}/subscriptions/android")
    void BuyIssue(@Path("id") int id, @Field("auth_token") String auth_token, @Field("issue_id") int issue_id, @Field("receipt") String receipt, @Field("type") int type, Callback<String> user);
}
