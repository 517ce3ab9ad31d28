/*
 * Shows a node's comments as a paged list beneath a header built from the node details passed in
 * the intent. Setup issues the first FeedsModel request for ten comments, and scrolling to the
 * bottom issues another with the current comment count as offset. Results come back through
 * initFeedsList for the first page and addToFeedsList for later ones, which share the static list
 * and adapter, the footer and the removed flag. The add button forwards the same node details to
 * the comment form.
 */
package com.meldavex.hp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldavex.hp.adapters.FeedsListAdapter;
import com.meldavex.hp.deserialization.FeedsObject;
import com.meldavex.hp.models.FeedsModel;
import com.meldavex.hp.models.SplashModel;
import com.meldavex.hp.ui.FeedsUI;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_feeds)
public class FeedsActivity extends Activity {
	
	private EditText searchText;
	private InputMethodManager imm;
	/**
	 * Static so the list and adapter can be reached without an instance; each new screen
	 * overwrites them.
	 */
	public static ListView listView;
	private View footer;
	private View headView;
	/**
	 * Set once the loading footer has been taken off, so an empty page after that does not try to
	 * remove it again.
	 */
	private boolean removed;
	private static FeedsActivity activity;
	public static FeedsListAdapter adapter;
	private String nodeName;
	private FrameLayout root;
	private int nodeID;
	private String request;
	private int nodeNumRating;
	private String nodePrice;
	private float nodeRating;
	
	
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
		
		root = (FrameLayout) findViewById(R.id.list_container);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.search_bar);
		Animation searchBar = AnimationUtils.loadAnimation(FeedsActivity.this,
				R.anim.search_bar);
		rl.startAnimation(searchBar);
		
		activity = FeedsActivity.this;
		
		Intent intent = getIntent();
		nodeID = intent.getIntExtra("nodeID", 0);
		nodeName = intent.getStringExtra("nodeName");
		nodeRating = intent.getFloatExtra("nodeRating", 0.0f);
		// These keys match the ones put by addFeed, so the node details survive a round trip
		// through the comment form.
		nodeNumRating = intent.getIntExtra("nodeNumRaiting", 0);
		nodePrice = intent.getStringExtra("nodePrice");
		
		headView = FeedsUI.setHeadContent(FeedsActivity.this, "\u041e\u0442\u0437\u044b\u0432\u044b", nodeName, nodePrice, nodeRating, nodeNumRating);
		
		// The page size 10 here is the threshold initFeedsList uses to decide whether more pages
		// may follow.
		request = "?q=rest/item_comments/" + nodeID + "&count=10";
		listView = (ListView) findViewById(R.id.feeds_list);
		// The header is added before any adapter is set, which ListView requires on older platform
		// versions.
		listView.addHeaderView(headView);
		new FeedsModel(request, FeedsActivity.this);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// load the next page once the last item is visible
				if(visibleItemCount > 0 && (firstVisibleItem + visibleItemCount == totalItemCount)){
					// The offset is the number of comments held; totalItemCount also counts the
					// header and the footer row.
					new FeedsModel(request, activity,  adapter.getCount());
				}
			}
		});
	}
	
	
	@Click(R.id.searchFilter)
	public void showOptions() {
		startActivity(new Intent(FeedsActivity.this, SettingActivity_.class));
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Redraws the list on return so any change to the shared adapter's data made while this
		// screen was hidden is shown.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	@Click(R.id.searchSearch)
	public void search() {
		if (!SplashModel.isNetworkConnected(FeedsActivity.this)
				|| searchText.getText().length() == 0) {
			return;
		}
		imm.hideSoftInputFromWindow(searchText.getWindowToken(),
				0);
		String searchString = searchText.getText().toString();
		Intent intent = new Intent(FeedsActivity.this, NodeListActivity_.class);
		intent.putExtra("fromSearch", true);
		intent.putExtra("request", searchString);
		startActivity(intent);
	}
	@Click(R.id.btn_shop)
	public void goHome() {
		startActivity(new Intent(FeedsActivity.this, HomeActivity_.class).setFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}
	
	public void initFeedsList(ArrayList<FeedsObject> responseList) {
		boolean footAdd;
		
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// An empty first page swaps the list out of the container for the header and a full-size
		// placeholder view.
		if (responseList.isEmpty()) {
			View noItem = inflater.inflate(R.layout.no_feeds, null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			noItem.setLayoutParams(params);
			root.removeView(listView);
			root.addView(headView);
			root.addView(noItem);
		} else{
			// The footer is inflated only once per screen and only when the first page is full: 10
			// or more comments suggests another page, while 7, say, means the list is complete and
			// no loading row is shown.
			footAdd = footer == null ? true : false;
			if(footAdd & (responseList.size() >= 10)){
		    	 footer = inflater.inflate(R.layout.loading_list_item, null);
		    	 listView.addFooterView(footer);
		    	 removed = false;
		    }
		    // A new adapter replaces any previous one and drops earlier items; later pages go
		    // through addToFeedsList to keep them.
		    adapter = new FeedsListAdapter(activity, responseList);
		    listView.setAdapter(adapter);
		}
	}


	public void addToFeedsList(ArrayList<FeedsObject> responseList) {
		if (!responseList.isEmpty()) {
			adapter.addItems(responseList);
			adapter.notifyDataSetChanged();
		} else if (!removed && footer != null) {
			if (footer.getParent() != null) {
				ListView lV = (ListView) footer.getParent();
				lV.removeFooterView(footer);
				removed = true;
			}
		}
	}
	
	@Click(R.id.addFeed)
	public void addFeed() {
		Intent intent = new Intent(FeedsActivity.this, AddFeedActivity_.class);
		intent.putExtra("nodeID", nodeID);
		intent.putExtra("nodeName", nodeName);
		intent.putExtra("nodePrice", nodePrice);
		intent.putExtra("nodeRating", nodeRating);
		intent.putExtra("nodeNumRaiting", nodeNumRating);
		startActivity(intent);
	}
	
	
}
