/*
 * Holds a list position and a BitmapDrawable as public, mutable fields.
 */
package welteNo.PDC;

import android.graphics.drawable.BitmapDrawable;

public class IconData {
	
	public int m_position;
	public BitmapDrawable m_bd;
}
