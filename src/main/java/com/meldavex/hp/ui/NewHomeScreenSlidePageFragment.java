/*
 * Shows one page of a slide-through tutorial screen. The page's position and the tutorial list
 * both come from the fragment's arguments. The title and description at that position then fill
 * two text views in the inflated page.
 */
package com.meldavex.hp.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldavex.hp.NewHomeActivity;
import com.meldavex.hp.R;

import java.util.ArrayList;

public class NewHomeScreenSlidePageFragment extends Fragment {

	
	 @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Инициализируем переменную с итоговым результатом
            ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.activiy_new_home_screen_slide_fragment, container, false);
            
            
            // Получаем позицию текущей страницы
            int position = 0;
            ArrayList<NewHomeActivity.Tutorial> tutorials = null;
            // Without arguments, position stays 0 and tutorials stays null, so both texts keep
            // whatever the layout defines.
            if (getArguments() != null) {
                    position = getArguments().getInt("position");
                    tutorials = getArguments().getParcelableArrayList("tutorials");
            }
            
            TextView sampleSearchTitle = (TextView) rootView.findViewById(R.id.sample_search_title);
            TextView sampleSearchText = (TextView) rootView.findViewById(R.id.sample_search_text);
            
            if(tutorials != null){
            	// The position must be a valid index into the list, or get throws
            	// IndexOutOfBoundsException.
            	sampleSearchTitle.setText(tutorials.get(position).getTitle());
            	sampleSearchText.setText(tutorials.get(position).getDescription());
            }
            
            return rootView;
     }
	
	
}
