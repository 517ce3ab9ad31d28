/*
 * Posts a feed entry for one node to the server: author, email, text, pluses, minuses and rating.
 * The constructor shows a progress dialog, builds the target URL and a map of form fields, then
 * starts an AsyncTask. The task sends the fields as a UTF-8 form POST and reduces the outcome to
 * "ok" or "nok". On success, onPostExecute shows a toast and closes the activity.
 */
package com.meldavex.hp.models;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class AddFeedModel {
	private Activity act;
	private ProgressDialog progress;
	private String request;
	private HashMap<String, String> map;

	/**
	 * model for add feed to server
	 * 
	 * @param act
	 * @param author
	 * @param mail
	 * @param text
	 * @param plus
	 * @param minus
	 * @param rating
	 * @param nodId
	 */
	public AddFeedModel(Activity act, String author, String mail, String text,
			String plus, String minus, float rating, int nodId) {
		this.act = act;
		progress = NodeListModel.createProgressDialog(act,
				"Отправка отзыва...");
		progress.show();
		// For nodId 42 this yields the prefix followed by "?q=rest/item_comments/42".
		request = SplashModel.requestPrefics + "?q=rest/item_comments/" + nodId;

		map = new HashMap<String, String>();
		map.put("text", text);
		map.put("email", mail);
		map.put("author", author);
		map.put("pluses", plus);
		map.put("minuses", minus);
		// Float.toString gives "4.5" for 4.5f and "4.0" for 4f.
		map.put("rating", Float.toString(rating));

		new RequestTaskAddFeed().execute(request);
	}

	class RequestTaskAddFeed extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... uri) {
			HttpResponse response = null;
			HttpClient httpclient = new DefaultHttpClient();
			// Uses the request field, which holds the same URL that was passed to execute.
			HttpPost httppost = new HttpPost(request);
			try {
				// Add your data
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						6);
				// HashMap iteration order is unspecified, so the form parameters may go out in any
				// order.
				for (Map.Entry<String, String> entry : map.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					nameValuePairs.add(new BasicNameValuePair(key, value));
				}
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				// Execute HTTP Post Request
				response = httpclient.execute(httppost);

			} catch (ClientProtocolException e) {

			} catch (IOException e) {
			}
			// A non-200 status also stays "nok", so onPostExecute only ever sees these two values.
			String feedback = "nok";
			// request failed before any response arrived
			if (response == null) {
				return feedback;
			}
			int status = response.getStatusLine().getStatusCode();

			if (status == HttpStatus.SC_OK) {
				feedback = "ok";
			}
			return feedback;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.equals("ok")) {
				Toast.makeText(act.getBaseContext(), "Отзыв успешно отправлен.",
						Toast.LENGTH_LONG).show();
				// The activity closes only on success; on failure it stays open.
				act.finish();
			} else if (result.contains("nok")) {
				Toast.makeText(
						act.getBaseContext(),
						"Произошел сбой, пожалуйста, попробуйте позже.",
						Toast.LENGTH_LONG).show();
			}
			// The dialog is dismissed after the toasts, even when finish was just called.
			if (progress != null) {
				progress.dismiss();
			}
		}
	}
}
