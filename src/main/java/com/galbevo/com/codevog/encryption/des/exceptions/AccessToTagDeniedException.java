/*
 * Checked exception whose only constructor fixes the message to an incorrect-password notice.
 */
package com.galbevo.com.codevog.encryption.des.exceptions;

public class AccessToTagDeniedException extends Exception
{
	public AccessToTagDeniedException() {
		super("Access denied. Incorrect password.");
	}
}
