/*
 * Stand-in for the SMS gateway's Java client, which can't be had here: only what the app calls.
 */
package com.textmagic.sms.exception;

public class ServiceException extends Exception
{
	public ServiceException(String message)
	{
		super(message);
	}
}
