/*
 * Builds a home screen of four category grids, with a banner image above and below them, filled
 * from two HTTP requests made off the UI thread. getBanners fetches a settings list and passes two
 * banner paths to Picasso. getDataTask fetches every category and sorts each one into four groups
 * of static parallel lists, one group per grid, and the grid adapters are built from those lists.
 * Both tasks share the IOConnect flag: an IOException in either request sets it, and both
 * onPostExecute methods check it to choose between content and an alert. A pull-to-refresh clears
 * the lists and the flag and runs both tasks again, and each grid's scroll listener allows the
 * pull only while that grid is at its top.
 */
package com.sybenix.sybenix.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;
import com.sybenix.sybenix.Config;
import com.sybenix.sybenix.R;
import com.sybenix.sybenix.activities.ActivityMenuList;
import com.sybenix.sybenix.activities.ExpandableHeightGridView;
import com.sybenix.sybenix.adapters.AdapaterGridView;
import com.sybenix.sybenix.adapters.AdapterCategoryList;
import com.sybenix.sybenix.adapters.AdapterGridViewItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHome extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Women group: index i in these four parallel lists describes one category. Unisex categories
	 * are also added here. The lists are static, so every instance of this fragment shares them
	 * and they outlive its views.
	 */
	public static ArrayList<Long> Category_ID = new ArrayList<Long>();
	public static ArrayList<String> Category_name = new ArrayList<String>();
	public static ArrayList<String> Category_type = new ArrayList<String>();
	public static ArrayList<String> Category_image = new ArrayList<String>();

	/**
	 * Kids group. Its four lists are filled in step, so one index gives one category's id, name,
	 * type and image.
	 */
	public static ArrayList<Long> Category_ID_Kids = new ArrayList<Long>();
	public static ArrayList<String> Category_name_Kids = new ArrayList<String>();
	public static ArrayList<String> Category_type_Kids = new ArrayList<String>();
	public static ArrayList<String> Category_image_Kids = new ArrayList<String>();

	/**
	 * Men group, which also receives every Unisex category. A Unisex entry therefore appears in
	 * both this group and the Women group.
	 */
	public static ArrayList<Long> Category_ID_Men = new ArrayList<Long>();
	public static ArrayList<String> Category_name_Men = new ArrayList<String>();
	public static ArrayList<String> Category_type_Men = new ArrayList<String>();
	public static ArrayList<String> Category_image_Men = new ArrayList<String>();

	/**
	 * Others group. It receives only categories whose type is exactly "Others".
	 */
	public static ArrayList<Long> Category_ID_Other = new ArrayList<Long>();
	public static ArrayList<String> Category_name_Other = new ArrayList<String>();
	public static ArrayList<String> Category_type_Other = new ArrayList<String>();
	public static ArrayList<String> Category_image_Other = new ArrayList<String>();

	/**
	 * Request URLs built in onCreateView from the admin panel base URL and the access key; the two
	 * parse methods read them on the background thread.
	 */
	String CategoryAPI, TaxCurrencyAPI;
	TextView txtAlert, women_head, men_head, kids_head, others_head;
	ExpandableHeightGridView listCategory, listCategory2, listCategory3, listCategory4;
	ProgressBar prgLoading;
	ImageView home_header, home_footer;
	AdapaterGridView gridviewAdapter;
	/**
	 * Relative banner image paths that parseJSONDataTax writes on the background thread and
	 * getBanners.onPostExecute appends to the base URL.
	 */
	String TopBanner, BottomBanner;
	/**
	 * cla, cla2, cla3 and cla4 serve the Women, Men, Kids and Others groups, shown by
	 * listCategory, listCategory2, listCategory3 and listCategory4 respectively.
	 */
	AdapterCategoryList cla, cla2, cla3, cla4;
	ArrayList<AdapterGridViewItem> data = new ArrayList<AdapterGridViewItem>();
	SwipeRefreshLayout swipeRefreshLayout = null;
	/**
	 * 0 while no IOException has occurred in the current load, and 1 after one has in either parse
	 * method. Only the refresh handler sets it back to 0.
	 */
	int IOConnect = 0;

	public FragmentHome() {

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_home, container, false);
		home_footer = (ImageView) rootView.findViewById(R.id.imageViewFooter);
		home_footer.setOnClickListener(this);

		home_header = (ImageView) rootView.findViewById(R.id.imageView1);
		home_header.setOnClickListener(this);

		swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);

		prgLoading = (ProgressBar) rootView.findViewById(R.id.prgLoading);

		listCategory = (ExpandableHeightGridView) rootView.findViewById(R.id.gridView1);		
		listCategory.setOnItemClickListener(this);
		listCategory.setExpanded(true);

		listCategory2 = (ExpandableHeightGridView) rootView.findViewById(R.id.gridView2);		
		listCategory2.setOnItemClickListener(this);
		listCategory2.setExpanded(true);

		listCategory3 = (ExpandableHeightGridView) rootView.findViewById(R.id.gridView3);
		listCategory3.setOnItemClickListener(this);
		listCategory3.setExpanded(true);

		listCategory4 = (ExpandableHeightGridView) rootView.findViewById(R.id.gridView4);
		listCategory4.setOnItemClickListener(this);
		listCategory4.setExpanded(true);

		txtAlert = (TextView) rootView.findViewById(R.id.txtAlert);
		women_head = (TextView) rootView.findViewById(R.id.women_head);
		men_head = (TextView) rootView.findViewById(R.id.men_head);
		kids_head = (TextView) rootView.findViewById(R.id.kids_head);
		others_head = (TextView) rootView.findViewById(R.id.others_head);

		// Each adapter is built from one group's four lists, but no grid gets its adapter until
		// getDataTask.onPostExecute finds that group non-empty.
		cla = new AdapterCategoryList(getActivity(), Category_ID, Category_name, Category_type, Category_image);
		cla2 = new AdapterCategoryList(getActivity(), Category_ID_Men, Category_name_Men, Category_type_Men, Category_image_Men);
		cla3 = new AdapterCategoryList(getActivity(), Category_ID_Kids, Category_name_Kids, Category_type_Kids, Category_image_Kids);
		cla4 = new AdapterCategoryList(getActivity(), Category_ID_Other, Category_name_Other, Category_type_Other, Category_image_Other);

		CategoryAPI = Config.ADMIN_PANEL_URL + "/api/get-all-category-data.php?accesskey=" + Config.AccessKey;
		TaxCurrencyAPI = Config.ADMIN_PANEL_URL + "/api/get-tax-and-currency.php?accesskey=" + Config.AccessKey;

		// Banners are requested before categories. Under AsyncTask's default serial executor, the
		// category request starts only after the banner request has finished.
		new getBanners().execute();

		new getDataTask().execute();

		// This listener replaces the one set above. The tapped position indexes the Women lists,
		// so the lists must still match what the grid shows; a Unisex entry sends "Unisex" as its
		// category_type.
		listCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(getActivity(), ActivityMenuList.class);
				intent.putExtra("category_id", Category_ID.get(position));
				intent.putExtra("category_name", Category_name.get(position));
				intent.putExtra("category_type", Category_type.get(position));
				startActivity(intent);
			}
		});

		// Same as above for the Men grid, indexing the Men lists.
		listCategory2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(getActivity(), ActivityMenuList.class);
				intent.putExtra("category_id", Category_ID_Men.get(position));
				intent.putExtra("category_name", Category_name_Men.get(position));
				intent.putExtra("category_type", Category_type_Men.get(position));
				startActivity(intent);
			}
		});

		// Same as above for the Kids grid, indexing the Kids lists.
		listCategory3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(getActivity(), ActivityMenuList.class);
				intent.putExtra("category_id", Category_ID_Kids.get(position));
				intent.putExtra("category_name", Category_name_Kids.get(position));
				intent.putExtra("category_type", Category_type_Kids.get(position));
				startActivity(intent);
			}
		});

		// Same as above for the Others grid, indexing the Others lists.
		listCategory4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(getActivity(), ActivityMenuList.class);
				intent.putExtra("category_id", Category_ID_Other.get(position));
				intent.putExtra("category_name", Category_name_Other.get(position));
				intent.putExtra("category_type", Category_type_Other.get(position));
				startActivity(intent);
			}
		});

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// The reload starts 3000 ms after the pull gesture. The spinner is stopped, the grids
				// let go of their adapters, which the background load must not change under them, and
				// the static lists are cleared before the tasks run again, which also resets IOConnect
				// for this attempt. onPostExecute sets the adapters again.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						swipeRefreshLayout.setRefreshing(false);
						IOConnect = 0;
						listCategory.invalidateViews();
						listCategory2.invalidateViews();
						listCategory3.invalidateViews();
						listCategory4.invalidateViews();
						listCategory.setAdapter(null);
						listCategory2.setAdapter(null);
						listCategory3.setAdapter(null);
						listCategory4.setAdapter(null);

						clearData();

						new getBanners().execute();
						new getDataTask().execute();
					}

				}, 3000);

			}
		});

        // Pull-to-refresh is enabled only when the first cell is at position 0 and its top edge is
        // at 0. For example, a first visible position of 2, or a top of -40 px, disables it. All
        // four listeners set the same layout, so the grid that scrolled most recently decides.
        listCategory.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = false;
                if(listCategory != null && listCategory.getChildCount() > 0){
                    boolean firstItemVisible = listCategory.getFirstVisiblePosition() == 0;
					// getChildAt(0) is reached only after getChildCount() > 0, so a grid with no
					// cells leaves the pull disabled instead of failing.
					boolean topOfFirstItemVisible = listCategory.getChildAt(0).getTop() == 0;
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefreshLayout.setEnabled(enable);
            }
        });

		listCategory2.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				boolean enable = false;
				if(listCategory2 != null && listCategory2.getChildCount() > 0){
					boolean firstItemVisible = listCategory2.getFirstVisiblePosition() == 0;
					boolean topOfFirstItemVisible = listCategory2.getChildAt(0).getTop() == 0;
					enable = firstItemVisible && topOfFirstItemVisible;
				}
				swipeRefreshLayout.setEnabled(enable);
			}
		});

		listCategory3.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				boolean enable = false;
				if(listCategory3 != null && listCategory3.getChildCount() > 0){
					boolean firstItemVisible = listCategory3.getFirstVisiblePosition() == 0;
					boolean topOfFirstItemVisible = listCategory3.getChildAt(0).getTop() == 0;
					enable = firstItemVisible && topOfFirstItemVisible;
				}
				swipeRefreshLayout.setEnabled(enable);
			}
		});

		listCategory4.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				boolean enable = false;
				if(listCategory4 != null && listCategory4.getChildCount() > 0){
					boolean firstItemVisible = listCategory4.getFirstVisiblePosition() == 0;
					boolean topOfFirstItemVisible = listCategory4.getChildAt(0).getTop() == 0;
					enable = firstItemVisible && topOfFirstItemVisible;
				}
				swipeRefreshLayout.setEnabled(enable);
			}
		});

		return rootView;
	}

	/**
	 * Loads the two banner paths in the background, then shows them on the UI thread.
	 */
	public class getBanners extends AsyncTask<Void, Void, Void> {

		/**
		 * The constructor runs on the thread that creates the task, here the UI thread. It shows
		 * the progress bar and hides the alert unless the bar is already on screen.
		 */
		getBanners() {
			if (!prgLoading.isShown()) {
				prgLoading.setVisibility(View.VISIBLE);
				txtAlert.setVisibility(View.GONE);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			parseJSONDataTax();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Whichever task finishes first hides the shared progress bar, even while the other is
			// still loading.
			prgLoading.setVisibility(View.GONE);
			// The screen may have been left while loading; Picasso then has no activity to load for.
			if (getActivity() == null) {
				return;
			}

			// Under the serial executor, the category request has not run yet at this point, so
			// the flag reflects only the banner request.
			if (IOConnect == 0) {
				// The stored path is joined to the base URL with a slash; for example, a path of
				// "img/top.jpg" becomes the base URL followed by "/img/top.jpg". The loading
				// drawable shows until the image arrives.
				Picasso.with(getActivity()).load(Config.ADMIN_PANEL_URL + "/" + TopBanner).placeholder(R.drawable.loading).into(home_header);
				Picasso.with(getActivity()).load(Config.ADMIN_PANEL_URL + "/" + BottomBanner).placeholder(R.drawable.loading).into(home_footer);

			} else {

				// On a connection failure the header and footer images are left as they were, and
				// the alert string is shown.
				txtAlert.setVisibility(View.VISIBLE);
				txtAlert.setText(R.string.alert);
			}
		}
	}

	/**
	 * Fills the four category groups in the background, then attaches the adapters of the
	 * non-empty groups.
	 */
	public class getDataTask extends AsyncTask<Void, Void, Void> {

		getDataTask() {
			if (!prgLoading.isShown()) {
				prgLoading.setVisibility(View.VISIBLE);
				txtAlert.setVisibility(View.GONE);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			parseJSONData();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// A banner IOException has already set IOConnect when these checks run, so even a
			// successful category request then hides every heading and attaches no adapter.
			prgLoading.setVisibility(View.GONE);
			// A section's grid gets its adapter and its heading is shown only when its lists are
			// non-empty and no IOException occurred. Otherwise its heading is hidden; the grid's own
			// visibility is left unchanged.
			if (Category_ID.size() > 0 && IOConnect == 0) {

				listCategory.setVisibility(View.VISIBLE);
				listCategory.setAdapter(cla);
				women_head.setVisibility(View.VISIBLE);

			} else {

				women_head.setVisibility(View.GONE);
			}
			if (Category_ID_Men.size() > 0 && IOConnect == 0) {

				listCategory2.setVisibility(View.VISIBLE);
				listCategory2.setAdapter(cla2);
				men_head.setVisibility(View.VISIBLE);

			} else {

				men_head.setVisibility(View.GONE);
			}
			if (Category_ID_Kids.size() > 0 && IOConnect == 0) {

				listCategory3.setVisibility(View.VISIBLE);
				listCategory3.setAdapter(cla3);
				kids_head.setVisibility(View.VISIBLE);

			} else {

				kids_head.setVisibility(View.GONE);
			}
			if (Category_ID_Other.size() > 0 && IOConnect == 0) {

				listCategory4.setVisibility(View.VISIBLE);
				listCategory4.setAdapter(cla4);
				others_head.setVisibility(View.VISIBLE);

			} else {

				others_head.setVisibility(View.GONE);
			}
			// This branch shows the alert only when the load succeeded but no category matched a
			// known type. It does not set the alert's text, so the view keeps whatever text it
			// already has.
			if (Category_ID.size() == 0 && Category_ID_Men.size() == 0 && Category_ID_Kids.size() == 0 && Category_ID_Other.size() == 0 && IOConnect == 0) {

				txtAlert.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Clears all sixteen lists. The refresh handler calls it on the UI thread, and parseJSONData
	 * calls it again on the background thread.
	 */
	void clearData() {
		Category_ID.clear();
		Category_name.clear();
		Category_type.clear();
		Category_image.clear();

		Category_ID_Men.clear();
		Category_name_Men.clear();
		Category_type_Men.clear();
		Category_image_Men.clear();

		Category_ID_Kids.clear();
		Category_name_Kids.clear();
		Category_type_Kids.clear();
		Category_image_Kids.clear();

		Category_ID_Other.clear();
		Category_name_Other.clear();
		Category_type_Other.clear();
		Category_image_Other.clear();
	}

	/**
	 * This runs on the background thread and writes the static lists that the adapters read on
	 * the UI thread, so it runs only while no grid holds those adapters.
	 */
	public void parseJSONData() {

		// Clearing first means a repeated load replaces the previous categories instead of
		// appending duplicates.
		clearData();

		try {
			HttpClient httpclient = new DefaultHttpClient();
			// Connection and socket-read timeouts are each 15000 ms. A timeout surfaces as an
			// IOException and so sets IOConnect.
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 15000);
			HttpConnectionParams.setSoTimeout(httpclient.getParams(), 15000);

			HttpResponse response = httpclient.execute(new HttpGet(CategoryAPI));
			InputStream is = response.getEntity().getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = "";
			// Lines are joined without separators, which is enough for JSON, whose line breaks are
			// only whitespace.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			httpclient.getConnectionManager().shutdown();
			JSONObject jsonResponse = new JSONObject(sb.toString());
			JSONArray jArray = jsonResponse.getJSONArray("data");

			// Each element must hold a "Category" object with string fields Category_type,
			// Category_ID, Category_name and Category_image. Category_ID is parsed from a string
			// into a long.
			for (int i = 0; i < jArray.length(); i++) {

				JSONObject jsonObject = jArray.getJSONObject(i);
				JSONObject obj = jsonObject.getJSONObject("Category");

				// The comparisons are exact and case-sensitive, and a type matching none of them
				// is skipped. For example, data of [Women A, Unisex B, Kids C] gives Women [A, B],
				// Men [B], Kids [C] and Others [].
				if (obj.getString("Category_type").equals("Women")) {

					Category_ID.add(Long.parseLong(obj.getString("Category_ID")));
					Category_name.add(obj.getString("Category_name"));
					Category_type.add(obj.getString("Category_type"));
					Category_image.add(obj.getString("Category_image"));

					Log.d("Category name", Category_name.toString());
				} else if (obj.getString("Category_type").equals("Men")) {

					Category_ID_Men.add(Long.parseLong(obj.getString("Category_ID")));
					Category_name_Men.add(obj.getString("Category_name"));
					Category_type_Men.add(obj.getString("Category_type"));
					Category_image_Men.add(obj.getString("Category_image"));

					Log.d("Category name", Category_name_Men.toString());

				} else if (obj.getString("Category_type").equals("Unisex")) {
					// The same category is appended to both groups, so it is counted in each
					// group's size.
					Category_ID.add(Long.parseLong(obj.getString("Category_ID")));
					Category_name.add(obj.getString("Category_name"));
					Category_type.add(obj.getString("Category_type"));
					Category_image.add(obj.getString("Category_image"));

					Category_ID_Men.add(Long.parseLong(obj.getString("Category_ID")));
					Category_name_Men.add(obj.getString("Category_name"));
					Category_type_Men.add(obj.getString("Category_type"));
					Category_image_Men.add(obj.getString("Category_image"));

					Log.d("Category name", Category_name_Men.toString());
				}

				else if (obj.getString("Category_type").equals("Kids")) {

					Category_ID_Kids.add(Long.parseLong(obj.getString("Category_ID")));
					Category_name_Kids.add(obj.getString("Category_name"));
					Category_type_Kids.add(obj.getString("Category_type"));
					Category_image_Kids.add(obj.getString("Category_image"));

					Log.d("Category name", Category_name_Kids.toString());

				} else if (obj.getString("Category_type").equals("Others")) {

					Category_ID_Other.add(Long.parseLong(obj.getString("Category_ID")));
					Category_name_Other.add(obj.getString("Category_name"));
					Category_type_Other.add(obj.getString("Category_type"));
					Category_image_Other.add(obj.getString("Category_image"));

					Log.d("Category name", Category_name_Other.toString());
				}

			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// MalformedURLException, a subclass of IOException, is caught first and leaves the
			// flag unchanged. A JSONException also leaves it unchanged, and categories added
			// before the failing element stay in the lists.
			IOConnect = 1;
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs before super.onDestroy() and relies on onCreateView having set the four grid fields.
	 */
	@Override
	public void onDestroy() {

		listCategory.setAdapter(null);

		listCategory2.setAdapter(null);

		listCategory3.setAdapter(null);

		listCategory4.setAdapter(null);

		super.onDestroy();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * Runs in getBanners' background task and uses the same timeouts and reading steps as
	 * parseJSONData. Only the two banner entries of the returned array are used.
	 */
	public void parseJSONDataTax() {
		try {

			HttpClient httpclient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 15000);
			HttpConnectionParams.setSoTimeout(httpclient.getParams(), 15000);

			HttpResponse response = httpclient.execute(new HttpGet(TaxCurrencyAPI));
			InputStream is = response.getEntity().getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = "";
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			httpclient.getConnectionManager().shutdown();
			JSONObject jsonResponse = new JSONObject(sb.toString());
			JSONArray jArray = jsonResponse.getJSONArray("data");

			JSONObject map;
			JSONObject top_banner;
			JSONObject bottom_banner;

			// banner image paths are entries 5 and 6 of the settings list
			top_banner = jArray.getJSONObject(5);
			bottom_banner = jArray.getJSONObject(6);

			// Each settings entry wraps its data in a "tax_n_currency" object whose "Value" string
			// holds the path. If the array has fewer than seven entries or a key is absent, a
			// JSONException skips the remaining assignments.
			map = top_banner.getJSONObject("tax_n_currency");
			TopBanner = map.getString("Value");

			map = bottom_banner.getJSONObject("tax_n_currency");
			BottomBanner = map.getString("Value");

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// This is the only failure in this method that makes getBanners show the alert, and it
			// also makes getDataTask hide its headings.
			IOConnect = 1;
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
