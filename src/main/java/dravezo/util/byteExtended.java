package dravezo.util;

/** 
* byteExtended is used by byteArray (and other such classes) to keep track
* of the various character attributes.  Note that this class deals with bytes
* that are ASCII encoded.  Comments with the ??? indicate potential trouble spots
* for other character set support.
* <p>
* The byteExtended class was designed so that attributes could easily be added
* and removed if they were needed (or were no longer needed).  For more on 
* possible properties and attributes, see notes in the byteConstants interface.
* <p>
* See also {@link dravezo.util.byteArray byteArray}.
*/
public class byteExtended
 implements Cloneable, byteConstants {
	
	/** Primary byte Stores the actual byte. */
	protected byte _fByte;

	/*
	 * The following classifications for bytes avoid calling .equals()
	 * repeatedly and if possible, calling nested conditionals to find
	 * bits.  This reduces CPU time at the expense of auxillary memory.
	 */
	/** Control characters: 0-31 and 127 (ASCII only??? ???). */
	protected boolean _fIsCtl;

	/** Separators (see IsSeparator). */
	protected boolean _fIsSep;

	/** end of line character(s)??? ASCII specific; $EOL??? */
	protected boolean _fIsEol;

	/** 
	 * Line break characters (see IsBreak). 
	 */
	protected boolean _fIsBreak;

	/** 
	 * whitespace characters (see IsWhitespace): tab and space.
	 */
	protected boolean _fIsWhiteSp;

	/** other standard valid characters??? ASCII specific. */
	protected boolean _fIsChar;

	/** other standard valid tokens; atoms??? ASCII specific. */
	protected boolean _fIsToken;

	/** construct the byteExtended, using the byte b and the default attributes. */
	public byteExtended(byte b) {
		// The seven flags are computed once here, so later reads do not reclassify the byte.
		_fByte = b;
		// calling this in base constructor is calls version 
		// that may have member data constructors of DERIVED
		// class that haven't been called yet!!!
		setDefaultAttributes();
	}

	/** construct the byteExtended, using byte 0 and the default attributes. */
	public byteExtended() {
		this((byte)0);
	}

	/** construct the byteExtended, using the byte b and previously stored attributes. */
	public byteExtended(byte b, byteExtended atts) {
		// The atts flags are copied, not the reference, so changing atts later has no effect on
		// this object.
		_fByte = b;
		if (null == atts) {
			setDefaultAttributes();
		} else {
			setAllAttributes(atts);
		}
	}

	/** construct the byteExtended, using the byte b with all attributes set to atts. */
	public byteExtended(byte b, boolean atts) {
		_fByte = b;
		// Every flag gets the same value, whatever b is. For example, true marks even a letter as
		// whitespace.
		setAllAttributes(atts);
	}

	/** construct the byteExtended, using byte 0 with all attributes set to atts. */
	public byteExtended(boolean atts) {
		this((byte)0, atts);
	}

	/** compute the default attributes based on the value of the ASCII code. */
	public void setDefaultAttributes() {
		// The flags are derived from _fByte, so call this again after any change to the byte.
		_fIsCtl     = IsControl(_fByte);
		_fIsWhiteSp = IsWhitespace(_fByte);
		_fIsEol     = IsEol(_fByte);
		_fIsToken   = IsToken(_fByte);
		_fIsChar    = IsChar(_fByte);
		_fIsBreak   = IsBreak(_fByte);
		_fIsSep     = IsSeparator(_fByte);
	}

	/** return the byte value associated with this byteExtended. */
	public byte byteValue() {
		return _fByte;
	}

	/** byte values are displayed as hexadecimal numbers, surrounded by []'s, for clarity. */
	public String toString() {
		return
			"["
			+ "0x" + Integer.toHexString(_fByte & 0xff) + 
			":" 
			+ (isControl()?(" ctl"):"") 
			+ (isChar()?(" chr"):"") 
			+ (isToken()?(" tok"):"") 
			+
			(isWhitespace()?(" wsp"):"") 
			+ (isSeparator()?(" sep"):"") 
			+ (isBreak()?(" brk"):"") 
			+ (isEol()?(" eol"):"") 
			+ "]"
			;
	}

	/** Assign newAtt to all data members */
	public void setAllAttributes(boolean newAtt) {
		_fIsCtl     = newAtt;
		_fIsWhiteSp = newAtt;
		_fIsEol     = newAtt;
		_fIsToken   = newAtt;
		_fIsChar    = newAtt;
		_fIsBreak   = newAtt;
		_fIsSep     = newAtt;
	}

	/** Assign a copy of the other byteExtended's attributes to this byteExtended. */
	public void setAllAttributes(byteExtended newAtt) {
		// Only the flags are copied; _fByte keeps its own value. newAtt must not be null.
		_fIsCtl     = newAtt._fIsCtl;
		_fIsWhiteSp = newAtt._fIsWhiteSp;
		_fIsEol     = newAtt._fIsEol;
		_fIsToken   = newAtt._fIsToken;
		_fIsChar    = newAtt._fIsChar;
		_fIsBreak   = newAtt._fIsBreak;
		_fIsSep     = newAtt._fIsSep;
	}

	/** character is a control byte (0-31, 127) */
	public boolean isControl() {
		return _fIsCtl;
	}
	
	/** Assign new value. */
	public void setControl(boolean newCtl) {
		_fIsCtl = newCtl;
	}

	/** Marks if the character is a separator. */
	public boolean isSeparator() {
		return _fIsSep;
	}

	/** Assign new value. */
	public void setSeparator(boolean newSep) {
		_fIsSep = newSep;
	}

	/** Marks if the character is the end of a line???. */
	public boolean isEol() {
		return _fIsEol;
	}

	/** Assign new value. */
	public void setEol(boolean newEol) {
		_fIsEol = newEol;
	}

	public boolean isBreak() {
		return _fIsBreak;
	}

	/** Assign new value. */
	public void setBreak(boolean newBreak) {
		_fIsBreak = newBreak;
	}

	/** Whitespace characters. */
	public boolean isWhitespace() {
		return _fIsWhiteSp;
	}

	/** Assign new value. */
	public void setWhitespace(boolean newWhiteSp) {
		_fIsWhiteSp = newWhiteSp;
	}
	
	/** 
	 * ASCII characters (0-127).
	 * <br>
	 * <i>Developer Note</i>: This may be a platform dependent control,
	 * and should therefore be extended using a better system for
	 * character set definition.
	 */
	public boolean isChar() {
		return _fIsChar;
	}
	
	/** Assign new value. */
	public void setChar(boolean newChar) {
		_fIsChar = newChar;
	}
	
	/** Tokens: Chars that are not control chars or Separators. */
	public boolean isToken() {
		return _fIsToken;
	}
	
	/** Assign new value. */
	public void setToken(boolean newToken) {
		_fIsToken = newToken;
	}

	/** remains a byte property - wrapper classes must wrap around it as well. */
	public Object clone() {
		try {
			// A shallow copy is enough, because every field is a primitive.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// this should never happen!
			throw new InternalError();
		}
	}

	/** equals returns true if the byteExtended content are the same <b>and</b> it's attributes the same . */
	public boolean equals(Object o, boolean ignoreAtts) {
		boolean eq = (o instanceof byteExtended);
		if (eq) {
			byteExtended be = (byteExtended)o;
			// The byte always takes part in the comparison. Only the seven flags are skipped when
			// ignoreAtts is set.
			eq &= 
				(_fByte == be._fByte) &&
				( ignoreAtts
				  ||
					(_fIsCtl       == be._fIsCtl
					&& _fIsSep     == be._fIsSep
					&& _fIsEol     == be._fIsEol
					&& _fIsBreak   == be._fIsBreak
					&& _fIsWhiteSp == be._fIsWhiteSp
					&& _fIsChar    == be._fIsChar
					&& _fIsToken   == be._fIsToken
					)
				);
		}
		return eq;
	}

	public boolean equals(Object o) {
		return equals(o, false);
	}

	public boolean equalsIgnoreAttributes(Object o) {
		return equals(o, true);
	}

	/** returns hash code. */
	public int hashCode() {
		// Depends only on the byte, so it agrees with both the strict and the attribute-ignoring
		// equals.
		return (int)_fByte;
	}

	/**
	 * return true if the byte is a control character.
	 * <p>
	 * <i>Developer Note</i>:
	 * Defaulting to ASCII;
	 * must be modified for handling non-ASCII (such as unicode???).
	 */
	public static boolean IsControl(byte b) {
		return
			(127 == b) || (0 <= b && 31 >= b);
	}

	/**
	 * byte is one or more byte(s) defined as a separator - 
	 * SHOULD this consequently be the same as {@link #IsBreak(byte)}?.
	 * <p>
	 * !!! Note: now ASCII only!!!
	 */
	public static boolean IsSeparator(byte b) {
		// Space and tab are also separators, so IsToken excludes them.
		switch (b) {
			case ' '  : // printable space
			case 9    : // tab
			case ','  : // punctuation: comma
			case ';'  : // punctuation: semicolon
			case ':'  : // punctuation: colon
			case '?'  : // punctuation: question mark?
			case '\"' : // quote
			case '/'  : // separator slash
			case '\\' : // separator backslash
			case '('  : // separator open parenthese
			case ')'  : // separator close parenthese
			case '['  : // separator open bracket
			case ']'  : // separator close bracket
			case '{'  : // separator open brace
			case '}'  : // separator close brace
			case '<'  :
			case '>'  :
			case '='  : // math sign!!! assume that separation is possible
			case '@'  : // e-mail address
				return true;
			default:
				return false;
		}
	}

	/**
	 * return true if the byte marks the end of a line
	 * <p>
	 * <i>Developer Note</i>:
	 * Defaulting to ASCII;
	 * must be modified for handling non-ASCII (such as unicode???).
	 */
	public static boolean IsEol(byte b) {
		switch (b) {
			case '\r' :
			case '\n' :
				return true;
			default:
				return false;
		}
	}

	/** return true if the byte is a token character: an ASCII char that is neither control nor separator. */
	public static boolean IsToken(byte b) {
		return (IsChar(b) && !IsControl(b) && !IsSeparator(b));
	}

	/** return true if the byte is an ASCII character, 0 up to 127, control chars included */
	public static boolean IsChar(byte b) {
		// The signed byte range makes this true for the seven-bit values 0 to 127 only.
		return 0 <= b && 127 >= b;
	}

	/**
	 * Simply tries the other methods to determine where to break
	 * a line of text.
	 * <p>
	 * <i>Developer Note</i>: currently defaulting to ASCII, meaning '+', '-',
	 * end of line, whitespace, separator and control characters.
	 */
	public static boolean IsBreak(byte b) {
		switch (b) {
			// The plus and minus signs allow a break, though they are not separators.
			case '+' :
			case '-' :
				return true;
			default:
				return 
					IsEol(b) ||
					IsWhitespace(b) ||
					IsSeparator(b) ||
					IsControl(b);
		}
	}

	/** return true if the byte matches the common ASCII codes: tab and space. */
	public static boolean IsWhitespace(byte b) {
		switch (b) {
			case ' '  : // printable space
			case 9    : // tab
				return true;
			default:
				return false;
		}
	}
}
