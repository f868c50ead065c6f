/*
 * Starts ActivityMain under Robolectric, which shows FragmentHome, against a local PanelServer
 * answering settings and the category list. Tests check that categories are spread over grids by
 * type, that the banner images are fetched, that a tap opens the product list with the right
 * extras, that pull-to-refresh replaces the grids, and that an unreachable panel shows the alert.
 * Grids fill asynchronously, so each test waits for an adapter before reading cells.
 */
package com.sybenix.sybenix.fragments;

import static com.sybenix.sybenix.PanelServer.category;
import static com.sybenix.sybenix.PanelServer.data;
import static com.sybenix.sybenix.PanelServer.settings;
import static com.sybenix.sybenix.PanelServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sybenix.sybenix.Config;
import com.sybenix.sybenix.PanelServer;
import com.sybenix.sybenix.R;
import com.sybenix.sybenix.activities.ActivityMain;
import com.sybenix.sybenix.activities.ActivityMenuList;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTest {

	PanelServer server;
	ActivityMain activity;

	@Before
	public void setUp() throws Exception {
		server = new PanelServer();
		server.answers.put("/api/get-tax-and-currency.php", settings("3", "5000"));
		// The four categories cover the types Women, Men, Unisex and Others, one per grid rule
		// checked below.
		server.answers.put("/api/get-all-category-data.php", data(category("1", "Gold Rings", "Women"),
				category("3", "Chains", "Men"), category("4", "Bracelets", "Unisex"), category("6", "Coins", "Others")));
	}

	@After
	public void tearDown() {
		server.close();
	}

	void start() {
		activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
	}

	GridView grid(int id) {
		return (GridView) activity.findViewById(id);
	}

	/**
	 * Joins each cell's text with a trailing ";", giving "" when the adapter is null or empty, so
	 * an unfilled grid compares as the empty string.
	 */
	String names(GridView grid) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			names.append(((TextView) cell.findViewById(R.id.txtText)).getText()).append(";");
		}
		return names.toString();
	}

	@Test
	public void startsWithCategoriesInTheirGrids() {
		start();
		assertTrue(activity.getSupportActionBar().isShowing());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof FragmentHome);
		waitFor(() -> grid(R.id.gridView1).getAdapter() != null);

		// A Unisex category appears in both the Women grid and the Men grid, while Others goes
		// only to gridView4.
		assertEquals("Gold Rings;Bracelets;", names(grid(R.id.gridView1)));
		assertEquals("Chains;Bracelets;", names(grid(R.id.gridView2)));
		assertEquals("Coins;", names(grid(R.id.gridView4)));
		// No Kids category is answered, so its heading is hidden while the Women heading stays.
		assertEquals(View.GONE, activity.findViewById(R.id.kids_head).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.women_head).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.txtAlert).getVisibility());
	}

	@Test
	public void loadsBannersFromSettingsEntriesFiveAndSix() {
		start();
		// Only checks that both banner images were requested from the upload folder.
		waitFor(() -> server.asked("/upload/top.png") && server.asked("/upload/bottom.png"));
	}

	@Test
	public void tappingCategoryOpensItsProductList() {
		start();
		waitFor(() -> grid(R.id.gridView2).getAdapter() != null);
		// Position 1 of the Men grid is Bracelets; its id goes as a long, its name and type as
		// strings.
		grid(R.id.gridView2).performItemClick(null, 1, 4);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityMenuList.class.getName(), intent.getComponent().getClassName());
		assertEquals(4L, intent.getLongExtra("category_id", 0));
		assertEquals("Bracelets", intent.getStringExtra("category_name"));
		assertEquals("Unisex", intent.getStringExtra("category_type"));
	}

	@Test
	public void pullToRefreshLoadsAgain() throws Exception {
		start();
		waitFor(() -> grid(R.id.gridView1).getAdapter() != null);
		// The new answer must be set before refreshing, since the refresh issues a fresh request.
		server.answers.put("/api/get-all-category-data.php", data(category("2", "Bangles", "Women")));

		SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout);
		// SwipeRefreshLayout keeps its listener in the private field mListener with no public
		// getter, so reflection calls onRefresh directly as a pull gesture would.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

		waitFor(() -> names(grid(R.id.gridView1)).equals("Bangles;"));
		// Refreshing replaces the grids rather than appending, so the Men grid ends empty.
		assertEquals("", names(grid(R.id.gridView2)));
	}

	@Test
	public void unreachablePanelShowsAlert() {
		server.close();
		Config.ADMIN_PANEL_URL = "http://127.0.0.1:1";
		start();
		TextView alert = (TextView) activity.findViewById(R.id.txtAlert);
		// Both conditions are polled because the failure is reported asynchronously: the progress
		// view hides and the alert shows.
		waitFor(() -> activity.findViewById(R.id.prgLoading).getVisibility() == View.GONE && alert.getVisibility() == View.VISIBLE);
		assertEquals(activity.getString(R.string.alert), alert.getText().toString());
	}
}
