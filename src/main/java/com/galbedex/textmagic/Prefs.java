package com.galbedex.textmagic;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: edits the login and password that Conf reads.
 */
public class Prefs extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}
}
