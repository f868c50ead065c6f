/*
 * Robolectric tests for the cart, checkout and information screens. Each test starts a fresh
 * PanelServer for the checkout to post to and seeds two cart rows before any screen opens;
 * tearDown closes both. The checkout tests drive the form with performClick and use waitFor, so
 * the background POST's result reaches the UI before the asserts run.
 */
package com.sybenix.sybenix.activities;

import static com.sybenix.sybenix.PanelServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybenix.sybenix.Config;
import com.sybenix.sybenix.PanelServer;
import com.sybenix.sybenix.R;
import com.sybenix.sybenix.utilities.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityCartTest {

	PanelServer server;
	DBHelper dbhelper;

	@Before
	public void setUp() throws Exception {
		server = new PanelServer();
		// The checkout reads only the result field from this reply.
		server.answers.put("/api/add-order.php", "{\"result\":\"OK\",\"order_id\":7}");
		dbhelper = new DBHelper(RuntimeEnvironment.getApplication());
		dbhelper.openDataBase();
		// Prices are line totals, not unit prices, so the cart total is 58483 + 1500.5 = 59983.5.
		dbhelper.addData(11, "Rose Ring (Size : 12)", 1, 58483);
		dbhelper.addData(31, "Rope Chain", 2, 1500.5);
	}

	@After
	public void tearDown() {
		dbhelper.close();
		server.close();
	}

	String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void cartListsRowsAndTotal() {
		// setup runs onCreate, so the rows are already drawn when the test looks.
		ActivityCart cart = Robolectric.buildActivity(ActivityCart.class).setup().get();
		LinearLayout rows = (LinearLayout) cart.findViewById(R.id.listOrder);
		assertEquals(2, rows.getChildCount());
		// The #.## format drops the .0 of 58483.0 and keeps the single decimal of 1500.5.
		assertEquals("1 x Rose Ring (Size : 12) : Rs. 58483", ((TextView) rows.getChildAt(0)).getText().toString());
		assertEquals("2 x Rope Chain : Rs. 1500.5", ((TextView) rows.getChildAt(1)).getText().toString());
		assertEquals("Total : Rs. 59983.5", text(cart, R.id.txtTotal));
		assertEquals(View.GONE, cart.findViewById(R.id.txtEmpty).getVisibility());
	}

	@Test
	public void checkoutSendsOrderAndEmptiesCart() {
		// Only name and phone are filled, so the first click must stop at the fill_all toast
		// without contacting the server.
		ActivityCheckout checkout = Robolectric.buildActivity(ActivityCheckout.class).setup().get();
		((EditText) checkout.findViewById(R.id.edtName)).setText("Asha");
		((EditText) checkout.findViewById(R.id.edtPhone)).setText("9876543210");
		checkout.findViewById(R.id.btnSend).performClick();
		assertEquals(checkout.getString(R.string.fill_all), ShadowToast.getTextOfLatestToast());
		// Empty because sendOrder returns before any task is created.
		assertTrue(server.requests.isEmpty());

		((EditText) checkout.findViewById(R.id.edtAddress)).setText("12 Anna Salai, Chennai");
		checkout.findViewById(R.id.btnSend).performClick();
		// txtAlert becomes visible only in onPostExecute, so this waits for the POST to finish.
		waitFor(() -> checkout.findViewById(R.id.txtAlert).getVisibility() == View.VISIBLE);

		assertEquals(checkout.getString(R.string.order_sent), text(checkout, R.id.txtAlert));
		// posted holds the URL-decoded form. The fields appear in the order sendOrder adds them,
		// with the two cart lines joined by a newline and the total formatted as on screen.
		assertEquals("accesskey=" + Config.AccessKey + "&name=Asha&phone=9876543210&address=12 Anna Salai, Chennai"
				+ "&order_list=1 x Rose Ring (Size : 12) : Rs. 58483\n2 x Rope Chain : Rs. 1500.5&total=59983.5", server.posted.get(0));
		// The test's own helper sees the deletion because both helpers open the same database
		// file.
		assertTrue(dbhelper.getAllData().isEmpty());
		// showCart ran again after the delete, so the empty-cart text is visible.
		assertEquals(View.VISIBLE, checkout.findViewById(R.id.txtEmpty).getVisibility());
	}

	@Test
	public void unreachablePanelKeepsTheCart() {
		// The server is stopped, and the URL its constructor set is replaced with port 1 on the
		// local host, where nothing is expected to listen, so the POST fails with an IOException.
		server.close();
		Config.ADMIN_PANEL_URL = "http://127.0.0.1:1";
		ActivityCheckout checkout = Robolectric.buildActivity(ActivityCheckout.class).setup().get();
		((EditText) checkout.findViewById(R.id.edtName)).setText("Asha");
		((EditText) checkout.findViewById(R.id.edtPhone)).setText("9876543210");
		((EditText) checkout.findViewById(R.id.edtAddress)).setText("Chennai");
		checkout.findViewById(R.id.btnSend).performClick();
		waitFor(() -> checkout.findViewById(R.id.txtAlert).getVisibility() == View.VISIBLE);

		assertEquals(checkout.getString(R.string.alert), text(checkout, R.id.txtAlert));
		// Both seeded rows remain after a failed send.
		assertEquals(2, dbhelper.getAllData().size());
	}

	@Test
	public void informationShowsShopText() {
		ActivityInformation information = Robolectric.buildActivity(ActivityInformation.class).setup().get();
		// Assumes the layout's root holds the information text as its first child.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) information.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(information.getString(R.string.information), ((TextView) scroll.getChildAt(0)).getText().toString());
	}
}
