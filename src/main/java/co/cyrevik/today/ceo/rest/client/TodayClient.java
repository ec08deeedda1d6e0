/*
 * Builds a single Retrofit adapter for the API and exposes its TodayService proxy; callers reach
 * it through getInstance(), which creates the client on first use.
 */
package co.cyrevik.today.ceo.rest.client;

import android.os.AsyncTask;

import co.cyrevik.today.ceo.rest.service.TodayService;

import retrofit.RestAdapter;
import retrofit.android.MainThreadExecutor;

public class TodayClient {
	
	/**
	 * The API address: the system property today.api, or the publisher's address.
	 */
	public static final String API = System.getProperty("today.api", "https://api.publisher.example/api");

	static private TodayClient instance;
	static public TodayClient getInstance(){
		if(instance==null) instance = new TodayClient();
		return instance;
	}

	private TodayService mService;

	public TodayClient() {
		// Requests run on the AsyncTask thread pool and callbacks are posted to the main thread,
		// so callback code can update views directly.
		RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(API)
				.setExecutors(AsyncTask.THREAD_POOL_EXECUTOR, new MainThreadExecutor())
				.build();
		mService = restAdapter.create(TodayService.class);
	}

	public TodayService getService() {
		return mService;
	}

}
