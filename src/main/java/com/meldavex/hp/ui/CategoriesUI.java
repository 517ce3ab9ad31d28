package com.meldavex.hp.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.meldavex.hp.R;
import com.meldavex.hp.adapters.CatAdapter;
import com.meldavex.hp.deserialization.CategoryTree;

import java.util.ArrayList;

import org.androidannotations.annotations.EBean;

/**
 * All four create*SubCat methods follow one pattern. The index passed to CatAdapter (0–3) follows
 * the tab order built in createCategoriesUI.
 */
@EBean
public class CategoriesUI {

	/**
	 * An empty subCat gives an adapter with no rows. Labels keep the order of subCat.
	 */
	public static ListView createTehnoSubCat(Activity act ,Context context, ArrayList<CategoryTree> subCat){
		//Создаём массив имен
		ArrayList<String> listNames = new ArrayList<String>();
		//заполняем его значениями из массива CategoryTree
		for(CategoryTree item : subCat)
			listNames.add(item.getLabel());

		//Находим ListView по viewId
		ListView lv = (ListView) act.findViewById(R.id.listTehno);

		//Создаем адаптер с именами для категории 0
		CatAdapter adapter = new CatAdapter(context, listNames, 0);
		lv.setAdapter(adapter);

		return lv;
	}

	public static ListView createHomeSubCat(Activity act ,Context context, ArrayList<CategoryTree> subCat){
		//Создаём массив имен
		ArrayList<String> listNames = new ArrayList<String>();
		//заполняем его значениями из массива CategoryTree
		for(CategoryTree item : subCat)
			listNames.add(item.getLabel());

		//Находим ListView по viewId
		ListView lv = (ListView) act.findViewById(R.id.listHome);

		//Создаем адаптер с именами для категории 1
		CatAdapter adapter = new CatAdapter(context, listNames, 1);
		lv.setAdapter(adapter);
		return lv;
	}

	public static ListView createPrivateSubCat(Activity act ,Context context, ArrayList<CategoryTree> subCat){
		//Создаём массив имен
		ArrayList<String> listNames = new ArrayList<String>();
		//заполняем его значениями из массива CategoryTree
		for(CategoryTree item : subCat)
			listNames.add(item.getLabel());

		//Находим ListView
		ListView lv = (ListView) act.findViewById(R.id.listPrivate);

		//Создаем адаптер с именами для категории 2
		CatAdapter adapter = new CatAdapter(context, listNames, 2);
		lv.setAdapter(adapter);
		return lv;
	}

	public static ListView createRelaxSubCat(Activity act ,Context context, ArrayList<CategoryTree> subCat){
		//Создаём массив имен
		ArrayList<String> listNames = new ArrayList<String>();
		//заполняем его значениями из массива CategoryTree
		for(CategoryTree item : subCat)
			listNames.add(item.getLabel());

		//Находим ListView
		ListView lv = (ListView) act.findViewById(R.id.listRelax);

		//Создаем адаптер с именами для категории 3
		CatAdapter adapter = new CatAdapter(context, listNames, 3);
		lv.setAdapter(adapter);
		return lv;
	}

	public static void createCategoriesUI(final Activity activity){

		// setup() must run before any addTab call when the TabHost is found by id.
		final TabHost tabhost = (TabHost) activity.findViewById(R.id.tabhostCat);
		tabhost.setup();
		/*
		 * TabSpec - это одна вкладка.
		 */
		TabHost.TabSpec spec = tabhost.newTabSpec("0");
		/*
		 * Для створення заголовку закладки використовується метод createTabView,
		 * в який ми передаємо назву цієї закладки
		 */
		View view = createTabView(tabhost.getContext(), "Техно", 1);

		/*
		 * вміст закладки
		 */
		spec.setContent(R.id.tehno_tab);
		/*
		 * заголовок закладки
		 */
		spec.setIndicator(view); 
		//після чого додаємо таб
		tabhost.addTab(spec);
 
		// Tab tags must stay the numeric strings "0"–"3", equal to the tab index. onTabChanged
		// parses the tag with Integer.parseInt and uses it as a child index.
		spec = tabhost.newTabSpec("1");
		// createTabView takes a 1-based category (1–4), one more than the tab tag.
		view = createTabView(tabhost.getContext(), "Дом", 2);
		spec.setContent(R.id.home_tab);
		spec.setIndicator(view);
		tabhost.addTab(spec);
 
		spec = tabhost.newTabSpec("2");
		view = createTabView(tabhost.getContext(), "Лично", 3);
		spec.setContent(R.id.private_tab);
		spec.setIndicator(view);
		tabhost.addTab(spec);

		spec = tabhost.newTabSpec("3");
		view = createTabView(tabhost.getContext(), "Отдых", 4);
		spec.setContent(R.id.relax_tab);
		spec.setIndicator(view);
		tabhost.addTab(spec);


		// The "category" extra is 1-based and defaults to 1. It is shifted to the 0-based tab
		// index, so category 3 opens tab 2 ("Лично"). Values outside 1–4 have no tab or indicator
		// view.
		int categoryID = activity.getIntent().getIntExtra("category", 1);
		--categoryID;
		tabhost.setCurrentTab(categoryID);
		//відкривається закладка категорії з intent;
		//щоб було видно, що вона активована, встановлюємо колір її тексту
		View viewActive = tabhost.getTabWidget().getChildAt(categoryID);
		TextView tabsTextActive = (TextView) viewActive.findViewById(R.id.tabsTextcat);
		// setCurrentTab runs before the listener is attached, so the initial tab is whitened here
		// by hand.
		tabsTextActive.setTextColor(Color.WHITE);
		
		
		// The listener first restores every tab's category colour, then whitens only the selected
		// one. Without the reset, earlier selections would stay white.
		tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
			//метод, що спрацьовуватиме при зміні табів
			@Override
			public void onTabChanged(String tabId) {
				//номер таба, який вибрали
				int tabIdNum = Integer.parseInt(tabId);
				View viewNoActive = null;
				View view = tabhost.getTabWidget().getChildAt(tabIdNum);
				//повертаємо всім заголовкам колір їх категорії
				for(int i = 0;i < 4; i++ ){
					switch (i) {
					case 0:
						viewNoActive = tabhost.getTabWidget().getChildAt(0);
						TextView tabsTextNoActive = (TextView) viewNoActive.findViewById(R.id.tabsTextcat);
						tabsTextNoActive.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.teho));
						break;
					case 1:
						viewNoActive = tabhost.getTabWidget().getChildAt(1);
						tabsTextNoActive = (TextView) viewNoActive.findViewById(R.id.tabsTextcat);
						tabsTextNoActive.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.dom));
						break;
					case 2:
						// Child 3 is "Отдых" and child 2 is "Лично", so each tab gets back the
						// colour createTabView gave it.
						viewNoActive = tabhost.getTabWidget().getChildAt(3);
						tabsTextNoActive = (TextView) viewNoActive.findViewById(R.id.tabsTextcat);
						tabsTextNoActive.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.otdix));
						break;
					case 3: 
						viewNoActive = tabhost.getTabWidget().getChildAt(2);
						tabsTextNoActive = (TextView) viewNoActive.findViewById(R.id.tabsTextcat);
						tabsTextNoActive.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.lichno));
						break;
					default:
						break;
					}
				}
				
				TextView tabsText = (TextView) view.findViewById(R.id.tabsTextcat);
				//виділяємо текст вибраного таба
				tabsText.setTextColor(Color.WHITE);
				
			}
		});
 
	}

	/*
	 * метод отримує контекст і назву закладки,
	 * створює заголовок таба з макета category_tabs і фарбує його в колір категорії
	 */
	private static View createTabView(Context context, String text, int categoryID){
		View view;
		 view = LayoutInflater.from(context).inflate(R.layout.category_tabs, null);

		RelativeLayout body = (RelativeLayout) view.findViewById(R.id.category_tabs);

		TextView tabsText = (TextView) view.findViewById(R.id.tabsTextcat);

		LinearLayout devider = (LinearLayout) view.findViewById(R.id.tabsCatdev);

		// A categoryID outside 1–4 leaves the colours and background from the category_tabs
		// layout.
		switch (categoryID) {
		case 1:
			tabsText.setTextColor(context.getResources().getColor(R.color.teho));
			devider.setBackgroundColor(context.getResources().getColor(R.color.teho));
			body.setBackgroundResource(R.drawable.tehno_tab_selector);
			break;
		case 2:
			tabsText.setTextColor(context.getResources().getColor(R.color.dom));
			devider.setBackgroundColor(context.getResources().getColor(R.color.dom));
			body.setBackgroundResource(R.drawable.dom_tab_selector);
			break;
		case 3:
			tabsText.setTextColor(context.getResources().getColor(R.color.lichno));
			devider.setBackgroundColor(context.getResources().getColor(R.color.lichno));
			body.setBackgroundResource(R.drawable.private_tab_selector);
			break;
		case 4:
			tabsText.setTextColor(context.getResources().getColor(R.color.otdix));
			devider.setBackgroundColor(context.getResources().getColor(R.color.otdix));
			body.setBackgroundResource(R.drawable.relax_tab_selector);
			break;
		default:
			break;
		}


		/*
		 * встановлюємо текст заголовка і повертаємо цей вигляд
		 */
		tabsText.setText(text);


		return view;
	}
}
