/*
 * Builds an outgoing command string. The name starts the buffer; add appends "^" and add1 appends
 * "&#45;", each followed by the encoded parameter. encode escapes the separator characters inside
 * a parameter, so new LCCommand("X") then add("a-b") gives "X^a&#45;b". A null parameter is
 * appended as the text "null".
 */
package com.quamelio.commmunication;

public class LCCommand
{
	private String m_buffer;
	
	private final String brPattern = "<BR>";
	private final String brReplacement = "\r\n";
	private final String greatPattern = "&gt;";
	private final String greatReplacement = ">";
	private final String lessPattern = "&lt;";
	private final String lessReplacement = "<";
	private final String minusPattern = "&#45;";
	private final String minusReplacement = "-";
	private final String powerPattern = "&#94;";
	private final String powerReplacement = "\\^";
	private final String ampPattern = "&amp;";
	private final String ampReplacement = "&";
	private final String plusPattern = "&#43;";
	private final String plusReplacement = "+";

	public LCCommand( String name )
	{
		m_buffer = name;
	}

	private String encode( String parameter )
	{
		if( parameter != null )
		{
			// "&" is replaced first so the entities produced by the later replacements are not
			// escaped again. For example, "a-b" becomes "a&#45;b".
			parameter = parameter.replaceAll( "&", "&amp;" ).replaceAll(
					"\\^", "&#94;" ).replaceAll( "-", "&#45;" ).replaceAll(
					"<", "&lt;" ).replaceAll( ">", "&gt;" ).replaceAll(
					"\r\n", "<BR>" );
			try
			{
				parameter = parameter.replaceAll( "+", "&#43;" );
			}
			catch( @SuppressWarnings("unused") Exception e )
			{
			}

			// Trimming runs after escaping, so leading and trailing spaces go while line breaks,
			// already turned into <BR>, remain.
			parameter = parameter.trim();
		}
		return parameter;
	}

	public void add( String parameter )
	{
		m_buffer += "^";
		m_buffer += encode( parameter );
	}

	public void add1( String parameter )
	{
		m_buffer += "&#45;";
		m_buffer += encode( parameter );
	}

	public String get()
	{
		return m_buffer;
	}
}
