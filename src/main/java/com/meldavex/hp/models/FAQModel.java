/*
 * Loads the FAQ list from the server and hands it to FaqUI. The constructor shows a progress
 * dialog and starts an AsyncTask. Its doInBackground sends a GET to SplashModel.requestPrefics
 * plus the given path, then sets one of two flags if the device is offline or the request fails.
 * onPostExecute runs on the UI thread after that. It closes the dialog, then either sends the user
 * back to the home screen or parses the JSON array into FAQObject items with Gson.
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
import com.meldavex.hp.deserialization.FAQObject;
import com.meldavex.hp.ui.FaqUI;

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

public class FAQModel {

	private Activity context;
	private ProgressDialog progress;
	
	public FAQModel(Activity context){
		this.context = context;
		// The dialog is created and shown before the task starts, so onPostExecute always has a
		// dialog to dismiss.
		this.progress = NodeListModel.createProgressDialog(this.context, "Загрузка...");
		this.progress.show();
		
		// Only the path is passed; doInBackground prefixes it with SplashModel.requestPrefics.
		new RequestTaskFilterList().execute("?q=rest/abonent_faq");
	}

	class RequestTaskFilterList extends AsyncTask<String, String, String> {
		/**
		 * Both flags are written on the worker thread in doInBackground and read in onPostExecute,
		 * which AsyncTask runs only after doInBackground has returned.
		 */
		private boolean noConnection = false;
		private boolean noLoadNods = false;

		@Override
		protected String doInBackground(String... uri) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = null;
			String responseString = null;

			if (SplashModel.isNetworkConnected(context)) {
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
						// Closing the content releases the connection before the throw, and the
						// IOException handler below then records the failure.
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
			
			if(progress != null)
				progress.dismiss();

			// When offline, the user is only sent home; no message is shown, unlike the
			// server-failure branch, which also calls noConnectionToServer.
			if (noConnection) {
				// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing home screen in
				// the back stack instead of stacking a new one on top.
				Intent i = new Intent(context, HomeActivity_.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
			} else if (noLoadNods) {
				Intent i = new Intent(context, HomeActivity_.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
				SplashActivity.noConnectionToServer(context);
			} else {				
				Gson g = new Gson();
				// The anonymous TypeToken subclass keeps the generic ArrayList<FAQObject> type,
				// which a plain class literal would lose, so Gson builds FAQObject elements.
				Type customType = new TypeToken<ArrayList<FAQObject>>() {
				}.getType();

				// A caught network exception sets noLoadNods, so the response here is the body.
				// Gson gives null for an empty one.
				ArrayList<FAQObject> faqs = g.fromJson(respounceJSON,
						customType);
				
				FaqUI.initUI(context, faqs);
			}
		}
	}	
}
