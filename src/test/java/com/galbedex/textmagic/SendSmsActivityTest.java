/*
 * Drives the app under Robolectric from its launcher intent, checking the main screen's views, the
 * login dialog, the message counter, contact picking, sending and the options menu. setUp routes
 * every AsyncTask to a paused executor, so each test decides when background work runs and then
 * idles the main looper to deliver the results. launch fills controller and activity, and the
 * rotation case replaces activity with the recreated instance. Tests seed and check stored
 * credentials through Conf, which reads the default preferences that Prefs also edits.
 */
package com.galbedex.textmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.Menu;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * What the app does, each started from its launcher activity as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SendSmsActivityTest
{
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Holds queued AsyncTask work until runAll, which returns how many tasks ran, so a test can
	 * assert that exactly one send started, or none.
	 */
	private final PausedExecutorService executor = new PausedExecutorService();
	private ActivityController<Activity> controller;
	private Activity activity;

	@Before
	public void setUp()
	{
		// Must happen before any launch so a task the activity starts waits in the executor
		// instead of running at once.
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	@Test
	public void startsOnTheMainScreen() throws Exception
	{
		launch();
		assertTrue(activity instanceof SendSmsActivity);
		// findViewById returns null for an id that is not in the launched layout, so each id must
		// be present.
		for (int id : new int[] { R.id.edit_phone, R.id.select_phones, R.id.edit_text_info,
				R.id.edit_message, R.id.send_message })
		{
			assertNotNull(activity.findViewById(id));
		}
	}

	@Test
	public void loginDialogShowsUntilALoginIsStored() throws Exception
	{
		launch();
		// OK with an empty login still closes the dialog, but nothing is stored, so the resume
		// below must show a fresh SetLoginDialog for login() to accept.
		login("", "secret");
		assertEquals("", new Conf(context).getLogin());
		controller.pause().resume();
		login("user", "secret");
		assertEquals("user", new Conf(context).getLogin());
		assertEquals("secret", new Conf(context).getPassword());
		controller.pause().resume();
		// With a login stored, resuming opens no new dialog, so the latest dialog is still the one
		// just dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void setupGuideButtonClosesTheDialogAndOpensTheGuide() throws Exception
	{
		launch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.visit_setup_guide).performClick();
		assertFalse(dialog.isShowing());
		// The click must both dismiss the dialog and fire an ACTION_VIEW intent carrying the
		// guide's address.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://setup-guide.example/guide.htm", intent.getDataString());
	}

	@Test
	public void counterShowsTheGsmOrTheNonGsmLimits() throws Exception
	{
		launch();
		// GSM text: 5 characters fit one part of 160; 200 exceed 160, so the limit becomes
		// 2*153=306; 460 exceed 3*153=459, and parts stay capped at 3/3.
		assertEquals("Message (characters: 5/160, parts:1/3)", typeMessage("Hello"));
		assertEquals("Message (characters: 200/306, parts:2/3)", typeMessage("a".repeat(200)));
		assertEquals("Message (characters: 460/459, parts:3/3)", typeMessage("a".repeat(460)));
		// Cyrillic is outside the GSM set, so the limits drop to 70 and 67 per part: 100
		// characters give 2*67=134, and 202 exceed 3*67=201.
		assertEquals("Message (characters: 6/70, parts:1/3)", typeMessage("привет"));
		assertEquals("Message (characters: 100/134, parts:2/3)", typeMessage("ж".repeat(100)));
		assertEquals("Message (characters: 202/201, parts:3/3)", typeMessage("ж".repeat(202)));
	}

	@Test
	public void pickedContactFillsThePhoneField() throws Exception
	{
		// Registered under the contacts authority so the activity's phone lookup reaches Contacts.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		launch();
		activity.findViewById(R.id.select_phones).performClick();
		Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_TYPE, pick.getType());
		// Contact 2 gives two numbers joined by a comma; contact 0 returns no rows, and the field
		// still reads the number from contact 1.
		assertEquals("+1 555 0100,+1 555 0101", pickContact(pick, 2));
		assertEquals("+1 555 0100", pickContact(pick, 1));
		assertEquals("+1 555 0100", pickContact(pick, 0));
	}

	@Test
	public void sendShowsTheOutcomeAndNeedsANetwork() throws Exception
	{
		// Stored before launch, so no login dialog covers the screen and the client gets a
		// non-empty login and password.
		new Conf(context).setLogin("user");
		new Conf(context).setPassword("secret");
		launch();
		// The first number holds + ( ) and -, yet it is sent, while the space in "4477 00" comes
		// back as an invalid number; 460 GSM characters need 4 parts, over the limit of 3.
		assertEquals("Message has been sent successfully", send("+44(7700)900-001,447700900002", "Hello"));
		assertEquals("Message text length is too long", send("447700900001", "a".repeat(460)));
		assertEquals("Phone number is empty", send("", "Hello"));
		assertEquals("Invalid phone number: 4477 00", send("4477 00", "Hello"));

		// Rotated while sending: the send goes on, and the old screen's dialogs go with it.
		activity.findViewById(R.id.send_message).performClick();
		// Captured before recreate destroys the activity that showed it.
		Dialog spinner = ShadowDialog.getLatestDialog();
		activity = controller.recreate().get();
		// Exactly one task ran, so the send carried on through recreation rather than being
		// dropped or started again.
		assertEquals(1, executor.runAll());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(spinner.isShowing());
		// The latest alert dialog is still the old spinner, so the outcome opened no new alert for
		// the recreated screen.
		assertEquals(spinner, ShadowAlertDialog.getLatestAlertDialog());

		// With no active network, the click below must stop at a toast and queue nothing.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		activity.findViewById(R.id.send_message).performClick();
		assertEquals("You are offline", ShadowToast.getTextOfLatestToast());
		assertEquals(0, executor.runAll());
	}

	@Test
	public void menuOpensPrefsOnTheStoredLogin() throws Exception
	{
		launch();
		login("user", "secret");
		// A PopupMenu supplies a real Menu to inflate into without a window.
		Menu menu = new PopupMenu(activity, null).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(R.id.options_menu_item));
		PreferenceActivity prefs = (PreferenceActivity) start(shadowOf(activity).getNextStartedActivity()).get();
		assertTrue(prefs instanceof Prefs);
		// The dialog's stored values show up in Prefs because both use the default preferences.
		assertEquals("user", ((EditTextPreference) prefs.findPreference("login")).getText());
		assertEquals("secret", ((EditTextPreference) prefs.findPreference("password")).getText());
	}

	/**
	 * Starts the manifest's launcher activity.
	 */
	private void launch() throws Exception
	{
		controller = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		activity = controller.get();
	}

	@SuppressWarnings("unchecked")
	private ActivityController<Activity> start(Intent intent) throws Exception
	{
		// The class comes from the intent's component, so the test follows whatever activity the
		// manifest or the caller names.
		Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		// setup takes the activity through create and resume and makes it visible, so dialogs
		// shown on resume already exist when this returns.
		return Robolectric.buildActivity(type, intent).setup();
	}

	private void login(String login, String password)
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog must be a showing SetLoginDialog, and OK must dismiss it whatever was
		// typed.
		assertTrue(dialog instanceof SetLoginDialog && dialog.isShowing());
		((EditText) dialog.findViewById(R.id.edit_login)).setText(login);
		((EditText) dialog.findViewById(R.id.edit_password)).setText(password);
		dialog.findViewById(R.id.login_ok_btn).performClick();
		assertFalse(dialog.isShowing());
	}

	private String typeMessage(String message)
	{
		((EditText) activity.findViewById(R.id.edit_message)).setText(message);
		// Read straight after setText, so the counter must update in the same call.
		return ((TextView) activity.findViewById(R.id.edit_text_info)).getText().toString();
	}

	private String pickContact(Intent pick, int id)
	{
		// Delivers RESULT_OK with a contact URI ending in the given id, as the picker would.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id)));
		return ((EditText) activity.findViewById(R.id.edit_phone)).getText().toString();
	}

	/**
	 * Sends and returns the outcome that the dialog shows, checking the spinner meanwhile.
	 */
	private String send(String phones, String message)
	{
		((EditText) activity.findViewById(R.id.edit_phone)).setText(phones);
		typeMessage(message);
		activity.findViewById(R.id.send_message).performClick();
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
		// The background part runs on the executor, then idling the main looper delivers the
		// completion that swaps the spinner for the outcome alert.
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(spinner.isShowing());
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Stands in for the phone's contacts: contact N has N phone numbers.
	 */
	public static class Contacts extends ContentProvider
	{
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			// Answers only phone lookups by contact id; any other query gets null.
			if (!uri.equals(Phone.CONTENT_URI) || !selection.equals(Phone.CONTACT_ID + " = ?"))
			{
				return null;
			}
			MatrixCursor cursor = new MatrixCursor(new String[] { Phone.NUMBER });
			// args[0] is the count: id 2 gives the rows "+1 555 0100" and "+1 555 0101".
			for (int i = 0; i < Integer.parseInt(args[0]); i++)
			{
				cursor.addRow(new Object[] { "+1 555 010" + i });
			}
			return cursor;
		}

		@Override
		public boolean onCreate()
		{
			// Returning true reports that the provider loaded.
			return true;
		}

		@Override
		public String getType(Uri uri)
		{
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return 0;
		}
	}
}
