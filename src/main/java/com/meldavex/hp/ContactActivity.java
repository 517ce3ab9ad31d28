/*
 * Provides a contact form. showContact checks the question and email fields in turn, shows a short
 * toast for the first problem and, only when every check passes, creates a ContactModel with both
 * texts. Setup wires the search bar as the other screens do and clears the response text view. The
 * search, settings and home buttons start other activities.
 */
package com.meldavex.hp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldavex.hp.models.ContactModel;
import com.meldavex.hp.models.SplashModel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_contact)
public class ContactActivity extends Activity{

    private InputMethodManager imm;
    private EditText searchText;
    private String textQuestion;
    private String textEmail;

    /**
     * Takes no Intent, so it overloads rather than replaces the framework startActivity;
     * AndroidAnnotations calls it once the views are bound.
     */
    @AfterViews
    public void startActivity(){
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchText = (EditText) findViewById(R.id.searchText);

        imm.hideSoftInputFromWindow(searchText.getApplicationWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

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

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.search_bar);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.search_bar);
        rl.startAnimation(anim);

        // Clears any text the layout gives the response view.
        TextView t = (TextView) findViewById(R.id.respounse);
        t.setText("");
    }

    @Click(R.id.option)
    public void showOptions(){
        Intent intent = new Intent(this, SettingActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.button_search)
    public void search(){
        // Does nothing without a network or with an empty box; otherwise it hides the keyboard and
        // opens the product list in search mode.
        if(SplashModel.isNetworkConnected(this) && searchText.getText().length()!=0){
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
            String text = searchText.getText().toString();

            Intent intent = new Intent(this, NodeListActivity_.class);
            intent.putExtra("fromSearch", true);
            intent.putExtra("request", text);
            startActivity(intent);
        }
    }

    /**
     * Uses android.util.Patterns.EMAIL_ADDRESS and requires the whole input to match; e.g. text
     * with no "@" is rejected.
     */
    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Click(R.id.main_page)
    public void goHome(){
        Intent intent = new Intent(this, HomeActivity_.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    /**
     * The checks run in order and stop at the first failure: empty question, then empty email,
     * then malformed email. E.g. a filled question with email "abc" gets only the third toast, and
     * nothing is sent.
     */
    @Click(R.id.response_btn)
    public void showContact(){
        TextView question = (TextView) findViewById(R.id.question_field);
        // The values are kept in fields and overwritten on each press.
        textQuestion = question.getText().toString();
        TextView email = (TextView) findViewById(R.id.email_field);
        textEmail = email.getText().toString();

        if(textQuestion != null && textQuestion.length() == 0){
            Toast.makeText(getBaseContext(),"введите вопрос",Toast.LENGTH_SHORT).show();
        }
        else if(textEmail != null && textEmail.length() == 0){
            Toast.makeText(getBaseContext(),"введите email",Toast.LENGTH_SHORT).show();
        }
        else if(!isEmailValid(textEmail)){
            Toast.makeText(getBaseContext(),"введите корректный email",Toast.LENGTH_SHORT).show();
        }
        else{
            new ContactModel(this, textQuestion, textEmail);
        }
    }
}
