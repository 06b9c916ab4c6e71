/*
 * A screen for writing an SMS, with a phone field, a message field with a live length counter, a
 * contact picker and an options menu that opens Prefs. Each time the screen resumes with an empty
 * stored login, it asks for credentials through SetLoginDialog. Pressing Send checks the network,
 * splits the numbers and starts a SendMessageTask with the counts that updateTextInfo last
 * computed. The latest task is kept so that onDestroy can close its spinner.
 */
package com.galbedex.textmagic;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.textmagic.util.NetworkStateUtil;
import com.textmagic.sms.util.GsmCharsetUtil;

import java.util.ArrayList;
import java.util.List;

public class SendSmsActivity extends Activity
{
	private static String TAG = "SendSmsActivity";
	// The max available message length is 3 SMS parts
	private int maxSmsPartsCount;
	/**
	 * These are written only by updateTextInfo. Before the first edit they are all 0, so an empty
	 * send passes the length check because 0 <= 0.
	 */
	private int maxCharsCount;
	private int partsCount;
	private int charsCount;
	/**
	 * Static, but replaced on every onCreate.
	 */
	private static Conf conf;
	/**
	 * Only the most recent send is kept; each new press replaces it.
	 */
	private SendMessageTask task;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		conf = new Conf(this);
		setContentView(R.layout.main);
		bindViews();
	}

	public void onResume()
	{
		super.onResume();
		// Runs on every resume, so the dialog keeps coming back until a non-empty login is saved.
		if (conf.getLogin().equals(""))
		{
			SetLoginDialog dialog = new SetLoginDialog(this);
			dialog.show();
		}
	}

	protected void bindViews()
	{
		Button sendMessageButton = findViewById(R.id.send_message);
		sendMessageButton.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				if (NetworkStateUtil.isNetworkConnected(getApplicationContext()))
				{
					EditText editPhones = findViewById(R.id.edit_phone);
					String enteredNumbers = editPhones.getText().toString();
					// Removes '-', '+', '(' and ')' but keeps spaces. For example, "+1 (555)
					// 123-4567,2345" becomes "1 555 1234567" and "2345". Empty input gives a list
					// holding one empty string.
					String strippedNumbers = enteredNumbers.replaceAll("-|\\+|\\)|\\(", "");
					List<String> phonesList = new ArrayList<String>();
					for (String s : strippedNumbers.split(","))
					{
						phonesList.add(s);
					}

					EditText editMessage = findViewById(R.id.edit_message);
					String message = editMessage.getText().toString();

					// Credentials are read at press time, so a login saved by the dialog or in
					// Prefs applies to the next send.
					sendMessage(conf.getLogin(), conf.getPassword(), phonesList, message);
				}
				else
				{
					NetworkStateUtil.showYouAreOffline(getApplicationContext());
				}
			}
		});

		EditText editMessage = findViewById(R.id.edit_message);
		editMessage.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Runs on each edit, so the counts handed to the task match the text as it was
				// last typed.
				updateTextInfo(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		View selectPhones = findViewById(R.id.select_phones);
		selectPhones.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				selectPhones();

			}
		});
	}

	protected void selectPhones()
	{
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		// The chosen contact comes back to onActivityResult under PICK_CONTACT.
		startActivityForResult(intent, PICK_CONTACT);
	}
	
	/**
	 * GSM text gets limits of 160 for one part, 306 for two and 3*153=459 for three. Other text
	 * gets 70, 134 and 3*67=201. For example, 150 non-GSM characters give a limit of 201 and 3
	 * parts.
	 */
	protected void updateTextInfo(CharSequence s) {
		maxSmsPartsCount = 3;
		charsCount = s.length();
		if (GsmCharsetUtil.isLegalString(s.toString())) {
			if (charsCount <= 160) {
				maxCharsCount = 160;
				partsCount = 1;
			} else {
				if (charsCount <= 306) {
					maxCharsCount = 306;
					partsCount = 2;
				} else {
					// Anything over 306 reports 3 parts, even when the length is past the limit;
					// the send is then refused in SendMessageTask.
					maxCharsCount = maxSmsPartsCount * 153;
					partsCount = 3;
				}
			}
		} else {
			if (charsCount <= 70) {
				maxCharsCount = 70;
				partsCount = 1;
			} else {
				if (charsCount <= 134) {
					maxCharsCount = 134;
					partsCount = 2;
				} else {
					maxCharsCount = maxSmsPartsCount * 67;
					partsCount = 3;
				}
			}
		}
		// Shows, for example, "Message (characters: 200/306, parts:2/3)".
		TextView editTextInfo = findViewById(R.id.edit_text_info);
		editTextInfo.setText("Message (characters: " + charsCount + "/"
				+ maxCharsCount + ", parts:" + partsCount + "/"
				+ maxSmsPartsCount + ")");
	}

	protected void sendMessage(String login, String password, 
			 List<String> phonesList, String message) {
		// Passes the counter's current values rather than measuring the message again.
		task = new SendMessageTask(this, login, password, phonesList,
				message, charsCount, maxCharsCount);
		task.execute();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A send still running goes on, but its dialogs belong to this screen: the spinner closes
		// now, and the outcome shows nowhere.
		if (task != null)
		{
			task.waitDialog.dismiss();
			// onPostExecute checks for this null and skips both its dismiss and its alert.
			task.waitDialog = null;
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	/**
	 * Only results carrying this request code are handled by onActivityResult.
	 */
	private static final int PICK_CONTACT = 1;

	protected void onActivityResult(int reqCode, int resultCode, Intent data)
	{
		// A cancelled pick or any other request is ignored.
		if (reqCode == PICK_CONTACT && resultCode == Activity.RESULT_OK && data != null)
		{
			Uri contactData = data.getData();
			try
			{
				// The last segment of the picked contact's URI is used as the contact id to match
				// Phone.CONTACT_ID.
				String id = contactData.getLastPathSegment();
				Cursor phoneCur = getContentResolver().query(Phone.CONTENT_URI, null,
						Phone.CONTACT_ID + " = ?", new String[] { id }, null);
				ArrayList<String> contactNumbers = new ArrayList<String>();
				while (phoneCur.moveToNext())
				{
					String phoneNo = phoneCur.getString(phoneCur
							.getColumnIndex(Phone.NUMBER));
					contactNumbers.add(phoneNo);
				}
				phoneCur.close();
				
				EditText editPhones = findViewById(R.id.edit_phone);
				// With no numbers the field is left as it was. Several numbers are joined with
				// commas, so the Send handler's split gives them back one by one.
				if (contactNumbers.size() != 0) {
					if (contactNumbers.size() == 1) {
						editPhones.setText(contactNumbers.get(0));
					} else {
						editPhones.setText(TextUtils.join(",", contactNumbers));
					}
				}
			}
			catch (Exception e)
			{
				Log.e(TAG,"Failed to get phone data", e);
			}
		}
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result;
		switch (item.getItemId())
		{
		// Opens the preferences screen; other items go to the default handling.
		case R.id.options_menu_item:
			startActivity(new Intent(this, Prefs.class));
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
