/*
 * Process-wide singleton holding one ticket string and one integer result, which callers set and
 * read independently; resetTicket restores both to their unset values, null and -1, together.
 */
package com.quamelio.model;

public class TicketsModel
{

    // Volatile: a link's thread polls them while the connection's thread sets them.
    private volatile String ticket = null;

    /**
     * -1 marks that no result has been set.
     */
    private volatile int result = -1;

    private static final TicketsModel ourInstance = new TicketsModel();

    public static TicketsModel getInstance()
    {
	return ourInstance;
    }

    private TicketsModel()
    {
    }

    public void setTicket(String s)
    {
	ticket = s;
    }

    public void setResult(int i)
    {
	result = i;
    }

    public int getResult()
    {
	return result;
    }

    public String getTicket()
    {
	return ticket;
    }

    public void resetTicket()
    {
	ticket = null;
	result = -1;
    }

}
