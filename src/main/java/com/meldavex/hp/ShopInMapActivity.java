/*
 * Shows the selected shop on a map with a marker and an open info window. It also draws a circle
 * around the user's position whose radius is the distance to the shop, red for a low-cost shop and
 * dark gray otherwise. The user's position is the device's, held in the static Latitude and
 * Longitude, or a point picked by long press; the location button goes back to the device
 * position. The map, marker, flag and coordinates are static so the static drawCircle and
 * animateCameraTo can use them, and MyCurrentLocationsListener is given the same map for its own
 * position marker. The search box opens search results.
 */
package com.meldavex.hp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.meldavex.hp.adapters.WindowInfoAdapterSingle;
import com.meldavex.hp.models.MyCurrentLocationsListener;
import com.meldavex.hp.models.SplashModel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_shop_in_map)
public class ShopInMapActivity extends FragmentActivity {

	private static GoogleMap gmap;
	private EditText searchText;
	
	private static ShopInMapActivity activity;
	private static Marker marker;
	
	/**
	 * True after a long press picks a position. While it is true, drawCircle leaves the camera
	 * where it is.
	 */
	private static boolean myPositionChanged;
	/**
	 * Distance in metres from the user's position to the shop, used as the circle radius.
	 */
	private static float dist;
	private static double itemLatitude, itemLongitude;
	
	/**
	 * A value of 0 in either coordinate is treated as the device position not being known yet.
	 */
	public static double Latitude;
	public static double Longitude;
	
	private InputMethodManager imm;
	@AfterViews
	public void startActivity() {
		activity = this;
		// A new screen starts with the device's own position.
		myPositionChanged = false;

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		searchText = (EditText) findViewById(R.id.searchText);
		imm.hideSoftInputFromWindow(searchText.getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;

				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					imm.hideSoftInputFromWindow(
							searchText.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					search();
					handled = true;
				}
				return handled;
			}

		});				
		
		// MyCurrentLocationsListener gets the same map, so its markers land on this screen.
		gmap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		MyCurrentLocationsListener.gmapShopInMap = gmap;
		// Shop coordinates are stored as strings; text that isn't a number throws
		// NumberFormatException.
		itemLatitude = Double.parseDouble(ShopsActivity.selectedShop.getLocation().getLatitude());
		itemLongitude = Double.parseDouble(ShopsActivity.selectedShop.getLocation().getLongitude());
		gmap.setInfoWindowAdapter(new WindowInfoAdapterSingle(activity, ShopsActivity.selectedShop));
		marker = gmap.addMarker(new MarkerOptions().position(
                new LatLng(itemLatitude, itemLongitude)).title(ShopsActivity.selectedShop.getName()).anchor(0.5f, 0.5f).icon
                (BitmapDescriptorFactory.fromBitmap(ShopsActivity.makeMarkerShop(1))));
		marker.showInfoWindow();
		gmap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {		
			@Override
			public void onMapLongClick(LatLng point) {
				// clear removes every marker and circle, so the position marker, the circle and
				// the shop marker are all added again.
				gmap.clear();
				MyCurrentLocationsListener.markerShopsInMap = 
						MyCurrentLocationsListener.gmapShopInMap.addMarker(new MarkerOptions()
                .position(point)
                .title("Моя позиция")
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location)));
				
				// Set before drawCircle so the camera stays where the user pressed, instead of
				// moving to the shop.
				myPositionChanged = true;
				drawCircle(point);
				marker = gmap.addMarker(new MarkerOptions().position(
		                new LatLng(itemLatitude, itemLongitude)).title(ShopsActivity.selectedShop.getName()).anchor(0.5f, 0.5f).icon
		                (BitmapDescriptorFactory.fromBitmap(ShopsActivity.makeMarkerShop(1))));
			}
		});

		// Both coordinates must be non-zero, so a device exactly on the equator or the prime
		// meridian gets no circle here.
		if(Latitude != 0 && Longitude != 0){
			MyCurrentLocationsListener.markerShopsInMap = 
					MyCurrentLocationsListener.gmapShopInMap.addMarker(new MarkerOptions()
	            .position(new LatLng(Latitude, Longitude))
	            .title("Моя позиция")
	            .anchor(0.5f, 0.5f)
	            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location)));
			drawCircle(new LatLng(Latitude, Longitude));
		}
	}
	
	
	public static void drawCircle(LatLng point) {
		Location myLocation = new Location("");
		Location shop = new Location("");
		myLocation.setLatitude(point.latitude);
		myLocation.setLongitude(point.longitude);
		shop.setLatitude(itemLatitude);
		shop.setLongitude(itemLongitude);
		// Location.distanceTo returns metres, and CircleOptions.radius takes metres, so the circle
		// always passes through the shop. A shop 1200 m away gives a 1200 m circle.
		dist = myLocation.distanceTo(shop);
		int color = Color.DKGRAY;
		// The low-cost flag is a string, and any value containing "true" turns the circle red.
		if(ShopsActivity.selectedShop.getLowcost().contains("true"))
			color = Color.RED;
		gmap.addCircle(new CircleOptions().center(point).radius(dist).visible(true).strokeWidth(1).strokeColor(color));
        // Only the device's own position brings the camera to the shop.
        if(!myPositionChanged)
        	animateCameraTo(itemLatitude, itemLongitude);
	}
	
	@Click (R.id.mylocation_btn)
	public void goToMyLoc(){
		if(Latitude != 0 && Longitude != 0){
			animateCameraTo(Latitude, Longitude);
			// After a long press, the map is redrawn around the device position. The flag is still
			// true during drawCircle, so the camera stays on the user, and it is cleared
			// afterwards.
			if(myPositionChanged){
				gmap.clear();
				LatLng point = new LatLng(Latitude, Longitude);
				MyCurrentLocationsListener.markerShopsInMap = 
						MyCurrentLocationsListener.gmapShopInMap.addMarker(new MarkerOptions()
						.position(point)
						.title("Моя позиция")
						.anchor(0.5f, 0.5f)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location)));
				drawCircle(point);	
				marker = gmap.addMarker(new MarkerOptions().position(
		                new LatLng(itemLatitude, itemLongitude)).title(ShopsActivity.selectedShop.getName()).anchor(0.5f, 0.5f).icon
		                (BitmapDescriptorFactory.fromBitmap(ShopsActivity.makeMarkerShop(1))));
				myPositionChanged = false;
			}
		}else{
			// Shown while no device position has been received yet.
			Toast.makeText(getApplicationContext(), "Получение текущих координат, пожалуйста, подождите!", Toast.LENGTH_LONG).show();
		}
	}
	
	public static void animateCameraTo(double latitude, double longitude) {
		CameraPosition position = new CameraPosition(new LatLng(latitude,
				longitude), 11, 15, 5);
		gmap.animateCamera(CameraUpdateFactory.newCameraPosition(position),
				new GoogleMap.CancelableCallback() { // функция вызывается после
											// позициониравония маркеров

					@Override
					public void onFinish() {

					}

					@Override
					public void onCancel() {

					}
				});
	}
	
	@Click(R.id.options_btn)
	public void showOptions() {
		startActivity(new Intent(this, SettingActivity_.class));
	}
	
	@Click(R.id.search_btn)
	public void search() {
		// Does nothing without a network connection or with an empty search box; otherwise it
		// opens the list screen in search mode with the typed word.
		if (SplashModel.isNetworkConnected(this)) {
			if (searchText.getText().length() != 0) {
				imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
				String text = searchText.getText().toString();
				Intent intent = new Intent(this, NodeListActivity_.class);
				intent.putExtra("fromSearch", true);
				intent.putExtra("request", text);
				startActivity(intent);
			}
		}
	}
	
	@Click(R.id.home_btn)
	public void goHome(){
		startActivity(new Intent(this, HomeActivity_.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}
	
}
