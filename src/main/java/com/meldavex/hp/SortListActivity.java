/*
 * A sort-and-search screen over the node list. On start it restores the saved radio choice, hides
 * the keyboard and animates the search bar and each radio button. Apply maps the checked button's
 * position to a sort query fragment, records that position in NodeListActivity.sortSetValue,
 * removes the footer from NodeListActivity's list, calls NodeListActivity.sortList and finishes.
 * The keyboard's search action and the search button both go through search(). search() opens
 * NodeListActivity_ with the typed request only when the network is up and the field is not empty.
 */
package com.meldavex.hp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.meldavex.hp.models.SplashModel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@SuppressWarnings("deprecation")
@EActivity(R.layout.activity_sort_list)
public class SortListActivity extends Activity{
	private RadioGroup group;
	private EditText searchText;
	private InputMethodManager imm;

	@AfterViews
	public void startActivity() {
		group = (RadioGroup) findViewById(R.id.radioGroup1);
		// Zero is treated as no saved choice, so the layout's default checked button stays.
		// sortList stores the checked button's id, so the last choice is checked again.
		if(NodeListActivity.sortSetValue!=0)
		group.check(NodeListActivity.sortSetValue);
		
		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		searchText = (EditText)findViewById(R.id.searchText); 
		// The keyboard is hidden once at setup, and the editor listener hides it again before each
		// search.
		imm.hideSoftInputFromWindow(searchText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		searchText.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v ,int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the search action is consumed; any other action returns false, so the field
				// keeps its default handling.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					imm.hideSoftInputFromWindow(searchText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					search();
					handled = true;
				}
				return handled;
			}
		});
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.search_bar);
		Animation searchBar = AnimationUtils.loadAnimation(this, R.anim.search_bar);
		rl.startAnimation(searchBar);
		
		// The stagger is applied before each use, so three buttons get durations 460, 520 and 580
		// ms and finish one after another.
		int duration = 400;
		for(int i=0; i<group.getChildCount(); i++){
			final View view = group.getChildAt(i);
			Animation itemAnim = AnimationUtils.loadAnimation(this, R.anim.list_view);
			itemAnim.setDuration(duration += 60);
			view.startAnimation(itemAnim);
		}
	}
	
	
	@Click (R.id.apply)
	public void applyClick(){
		int chekedBtn = group.getCheckedRadioButtonId();
		View radioButton = group.findViewById(chekedBtn);
		// idx is the button's position among the group's children, not its view id; the switch and
		// the saved value depend on that order.
		int idx = group.indexOfChild(radioButton);
		String srtRequest = null;
		switch (idx) {
		case 0:
			srtRequest = "&sort_by=price_asc";
			NodeListActivity.sortSetValue = 0;
			break;
		case 1:
			srtRequest = "&sort_by=price_desc";
			NodeListActivity.sortSetValue = 1;
			break;
		case 2:
			srtRequest = "&sort_by=popularity";
			NodeListActivity.sortSetValue = 2;
			break;
		// Any other position leaves srtRequest null and sortSetValue unchanged, and sortList is
		// still called with null.
		default:
			break;
		}
		NodeListActivity.list_nodes.removeFooterView(NodeListActivity.footer);
		// The checked button's view id is passed here, while sortSetValue holds the position.
		NodeListActivity.sortList(srtRequest, chekedBtn);
		this.finish();
	}
	
	
	@Click (R.id.cancel)
	public void cancel(){
			this.finish();
	}
	
	@Click(R.id.settings_label)
	public void showOptions(){
		Intent intent = new Intent(this, SettingActivity_.class);  
        startActivity(intent);
	}

	@Click(R.id.serchButton)
	public void search() {
		boolean conn = SplashModel.isNetworkConnected(this);
		// When offline or when the field is empty, the method does nothing and shows no message.
		if (conn == true&&searchText.getText().length()!=0) {
			imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
			String request = searchText.getText().toString();
			Intent i = new Intent(this,
					NodeListActivity_.class);
			i.putExtra("fromSearch", true);
			i.putExtra("request", request);
			startActivity(i);
		}
	}
	
	@Click(R.id.home_button)
	public void goHome(){
		Intent intent = new Intent(this,
				HomeActivity_.class);
		// With CLEAR_TOP, an existing HomeActivity_ in the task is brought forward and the
		// activities above it are closed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
