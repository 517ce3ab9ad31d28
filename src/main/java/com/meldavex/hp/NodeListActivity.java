/*
 * Shows a paged list of catalog items, either for a category passed in the intent extras or for a
 * search word, and fetches more pages through NodeListModel as the user scrolls to the end. The
 * list view, adapter, request strings, filter, sort suffix and the activity itself are kept in
 * static fields, so the static methods (applyFilters, sortList, initNodeList, addToNodeList) act
 * on whichever instance last ran startActivity. initNodeList builds the adapter for a first page,
 * and addToNodeList appends each later page until an empty one marks the end. Sorting and
 * filtering clear the rows, reset the NodeListModel paging flags and request a new first page.
 * Tapping a row opens DetailNodeActivity_.
 */
package com.meldavex.hp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.renronor.epass.freeclient.CaptureActivity;
import com.meldavex.hp.adapters.NodeListAdapter;
import com.meldavex.hp.deserialization.NodeItem;
import com.meldavex.hp.models.NodeListModel;
import com.meldavex.hp.models.SplashModel;
import com.meldavex.hp.ui.NodeListUI;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_node_list)
public class NodeListActivity extends DefaultActionbarActivity {

	/**
	 * Static so the static list methods can reach it; initNodeList also looks it up again through
	 * the stored activity.
	 */
	@ViewById
	static ListView list_nodes;

	private View emptyText;
	/**
	 * Loading row, added by initNodeList only when the first page has 10 or more items. It is
	 * removed when a page comes back empty, and before a sort reloads the list.
	 */
	public static View footer;
	
	/**
	 * Kept so initNodeList can attach it again after taking it off for an empty list.
	 */
	private static AdapterView.OnItemClickListener onItemClickListenerEX;
	
	private static int offset;
	private static NodeListAdapter adapter;
	/**
	 * The scroll listeners read these at scroll time, so when sortList or applyFilters replaces
	 * them, later pages follow the new request.
	 */
	private static String request, requestSearch;
	
	public static String titleCategory;
	public static int colorCategory;
	private static String sysNameCategory;
	/**
	 * Null after startActivity and "" after onDestroy; sortList treats both as having no filter.
	 */
	private static String filterRequest;
	private static boolean fromSearch;
	
	static NodeListActivity activity;
	public static View filterList;
	
	/**
	 * Not reset in startActivity, so a later category list starts with the last sort chosen.
	 */
	public static String sort_by = "&sort_by=popularity";
	/**
	 * Holds the radio button id passed to sortList; showSortList checks that button again when the
	 * dialog reopens, and 0 means none is checked.
	 */
	public static int sortSetValue = 0;
	
	@AfterViews
	public void startActivity() {
		initializeActionBar();
		
		// Static state outlives earlier instances, so the adapter, the filter and NodeListModel
		// paging flags are reset before the first load.
		adapter = null;
		filterRequest = null;
		NodeListModel.endList = false;
		NodeListModel.offsetForward = 1;
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		filterList = null;
		emptyText = findViewById(R.id.empty_text);
		list_nodes.setEmptyView(emptyText);
		activity = this;
		
		Intent intent = getIntent();
		fromSearch = intent.getBooleanExtra("fromSearch", false);
		// Category filters don't apply to search results, so the filter button is hidden in search
		// mode.
		findViewById(R.id.filter_btn).setVisibility(fromSearch ? View.GONE : View.VISIBLE);
		if(!fromSearch) {
			titleCategory = intent.getStringExtra("titleCategory");
			colorCategory = intent.getIntExtra("colorCategory",0);
			sysNameCategory = intent.getStringExtra("sysNameCategory");
			NodeListUI.makeNodeListTitle(activity, colorCategory, titleCategory);
			// For sysNameCategory "x" this gives
			// "?q=rest/catalog&params[category]=x&sort_by=popularity".
			request = "?q=rest/catalog&params[category]="+sysNameCategory+sort_by;
			
			// offset is only ever assigned 0, and the adapter is still null here, so this is
			// always a first-page request.
			offset = 0;
			new NodeListModel(this, request, offset,
					adapter, true, true); // Populate list_nodes activity
			
			list_nodes.setOnScrollListener(new AbsListView.OnScrollListener() {
	            @Override
	            public void onScrollStateChanged(AbsListView view, int scrollState) {
	            }

	            @Override
	            public void onScroll(AbsListView view, int firstVisibleItem,
	                    int visibleItemCount, int totalItemCount) {
	                // Requests the next page once the last row is visible, using the number of items
	                // held as the offset (totalItemCount also counts the loading footer). The
	                // visibleItemCount check skips the call made while the list is still empty.
	                if (visibleItemCount > 0 && (firstVisibleItem + visibleItemCount == totalItemCount)) {
		                	new NodeListModel(activity, request, adapter.getCount(),
		        					adapter, false, false); // Populate list_nodes activity
	                }
	            }
	        });
		}else{
			// The word from the previous screen's search box is shown again in this screen's
			// search field.
			String requestWord = intent.getStringExtra("request");
			searchText.setText(requestWord);
			sortSetValue = 0;
			// No sort suffix is added, and paging is fixed at 10 items per request; for word w the
			// request is "?q=rest/catalog&params[search]=" plus the escaped w plus "&count=10".
			requestSearch = "?q=rest/catalog&params[search]="+Utils.escaped(requestWord)+"&count=10";
			Log.e("max", "MAX запрос: " + SplashModel.requestPrefics + requestSearch);
			
			new NodeListModel(this, requestSearch, offset,
					adapter, true, true); // Populate list_nodes activity
			// A search has no category extras, so a fixed color and title are used for the rows'
			// detail screen.
			colorCategory = R.color.discription_text;
			titleCategory = "Результаты поиска";
			intent.putExtra("nameCategory", "Результаты поиска");
			list_nodes.setOnScrollListener(new AbsListView.OnScrollListener() {
	            @Override
	            public void onScrollStateChanged(AbsListView view, int scrollState) {
	            }

	            @Override
	            public void onScroll(AbsListView view, int firstVisibleItem,
	                    int visibleItemCount, int totalItemCount) {
	                // Same end-of-list rule as the category branch, but it pages through
	                // requestSearch.
	                if (visibleItemCount > 0 && (firstVisibleItem + visibleItemCount == totalItemCount)) {
	                	new NodeListModel(activity, requestSearch, adapter.getCount(),
	        					adapter, false, false); // Populate list_nodes activity
	                }
	            }
	        });
			
		}

		onItemClickListenerEX = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Sends the tapped row view's id as the item id. It always sets fromSearch, along
				// with the current text of the search box.
				Intent intent = new Intent(NodeListActivity.this, DetailNodeActivity_.class);
				intent.putExtra("colorLine", colorCategory);
				intent.putExtra("nameCategory", titleCategory);
				intent.putExtra("id", view.getId());
				intent.putExtra("fromSearch", true);
				intent.putExtra("request", searchText.getText().toString());
				activity.startActivity(intent);
			}
		};

		list_nodes.setOnItemClickListener(onItemClickListenerEX);
	}
	
	/**
	 * Keeps the filter without any sort, so sortList can later append a different sort. Old rows
	 * are cleared before the new request starts, and paging starts again from its first page.
	 */
	public static void applyFilters(String request){
		filterRequest = request;
		NodeListActivity.request = request + sort_by;
		NodeListModel.endList = false;
		NodeListModel.offsetForward = 0;
		if(adapter != null){
			adapter.clearList();
			adapter.notifyDataSetChanged();
		}
		// This form takes no offset; when adapter is still null the clearing above is skipped, but
		// the request still starts.
		new NodeListModel(activity, NodeListActivity.request, adapter, true);
	}
	
	public static void sortList(String sort, int btnSetID){
		sort_by = sort;
		offset = 0;
		// Requires a list already built by initNodeList, because adapter is used without a null
		// check.
		adapter.clearList();
		adapter.notifyDataSetChanged();
		NodeListModel.endList = false;
		// The sorted first page is offset 0, so the next page asks for the items held.
		NodeListModel.offsetForward = 0;
		sortSetValue = btnSetID;
		// the search-only branch is currently disabled
		boolean searchOnly = false;
		if(!searchOnly){
			// With no filter stored, the sort replaces the one on the search or category request,
			// and the search pages on with it. Otherwise it goes onto the filter, e.g. filter "F"
			// plus "&sort_by=price_asc" gives "F&sort_by=price_asc".
			if(filterRequest == null || filterRequest.length() == 0){
				if(fromSearch)
					request = requestSearch = requestSearch.replaceAll("&sort_by=\\w+", "") + sort;
				else
					request = "?q=rest/catalog&params[category]=" + sysNameCategory + sort;
			}else{
				request = filterRequest.concat(sort);
			}
			new NodeListModel(activity, request, adapter, true);
			
		}else{
			requestSearch = requestSearch + sort;
			new NodeListModel(activity, requestSearch, adapter, true);
		}
	}
	
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the filter here and in FilterActivity, so the next list opens unfiltered.
		FilterActivity.FilterRequest = "";
		filterRequest = "";
		offset = 0;
	}

	public static void initNodeList(ArrayList<NodeItem> itemsList) {

		list_nodes = (ListView) activity.findViewById(R.id.list_nodes);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// An empty page gets an empty adapter and no click handler, so the empty view set in
		// startActivity shows and nothing can be tapped.
		if(itemsList.isEmpty()){
			adapter = new NodeListAdapter(activity, R.layout.node_list_item,
					itemsList);
			list_nodes.setOnItemClickListener(null);
			list_nodes.setAdapter(adapter);
			adapter.clearList();
		}else{
			// A first page with fewer than 10 items gets no loading footer.
			if(itemsList.size() >= 10){
				footer = inflater.inflate(R.layout.loading_list_item, null);
				list_nodes.addFooterView(footer);
			}
		
			list_nodes.setOnItemClickListener(onItemClickListenerEX);
			adapter = new NodeListAdapter(activity, R.layout.node_list_item,
					itemsList);
			list_nodes.setAdapter(adapter);
		}

	}

	public static void addToNodeList(NodeListAdapter adapter,
			ArrayList<NodeItem> itemsList) {
		// A non-empty page is appended to the rows already held. An empty page sets endList and
		// drops the footer.
		if(!itemsList.isEmpty()){
			adapter.addItems(itemsList);
			adapter.notifyDataSetChanged();
		}else{
			NodeListModel.endList = true;
			list_nodes.removeFooterView(footer);
		}
	}

	@Override
	public void search() {
		// Does nothing without a network connection or with an empty search box; otherwise it
		// opens a new search-mode list, which resets the shared static state.
		if(SplashModel.isNetworkConnected(this)){
			 if(searchText.getText().length()!=0) {
			imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
			String text = searchText.getText().toString();
			Intent intent = new Intent(this, NodeListActivity_.class);
			intent.putExtra("fromSearch", true);
			intent.putExtra("request", text);
			startActivity(intent);
			}
		}
	}

	@Override
	public void captureBarcode() {
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivity(intent);
	}

	@Click(R.id.home_btn)
	public void goHome() {
		startActivity(new Intent(this, HomeActivity_.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}
	
	@Click(R.id.filter_btn)
	public void showFilters() {
		// Passes the current category to the filter screen. The button is hidden in search mode.
		startActivity(new Intent(this, FilterActivity_.class).putExtra("category", sysNameCategory));
	}

	@Click(R.id.sort_btn)
	public void showSortList() {

		View view = getLayoutInflater().inflate(R.layout.dialog_sort_list, null);
		final Dialog sortDialog = new AlertDialog.Builder(this).setView(view).create();
		
		final RadioGroup group = (RadioGroup)view.findViewById(R.id.radioGroup1);

		// Restores the choice made last time.
		if(sortSetValue != 0)
			group.check(sortSetValue);
		
		view.findViewById(R.id.cancel2_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortDialog.cancel();
			}
		});
		view.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortDialog.dismiss();
				int chekedBtn = group.getCheckedRadioButtonId();
				View radioButton = group.findViewById(chekedBtn);
				// The button's position in the group picks the sort: 0 is price ascending, 1 is
				// price descending, 2 is popularity.
				int idx = group.indexOfChild(radioButton);
				String srtRequest = null;
				switch (idx) {
				case 0:
					// price - asc
					sortSetValue = 0;
					srtRequest = "&sort_by=price_asc";
					break;
				case 1:
					// price - desc
					sortSetValue = 2;
					srtRequest = "&sort_by=price_desc";
					break;
				case 2:
					// popular - desc
					sortSetValue = 4;
					srtRequest = "&sort_by=popularity";
					break;
				}
				// The loading row is removed before the list reloads.
				list_nodes.removeFooterView(footer);
				// Passes the checked button's id so showSortList can check it again next time.
				sortList(srtRequest, chekedBtn);
			}
		});

		sortDialog.setCancelable(true);
		sortDialog.show();
		
	}
	
}
