/*
 * Shows a category screen for either goods or services. Setup picks one of two static category
 * trees by the "service" intent flag, finds the four top-level categories by system name and has
 * CategoriesUI build a ListView for each. Each list's click handler either opens the product list
 * for a leaf subcategory or passes its children to SubCategoriesActivity through a static field.
 * If a list was never built, the NullPointerException from wiring its listener goes to the catch
 * at the end of setup. The search box and the settings and home buttons start other screens
 * through intents.
 */
package com.meldavex.hp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldavex.hp.deserialization.CategoryTree;
import com.meldavex.hp.models.SplashModel;
import com.meldavex.hp.ui.CategoriesUI;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_categories)
public class CategoriesActivity extends Activity {

	Activity activity;
	/**
	 * The goods and service trees are read here but never assigned in this class; a null tree
	 * leaves all four lists unbuilt, which ends in the catch at the end of setup.
	 */
	public static ArrayList<CategoryTree> categoryListGoods;
	public static ArrayList<CategoryTree> categoryListService;
	/**
	 * Static, so it holds the flag of whichever instance was set up last; each setup overwrites it
	 * from the intent.
	 */
	public static boolean serviceTab;

	/**
	 * Built by this instance only, so a category missing from the tree leaves its list null.
	 */
	private ListView homeList;
	private ListView tehnoList;
	private ListView privateList;
	private ListView relaxList;

	/**
	 * Each sublist is the same list handed to CategoriesUI for the matching ListView, and click
	 * positions are used as indexes into it, so the list and the displayed rows must keep the same
	 * order.
	 */
	private ArrayList<CategoryTree> homeSubList;
	private ArrayList<CategoryTree> technoSubList;
	private ArrayList<CategoryTree> privateSubList;
	private ArrayList<CategoryTree> relaxSubList;

	private EditText searchText;
	private InputMethodManager imm;
	LayoutInflater inflater;

	/**
	 * AndroidAnnotations runs this once the activity_categories layout is bound, so the
	 * findViewById calls below can find its views.
	 */
	@SuppressWarnings("deprecation")
	@AfterViews
	public void activityStart(){

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		overridePendingTransition(R.anim.zoom_root, R.anim.fade_out);

		//кнопка поиска в строке поиска
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		searchText = (EditText) findViewById(R.id.searchText);

		// HIDE_NOT_ALWAYS hides the keyboard unless it was shown by a forced request.
		imm.hideSoftInputFromWindow(searchText.getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);


		// Only the keyboard's search action is consumed; returning false for other actions leaves
		// them to the default editor handling.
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

		//анимация поиска
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.search_bar);
		Animation searchBar = AnimationUtils.loadAnimation(this, R.anim.search_bar);
		rl.startAnimation(searchBar);

		//создание тела
		activity = this;
		CategoriesUI.createCategoriesUI(this);

		//флаг на серис категории
		serviceTab = getIntent().getBooleanExtra("service", false);

		Log.e("", "");
		//наполяем дерево
		if(!serviceTab && categoryListGoods != null){

			for(CategoryTree item : categoryListGoods){
				String sysmNameCategory = item.getSystemName();

				//1 - дом
				if(sysmNameCategory.contains("category_goods_house")){
					//тянем все категории с 0 урвня
					ArrayList<CategoryTree> subList = item.getSubCategories();
					// грузим начальный список категорий
					homeList = CategoriesUI.createHomeSubCat(this, getApplicationContext(), subList);
					homeSubList = subList;
					continue;
				}
				//2 - личное
				if(sysmNameCategory.contains("category_goods_personal")){
					//тянем все категории с 0 урвня
					ArrayList<CategoryTree> subList = item.getSubCategories();
					// грузим начальный список категорий
					privateList = CategoriesUI.createPrivateSubCat(this, getApplicationContext(), subList);
					privateSubList = subList;
					continue;
				}
				//3 - отдых
				if(sysmNameCategory.contains("category_goods_rest")){
					//тянем все категории с 0 урвня
					ArrayList<CategoryTree> subList = item.getSubCategories();
					// грузим начальный список категорий
					relaxList = CategoriesUI.createRelaxSubCat(this, getApplicationContext(), subList);
					relaxSubList = subList;
					continue;
				}
				//4 - Техно
				if(sysmNameCategory.contains("category_goods_techno")){
					//тянем все категории с 0 урвня
					ArrayList<CategoryTree> subList = item.getSubCategories();
					// грузим начальный список категорий
					tehnoList = CategoriesUI.createTehnoSubCat(this, getApplicationContext(), subList);
					technoSubList = subList;
				}
			}

		}
		else if(serviceTab && categoryListService != null){

			for(CategoryTree item : categoryListService){
				String sysmNameCategory = item.getSystemName();

				//1 - дом
				if(sysmNameCategory.contains("category_service_house")){
					//тянем все категории с 0 урвня
					ArrayList<CategoryTree> subList = item.getSubCategories();
					// грузим начальный список категорий
					homeList = CategoriesUI.createHomeSubCat(this, getApplicationContext(), subList);
					homeSubList = subList;
					continue;
				}
				//2 - личное
				if(sysmNameCategory.contains("category_service_personal")){
					//тянем все категории с 0 урвня
					ArrayList<CategoryTree> subList = item.getSubCategories();
					// грузим начальный список категорий
					privateList = CategoriesUI.createPrivateSubCat(this, getApplicationContext(), subList);
					privateSubList = subList;
					continue;
				}
				//3 - отдых
				if(sysmNameCategory.contains("category_service_rest")){
					//тянем все категории с 0 урвня
					ArrayList<CategoryTree> subList = item.getSubCategories();
					// грузим начальный список категорий
					relaxList = CategoriesUI.createRelaxSubCat(this, getApplicationContext(), subList);
					relaxSubList = subList;
					continue;
				}
				//4 - Техно
				if(sysmNameCategory.contains("category_service_techno")){
					//тянем все категории с 0 урвня
					ArrayList<CategoryTree> subList = item.getSubCategories();
					// грузим начальный список категорий
					tehnoList = CategoriesUI.createTehnoSubCat(this, getApplicationContext(), subList);
					technoSubList = subList;
				}
			}

		}

		//обработка нажатий на подкатегории; при отсутствии списка закрываем экран и перезагружаем дерево
		final Intent intentNodeList = new Intent(this, NodeListActivity_.class);
		final Intent intentSubSubList = new Intent(this, SubCategoriesActivity_.class);
		try{
			// tehnoList is wired first, so if it is null no listener is attached at all; a null
			// list further down leaves the earlier ones wired on a screen that is then finished.
			tehnoList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					CategoryTree clickedItem = technoSubList.get(position);
					ArrayList<CategoryTree> subSubCategorie = clickedItem.getSubCategories();

					// An empty child list marks a leaf, which opens the product list for its
					// system name; otherwise the children go one level deeper. The colour extra
					// carries the resource id, not a colour value.
					if(subSubCategorie.isEmpty()){
						intentNodeList.putExtra("sysNameCategory", clickedItem.getSystemName());
						intentNodeList.putExtra("colorCategory", R.color.teho);
						intentNodeList.putExtra("titleCategory", clickedItem.getLabel());
						startActivity(intentNodeList);
					}
					else{
						intentSubSubList.putExtra("subCategoryName", clickedItem.getLabel());
						intentSubSubList.putExtra("fromCategory", "Техно");
						intentSubSubList.putExtra("colorCategory", R.color.teho);

						// The children travel through a static field instead of the intent, so it
						// must be set before startActivity, and the next click in any list
						// replaces it.
						SubCategoriesActivity.subSubCategories = subSubCategorie;
						startActivity(intentSubSubList);
					}
				}
			});

			homeList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					CategoryTree clickedItem = homeSubList.get(position);
					ArrayList<CategoryTree> subSubCategorie = clickedItem.getSubCategories();

					if(subSubCategorie.isEmpty()){
						intentNodeList.putExtra("sysNameCategory", clickedItem.getSystemName());
						intentNodeList.putExtra("colorCategory", R.color.dom);
						intentNodeList.putExtra("titleCategory", clickedItem.getLabel());
						startActivity(intentNodeList);
					}
					else{
						intentSubSubList.putExtra("subCategoryName", clickedItem.getLabel());
						intentSubSubList.putExtra("fromCategory", "Дом");
						intentSubSubList.putExtra("colorCategory", R.color.dom);

						SubCategoriesActivity.subSubCategories = subSubCategorie;
						startActivity(intentSubSubList);
					}
				}
			});

			privateList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					CategoryTree clickedItem = privateSubList.get(position);
					ArrayList<CategoryTree> subSubCategorie = clickedItem.getSubCategories();

					if(subSubCategorie.isEmpty()){
						intentNodeList.putExtra("sysNameCategory", clickedItem.getSystemName());
						intentNodeList.putExtra("colorCategory", R.color.lichno);
						intentNodeList.putExtra("titleCategory", clickedItem.getLabel());
						startActivity(intentNodeList);
					}
					else{
						intentSubSubList.putExtra("subCategoryName", clickedItem.getLabel());
						intentSubSubList.putExtra("fromCategory", "Лично");
						intentSubSubList.putExtra("colorCategory", R.color.lichno);

						SubCategoriesActivity.subSubCategories = subSubCategorie;
						startActivity(intentSubSubList);
					}
				}
			});

			relaxList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					CategoryTree clickedItem = relaxSubList.get(position);
					ArrayList<CategoryTree> subSubCategorie = clickedItem.getSubCategories();

					if(subSubCategorie.isEmpty()){
						intentNodeList.putExtra("sysNameCategory", clickedItem.getSystemName());
						intentNodeList.putExtra("colorCategory", R.color.otdix);
						intentNodeList.putExtra("titleCategory", clickedItem.getLabel());
						startActivity(intentNodeList);
					}
					else{
						intentSubSubList.putExtra("subCategoryName", clickedItem.getLabel());
						intentSubSubList.putExtra("fromCategory", "Отдых");
						intentSubSubList.putExtra("colorCategory", R.color.otdix);

						SubCategoriesActivity.subSubCategories = subSubCategorie;
						startActivity(intentSubSubList);
					}
				}
			});
		}
		catch(NullPointerException e){

			finish();
			HomeActivity.noLoadTree=true;
			HomeActivity.reloadTree=true;
		}

	}

	@Override
	public void onResume(){
		super.onResume();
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

		// If a HomeActivity_ is already in the task, the activities above it are finished, so Back
		// from home does not return to this screen.
		Intent intent = new Intent(this, HomeActivity_.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
