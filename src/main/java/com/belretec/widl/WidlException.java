package com.belretec.widl;

/**
 * The WIDL exception class.
 */
public class WidlException extends Exception
{
	public WidlException()
	{
	}
	public WidlException(String s)
	{
		// main adds its own prefix, so messages print as "WIDL ERROR: WIDL Error:...".
		super("WIDL Error:"+s);
	}
}
