/*
 * Stand-in for the SMS gateway's Java client, which can't be had here: only what the app calls.
 */
package com.textmagic.sms.dto;

/**
 * One number that a send accepted, with the parts the text took.
 */
public class SentMessage
{
	private final String phone;
	private final int partsCount;

	public SentMessage(String phone, int partsCount)
	{
		this.phone = phone;
		this.partsCount = partsCount;
	}
}
