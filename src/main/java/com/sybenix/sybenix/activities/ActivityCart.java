/*
 * Reads every cart row from the local database and shows each one as a text line, followed by a
 * total in the screen's currency. onCreate sets the layout that layout() chooses, opens the
 * database and then calls showCart. showCart rebuilds the list from scratch and leaves orderList
 * and total in fields for a subclass to reuse. The database stays open for the activity's life and
 * is closed in onDestroy.
 */
package com.sybenix.sybenix.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sybenix.sybenix.R;
import com.sybenix.sybenix.utilities.DBHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

/** Lists the rows the cart holds, a line each (quantity, name, line price), and their total. */
public class ActivityCart extends AppCompatActivity {

	DBHelper dbhelper;
	/**
	 * Prints at most two decimals and drops trailing zeros, so 1500.50 shows as 1500.5 and 58483.0
	 * shows as 58483.
	 */
	DecimalFormat formatData = new DecimalFormat("#.##");
	ArrayList<ArrayList<Object>> data;
	// The rows as shown, one a line, and their sum; the checkout sends both.
	String orderList;
	double total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		dbhelper = new DBHelper(this);
		dbhelper.openDataBase();
		showCart();
	}

	/**
	 * Subclasses override this to inflate their own layout. That layout must still contain
	 * listOrder, txtEmpty and txtTotal, because showCart looks them up.
	 */
	int layout() {
		return R.layout.activity_cart;
	}

	void showCart() {
		String currency_symbol = getString(R.string.Rs);
		LinearLayout listOrder = (LinearLayout) findViewById(R.id.listOrder);
		// Clearing first lets showCart run again after the cart changes without doubling the
		// lines.
		listOrder.removeAllViews();
		data = dbhelper.getAllData();
		StringBuilder lines = new StringBuilder();
		total = 0;
		for (ArrayList<Object> row : data) {
			String line = row.get(2) + " x " + row.get(1) + " : " + currency_symbol + " " + formatData.format(row.get(3));
			lines.append(line).append("\n");
			// Index 3 is the line total, a Double from getAllData, so this cast depends on that
			// column order.
			total += (Double) row.get(3);

			TextView txtRow = new TextView(this);
			txtRow.setPadding(0, 8, 0, 8);
			txtRow.setText(line);
			listOrder.addView(txtRow);
		}
		// trim drops the final newline. With an empty cart, orderList ends up empty and total
		// stays 0.
		orderList = lines.toString().trim();
		findViewById(R.id.txtEmpty).setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.txtTotal)).setText(getString(R.string.total) + " : " + currency_symbol + " " + formatData.format(total));
	}

	@Override
	protected void onDestroy() {
		dbhelper.close();
		super.onDestroy();
	}
}
