/*
 * Drives a search screen. On setup it hides the soft keyboard and routes the keyboard's search
 * action to the same handler as the search button. It also plays the search bar's entry animation
 * and constructs a FAQModel with this activity. A search with a network connection and non-empty
 * text opens the node list with the text as the request, while the filter and shop buttons open
 * settings and the home screen.
 */
package com.meldavex.hp;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldavex.hp.models.FAQModel;
import com.meldavex.hp.models.SplashModel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_faq)
public class FAQActivity extends Activity{
	
	private EditText searchText;
	private InputMethodManager imm;
	
	@AfterViews
	public void startActivity() {
		
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		searchText = (EditText) findViewById(R.id.searchText);
		imm.hideSoftInputFromWindow(searchText.getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returns true only for the search action, so the keyboard treats it as consumed;
				// other actions fall through to default handling.
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					imm.hideSoftInputFromWindow(searchText.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					search();
					handled = true;
				}
				return handled;
			}
		});
		
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.search_bar);
		Animation searchBar = AnimationUtils.loadAnimation(FAQActivity.this,
				R.anim.search_bar);
		rl.startAnimation(searchBar);
		
		new FAQModel(FAQActivity.this);
		
	}
	
	@Click(R.id.searchFilter)
	public void showOptions() {
		startActivity(new Intent(FAQActivity.this, SettingActivity_.class));
	}
	
	@Click(R.id.searchSearch)
	public void search() {
		// Without a connection or with an empty field the tap does nothing, so no node list is
		// opened with an empty request.
		if (!SplashModel.isNetworkConnected(FAQActivity.this)
				|| searchText.getText().length() == 0) {
			return;
		}
		imm.hideSoftInputFromWindow(searchText.getWindowToken(),
				0);
		String searchString = searchText.getText().toString();
		Intent intent = new Intent(FAQActivity.this, NodeListActivity_.class);
		intent.putExtra("fromSearch", true);
		intent.putExtra("request", searchString);
		startActivity(intent);
	}
	@Click(R.id.btn_shop)
	public void goHome() {
		// CLEAR_TOP finishes any activities above an existing home instance in the task instead of
		// stacking another one.
		startActivity(new Intent(FAQActivity.this, HomeActivity_.class).setFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

}
