/*
 * Covers JanitorUI's menu dialogs and its feedback prompt. Each start() builds a fresh activity,
 * which counts a run and may open a dialog. The "love" preference records the prompt's progress: 3
 * reopens the rating dialog, 4 reopens the feedback dialog, and 5 ends the prompts. An unset
 * "version" shows the change log first; the prompt tests store 1 there so that only the prompt can
 * appear.
 */
package com.Tordaria.RomJanitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoveItTest
{
	private JanitorUI screen;

	/** Starts the settings screen and returns the dialog it opened, if any. */
	private AlertDialog start()
	{
		screen = Robolectric.buildActivity(JanitorUI.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog may be one dismissed earlier, so only a showing one counts as opened.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static String title(AlertDialog dialog)
	{
		return shadowOf(dialog).getTitle().toString();
	}

	/** Clicks a button of the dialog and returns the dialog that follows, if any. */
	private static AlertDialog click(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		// Click handlers may post work, such as opening the next dialog, that runs only when the
		// looper is drained.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog next = ShadowAlertDialog.getLatestAlertDialog();
		// Null means the click closed the dialog without opening another.
		return next != dialog && next.isShowing() ? next : null;
	}

	private static int love()
	{
		return Sdcard.prefs().getInt("love", 0);
	}

	@Test
	public void aboutShowsTheAboutText()
	{
		start();
		// Menu item 0 is About, item 1 the change log and item 2 the market link.
		shadowOf(screen).clickMenuItem(0);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("About The Janitor", title(about));
		assertEquals(screen.getString(R.string.about), shadowOf(about).getMessage());
	}

	@Test
	public void changeLogShowsOnceAfterCoolAndAlwaysFromTheMenu()
	{
		AlertDialog news = start();
		assertEquals("What's New", title(news));
		// Confirming the change log records the version, so the next start shows nothing.
		assertNull(click(news, AlertDialog.BUTTON_POSITIVE));
		assertNull(start());
		shadowOf(screen).clickMenuItem(1);
		assertEquals("What's New", title(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void moreAppsLeavesItsMarketIntentToTheFramework()
	{
		start();
		MenuItem more = shadowOf(screen).getOptionsMenu().findItem(2);
		assertEquals(Intent.ACTION_VIEW, more.getIntent().getAction());
		assertEquals("market://search?q=pub:%22ExamplePublisher%22", more.getIntent().getDataString());
		// Returning false leaves the item's own intent for the framework to launch.
		assertFalse(screen.onOptionsItemSelected(more));
	}

	@Test
	public void yesLeadsToRatingUntilRateOrNever()
	{
		Sdcard.prefs().edit().putInt("version", 1).commit();
		// The question only comes once enough runs have raised "love"; the first eight starts show
		// no dialog.
		for (int run = 0; run < 8; run++)
		{
			assertNull(start());
		}
		AlertDialog ask = start();
		assertEquals("Quick Question", title(ask));
		AlertDialog rate = click(ask, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Great!", title(rate));
		assertNull(click(rate, AlertDialog.BUTTON_NEUTRAL));
		// "Later" on the rating dialog stores 3, so the next start opens that dialog again
		// directly.
		assertEquals(3, love());

		assertNull(click(start(), AlertDialog.BUTTON_NEGATIVE));
		// "Never" stores 5, after which no start shows a prompt.
		assertEquals(5, love());
		assertNull(start());

		Sdcard.prefs().edit().putInt("love", 3).commit();
		// At 3 the rating dialog opens at once, and its positive button starts the market intent
		// and stores 5.
		assertNull(click(start(), AlertDialog.BUTTON_POSITIVE));
		Intent market = shadowOf(screen).getNextStartedActivity();
		assertEquals("market://details?id=com.Tordaria.RomJanitor", market.getDataString());
		assertEquals(5, love());
	}

	@Test
	public void notYetLeadsToFeedbackUntilEmailOrNever()
	{
		Sdcard.prefs().edit().putInt("version", 1).putInt("love", 2).commit();
		// Answering no to the question leads to the feedback dialog instead.
		AlertDialog darn = click(start(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Darn", title(darn));
		assertEquals(screen.getString(R.string.iDontLoveEmailOn), shadowOf(darn).getMessage());
		assertNull(click(darn, AlertDialog.BUTTON_NEUTRAL));
		// "Later" here stores 4, so the next start reopens the feedback dialog.
		assertEquals(4, love());

		assertNull(click(start(), AlertDialog.BUTTON_POSITIVE));
		Intent email = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("text/plain", email.getType());
		assertArrayEquals(new String[] { "feedback@janitor-dev.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(5, love());

		Sdcard.prefs().edit().putInt("love", 4).commit();
		// "Never" on the feedback dialog also stores 5 and ends the prompts.
		assertNull(click(start(), AlertDialog.BUTTON_NEGATIVE));
		assertEquals(5, love());
		assertNull(start());
	}
}
