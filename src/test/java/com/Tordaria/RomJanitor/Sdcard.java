/*
 * Tests build their fixtures through these static helpers. They create real files under
 * Robolectric's external storage and backdate them so that age-based cleaning sees them as old.
 * prefs() opens the same default preferences file the app reads.
 */
package com.Tordaria.RomJanitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.format.DateUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: files and folders under Robolectric's external storage with set ages, and the
 * app's preferences file.
 */
final class Sdcard
{
	static SharedPreferences prefs()
	{
		// The package name with "_preferences" is the file PreferenceManager uses for default
		// preferences.
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.Tordaria.RomJanitor_preferences", Context.MODE_PRIVATE);
	}

	static File at(String path)
	{
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** A file of the given size, last modified the given days ago. */
	static File file(String path, double days, long size) throws IOException
	{
		File file = at(path);
		// Missing parent folders are created, so deep paths such as backup images work.
		file.getParentFile().mkdirs();
		try (RandomAccessFile data = new RandomAccessFile(file, "rw"))
		{
			// setLength sizes the file without writing data; a size of 0 leaves it empty.
			data.setLength(size);
		}
		// Fractional days are allowed: 1.5 days sets the time 129600000 ms back.
		file.setLastModified(System.currentTimeMillis() - (long) (days * DateUtils.DAY_IN_MILLIS));
		return file;
	}

	/** A backup folder holding one image, both last modified the given days ago. */
	static File backup(String path, double days) throws IOException
	{
		file(path + "/system.img", days, 0);
		File folder = at(path);
		// Set after the image is written, because creating a file inside the folder resets its
		// time to now.
		folder.setLastModified(System.currentTimeMillis() - (long) (days * DateUtils.DAY_IN_MILLIS));
		return folder;
	}
}
