/*
 * Shows a review form for one node and sends it when it passes validation. startActivity fills the
 * same header as the other node screens from the launching intent and keeps only the node id,
 * which sendFeed needs later. sendFeed copies the form fields into instance fields and checks them
 * in a fixed order. It shows a toast for the first failing check, and otherwise hands every value
 * to a new AddFeedModel. The search, settings and home buttons work as on the other node screens.
 */
package com.meldavex.hp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meldavex.hp.models.AddFeedModel;
import com.meldavex.hp.models.SplashModel;
import com.meldavex.hp.ui.AddFeedUi;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_add_feed)
public class AddFeedActivity extends Activity {

    @ViewById
    EditText name_text;
    @ViewById
    EditText mail_text;
    @ViewById
    EditText feed_text;
    @ViewById
    EditText plus_text;
    @ViewById
    EditText minus_text;
    @ViewById
    RatingBar ratingBar1;

    /**
     * Overwritten from the form on every sendFeed call; nothing else reads them.
     */
    private String name;
    private String mail;
    private String feed;
    private String plus;
    private String minus;
    private float raiting;

    private InputMethodManager imm;
    private EditText searchText;

    // переменные для заголовка
    private int nodeID;

    @AfterViews
    public void startActivity() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchText = (EditText) findViewById(R.id.searchText);
        imm.hideSoftInputFromWindow(searchText.getApplicationWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        // Обработка кнопки "поиск" на клавиатуре
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // True only for the keyboard's search action, so other editor actions keep their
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

        Intent intent = getIntent();
        // заголовок
        nodeID = intent.getIntExtra("nodeID", 0);
        String nodeName = intent.getStringExtra("nodeName");
        float nodeRating = intent.getFloatExtra("nodeRating", 0);
        int nodeNumRating = intent.getIntExtra("nodeNumRaiting", 0);
        String nodePrice = intent.getStringExtra("nodePrice");

        // устанавливаем данные в шапке
        AddFeedUi.setHeadContent(this,
                "Оставить отзыв",
                nodeName,
                nodePrice,
                nodeRating,
                nodeNumRating);
    }

    @Click(R.id.sendFeed)
    public void sendFeed() {
        // The search field's window token identifies the activity window, so this also closes a
        // keyboard opened from any form field.
        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

        name = name_text.getText().toString();
        mail = mail_text.getText().toString();
        feed = feed_text.getText().toString();
        plus = plus_text.getText().toString();
        minus = minus_text.getText().toString();
        raiting = ratingBar1.getRating();
        // Empty-field checks run before the format check and only the first failure is reported.
        // For example, name "A", email "x" and comment "ok" pass the three empty checks and then
        // fail isEmailValid.
        if (name.length() == 0) {
            Toast.makeText(getBaseContext(), "Введите имя", Toast.LENGTH_SHORT).show();
        } else if (mail.length() == 0) {
            Toast.makeText(getBaseContext(), "Введите email", Toast.LENGTH_SHORT).show();
        } else if (feed.length() == 0) {
            Toast.makeText(getBaseContext(), "Введите комментарий", Toast.LENGTH_SHORT).show();
        } else if (!isEmailValid(mail)) {
            Toast.makeText(getBaseContext(), "Введите корректный email", Toast.LENGTH_SHORT).show();
        } else {
            // Plus and minus may be empty; the rating is whatever the bar shows, including 0.
            new AddFeedModel(this, name, mail, feed, plus, minus, raiting, nodeID);
        }
    }

    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Click(R.id.button_options)
    public void showOptions() {
        startActivity(new Intent(this, SettingActivity_.class));
    }

    @Click(R.id.button_search)
    public void search() {
        // Silently does nothing when offline or when the search field is empty.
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
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
