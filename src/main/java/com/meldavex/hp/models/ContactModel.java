/*
 * Sends a question and a reply email to an advisor endpoint and shows the outcome in a TextView of
 * the calling activity. The constructor stores both values, shows a progress dialog and starts an
 * AsyncTask with the full URL. The task checks the network, POSTs the two values as a UTF-8 form
 * and keeps the body only on HTTP 200. onPostExecute closes the dialog, then either returns to
 * HomeActivity_ with a no-connection message or reports success or failure in the view with id
 * respounse.
 */
package com.meldavex.hp.models;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.meldavex.hp.HomeActivity_;
import com.meldavex.hp.R;
import com.meldavex.hp.SplashActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ContactModel {

	private Activity act;
	/**
	 * Question and mail are kept in fields because doInBackground builds its form from them; mail
	 * also appears in the success text.
	 */
	private String question;
	private String mail;
	private ProgressDialog dialog;
	private String request;
	private HashMap<String, String> map;

	/**
	 * model for ask the Advisor the questions
	 * 
	 * @param act
	 * @param question
	 * @param mail
	 */
	public ContactModel(Activity act, String question, String mail) {
		this.act = act;
		this.mail = mail;
		this.question = question;
		dialog = NodeListModel.createProgressDialog(act, "Отправка...");
		dialog.show();
		request = SplashModel.requestPrefics + "?q=rest/contact_advisor";

		map = new HashMap<String, String>();
		map.put("question", question);
		map.put("email", mail);

		new RequestContactAdvisor().execute(request);

	}

	class RequestContactAdvisor extends AsyncTask<String, String, String> {

		private boolean noConnection;
		private boolean noLoadNods;

		@Override
		protected String doInBackground(String... uri) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response;
			String responseString = null;
			// uri[0] already carries the request prefix
			HttpPost httppost = new HttpPost(uri[0]);
			// Without a network nothing is sent and the result stays null.
			if (SplashModel.isNetworkConnected(act)) {
				noConnection = false;
				try {
					// Add your data
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							2);
					nameValuePairs.add(new BasicNameValuePair("question",
							question));
					nameValuePairs
							.add(new BasicNameValuePair("email", mail));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
					// Execute HTTP Post Request
					response = httpclient.execute(httppost);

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
						// The empty catches below swallow this, so every failure after the network
						// check ends with a null result.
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

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Logs the body, or "+null" when nothing came back.
			Log.e("respounce", "+" + result);
			// The dialog closes on every outcome, including the home redirect.
			if (dialog != null) {
				dialog.dismiss();
			}
			if (noConnection) {
				act.startActivity(new Intent(act, HomeActivity_.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				SplashActivity.noConnection(act);
			} else {
				// set objects to UI
				TextView respouceView = (TextView) act
						.findViewById(R.id.respounse);
				// Any body containing the character 1 counts as sent, for example "1" or "[1]"; a
				// null body or one like "0" shows the failure text in red.
				if (result != null && result.contains("1")) {
					respouceView.setText("Ваш вопрос успешно отправлен, проверьте "
							+ mail + " через некоторое время.");
				} else {
					respouceView.setTextColor(Color.RED);
					respouceView.setText("К сожалению не удалось отправить вопрос, пожалуйста, попробуйте позже!");
				}
			}
		}
	}

}
