/*
 * Shows a product's characteristics. The header is filled from intent extras sent by the detail
 * screen, and the body is requested through CharacteristicModel with a path built from the product
 * id. The search box and the buttons open the search, settings and home screens.
 */
package com.meldavex.hp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldavex.hp.models.CharacteristicModel;
import com.meldavex.hp.models.SplashModel;
import com.meldavex.hp.ui.CharacteristicUI;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_characteristic)
public class CharacteristicActivity extends Activity {

    private static CharacteristicActivity activity;
    private InputMethodManager imm;
    private EditText searchText;

    /**
     * Takes no Intent, so it overloads Activity.startActivity rather than replacing it, and the
     * calls with an Intent below still reach the framework method. AndroidAnnotations calls it
     * once the views are injected.
     */
    @AfterViews
    public void startActivity(){
        activity = this;
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchText = (EditText) findViewById(R.id.searchText);

        imm.hideSoftInputFromWindow(searchText.getApplicationWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        // Consumes only the keyboard's search action, hiding the keyboard first; other actions
        // fall through to default handling.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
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

        //search_bar
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.search_bar);
        Animation searchBar = AnimationUtils.loadAnimation(this, R.anim.search_bar);
        rl.startAnimation(searchBar);

        Intent intent = getIntent();

        // Missing extras fall back to 0, so a launch without "nodeID" requests id 0, while name
        // and price stay null. The rating-count key is spelled "nodeNumRaiting", matching what
        // DetailNodeActivity sends.
        int nodeID = intent.getIntExtra("nodeID", 0);
        String nodeName = intent.getStringExtra("nodeName");
        float nodeRating = intent.getFloatExtra("nodeRating", 0);
        int nodeNumRating = intent.getIntExtra("nodeNumRaiting", 0);
        String nodePrice = intent.getStringExtra("nodePrice");

        CharacteristicUI characteristicUI = new CharacteristicUI(this);
        characteristicUI.setHeadContent(nodeName, nodePrice, nodeRating, nodeNumRating);

        // Example: id 42 gives "?q=rest/node_characteristics/42"; the model adds the prefix.
        String request = "?q=rest/node_characteristics/"+nodeID;
        activity = this;
        // The model is created for its constructor's effect and not stored; this activity is
        // passed in along with the request path.
        new CharacteristicModel(request, activity);



    }

    @Click(R.id.option)
    public void showOptions(){
        Intent intent = new Intent(this, SettingActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.button_search)
    public void search(){
        if(SplashModel.isNetworkConnected(this) && searchText.getText().length()!=0){
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
            String text = searchText.getText().toString();

            Intent intent = new Intent(this, NodeListActivity_.class);
            intent.putExtra("fromSearch", true);
            intent.putExtra("request", text);
            startActivity(intent);
        }
    }

    @Click(R.id.main_page)
    public void goHome(){

        // Finishes the activities above an existing home screen in the task instead of stacking a
        // new copy.
        Intent intent = new Intent(this, HomeActivity_.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
