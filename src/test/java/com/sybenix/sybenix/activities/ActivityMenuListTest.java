/*
 * Runs ActivityMenuList under Robolectric against a local PanelServer that answers the settings
 * and the per-category product list. Tests check the grid contents, the statics the screen sets
 * for ActivityMenuDetail, the intent sent on a tap, and the two different messages for an empty
 * category and an unreachable panel.
 */
package com.sybenix.sybenix.activities;

import static com.sybenix.sybenix.PanelServer.data;
import static com.sybenix.sybenix.PanelServer.menu;
import static com.sybenix.sybenix.PanelServer.settings;
import static com.sybenix.sybenix.PanelServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sybenix.sybenix.Config;
import com.sybenix.sybenix.PanelServer;
import com.sybenix.sybenix.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityMenuListTest {

	PanelServer server;
	ActivityMenuList activity;

	@Before
	public void setUp() throws Exception {
		server = new PanelServer();
		// These settings must land in ActivityMenuList.Tax and Gold_Price, the statics the detail
		// screen later prices with.
		server.answers.put("/api/get-tax-and-currency.php", settings("3.5", "5100.25"));
		server.answers.put("/api/get-menu-data-by-category-id.php", data(menu("21", "Plain Kada"), menu("22", "Twisted Bangle")));
	}

	@After
	public void tearDown() {
		server.close();
	}

	void start() {
		// category_id goes as a long and becomes the request parameter; category_name becomes both
		// the title and the static Category_name.
		Intent intent = new Intent().putExtra("category_id", 2L).putExtra("category_name", "Bangles").putExtra("category_type", "Women");
		activity = Robolectric.buildActivity(ActivityMenuList.class, intent).setup().get();
	}

	GridView grid() {
		return (GridView) activity.findViewById(R.id.listMenu);
	}

	@Test
	public void showsProductsOfCategoryAndSetsSettings() {
		start();
		// Products arrive asynchronously, so the test waits until the adapter holds both.
		waitFor(() -> grid().getAdapter().getCount() == 2);
		assertTrue(server.asked("/api/get-menu-data-by-category-id.php?accesskey=" + Config.AccessKey + "&category_id=2"));
		// Building the cell at position 1 through the adapter checks its binding without laying
		// out the grid.
		View cell = grid().getAdapter().getView(1, null, grid());
		assertEquals("Twisted Bangle", ((TextView) cell.findViewById(R.id.txtText)).getText().toString());
		assertEquals("Bangles", ActivityMenuList.Category_name);
		assertEquals("Bangles", activity.getTitle().toString());
		assertEquals(3.5, ActivityMenuList.Tax, 0);
		assertEquals(5100.25, ActivityMenuList.Gold_Price, 0);
	}

	@Test
	public void tappingProductOpensDetailWithLongMenuId() {
		start();
		waitFor(() -> grid().getAdapter().getCount() == 2);
		// The id argument 22 becomes menu_id, sent as a long because the detail screen reads it
		// with getLongExtra.
		grid().performItemClick(null, 1, 22);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityMenuDetail.class.getName(), intent.getComponent().getClassName());
		assertEquals(22L, intent.getLongExtra("menu_id", 0));
	}

	@Test
	public void unreachablePanelOrEmptyCategoryShowsMessage() {
		server.answers.put("/api/get-menu-data-by-category-id.php", data());
		start();
		TextView alert = (TextView) activity.findViewById(R.id.txtAlert);
		waitFor(() -> alert.getVisibility() == View.VISIBLE);
		// An empty list shows the no_data string, while a failed request below shows the alert
		// string.
		assertEquals(activity.getString(R.string.no_data), alert.getText().toString());

		server.close();
		// Points the next request at a local port with no server, so the load fails.
		Config.ADMIN_PANEL_URL = "http://127.0.0.1:1";
		start();
		TextView alert2 = (TextView) activity.findViewById(R.id.txtAlert);
		waitFor(() -> alert2.getVisibility() == View.VISIBLE);
		assertEquals(activity.getString(R.string.alert), alert2.getText().toString());
	}
}
