/*
 * Calls Core.clean directly against folders built on Robolectric's external storage. The tests
 * cover the four limit modes in both the clockworkmod and TWRP folders, which folder names count
 * as backups, and removal of old download images under the cleanCache switch. list() and left()
 * reduce a folder to its sorted entries or to its backups' ages, so a whole result compares as one
 * value.
 */
package com.Tordaria.RomJanitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreTest
{
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void mount()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static String[] list(String path)
	{
		String[] names = Sdcard.at(path).list();
		// File.list returns names in no fixed order; sorting makes comparisons stable, and for
		// these dated names it also puts them oldest first.
		Arrays.sort(names);
		return names;
	}

	/** The days of the backups left in a folder; each backup is named after its age in days. */
	private static String left(String path)
	{
		StringBuilder days = new StringBuilder();
		for (String name : list(path))
		{
			// Index 9 is the single day digit in the names built below, and each backup was made
			// that many days old. A folder left with ages 1, 2 and 3 therefore gives "123".
			days.append(name.charAt(9));
		}
		return days.toString();
	}

	@Test
	public void eachModeKeepsItsOwnBackupsInBothRecoveries() throws Exception
	{
		// With 5 days and 2 backups, clockworkmod has fewer young backups than the count and the
		// TWRP device folder more, so every mode leaves its own pair of results.
		int[][] modes = { { R.string.limitAge, 1, 123 }, { R.string.limitCount, 16, 12 }, { R.string.limitBoth, 16, 123 },
				{ R.string.limitEither, 1, 12 } };
		// Each row holds a mode, the ages expected in clockworkmod, and those expected in TWRP.
		// With ages 1,6,8 and 1,2,3,8: age keeps those of 5 days or under, giving 1 and 123. Count
		// keeps the newest two, giving 16 and 12. Both removes only backups over both limits,
		// giving 16 and 123. Either removes those over any limit, giving 1 and 12.
		for (int[] mode : modes)
		{
			String name = app.getString(mode[0]);
			// Backups are rebuilt on every pass because the previous mode's clean removed some of
			// them.
			for (int days : new int[] { 1, 6, 8 })
			{
				Sdcard.backup("clockworkmod/backup/2012-01-0" + days + "--00-00-00", days);
			}
			for (int days : new int[] { 1, 2, 3, 8 })
			{
				Sdcard.backup("TWRP/BACKUPS/device/2012-01-0" + days + "--00-00-00", days);
			}
			// The limits are stored as display text, so clean has to read the number from strings
			// like "5 days old".
			Sdcard.prefs().edit().putString("mode", name).putString("limitAge", "5 days old")
					.putString("limitCount", "2 backups").commit();
			Core.clean(app);
			assertEquals(name, String.valueOf(mode[1]), left("clockworkmod/backup"));
			assertEquals(name, String.valueOf(mode[2]), left("TWRP/BACKUPS/device"));
		}
	}

	@Test
	public void onlyFoldersNamedAsRecoveryBackupsGo() throws Exception
	{
		String[] backups = { "ScheduledBackup-2012-03-04-05.06.07", "2012-03-04-05.06.07", "2012-03-04.05.06.07",
				"2012-03-04--05-06-07" };
		// Each dated pattern gets a different age, from 3 to 6 days, and all four are expected to
		// go.
		for (int i = 0; i < backups.length; i++)
		{
			Sdcard.backup("clockworkmod/backup/" + backups[i], 3 + i);
		}
		File mine = Sdcard.backup("clockworkmod/backup/my-backup", 9);
		// A bare date without a time, and a free name, stay even at 9 and 10 days old.
		File undated = Sdcard.backup("clockworkmod/backup/2012-03-04", 10);
		Core.clean(app);
		assertEquals(Arrays.asList("2012-03-04", "my-backup"), Arrays.asList(list("clockworkmod/backup")));
		// The kept folders' contents must be untouched as well, not just the folders themselves.
		assertTrue(new File(mine, "system.img").exists() && new File(undated, "system.img").exists());
	}

	@Test
	public void oldDownloadImagesGoUnlessCacheCleaningIsOff() throws Exception
	{
		String[] old = { "old.zip", "old.img", "old.md5", "sub/old.zip" };
		for (String name : old)
		{
			// Eight-day-old images of each extension, including one in a subfolder, are expected
			// to go.
			Sdcard.file("clockworkmod/download/" + name, 8, 10);
		}
		File young = Sdcard.file("clockworkmod/download/new.zip", 1, 10);
		File text = Sdcard.file("clockworkmod/download/old.txt", 8, 10);
		File gapps = Sdcard.file("clockworkmod/download/google-apps/old.zip", 8, 10);

		Sdcard.prefs().edit().putBoolean("cleanCache", false).commit();
		// With cleanCache off, nothing in the download folder is removed.
		Core.clean(app);
		for (String name : old)
		{
			assertTrue(name, Sdcard.at("clockworkmod/download/" + name).exists());
		}

		Sdcard.prefs().edit().putBoolean("cleanCache", true).commit();
		Core.clean(app);
		for (String name : old)
		{
			assertFalse(name, Sdcard.at("clockworkmod/download/" + name).exists());
		}
		// The subfolder emptied by the clean is removed too.
		assertFalse(Sdcard.at("clockworkmod/download/sub").exists());
		// A one-day-old zip, an old .txt and an old zip under google-apps all survive, so age,
		// extension and that folder each exempt a file.
		assertTrue(young.exists() && text.exists() && gapps.exists());
	}
}
