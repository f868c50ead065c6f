/*
 * Turns a list of AdapterGridViewItem into grid cells, reusing the category grid's cell builder so
 * both grids look the same.
 */
package com.sybenix.sybenix.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** The product grid: one cell per item, its image and name. */
public class AdapaterGridView extends ArrayAdapter<AdapterGridViewItem> {

	public AdapaterGridView(Context context, ArrayList<AdapterGridViewItem> data) {
		// Resource 0 is passed because getView builds its own cells. The caller's list is held, so
		// changes to it show after notifyDataSetChanged.
		super(context, 0, data);
	}

	@Override
	public long getItemId(int position) {
		// The product id becomes the row id, which AdapterView passes to click listeners as their
		// id argument.
		return getItem(position).Menu_ID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterGridViewItem item = getItem(position);
		return AdapterCategoryList.cell(getContext(), convertView, parent, item.Menu_name, item.Menu_image);
	}
}
