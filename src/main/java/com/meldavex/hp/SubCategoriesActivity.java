/*
 * A list of subcategory labels, read from the static subSubCategories list, which must be filled
 * before this activity starts. The activity takes its name, parent category and colour from the
 * intent extras and styles the navigation through SubCategoriesUI. Tapping a row opens
 * NodeListActivity_ with that entry's system name, label and the same colour. Any
 * NullPointerException during setup, for example when subSubCategories is still null, closes the
 * screen and raises both HomeActivity tree flags. Search and home navigation work as in the other
 * list screens.
 */
package com.meldavex.hp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.meldavex.hp.adapters.SubCatAdapter;
import com.meldavex.hp.deserialization.CategoryTree;
import com.meldavex.hp.models.SplashModel;
import com.meldavex.hp.ui.SubCategoriesUI;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressWarnings("deprecation")
@EActivity(R.layout.activity_sub_categories)
public class SubCategoriesActivity extends Activity {

	@SuppressLint("Registered")
	private SubCategoriesActivity activity;
	@ViewById(R.id.sub_cat_list)
	ListView ListContent;
	
	/**
	 * This is static and shared: whoever fills it before launch decides the rows, and clicks read
	 * it again later.
	 */
	public static ArrayList<CategoryTree> subSubCategories;
	private EditText searchText;
	private InputMethodManager imm;

	@AfterViews
	public void startActivity() {
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			searchText = (EditText)findViewById(R.id.searchText); 
			imm.hideSoftInputFromWindow(searchText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			searchText.setOnEditorActionListener(new OnEditorActionListener() {

				public boolean onEditorAction(TextView v ,int actionId,
						KeyEvent event) {
					boolean handled = false;
					if(actionId == EditorInfo.IME_ACTION_SEARCH){
						imm.hideSoftInputFromWindow(searchText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						search();
						handled = true;
					}
					return handled;
				}
			});

			RelativeLayout rl = (RelativeLayout)findViewById(R.id.search_bar);
			Animation searchBar = AnimationUtils.loadAnimation(this, R.anim.search_bar);
			rl.startAnimation(searchBar);

			activity=this;

			Intent intent = getIntent();
			//var activity that send information
			final String SubCategoryName = intent.getStringExtra("subCategoryName");
			final String fromCategory = intent.getStringExtra("fromCategory");
			// When the extra is missing, the colour is 0.
			final int colorCategory = intent.getIntExtra("colorCategory", 0);
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			// This is a separate, detached inflation of the same layout, not the view shown on
			// screen, and it is passed to setColorAndTextNavi.
			View view = layoutInflater.inflate(R.layout.activity_sub_categories, null);
			//create text style
			SubCategoriesUI.setColorAndTextNavi(this, colorCategory, fromCategory, SubCategoryName, view);
			ArrayList<String> listNames = new ArrayList<String>();
			// Names are added in list order, so row position N maps directly to
			// subSubCategories.get(N) in the click handler. Iterating a null list throws here,
			// which leads to the catch.
			for (CategoryTree item : subSubCategories) {
				String subName = item.getLabel();
				listNames.add(subName);
			}


			SubCatAdapter catAdapter = new SubCatAdapter(this, R.layout.subcategory_item, listNames);			
			ListContent.setAdapter(catAdapter);
			ListContent.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The static list is read at click time, so if it has been replaced since
					// setup, the position indexes the new list.
					CategoryTree subCat = subSubCategories.get(position);
					//send system name and title of category to thises activity 
					Intent intent = new Intent(SubCategoriesActivity.this, NodeListActivity_.class);
					intent.putExtra("sysNameCategory", subCat.getSystemName());
					intent.putExtra("titleCategory", subCat.getLabel());
					intent.putExtra("colorCategory", colorCategory);
					activity.startActivity(intent);
				}
			});
		} catch (NullPointerException e) {
			finish();
			// Both flags are set after finish(), and HomeActivity reads them on its side.
			HomeActivity.noLoadTree=true;
			HomeActivity.reloadTree=true;
		}
	}

	@Click(R.id.settings_label)
	public void showOptions(){
		Intent intent = new Intent(this, SettingActivity_.class);  
        startActivity(intent);
	}
	
	@Click(R.id.serchButton)
	public void search() {
		boolean conn = SplashModel.isNetworkConnected(this);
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
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
