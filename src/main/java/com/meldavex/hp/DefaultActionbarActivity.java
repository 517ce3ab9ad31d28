/*
 * Base class for screens with the custom search action bar. initializeActionBar installs the bar
 * layout and wires its search field, search button and barcode button to the abstract search and
 * captureBarcode methods that each subclass supplies. populateSearchWithQueryText copies a query
 * passed from a previous screen into the field, so it must run after initializeActionBar has set
 * searchText.
 */
package com.meldavex.hp;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public abstract class DefaultActionbarActivity extends AppCompatActivity
{
    protected InputMethodManager imm;
    protected EditText searchText;

    public void initializeActionBar() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // setDisplayOptions replaces every display flag, so after this call only the custom view
        // is enabled.
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar);

        // The cast requires the custom view's parent to be the support Toolbar; zero insets let
        // the custom layout span the full bar width.
        Toolbar parent =(Toolbar) getSupportActionBar().getCustomView().getParent();
        parent.setContentInsetsAbsolute(0,0);

        // These lookups come after setCustomView so the action bar layout's views are attached;
        // imm is assigned first because the editor listener uses it.
        searchText = (EditText) findViewById(R.id.searchText);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    imm.hideSoftInputFromWindow(searchText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    search();

                    handled = true;
                }
                return handled;
            }
        });

        findViewById(R.id.actionbar_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        findViewById(R.id.actionbar_barcode_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureBarcode();
            }
        });

        imm.hideSoftInputFromWindow(searchText.getApplicationWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

    }

    public void populateSearchWithQueryText() {
        Intent intent = getIntent();

        // Needs both the flag and non-null text; e.g. "fromSearch" true with an empty request
        // still sets the field to empty text.
        boolean fromSearch = intent.getBooleanExtra("fromSearch", false);
        String queryText = intent.getStringExtra("request");

        if (fromSearch && queryText != null) {
            searchText.setText(queryText);
        }
    }

    public abstract void search();

    public abstract void captureBarcode();
}
