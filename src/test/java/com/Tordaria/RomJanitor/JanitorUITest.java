/*
 * Drives the JanitorUI preference screen: how the age and count limit items are titled, enabled
 * and summarised in each mode, and what the first list item, clean now, does with storage mounted
 * or not. The activity is built through its full start-up lifecycle for each test.
 */
package com.Tordaria.RomJanitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.preference.Preference;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JanitorUITest
{
	private final JanitorUI screen = Robolectric.buildActivity(JanitorUI.class).setup().get();

	@Test
	public void limitItemsFollowTheChosenMode()
	{
		Preference mode = screen.findPreference("mode");
		Preference age = screen.findPreference("limitAge");
		Preference count = screen.findPreference("limitCount");
		// mode, age title, count title, count summary; age only comes last so that it too is a change
		int[][] modes = { { R.string.limitCount, R.string.disabled, R.string.limitCountTitle, R.string.limitCountSummary },
				{ R.string.limitBoth, R.string.limitAgeTitle, R.string.limitBothCountTitle, R.string.limitBothCountSummary },
				{ R.string.limitEither, R.string.limitAgeTitle, R.string.limitEitherCountTitle, R.string.limitEitherCountSummary },
				{ R.string.limitAge, R.string.limitAgeTitle, R.string.disabled, 0 } };
		for (int[] m : modes)
		{
			// The mode is written straight to preferences and checked right after the commit, so
			// the screen has to follow preference changes, not only clicks.
			Sdcard.prefs().edit().putString("mode", screen.getString(m[0])).commit();
			assertEquals(screen.getString(m[0]), mode.getSummary());
			assertEquals(screen.getString(m[1]), age.getTitle());
			assertEquals(m[1] != R.string.disabled, age.isEnabled());
			// A disabled item shows an empty summary. An enabled one appends the stored limit, and
			// "5 days old" and "3 backups" are what show when no limit has been stored.
			assertEquals(m[1] == R.string.disabled ? "" : screen.getString(R.string.limitAgeSummary) + " 5 days old", age.getSummary());
			assertEquals(screen.getString(m[2]), count.getTitle());
			assertEquals(m[3] != 0, count.isEnabled());
			assertEquals(m[3] == 0 ? "" : screen.getString(m[3]) + " 3 backups", count.getSummary());
		}
	}

	private void cleanNow()
	{
		// Position 0 of the list is the clean-now item; no view is needed for the click.
		screen.getListView().performItemClick(null, 0, 0);
	}

	@Test
	public void cleanNowCleansReportsAndCloses() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The 2 MB image is written before backup() sets the folder's age, because adding a file
		// afterwards would make the folder new again.
		Sdcard.file("clockworkmod/backup/2012-03-04--05-06-07/data.img", 6, 2 * 1024 * 1024);
		File old = Sdcard.backup("clockworkmod/backup/2012-03-04--05-06-07", 6);
		File young = Sdcard.backup("clockworkmod/backup/2012-03-10--05-06-07", 4);
		cleanNow();
		assertFalse(old.exists());
		assertTrue(young.exists());
		// The clean removes data.img and system.img, 2 MB in all.
		assertEquals("2 files cleared freeing 2MB", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void cleanNowWithoutStorageOnlyExplains() throws Exception
	{
		// Storage is never set mounted in this test, so clean now has to refuse, toast NoSD and
		// keep the screen open.
		File old = Sdcard.backup("clockworkmod/backup/2012-03-04--05-06-07", 6);
		cleanNow();
		assertTrue(old.exists());
		assertEquals(screen.getString(R.string.NoSD), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}
}
