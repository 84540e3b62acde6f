/*
 * Running checksum over strings. Each character adds one byte-wide value to a sum kept to 28 bits,
 * using a shift amount that cycles 0..7. Because the shift carries across updateChecksum calls,
 * the result does not depend on how the text is split. toString renders the result as "S" plus the
 * decimal sum.
 */
package dravezo.tarski;

import dravezo.util.Version;

public class ChecksumTW
{
	public static final int	SUM_MASK = 0xfffffff, CHAR_BITS = 8, CHAR_MASK = ((1 << CHAR_BITS) - 1);
	public static final String PREFIX_STRING = "S";
	
	private int _fChecksum, _fShifter;
			
	public ChecksumTW()	{ reset(); }

	public void	reset()
	{
		_fChecksum = _fShifter = 0;
	}
	
	public void updateChecksum(String str)	{ calculateChecksum(this, str, false); }

	@Override
	public String toString()	{ return (PREFIX_STRING + String.valueOf(_fChecksum)); }
	
	public boolean equals(String compare)	{ return (toString().equals(compare)); }

	public static ChecksumTW calculateChecksum(ChecksumTW checksum, String str, boolean doReset)
	{
		if (null == checksum)	{ checksum = new ChecksumTW(); }
		if (doReset)	{ checksum.reset(); }
		if (null != str)
		{
			char[] strChars = new char[str.length()];
			str.getChars(0, strChars.length, strChars, 0);
			for (int c = 0; c < strChars.length; c++)
			{
				// Shifts the character by the current shifter, XORs in bit 7, inverts, and keeps
				// the low 8 bits; e.g. 'A' (65) with shifter 0 adds 190.
				checksum._fChecksum += (~(strChars[c] << checksum._fShifter ^ ((strChars[c] >> (CHAR_BITS - 1)) & 1)) & CHAR_MASK);
				checksum._fChecksum &= SUM_MASK;
				checksum._fShifter = ((checksum._fShifter + 1) % CHAR_BITS);
			}
		}
		return (checksum);
	}

	/**
	 * True for versions 5.1 and later; null gives false.
	 */
	public static boolean hasChecksum(Version vers)	{ return ((null != vers) && ((5 < vers.getMajor()) || (5 == vers.getMajor() && 1 <= vers.getMinor()))); }
}
