/*
 * Gson target for one question and answer pair, read from the JSON keys "question" and "answer";
 * an absent key leaves its field null.
 */
package com.meldavex.hp.deserialization;

import com.google.gson.annotations.SerializedName;

public class FAQObject {
	@SerializedName("question")
	private String question;
	
	public String getQuestion(){
		return question;
	}
	
	@SerializedName("answer")
	private String answer;
	
	public String getAnswer(){
		return answer;
	}
}
