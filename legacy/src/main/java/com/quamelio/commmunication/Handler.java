/*
 * Base type for message handlers. handle processes one message's fields, and rows holds the
 * expected row count that batch handlers compare their counters against.
 */
package com.quamelio.commmunication;

public abstract class Handler
{
	public int rows;

	public abstract void handle( String[] params );

	public void setCounters( String rows )
	{
		// Integer.parseInt throws NumberFormatException on non-numeric input.
		this.rows = Integer.parseInt( rows );
	}

	public abstract void resetCounter();
}
