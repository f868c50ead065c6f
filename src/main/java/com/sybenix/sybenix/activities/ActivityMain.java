/*
 * Entry screen whose only job is to host FragmentHome in frame_container.
 */
package com.sybenix.sybenix.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sybenix.sybenix.R;
import com.sybenix.sybenix.fragments.FragmentHome;

public class ActivityMain extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// On recreation the fragment manager restores the existing fragment, so adding one again
		// would stack a second home screen.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new FragmentHome()).commit();
		}
	}
}
