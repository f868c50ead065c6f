/*
 * Plain data holder, filled from the menu list reply and read by the product grid adapter and the
 * list screen's click handler.
 */
package com.sybenix.sybenix.adapters;

/** One product in a grid: its id, name and image path on the admin panel. */
public class AdapterGridViewItem {

	public long Menu_ID;
	public String Menu_name;
	public String Menu_image;

	public AdapterGridViewItem(long Menu_ID, String Menu_name, String Menu_image) {
		this.Menu_ID = Menu_ID;
		this.Menu_name = Menu_name;
		this.Menu_image = Menu_image;
	}
}
