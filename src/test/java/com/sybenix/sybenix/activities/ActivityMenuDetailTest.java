/*
 * Drives ActivityMenuDetail under Robolectric against a local PanelServer that answers the
 * product-detail request, then checks the shown fields, computed prices, size list, cart row,
 * image save, preview zoom and navigation. Each test sets the server's answers and the static
 * fields of ActivityMenuList before calling start(), because the activity fetches the detail while
 * it is being set up and reads those statics for prices and sizes. start() blocks until the
 * progress view is gone, so every assertion sees a finished load. tearDown closes the server and
 * restores the default locale that one test changes.
 */
package com.sybenix.sybenix.activities;

import static com.sybenix.sybenix.PanelServer.data;
import static com.sybenix.sybenix.PanelServer.detail;
import static com.sybenix.sybenix.PanelServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybenix.sybenix.Config;
import com.sybenix.sybenix.PanelServer;
import com.sybenix.sybenix.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityMenuDetailTest {

	PanelServer server;
	ActivityMenuDetail activity;
	/**
	 * Saved so tearDown can undo the German locale set in pricesFollowTheGoldTypeRules; without it
	 * later tests would run with comma decimals.
	 */
	Locale locale = Locale.getDefault();

	@Before
	public void setUp() throws Exception {
		server = new PanelServer();
		// The worked example in the price comments: 14KT, 10 gm, making 12 %, 0.5 ct at 40000, stone 1500.
		server.answers.put("/api/get-menu-detail.php", detail("Rose Ring", "14KT", "10", "Round", "0.5", "40000", "Ruby", "1500", "12"));
		// The detail screen reads these statics instead of fetching them: Category_name picks the
		// size list, Gold_Price is the per-gram rate and Tax the GST percent applied to the
		// subtotal.
		ActivityMenuList.Category_name = "Gold Rings";
		ActivityMenuList.Gold_Price = 5000;
		ActivityMenuList.Tax = 3;
	}

	@After
	public void tearDown() {
		server.close();
		Locale.setDefault(locale);
	}

	void start() {
		// menu_id must be put as a long, and setup() runs the lifecycle through resume, which
		// starts the detail request.
		activity = Robolectric.buildActivity(ActivityMenuDetail.class, new Intent().putExtra("menu_id", 11L)).setup().get();
		// The load finishes off the main thread, so waitFor polls until the progress view is gone
		// rather than asserting straight after setup.
		waitFor(() -> activity.findViewById(R.id.prgLoading).getVisibility() == View.GONE);
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void showsDetailAndHidesSectionWithEmptyType() {
		// An empty stone type hides the stone heading, value and price row; the weight 4.567 is
		// shown rounded to two decimals as 4.57gm.
		server.answers.put("/api/get-menu-detail.php", detail("Rose Ring", "22KT", "4.567", "Round", "0.5", "40000", "", "0", "12"));
		start();
		assertTrue(server.asked("/api/get-menu-detail.php?accesskey=" + Config.AccessKey + "&menu_id=11"));
		assertEquals(View.VISIBLE, visibility(R.id.main_content));
		assertEquals("Rose Ring", text(R.id.txtText));
		assertEquals("22KT", text(R.id.metal_type_value));
		assertEquals("4.57gm", text(R.id.gold_weight_value));
		assertEquals("Round", text(R.id.diamond_shape_value));
		assertEquals(View.VISIBLE, visibility(R.id.diamond_detail_heading));
		assertEquals(View.GONE, visibility(R.id.stone_detail_heading));
		assertEquals(View.GONE, visibility(R.id.stone_type_value));
		assertEquals(View.GONE, visibility(R.id.price_stones_text));
		// The description goes through loadDataWithBaseURL, so its HTML is read back from the
		// WebView shadow and must carry both the text and a reference to the Bamini font file.
		String html = shadowOf((WebView) activity.findViewById(R.id.txtDescription)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("Handmade in gold") && html.contains("fonts/Bamini.otf"));
	}

	@Test
	public void pricesFollowTheGoldTypeRules() {
		// A phone whose language writes decimals with a comma gets the same prices.
		Locale.setDefault(Locale.GERMANY);
		start();
		// Traced: 10 gm × 5000 = 50000, scaled for 14KT to 31500; making 12 % of 31500 = 3780;
		// diamond 0.5 ct × 40000 = 20000; stone 1500; subtotal 56780; GST 3 % = 1703.4, shown as
		// 1703; total 58483, all without decimals even in the German locale.
		assertEquals("31500", text(R.id.price_gold_value));
		assertEquals("3780", text(R.id.price_making_value));
		assertEquals("20000", text(R.id.price_diamond_value));
		assertEquals("1500", text(R.id.price_stones_value));
		assertEquals("1703", text(R.id.price_gst_value));
		assertEquals("Price : Rs. 58483 * \n", text(R.id.txtSubText));

		// The other factors, each on 10 gm with nothing else priced.
		String[][] cases = {{"18 KT", "39000"}, {"22KT", "47000"}, {"24 KT", "50000"}};
		// With Tax at 0 the total equals the gold price: 10 gm × 5000 = 50000 scaled by 0.78, 0.94
		// and 1.0; "18 KT" and "24 KT" show that a space before KT is accepted.
		ActivityMenuList.Tax = 0;
		for (String[] c : cases) {
			server.answers.put("/api/get-menu-detail.php", detail("Plain", c[0], "10", "", "0", "0", "", "0", "0"));
			start();
			// The karat string is the assertion message, so a failing case names itself.
			assertEquals(c[0], c[1], text(R.id.price_gold_value));
			assertEquals(c[0], "Price : Rs. " + c[1] + " * \n", text(R.id.txtSubText));
		}
	}

	@Test
	public void sizeListFollowsCategory() {
		// Each case is category, first spinner entry, last spinner entry; Bangles and Kada share
		// one list running from 2.2 to 2.10.
		String[][] cases = {{"Gold Rings", "6", "22"}, {"Bangles", "2.2", "2.10"}, {"Kada", "2.2", "2.10"}, {"Bracelets", "6.0", "8.0"}};
		for (String[] c : cases) {
			ActivityMenuList.Category_name = c[0];
			start();
			Spinner spinner = (Spinner) activity.findViewById(R.id.ring_size_spinner);
			assertEquals(View.VISIBLE, spinner.getVisibility());
			assertEquals(View.VISIBLE, visibility(R.id.sizeText));
			assertEquals(c[0], c[1], spinner.getAdapter().getItem(0).toString());
			assertEquals(c[0], c[2], spinner.getAdapter().getItem(spinner.getAdapter().getCount() - 1).toString());
		}
		// A category outside those lists hides the size spinner.
		ActivityMenuList.Category_name = "Chains";
		start();
		assertEquals(View.GONE, visibility(R.id.ring_size_spinner));
	}

	@Test
	public void addToCartStoresOneRowPerProduct() {
		start();
		((Spinner) activity.findViewById(R.id.ring_size_spinner)).setSelection(6);
		// Position 6 of the Gold Rings list, which starts at 6, is size 12; that size ends up in
		// the stored cart name.
		activity.findViewById(R.id.add_to_cart).performClick();
		// A second add rewrites the row's quantity and price.
		ActivityMenuDetail.dbhelper.updateData(11, 5, 1);
		// After updateData alters the stored row for menu id 11, the buy item adds the same
		// product again; one row with quantity 1 and price 58483 shows the add replaces that row
		// instead of appending.
		shadowOf(activity).clickMenuItem(R.id.buy);

		// Column 1 holds the name with its size, 2 the quantity, 3 the price as a Double.
		ArrayList<ArrayList<Object>> rows = ActivityMenuDetail.dbhelper.getAllData();
		assertEquals(1, rows.size());
		assertEquals("Rose Ring (Size : 12)", rows.get(0).get(1));
		assertEquals(1, rows.get(0).get(2));
		assertEquals(58483.0, (Double) rows.get(0).get(3), 0);
	}

	@Test
	public void saveWritesTheImage() {
		start();
		shadowOf(activity).clickMenuItem(R.id.save);
		// The image is fetched from the panel's upload folder and written under the external
		// storage directory.
		File file = new File(Environment.getExternalStorageDirectory(), "Ecommerce Android App/Image__ring.png");
		// Download and write run in the background, so the toast text is polled.
		waitFor(() -> "Image Saved Succesfully".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(file.length() > 0 && server.asked("/upload/ring.png"));

		// With the panel gone, the user is told so, and the image saved before is kept.
		long saved = file.length();
		// Closing the server makes the second download fail; the file length must stay as before,
		// so a failed save leaves the earlier image intact.
		server.close();
		shadowOf(activity).clickMenuItem(R.id.save);
		waitFor(() -> "Image Not Saved".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(saved, file.length());
	}

	@Test
	public void previewZoomsAndCloses() {
		start();
		activity.findViewById(R.id.imgPreview).performClick();
		assertEquals(View.VISIBLE, visibility(R.id.expanded_image));
		assertEquals(View.VISIBLE, visibility(R.id.close_expanded_image));

		// Two fingers moving apart zoom the enlarged image, up to four times its fitted size.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Idling the looper for a second lets the expand animation finish, so the fitted scale is
		// read from the final matrix.
		View zoom = activity.findViewById(R.id.expanded_image);
		float fitted = scale(zoom);
		for (int i = 0; i <= 40; i++) {
			// The first event puts a second finger down (pointer index 1 in the action bits); the
			// 40 moves then widen the span from 100 to 900, a ninefold spread the view must cap at
			// four.
			int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			zoom.dispatchTouchEvent(pinch(action, 100 + 20 * i, i));
		}
		assertEquals(4f, scale(zoom) / fitted, 0.01);

		activity.findViewById(R.id.close_expanded_image).performClick();
		// Idling again lets the close animation run to its end before visibility and the thumbnail
		// alpha are checked.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.GONE, visibility(R.id.expanded_image));
		assertEquals(View.GONE, visibility(R.id.close_expanded_image));
		assertEquals(1f, activity.findViewById(R.id.imgPreview).getAlpha(), 0);
	}

	/**
	 * Reads the horizontal scale from the ImageView's matrix; the cast fails for any other view.
	 */
	static float scale(View view) {
		float[] values = new float[9];
		((ImageView) view).getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Two fingers on a horizontal line, span pixels apart around x = 200. */
	static MotionEvent pinch(int action, float span, long time) {
		MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		for (int i = 0; i < 2; i++) {
			properties[i].id = i;
			// The first finger sits at 200 − span/2 and the second at 200 + span/2, so their
			// distance is exactly span.
			coords[i].x = 200 + (i == 0 ? -span : span) / 2;
			coords[i].y = 200;
			coords[i].pressure = 1;
		}
		// Down time is 0 and event time advances 20 ms per step; precision is 1 and meta state,
		// buttons, device, edge flags, source and flags are all 0.
		return MotionEvent.obtain(0, time * 20, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void buttonsAndMenuOpenTheirScreens() {
		// Each click queues one started intent and getNextStartedActivity takes them in order, so
		// each assertion checks the screen just opened.
		start();
		activity.findViewById(R.id.btnAdd).performClick();
		assertEquals(ActivityCart.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.cart);
		assertEquals(ActivityCart.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.checkout);
		assertEquals(ActivityCheckout.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.queryText).performClick();
		assertEquals(ActivityInformation.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The action-bar home item finishes this screen instead of starting another.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unknownProductOrUnreachablePanelShowsAlert() {
		// An empty data answer means no product for the id, so the alert shows and the content
		// stays hidden.
		server.answers.put("/api/get-menu-detail.php", data());
		start();
		assertEquals(View.VISIBLE, visibility(R.id.txtAlert));
		assertEquals(View.GONE, visibility(R.id.main_content));

		server.close();
		// Points the next request at a local port with no server, so the request itself fails.
		Config.ADMIN_PANEL_URL = "http://127.0.0.1:1";
		start();
		assertEquals(View.VISIBLE, visibility(R.id.txtAlert));
		assertEquals(View.GONE, visibility(R.id.main_content));
	}
}
