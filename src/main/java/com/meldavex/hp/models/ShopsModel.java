/*
 * Loads the shops for one item near the user's position and hands them to ShopsActivity. The
 * constructor builds a query from the item id, a result count and the latitude and longitude, then
 * starts RequestTaskGoodsTree. On the UI thread the task sends the user home with a notice when
 * there is no network or the request failed. Otherwise it parses the JSON into ShopObject items
 * and calls createShopList. In every case it then dismisses ShopsActivity.progress if that is set.
 */
package com.meldavex.hp.models;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldavex.hp.HomeActivity_;
import com.meldavex.hp.ShopsActivity;
import com.meldavex.hp.SplashActivity;
import com.meldavex.hp.deserialization.ShopObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ShopsModel {
	private ShopsActivity act;
	/**
	 * Passed unchanged to createShopList along with the parsed shops.
	 */
	private boolean changedLocation;

	public ShopsModel(ShopsActivity act, int id, int loadCount,
			LatLng curentPosition, boolean changedLocation) {
		this.act = act;
		this.changedLocation = changedLocation;
		// Coordinates use Java's default double formatting; for example, latitude 55.75 gives
		// "&user_latitude=55.75".
		new RequestTaskGoodsTree().execute("?q=rest/item_shops/" + id
				+ "&count=" + loadCount + "&user_latitude="
				+ curentPosition.latitude + "&user_longitude="
				+ curentPosition.longitude);
	}

	class RequestTaskGoodsTree extends AsyncTask<String, String, String> {
		private boolean noConnection;
		private boolean noLoadNods;

		@Override
		protected String doInBackground(String... uri) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response;
			String responseString = null;
			if (SplashModel.isNetworkConnected(act)) {
				noConnection = false;
				try {
					// The logged URL includes the user's coordinates.
					Log.i("Request", SplashModel.requestPrefics + uri[0]);
					response = httpclient.execute(new HttpGet(
							SplashModel.requestPrefics + uri[0]));
					StatusLine statusLine = response.getStatusLine();
					if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						response.getEntity().writeTo(out);
						out.close();
						responseString = out.toString();
						noLoadNods = false;
					} else {
						noLoadNods = true;
						// Закрываем соединение
						response.getEntity().getContent().close();
						// Thrown only so the catch below sets noLoadNods, leaving result null for
						// onPostExecute.
						throw new IOException(statusLine.getReasonPhrase());
					}

				} catch (ClientProtocolException e) {
					noLoadNods = true;
				} catch (IOException e) {
					noLoadNods = true;
				}
			} else
				noConnection = true;
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (noConnection) {
				act.startActivity(new Intent(act, HomeActivity_.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				SplashActivity.noConnection(act);
			} else if (noLoadNods) {
				act.startActivity(new Intent(act, HomeActivity_.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				SplashActivity.noConnectionToServer(act);
			} else {
				// A transport exception counts as a server error above, so a body is parsed
				// here.
				ArrayList<ShopObject> shops = new Gson().fromJson(result,
						new TypeToken<ArrayList<ShopObject>>() {
						}.getType());
				act.createShopList(shops, changedLocation);
			}
			// Runs after every branch, so the progress dialog closes even when the user is sent
			// home.
			if (ShopsActivity.progress != null)
				ShopsActivity.progress.dismiss();
		}
	}
}
