/*
 * Builds a filter form for one category from filter descriptions and turns the user's choices into
 * a catalog query for the node list. The static createList builds the form from range, dictionary
 * and boolean filters and caches it in NodeListActivity.filterList for reuse on later opens. It
 * indexes the controls by filter system name in three static maps. apply reads those maps, builds
 * the query string, stores it in FilterRequest and hands it to NodeListActivity.applyFilters
 * before closing, while cancel just closes. When no cached form exists, setup requests the filter
 * list through FilterListModel.
 */
package com.meldavex.hp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldavex.hp.deserialization.BooleanObject;
import com.meldavex.hp.deserialization.DictionaryObject;
import com.meldavex.hp.deserialization.FilterObject;
import com.meldavex.hp.deserialization.RangeObject;
import com.meldavex.hp.deserialization.Values;
import com.meldavex.hp.models.FilterListModel;
import com.meldavex.hp.models.SplashModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_filter)
public class FilterActivity extends Activity {
	
	private String category;
	private EditText searchText;
	private InputMethodManager imm;
	/**
	 * Static so the static createList can inflate views and find the container of the last opened
	 * screen.
	 */
	private static LayoutInflater inflater;
	private static FilterActivity activity;
	public static String FilterRequest = new String();
	
	/**
	 * The maps point at controls inside the cached form, so their checked state and text carry
	 * over between opens until createList rebuilds them.
	 */
	public static HashMap<String, ArrayList<CheckBox>> dictionarysViews = new HashMap<String, ArrayList<CheckBox>>();// filter key -> value checkboxes
	public static HashMap<String, ArrayList<EditText>> rangeViews = new HashMap<String, ArrayList<EditText>>();// filter key -> from / to fields
	public static HashMap<String, CheckBox> boolViews = new HashMap<String, CheckBox>();// filter key -> checkbox
	
	@AfterViews
	public void startActivity() {
		activity = this;
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		searchText = (EditText) findViewById(R.id.searchText);
		imm.hideSoftInputFromWindow(searchText.getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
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
		Animation searchBar = AnimationUtils.loadAnimation(FilterActivity.this,
				R.anim.search_bar);
		rl.startAnimation(searchBar);
		
		Intent intent = getIntent();
		category = intent.getStringExtra("category");
		// With no cached form the filters are fetched for this category; otherwise the existing
		// form, with its current selections, is moved into this screen by createList().
		if(NodeListActivity.filterList == null){
			activity = this;
			new FilterListModel(activity, "?q=rest/filter&category=" + category);
		}else{
			createList();
		}
	}
	
	@Click(R.id.searchFilter)
	public void showOptions() {
		startActivity(new Intent(FilterActivity.this, SettingActivity_.class));
	}
	
	@Click(R.id.apply)
	public void apply(){
		StringBuffer request = new StringBuffer();
		
		// Each checked boolean filter adds key=1; unchecked ones add nothing.
		for(Map.Entry<String, CheckBox> entry : boolViews.entrySet()) {
			  CheckBox value = entry.getValue();
			  if(value.isChecked())
				  request.append("&" + entry.getKey() + "=1");
		}
		
		for(Map.Entry<String, ArrayList<CheckBox>> entry : dictionarysViews.entrySet()) {
			  String result = null;
			  ArrayList<CheckBox> value = entry.getValue();
			  boolean addToRequest = false;
			  
			  StringBuffer strBuf = new StringBuffer();
			  // Checked values are joined by their tag, each followed by a bar, and the whole
			  // buffer is re-encoded after every addition, so result ends as the encoding of all
			  // of them: tags a and b give a|b|, sent as a%7Cb%7C.
			  for(CheckBox item : value){
				  if(item.isChecked()){
					   strBuf.append(item.getTag() + "|");
					   try {
							result = URLEncoder.encode(strBuf.toString(),"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} 
					   addToRequest = true;
				  }
			  }
			  
			  if(addToRequest)
				 request.append("&" + entry.getKey() + "=" + result);
		}
		
		for(Map.Entry<String, ArrayList<EditText>> entry : rangeViews.entrySet()) {
			  String result = null;
			  ArrayList<EditText> value = entry.getValue();
			  boolean addToRequest = false;
			  
			  StringBuffer strBuf = new StringBuffer();
			  String ot = value.get(0).getText().toString();
			  String doo = value.get(1).getText().toString();
			  
			  // When both values are given and from is above to, a short toast is shown and the
			  // method returns before anything is applied, leaving the screen open for correction.
			  if(ot != null && doo != null && ot.length() != 0 && doo.length() != 0 &&
					  Float.parseFloat(ot) > Float.parseFloat(doo)){
				  
				  Toast.makeText(getApplicationContext(), "\u0417\u043d\u0430\u0447\u0435\u043d\u0438\u0435 \u041e\u0422 \u0431\u043e\u043b\u044c\u0448\u0435 \u0437\u043d\u0430\u0447\u0435\u043d\u0438\u044f \u0414\u041e!", Toast.LENGTH_SHORT).show();
				  return;
				  
			  }
			  
			  // A range with both fields empty is left out; one empty side is filled with 0 or
			  // 2000000000, so from 100 with an empty to is sent as 100|2000000000, encoded
			  // 100%7C2000000000.
			  if(ot.length() == 0 && doo.length() == 0)
			  	  continue;
			  else{
				  Log.e("ot", "" + ot);
				  Log.e("doo", "" + doo);
				  if(ot.length() == 0)
					  ot = Integer.toString(0);
				  if(doo.length() == 0)
					  doo = Integer.toString(2000000000);
				  strBuf.append(ot + "|" + doo);
				  try {
						result = URLEncoder.encode(strBuf.toString(),"utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				  addToRequest = true;
			  }
			  
			  if(addToRequest)
				 request.append("&" + entry.getKey() + "=" + result);
		}
		
		// Within each group the parameter order follows HashMap iteration, so it is not fixed; the
		// category goes in unencoded.
		String requstResult =  "?q=rest/catalog&count=10&params[category]=" + category + request;
		
		FilterRequest = requstResult;
		// The footer is taken off the node list before the query is handed to applyFilters.
		NodeListActivity.list_nodes.removeFooterView(NodeListActivity.footer);
		NodeListActivity.applyFilters(requstResult);
		
		// Closes the filter screen once the query has been handed over.
		finish();
	}
	
	@Click(R.id.cancel)
	public void cancel(){
		// Hides the keyboard before closing, without touching FilterRequest or the node list.
		imm.hideSoftInputFromWindow(searchText.getWindowToken(),
				0);
		finish();
	}
	
	@Click(R.id.searchSearch)
	public void search() {
		if (!SplashModel.isNetworkConnected(FilterActivity.this)
				|| searchText.getText().length() == 0) {
			return;
		}
		imm.hideSoftInputFromWindow(searchText.getWindowToken(),
				0);
		String searchString = searchText.getText().toString();
		Intent intent = new Intent(FilterActivity.this, NodeListActivity_.class);
		intent.putExtra("fromSearch", true);
		intent.putExtra("request", searchString);
		startActivity(intent);
	}
	@Click(R.id.btn_shop)
	public void goHome() {
		startActivity(new Intent(FilterActivity.this, HomeActivity_.class).setFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}
	
	/**
	 * Rebuilds the form from scratch. All three maps are cleared first, so controls from an
	 * earlier form no longer take part in apply.
	 */
	public static void createList(ArrayList<FilterObject> listFilters){
		dictionarysViews.clear();
		rangeViews.clear();
		boolViews.clear();
		LinearLayout contentView = (LinearLayout) activity.findViewById(R.id.scrl_content);
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		
		if(listFilters != null && !listFilters.isEmpty()){
			for( FilterObject item : listFilters){
			   View itemView = null;
			   String type = item.getType();
			   // Types are matched by substring in the order range, dictionary, bool, and each
			   // item is cast to the matching subclass; a type containing none of them adds no
			   // view and no map entry.
			   if(type.contains("range")){
				   RangeObject itemRange = (RangeObject)item;
				   itemView = inflater.inflate(R.layout.range_item, null);
				   TextView name = (TextView) itemView.findViewById(R.id.group_name);
				   name.setText(itemRange.getLabel());
				   EditText ot = (EditText) itemView.findViewById(R.id.ot);
				   EditText doo = (EditText) itemView.findViewById(R.id.doo);
				   ArrayList<EditText> editTextList = new ArrayList<EditText>();
				   editTextList.add(ot); editTextList.add(doo);
				   // The list always holds the from field at index 0 and the to field at index 1,
				   // which is the order apply reads them in.
				   rangeViews.put(itemRange.getSysName(), editTextList);
			   }else if(type.contains("dictionary")){
				   DictionaryObject itemDictionary = (DictionaryObject)item;
				   LinearLayout ll = new LinearLayout(activity);
				   ll.setOrientation(LinearLayout.VERTICAL);
				   
				   View title = inflater.inflate(R.layout.filter_head_item, null);
				   TextView titleName = (TextView) title.findViewById(R.id.group_name);
				   titleName.setText(itemDictionary.getLabel());
				   ll.addView(title);
				   
				   ArrayList<Values> values = itemDictionary.getValues();
				   ArrayList<CheckBox> checkList = new ArrayList<CheckBox>();
				   if(values != null){
					   for(int i = 0; i < values.size(); i++){
						   View itemDictView = inflater.inflate(R.layout.dictionary_item, null);
						   CheckBox check = (CheckBox) itemDictView.findViewById(R.id.checkBox1);
						   // Each checkbox's tag holds the value's system name, which apply sends
						   // in the query.
						   check.setTag(values.get(i).getSysName());
						   checkList.add(check);
						   TextView nameDictItem = (TextView) itemDictView.findViewById(R.id.name_item);
						   nameDictItem.setText(values.get(i).getLabel());
						   ll.addView(itemDictView);
						   // A 1-pixel light gray divider goes between values but not after the
						   // last, so three values get two dividers.
						   if(i != values.size() -1){
							   LinearLayout devider = new LinearLayout(activity);
							   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
							   devider.setLayoutParams(params);
							   devider.setBackgroundColor(Color.LTGRAY);
							   ll.addView(devider);
						   }
					   }
				   }
				   
				   // A dictionary with null values still gets its heading and an empty checkbox
				   // list, which apply then skips.
				   dictionarysViews.put(itemDictionary.getSysName(), checkList);
				   itemView = ll;
			   }else if(type.contains("bool")){
				   BooleanObject itemBool = (BooleanObject)item;
				   itemView = inflater.inflate(R.layout.bool_item, null);
				   TextView name = (TextView) itemView.findViewById(R.id.group_name);
				   name.setText(itemBool.getLabel());
				   CheckBox check = (CheckBox) itemView.findViewById(R.id.checkBox1);
				   boolViews.put(itemBool.getSysName(), check);
			   }
			   if(itemView != null)
				   content.addView(itemView);
			}
		}else{
			// A null or empty list shows a placeholder. The content holding it is cached below,
			// so later opens show it again without a new fetch.
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View noItem = inflater.inflate(R.layout.no_goods, null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			noItem.setLayoutParams(params);
			content.addView(noItem);
		}
		
		Animation itemAnim = AnimationUtils.loadAnimation(activity,
				R.anim.fade_in);
		
		// Cached before it is attached, so the next open can move this same view, with its
		// selections, into the new screen.
		NodeListActivity.filterList = content;
		
		content.startAnimation(itemAnim);
		contentView.addView(content);
	}
	
	public void createList(){
		// The cached form is detached from its previous screen's container first, since a view
		// cannot have two parents.
		LinearLayout parent = (LinearLayout) NodeListActivity.filterList.getParent();
		parent.removeView(NodeListActivity.filterList);
		LinearLayout content = (LinearLayout) findViewById(R.id.scrl_content);
		content.addView(NodeListActivity.filterList);
	}
}
