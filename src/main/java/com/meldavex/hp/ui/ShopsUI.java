/*
 * Builds the two-tab shop screen, with a list tab and a map tab, and renders billboard images for
 * shops. Tab setup stores the TabHost in ShopsActivity's static field and installs a listener that
 * can start the CreateBillbords task on ShopsActivity.shops. On a background thread, that task
 * calls createBillboardTexture for each shop. Each call downloads the logo through
 * getBitmapFromUrl, draws it with the shop name and its distance from ShopsActivity's Latitude and
 * Longitude, saves the result as a PNG in the cache directory and records the file path in the
 * static pathList. ShopsActivity.context, shops and the coordinates must be set before a billboard
 * is drawn.
 */
package com.meldavex.hp.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.meldavex.hp.R;
import com.meldavex.hp.ShopsActivity;
import com.meldavex.hp.deserialization.ShopObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ShopsUI {
	/**
	 * Lets the inner task reach this instance to call createBillboardTexture.
	 */
	public ShopsUI thisClass = this;
	/**
	 * Shared by all instances. It is cleared at the start of each billboard run and then filled in
	 * shop order, with null for any shop whose billboard could not be made.
	 */
	public static ArrayList<String> pathList = new ArrayList<String>();
	private static Activity activity;

	public void createTabs(Activity act){
	      //Create the tabs:
        TabHost tabhost = (TabHost) act.findViewById(R.id.tabhost_shop);
        // TabHost.setup() must run before addTab when the host is found with findViewById;
        // otherwise addTab throws.
        tabhost.setup();
        TabHost.TabSpec spec = tabhost.newTabSpec("0");
        View tab = createTabView(tabhost.getContext(), "Список", 1);
        spec.setContent(R.id.shop_list);
        spec.setIndicator(tab);
        tabhost.addTab(spec);
         
        spec = tabhost.newTabSpec("1");
        tab = createTabView(tabhost.getContext(), "На карте", 2);       
        spec.setContent(R.id.in_map);
        spec.setIndicator(tab);
        tabhost.addTab(spec);
        
        ShopsActivity.tabs = tabhost;
        
        // lastTab remembers the id of the last tab switched to. A tab id containing "2" starts a
        // billboard run over ShopsActivity.shops and switches back to the remembered tab; any
        // other id is parsed as an int and stored.
        tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
        	int lastTab = 1;
            @SuppressWarnings("unchecked")
			@Override
            public void onTabChanged(String tabId) {
                if(tabId.contains("2")){
                	new CreateBillbords().execute(ShopsActivity.shops);
                	tabhost.setCurrentTab(lastTab);
                }else lastTab = Integer.parseInt(tabId);
              }
            });
	}
    /**
     * Returns the decoded image, or null when the request or the reading of its body throws.
     */
    public Bitmap getBitmapFromUrl(String url){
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
		Bitmap bitmap = null;
		if (response != null){
			HttpEntity entity = response.getEntity();
			BufferedHttpEntity bufHttpEntity = null;
			try {
				// The whole body is read into memory here so it can be decoded, and a failure at
				// this step returns null at once.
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
		
			bitmap = BitmapFactory.decodeStream(instream);
		}
		// Each call creates its own client and shuts its connection manager down once decoding is
		// done.
		httpclient.getConnectionManager().shutdown();
		
		Log.e("bitmap", ""+bitmap);
		return bitmap;
	}

	class CreateBillbords extends AsyncTask<ArrayList<ShopObject>, String, String> {     
        @Override
        protected String doInBackground(ArrayList<ShopObject>... params) {
        	pathList.clear();
        	for(ShopObject item : params[0]){
        		// indexOf returns the first equal element, so a shop equal to an earlier one is
        		// drawn with that earlier shop's position in ShopsActivity.shops.
        		String path = thisClass.createBillboardTexture(item.getLogo(),
        				params[0].indexOf(item));
        		Log.e("pathList", ""+path);
        		pathList.add(path);
        	}
            return null;
        }
        @Override
        protected void onPostExecute(String image) {
        	
        }
        }
	public String createBillboardTexture(String link, int position){
    	Log.e("bitmaыыыыыыыыыыыыыыp", ""+link);
		try {
			Random rand = new Random();
			// nextInt(9901) yields 0 to 9900, so the file name is a random number from 100 to
			// 10000 and the texture goes to cacheDir/n.png.
			int  n = rand.nextInt(9901) + 100;
			String shopName = ShopsActivity.shops.get(position).getName();
			Paint mPaint = new Paint();
			mPaint.setColor(Color.DKGRAY);
			mPaint.setTextSize(30);
			mPaint.setTypeface(Typeface.DEFAULT_BOLD);
			String texturepath = ShopsActivity.context.getCacheDir() + "/"+n+".png";
			Log.e("texturepath", "" + texturepath);
			float w = mPaint.measureText(shopName, 0, shopName.length());
			double latitude = Double.parseDouble(ShopsActivity.shops.get(position).getLocation().getLatitude());
			double longitude = Double.parseDouble(ShopsActivity.shops.get(position).getLocation().getLongitude());
			float[] result = new float[1];
			Location.distanceBetween(latitude, longitude, ShopsActivity.Latitude, ShopsActivity.Longitude, result);
			double res = result[0];
			// The cast applies before the division, so 2345.6 m becomes 2345 and reads "2 км 345
			// м".
			int km = (int)res /1000;
			int m = (int)res %1000;
			String strLocation = km + " км " + m + " м";
			mPaint.setTextSize(25);
			float w2 = mPaint.measureText(strLocation, 0, strLocation.length());
			
			// The bitmap width is the wider of the name line (measured at size 30) and the
			// distance line (size 25), plus 200 pixels. This leaves room for the logo box on the
			// left and for text starting at x 150.
			w = w2>w ? w2 : w;
			
			Bitmap.Config conf = Bitmap.Config.ARGB_8888; 
			Bitmap bmp = Bitmap.createBitmap((int)(w + 200), 140, conf);
			Canvas canvas = new Canvas(bmp);
			canvas.drawColor(Color.WHITE);
			Rect imgRect = new Rect(10, 10, 140, 110);
			// The logo is scaled into the box from (10,10) to (140,110). The name is drawn at
			// baseline 40 and the distance at baseline 100 of the 140-pixel height.
			canvas.drawBitmap(getBitmapFromUrl(link), null, imgRect, null);
			
			mPaint.setTextSize(30);
			canvas.drawText(shopName, 150, 40, mPaint);
			mPaint.setTextSize(25);
			canvas.drawText(strLocation, 150, 100, mPaint);
			FileOutputStream out;
			try {
				out = new FileOutputStream(texturepath);
				bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				bmp.recycle();
				return null; 
			}  
	
			return texturepath;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Inflates one tab indicator from shop_tab_item, with black label text and the shop tab
	 * selector as its background.
	 */
	private static View createTabView(final Context context, final String text, int categoryID) {
	    View view = LayoutInflater.from(context).inflate(R.layout.shop_tab_item, null);
	    RelativeLayout relative_layout = (RelativeLayout) view.findViewById(R.id.category_tabs);
	    TextView tv = (TextView) view.findViewById(R.id.tabsTextcat);
	    
	    int black = context.getResources().getColor(R.color.black);
	    tv.setTextColor(black);
	     relative_layout.setBackgroundResource(R.drawable.shop_tab_selector);	    
	    tv.setText(text);
	    return view;
	}
}
