/*
 * Sends a catalog search in the background and opens the node list screen with the raw response.
 * The constructor starts RequestTaskGoodsTree at once, and the task fetches the body off the UI
 * thread. In onPostExecute it sends the user home with a notice if there is no network or the
 * server call failed.
 */
package com.meldavex.hp.models;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.meldavex.hp.HomeActivity_;
import com.meldavex.hp.NodeListActivity_;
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

public class SearchModel {
	private Activity act;

	public SearchModel(Activity act, String searchParam) {
		this.act = act;
		// searchParam is appended as is, with no URL encoding. Unlike in NodeListModel, this query
		// form is sent without rewriting it into a path.
		new RequestTaskGoodsTree().execute("?q=rest/catalog&params[search]="
				+ searchParam);
	}

	class RequestTaskGoodsTree extends AsyncTask<String, String, String> {
		/**
		 * Per-task flags, set on the background thread and read in onPostExecute.
		 */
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
						// Thrown only so the catch below sets noLoadNods; the task then returns
						// null.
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
				// The raw body is passed on unparsed. A transport exception counts as a server
				// error above.
				Intent searchIntent = new Intent(act, NodeListActivity_.class);
				// The next screen gets the body under the key "respounce", with "fromSearch" set
				// to true.
				searchIntent.putExtra("fromSearch", true);
				searchIntent.putExtra("respounce", result);
				act.startActivity(searchIntent);
			}
		}
	}
}
