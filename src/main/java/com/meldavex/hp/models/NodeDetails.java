/*
 * Loads one node's detail record and shows it in DetailNodeActivity. The constructor shows a
 * progress dialog and starts an AsyncTask. doInBackground sends a GET to
 * SplashModel.requestPrefics plus the request and sets flags for an offline device or a failed
 * load. onPostExecute closes the dialog, then on failure redirects home with a message. Otherwise
 * it parses a NodeDetailObject with Gson, fills in a missing price, scales the rating and passes
 * the values to NodeDetailsUI. It then stores the object on the activity and fades the content
 * layout in.
 */
package com.meldavex.hp.models;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.meldavex.hp.DetailNodeActivity;
import com.meldavex.hp.HomeActivity_;
import com.meldavex.hp.R;
import com.meldavex.hp.SplashActivity;
import com.meldavex.hp.deserialization.NodeDetailObject;
import com.meldavex.hp.ui.NodeDetailsUI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NodeDetails {
	private DetailNodeActivity act;
	/**
	 * This layout is made visible and animated only after a successful load; on failure it is left
	 * untouched.
	 */
	private RelativeLayout content;
	private ProgressDialog progress;
	
	
	public NodeDetails(DetailNodeActivity act, String request, RelativeLayout content) {
		this.act = act;
		this.content = content;
		
		this.progress = NodeListModel.createProgressDialog(
				this.act, "Загрузка информации...");
		this.progress.show();
		
		
		new RequestTaskNodeDetail().execute(request);		
	}

	/*
	 * Загружаем Доп инфу о Ноде, через запрос к ENdpoint'у.
	 */
	class RequestTaskNodeDetail extends AsyncTask<String, String, String> {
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
					// Both handlers set noLoadNods, so a non-200 status or a network exception
					// leads to the home redirect with the server-error message.
					noLoadNods = true;
				} catch (IOException e) {
					noLoadNods = true;
				}
			} else {
				noConnection = true;
			}
			return responseString;
		}

		// result - ответ JSONa, строковой
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if(progress != null)
				progress.dismiss();
			
			// The two failure branches differ only in the message: noConnection when the device is
			// offline, noConnectionToServer when the request failed.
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

				NodeDetailObject object = new Gson().fromJson(result,
						NodeDetailObject.class);
				// A null, empty or "0 - 0" price is replaced with the no_price string before
				// display, so the UI never shows a zero range.
				if(object.getPrice()==null||object.getPrice().isEmpty()||object.getPrice().equals("0 - 0"))object.setPrice(act.getString(R.string.no_price));
						
				
				
				// For example, a server rating of 80 gives 80 / 100.0 * 5 = 4.0 stars; the float
				// literal keeps the division fractional, so 70 gives 3.5.
				float rating;

				// возвращаемое значение от 0 до 100, переводим в 5 звезд
				rating = object.getRating() / 100.0f * 5.0f;

				
				// Name, price, rating, vote count, description and gallery go to the UI before the
				// object is stored on the activity with safeInfo.
				NodeDetailsUI.setContentDisplay(act, object.getName(), object.getPrice(),
						rating, object.getVotesNum(), object.getDescr(),
						object.getGalery());

				// добавление основных даных
				act.safeInfo(object);

				// Отображение всего этого барахла.
				Animation myFadeInAnimationL = AnimationUtils.loadAnimation(
							act, R.anim.fade_in);
				// The layout is made visible before the fade-in starts, so the animation is shown
				// on screen.
				content.setVisibility(View.VISIBLE);
				content.startAnimation(myFadeInAnimationL);

			}
		}
	}
}
