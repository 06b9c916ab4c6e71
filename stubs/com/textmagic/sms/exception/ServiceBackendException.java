/*
 * Stand-in for the SMS gateway's Java client, which can't be had here: only what the app calls.
 */
package com.textmagic.sms.exception;

/**
 * The gateway refused the request; getErrorMessage gives its own words.
 */
public class ServiceBackendException extends ServiceException
{
	public ServiceBackendException(String errorMessage)
	{
		super(errorMessage);
	}

	public String getErrorMessage()
	{
		return getMessage();
	}
}
