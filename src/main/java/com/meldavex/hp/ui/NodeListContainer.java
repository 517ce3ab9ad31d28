/*
 * Holds the name, price, description and icon of one list entry. Each is exposed through a plain
 * getter and setter pair with no checks.
 */
package com.meldavex.hp.ui;

import android.graphics.drawable.Drawable;

public class NodeListContainer {

	private String nameNode;
	private String priceNode;
	private String discriptionNode;
	private Drawable icon;

	public String getNameNode() {
		return nameNode;
	}
	public void setNameNode(String nameNode) {
		this.nameNode = nameNode;
	}
	public String getPriceNode() {
		return priceNode;
	}
	public void setPriceNode(String priceNode) {
		this.priceNode = priceNode;
	}
	public String getDiscriptionNode() {
		return discriptionNode;
	}
	public void setDiscriptionNode(String discriptionNode) {
		this.discriptionNode = discriptionNode;
	}
	public Drawable getIcon() {
		return icon;
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
