/*
 * Shows the products of one category in a grid and opens a product's detail screen on tap.
 * onCreate reads the category from the intent, connects the grid to an adapter over the data list
 * and starts getDataTask. In the background, that task first reads the shop's tax and gold price
 * into static fields and then fetches the category's products; on the UI thread it swaps them into
 * the list. The static request helper does the HTTP work and is shared with the checkout screen.
 * Because the settings are fetched first, a failed settings call leaves the grid empty as well.
 */
package com.sybenix.sybenix.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sybenix.sybenix.Config;
import com.sybenix.sybenix.R;
import com.sybenix.sybenix.adapters.AdapaterGridView;
import com.sybenix.sybenix.adapters.AdapterGridViewItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMenuList extends AppCompatActivity implements AdapterView.OnItemClickListener {

	// The category this list was opened with, and the shop's settings that the detail screen
	// prices with: Tax in percent, Gold_Price per gram of 24KT gold.
	public static String Category_name = "";
	public static double Tax;
	public static double Gold_Price;

	GridView listMenu;
	ProgressBar prgLoading;
	TextView txtAlert;
	ArrayList<AdapterGridViewItem> data = new ArrayList<AdapterGridViewItem>();
	AdapaterGridView gridviewAdapter;
	String MenuAPI, TaxCurrencyAPI;
	long Category_ID;
	int IOConnect = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_list);

		Intent in = getIntent();
		// A missing extra gives id 0, which is still sent as category_id.
		Category_ID = in.getLongExtra("category_id", 0);
		// getStringExtra returns null when the extra is absent, so both the title and the static
		// name can become null.
		Category_name = in.getStringExtra("category_name");
		setTitle(Category_name);

		listMenu = (GridView) findViewById(R.id.listMenu);
		prgLoading = (ProgressBar) findViewById(R.id.prgLoading);
		txtAlert = (TextView) findViewById(R.id.txtAlert);

		// The adapter holds this same list object, so onPostExecute must change data in place
		// rather than replace it.
		gridviewAdapter = new AdapaterGridView(this, data);
		listMenu.setAdapter(gridviewAdapter);
		listMenu.setOnItemClickListener(this);

		// The key and the category id travel in the query string, the id as a decimal long, e.g.
		// category_id=3.
		MenuAPI = Config.ADMIN_PANEL_URL + "/api/get-menu-data-by-category-id.php?accesskey=" + Config.AccessKey + "&category_id=" + Category_ID;
		TaxCurrencyAPI = Config.ADMIN_PANEL_URL + "/api/get-tax-and-currency.php?accesskey=" + Config.AccessKey;

		new getDataTask().execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ActivityMenuDetail.class);
		// The detail screen reads menu_id with getLongExtra, so it must be put as a long.
		intent.putExtra("menu_id", data.get(position).Menu_ID);
		startActivity(intent);
	}

	public class getDataTask extends AsyncTask<Void, Void, ArrayList<AdapterGridViewItem>> {

		/**
		 * Runs where the task is created, which is the UI thread in onCreate, so the spinner shows
		 * before any network work starts.
		 */
		getDataTask() {
			prgLoading.setVisibility(View.VISIBLE);
			txtAlert.setVisibility(View.GONE);
		}

		@Override
		protected ArrayList<AdapterGridViewItem> doInBackground(Void... params) {
			// Runs off the UI thread, so parseJSONData sets Tax, Gold_Price and IOConnect from a
			// background thread.
			return parseJSONData();
		}

		@Override
		protected void onPostExecute(ArrayList<AdapterGridViewItem> result) {
			prgLoading.setVisibility(View.GONE);
			// The list is filled here, on the UI thread, so the grid never sees it change under it.
			data.clear();
			data.addAll(result);
			gridviewAdapter.notifyDataSetChanged();

			// IOConnect is set only by an IOException. A refused connection therefore shows the
			// alert, while a reachable category with no items shows no_data.
			if (IOConnect != 0) {
				txtAlert.setText(R.string.alert);
				txtAlert.setVisibility(View.VISIBLE);
			} else if (data.isEmpty()) {
				txtAlert.setText(R.string.no_data);
				txtAlert.setVisibility(View.VISIBLE);
			}
		}
	}

	/** Reads Tax and Gold_Price from the settings, then the products of this category. */
	ArrayList<AdapterGridViewItem> parseJSONData() {
		// Items parsed before an exception are still returned, so a reply that breaks partway
		// shows its first entries.
		ArrayList<AdapterGridViewItem> items = new ArrayList<AdapterGridViewItem>();
		try {
			// Tax and Gold_Price are entries 0 and 1 of the settings list.
			JSONArray settings = request(new HttpGet(TaxCurrencyAPI)).getJSONArray("data");
			// getDouble also parses string values, which is how the panel sends them, e.g.
			// "Value":"3" gives 3.0.
			Tax = settings.getJSONObject(0).getJSONObject("tax_n_currency").getDouble("Value");
			Gold_Price = settings.getJSONObject(1).getJSONObject("tax_n_currency").getDouble("Value");

			JSONArray jArray = request(new HttpGet(MenuAPI)).getJSONArray("data");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject obj = jArray.getJSONObject(i).getJSONObject("Menu");
				// Menu_ID arrives as a JSON string and is turned into the long that the item, the
				// adapter's row id and the detail intent all use.
				items.add(new AdapterGridViewItem(Long.parseLong(obj.getString("Menu_ID")), obj.getString("Menu_name"), obj.getString("Menu_image")));
			}
		} catch (IOException e) {
			IOConnect = 1;
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Sends one request to the admin panel, with the same 15 s timeouts as the other screens, and
	 * reads its answer as a JSON object.
	 */
	static JSONObject request(HttpUriRequest request) throws IOException, JSONException {
		// A new client is created for every call, so no connection is shared between requests. Its
		// connection manager is shut down once the body has been read.
		HttpClient httpclient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 15000);
		HttpConnectionParams.setSoTimeout(httpclient.getParams(), 15000);

		HttpResponse response = httpclient.execute(request);
		BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		StringBuilder sb = new StringBuilder();
		String line;
		// readLine strips line breaks, so a reply spread over several lines is joined into one
		// string; JSON treats those breaks only as whitespace between tokens.
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		httpclient.getConnectionManager().shutdown();
		// The body must be a JSON object. An array or an empty reply throws JSONException to the
		// caller.
		return new JSONObject(sb.toString());
	}
}
