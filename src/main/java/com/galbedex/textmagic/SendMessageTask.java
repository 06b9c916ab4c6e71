/*
 * Sends one text message to a list of numbers through TextMagicMessageService on a background
 * thread. A spinner shows before the work starts, and an alert shows the outcome afterwards. The
 * caller supplies the length and the limit it computed on screen, and no request is made when the
 * length is over that limit. doInBackground chooses the charset flag and turns service exceptions
 * into the result string that onPostExecute shows. If the screen sets waitDialog to null first,
 * onPostExecute shows nothing.
 */
package com.galbedex.textmagic;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.textmagic.sms.TextMagicMessageService;
import com.textmagic.sms.dto.SentMessage;
import com.textmagic.sms.exception.ServiceBackendException;
import com.textmagic.sms.exception.ServiceException;
import com.textmagic.sms.util.GsmCharsetUtil;

import java.util.List;

public class SendMessageTask extends AsyncTask<Void, Void, String> {

	private static final String TAG = "SendMessageTask";

	private List<String> phonesList;
	private String message;
	/**
	 * Protected so SendSmsActivity.onDestroy can dismiss it and set it to null, which
	 * onPostExecute reads as the screen being gone.
	 */
	protected ProgressDialog waitDialog;
	private Context context;
	/**
	 * Taken from the screen's counter at the moment Send was pressed; the message itself is not
	 * measured again here.
	 */
	private int charsCount;
	private int maxCharsCount;
	
	private String login;
	private String password;

	public SendMessageTask(Context context, String login, String password, List<String> phonesList,
			String message, int charsCount, int maxCharsCount) {
		this.context = context;
		this.login = login;
		this.password = password;
		this.phonesList = phonesList;
		this.message = message;
		this.charsCount = charsCount;
		this.maxCharsCount = maxCharsCount;
	}

	@Override
	protected void onPreExecute() {
		waitDialog = new ProgressDialog(context);
		waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		waitDialog.setMessage("Sending...");
		waitDialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		TextMagicMessageService service = new TextMagicMessageService(login, password);
		// Kept as the outcome when send returns null or a plain ServiceException is caught.
		String result = "Message has not been sent";
		try {
			// For example, 200 GSM characters against a limit of 306 are sent, while 500 against
			// 459 only set the too-long text.
			if (charsCount <= maxCharsCount) {
				List<SentMessage> sent;
				
				// The boolean is false when every character fits the GSM charset and true
				// otherwise, the same test updateTextInfo uses to pick its limits.
				if (GsmCharsetUtil.isLegalString(message)) {
					sent = service.send(message, phonesList, false, 3);
				} else {
					sent = service.send(message, phonesList, true, 3);
				}
				
				if (sent != null) {
					result = "Message has been sent successfully";
				}
			} else {
				result = "Message text length is too long";
			}
		} catch (ServiceBackendException e) {
			Log.e(TAG, "ServiceBackendException", e);
			// The backend's own error text becomes what the user sees.
			result = e.getErrorMessage();
		} catch (ServiceException e) {
			Log.e(TAG, "Exception during sending the message", e);
		} catch (IllegalArgumentException e) {
			result = e.getMessage();
			Log.e(TAG, "Illegal argument exception", e);
		}
		return result;
	}

	// Sending job has been finished
	protected void onPostExecute(String result) {
		// The screen that started the send has been destroyed (rotated or closed) meanwhile.
		if (waitDialog == null) {
			return;
		}
		waitDialog.dismiss();
		
		// Show dialog with result message
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setMessage(result);
		dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		});
		dialogBuilder.show();
	}
}
