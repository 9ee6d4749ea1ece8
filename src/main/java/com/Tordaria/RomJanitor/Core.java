/*
 * Deletes old recovery backups and stale downloaded image, zip and md5 files from external
 * storage, then toasts how many files went and how many MB that freed. clean is the entry point:
 * it resets the static counters, builds the candidate backup and download folders, prunes backups
 * by the mode and limits in preferences, optionally prunes downloads, and reports. deleteTree adds
 * each removed file to the shared counters, which toastResults reads and then overwrites, so the
 * reset must come first in every clean.
 */
package com.Tordaria.RomJanitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.format.DateUtils;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.TreeSet;

public class Core
{
	/**
	 * Running totals across all deleteTree calls of one clean; static, so they carry over until
	 * resetCounters clears them.
	 */
	private static int clearedCount = 0;
	private static long clearedSize = 0;

	public static void clean(Context context)
	{
		resetCounters();
		SharedPreferences settings = getSettings(context);
		ArrayList<File> ClockworkmodFiles = getPossibleClockworkmodFiles();
		ArrayList<File> backupFolders = getBackupFolders(ClockworkmodFiles);
		ArrayList<File> downloadFolders = getDownloadFolders(ClockworkmodFiles);
		cleanUpBackups(context, settings, backupFolders);
		boolean performCacheCleanUp = settings.getBoolean("cleanCache", true);
		if (performCacheCleanUp)
		{
			cleanUpDownloads(downloadFolders);
		}
		toastResults(context);
	}

	private static void cleanUpBackups(Context context, SharedPreferences settings, ArrayList<File> backupFolders)
	{
		int backupCount = getBackupCountLimit(settings);
		long expireTimeBackups = getExpireTimeBackups(settings);
		String mode = settings.getString("mode", context.getString(R.string.limitAge));
		for (File backupFolder : backupFolders)
		{
			if (backupFolder == null)
			{
				continue;
			}
			// limitAge passes count 0 so only age matters, limitBoth keeps the newest count
			// backups and deletes older ones only past the cutoff, limitEither deletes past either
			// limit, and any other mode passes expiry 0 so only the count applies.
			if (mode.equals(context.getString(R.string.limitAge)))
			{
				deleteBackups(backupFolder, true, expireTimeBackups, 0);
			}
			else if (mode.equals(context.getString(R.string.limitBoth)))
			{
				deleteBackups(backupFolder, true, expireTimeBackups, backupCount);
			}
			else if (mode.equals(context.getString(R.string.limitEither)))
			{
				deleteBackups(backupFolder, false, expireTimeBackups, backupCount);
			}
			else
			{
				deleteBackups(backupFolder, true, 0, backupCount);
			}

		}
	}

	private static void cleanUpDownloads(ArrayList<File> downloadFolders)
	{
		long expireTimeCache = getExpireTimeCache();
		for (File downloadFolder : downloadFolders)
		{
			if (downloadFolder == null)
			{
				continue;
			}
			deleteTree(downloadFolder, expireTimeCache, false, false);
		}
	}

	/**
	 * Only child folders matching isAutoBackup count, held oldest first; folders with equal
	 * modification times compare equal, so the set keeps just one. The oldest
	 * size-minus-backupCount are candidates, each deleted if older than expire or always when
	 * expire is 0. Example, limitBoth, count 3, backups aged 10, 8, 6, 2, 1 days, 5-day limit: two
	 * candidates, both past the cutoff, so the 10- and 8-day ones go.
	 */
	private static void deleteBackups(final File f, boolean isBackupCountMin, long expireTime, int backupCount)
	{
		File[] files = f.listFiles();
		TreeSet<File> list = new TreeSet<File>(new Comparator<File>()
		{

			@Override
			public int compare(File object1, File object2)
			{
				long modified1 = object1.lastModified();
				long modified2 = object2.lastModified();
				return modified1 < modified2 ? -1 : (modified1 > modified2 ? 1 : 0);
			}
		});
		if (files == null)
		{
			return;
		}
		for (int i = 0; i < files.length; i++)
		{
			File file = files[i];
			if (file.isDirectory() && isAutoBackup(file))
			{
				list.add(file);
			}
		}
		int backupsToDelete = list.size() - backupCount;
		if (backupsToDelete > 0)
		{
			long expire = isBackupCountMin ? expireTime : 0;
			for (int i = 0; i < backupsToDelete; i++)
			{
				// Oldest first, so once the oldest left is newer than the cutoff, later iterations
				// recheck it and delete nothing.
				File backup = list.first();
				if (backup.lastModified() < expire || expire == 0)
				{
					deleteTree(backup, 0, true, true);
					list.remove(backup);
				}
			}
		}
		// limitEither: the first pass trimmed to the count ignoring age; this pass with count 0
		// removes anything past the age cutoff.
		if (isBackupCountMin == false)
		{
			deleteBackups(f, true, expireTime, 0);
		}
	}

	/**
	 * Returns true when f was fully emptied (and, with deleteStartingFile, removed). Files go when
	 * forceDelete is set, or when older than expireTime with a whole name ending in img, zip or
	 * md5; subfolders recurse with deleteStartingFile true.
	 */
	private static boolean deleteTree(File f, long expireTime, boolean deleteStartingFile, boolean forceDelete)
	{
		File[] files = f.listFiles();
		boolean empty = true;
		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				File file = files[i];
				if (file.isDirectory() && file.getName().equals("google-apps") == false)
				{// google-apps folders are not descended into
					boolean wasEmpty = deleteTree(file, expireTime, true, forceDelete);
					if (wasEmpty == false)
					{// sub folder was not fully cleared
						empty = false;
					}
				}
				else
				{
					// A google-apps folder lands here; its name never matches the pattern, so
					// without forceDelete it is kept and its parent counts as not empty.
					String name = file.getName();
					if ((file.lastModified() < expireTime && name.matches(".*img|.*zip|.*md5")) || forceDelete)
					{
						clearedSize += file.length();
						file.delete();
						clearedCount++;
					}
					else
					{
						empty = false;
					}
				}
			}
		}
		if (empty && deleteStartingFile)
		{
			// An emptied directory is removed at any age, a plain file only past expireTime, and
			// only files are added to the totals.
			if (f.lastModified() < expireTime || f.isDirectory())
			{
				if (!f.isDirectory())
				{
					clearedSize += f.length();
					clearedCount++;
				}
				f.delete();
			}
			else
			{
				empty = false;
			}
		}
		return empty;
	}

	private static int getBackupCountLimit(SharedPreferences settings)
	{
		// Parses the first two characters: "3 backups" gives "3 " and so 3, "10 backups" gives 10;
		// the value needs at least two characters.
		return Integer.parseInt(settings.getString("limitCount", "1 ").substring(0, 2).trim());
	}

	private static ArrayList<File> getBackupFolders(ArrayList<File> ClockworkmodFiles)
	{
		ArrayList<File> backupFolders = new ArrayList<File>();
		for (File clockworkmodFile : ClockworkmodFiles)
		{
			backupFolders.add(new File(clockworkmodFile, "backup"));
		}
		// Each entry under TWRP/BACKUPS is added as a folder whose children are the dated backups;
		// if absent, listFiles gives null.
		File[] TWRPFolders = new File(Environment.getExternalStorageDirectory(), "TWRP/BACKUPS").listFiles();
		if (TWRPFolders == null)
		{
			return backupFolders;
		}
		for (File file : TWRPFolders)
		{
			backupFolders.add(file);
		}
		return backupFolders;
	}

	private static ArrayList<File> getDownloadFolders(ArrayList<File> ClockworkmodFiles)
	{
		ArrayList<File> downloadFolders = new ArrayList<File>();
		for (File clockworkmodFile : ClockworkmodFiles)
		{
			downloadFolders.add(new File(clockworkmodFile, "download"));
		}
		return downloadFolders;
	}

	private static long getExpireTimeBackups(SharedPreferences settings)
	{
		long age = Long.parseLong(settings.getString("limitAge", "1 ").substring(0, 2).trim());
		if (age < 1)
		{
			age = 1;// always delete 1 days old or more
		}
		age = age * DateUtils.DAY_IN_MILLIS;
		return System.currentTimeMillis() - age;
	}

	private static long getExpireTimeCache()
	{
		return System.currentTimeMillis() - DateUtils.WEEK_IN_MILLIS;
	}

	private static ArrayList<File> getPossibleClockworkmodFiles()
	{
		ArrayList<File> possibleClockworkmodPaths = new ArrayList<File>();
		possibleClockworkmodPaths.add(new File(Environment.getExternalStorageDirectory(), "clockworkmod"));
		possibleClockworkmodPaths.add(new File("/sdcard-ext/clockworkmod"));
		return possibleClockworkmodPaths;
	}

	private static SharedPreferences getSettings(Context context)
	{
		return context.getSharedPreferences("com.Tordaria.RomJanitor_preferences", Context.MODE_PRIVATE);
	}

	private static boolean isAutoBackup(File file)
	{
		// The += chain builds one alternation of four whole-name shapes: dddd-dd-dd-dd.dd.dd with
		// or without a ScheduledBackup- prefix, dddd-dd-dd.dd.dd.dd, and dddd-dd-dd--dd-dd-dd.
		String oldFormat = "ScheduledBackup\\-\\d{4}-\\d{2}-\\d{2}-\\d{2}\\.\\d{2}\\.\\d{2}";
		String newFormat = oldFormat += "|\\d{4}-\\d{2}-\\d{2}-\\d{2}\\.\\d{2}\\.\\d{2}";
		String newerFormat = newFormat += "|\\d{4}-\\d{2}-\\d{2}\\.\\d{2}\\.\\d{2}\\.\\d{2}";
		String TWRPFormat = newerFormat += "|\\d{4}-\\d{2}-\\d{2}--\\d{2}-\\d{2}-\\d{2}";
		return file.getName().matches(TWRPFormat);
	}

	private static void resetCounters()
	{
		clearedCount = 0;
		clearedSize = 0;
	}

	private static void toastResults(Context context)
	{
		// Integer division truncates: 1,500,000 bytes shows as 1MB, anything under 1,048,576 as
		// 0MB.
		clearedSize = clearedSize / (1024 * 1024);
		String msg = clearedCount + " files cleared freeing " + clearedSize + "MB";// in bytes, into MB
		int duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(context, msg, duration);
		toast.show();
	}

}
