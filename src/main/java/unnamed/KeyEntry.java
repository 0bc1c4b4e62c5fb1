/*
 * Holds a key code, its label and a flags value; which constructor is used decides the flags.
 */
package unnamed;

public final class KeyEntry
{
	public final int code;
	public final String label;
	public final int flags;
	
	public KeyEntry(int key, String s)
	{
		label = s;
		code = key;
		flags = 0;
	}
	
	/**
	 * The byte argument is never read; only its presence selects the nonzero flags value 462848.
	 */
	public KeyEntry(int key, String s, byte b)
	{
		label = s;
		code = key;
		flags = 462848;
	}
}
