/*
 * Stand-in for the SMS gateway's Java client, which can't be had here: only what the app calls.
 */
package com.textmagic.sms.util;

public class GsmCharsetUtil
{
	/**
	 * The GSM 03.38 basic set, then its extension table.
	 */
	private static final String GSM_CHARS = "@£$¥èéùìòÇ\nØø\rÅåΔ_ΦΓΛΩΠΨΣΘΞÆæßÉ !\"#¤%&'()*+,-./0123456789:;<=>?"
			+ "¡ABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÑÜ§¿abcdefghijklmnopqrstuvwxyzäöñüà"
			+ "\f^{}\\[~]|€";

	/**
	 * True when every character of the text is in the GSM alphabet.
	 */
	public static boolean isLegalString(String text)
	{
		for (int i = 0; i < text.length(); i++)
		{
			if (GSM_CHARS.indexOf(text.charAt(i)) < 0)
			{
				return false;
			}
		}
		return true;
	}
}
