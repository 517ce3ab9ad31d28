/*
 * Loads the goods and services lists for an AccompanyingActivity. The constructor shows a progress
 * dialog and starts an AsyncTask. doInBackground sends a GET to the request prefix plus the given
 * path and records any failure in two flags. onPostExecute then runs on the UI thread and either
 * sends the user home with an error message or parses the JSON and hands both lists to the
 * activity.
 */
package com.meldavex.hp.models;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.meldavex.hp.AccompanyingActivity;
import com.meldavex.hp.HomeActivity_;
import com.meldavex.hp.SplashActivity;
import com.meldavex.hp.deserialization.AccompArrays;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AccompanyingModel {

	private AccompanyingActivity act;
	private ProgressDialog progress;

	/**
	 * constructor model for http request and decomposing it
	 * 
	 * @param activity
	 * @param request
	 */
	public AccompanyingModel(AccompanyingActivity activity, String request) {
		progress = NodeListModel.createProgressDialog(activity,
				"Загрузка объектов...");
		progress.show();
		act = activity;
		new RequestTaskAccompItems().execute(request);
	}

	class RequestTaskAccompItems extends AsyncTask<String, String, String> {

		private boolean noConnection;
		private boolean noLoadNods;

		@Override
		protected String doInBackground(String... uri) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response;
			String responseString = null;
			// Without a network no request is made; the result stays null and only noConnection
			// decides the outcome.
			if (SplashModel.isNetworkConnected(act)) {
				noConnection = false;
				try {
					response = httpclient.execute(new HttpGet(
							SplashModel.requestPrefics + uri[0]));
					StatusLine statusLine = response.getStatusLine();
					if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						// ByteArrayOutputStream.toString decodes the body with the platform
						// default charset.
						response.getEntity().writeTo(out);
						out.close();
						responseString = out.toString();
						noLoadNods = false;
					} else {
						noLoadNods = true;
						// Closes the connection.
						response.getEntity().getContent().close();
						// This IOException is caught just below, so a non-200 status ends the same
						// way as a transport error: a null result with noLoadNods set.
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
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog closes on every outcome, including the home redirects.
			if (progress != null) {
				progress.dismiss();
			}
			// set objects to UI
			if (noConnection) {
				act.startActivity(new Intent(act, HomeActivity_.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				SplashActivity.noConnection(act);
			} else {
				if (noLoadNods) {
					act.startActivity(new Intent(act, HomeActivity_.class)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					SplashActivity.noConnectionToServer(act);
				} else {
					// Gson returns null for an empty body, and the check below skips that case;
					// either list may also be null when its key is absent.
					AccompArrays object = new Gson().fromJson(result,
							AccompArrays.class);
					if (object != null) {
						act.initGoodsList(object.getGoodsList());
						act.initServiseList(object.getServiceList());
					}
				}
			}
		}
	}

}
