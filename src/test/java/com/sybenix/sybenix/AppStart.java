/*
 * Launches ActivityMain under Robolectric against a running admin panel and waits until the first
 * grid is filled or an alert appears. It then prints the title, any alert, and each visible
 * section heading with its grid entries, and draws the whole window into a PNG file. Nothing is
 * asserted beyond waitFor's timeout; the useful output is the printed text and the picture.
 */
package com.sybenix.sybenix;

import static com.sybenix.sybenix.PanelServer.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sybenix.sybenix.activities.ActivityMain;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would, against the admin panel at Config.ADMIN_PANEL_URL (the stand-in
 * in stubs/ must be running), prints what the home screen shows and saves it to target/home.png.
 * Not part of the test run: README.md gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		// setup runs create, start and resume plus the first layout, so the views exist before
		// they are looked up.
		ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
		View alert = activity.findViewById(R.id.txtAlert);
		// Stops waiting when the first grid has an adapter or the alert is shown. waitFor advances
		// the main looper, which is what lets the background result arrive.
		waitFor(() -> ((GridView) activity.findViewById(R.id.gridView1)).getAdapter() != null || alert.isShown());
		// Time for the images to arrive.
		long until = System.currentTimeMillis() + 3000;
		// A condition based only on time, so waitFor keeps running the looper for about three
		// seconds while image loads complete.
		waitFor(() -> System.currentTimeMillis() > until);

		System.out.println("== " + activity.getTitle());
		if (alert.isShown()) {
			System.out.println(((TextView) alert).getText());
		}
		// Pairs each heading id with its grid id. A section prints only when its heading is
		// visible and its grid has an adapter.
		int[][] sections = {{R.id.women_head, R.id.gridView1}, {R.id.men_head, R.id.gridView2},
				{R.id.kids_head, R.id.gridView3}, {R.id.others_head, R.id.gridView4}};
		for (int[] section : sections) {
			TextView heading = (TextView) activity.findViewById(section[0]);
			GridView grid = (GridView) activity.findViewById(section[1]);
			if (heading.isShown() && grid.getAdapter() != null) {
				System.out.println(heading.getText());
				for (int i = 0; i < grid.getAdapter().getCount(); i++) {
					System.out.println("  " + grid.getAdapter().getItem(i));
				}
			}
		}

		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which follows the 360×640 dp xhdpi
		// screen set by the Config qualifiers.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// A relative path, so the file lands in the target folder under the working directory.
		// That folder must exist, or FileOutputStream throws.
		File png = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to " + png.getAbsolutePath());
	}
}
