/*
 * Shows the accompanying goods and services for one node in two lists and lets the user search or
 * leave for other screens. After the views are bound, startActivity reads the node's header values
 * from the launching intent, fills the header through AddFeedUi.setHeadContent and starts an
 * AccompanyingModel request for that node. The public initGoodsList and initServiseList methods
 * take the fetched items. Each fills its list through an AccompAdapter, or replaces the list with
 * an empty-state view when given null. A tap on a row of either list opens DetailNodeActivity_
 * with a category title that depends on the list.
 */
package com.meldavex.hp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldavex.hp.adapters.AccompAdapter;
import com.meldavex.hp.deserialization.AccompItem;
import com.meldavex.hp.models.AccompanyingModel;
import com.meldavex.hp.models.SplashModel;
import com.meldavex.hp.ui.AddFeedUi;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_accompanying)
public class AccompanyingActivity extends Activity {
    @ViewById
    ListView list_goods;
    @ViewById
    ListView list_service;
    /**
     * Static reference set in startActivity; both list click listeners start the detail screen
     * through it.
     */
    private static AccompanyingActivity activity;
    private InputMethodManager imm;
    private EditText searchText;
    private LayoutInflater layoutInflater;
    // переменные заголовка
    private int nodeID;
    private String nodeName;
    private float nodeRating;
    private int nodeNumRating;
    private String nodePrice;

    @AfterViews
    public void startActivity() {
        activity = this;
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchText = (EditText) findViewById(R.id.searchText);
        // Hides any soft keyboard as the screen opens; HIDE_NOT_ALWAYS leaves a keyboard the user
        // opened explicitly.
        imm.hideSoftInputFromWindow(searchText.getApplicationWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        // Обработка кнопки "поиск" на клавиатуре
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for the search action, so every other editor action keeps its
                // default handling.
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

        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        list_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the clicked row view's id, not the position or the adapter id; a row whose
                // id was never set sends View.NO_ID.
                Intent intent = new Intent(AccompanyingActivity.this, DetailNodeActivity_.class);
                intent.putExtra("colorLine", R.color.devider);
                String nameCategory = "Сопутствующие товары";
                intent.putExtra("nameCategory", nameCategory);
                intent.putExtra("id", view.getId());
                AccompanyingActivity.activity.startActivity(intent);
            }
        });

        // Same as the goods listener except for the category title passed to the detail screen.
        list_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AccompanyingActivity.this,
                        DetailNodeActivity_.class);
                intent.putExtra("colorLine", R.color.devider);
                String nameCategory = "Сопутствующие услуги";
                intent.putExtra("nameCategory", nameCategory);
                intent.putExtra("id", view.getId());
                AccompanyingActivity.activity.startActivity(intent);
            }
        });

        activity = this;
        Intent intent = getIntent();

        // заголовок
        nodeID = intent.getIntExtra("nodeID", 0);
        nodeName = intent.getStringExtra("nodeName");
        nodeRating = intent.getFloatExtra("nodeRating", 0);
        // The extra key is spelled "nodeNumRaiting", so the sending screen has to use that
        // spelling.
        nodeNumRating = intent.getIntExtra("nodeNumRaiting", 0);
        nodePrice = intent.getStringExtra("nodePrice");

        // устанавливаем данные в шапке
        AddFeedUi.setHeadContent(this,
                "Сопутствующие товары и услуги",
                nodeName,
                nodePrice,
                nodeRating,
                nodeNumRating);

        // запрашиваем сопутствующие товары и услуги
        String request = "?q=rest/attendant/" + nodeID;
        // The model receives this activity and the request, and no reference to it is kept; for
        // nodeID 42 the request is "?q=rest/attendant/42".
        new AccompanyingModel(this, request);
    }

    public void initGoodsList(ArrayList<AccompItem> itemArray) {
        FrameLayout goodsContainer = (FrameLayout) findViewById(R.id.goods_container);
        // Only null shows the placeholder; an empty, non-null list gets an adapter with no rows.
        if (itemArray == null) {
            // Inflated without a parent, so its layout params are set by hand; the list is then
            // removed, leaving the placeholder as the only content of the container.
            View nogoods = layoutInflater.inflate(R.layout.no_goods, null);
            nogoods.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            goodsContainer.removeView(list_goods);
            goodsContainer.addView(nogoods);
        } else if (itemArray != null) {
            AccompAdapter ada = new AccompAdapter(activity, itemArray);
            list_goods.setAdapter(ada);
        }
    }

    /**
     * Mirror of initGoodsList for the services list and its own placeholder layout.
     */
    public void initServiseList(ArrayList<AccompItem> itemArray) {
        FrameLayout serviceContainer = (FrameLayout) findViewById(R.id.service_container);
        if (itemArray == null) {
            View noservice = layoutInflater.inflate(R.layout.no_service, null);
            noservice.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            serviceContainer.removeView(list_service);
            serviceContainer.addView(noservice);
        } else if (itemArray != null) {
            AccompAdapter ada = new AccompAdapter(activity, itemArray);
            list_service.setAdapter(ada);
        }
    }

    @Click(R.id.button_options)
    public void showOptions() {
        startActivity(new Intent(this, SettingActivity_.class));
    }

    @Click(R.id.button_search)
    public void search() {
        // Does nothing, with no message, when there is no network or the search text is empty.
        if (SplashModel.isNetworkConnected(this) && (searchText.getText().length() != 0)) {
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
            // отправляем запрос на поиск
            String result = searchText.getText().toString();
            Intent i = new Intent(this, NodeListActivity_.class);
            i.putExtra("fromSearch", true);
            i.putExtra("request", result);
            startActivity(i);
        }
    }

    @Click(R.id.button_home)
    public void goHome() {
        Intent i = new Intent(this, HomeActivity_.class);
        // With CLEAR_TOP, an existing home instance in the task is brought forward and the
        // activities above it are closed.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
