package com.galbedex.textmagic;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The stored login and password, kept in the default preferences that Prefs edits.
 */
public class Conf
{
	private SharedPreferences prefs;

	public Conf(Context context)
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * "" while no login is stored.
	 */
	public String getLogin()
	{
		return prefs.getString("login", "");
	}

	public String getPassword()
	{
		return prefs.getString("password", "");
	}

	public void setLogin(String login)
	{
		prefs.edit().putString("login", login).commit();
	}

	public void setPassword(String password)
	{
		prefs.edit().putString("password", password).commit();
	}
}
