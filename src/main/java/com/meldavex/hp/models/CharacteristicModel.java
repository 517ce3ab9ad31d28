/*
 * Loads a list of characteristics from the server and passes it to CharacteristicUI. The
 * constructor shows a progress dialog and starts an AsyncTask with a request path. doInBackground
 * checks the network, sends a GET to the request prefix plus that path, and sets two flags on
 * failure. onPostExecute runs on the UI thread, closes the dialog, and either returns to
 * HomeActivity_ with an error message or parses the JSON array.
 */
package com.meldavex.hp.models;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldavex.hp.HomeActivity_;
import com.meldavex.hp.SplashActivity;
import com.meldavex.hp.deserialization.Charact;
import com.meldavex.hp.ui.CharacteristicUI;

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

public class CharacteristicModel {

	private Activity act;
	private ProgressDialog dialog;

	/**
	 * model for loading characteristic from server
	 * 
	 * @param request
	 * @param context
	 */
	public CharacteristicModel(String request, Activity context) {
		dialog = NodeListModel.createProgressDialog(context, "Загрузка характеристик...");
		dialog.show();
		act = context;
		new RequestTaskCharacteristic().execute(request);
	}

	class RequestTaskCharacteristic extends AsyncTask<String, String, String> {

		/**
		 * Checked first in onPostExecute; true means no request was sent.
		 */
		private boolean noConnection;
		/**
		 * True after a non-200 status or any transport error; it is only read when noConnection is
		 * false.
		 */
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
						// Closes the connection.
						response.getEntity().getContent().close();
						// Caught just below, so a non-200 status leaves responseString null with
						// noLoadNods set, the same as a transport error.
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
			// The dialog closes on every outcome, including the home redirects.
			if (dialog != null) {
				dialog.dismiss();
			}
			// set objects to UI
			if (noConnection) {
				// CLEAR_TOP drops any activities above an existing HomeActivity_ in the task
				// before showing it.
				act.startActivity(new Intent(act, HomeActivity_.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				SplashActivity.noConnection(act);
			} else {
				if (noLoadNods) {
					act.startActivity(new Intent(act, HomeActivity_.class)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					SplashActivity.noConnectionToServer(act);
				} else {
					// A TypeToken is needed because a plain ArrayList.class would lose the Charact
					// element type; an empty body gives null, which is passed on as it is.
					ArrayList<Charact> object = new Gson().fromJson(
							respounceJSON,
							new TypeToken<ArrayList<Charact>>() {
							}.getType());
					CharacteristicUI.setMainContent(object);
				}
			}
		}
	}
}
