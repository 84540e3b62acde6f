package dravezo.util;

import java.io.IOException;
import java.io.OutputStream;

/** 
 * 
 * byteArray implements a variable length array of bytes.
 * <p>
 * For example:
 * <pre>
 * byteArray ba = new byteArray();
 * String data = "20030902150000";
 * ba.add(data.getBytes());
 * ...
 * System.out.println("Read from file: " + ba);
 * </pre>
 * <dl><dt><b>Developer Notes:</b></dt>
 *     <dd>The Java String class is a collection of chars; this class offers
 *         similar handling for bytes. This class returns a 
 *         byteArray when appropriate (for example, {@link #set(byte[], int, int)}).
 *     <p>
 *     <b><u>Properties as byteExtended</u></b><br>
 *         The properties of a byteArray are held in a byteExtended.
 *         For more info on byteExtended, 
 *         please see: {@link dravezo.util.byteExtended byteExtended}
 *     </dd>
 * </dl>
 * @see dravezo.util.byteExtended
 */
public class byteArray 
	implements Cloneable {
	
	/** Debug flag. */
	public static final boolean   DEBUG = false;

	/**
	 * data member for a cache of promoted byteExtended, if byteExtended
	 * not specified.
	 */
	protected byteExtended _fCachedProps;

	/**
	 * data member for the byteExtended (see DEVELOPER NOTES: above).
	 */
	protected byteExtended _fByteExtended;

	/**
	 * if true, bytes already present are not added again.
	 */
	protected boolean	 _fNoRepeats;

	/**
	 * Internal variable _fByteArray is the internal byte[] container for the
	 * data.
	 */
	protected byte[] _fByteArray;

	/**
	 * Internal variable _fLength is the actual length of valid data in the
	 * buffer.
	 */
	protected int    _fLength;

	/** Constructor; if noRepeats, bytes already present are not added again. */
	public byteArray(boolean noRepeats) {
		// Repeat suppression is fixed here; later copies take it from their source.
		super();
		_fNoRepeats = noRepeats;
	}

	/** Default constructor; repeats are allowed. */
	public byteArray() {
		this(false);
	}

	/** Basic constructor; copies subarray into buffer for daata. */
	public byteArray(byte[] ba, int off, int len, boolean noRepeats) {
		// The subarray is copied, so later changes to ba do not reach this object. With noRepeats
		// set, bytes already present are dropped while copying.
		this(noRepeats);
		add(ba, off, len);
	}

	/** 
	 * Copy constructor with properties; copies the data and the noRepeats
	 * setting of copyThis and sets properties. 
	 */
	public byteArray(byteArray copyThis, byteExtended props) {
		// getBuffer() can be longer than the valid data, so only copyThis.length() bytes are
		// copied.
		this(copyThis.getBuffer(), 0, copyThis.length(), copyThis._fNoRepeats);
		setProperties(props);
	}

	/** byteArray copy constructor; copies data, noRepeats setting and properties of copyThis. */
	public byteArray(byteArray copyThis) {
		// preserves promoted properties!!
		this(copyThis, copyThis._fByteExtended);
	}

	/** Default copy constructor; repeats allowed - copies data from a <b>byte</b> array. */
	public byteArray(byte[] ba, int off, int len) {
		this(ba, off, len, false);
	}

	/** Default copy constructor; repeats allowed - copies data from a <b>byte</b> array. */
	public byteArray(byte[] ba) {
		// A null array has Length 0, which gives an empty byteArray with no buffer allocated.
		this(ba, 0, Length(ba));
	}

	/** 
	 * Default Object constructor; uses object toString()! Foundation for default
	 * add() support. 
	 */
	public byteArray(Object o) {
		// Uses the platform default charset, so the bytes held for non-ASCII text depend on where
		// this runs.
		this(o.toString().getBytes());
	}

	/** 
	 * byte constructor; holds the single <b>byte</b> b and sets properties. 
	 */
	public byteArray(byte b, byteExtended props) {
		this();
		add(b);
		setProperties(props);
	}

	/** 
	 * byte constructor; holds the single <b>byte</b> b.
	 */
	public byteArray(byte b) {
		this(b, null);
	}

	public byteArray(byteExtended b) {
		// Keeps the same byte and stores a clone of b's attributes, because setProperties clones
		// when nothing is cached.
		this(b.byteValue(), b);
	}

	/** equals method extended to include properties. */
	public synchronized boolean equals(Object obj) {
		// Only another byteArray can be equal. Unlike byteExtended.equals, the attributes count
		// only after length and content match.
		boolean eq = (obj instanceof byteArray);
		if (eq) {
			// properties may be quite expensive to compare, so we delay
			// comparing them as much as we can...
			byteArray ba = (byteArray)obj;
			eq = (ba._fLength == _fLength);
			// compare from the end backwards
			if (eq && 0 < _fLength) {
				// Scans from the last valid byte down to index 0. The empty loop body is intended,
				// because the condition both steps and compares.
				int len = _fLength;
				while (eq && (0 < len--) && (eq = (_fByteArray[len] == ba._fByteArray[len]))) ;
				// only compare properties if the byteArrays have same length and contents
				if (eq) {
					// Two null properties count as equal through the identity test. If only this
					// side is null, the result is false.
					if (!(eq &= (_fByteExtended == ba._fByteExtended))) // first check whether they're the same object...
						eq = ((null != _fByteExtended) && _fByteExtended.equals(ba._fByteExtended));
				}
			}
		}
		return eq;
	}

	/** Returns a hash code based on the first byte. */
	public int hashCode() {
		// Equal byteArrays have the same first byte, so this agrees with equals. Every array
		// starting with the same byte shares a bucket.
		return (((_fByteArray != null) && (_fLength > 0)) ? (int)_fByteArray[0] : 0);
	}

	/**
	 * returns a new byteArray in which altering the byteArray results in
	 * exactly two byteArrays, one the original, the other the clone.
	 */
	public synchronized Object clone() {
		try {
			// super.clone copies the fields shallowly, so the buffer and properties must be
			// replaced below or both objects would share them.
			byteArray dup = (byteArray)super.clone();
			if (null != _fByteArray) {
				// Copies the whole capacity, not just _fLength bytes, so the clone keeps the same
				// spare room.
				dup._fByteArray = new byte[ _fByteArray.length ];
				System.arraycopy(_fByteArray, 0, dup._fByteArray, 0, _fByteArray.length);
			}
			if (null != _fByteExtended)
				dup._fByteExtended = (byteExtended)_fByteExtended.clone();
			// The cache is not carried over, so the clone starts with either live properties or
			// none.
			if (null != _fCachedProps)
				dup._fCachedProps = null;
			return dup;
		} catch (CloneNotSupportedException e) {
			// this should never happen!
			throw new InternalError();
		}
	}

	/** 
	* Assign the properties to be used; if no attributes are to be stored, 
	* simply assign null. Only completely implemented attributes should be 
	* assigned and stored here.
	*/
	public synchronized void setProperties(byteExtended newProps) {
		// Clearing parks the current properties in the cache, so a later non-null assignment can
		// reuse that object instead of allocating.
		if (null == newProps) {
			if (null != _fByteExtended) {
				_fCachedProps = _fByteExtended;
				_fByteExtended = null;
			}
		} else {
			// Reuse the cached object if there is one. Its attributes are overwritten below, while
			// its stored byte stays unchanged.
			if (null == _fByteExtended)
				_fByteExtended = _fCachedProps;
			// Nothing live or cached, so newProps is cloned. This object never keeps a reference
			// to the caller's instance.
			if (null == _fByteExtended)
				_fByteExtended = (byteExtended)newProps.clone();
			else {
				// Copies only the seven attribute flags, not the byte held by newProps.
				_fByteExtended.setAllAttributes(newProps);
			}
		}
	}

	/** Returns the promoted properties object. */
	public byteExtended getProperties() {
		return _fByteExtended;
	}

	/** Ensure available space in byte[], enlarging if necessary. */
	public synchronized int ensureCapacity(int capacity) {
		// EnsureCapacity grows to exactly the requested size, with no spare room. Adding one byte
		// at a time therefore reallocates on every call.
		_fByteArray = EnsureCapacity(_fByteArray, capacity);
		return _fByteArray.length;
	}

	/** Nonstatic interface to adding a byte array, off along len at a time.
	* <p>
	* @param ba byte data for addition to byteArray
	* @param off lth for addition, starting at
	* @param len lth for addition, len long
	* @return the length of the byte Array after adding the byte array
	*/
	public synchronized int add(byte[] ba, int off, int len) {
		// Throws IllegalArgumentException for a bad range. A null ba with off 0 and len 0 passes
		// and adds nothing.
		if (CheckValidSubarray(true, true, ba, off, len)) {
			// Space is reserved for all len bytes even when noRepeats will skip some of them.
			ensureCapacity(_fLength + len);
			if (_fNoRepeats) {
				// add one at a time so bytes already present are skipped
				for (int i = 0; i < len; i++)
					add(ba[off+i]);
			} else if (0 < len) {
				// Appends after the valid data. Bytes beyond _fLength in the old buffer are
				// overwritten.
				System.arraycopy(ba, off, _fByteArray, _fLength, len);
				_fLength += len;
			}
		}
		return _fLength;
	}

	public int add(byte[] ba) {
		return add(ba, 0, Length(ba));
	}

	/* 
	 * Appends the contents of ba using the add(byte[],int,int) method.
	 * @param ba byteArray to be appended, must not be null
	 * @return the length after adding
	 */
	public synchronized int add(byteArray ba) {
		return add(ba.getBuffer(), 0, ba.length());
	}

	/* 
	 * Adds byte to the end of the byteArray.
	 * @param b byte to be added
	 * @return position of the byte (the existing one if repeats are not allowed)
	 */
	public synchronized int add(byte b) {
		// Inserting at _fLength appends, so no bytes are shifted.
		return insert(b, _fLength);
  }

	/** Inserts b at loc, shifting the following bytes up; returns its position. */
	public synchronized int insert(byte b, int loc) {
		// loc may equal _fLength (append) but not exceed it. Negative values are rejected too.
		if ((0 <= loc) && (_fLength >= loc)) {
			// The lookup happens before any shift. With noRepeats, an existing byte's index is
			// returned and nothing changes.
			int pos = indexOf(b);
			
			if (!_fNoRepeats || 0 > pos) {
				ensureCapacity(_fLength + 1);
				// Moves the tail up one place to open loc. arraycopy handles the overlapping
				// source and destination.
				if (_fLength > loc)
					System.arraycopy(_fByteArray, loc, _fByteArray, loc + 1, (_fLength - loc));
				_fByteArray[loc] = b;
				pos = loc;
				_fLength++;
			}
			return pos;
		} else
			throw new IndexOutOfBoundsException("found " + loc + "; valid range 0.." + _fLength);
  }

	/** Returns a copy of the byte array requested, using System.arraycopy().
	* @return byte array, null if there is no buffer
	*/
	public synchronized byte[] getBytes(int off, int len) {
		byte[] ba = null;
		// Throws unless the range lies within the valid data. An empty range at the end, such as
		// off 0, len 0 on an empty object, is valid.
		if (checkValidSubarray(true, true, off, len) && (null != _fByteArray))
			ba = GetBytes(_fByteArray, off, len);
		return ba;
	}

	public synchronized byte[] getBytes() {
		return getBytes(0, _fLength);
	}

	/** Returns a copy of a subarray using System raw memory copying call
	    (in theory, much faster than copying bytes one by one). */
	public void getBytes(int srcBegin, int srcEnd, byte[] dst, int dstBegin) {
		// srcEnd is exclusive. For example, srcBegin 2 and srcEnd 5 copy three bytes to
		// dst[dstBegin..dstBegin+2].
		if (checkValidSubarray(true, true, srcBegin, (srcEnd - srcBegin))) {
			if (0 < _fLength)
				System.arraycopy(_fByteArray, srcBegin, dst, dstBegin, (srcEnd - srcBegin));
		}
  }

	/** Returns a copy of the byte array requested, using System.arraycopy().*/
	public void getBytes(byte[] dst, int dstBegin) {
		getBytes(0, _fLength, dst, dstBegin);
	}

	public synchronized byte byteAt(int loc) {
		// Only indices below _fLength are readable, even when the buffer is larger.
		if ((0 <= loc) && (_fLength > loc))
			return _fByteArray[loc];
		else
			throw new IndexOutOfBoundsException("found " + loc + "; valid range 0.." + _fLength);
	}

	/** check that the subarray is valid.  It is valid if the entire
	 * subarray is within the validly filled parts of the byte[] buffer.
	 * <p>
	 * Throws an IllegalArgumentException if the subarray is not valid.
	 */
	public synchronized boolean checkValidSubarray(boolean check, boolean allowNull, int off, int len) {
		// Narrows the static check from buffer capacity to the valid data length. Any failure
		// throws rather than returning false.
		boolean inValid = 
			(!byteArray.CheckValidSubarray(true, true, _fByteArray, off, len) 
				|| (off >= _fLength && 0 < len)
				|| off + len > _fLength
				);
		if (inValid) {
			throw new IllegalArgumentException(
				"invalid subarray: " + 
				_fByteArray + "[" + _fLength + "/" + Length(_fByteArray) + "]" +
				", offset " + off + " for " + len);
		}
		return !inValid;
	}

	public String toString() {
		// Decodes with the platform default charset. A null buffer gives the empty string.
		return ToString(_fByteArray, 0, _fLength);
	}

	/** Synchronized wrapper; uses CheckIndexOfFirst() to do the work.
	* @see #CheckIndexOfFirst(boolean,byte,byte[],int,int)
	* @return index of the first occurrence of b, negative if not found
	*/
	public synchronized int indexOfFirst(byte b) {
		// Searches only the valid bytes. Returns -1 (NotFoundAt(0)) when b is absent.
		return CheckIndexOfFirst(false, b, _fByteArray, 0, _fLength);
	}

  /** Uses CheckIndexOfFirst to find the position of the first occurrence of the subarray
  * in the array.
  */
  public synchronized int indexOfFirst(byte[] ba, int off, int len) {
		return CheckIndexOfFirst(false, ba, off, len, _fByteArray, 0, _fLength);
  }

	public int indexOf(byte b) {
		return indexOfFirst(b);
	}

  /** Looks for first occurrence of ba from 0..length. */
  public int indexOf(byte[] ba, int off, int len) {
		return indexOfFirst(ba, off, len);
  }

	/** Synchronized wrapper; uses CheckIndexOfLast() to do the work.
	* @see #CheckIndexOfLast(boolean,byte,byte[],int,int)
	* @return index of the last occurrence of b, negative if not found
	*/
	public synchronized int indexOfLast(byte b) {
		return CheckIndexOfLast(false, b, _fByteArray, 0, _fLength);
	}

  /** Uses CheckIndexOfLast to find the position of the last occurrence of the subarray
  * in the array.
  */
  public synchronized int indexOfLast(byte[] ba, int off, int len) {
		return CheckIndexOfLast(false, ba, off, len, _fByteArray, 0, _fLength);
  }

	public int length() {
		return _fLength; 
	}

	public int capacity() {
		return Length(_fByteArray);
	}

	/**
	 * Growing keeps the old buffer bytes past the old length. Fresh capacity is zero-filled.
	 */
	public synchronized int setLength(int newLength) {
		if (0 > newLength)
			throw new IllegalArgumentException("invalid length: " + newLength);
		_fLength = newLength;
		// Shrinking never frees capacity; the buffer only grows.
		ensureCapacity(_fLength);
		return _fLength;
	}

	/** Essentially makes the byteArray behave as a new, empty byteArray; like
	    setLength(0) except it also resets the properties. */
	public synchronized byteArray reset() {
		// Length goes first, then the properties move into the cache, so they can be reused rather
		// than lost.
		setLength(0);
		setProperties(null);
		return this;
	}

	/** Reset length to zero, then add the new characters. */
	public synchronized byteArray set(byte[] ba, int off, int len) {
		// The source range is checked before clearing, so an invalid argument leaves the current
		// content intact.
		if (CheckValidSubarray(true, true, ba, off, len)) {
			setLength(0);
			add(ba, off, len);
		}
		return this;
	}

	/** Reset length to zero, then add the new characters. */
	public byteArray set(byte[] ba) {
		return set(ba, 0, Length(ba));
	}

	/** Reset length to zero, then add the new character. */
	public synchronized byteArray set(byte b) {
		setLength(0);
		add(b);
		return this;
	}

	/** Straight assignment - should be low impact, and would be the default, except for
	* this class's "hidden" array behavior.
	* @param byteArray val to be duplicated, must not be null
	* @param changeProps if true, assign properties from val byteExtended to this byteArray
	*/
	public synchronized byteArray set(byteArray val, boolean changeProps) {
		set(val._fByteArray, 0, val._fLength);
		// With changeProps false, the current properties stay even though the content changes. A
		// null from val moves ours into the cache.
		if (changeProps) {
			setProperties(val.getProperties());
		}
		return this;
	}

	/** 
	* true if this byteArray begins with ba[off..off+len-1].
	*/
	public synchronized boolean startsWith(byte[] ba, int off, int len) {
		// An empty prefix matches. A prefix longer than the valid data never does.
		return CheckStartsWith(false, ba, off, len, _fByteArray, 0, _fLength);
	}

	/** Calls startsWith(byte[], int, int). */
	public synchronized boolean startsWith(byte[] ba) {
		return startsWith(ba, 0, Length(ba));
	}

	/** Calls startsWith(byte[], int, int). */
	public synchronized boolean startsWith(byteArray ba) {
		return startsWith(ba._fByteArray, 0, ba._fLength);
	}

	/** Provides access to the internal byte array.  May be null!  */
	public byte[] getBuffer() {
		return _fByteArray;
	}

	public synchronized void write(OutputStream outStream)
		throws IOException {
		// Writes only the valid bytes, not the spare capacity. A new empty object has no buffer and
		// writes nothing.
		if (null != _fByteArray)
			outStream.write(_fByteArray, 0, _fLength);
	}

	/** 
  Expand the byte array in terms of Capacity. 
  <p>
  <b>Note</b>: call early so we don't have to call it frequently!
  */
	public static byte[] EnsureCapacity(byte[] ba, int capacity) {
		// A null ba is treated as capacity 0. When space already suffices, the same array is
		// returned and nothing is copied.
		if (null == ba || ba.length < capacity) {
			byte[] newBa = new byte[capacity];
			// Copies the whole old buffer, spare bytes included, so nothing past the valid length
			// is lost.
			if (null != ba 
					&& 0 < ba.length)
				System.arraycopy(ba, 0, newBa, 0, ba.length);
			ba = newBa;
		}
		return ba;
	}

	/** Returns a copy of a subarray, using System.arraycopy.
	@param ba source element
	@param off index into element 
	@param len length for copying
	@return subarray of ba starting at off len long; null if ba is null
	*/
	public static byte[] GetBytes(byte[] ba, int off, int len) {
		if (null != ba) {
			// len is not checked here; a bad off or len makes arraycopy throw
			// IndexOutOfBoundsException.
			byte[] newBa = new byte[len];
			System.arraycopy(ba, off, newBa, 0, len);
			return newBa;
		} // else
		return ba;
	}

	/** check that the subarray is valid.  It is valid if the entire
	 * subarray is within the byte[] buffer; a null buffer is valid only
	 * if allowNull and both off and len are zero.
	 */
	public static boolean IsValidSubarray(boolean check, boolean allowNull, byte[] ba, int off, int len) {
		// check false accepts anything. Otherwise off may equal ba.length only when len is 0. For
		// a length-4 array, (4,0) is valid and (2,3) is not.
		return !check || (
			(0 <= off) && 
			(0 <= len) &&
			( (null == ba && allowNull && 0 == len && 0 == off)
			  || (null != ba && ba.length >= (off + len) && (ba.length > (off) || (0 == len))) )
			);
	}

	/** check that the subarray is valid.  It is valid if the entire
	 * subarray is within the byte[] buffer.
	 * <p>
	 * Throws an IllegalArgumentException if checking and the subarray is not valid.
	 */
	public static boolean CheckValidSubarray(boolean check, boolean allowNull, byte[] ba, int off, int len) {
		// This either throws or returns true, so callers' if-tests never take the false branch.
		if (check 
				&& !IsValidSubarray(check, allowNull, ba, off, len)
				) {
			throw new IllegalArgumentException(
				"invalid subarray: " + 
				ba + "[" + Length(ba) + "]" +
				", offset " + off + " for " + len);
		}
		return true;
	}

	/** map a position to its not-found code (-pos-1); not-found codes are first mapped back to a position. */
	public static int NotFoundAt(int pos) {
		// Encodes a position as -pos-1, so 0 gives -1 and 3 gives -4. An already-negative code
		// comes back unchanged, so NotFoundAt(-4) is -4.
		return ((0 <= pos) 
			? -pos - 1
			: NotFoundAt(WouldBeAt(pos)));
	}

	/** map errorColde back to where this position would have been. */
	public static int WouldBeAt(int pos) {
		// Reverses NotFoundAt, so -4 gives 3 and -1 gives 0. Non-negative positions pass through
		// unchanged.
		return (0 <= pos) ? pos : -pos - 1; // translate and negate
	}

	/** find and return the index of the first occurrence of b in ba[off..off+len], or NotFoundAt(0).
	 * @param check if true, checks to see that the data and values for the byte[] are valud
	 * @param b byte to be searched for
	 * @param ba byte[] buffer containing character to be searched for
	 * @param off initial character, offset, whose match is to be cecked
	 * @return guaranteed to be the first location of b in ba[off..off+len].
	 */
	public static int CheckIndexOfFirst(boolean check, byte b, byte[] ba, int off, int len) {
		if (byteArray.CheckValidSubarray(check, true, ba, off, len)) {
			// len now serves as the exclusive end index. For off 2 and len 3, bytes 2, 3 and 4 are
			// scanned.
			len += off;
			for (int i = off; i < len; i++) {
				if (b == ba[i])
					return i;
			}
		}
		// Every miss returns -1, whatever the range searched.
		return NotFoundAt(0);
  }

  /** check for first occurrence of vba[voff..voff+vlen] in ba[off..off+len].
   * @param check if true, checks to see that the data and values for the byte[] are valud
   * @param vba the byte[] buffer containing the subarray
   * @param voff the offset into the vba buffer
   * @param vlen initial length, starting at voff in vba
	 * @param ba byte[] buffer to be searched for matching subarray
   * @param off offset into buffer ba to begin searching
   * @param len length of buffer
   * @return first position of the subarray that matches
   */
  public static int CheckIndexOfFirst(boolean check, byte[] vba, int voff, int vlen, byte[] ba, int off, int len) {
		// find an occurrence of the first byte, then check the other
		// elements; on mismatch, search again past that occurrence
    if (byteArray.CheckValidSubarray(check, true, vba, voff, vlen) 
				&& byteArray.CheckValidSubarray(check, true, ba, off, len)
				&& null != vba) {
			// Returns the absolute index in ba of the match start, or a negative value when
			// nothing matches.
			int i; // position for initial match
      // slen limits the search to starting positions with room for the whole pattern. For len 10
      // and vlen 3, there are 8 starting positions.
      for (int slen = (len - vlen + 1); 0 <= (i = byteArray.CheckIndexOfFirst(false, vba[ voff ], ba, off, slen)); ) {
				int j = 1;
				while (j < vlen && (vba[ voff + j ] == ba[ i + j ]))
					j++;
				if (vlen <= j) // then we found one that matches, if j == vlen!
					break;
				// else we shift the byte array past the match and search again with shorter subarray 
				// until there is nothing left to start
				slen -= (i - off + 1);
				off = i + 1;
			}
			return i;
		}
    return byteArray.NotFoundAt(0);
  }

	/** find and return the index of the last occurrence of b in ba[off..off+len], or NotFoundAt(0).
	 * @param check if true, checks to see that the data and values for the byte[] are valud
	 * @param b byte to be searched for
	 * @param ba byte[] buffer containing character to be searched for
	 * @param off initial character, offset, whose match is to be cecked
	 * @return guaranteed to be the last location of b in ba[off..off+len].
	 */
	public static int CheckIndexOfLast(boolean check, byte b, byte[] ba, int off, int len) {
		if (byteArray.CheckValidSubarray(check, true, ba, off, len)) {
			len += off;
			for (int i = len - 1; i >= off; i--) {
				if (b == ba[i])
					return i;
			}
		}
		return NotFoundAt(0);
  }

  /** check for last occurrence of vba[voff..voff+vlen] in ba[off..off+len].
   * @param check if true, checks to see that the data and values for the byte[] are valud
   * @param vba the byte[] buffer containing the subarray
   * @param voff the offset into the vba buffer
   * @param vlen initial length, starting at voff in vba
	 * @param ba byte[] buffer to be searched for matching subarray
   * @param off offset into buffer ba to begin searching
   * @param len length of buffer
   * @return first position of the subarray if match found (all within vlen), else -1
   */
  public static int CheckIndexOfLast(boolean check, byte[] vba, int voff, int vlen, byte[] ba, int off, int len) {
		// find the last occurrence of the first byte, then check the other
		// elements; on mismatch, search again before that occurrence
    if (byteArray.CheckValidSubarray(check, true, vba, voff, vlen) 
				&& byteArray.CheckValidSubarray(check, true, ba, off, len)
				&& null != vba) {
			int i; // position for initial match
      // Searches the last slen starting positions, right to left. Each mismatch shrinks the window
      // to the part before i.
      for (int slen = (len - vlen + 1); 0 <= (i = byteArray.CheckIndexOfLast(false, vba[ voff ], ba, off, slen)); ) {
				int j = 1;
				while (j < vlen && (vba[ voff + j ] == ba[ i + j ]))
					j++;
				if (vlen <= j) // then we found one that matches, if j == vlen!
					break;
				// else we search again in the part before the match
				// until there is nothing left to start
				slen = (i - off);
			}
			return i;
		}
    return byteArray.NotFoundAt(0);
  }

	/** 
	 * true if and only if the subarray vba[voff..voff+vlen-1] occurs at the
	 * beginning of ba[off..off+len-1].
	 * @param check if true, checks to see that the data and values for the byte[] are valud
	 * @param vba the byte[] buffer containing the subarray
   * @param voff the offset into the vba buffer
   * @param vlen initial length, starting at voff in vba
	 * @param ba byte[] buffer to be searched for matching subarray
   * @param off offset into buffer ba to begin searching
   * @param len length of buffer
	 * @return true if the subarray beginning at off matches the same-length subarray at voff; false otherwise
	 */
	public static boolean CheckStartsWith(boolean check, byte[] vba, int voff, int vlen, byte[] ba, int off, int len) {
		if (byteArray.CheckValidSubarray(check, true, vba, voff, vlen) 
				&& byteArray.CheckValidSubarray(check, true, ba, off, len)
				&& len >= vlen) {
			// Compares byte by byte from the front and stops at the first mismatch. Here voff and
			// off are local copies.
			while (0 < vlen && vba[ voff++ ] == ba[ off++ ])
				vlen--;
			// Reaches 0 only if all vlen bytes matched. An empty vba always matches.
			return (0 >= vlen);
		}
    return false;
	}

	/** 
	 * true if and only if the subarray vba[voff..voff+vlen-1] occurs at the
	 * end of ba[off..off+len-1].
	 * @param check if true, checks to see that the data and values for the byte[] are valud
	 * @param vba the byte[] buffer containing the subarray
   * @param voff the offset into the vba buffer
   * @param vlen initial length, starting at voff in vba
	 * @param ba byte[] buffer to be searched for matching subarray
   * @param off offset into buffer ba to begin searching
   * @param len length of buffer
	 * @return true if the subarray ending at off (+ len) matches the same-length subarray at voff; false otherwise
	 */
	public static boolean CheckEndsWith(boolean check, byte[] vba, int voff, int vlen, byte[] ba, int off, int len) {
		// Checks the last vlen bytes of the range. For off 0, len 10 and vlen 3, that starts at
		// index 7.
		return CheckStartsWith(check, vba, voff, vlen, ba, (off + len - vlen), vlen);
	}

	/** 
	 * find and return the length of the initial prefix of the subarray vba[voff..voff+vlen-1] that does
	 * not contain any characters from within ba[off..off+len-1].
	 * @param check if true, checks to see that the data and values for the byte[] are valud
	 * @param vba the byte[] buffer containing the subarray
   * @param voff the offset into the vba buffer
   * @param vlen initial length, starting at voff in vba
	 * @param ba byte[] buffer holding the characters to be excluded
   * @param off offset into buffer ba
   * @param len length of buffer
	 * @return length of the prefix without any of the characters in ba[off..off+len-1], -1 if invalid
	 */
	public static int CheckLengthWithout(boolean check, byte[] vba, int voff, int vlen, byte[] ba, int off, int len) {
		int lth;
		if (byteArray.CheckValidSubarray(check, true, vba, voff, vlen)
		 && byteArray.CheckValidSubarray(check, true, ba, off, len)) {
			// Stops at the first byte of vba found in the excluded set. An empty set gives vlen.
			for (lth = 0; lth < vlen && 0 > byteArray.CheckIndexOfFirst(false, vba[voff + lth], ba, off, len); lth++) ;
		} else
			lth = -1;
		return lth;
	}

	/** 
	 * find and return the length of the initial prefix of the subarray vba[voff..voff+vlen-1] that
	 * only contains characters from within ba[off..off+len-1].
	 * @param check if true, checks to see that the data and values for the byte[] are valud
	 * @param vba the byte[] buffer containing the subarray
   * @param voff the offset into the vba buffer
   * @param vlen initial length, starting at voff in vba
	 * @param ba byte[] buffer holding the allowed characters
   * @param off offset into buffer ba
   * @param len length of buffer
	 * @return length of the prefix with only the characters in ba[off..off+len-1], -1 if invalid
	 */
	public static int CheckLengthWithOnly(boolean check, byte[] vba, int voff, int vlen, byte[] ba, int off, int len) {
		int lth;
		if (byteArray.CheckValidSubarray(check, true, vba, voff, vlen)
		 && byteArray.CheckValidSubarray(check, true, ba, off, len)) {
			// Stops at the first byte of vba not in the allowed set. An empty set gives 0.
			for (lth = 0; lth < vlen && 0 <= byteArray.CheckIndexOfFirst(false, vba[voff + lth], ba, off, len); lth++) ;
		} else
			lth = -1;
		return lth;
	}

	/** 
	 * equals that accounts for possible null byte[] arrays.
	 * @param ba1 the first byte[] buffer
   * @param off1 the offset into ba1
   * @param len1 length of the subarray in ba1
	 * @param ba2 the second byte[] buffer
   * @param off2 the offset into ba2
   * @param len2 length of the subarray in ba2
	 * @return true if the two subarrays are equal
	 */
	public static boolean Equals(byte[] ba1, int off1, int len1, byte[] ba2, int off2, int len2) {
		// Exactly one null array means not equal. Two nulls are equal only with zero offsets and
		// lengths, since anything else throws.
		boolean eq = !((null == ba1) ^ (null == ba2))
			&& CheckValidSubarray(true, true, ba1, off1, len1)
			&& CheckValidSubarray(true, true, ba2, off2, len2);
		eq &= len1 == len2;
		// Compares from the end back to index 0 of each subarray.
		while (eq && (0 <= --len1))
			eq &= ba1[ off1 + len1 ] == ba2[ off2 + len1 ];
		return eq;
	}

	public static int Length(byte[] ba) {
		return (null == ba ? 0 : ba.length);
	}

	public static int Length(byteArray ba) {
		return (null == ba ? 0 : ba.length());
	}

	public static String ToString(byte[] ba, int off, int len) {
		// Bytes are decoded with the platform default charset.
		return (null != ba ? new String(ba, off, len) : "");
	}

	public static String ToString(byte[] ba) {
		return ToString(ba, 0, Length(ba));
	}

	/** add src to dst; creates a new byteArray if dst is null. */
	public static byteArray Add(byteArray dst, byteArray src) {
		// src must not be null. The result is always a fresh copy that allows repeats, whatever
		// src's setting.
		if (null == dst)
			dst = new byteArray(src.getBuffer(), 0, src.length());
		else
			dst.add(src.getBuffer(), 0, src.length());
		return dst;
	}

	/** clears and returns useThis, or fallback if useThis is null. */
	public static byteArray PrepareForUse(byteArray useThis, byteArray fallback) {
		if (null == useThis)
			useThis = fallback;
		// fallback must not be null when useThis is. Either way the returned object is emptied and
		// its properties go to the cache.
		useThis.reset();
		return useThis;
	}
}
