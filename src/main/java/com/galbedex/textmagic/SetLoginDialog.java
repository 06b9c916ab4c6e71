/*
 * A dialog that collects a login and password and stores them through Conf. A second button closes
 * it and opens a setup guide web page in the browser. Every constructor calls init, which sets the
 * layout and wires both buttons.
 */
package com.galbedex.textmagic;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

public class SetLoginDialog extends Dialog
{
	public SetLoginDialog(Context context)
	{
		super(context);
		init(context);
	}

	protected SetLoginDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
		init(context);
	}

	public SetLoginDialog(Context context, int theme)
	{
		super(context, theme);
		init(context);
	}

	protected void init(final Context context)
	{
		setTitle("SMS Wizard");
		setContentView(R.layout.set_login_dialog);

		View loginButton = findViewById(R.id.login_ok_btn);
		loginButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				EditText loginEdit = findViewById(R.id.edit_login);
				String login = loginEdit.getText().toString();

				EditText passwordEdit = findViewById(R.id.edit_password);
				String password = passwordEdit.getText().toString();

				// Saves through a new Conf over the given context; SendSmsActivity reads the
				// values from its own Conf on the next send or resume.
				Conf conf = new Conf(context);
				conf.setLogin(login);
				conf.setPassword(password);
				// Closes only after saving. An empty login is stored as given, so SendSmsActivity
				// shows the dialog again on its next resume.
				dismiss();
			}
		});
		
		View visitSetupGuide = findViewById(R.id.visit_setup_guide);
		visitSetupGuide.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// Closes the dialog first and then hands the page to whatever app handles a VIEW
				// intent for it.
				dismiss();
				Uri uri = Uri.parse("http://setup-guide.example/guide.htm");
				context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});

	}
}
