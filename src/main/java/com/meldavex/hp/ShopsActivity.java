/*
 * Shows the shops of one node as a list tab and a numbered map tab, loaded in pages of eight
 * around the device position or around a point long-pressed on the map. startAtivity reads the
 * node's extras, starts location updates, wires the map and the list footer, then asks ShopsModel
 * for the first page. createShopList takes a shop list and rebuilds the footer state, adapter,
 * markers and circles from it. Much of the state is public static and outlives one screen, and
 * loadMore and goToMyLoc pick the search centre through loadMoreCustomDot. CreateBillbords renders
 * one PNG per shop into pathList and then sets canRunAR.
 */
package com.meldavex.hp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapLongClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.renronor.epass.freeclient.CaptureActivity;
import com.meldavex.hp.adapters.ShopListAdapter;
import com.meldavex.hp.adapters.WindowInfoAdapter;
import com.meldavex.hp.deserialization.ShopObject;
import com.meldavex.hp.models.MyCurrentLocationsListener;
import com.meldavex.hp.models.NodeListModel;
import com.meldavex.hp.models.ShopsModel;
import com.meldavex.hp.models.SplashModel;
import com.meldavex.hp.ui.ShopsUI;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

@EActivity(R.layout.activity_shops)
public class ShopsActivity extends DefaultActionbarActivity {	
	/**
	 * Shop list in the first tab; emptyText is shown in its place when the adapter has no rows.
	 */
	private ListView listShops;
	private View emptyText;
	private Button moreButton;
	/**
	 * Footer row holding the generated load-more button; createShopList hides it once no more
	 * shops arrive.
	 */
	private LinearLayout ll;
	/**
	 * True between a loadMore request and the next createShopList, so that method can tell a
	 * paging result with no new shops from a fresh load.
	 */
	private boolean loadMore;
	
	/**
	 * Billboard file paths written by CreateBillbords in the same order as the shop list, with
	 * null where a billboard could not be made.
	 */
	public static ArrayList<String> pathList = new ArrayList<String>();
	/**
	 * Current shop list; being static, it still holds the previous screen's shops when a new
	 * screen starts.
	 */
	public static ArrayList<ShopObject> shops = new ArrayList<ShopObject>();
	public static ProgressDialog progress;
	/**
	 * Size of the list passed to the previous createShopList call, compared with the next one to
	 * detect a page that added nothing.
	 */
	public int shopCount = 0;
	/**
	 * Number of shops requested: 8 at first, plus 8 for each loadMore, back to 8 after a map
	 * long-press. It is static and startAtivity does not reset it, so a new screen starts from the
	 * last value.
	 */
	public static int loadCount = 8; 
	
	/**
	 * Node details from the launching intent, passed on unchanged to the shop detail screen.
	 */
	public static int idNode;
	/**
	 * Latest instance, used by the static helpers makeMarkerShop and createBillboardTexture for
	 * resources and the cache directory.
	 */
	public static ShopsActivity context;
	public static String nodeName, nodePrice;
	public static float nodeRating;
	public static int nodeNumRating;
	
	/**
	 * Device position; 0 in either coordinate is treated as unknown everywhere here. This class
	 * only reads them.
	 */
	public static double Latitude, Longitude;
	
	/**
	 * Switched by the tab buttons; this class never assigns it, so it must be set before
	 * startAtivity selects a tab.
	 */
	public static TabHost tabs;
	/**
	 * Also stored in MyCurrentLocationsListener.gmapShops and handed to ShopDetailActivity; null
	 * when the fragment gives no map.
	 */
	private static GoogleMap gmap;
	/**
	 * Set by CreateBillbords once every shop's billboard has been tried.
	 */
	public static boolean canRunAR=false;
	public static boolean forceStart = false;
	/**
	 * Shop handed to the detail screen through this static field rather than the intent.
	 */
	public static ShopObject selectedShop;
	
	/**
	 * Set when the screen starts without a position; this class never reads it.
	 */
	public static boolean notLoaded=false;
	public static boolean loadMoreCustomDot = false;
	/**
	 * Read by goToMyLoc to choose its message; never set in this class.
	 */
	public static boolean onProviderDisabled = false;
	
	/**
	 * переменная хранит позицию на, которой был установлен смещенный маркер
	 */
	public LatLng changedLocationPosition;
	/** Receives the location updates from start until the screen is destroyed. */
	private LocationListener mlocListener;
	
	@AfterViews
	public void startAtivity(){
		
		initializeActionBar();
		populateSearchWithQueryText();
		
		Intent intent = getIntent();
		DetailNodeActivity.act = this;
		// A new screen pages around the device's position until a long press on its own map.
		loadMoreCustomDot = false;
		
		idNode =        intent.getIntExtra("idNode", 0);           //id пункта питания
		nodeName =      intent.getStringExtra("nodeName");         //название ПП
		nodeRating =    intent.getFloatExtra("nodeRating", 0);     //рейтинг ПП
		nodeNumRating = intent.getIntExtra("nodeNumRaiting",0);    //колличество оценок у ПП
		nodePrice =     intent.getStringExtra("nodePrice");        //средняя стоимость блюда у ПП
		
		String show = intent.getStringExtra("show");

		new ShopsUI().createTabs(this);
		
		int currentTab;
		
		// "map" opens the map tab (1); any other value of show opens the list tab (0).
		currentTab = (show.equals("map")) ? 1 : 0;
		
		context = this;
		
		LocationManager mlocManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mlocListener = new MyCurrentLocationsListener(context);
		mlocManager.getBestProvider(new Criteria(), false);
		long minTime = 60000; // 60 секунд для обновления местоположения
		// GPS updates come at most every 60 s and after 20 m of movement; network updates use the
		// same interval with no distance limit and are requested only when that provider is
		// enabled.
		mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, 20, mlocListener);
		if(mlocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
		mlocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, 0, mlocListener);
		
		// Shown before the first load; each later load replaces the static progress with a new
		// dialog.
		progress = NodeListModel.createProgressDialog(this, "Загрузка магазинов...");
		progress.show();
		
		gmap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		if (gmap != null) {
		
		gmap.setOnMapLongClickListener(new OnMapLongClickListener() {

			@Override
			public void onMapLongClick(LatLng point) {
				// The long-press point becomes the search centre for this load and for later
				// loadMore pages.
				changedLocationPosition = point;
				// Clearing removes the old shop markers and circles; the new centre marker uses
				// the same "Моя позиция" title that the info-window listener skips.
				gmap.clear();
				progress = NodeListModel.createProgressDialog(context, "Загрузка магазинов...");
				progress.show();
				MyCurrentLocationsListener.markerShops = MyCurrentLocationsListener.gmapShops.addMarker(new MarkerOptions()
				.position(point)
		        .anchor(0.5f, 0.5f)
	            .title("Моя позиция")
	            .icon(BitmapDescriptorFactory
	                    .fromResource(R.drawable.ic_my_location)));
				loadCount = 8;
				new ShopsModel(context, idNode, loadCount, point, true);
				// These flags make loadMore page around the pressed point and goToMyLoc reload
				// around the device.
				loadMoreCustomDot = true;
				isMyLocationChanged = true;
			}
		});
		}
		// Assigned even when gmap is null, so both fields always hold the same map.
		MyCurrentLocationsListener.gmapShops = gmap;

		listShops = (ListView) findViewById(R.id.list_shops);
		emptyText = findViewById(R.id.empty_text);
		listShops.setEmptyView(emptyText);
		
		moreButton = (Button) findViewById(R.id.load_more);
		// The footer is a full-width LinearLayout wrapping a button with 100 px side margins and
		// 35 px top and bottom margins; hiding ll hides the whole footer row.
		ll = new LinearLayout(context);
		ll.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,AbsListView.LayoutParams.FILL_PARENT));
		
		Button footer = new Button(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		params.setMargins(100, 35, 100, 35);
		footer.setLayoutParams(params);
		footer.setTextColor(getResources().getColor(R.color.hpoisk_logo));
		footer.setBackgroundDrawable(getResources().getDrawable(R.drawable.cancel_selector));
		footer.setTextSize(14);
		ll.addView(footer);
		footer.setText(getResources().getString(R.string.load_more));
		// Added here, before any adapter is set, which older Android versions require for list
		// footers.
		listShops.addFooterView(ll);
		
		footer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadMore();
				
			}
		});
		
		tabs.setCurrentTab(currentTab);
		
		// With a known position the first page is requested around it, the centre marker and
		// circles are drawn and the billboard task starts; otherwise the page is requested around
		// (0, 0) and notLoaded is set.
		if (Latitude != 0 && Longitude != 0) {
			new ShopsModel(this, idNode, loadCount, new LatLng( Latitude, Longitude),false);
			
			 MyCurrentLocationsListener.markerShops = MyCurrentLocationsListener.gmapShops.addMarker(new MarkerOptions()
			.position(new LatLng(Latitude, Longitude))
	        .anchor(0.5f, 0.5f)
            .title("Моя позиция")
            .icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_my_location)));
	        
			drawCircles(new LatLng(Latitude, Longitude));

	    	if(shops!=null){
	    		// The task receives whatever the static shops holds at this point, which can be
	    		// the list from an earlier screen.
	    		new CreateBillbords().execute(shops);
	    	}
	    	
		} else {
			Toast.makeText(context,"Не удалось определить точное местоположение.",Toast.LENGTH_LONG).show();
			new ShopsModel(this, idNode, loadCount,new LatLng(0, 0), false);
			notLoaded=true;
		}

	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mlocListener);
	}

	/**
	 * Redraws the map and rebuilds the list from the current shops. createShopList with false
	 * clears the map again and redraws the centre marker and circles at Latitude and Longitude
	 * when they are known, which is why goToMyLoc passes exactly those.
	 */
	public void refresh( LatLng location){
		
		gmap.clear();
		 MyCurrentLocationsListener.markerShops = MyCurrentLocationsListener.gmapShops.addMarker(new MarkerOptions()
			.position(location)
	        .anchor(0.5f, 0.5f)
            .title("Моя позиция")
            .icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_my_location)));
			
		createShopList(shops, false);
		drawCircles(location);

	}
	
	@Override
	public void search() {

		if (SplashModel.isNetworkConnected(this)) {
			if (searchText.getText().length() != 0) {

				imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
				String request = searchText.getText().toString();
				Intent openSearchActivity = new Intent(this,NodeListActivity_.class);

				openSearchActivity.putExtra("fromSearch", true);
				openSearchActivity.putExtra("request", request);
				startActivity(openSearchActivity);

			}
		}

	}

	@Override
	public void captureBarcode() {
		
		Intent captureBarcode = new Intent(this, CaptureActivity.class);
		startActivity(captureBarcode);
		
	}
	
	
	
	private boolean isMyLocationChanged;
	
	@Click( R.id.bt_gotomyloc)
	public void goToMyLoc (){
		
		// Later loadMore pages go back to the device position.
		loadMoreCustomDot=false;
		
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		String provider = locationManager.getBestProvider(criteria,true);
		
		if(provider == null){
			Log.e("provider",""+provider);
		}
		
		if(Latitude != 0.0 && Longitude!=0.0 ){
	    animateCameraTo(Latitude,Longitude);
	    // Moves the existing centre marker rather than adding another one.
	    MyCurrentLocationsListener.markerShops.setPosition(new LatLng(Latitude, Longitude));
	    
		if(isMyLocationChanged){
        LatLng latlng = new LatLng(Latitude, Longitude);
        refresh(latlng);
        isMyLocationChanged = false;
		}
		
		} else if (onProviderDisabled){
			
			Toast.makeText(getApplicationContext(),
					"Службы геолокации отключены, проверьте настройки.",
					Toast.LENGTH_LONG).show();
			
		} else {
			
			Toast.makeText(getApplicationContext(),
					"Получение текущих координат...",
					Toast.LENGTH_LONG).show();
		}
	}
	
	@Click( R.id.tv_shops)
	public void SwitchToShopsList(){
		// Tab 0 is the list and tab 1 the map, matching the choice in startAtivity.
		tabs.setCurrentTab(0);
	}
	
	@Click( R.id.tv_map)
	public void SwitchToMap(){
		tabs.setCurrentTab(1);
	}
	
	@Click( R.id.load_more)
	public void loadMore (){
		
		// Raises the requested count by 8 (8, 16, 24, ...); the loadMore flag lets createShopList
		// spot a result that brings nothing new.
		loadCount+=8;
		loadMore = true;
		
		
		progress = NodeListModel.createProgressDialog(this, "Загрузка магазинов...");
		progress.show();

		// After a map long-click, further pages are loaded around the chosen point until goToMyLoc
		// or a new shops screen clears loadMoreCustomDot.
		if(!loadMoreCustomDot) new ShopsModel(this, idNode, loadCount, new LatLng( Latitude, Longitude), false);
		else new ShopsModel(this, idNode, loadCount, changedLocationPosition, true);
		
	}
	
	/**
	 * Moves the camera to cPosition, then adds one invisible circle per shop centred there, with a
	 * radius 30 m short of that shop's distance. Example: a shop 530 m away gets a 500 m circle,
	 * red when its lowcost text contains "true", dark grey otherwise.
	 */
	public void drawCircles(LatLng cPosition){
		
		animateCameraInStart(cPosition.latitude, cPosition.longitude);
		
		 for(ShopObject item: shops){
				// Coordinates arrive as strings; a value that is not a number throws
				// NumberFormatException here.
				double shopLat = Double.parseDouble(item.getLocation().getLatitude());
				double shopLond = Double.parseDouble(item.getLocation().getLongitude());
				
				
				//--------------------------------------------------------
				//вычисляем растояние от текущей позиции до магазина
				//--------------------------------------------------------
				Location startPoint = new Location("");
				Location endPoint = new Location("");
				startPoint.setLatitude(cPosition.latitude);
				startPoint.setLongitude(cPosition.longitude);
				endPoint.setLatitude(shopLat);
				endPoint.setLongitude(shopLond);
				// distanceTo returns metres on the WGS84 ellipsoid.
				float distance = startPoint.distanceTo(endPoint);
				
				int color;
				
				if( item.getLowcost().contains("true"))  color = Color.RED;
				else color= Color.DKGRAY;

				gmap.addCircle(new CircleOptions()
			    .center(cPosition)
			    .radius(distance-30)
			    .visible(false)	
			    .strokeWidth(1)
			    .strokeColor(color)
			    );
		 }
	}
	
	/**
	 * Keeps the current zoom unless it is below 4, when 11 is used instead; e.g. a fresh map at
	 * zoom 2 jumps to 11. Tilt is 15 degrees and bearing 5; both callbacks do nothing.
	 */
	public void animateCameraInStart(double lat, double lon){
			
	    float zoom = gmap.getCameraPosition().zoom < 4.0f ? 11.0f : gmap.getCameraPosition().zoom;
	    
	    gmap.animateCamera(
	            CameraUpdateFactory.newCameraPosition( new CameraPosition( new LatLng(lat, lon), zoom, 15, 5f ) ), 
	            new GoogleMap.CancelableCallback() {
	 
	                @Override public void onFinish() { }
	                @Override public void onCancel() { }
	            }
	    );
	}
	
	/**
	 * Same tilt and bearing as animateCameraInStart but always zoom 12.
	 */
	public void animateCameraTo(double lat, double lon){
		
		
	    gmap.animateCamera(
	            CameraUpdateFactory.newCameraPosition( new CameraPosition( new LatLng(lat, lon), 12, 15, 5f ) ), 
	            new GoogleMap.CancelableCallback() {
	 
	                @Override public void onFinish() { }
	                @Override public void onCancel() { }
	            }
	    );
	}
	
	
	/**
	 * Builds a 30x30 marker showing the shop's 1-based number. It reads resources through the
	 * static context, so startAtivity must have run first.
	 */
	public static Bitmap makeMarkerShop(int index){
		 
		 
		 	
		 	Resources res = context.getResources();
		 	
		 	// decodeResource gives an immutable bitmap, so a mutable ARGB_8888 copy is needed
		 	// before a Canvas can draw on it.
		 	Bitmap marker =
	        BitmapFactory.decodeResource( res, R.drawable.circle_shop2)
	        .copy(Bitmap.Config.ARGB_8888, true);
	      
		 	 marker = Bitmap.createScaledBitmap(marker, 30, 30, true);
		 	String text = Integer.toString(index) ;
		 	
		 	Canvas canvas = new Canvas(marker);
		 	
		 	// Настройка маркера 
		 	Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		 	textPaint.setColor(context.getResources().getColor(R.id.home_btn));
		 	// drawPaint fills the whole bitmap with this colour, covering the decoded drawable
		 	// before the number is drawn.
		 	canvas.drawPaint(textPaint);
		 	textPaint.setColor(Color.WHITE);
		 	textPaint.setTextSize(16);
		 	
		 	// Two-digit numbers start at x 5 and one-digit ones at x 10 to sit roughly centred in
		 	// the 30 px width; the baseline is at y 20.
		 	if(index > 9)canvas.drawText(text, 5.0f, 20.0f, textPaint);
		 	else canvas.drawText(text, 10, 20.0f, textPaint);
		 	
		 	return marker;
	}

	
	/**
	 * Takes the latest list and rebuilds the footer state, map markers, circles, adapter and both
	 * click paths from it. chlocation true marks a long-press result: circles go around
	 * changedLocationPosition on the map that the long-press has already cleared.
	 */
	public void createShopList(final ArrayList<ShopObject> shops, boolean chlocation){

		this.shops = shops;
		
		// Reads as (same size as before during a loadMore) or (fewer than 7 shops). Example: 8
		// shops shown, loadMore asks for 16 and 8 come back, so the footer hides; a first page of
		// 5 hides it at once. Nothing here shows it again.
		if(shopCount == shops.size() && loadMore || shops.size() < 7){
			
			ll.setVisibility(View.GONE);
			moreButton.setVisibility(View.GONE);
		}
		
		shopCount = shops.size();
		loadMore = false;
		
	    if(chlocation)drawCircles(changedLocationPosition);
	    else {
	    if(gmap != null)gmap.clear();
	    if (Latitude != 0 && Longitude != 0) {
	    	 MyCurrentLocationsListener.markerShops = MyCurrentLocationsListener.gmapShops.addMarker(new MarkerOptions()
	    	 .position(new LatLng(Latitude, Longitude))
	         .anchor(0.5f, 0.5f)
	         .title("Моя позиция")
	         .icon(BitmapDescriptorFactory
	                 .fromResource(R.drawable.ic_my_location)));
	    	 drawCircles(new LatLng(Latitude, Longitude));
	    }
	    }

			// The adapter gets the current search text along with the shops.
			ShopListAdapter adapter = new ShopListAdapter(this, shops, searchText.getText().toString());
			listShops.setAdapter(adapter);

			listShops.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// The shop goes through selectedShop; the intent carries the node extras and
					// the current search text with fromSearch set.
					selectedShop = shops.get(position);
					ShopDetailActivity.gmap = gmap;
					
					Intent openShopDetalActivity = new Intent(ShopsActivity.this, ShopDetailActivity_.class);
					
					openShopDetalActivity.putExtra("idNode", idNode);
					openShopDetalActivity.putExtra("nodeName", nodeName);
					openShopDetalActivity.putExtra("nodePrice", nodePrice);
					openShopDetalActivity.putExtra("nodeRating", nodeRating);
					openShopDetalActivity.putExtra("nodeNumRaiting", nodeNumRating);
					
					openShopDetalActivity.putExtra("fromSearch", true);
					openShopDetalActivity.putExtra("request", searchText.getText().toString());
					
					startActivity(openShopDetalActivity);

				}
			});
			
			 if(gmap != null)gmap.setInfoWindowAdapter(new WindowInfoAdapter(this, shops)); 
		 for (ShopObject item : shops) {

			final double shopLat = Double.parseDouble(item.getLocation().getLatitude());
			final double shopLond = Double.parseDouble(item.getLocation().getLongitude());
			if(gmap != null)gmap.addMarker(new MarkerOptions()
			.position(new LatLng(shopLat, shopLond))
			.title(item.getName())
			.anchor(0.5f, 0.5f)
			.icon(BitmapDescriptorFactory.fromBitmap(makeMarkerShop(shops.indexOf(item)+1))));
			// The same listener is set again for every shop, and the last one set stays. A marker
			// opens the first shop whose name equals its title. The "my position" marker is
			// skipped through its "Моя" title.
			if(gmap != null)gmap.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {
				
				@Override
				public void onInfoWindowClick(Marker marker) {

					if(!marker.getTitle().contains("Моя")){
						
						for(ShopObject item:shops){
							
						if(marker.getTitle().equals(item.getName())) {
							
							selectedShop = item;
							ShopDetailActivity.gmap = gmap;
							
							// Same extras as the list click, so both paths open the detail screen
							// the same way.
							Intent openShopDetalActivity = new Intent(ShopsActivity.this, ShopDetailActivity_.class);
							
							openShopDetalActivity.putExtra("idNode", idNode);
							openShopDetalActivity.putExtra("nodeName", nodeName);
							openShopDetalActivity.putExtra("nodePrice", nodePrice);
							openShopDetalActivity.putExtra("nodeRating", nodeRating);
							openShopDetalActivity.putExtra("nodeNumRaiting", nodeNumRating);
							
							openShopDetalActivity.putExtra("fromSearch", true);
							openShopDetalActivity.putExtra("request", searchText.getText().toString());
							startActivity(openShopDetalActivity);
							break;
							}
						}
					}
				}
			});
		}
	}

	
	/**
	 * Runs the downloads and drawing off the main thread. doInBackground fills pathList with one
	 * entry per shop in list order, and onPostExecute, back on the main thread, marks the
	 * billboards ready.
	 */
	class CreateBillbords extends AsyncTask<ArrayList<ShopObject>, String, String> {

		@Override
		protected String doInBackground(ArrayList<ShopObject>... params) {
			// Clearing first keeps pathList indices aligned with the shop list on each run.
			pathList.clear();
			for(ShopObject item:params[0]){
				
				Bitmap shopLogo = getBitmapFromUrl(item.getLogo());
				// The billboard's name and distance come from the first shop equal to item.
				String path = createBillboardTexture(shopLogo, params[0], params[0].indexOf(item));
				pathList.add(path);
				
			}
			return null;
		}
		
		@Override
        protected void onPostExecute(String image) {
			canRunAR = true;
			if(forceStart){
			} 
		}
	}
	
    /**
     * This is a blocking network call, so it runs from doInBackground. It returns null when the
     * request or the reading of its body throws, or no response comes back.
     */
    public static Bitmap getBitmapFromUrl(String url){
    	
    	Bitmap bitmap = null;
    	HttpGet httpRequest = new HttpGet(url);
		HttpClient httpclient = new DefaultHttpClient();
		HttpResponse response = null;
		try {
			response = httpclient.execute(httpRequest);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (response != null) {
			HttpEntity entity = response.getEntity();
			BufferedHttpEntity bufHttpEntity = null;
			try {
				// Buffering reads the whole body into memory before it is decoded.
				bufHttpEntity = new BufferedHttpEntity(entity);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			InputStream instream = null;
			try {
				instream = bufHttpEntity.getContent();
			} catch (IOException e) {
				e.printStackTrace();
			}
	
			// decodeStream returns null when the bytes are not a decodable image.
			bitmap = BitmapFactory.decodeStream(instream);
		}
		// The client is shut down on every path that reaches here, including when no response came
		// back.
		httpclient.getConnectionManager().shutdown();
		return bitmap;
    }
    
	/**
	 * Draws a white card with the logo on the left and the shop name and its distance from the
	 * static device position on the right, saves it as a PNG in the cache directory and returns
	 * its path, or null when any step fails.
	 */
	public static String createBillboardTexture(Bitmap bitmap, ArrayList<ShopObject> shops, int position)
	{
		String path;
		
		try{
		int min=100;
		int max=10000;
		Random r = new Random();
		// The file name is a random integer from 100 to 10000: nextInt(9901) gives 0 to 9900, plus
		// 100.
		min = r.nextInt(max-min+1)+min;
		
		String shopName = shops.get(position).getName();
 
		Paint mPaint = new Paint();
		mPaint.setColor(Color.DKGRAY); 
		mPaint.setTextSize(30); 
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
 
		
		path = context.getCacheDir()+"/"+min+".png";
        
		float widthName = mPaint.measureText(shopName, 0, shopName.length());
		
		float[] results= new float[1]; 
		
		double distLatitude = Double.parseDouble(shops.get(position).getLocation().getLatitude());
		double distLongitude = Double.parseDouble(shops.get(position).getLocation().getLongitude());
		
		// Distance in metres from the shop to Latitude and Longitude; with an unknown position
		// those are 0 and 0.
		Location.distanceBetween(distLatitude, distLongitude, Latitude, Longitude,results);
		int  distance = (int)results[0];
		// Example: 2345 m gives "2 км 345 м", and 800 m gives "0 км 800 м".
		String  distanceStr = distance/1000 + " км " + distance % 1000 + " м";
		
		mPaint.setTextSize(25);
		float widthDis = mPaint.measureText(distanceStr, 0, distanceStr.length());
		
		if(widthDis>widthName)widthName = widthDis;
		
		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
		// The card is 140 px high and 200 px wider than the longer text line, since the logo spans
		// x 10 to 140 and text starts at 150.
		Bitmap bmp = Bitmap.createBitmap((int)(widthName+200), 140, conf);
		Canvas canvas = new Canvas(bmp);
		
		canvas.drawColor(Color.WHITE);
		// The logo is stretched into a 130x100 box whatever its own size.
		canvas.drawBitmap(bitmap, null, new Rect(10, 10, 140, 110), null);
		mPaint.setTextSize(30);
		canvas.drawText(shopName, 150.0f, 40.0f, mPaint);
		mPaint.setTextSize(25);
		canvas.drawText(distanceStr, 150.0f, 100.0f, mPaint);
    
        	// записываем bmp в файл "path"
	        FileOutputStream out = null;
	        try {
	            out = new FileOutputStream(path);
	            // PNG is lossless, so the quality argument 90 has no effect.
	            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
	            out.close();
	        } catch (Exception e) {
	            e.printStackTrace();
	            bmp.recycle();
	            // A failed write recycles the bitmap and returns null; the outer catch also turns
	            // any failure while drawing, such as a bad coordinate string, into null.
	            path = null;
	        }
		
		}catch(Exception e){
			path = null;
		}
		
		return path;
	}
}
