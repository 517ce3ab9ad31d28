/*
 * This home screen shows a swipeable set of tutorial slides with a circle page indicator, a search
 * field and a barcode-scanner icon in a custom action bar. Each slide is a
 * NewHomeScreenSlidePageFragment that receives its page position and the whole static tutorials
 * list as Parcelable arguments. Back steps the pager to the previous page and leaves the screen
 * only from the first one. Search opens NodeListActivity_ the same way HomeActivity does.
 */
package com.meldavex.hp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renronor.epass.freeclient.CaptureActivity;
import com.meldavex.hp.models.SplashModel;
import com.meldavex.hp.ui.NewHomeScreenSlidePageFragment;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_new_home)
public class NewHomeActivity extends AppCompatActivity {
    @ViewById(R.id.indicator)
    CirclePageIndicator indicator;

    @ViewById(R.id.pager)
    ViewPager mPager;

    private InputMethodManager imm;

    @ViewById
    EditText search_query;

    /**
     * Shared by all instances; the pager has one page per entry, six here. Every fragment receives
     * the whole list, not just its own entry.
     */
    static ArrayList<Tutorial> tutorials = new ArrayList<>(Arrays.asList(
            new Tutorial("НАЙТИ ТОВАР", "велосипед Stels @Велоград"),
            new Tutorial("НАЙТИ УСЛУГУ ", "бензин 98 @А100"),
                       new Tutorial("ВСЕ ТОВАРЫ МАГАЗИНА", "@Евроопт"),
                        new Tutorial("ВСЕ УСЛУГИ СЕРВИСА", "@Пицца Темпо"),
                        new Tutorial("ТОВАРЫ ПО ПАРАМЕТРАМ", "смартфон Самсунг 4.5 32Гб 8Мп"),
                        new Tutorial("УСЛУГИ ПО ПАРАМЕТРАМ", "распечатка А1 10 листов")
    ));

    /**
     * Called by AndroidAnnotations after view injection. The adapter is attached to the pager
     * before the indicator is bound, so the indicator finds the pager's pages.
     */
    @AfterViews
    public void startActivity() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_home);

        // The custom view's parent is cast to Toolbar, and its content insets are set to zero so
        // the custom bar spans the full width.
        Toolbar parent = (Toolbar)getSupportActionBar().getCustomView().getParent();
        parent.setContentInsetsAbsolute(0, 0);

        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(0);

        indicator.setViewPager(mPager);

        search_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    search();

                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Example: on page 3, back moves to page 2; on page 0 it falls through to the default
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        if (mPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    /**
     * Returns true without inflating anything, so no menu items are added here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * action_settings is consumed without doing anything; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Like HomeActivity.search: it acts only when the network is connected and the query is not
     * empty, and otherwise does nothing.
     */
    @Click(R.id.search_btn)
    public void search() {
        if (SplashModel.isNetworkConnected(this)) {
            if (search_query.getText().length() != 0) {

                imm.hideSoftInputFromWindow(search_query.getWindowToken(), 0);
                String text = search_query.getText().toString();

                Intent intent = new Intent(this, NodeListActivity_.class);
                intent.putExtra("fromSearch", true);
                intent.putExtra("request", text);
                startActivity(intent);
            }
        }
    }
    
    @Click(R.id.home_ic_new_home)
    public void startCaptureBarcode() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivity(intent);
    }

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter mPagerAdapter;

    /**
     * A pager adapter that shows one {NewHomeScreenSlidePageFragment} per tutorial.
     */
    private class ScreenSlidePagerAdapter extends FragmentPagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when a page's fragment does not already exist. The
         * arguments bundle carries the page index under "position" and the full list under
         * "tutorials".
         */
        @Override
        public Fragment getItem(int position) {
            NewHomeScreenSlidePageFragment fragment = new NewHomeScreenSlidePageFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            args.putParcelableArrayList("tutorials", tutorials);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return tutorials.size();
        }
    }

    /**
     * A title and description pair sent to the fragments through a Bundle. writeToParcel and the
     * Parcel constructor must keep the same order, title then description, or the two fields swap.
     */
    public static class Tutorial implements Parcelable {
        protected Tutorial(Parcel in) {
            title = in.readString();
            description = in.readString();
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        private String title;
        private String description;

        public Tutorial(String title, String description) {
            this.title = title;
            this.description = description;
        }

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(getTitle());
            dest.writeString(getDescription());
        }

        /**
         * Android finds this field by the name CREATOR to rebuild Tutorial objects from a Parcel.
         */
        public static final Parcelable.Creator<Tutorial> CREATOR = new Parcelable.Creator<Tutorial>() {
            @Override
            public Tutorial createFromParcel(Parcel in) {
                return new Tutorial(in);
            }

            @Override
            public Tutorial[] newArray(int size) {
                return new Tutorial[size];
            }
        };
    }
}
