/*
 * Shows one product's details. It hides the content area, passes NodeDetails a
 * "?q=rest/node_details/<id>" request built from the id in the intent, and keeps the name, price
 * and rating handed to safeInfo. Those stored values and the id go to the shop list, map,
 * characteristics, feeds and accompanying screens, so a button pressed before safeInfo runs sends
 * null names and zero ratings. Search and barcode come from DefaultActionbarActivity.
 */
package com.meldavex.hp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.renronor.epass.freeclient.CaptureActivity;
import com.meldavex.hp.deserialization.NodeDetailObject;
import com.meldavex.hp.models.NodeDetails;
import com.meldavex.hp.models.SplashModel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_detail_node)
public class DetailNodeActivity extends DefaultActionbarActivity {

    private int idItem ;
    public String nodeName;
    public String nodePrice;
    public float raiting;
    public int numRaiting;
    public static Activity act;

    @AfterViews
    public void startActivity(){
        // The action bar must be set up first, since filling the search field uses searchText.
        initializeActionBar();
        populateSearchWithQueryText();

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        final RelativeLayout content = (RelativeLayout) findViewById(R.id.content_node_detail);
        // Made invisible here and never shown again by this class; the view is handed to
        // NodeDetails along with the request.
        content.setVisibility(View.INVISIBLE);

        Intent intent = getIntent();
        act = this;
        // A missing "id" extra gives 0, which requests node 0.
        idItem = intent.getIntExtra("id", 0);

        String request = "?q=rest/node_details/"+idItem;
        new NodeDetails(this, request, content);
    }

    /**
     * Stores a loaded product's header values for the button handlers; this class never calls it
     * itself.
     */
    public void safeInfo(NodeDetailObject object){
        nodeName = object.getName();
        nodePrice = object.getPrice();
        raiting = object.getRating();
        numRaiting = object.getVotesNum();
    }
    @Override
    public void search(){
        if (SplashModel.isNetworkConnected(this) && searchText.getText().length() != 0) {
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
            String text = searchText.getText().toString();

            Intent intent = new Intent(this, NodeListActivity_.class);
            intent.putExtra("fromSearch", true);
            intent.putExtra("request", text);
            startActivity(intent);
        }
    }

    @Override
    public void captureBarcode() {
        Intent intent = new Intent( this, CaptureActivity.class );
        startActivity( intent );
    }

    @Click(R.id.shop_list)
    public void shopShopList(){
        Intent intent = new Intent(this, ShopsActivity_.class);

        intent.putExtra("show", "shops");
        intent.putExtra("idNode", idItem);
        intent.putExtra("nodeName", nodeName);
        intent.putExtra("nodePrice", nodePrice);
        intent.putExtra("nodeRating", raiting);
        intent.putExtra("nodeNumRaiting", numRaiting);
        intent.putExtra("fromSearch", true);
        intent.putExtra("request", searchText.getText().toString());

        startActivity(intent);
    }

    @Click(R.id.in_mape)
    public void inMap(){
        Intent intent = new Intent(this, ShopsActivity_.class);

        intent.putExtra("show", "map");
        intent.putExtra("idNode", idItem);
        intent.putExtra("nodeName", nodeName);
        intent.putExtra("nodePrice", nodePrice);
        intent.putExtra("nodeRating", raiting);
        intent.putExtra("nodeNumRaiting", numRaiting);
        intent.putExtra("fromSearch", true);
        intent.putExtra("request", searchText.getText().toString());

        startActivity(intent);
    }

    @Click(R.id.characteristic_btn)
    public void showCharacteristics(){
        startActivity(nodeIntent(CharacteristicActivity_.class));
    }

    @Click(R.id.feeds_btn)
    public void showFeeds(){
        startActivity(nodeIntent(FeedsActivity_.class));
    }

    @Click(R.id.accompanying_btn)
    public void showAccompanying(){
        startActivity(nodeIntent(AccompanyingActivity_.class));
    }

    /** The product's header values, as the characteristics, reviews and related screens read them. */
    private Intent nodeIntent(Class<?> screen){
        return new Intent(this, screen).putExtra("nodeID", idItem).putExtra("nodeName", nodeName)
                .putExtra("nodePrice", nodePrice).putExtra("nodeRating", raiting)
                .putExtra("nodeNumRaiting", numRaiting);
    }

    @Click(R.id.main_page)
    public void goHome(){

        Intent intent = new Intent(this, HomeActivity_.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
