/*
 * Downloads the goods and service category trees before the home screen opens. It also holds the
 * server prefix and the network check that the other models use. checkRespounce starts a
 * RequestTaskTree for a tree that is still missing. Each finished task stores its body in the
 * matching static field and calls checkRespounce again, until both trees are loaded and home
 * starts. Because the trees are static, a later SplashModel with both cached opens home without
 * any request.
 */
package com.meldavex.hp.models;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.meldavex.hp.HomeActivity;
import com.meldavex.hp.SplashActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SplashModel {
	protected static Activity act;
	/**
	 * Base URL that every model in this package puts before its request path.
	 */
	public static String requestPrefics = "http://catalog-service.example/";
	public static String goodsTree = null;
	public static String serviceTree = null;
	private ProgressDialog dialog;

	public SplashModel(Activity act) {
		SplashModel.act = act;
		checkRespounce(false);
	}

	public SplashModel(Activity act, ProgressDialog dialog) {
		SplashModel.act = act;
		this.dialog = dialog;
		checkRespounce(false);
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Checks only that an active network exists; its connection state is not queried.
		if (ni == null) {
			// There are no active networks.
			return false;
		} else
			return true;
	}

	// Loads the goods tree, then the service tree, then opens the home screen
	public void checkRespounce(boolean noLoad) {
		// On a cold start both trees are null, so goods is fetched first. Its task stores
		// goodsTree and calls back here, and the goods-only case then fetches service. After that
		// the both-loaded case opens home. noLoad skips all of this and opens home with noLoadTree
		// set.
		if (noLoad) {
			SplashActivity.startHomeActivity(act);
			HomeActivity.noLoadTree = true;
		} else if (goodsTree != null && serviceTree == null)
			new RequestTaskTree().execute(
					"?q=rest/category_tree/category_service", "service");
		else if (goodsTree == null && serviceTree != null)
			new RequestTaskTree().execute(
					"?q=rest/category_tree/category_goods", "goods");
		else if (goodsTree != null && serviceTree != null) {
			SplashActivity.startHomeActivity(act);
			HomeActivity.parseGSONTree();
			// dialog is null when the one-argument constructor was used.
			if (dialog != null)
				dialog.dismiss();
		} else if (goodsTree == null && serviceTree == null)
			new RequestTaskTree().execute(
					"?q=rest/category_tree/category_goods", "goods");
	}

	class RequestTaskTree extends AsyncTask<String, String, String> {
		public String tree;

		@Override
		protected String doInBackground(String... uri) {
			// The label, "goods" or "service", tells onPostExecute which static field gets the
			// body.
			tree = uri[1];
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response;
			String responseString = null;
			if (isNetworkConnected(act)) {
				HomeActivity.noConnection = false;
				try {
					response = httpclient.execute(new HttpGet(requestPrefics
							+ uri[0]));
					StatusLine statusLine = response.getStatusLine();
					if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						response.getEntity().writeTo(out);
						out.close();
						responseString = out.toString();
						HomeActivity.noLoadTree = false;
					} else {
						HomeActivity.noLoadTree = true;
						// Закрываем соединение
						response.getEntity().getContent().close();
						throw new IOException(statusLine.getReasonPhrase());
					}

				} catch (ClientProtocolException e) {
					HomeActivity.noLoadTree = true;
				} catch (IOException e) {
					HomeActivity.noLoadTree = true;
				}
			} else
				HomeActivity.noConnection = true;
			// Each task releases its client's connections before returning, whatever the outcome.
			httpclient.getConnectionManager().shutdown();
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Any failure ends the chain: checkRespounce(true) opens home without the trees, and a
			// toast asks the user to check the internet connection.
			if (HomeActivity.noConnection || HomeActivity.noLoadTree) {
				checkRespounce(true);
				Toast.makeText(act.getApplicationContext(),
						"Проверьте интернет соединение.", Toast.LENGTH_LONG)
						.show();
			} else {
				if (tree.equals("service"))
					serviceTree = result;
				else if (tree.equals("goods"))
					goodsTree = result;
				checkRespounce(false);
			}
		}
	}
}
