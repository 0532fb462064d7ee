/*
 * Plain holder pairing a tip's header text with its body.
 */
package welteNo.PDC;

public class TipData
{
	public String m_header;
	public String m_body;
}
