/*
 * Settings screen built from the settings XML that lets the user pick a pruning mode and limits,
 * and run a clean by hand. It stores the shared preferences in LoveIt.preferences before anything
 * reads them, then keeps the limit entries' titles, summaries and enabled state in step with the
 * chosen mode through a change listener. The run entry calls Core.clean only while external
 * storage is mounted and closes the screen afterwards. The options menu and the changelog and
 * rating dialogs are handed to LoveIt.
 */
package com.Tordaria.RomJanitor;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

public class JanitorUI extends PreferenceActivity
{
	/**
	 * Held in a field because SharedPreferences keeps listeners only weakly; a local would let it
	 * be collected and stop the updates.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before LoveIt.start and updateLimitsDescriptions, which both read this static.
		LoveIt.preferences = getSharedPreferences("com.Tordaria.RomJanitor_preferences", MODE_PRIVATE);
		addPreferencesFromResource(R.xml.settings);
		listener = new SharedPreferences.OnSharedPreferenceChangeListener()
		{
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
			{
				updateLimitsDescriptions();
			}
		};
		LoveIt.preferences.registerOnSharedPreferenceChangeListener(listener);
		Preference run = this.findPreference("run");
		run.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					// Without a mounted card it only toasts NoSD and the screen stays open.
					Core.clean(getBaseContext());
					JanitorUI.this.finish();
				}
				else
				{
					CharSequence text = getText(R.string.NoSD);
					int duration = Toast.LENGTH_LONG;
					Toast toast = Toast.makeText(getBaseContext(), text, duration);
					toast.show();
				}
				// false lets the preference's default click handling continue.
				return false;
			}
		});
		updateLimitsDescriptions();
		LoveIt.start(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		return LoveIt.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		// Same instance that was registered, so the listener is actually removed.
		LoveIt.preferences.unregisterOnSharedPreferenceChangeListener(listener);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return LoveIt.onOptionsItemSelected(item, this);
	}

	/**
	 * Mirrors the mode branches in Core.cleanUpBackups: limitAge enables only the age entry,
	 * limitBoth and limitEither enable both with mode-specific count text, and any other mode
	 * enables only the count.
	 */
	public void updateLimitsDescriptions()
	{
		Preference limitCount = this.findPreference("limitCount");
		Preference limitAge = this.findPreference("limitAge");
		Preference mode = this.findPreference("mode");
		String age = LoveIt.preferences.getString("limitAge", "5 days old");
		String count = LoveIt.preferences.getString("limitCount", "3 backups");
		String newMode = LoveIt.preferences.getString("mode", getString(R.string.limitAge));
		mode.setSummary(newMode);
		if (newMode.equals(getString(R.string.limitAge)))
		{
			limitAge.setEnabled(true);
			limitCount.setEnabled(false);
			limitAge.setTitle(R.string.limitAgeTitle);
			limitAge.setSummary(getString(R.string.limitAgeSummary) + " " + age);
			limitCount.setTitle(R.string.disabled);
			limitCount.setSummary("");
		}
		else if (newMode.equals(getString(R.string.limitBoth)))
		{
			limitAge.setEnabled(true);
			limitCount.setEnabled(true);
			limitAge.setTitle(R.string.limitAgeTitle);
			limitAge.setSummary(getString(R.string.limitAgeSummary) + " " + age);
			limitCount.setTitle(R.string.limitBothCountTitle);
			limitCount.setSummary(getString(R.string.limitBothCountSummary) + " " + count);
		}
		else if (newMode.equals(getString(R.string.limitEither)))
		{
			limitAge.setEnabled(true);
			limitCount.setEnabled(true);
			limitAge.setTitle(R.string.limitAgeTitle);
			limitAge.setSummary(getString(R.string.limitAgeSummary) + " " + age);
			limitCount.setTitle(R.string.limitEitherCountTitle);
			limitCount.setSummary(getString(R.string.limitEitherCountSummary) + " " + count);
		}
		else
		{
			limitAge.setEnabled(false);
			limitCount.setEnabled(true);
			limitAge.setTitle(R.string.disabled);
			limitAge.setSummary("");
			limitCount.setTitle(R.string.limitCountTitle);
			limitCount.setSummary(getString(R.string.limitCountSummary) + " " + count);
		}
	}
}
