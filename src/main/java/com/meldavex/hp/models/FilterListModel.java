/*
 * Fetches the filter definitions for a request path and passes them to FilterActivity.createList.
 * The constructor shows a progress dialog, stores the activity and starts an AsyncTask.
 * doInBackground performs the GET and sets flags when the device is offline or the server answers
 * with an error. onPostExecute then either redirects home with a message or parses the JSON array
 * element by element. For each element it picks RangeObject, DictionaryObject or BooleanObject
 * from the object's "type" field. The dialog is dismissed last, after whichever branch ran.
 */
package com.meldavex.hp.models;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.meldavex.hp.FilterActivity;
import com.meldavex.hp.HomeActivity_;
import com.meldavex.hp.SplashActivity;
import com.meldavex.hp.deserialization.BooleanObject;
import com.meldavex.hp.deserialization.DictionaryObject;
import com.meldavex.hp.deserialization.FilterObject;
import com.meldavex.hp.deserialization.RangeObject;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterListModel {
	private Activity act;

	private ProgressDialog progress;

	public FilterListModel(Activity filterActivity, String request) {
		this.progress = NodeListModel
				.createProgressDialog(filterActivity, "Загрузка списка фильтров...");
		this.progress.show();

		// set before the task starts, doInBackground reads it
		this.act = filterActivity;

		// The request path is written to the error log before the task starts.
		Log.e("request", ""+request );
		new RequestTaskFilterList().execute(request);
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
						// Only this non-200 branch sets noLoadNods; the handlers below change no
						// flag, so after an exception onPostExecute takes the parsing branch with
						// responseString still null.
						noLoadNods = true;
						response.getEntity().getContent().close();
						throw new IOException(statusLine.getReasonPhrase());
					}
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				}
			} else {
				noConnection = true;
			}
			return responseString;
		}

		// respounceJSON - ответ JSONa, строковой
		@Override
		protected void onPostExecute(String respounceJSON) {
			super.onPostExecute(respounceJSON);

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
				// Elements that are not JSON objects, or whose type is not "range", "dictionary"
				// or "bool", are skipped. For example, for [{"type":"range"},"x",{"type":"text"}]
				// one RangeObject is kept.
				ArrayList<FilterObject> filterColl = new ArrayList<FilterObject>();
				Gson g = new Gson();
				JSONArray json;
				try {
					json = new JSONArray(respounceJSON);
					for (int i = 0; i < json.length(); i++) {
						// For an object element this yields its JSON text, which Gson then parses
						// again into the concrete FilterObject subclass.
						String convert = json.getString(i);

						if (json.get(i).getClass() == JSONObject.class) {
							// getString throws JSONException when "type" is missing. The catch
							// sits outside the loop, so parsing stops at that element, but the
							// filters already added are still shown.
							String type = json.getJSONObject(i).getString(
									"type");
							if (type != null) {
								if (type.equals("range")) {
									FilterObject object = g.fromJson(convert,
											RangeObject.class);
									filterColl.add(object);
								} else if (type.equals("dictionary")) {
									FilterObject object = g.fromJson(convert,
											DictionaryObject.class);
									filterColl.add(object);
								} else if (type.equals("bool")) {
									FilterObject object = g.fromJson(convert,
											BooleanObject.class);
									filterColl.add(object);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// An empty result does not call createList; the dialog is still dismissed below.
				if(!filterColl.isEmpty())
					FilterActivity.createList(filterColl);
			}
			
			// Dismissing here rather than first keeps the dialog up while the list is built and
			// handed over.
			if(progress != null)
				progress.dismiss();
		}
	}
}
