package com.meldavex.hp.models;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldavex.hp.FeedsActivity;
import com.meldavex.hp.HomeActivity_;
import com.meldavex.hp.SplashActivity;
import com.meldavex.hp.deserialization.FeedsObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FeedsModel {

	/**
	 * This is static, so it is shared by all instances: the last offset asked for by the paging
	 * constructor. The same offset twice in a row is ignored, and so is a first paging call with
	 * 1. Once offset 0 is passed, this value is 0 and paging never requests again. The first-page
	 * constructor sets it back to 1, so each reviews screen pages from its own first page.
	 */
	private static int offsetForward = 1;
	private FeedsActivity act;
	private boolean init;
	private ProgressDialog progress;
	
	/**
	 * First page: always offset 0, with a progress dialog. init makes the result replace the list.
	 */
	public FeedsModel(String request, FeedsActivity act) {
		this.act = act;

		this.init = true;
		offsetForward = 1;
		this.progress = NodeListModel.createProgressDialog(
				this.act, "Загрузка отзывов...");
		this.progress.show();

		new RequestTaskFilterList().execute(request + "&offset=0");
	}

	/**
	 * Paging constructor: no dialog, so progress stays null. init stays false, so results are
	 * appended. Example: calls with 10, 10, then 20 send requests for 10 and 20 only.
	 */
	public FeedsModel(String request, FeedsActivity act, int offset) {
		this.act = act;

		if(offsetForward != 0 && offsetForward != offset) {			
			offsetForward = offset;		
			new RequestTaskFilterList().execute(request + "&offset=" + offset);
		}
	}

	class RequestTaskFilterList extends AsyncTask<String, String, String> {
		private boolean noConnection = false;
		private boolean noLoadNods = false;

		@Override
		protected String doInBackground(String... uri) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = null;
			String responseString = null;

			if (SplashModel.isNetworkConnected(act)) {
				noConnection = false;
				try {
					response = httpclient.execute(new HttpGet(
							SplashModel.requestPrefics + uri[0]));
					StatusLine statusLine = response.getStatusLine();
					if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
						noLoadNods = false;
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						response.getEntity().writeTo(out);
						out.close();
						responseString = out.toString();
					} else {
						noLoadNods = true;
						response.getEntity().getContent().close();
						throw new IOException(statusLine.getReasonPhrase());
					}
				} catch (ClientProtocolException e) {
					noLoadNods = true;
				} catch (IOException e) {
					noLoadNods = true;
				}
			} else {
				noConnection = true;
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String respounceJSON) {
			super.onPostExecute(respounceJSON);
			// The dialog closes on every outcome, including the home redirects on the error paths.
			if(progress != null)
				progress.dismiss();

			if (noConnection) {
				Intent i = new Intent(act, HomeActivity_.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				act.startActivity(i);
				SplashActivity.noConnection(act);
			} else if (noLoadNods) {
				Intent i = new Intent(act, HomeActivity_.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				act.startActivity(i);
				SplashActivity.noConnectionToServer(act);
			} else {				
				Gson g = new Gson();
				// The anonymous TypeToken keeps the element type, so Gson builds FeedsObject
				// elements.
				Type customType = new TypeToken<ArrayList<FeedsObject>>() {
				}.getType();

				ArrayList<FeedsObject> feeds = g.fromJson(respounceJSON,
						customType);

				if (init) {
					act.initFeedsList(feeds);
				} else {
					act.addToFeedsList(feeds);
				}
			}
		}
	}
}
