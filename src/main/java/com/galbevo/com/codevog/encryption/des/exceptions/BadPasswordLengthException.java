package com.galbevo.com.codevog.encryption.des.exceptions;

public class BadPasswordLengthException extends Exception
{
	/**
	 * Creates the exception with a message
	 * 
	 * @param msg Exception message
	 */
	public BadPasswordLengthException(String msg)
	{
		super(msg);
	}
}
