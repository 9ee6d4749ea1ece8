/*
 * Shows the about, changelog and rating-feedback dialogs and the options menu shared by the
 * settings screen. A stored "love" value drives the rating flow: it climbs by one per loveCounter
 * call until it reaches 2, then prompted calls ask whether the user likes the app, with 3 meaning
 * yes, 4 not yet and 5 finished. The changelog shows once per new versionCode, tracked by a stored
 * "version". Every method reads the static preferences field, so it must be set before any call.
 */
package com.Tordaria.RomJanitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

public abstract class LoveIt
{
	private static final int MENU_ABOUT = 0;
	private static final int MENU_CHANGES = 1;
	private static final int MENU_APPS = 2;

	/**
	 * Shared by every dialog; each method replaces it before building its own.
	 */
	private static AlertDialog.Builder builder;

	/**
	 * Set by the settings screen and the boot receiver; every method here dereferences it.
	 */
	static SharedPreferences preferences;

	private static void about(Context context)
	{
		builder = new AlertDialog.Builder(context);
		builder.setTitle("About The Janitor");
		builder.setMessage(context.getString(R.string.about));
		builder.setPositiveButton("Cool", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});
		builder.show();
	}

	static void changeLog(final Context context, boolean force)
	{
		PackageInfo pInfo = null;
		try
		{
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		final int version = pInfo.versionCode;
		// With "version" unset the stored value is 0, so a first launch shows the log whenever
		// versionCode is above zero. The version is saved only on "Cool", so closing the dialog
		// another way brings it back next start.
		if (preferences.getInt("version", 0) < version || force)
		{
			builder = new AlertDialog.Builder(context);
			builder.setTitle("What's New");
			builder.setMessage(context.getString(R.string.change_log));
			builder.setPositiveButton("Cool", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("version", version);
					editor.commit();
					dialog.cancel();
				}
			});
			builder.show();
		}
	}

	/**
	 * Yes stores 3 and goes straight to the rating dialog; Not Yet stores 4 and goes to the
	 * feedback dialog, so later starts resume at that dialog.
	 */
	private static void doYouLoveMe(final Context context)
	{
		builder = new AlertDialog.Builder(context);
		builder.setTitle("Quick Question");
		builder.setMessage("Do you love ROM Manager Janitor? Your opinion matters.");
		builder.setPositiveButton("YES!", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("love", 3);
				editor.commit();
				iDoLoveYou(context);
			}
		});
		builder.setNegativeButton("Not Yet", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("love", 4);
				editor.commit();
				iDontLoveYou(context);
			}
		});
		builder.show();
	}

	/**
	 * Rate and Never store 5, ending all prompts; Later stores 3 so this dialog returns next
	 * start.
	 */
	private static void iDoLoveYou(final Context context)
	{
		builder = new AlertDialog.Builder(context);
		builder.setTitle("Great!");
		builder.setMessage("You said that you love this app.  Would you please give this app a positive rating in the market?  I'd really appreciate it.");
		builder.setPositiveButton("Rate", new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.Tordaria.RomJanitor")));
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("love", 5);
				editor.commit();
				dialog.cancel();
			}
		});
		builder.setNeutralButton("Later", new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("love", 3);
				editor.commit();
				dialog.cancel();
			}
		});
		builder.setNegativeButton("Never", new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("love", 5);
				editor.commit();
				dialog.cancel();
			}
		});
		builder.show();
	}

	/**
	 * Email and Never store 5; Later stores 4 so this dialog returns.
	 */
	private static void iDontLoveYou(final Context context)
	{
		builder = new AlertDialog.Builder(context);
		builder.setTitle("Darn");
		if (Config.EmailFeedbackEnabled)
		{
			builder.setMessage(context.getResources().getText(R.string.iDontLoveEmailOn));
			builder.setPositiveButton("Email", new DialogInterface.OnClickListener()
			{
				
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setType("text/plain");
					emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@janitor-dev.example" });
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "I Would Love The Janitor If...");
					context.startActivity(emailIntent);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("love", 5);
					editor.commit();
					dialog.cancel();
				}
			});
		}
		else
		{
			builder.setMessage(context.getResources().getText(R.string.iDontLoveEmailOff));
		}
		builder.setNeutralButton("Later", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("love", 4);
				editor.commit();
				dialog.cancel();
			}
		});
		builder.setNegativeButton("Never", new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("love", 5);
				editor.commit();
				dialog.cancel();
			}
		});
		builder.show();
	}

	/**
	 * From the starting value -6, eight calls reach 2 (-5, -4 … 1, 2), and the call that stores 2
	 * still shows nothing. The boot receiver passes prompt false, so automatic cleans advance the
	 * count but never open a dialog; only calls with prompt true at 2 or above show the dialog for
	 * the stored state, and 5 shows none.
	 */
	static void loveCounter(Context context, boolean prompt)// increment love counter
	{
		SharedPreferences.Editor editor = preferences.edit();
		int loveCount = preferences.getInt("love", Config.LoveStartingValue);
		if (loveCount < 2)
		{
			editor.putInt("love", ++loveCount);
			editor.commit();
		}
		else if (prompt)
		{
			switch (loveCount)
			{
				case 2:
				{
					doYouLoveMe(context);
					break;
				}
				case 3:
				{
					iDoLoveYou(context);
					break;
				}
				case 4:
				{
					iDontLoveYou(context);
					break;
				}
				case 5:
				{
					break;
				}
			}
		}
	}

	static boolean onCreateOptionsMenu(Menu menu)
	{
		Intent viewAllApps = new Intent(Intent.ACTION_VIEW);
		viewAllApps.setData(Uri.parse("market://search?q=pub:%22ExamplePublisher%22"));
		menu.add(0, MENU_ABOUT, 1, "About").setIcon(R.drawable.about);
		menu.add(0, MENU_CHANGES, 2, "Change Log").setIcon(R.drawable.changes);
		// More Apps carries its own intent and falls to the default case below, which returns
		// false so the framework starts that intent.
		menu.add(0, MENU_APPS, 3, "More Apps").setIcon(R.drawable.more).setIntent(viewAllApps);
		return true;
	}

	public static boolean onOptionsItemSelected(final MenuItem item, final Context context)
	{
		boolean ret = true;
		switch (item.getItemId())
		{
			case MENU_ABOUT:
			{
				about(context);
				break;
			}
			case MENU_CHANGES:
			{
				changeLog(context, true);
				break;
			}
			default:
			{
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Called from the settings screen's onCreate, so each opening may show the changelog and
	 * advances or acts on the rating counter.
	 */
	static void start(Activity activity)
	{
		changeLog(activity, false);
		loveCounter(activity, true);
	}

}
