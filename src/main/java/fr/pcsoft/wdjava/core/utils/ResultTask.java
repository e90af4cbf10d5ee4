/*
 * Lets call() run as a Runnable: run stores either the returned value or the thrown Exception, and
 * getResult afterwards returns the value or rethrows that exception.
 */
package fr.pcsoft.wdjava.core.utils;

import java.util.concurrent.Callable;

public abstract class ResultTask<T>
		implements
			Runnable,
			Callable<T>
{
	private T				result	= null;
	private Exception		error	= null;

	public final T getResult() throws Exception
	{
		if(error != null)
		{
			throw error;
		}// if
		// Null before run has completed, or when call returned null.
		return result;
	}// getResult

	private final void setResult(T result)
	{
		this.result = result;
	}// setResult

	@Override
	public void run()
	{
		try
		{
			setResult(call());
		}// try
		catch(Exception e)
		{
			error = e;
		}// catch
	}// run

}// class
