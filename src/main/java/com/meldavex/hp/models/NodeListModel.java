/*
 * Fetches a page of catalog nodes in the background, then either replaces the list of a
 * NodeListActivity or adds to it. A constructor starts RequestTaskNodeList, which rewrites the
 * request into a path under SplashModel.requestPrefics and fetches the body. Then, on the UI
 * thread, it either sends the user home with an error notice or hands the JSON to parseNodeList.
 * The static offsetForward is shared by all instances, and the static endList blocks appends while
 * it is true.
 */
package com.meldavex.hp.models;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldavex.hp.HomeActivity_;
import com.meldavex.hp.NodeListActivity;
import com.meldavex.hp.SplashActivity;
import com.meldavex.hp.adapters.NodeListAdapter;
import com.meldavex.hp.deserialization.NodeItem;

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

public class NodeListModel {
	/**
	 * Holds the offset that was last requested, across all instances. It starts at 1, so a first
	 * call with offset 1 sends nothing.
	 */
	public static int offsetForward = 1;
	public static boolean endList = false;
	/**
	 * Set in doInBackground and read in onPostExecute to choose between the no-network path, the
	 * server-error path and parsing.
	 */
	private boolean noConnection;
	private boolean noLoadNods;
	private boolean initList;
	private String sentRequest = null;
	private ProgressDialog progDailog;

	private NodeListAdapter adapter;
	private NodeListActivity act;

	public NodeListModel() {

	}

	public NodeListModel(NodeListActivity act, String request, int offset,
			NodeListAdapter adapter, boolean showLoading, boolean initList) {
		this.adapter = adapter;
		this.act = act;
		this.initList = initList;
		// A request goes out only when the offset differs from the last one. For example, with
		// offsetForward at 1, offset 2 sends "...&offset=2" and stores 2; a repeat call with 2
		// then does nothing, not even show the dialog. The offset is stored as soon as the task
		// starts, not when it finishes.
		if (offsetForward != offset) {
			new RequestTaskNodeList().execute(request + "&offset=" + offset);
			offsetForward = offset;
			if (showLoading) {
				progDailog = createProgressDialog(act, "Загрузка списка...");
				progDailog.show();
			}
		}
	}

	public NodeListModel(NodeListActivity act, String request,
			NodeListAdapter adapter, boolean initList) {
		this.act = act;
		this.adapter = null;
		this.initList = initList;
		// Unlike the paged constructor, this one always sends the request as given and always
		// shows the dialog.
		new RequestTaskNodeList().execute(request);
		progDailog = createProgressDialog(act, "Загрузка списка...");
		progDailog.show();
	}

	public static ProgressDialog createProgressDialog(final Activity context,
			String title) {
		final ProgressDialog progDailog = new ProgressDialog(context);
		progDailog.setMessage(title);
		progDailog.setIndeterminate(false);
		progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Back does not cancel the dialog; the key listener below handles keys instead.
		progDailog.setCancelable(false);

		// Any key closes the dialog and leaves the activity
		progDailog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				progDailog.dismiss();
				context.finish();
				// Returning false leaves the key event unconsumed, so the dialog's own handling
				// still runs.
				return false;
			}
		});
		return progDailog;
	}

	private void parseNodeList(String respounceJSON) {
		ArrayList<NodeItem> nods = new Gson().fromJson(respounceJSON,
				new TypeToken<ArrayList<NodeItem>>() {
				}.getType());
		// Gson yields null for an empty body, and then nothing changes. With initList the whole
		// list is replaced; otherwise the page is appended through the adapter unless endList is
		// already true.
		if (nods != null) {
			if (initList) {
				NodeListActivity.initNodeList(nods);
				Log.e("requestLocal", "initNodeList");
			} else if (!endList) {
				NodeListActivity.addToNodeList(adapter, nods);
				Log.e("requestLocal", "addToNodeList");
			}
		}
	}

	class RequestTaskNodeList extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... uri) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response;
			String responseString = null;
			Log.e("doInBackground", "" + uri[0]);
			// Kept so onPostExecute can log the request as sent, before the rewrite below.
			sentRequest = uri[0];
			if (SplashModel.isNetworkConnected(act)) {
				noConnection = false;
				try {
					// Rewrites the query form into a path. For example, "?q=rest/catalog&params=x"
					// becomes "rest/catalog?params=x".
					String tempUri = uri[0].replace("?q=", "");
					tempUri = tempUri.replace("catalog&", "catalog?");
					String requestUri = SplashModel.requestPrefics + tempUri;
					response = httpclient.execute(new HttpGet(requestUri));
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
						// Thrown only to reach the catch below, which sets noLoadNods;
						// responseString stays null.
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
			Log.e("max", "MAX запрос: " + SplashModel.requestPrefics
					+ sentRequest);
			Log.e("max", "MAX ответ : " + result);
			super.onPostExecute(result);
			// The dialog exists only if a constructor showed it.
			if (progDailog != null) {
				progDailog.dismiss();
			}
			// No network is checked before a server error. A transport exception counts as a
			// server error.
			if (noConnection) {
				act.startActivity(new Intent(act, HomeActivity_.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				SplashActivity.noConnection(act);
			} else if (noLoadNods) {
				act.startActivity(new Intent(act, HomeActivity_.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				SplashActivity.noConnectionToServer(act);
			} else
				parseNodeList(result);
		}
	}
}
