/*
 * Shows the details of the shop held in ShopsActivity.selectedShop for a product, and logs an
 * analytics event with the shop's name, contact and product id when the screen opens. ShopDetailUI
 * fills the screen from ShopsActivity's static fields. The buttons open the shop's site in a
 * browser, show the shop on a map, offer its phone contact through DialogTell, open settings or go
 * home. The search box opens search results, and this class also answers dialog clicks by dialing
 * a number from a fixed list.
 */
package com.meldavex.hp;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.maps.GoogleMap;
import com.renronor.epass.freeclient.CaptureActivity;
import com.meldavex.hp.dialogs.DialogTell;
import com.meldavex.hp.models.SplashModel;
import com.meldavex.hp.ui.ShopDetailUI;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_shop_detail)
public class ShopDetailActivity extends DefaultActionbarActivity implements DialogInterface.OnClickListener {

	public static GoogleMap gmap;
	String nodeId;
	/**
	 * onClick uses the dialog's which as an index into this array, so which must be 0 to 2.
	 */
	private String[] phones = {"1231231", "33333", "666666"};
	
	@AfterViews
	public void startActivity() {
		initializeActionBar();
		populateSearchWithQueryText();
		
		MapBuilder.createAppView();
		// Sends any locally stored hits first, then an event whose category, action and label are
		// built from the shop's name, contact and product id, with a value of 0.
		EasyTracker easyTracker = EasyTracker.getInstance(this);
    	easyTracker.dispatchLocalHits();
    	easyTracker.send(MapBuilder.createEvent("viewing the shop: " + ShopsActivity.selectedShop.getName(),     // Event category (required)
                "shop contact info: " + ShopsActivity.selectedShop.getContact(), // Event action (required)
                "productID: " + ShopsActivity.idNode, 0L).build());
		
		// Only nodeId comes from the intent; everything shown on screen is read from
		// ShopsActivity.
		nodeId = getIntent().getStringExtra("idNode");
		new ShopDetailUI(this, ShopsActivity.nodeName, ShopsActivity.nodeRating, 
				ShopsActivity.nodeNumRating, ShopsActivity.nodePrice, ShopsActivity.selectedShop);			
	}

	@Override
	public void search() {
		// Does nothing without a network connection or with an empty search box.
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

	@Click(R.id.options_btn)
	public void showOptions() {
		startActivity(new Intent(this, SettingActivity_.class));
	}	
	
	@Click(R.id.browser_btn)
	public void startBrowser() {
		String url = ShopsActivity.selectedShop.getSite();
		if(!url.contains("http"))
			url = "http://" + url;	
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    startActivity(browserIntent);
	}
	
	@Click(R.id.map_btn)
	public void showShopInMap(){
		startActivity(new Intent(this, ShopInMapActivity_.class));
	}
	
	@Click(R.id.tell_btn)
	public void tell(){
		new DialogTell().showDialogTell(ShopsActivity.selectedShop.getContact(),
				ShopsActivity.selectedShop.getName(),
				Integer.valueOf(ShopsActivity.idNode).toString(), this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.e("max", "DIALOG");
		
		 // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		 Intent callIntent = new Intent(Intent.ACTION_DIAL);
	     callIntent.setData(Uri.parse("tel:" + phones[which]));
	     startActivity(callIntent); 
		
	}

}
