/*
 * Shows a fixed layout holding the shop's information text; nothing runs beyond inflating it.
 */
package com.sybenix.sybenix.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sybenix.sybenix.R;

/** The shop's information text. */
public class ActivityInformation extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
	}
}
