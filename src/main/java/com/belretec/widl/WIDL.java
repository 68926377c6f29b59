package com.belretec.widl;

import antlr.ANTLRException;

/**
 * The main WIDL class.
 */
public class WIDL
{
	/**
	 * Widl main routine for running WIDL.
	 * @param args command line arguments
	 */
	public static void main(String[] args)
	{
		try {
			new WidlImpl().run(args);
		} 
		catch (ANTLRException e) {
			System.err.println("PARSE ERROR: " + e.getMessage());
			System.exit(1);
		}
		catch (WidlException e) {
			System.err.println("WIDL ERROR: " + e.getMessage());
			System.exit(1);
		}
		System.exit(0);
	}
	
	/**
	 * Prints to stdout and exits with status 1. It never returns, so no code after a call runs.
	 */
	public static void Error(String str)
	{
		System.out.println(str);
		System.exit(1);
	}
}
