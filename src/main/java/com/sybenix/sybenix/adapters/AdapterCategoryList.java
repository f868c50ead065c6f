/*
 * Backs the category grids. getCount, getItemId and getView all index the same position across
 * parallel lists. The static cell method builds the shared grid cell that the product grid also
 * uses.
 */
package com.sybenix.sybenix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.sybenix.sybenix.Config;
import com.sybenix.sybenix.R;

import java.util.ArrayList;

/**
 * One grid cell per category. The lists are the caller's own, not copies, so the grid shows
 * whatever they hold when it next draws.
 */
public class AdapterCategoryList extends BaseAdapter {

	private Context context;
	private ArrayList<Long> Category_ID;
	private ArrayList<String> Category_name;
	private ArrayList<String> Category_image;

	/**
	 * The ID list sets the count, so the name and image lists must be at least as long, or getView
	 * throws IndexOutOfBoundsException.
	 */
	public AdapterCategoryList(Context context, ArrayList<Long> Category_ID, ArrayList<String> Category_name,
							   ArrayList<String> Category_type, ArrayList<String> Category_image) {
		this.context = context;
		this.Category_ID = Category_ID;
		this.Category_name = Category_name;
		this.Category_image = Category_image;
	}

	@Override
	public int getCount() {
		return Category_ID.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the category name, which is what AppStart prints for each grid entry.
		return Category_name.get(position);
	}

	@Override
	public long getItemId(int position) {
		return Category_ID.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return cell(context, convertView, parent, Category_name.get(position), Category_image.get(position));
	}

	/**
	 * Fills a grid_cell with a name and the image at that admin panel path, reusing convertView
	 * when there is one. The product grid's cells are the same.
	 */
	static View cell(Context context, View convertView, ViewGroup parent, String name, String image) {
		// Inflating with attachToRoot false lets the grid attach the cell itself. A recycled cell
		// keeps its views and only receives new text and a new image.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_cell, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txtText)).setText(name);
		// Image paths are relative to the panel, so upload/c3.png loads from ADMIN_PANEL_URL plus
		// /upload/c3.png. The loading drawable shows until Picasso delivers, and a new load on a
		// reused ImageView replaces the pending one.
		Picasso.with(context).load(Config.ADMIN_PANEL_URL + "/" + image).placeholder(R.drawable.loading)
				.into((ImageView) convertView.findViewById(R.id.imgThumb));
		return convertView;
	}
}
