/*
 * Checks that a boot-completed broadcast cleans old recovery backups and bumps the "love" counter
 * only when the "auto" preference is on, and that a boot with storage unmounted neither cleans
 * early nor holds up the receiver. boot() mounts storage and makes one three-day-old clockworkmod
 * backup before each test. sendBoot() delivers the broadcast and drains the main looper, so the
 * receiver and anything it posts have run before the assertions.
 */
package com.Tordaria.RomJanitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoStarterTest
{
	/**
	 * The backup folder made in boot(); whether it still exists afterwards shows whether a clean
	 * ran.
	 */
	private File backup;

	@Before
	public void boot() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		backup = Sdcard.backup("clockworkmod/backup/2012-03-04--05-06-07", 3);
	}

	private void sendBoot()
	{
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling runs the queued receiver and any work it posted; without it the assertions would
		// see the state from before the broadcast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bootCleansAndCountsTheRunWhenAutoIsOn()
	{
		Sdcard.prefs().edit().putBoolean("auto", true).commit();
		sendBoot();
		assertFalse(backup.exists());
		// An automatic run counts once, so the stored value ends exactly one above
		// Config.LoveStartingValue.
		assertEquals(Config.LoveStartingValue + 1, Sdcard.prefs().getInt("love", 0));
	}

	@Test
	public void bootDoesNothingWhenAutoIsOff()
	{
		sendBoot();
		assertTrue(backup.exists());
		// With "auto" unset the receiver writes no "love" key at all, not even its starting value.
		assertFalse(Sdcard.prefs().contains("love"));
	}

	@Test
	public void bootWaitsForStorageWithoutBlocking()
	{
		Sdcard.prefs().edit().putBoolean("auto", true).commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Mounts after two seconds, so that a receiver that blocks until then still returns.
		Timer mount = new Timer();
		mount.schedule(new TimerTask()
		{
			public void run()
			{
				ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			}
		}, 2000);
		sendBoot();
		mount.cancel();
		// A receiver that cleaned synchronously after waiting for the timer's mount would have
		// deleted the folder by now, so its presence shows the wait was deferred.
		assertTrue(backup.exists());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Advancing the main looper's clock by 250 ms must be enough for a deferred recheck to
		// find storage mounted and clean.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertFalse(backup.exists());
	}
}
