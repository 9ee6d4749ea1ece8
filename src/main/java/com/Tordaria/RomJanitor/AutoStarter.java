package com.Tordaria.RomJanitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;

public class AutoStarter extends BroadcastReceiver
{

	@Override
	public void onReceive(final Context context, Intent intent)
	{
		SharedPreferences settings = context.getSharedPreferences("com.Tordaria.RomJanitor_preferences", Context.MODE_PRIVATE);
		LoveIt.preferences = settings;
		boolean autoClean = settings.getBoolean("auto", false);
		if (autoClean)
		{
			// Every folder cleaned is on external storage, so this waits for the mount, checking
			// every 250 ms on the main looper without blocking it.
			final PendingResult result = goAsync();
			final Handler handler = new Handler();
			handler.post(new Runnable()
			{
				public void run()
				{
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) == false)
					{
						handler.postDelayed(this, 250);
						return;
					}
					// Counts the run toward the rating prompt but never shows a dialog here.
					LoveIt.loveCounter(context, false);
					Core.clean(context);
					result.finish();
				}
			});
		}
	}
}
