/*
 * Appends one inflated question-and-answer view per FAQ entry to a container already in the
 * activity. Each entry is animated in slightly more slowly than the one before.
 */
package com.meldavex.hp.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldavex.hp.R;
import com.meldavex.hp.deserialization.FAQObject;

import java.util.ArrayList;

public class FaqUI{

	public static void initUI(Activity act, ArrayList<FAQObject> faqs){
		LinearLayout ll = (LinearLayout) act.findViewById(R.id.content_shop_detail);

		LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Animation itemAnimation;
		int duration = 200;
		for(FAQObject item : faqs){
			View rootView = inflater.inflate(R.layout.faq_item, null);
			TextView question = (TextView) rootView.findViewById(R.id.question);
			itemAnimation = AnimationUtils.loadAnimation(act, R.anim.list_view);
			// Raised before use, so the first entry animates for 270 ms, the second for 340 and
			// the third for 410.
			duration = duration + 70;
			itemAnimation.setDuration(duration);
			rootView.startAnimation(itemAnimation);
			question.setText(item.getQuestion());
			TextView answer = (TextView) rootView.findViewById(R.id.answer);
			answer.setText(item.getAnswer());
			// Added after any children the container already has, so a second call adds every
			// entry again.
			ll.addView(rootView);
		}
	}
}
