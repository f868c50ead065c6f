/*
 * Extends the cart screen with name, phone and address fields and sends the cart as one form POST
 * to the admin panel's add-order endpoint. Because super.onCreate has already run showCart, data,
 * orderList and total are ready before the button is wired. sendOrder checks the fields, builds
 * the form and starts sendTask, which disables the button while the request runs off the UI
 * thread. On an OK result the cart table is emptied and redrawn; otherwise the button is enabled
 * again.
 */
package com.sybenix.sybenix.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sybenix.sybenix.Config;
import com.sybenix.sybenix.R;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/** The cart's rows and total, and a form that sends them as an order to the admin panel. */
public class ActivityCheckout extends ActivityCart {

	EditText edtName, edtPhone, edtAddress;
	Button btnSend;
	ProgressBar prgLoading;
	TextView txtAlert;
	String OrderAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		edtName = (EditText) findViewById(R.id.edtName);
		edtPhone = (EditText) findViewById(R.id.edtPhone);
		edtAddress = (EditText) findViewById(R.id.edtAddress);
		prgLoading = (ProgressBar) findViewById(R.id.prgLoading);
		txtAlert = (TextView) findViewById(R.id.txtAlert);
		btnSend = (Button) findViewById(R.id.btnSend);
		// An empty cart has nothing to order.
		btnSend.setEnabled(!data.isEmpty());
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendOrder();
			}
		});
		// Built when the screen opens, so it uses whatever Config.ADMIN_PANEL_URL holds at that
		// moment; a test that changes the address before launching gets its own server.
		OrderAPI = Config.ADMIN_PANEL_URL + "/api/add-order.php";
	}

	@Override
	int layout() {
		return R.layout.activity_checkout;
	}

	void sendOrder() {
		String name = edtName.getText().toString().trim();
		String phone = edtPhone.getText().toString().trim();
		String address = edtAddress.getText().toString().trim();
		// Values are trimmed first, so a field that holds only spaces counts as empty and nothing
		// is sent.
		if (name.isEmpty() || phone.isEmpty() || address.isEmpty()) {
			Toast.makeText(getApplicationContext(), R.string.fill_all, Toast.LENGTH_SHORT).show();
			return;
		}
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accesskey", Config.AccessKey));
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("address", address));
		// orderList and total come from the last showCart, so the order sent matches what the
		// screen shows.
		params.add(new BasicNameValuePair("order_list", orderList));
		// Formatted the same way as the on-screen total, e.g. 59983.5 rather than 59983.50.
		params.add(new BasicNameValuePair("total", formatData.format(total)));
		new sendTask().execute(params);
	}

	public class sendTask extends AsyncTask<ArrayList<NameValuePair>, Void, Boolean> {

		/**
		 * The constructor runs on the thread that creates the task, here the UI thread inside the
		 * click, so it can touch views. Disabling the button blocks a second order while one is in
		 * flight.
		 */
		sendTask() {
			prgLoading.setVisibility(View.VISIBLE);
			txtAlert.setVisibility(View.GONE);
			btnSend.setEnabled(false);
		}

		@Override
		protected Boolean doInBackground(ArrayList<NameValuePair>... params) {
			try {
				HttpPost post = new HttpPost(OrderAPI);
				post.setEntity(new UrlEncodedFormEntity(params[0], "UTF-8"));
				// Success means only a JSON object whose result field is exactly OK. A missing
				// field reads as an empty string and counts as failure.
				return "OK".equals(ActivityMenuList.request(post).optString("result"));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Network failures and unreadable replies both end here and show the same alert.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean sent) {
			prgLoading.setVisibility(View.GONE);
			txtAlert.setVisibility(View.VISIBLE);
			if (sent) {
				// The table is cleared before showCart, so the redraw shows the empty-cart text
				// and a zero total. The button stays disabled after a sent order.
				dbhelper.deleteAllData();
				showCart();
				txtAlert.setText(R.string.order_sent);
			} else {
				// The cart is kept, so the order can be sent again.
				txtAlert.setText(R.string.alert);
				btnSend.setEnabled(true);
			}
		}
	}
}
