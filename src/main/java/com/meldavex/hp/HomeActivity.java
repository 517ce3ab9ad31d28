/*
 * The home screen has two tabs, goods and services, each with four category buttons, plus a search
 * field, a settings button and two barcode-scanner icons. After the views are injected, it turns
 * the category-tree JSON strings held in SplashModel into CategoriesActivity's static lists, wires
 * up the search field and plays the entry animations. A category click stores the target Intent in
 * the shared intent field and builds a zoom animation whose start listener opens that Intent 300
 * ms later. It also records animationID, so that onResume can play the matching reverse zoom when
 * the user comes back. The static flags reloadTree, noLoadTree and noConnection decide whether a
 * progress dialog and a new SplashModel are used to reload the tree first.
 */
package com.meldavex.hp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renronor.epass.freeclient.CaptureActivity;
import com.meldavex.hp.deserialization.CategoryTree;
import com.meldavex.hp.models.NodeListModel;
import com.meldavex.hp.models.SplashModel;
import com.meldavex.hp.ui.HomeUI;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Главное окно программы(экран). Он же Home на icon
 *
 */
@SuppressWarnings("ALL")
@EActivity(R.layout.activity_homee)
public class HomeActivity extends Activity {
    /**
     * When true, the next onResume reloads the category tree behind a progress dialog and then
     * resets this flag to false, so each request reloads only once.
     */
    public static boolean reloadTree = false;

    @ViewById
    static TextView tabsText;

    /**
     * isDataLoaded reloads only when this flag and noConnection are both true; if either is false
     * it reports the data as loaded.
     */
    public static boolean noLoadTree = false;
    public static boolean noConnection = false;

    /**
     * Becomes true the first time the search field gains focus and is never reset here, so every
     * later loss of focus hides the keyboard.
     */
    boolean haveFocus;

    private EditText searchText;

    /**
     * Holds the next screen to open. Click handlers write it, and the timer task in
     * animationListener reads it 300 ms after the zoom starts, so the last value written before
     * that moment wins.
     */
    private Intent intent;
    /**
     * Set by every category click and consumed by onResume, which plays one reverse zoom and then
     * clears this flag.
     */
    private boolean playReversAnimation;

    private Button tehno;
    private Button home;
    private Button relax;
    private Button privafte;

    private Animation animationTeh;
    private Animation animationHome;
    private Animation animationRelax;
    private Animation animationPrivate;

    private Button tehnoSer;
    private Button homeSer;
    private Button relaxSer;
    private Button privafteSer;

    /**
     * The animation currently applied to ll. Each click replaces it, and so does each reverse in
     * onResume; the progress-dialog dismiss listeners start whatever it holds at dismiss time.
     */
    private Animation rootZoom;
    /**
     * Picks the reverse animation in onResume: 1 is tehno, 2 home, 3 relax and 4 private. These do
     * not always match the category extra; for example, relax sends category 4 but uses id 3.
     */
    private int animationID;

    private LinearLayout ll;
    private InputMethodManager imm;

    private TabHost tabhost;

    private Animation.AnimationListener animationListener;

    private HomeActivity activity;

    /**
     * Called by AndroidAnnotations once the layout is injected; it takes no arguments, so it does
     * not override Activity.startActivity(Intent), which the timer task calls. The four goods
     * buttons and their animations must be assigned before startAnimationsGoods runs at the end.
     */
    @AfterViews
    public void startActivity() {
        activity = this;
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchText = (EditText) findViewById(R.id.searchText);
        // Hides the keyboard so the search field does not open it when the screen first appears.
        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the IME search action is consumed (it returns true); any other action
                // returns false so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    imm.hideSoftInputFromWindow(searchText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    search();

                    return true;
                }

                return false;
            }
        });


        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    haveFocus = true;
                }else if (haveFocus && !hasFocus) {
                    imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                }

            }
        });

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //parse GSON tree
        parseGSONTree();

        tabhost = HomeUI.createTabHost(this);
        tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                // Tabs are told apart by a substring of their tag: a tag containing "1" replays
                // the goods animations, otherwise one containing "2" replays the service
                // animations.
                if (s.contains("1")) {
                    startAnimationsGoods();
                }else if (s.contains("2")) {
                    startAnimationsService();
                }
            }
        });

        tehno = (Button) findViewById(R.id.tehno_btn);
        // The four Animation objects loaded here are also reused by the service-tab buttons in
        // startAnimationsService.
        animationTeh = AnimationUtils.loadAnimation(this, R.anim.tehno_btn);

        home = (Button) findViewById(R.id.home_btn);
        animationHome = AnimationUtils.loadAnimation(this, R.anim.home_btn);

        relax = (Button) findViewById(R.id.relax_btn);
        animationRelax = AnimationUtils.loadAnimation(this, R.anim.relax_btn);

        privafte = (Button) findViewById(R.id.private_btn);
        animationPrivate = AnimationUtils.loadAnimation(this, R.anim.private_btn);

        startAnimationsGoods();

        //for search_bar animation
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.search_bar);
        Animation searchBar = AnimationUtils.loadAnimation(this, R.anim.search_bar);
        rl.startAnimation(searchBar);

        //код, который относится ко второй вкладке для сервиса
        tehnoSer = (Button) findViewById(R.id.tehno_btn_ser);
        homeSer = (Button) findViewById(R.id.home_btn_ser);
        relaxSer = (Button) findViewById(R.id.relax_btn_ser);
        privafteSer = (Button) findViewById(R.id.private_btn_ser);

        //второй код для анимации второй вкладки
        ll = (LinearLayout) findViewById(R.id.tabs_ll);

        // This is the default zoom before any click, so a progress-dialog dismiss in onResume has
        // an animation to start.
        rootZoom = AnimationUtils.loadAnimation(this, R.anim.tehno_btn_press);

        // One listener is shared by every press animation. It opens the current intent when the
        // zoom starts rather than when it ends.
        animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // A new java.util.Timer is created on each start, and its task runs on the timer's
                // own thread after a 300 ms delay, letting the zoom play before the next screen
                // opens.
                Timer t = new Timer();
                TimerTask timer = new TimerTask() {
                    @Override
                    public void run() {
                        activity.startActivity(intent);
                    }
                };

                t.schedule(timer, 300);

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

    }

    /**
     * Static, so it can run without an instance. Gson parses each tree string into a root
     * CategoryTree, and only the root's sub-categories are kept. A null string leaves the matching
     * CategoriesActivity list as it was.
     */
    public static void parseGSONTree() {
        ArrayList<CategoryTree> categoryListGoods;
        ArrayList<CategoryTree> categoryListService;
        if (SplashModel.goodsTree != null) {
            CategoryTree jsonResGoods = new Gson().fromJson(SplashModel.goodsTree, CategoryTree.class);
            categoryListGoods = jsonResGoods.getSubCategories();
            CategoriesActivity.categoryListGoods = categoryListGoods;
        }

        if (SplashModel.serviceTree != null) {
            CategoryTree jsonResService = new Gson().fromJson(SplashModel.serviceTree, CategoryTree.class);
            categoryListService = jsonResService.getSubCategories();
            CategoriesActivity.categoryListService = categoryListService;
        }
    }

    /**
     * Plays the four goods-tab button animations.
     */
    public void startAnimationsGoods() {
        tehno.startAnimation(animationTeh);
        home.startAnimation(animationHome);
        relax.startAnimation(animationRelax);
        privafte.startAnimation(animationPrivate);
    }

    /**
     * Plays the same four animations on the service-tab buttons.
     */
    public void startAnimationsService() {
        tehnoSer.startAnimation(animationTeh);
        homeSer.startAnimation(animationHome);
        relaxSer.startAnimation(animationRelax);
        privafteSer.startAnimation(animationPrivate);
    }

    @Click(R.id.settings_btn)
    public void showOptions() {
        // Opens the settings screen with no extras.
        Intent intent = new Intent(getApplicationContext(), SettingActivity_.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The reload path: on dismiss, ll plays rootZoom, which is the default press zoom or the
        // last one a click built. The network check calls SplashActivity.noConnectionToServer, but
        // the SplashModel is constructed either way.
        if (reloadTree) {
            final ProgressDialog dialog = NodeListModel.createProgressDialog(this, "Загрузка дерева категорий...");
            dialog.show();

            if (!SplashModel.isNetworkConnected(this)) {
                SplashActivity.noConnectionToServer(this);
            }

            // Uses the activity field set in startActivity.
            new SplashModel(activity, dialog);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ll.startAnimation(rootZoom);
                }
            });

            reloadTree = false;
        }

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        if (CategoriesActivity.serviceTab) {
            tabhost.setCurrentTab(1); //показывать вкладку ТОВАРЫ или УСЛУГИ
            //начиная с ноля: 1 - услуги
            //по умолчанию ноль
        }

        // Example: goRelax sets animationID to 3, so on return relax_btn_reverse runs and both
        // fields are reset. An id outside 1 to 4 matches no case and leaves playReversAnimation
        // true.
        if (playReversAnimation) {
            switch (animationID) {
                case 1:
                    rootZoom = AnimationUtils.loadAnimation(this, R.anim.tehno_btn_reverse);
                    ll.startAnimation(rootZoom);
                    playReversAnimation = false;
                    animationID = 0;
                    break;
                case 2:
                    rootZoom = AnimationUtils.loadAnimation(this, R.anim.home_btn_reverse);
                    ll.startAnimation(rootZoom);
                    playReversAnimation = false;
                    animationID = 0;
                    break;
                case 3:
                    rootZoom = AnimationUtils.loadAnimation(this, R.anim.relax_btn_reverse);
                    ll.startAnimation(rootZoom);
                    playReversAnimation = false;
                    animationID = 0;
                    break;
                case 4:
                    rootZoom = AnimationUtils.loadAnimation(this, R.anim.private_btn_reverse);
                    ll.startAnimation(rootZoom);
                    playReversAnimation = false;
                    animationID = 0;
                    break;
                default:
            }

        }
    }

    /**
     * Returns true unless noLoadTree and noConnection are both true. In that case it starts a
     * reload behind a dialog and returns false, so the caller skips its zoom. When the dialog is
     * dismissed, ll starts rootZoom, whose listener then opens the stored intent.
     */
    public boolean isDataLoaded(final Activity act) {
        if ((noLoadTree) && (noConnection)) {
            if (noConnection) {
                final ProgressDialog dialog = NodeListModel.createProgressDialog(this, "Загрузка дерева категорий...");
                dialog.show();

                if (!SplashModel.isNetworkConnected(this)) {
                    SplashActivity.noConnection(this);
                }

                // The SplashModel receives the caller's activity, act, while the dialog and
                // network check use this.
                new SplashModel(act, dialog);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ll.startAnimation(rootZoom);
                    }
                });
            } else if (noLoadTree) {
                final ProgressDialog dialog = NodeListModel.createProgressDialog(this, "Загрузка дерева категорий...");
                dialog.show();

                if (!SplashModel.isNetworkConnected(this)) {
                    SplashActivity.noConnectionToServer(this);
                }

                new SplashModel(act, dialog);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ll.startAnimation(rootZoom);
                    }
                });
            }
            return false;
        } else return true;
    }

    /**
     * Acts only when the network is connected and the field is not empty, and otherwise does
     * nothing. It opens NodeListActivity_ with fromSearch set to true and the typed text as
     * request.
     */
    @Click(R.id.search_btn)
    public void search() {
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

    /**
     * The intent and rootZoom, with its listener, are set before isDataLoaded so the reload path's
     * dismiss listener can still start the right zoom and launch. The result is logged at error
     * level.
     */
    @Click(R.id.tehno_btn)
    public void goTehno() {
        intent = new Intent(this, CategoriesActivity_.class);
        intent.putExtra("category", 1);
        rootZoom = AnimationUtils.loadAnimation(this, R.anim.tehno_btn_press);
        rootZoom.setAnimationListener(animationListener);
        animationID = 1;
        playReversAnimation = true;
        boolean loaded = isDataLoaded(this);
        Log.e("isDataLoaded(this)", loaded + "");
        if (loaded) ll.startAnimation(rootZoom);
    }

    /**
     * Category 2 with animationID 2.
     */
    @Click(R.id.home_btn)
    public void goHome() {
        intent = new Intent(this, CategoriesActivity_.class);
        intent.putExtra("category", 2);
        rootZoom = AnimationUtils.loadAnimation(this, R.anim.home_btn_press);
        rootZoom.setAnimationListener(animationListener);
        animationID = 2;
        playReversAnimation = true;
        if (isDataLoaded(this)) ll.startAnimation(rootZoom);
    }

    /**
     * Sends category 4 but uses animationID 3 for the reverse zoom.
     */
    @Click(R.id.relax_btn)
    public void goRelax() {
        intent = new Intent(this, CategoriesActivity_.class);
        intent.putExtra("category", 4);
        rootZoom = AnimationUtils.loadAnimation(this, R.anim.relax_btn_press);
        rootZoom.setAnimationListener(animationListener);
        animationID = 3;
        playReversAnimation = true;
        if (isDataLoaded(this)) ll.startAnimation(rootZoom);
    }

    /**
     * Sends category 3 but uses animationID 4.
     */
    @Click(R.id.private_btn)
    public void goPrivate() {
        intent = new Intent(this, CategoriesActivity_.class);
        intent.putExtra("category", 3);
        rootZoom = AnimationUtils.loadAnimation(this, R.anim.private_btn_press);
        rootZoom.setAnimationListener(animationListener);
        animationID = 4;
        playReversAnimation = true;
        if (isDataLoaded(this)) ll.startAnimation(rootZoom);
    }

    /**
     * The service-tab handlers match the goods ones but also add service set to true.
     */
    @Click(R.id.tehno_btn_ser)
    public void goTehnoService() {
        intent = new Intent(this, CategoriesActivity_.class);
        intent.putExtra("category", 1);
        intent.putExtra("service", true);
        rootZoom = AnimationUtils.loadAnimation(this, R.anim.tehno_btn_press);
        rootZoom.setAnimationListener(animationListener);
        animationID = 1;
        playReversAnimation = true;
        if (isDataLoaded(this)) ll.startAnimation(rootZoom);
    }

    @Click(R.id.home_btn_ser)
    public void goHomeService() {
        intent = new Intent(this, CategoriesActivity_.class);
        intent.putExtra("category", 2);
        intent.putExtra("service", true);
        rootZoom = AnimationUtils.loadAnimation(this, R.anim.home_btn_press);
        rootZoom.setAnimationListener(animationListener);
        animationID = 2;
        playReversAnimation = true;
        if (isDataLoaded(this)) ll.startAnimation(rootZoom);
    }

    @Click(R.id.relax_btn_ser)
    public void goRelaxService() {
        intent = new Intent(this, CategoriesActivity_.class);
        intent.putExtra("category", 4);
        intent.putExtra("service", true);
        rootZoom = AnimationUtils.loadAnimation(this, R.anim.relax_btn_press);
        rootZoom.setAnimationListener(animationListener);
        animationID = 3;
        playReversAnimation = true;
        if (isDataLoaded(this)) ll.startAnimation(rootZoom);
    }

    @Click(R.id.private_btn_ser)
    public void goPrivateService() {
        intent = new Intent(this, CategoriesActivity_.class);
        intent.putExtra("category", 3);
        intent.putExtra("service", true);
        rootZoom = AnimationUtils.loadAnimation(this, R.anim.private_btn_press);
        rootZoom.setAnimationListener(animationListener);
        animationID = 4;
        playReversAnimation = true;
        if (isDataLoaded(this)) ll.startAnimation(rootZoom);
    }

    /**
     * The logo on the goods tab, like the one on the service tab, opens the barcode scanner.
     */
    @Click(R.id.home_ic)
    public void onLogoCLick() {
        startCaptureBarcode();
    }

    @Click(R.id.home_ic_service)
    public void onLogoCLickTab2() {
        startCaptureBarcode();
    }

    /**
     * Overwrites the shared intent field but leaves playReversAnimation alone, so returning from
     * the scanner plays no reverse zoom unless a click set it earlier.
     */
    private void startCaptureBarcode() {
        intent = new Intent(this, CaptureActivity.class);
        startActivity(intent);
    }

}
