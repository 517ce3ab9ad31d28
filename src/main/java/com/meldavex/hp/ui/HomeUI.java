package com.meldavex.hp.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.meldavex.hp.R;

import org.androidannotations.annotations.EBean;

@EBean
public class HomeUI {
	/**
	 * Builds two tabs tagged "tag1" and "tag2" and returns the host so the caller can react to tab
	 * changes.
	 */
	public static TabHost createTabHost(Activity activity){

		final TabHost tabhost = (TabHost) activity.findViewById(R.id.tabhost);
		// setup() must precede addTab on a TabHost found by id.
		tabhost.setup();
		/*
		 * TabSpec - это одна вкладка.
		 */
		TabHost.TabSpec spec = tabhost.newTabSpec("tag1");
		/*
		 * Для створення заголовку закладки використовується метод createTabView,
		 * в який ми передаємо назву цієї закладки
		 */
		View view = createTabView(tabhost.getContext(), "Поиск по товарам");
		/*
		 * вміст закладки
		 */
		spec.setContent(R.id.tab1);
		/*
		 * заголовок закладки
		 */
		spec.setIndicator(view); 
		//після чого додаємо таб
		tabhost.addTab(spec);
		spec = tabhost.newTabSpec("tag2");
		view = createTabView(tabhost.getContext(), "Поиск по услугам");
		spec.setContent(R.id.tab2);
		spec.setIndicator(view);
		tabhost.addTab(spec);
		
		return tabhost;

	}

	private static View createTabView(Context context, String text){
		View view;
		 // Inflated without a parent; TabHost attaches it as the indicator.
		 view = LayoutInflater.from(context).inflate(R.layout.home_tabs, null);
		 TextView tabsText = (TextView) view.findViewById(R.id.tabsText);
		/*
		 * встановлюємо текст заголовка і повертаємо цей вигляд
		 */
		tabsText.setText(text);
		return view;
	}
}
