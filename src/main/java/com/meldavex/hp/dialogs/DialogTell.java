/*
 * Pulls phone numbers out of free text and lists them in a dialog; a tap opens the dialer with
 * that number and logs an Analytics event. showDialogTell must run first, because it fills the
 * fields that onClick reads, and the tapped index selects from the same array that was passed to
 * setItems. When no number is found, a toast takes the place of the dialog.
 */
package com.meldavex.hp.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.meldavex.hp.R;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * class for tell to phone of company
 */
public class DialogTell implements DialogInterface.OnClickListener {

	private String[] data;
	private Activity activ;
	private String companyName;
	private String productId;

	/**
	 * setup view for Dialog from resourses
	 * 
	 * @param info
	 * @param company
	 * @param id
	 * @param act
	 */
	public void showDialogTell(final String info, String company, String id,
			Activity act) {
		activ = act;
		companyName = company;
		productId = id;
		// parce String from resource to array of tell numbers

		try {
			// The Callable runs at once on this thread; any exception from parsing is logged here.
			data = new Callable<String[]>() {

				@Override
				public String[] call() throws Exception {
					return new PhoneParser().doMatch(info);
				}

			}.call();
		} catch (Exception e) {
			Log.e("max", "no parse error");
			e.printStackTrace();
		}
		EasyTracker.getInstance(activ);
		AlertDialog.Builder adb = new AlertDialog.Builder(act);
		adb.setTitle(R.string.title_dialog_call);
		if (data.length > 0) {
			adb.setItems(data, this);
			AlertDialog dialog = adb.create();
			dialog.show();
		} else {
			Toast.makeText(act, "Нет телефонных номеров.", Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		// ACTION_DIAL only fills in the dialer; the user still places the call.
		callIntent.setData(Uri.parse("tel:" + data[which]));

		MapBuilder.createAppView();
		EasyTracker easyTracker = EasyTracker.getInstance(activ);
		easyTracker.dispatchLocalHits();
		// Category, action and label carry the company, product id and number; the value is 0.
		easyTracker.send(MapBuilder
				.createEvent("call to: " + companyName, "productID: "
						+ productId, "call number: " + data[which], 0L).build());

		activ.startActivity(callIntent);

	}

	/**
	 * parser object for parce numbers String file
	 */
	class PhoneParser {

		public String[] doMatch(String word) {
			ArrayList<String> found = new ArrayList<String>();
			System.out.println("Validation for: " + word);
			// A match starts with + or a digit from 1 to 9, takes five more digits, hyphens,
			// whitespace or parentheses, then one or more digits, hyphens or whitespace. For "Tel:
			// 123-45-67, 765 43 21" it finds "123-45-67" and "765 43 21", since each comma ends a
			// match.
			Pattern p = Pattern
					.compile("[+1-9][0-9-\\s\\(\\)][0-9-\\s\\(\\)][0-9-\\s\\(\\)][0-9-\\s\\(\\)][0-9-\\s\\(\\)][0-9-\\s]+");
			Matcher matcher = p.matcher(word);
			while (matcher.find()) {
				if (matcher.group().length() >= 6) {
					found.add(matcher.group());
				}
			}
			String[] numbers = new String[found.size()];
			for (int i = 0; i < found.size(); i++) {
				numbers[i] = found.get(i);
			}
			return numbers;
		}
	}
}
