/*
 * Has no assertions, so it passes unless start-up throws. Its output lists each preference as
 * title and summary, marks disabled ones with "(off)", and ends with the title of any dialog still
 * showing.
 */
package com.Tordaria.RomJanitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: does the phone's part, mounting storage and launching JanitorUI as the launcher does,
 * then prints the settings screen and the dialog on top of it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	@Test
	public void start()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() runs the activity through create, start and resume, as a real launch would.
		JanitorUI activity = Robolectric.buildActivity(JanitorUI.class, launcher).setup().get();
		PreferenceScreen screen = activity.getPreferenceScreen();
		System.out.println(activity.getTitle());
		for (int i = 0; i < screen.getPreferenceCount(); i++)
		{
			Preference preference = screen.getPreference(i);
			System.out.println((preference.isEnabled() ? "" : "(off) ") + preference.getTitle() + ": " + preference.getSummary());
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog can be null or already dismissed, and only a showing one is printed.
		if (dialog != null && dialog.isShowing())
		{
			System.out.println("Dialog: " + shadowOf(dialog).getTitle());
		}
	}
}
