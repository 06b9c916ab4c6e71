/*
 * Stand-in for the SMS gateway's Java client, which can't be had here: only what the app calls.
 */
package com.textmagic.sms;

import com.textmagic.sms.dto.SentMessage;
import com.textmagic.sms.exception.ServiceBackendException;
import com.textmagic.sms.exception.ServiceException;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks what the client checks before it sends, then answers as the gateway would.
 */
public class TextMagicMessageService
{
	private String login;
	private String password;

	public TextMagicMessageService(String login, String password)
	{
		this.login = login;
		this.password = password;
	}

	/**
	 * One part holds 160 GSM characters or 70 others; longer texts take 153 or 67 per part.
	 */
	public List<SentMessage> send(String text, List<String> phones, boolean unicode, int maxParts)
			throws ServiceException
	{
		if (text.length() == 0)
		{
			throw new IllegalArgumentException("Message text is empty");
		}
		for (String phone : phones)
		{
			if (phone.length() == 0)
			{
				throw new IllegalArgumentException("Phone number is empty");
			}
		}
		if (login.length() == 0 || password.length() == 0)
		{
			throw new ServiceBackendException("Invalid login or password");
		}
		int partLength = unicode ? 67 : 153;
		int partsCount = text.length() <= (unicode ? 70 : 160) ? 1
				: (text.length() + partLength - 1) / partLength;
		if (partsCount > maxParts)
		{
			throw new ServiceBackendException("Message is longer than " + maxParts + " parts");
		}
		List<SentMessage> sent = new ArrayList<SentMessage>();
		for (String phone : phones)
		{
			if (!phone.matches("[0-9]+"))
			{
				throw new ServiceBackendException("Invalid phone number: " + phone);
			}
			sent.add(new SentMessage(phone, partsCount));
		}
		return sent;
	}
}
