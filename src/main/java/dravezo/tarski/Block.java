/*
 * A block in the grid world, holding a size, a shape, a grid position and a vector of labels, and
 * observable so that views can react to edits. The constructors filter labels against a symbol
 * table's suggested constants. That table is either passed in or is the class-wide one set through
 * setCheckSymbolTable. Most mutators return early when the value is unchanged and otherwise may
 * call changed with one of the OBSERVE_ strings. Blocks are written as text by
 * appendFileOutputString and parsed by fromString, and the canonical label string gives an
 * order-independent key for a block's label set.
 */
package dravezo.tarski;

import java.awt.Point;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Observable;
import java.util.TreeSet;
import java.util.Vector;

import dravezo.fol.representation.OPSymbolTable;
import dravezo.zen.domain.Domain;
import dravezo.zen.domain.DomainOfLabeledElements;

public class Block extends Observable implements
		DomainOfLabeledElements.LabeledElement, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Observers should be able to observe their Blocks add or remove Block
	 * labels, changes to Block sizes, etc. For now, we only offer the following
	 * finely grained signaling on type of Block event:
	 */
	public static final String OBSERVE_BLOCK_LABEL_ADDED = "addLabel",
			OBSERVE_BLOCK_LABEL_REMOVED = "removeLabel",
			OBSERVE_BLOCK_LABEL_ALL_REMOVED = "removeAllLabels",
			OBSERVE_BLOCK_POSITION_X_CHANGED = "setX",
			OBSERVE_BLOCK_POSITION_Y_CHANGED = "setY",
			OBSERVE_BLOCK_POSITION_CHANGED = "setPosition",
			OBSERVE_BLOCK_SHAPE_CHANGED = "setShape",
			OBSERVE_BLOCK_SIZE_CHANGED = "setSize";

	/**
	 * Sizes and shapes are coded 1 to 3; StringBufferForSizeAndShapeOnly maps them to words and
	 * appends nothing for any other value.
	 */
	public static final int SMALL = 1, MEDIUM = (SMALL + 1),
			LARGE = (SMALL + 2);

	public static final int TET = 1, CUBE = (TET + 1), DODEC = (TET + 2);

	/**
	 * Used by hashCode as the row stride, while getRandomBlock and the rotation in
	 * appendFileOutputString work on coordinates 0..7.
	 */
	public static final int X_SLOTS = 10, Y_SLOTS = 10;

	/**
	 * Class-wide default for the constructors without a symbol table argument, which copy and
	 * fromString use; while null, every label is accepted.
	 */
	private static OPSymbolTable _fCheckSymbolTable = null;

	public static void setCheckSymbolTable(OPSymbolTable symTab) {
		_fCheckSymbolTable = symTab;
	}

	protected int pSize, pShape, px, py;

	protected final Vector<String> pLabels = new Vector<String>();

	/**
	 * Cached sorted label key; a zero length means it must be rebuilt.
	 */
	private StringBuffer _fCanonicalizedLabels = new StringBuffer();

	public static final String CANONICAL_DELIMITER = ";";

	/**
	 * Kept between calls so canonicalizing reuses one set; being a TreeSet, it also sorts the
	 * labels and drops duplicates.
	 */
	protected TreeSet<String> pForCanonicalizing;

	/**
	 * Default notify flag for the setSize, setShape and setPosition overloads without one; setX
	 * and setY notify regardless.
	 */
	protected boolean doNotify = false;

	protected int blockIndex = -1;

	public Block(int size, int shape, int x, int y, String labels,
			OPSymbolTable symTab) {
		pSize = size;
		pShape = shape;
		px = x;
		py = y;
		// Each character becomes its own label, so "ab" yields "a" and "b". A label is kept when
		// there is no table, when the table has no suggested constants, or when the table lists
		// that character; labels keep the given order, whereas addLabel inserts in sorted order.
		for (int i = 0; i < labels.length(); i++) {
			String l = labels.substring(i, i + 1);
			if ((null == symTab) || (null == symTab.getSuggestedConstants())
					|| symTab.getSuggestedConstants().contains(l))
				pLabels.addElement(l);
		}
	}

	public Block(int size, int shape, int x, int y, String labels) {
		this(size, shape, x, y, labels, _fCheckSymbolTable);
	}

	/**
	 * Same filter as the String constructor, but each vector element is one whole label.
	 */
	public Block(int size, int shape, int x, int y, Vector<String> labels,
			OPSymbolTable symTab) {
		pSize = size;
		pShape = shape;
		px = x;
		py = y;
		for (int i = 0; i < labels.size(); i++) {
			String l = labels.elementAt(i);
			if ((null == symTab) || (null == symTab.getSuggestedConstants())
					|| symTab.getSuggestedConstants().contains(l))
				pLabels.addElement(l);
		}
	}

	public Block(int size, int shape, int x, int y, Vector<String> labels) {
		this(size, shape, x, y, labels, _fCheckSymbolTable);
	}

	/**
	 * The labels are copied one by one into the new block's own vector, passing again through the
	 * class-wide symbol table filter.
	 */
	public Block copy(boolean copyLabels) {
		return new Block(pSize, pShape, px, py, (copyLabels) ? pLabels
				: new Vector<String>());
	}

	public Domain getDomain() {
		return null;
	}

	public void setBlockIndex(int index) {
		blockIndex = index;
	}

	public int getBlockIndex() {
		return blockIndex;
	}

	public void newBlockIndex() {
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof Block && equals((Block) o));
	}

	public boolean equals(Block b) {
		return equals(b, true);
	}

	/**
	 * Labels are compared regardless of order; with compareLabels false only size, shape and
	 * position count.
	 */
	public boolean equals(Block b, boolean compareLabels) {
		return (pSize == b.getSize() && pShape == b.getShape()
				&& samePosition(b) && (!compareLabels || sameLabels(b
				.getLabels())));
	}

	protected boolean samePosition(Block b) {
		return (px == b.getX() && py == b.getY());
	}

	public int superHashCode() {
		return super.hashCode();
	}

	@Override
	public int hashCode() {
		// Uses position only, so blocks equal under either equals overload hash alike; e.g. (3,4)
		// gives 3 + 10*4 = 43.
		return px + (X_SLOTS * py);
	}

	/**
	 * Field order differs from fromString: labels b,a at (3,4) with shape 2 and size 1 give
	 * ";a;b;;3;4;2;1", and with no labels ";;3;4;2;1".
	 */
	public String StringForHashCodeEquals() {
		return getCanonicalizedLabels() + CANONICAL_DELIMITER + px
				+ CANONICAL_DELIMITER + py + CANONICAL_DELIMITER + pShape
				+ CANONICAL_DELIMITER + pSize;
	}

	public void canonicalizeLabels() {
		if (null == pForCanonicalizing)
			pForCanonicalizing = new TreeSet<String>(pLabels);
		else {
			pForCanonicalizing.clear();
			pForCanonicalizing.addAll(pLabels);
		}
		// The leading delimiter means even an empty label set yields ";", which
		// needToCanonicalizeLabels then reads as already built.
		_fCanonicalizedLabels.setLength(0);
		_fCanonicalizedLabels.append(CANONICAL_DELIMITER);
		Iterator<String> iter = pForCanonicalizing.iterator();
		while (iter.hasNext())
			_fCanonicalizedLabels.append(iter.next() + CANONICAL_DELIMITER);
	}

	public void clearCanonicalizedLabels() {
		_fCanonicalizedLabels.setLength(0);
	}

	public boolean needToCanonicalizeLabels() {
		return (0 == _fCanonicalizedLabels.length());
	}

	public String getCanonicalizedLabels() {
		clearCanonicalizedLabels(); // this is a "just in case" -- shouldn't
									// hurt.
		if (needToCanonicalizeLabels()) {
			// Always reached, since the buffer was just emptied, so the key is rebuilt from the
			// current labels on every call.
			canonicalizeLabels();
		}
		return _fCanonicalizedLabels.toString();
	}

	public boolean sameLabels(Vector<String> labels) {
		// Requires equal sizes plus every own label found in the other vector, so [a,b] matches
		// [b,a]; the outer loop stops at the first own label not found.
		boolean result = pLabels.size() == labels.size();
		// O(n<sup>2</sup>) but the sets of labels will be small
		for (Enumeration<String> e = pLabels.elements(); result
				&& e.hasMoreElements();) {
			String s = e.nextElement();
			boolean found = false;
			// search for the next element of pLabels in other Vector labels
			for (Enumeration<String> f = labels.elements(); f.hasMoreElements()
					&& !found;)
				found = s.equals(f.nextElement());
			result = found;
		}
		return result;
	}

	public boolean addLabel(String s, boolean announce) {
		boolean result = false;
		// The scan stops at the first label greater than s, so a sorted vector stays sorted; e.g.
		// adding "c" to [a,d] inserts at index 1.
		if (!pLabels.contains(s)) { // Only allow unique Labels
			// Insert lexicographically
			int i;
			for (i = 0; (i < pLabels.size() && s.compareTo(pLabels
					.get(i)) >= 0); i++)
				;
			pLabels.add(i, s);
			result = true;
		}
		// The notification is sent whenever announce is set, even if s was already present.
		if (announce)
			changed(OBSERVE_BLOCK_LABEL_ADDED);
		return result;
	}

	public boolean removeLabel(String s, boolean announce) {
		if (pLabels.contains(s)) { // Only remove existing Labels
			pLabels.removeElement(s);
			if (announce)
				changed(OBSERVE_BLOCK_LABEL_REMOVED);
			return true;
		} else {
			return false;
		}
	}

	public void removeAllLabels() {
		// An already empty block sends no notification.
		if (0 != pLabels.size()) {
			pLabels.clear();
			changed(OBSERVE_BLOCK_LABEL_ALL_REMOVED);
		}
	}

	public boolean hasLabel(String s) {
		for (Enumeration<String> e = pLabels.elements(); e.hasMoreElements();) {
			if (e.nextElement().equals(s))
				return true;
		}
		return false;
	}

	public int getSize() {
		return pSize;
	}

	public boolean setSize(int size) {
		return setSize(size, doNotify);
	}

	/** Return true iff size actually changed */
	public boolean setSize(int size, boolean notify) {
		if (pSize == size)
			return false;
		pSize = size;
		if (notify)
			changed(OBSERVE_BLOCK_SIZE_CHANGED);
		return true;
	}

	public int getShape() {
		return pShape;
	}

	public boolean setShape(int shape) {
		return setShape(shape, doNotify);
	}

	/** Return true iff shape actually changed */
	public boolean setShape(int shape, boolean notify) {
		if (shape == pShape)
			return false;
		pShape = shape;
		if (notify)
			changed(OBSERVE_BLOCK_SHAPE_CHANGED);
		return true;
	}

	public int getX() {
		return px;
	}

	/**
	 * Notifies on every real change, independent of doNotify.
	 */
	public void setX(int x) {
		if (px == x)
			return;
		px = x;
		changed(OBSERVE_BLOCK_POSITION_X_CHANGED);
	}

	public int getY() {
		return py;
	}

	public void setY(int y) {
		if (py == y)
			return;
		py = y;
		changed(OBSERVE_BLOCK_POSITION_Y_CHANGED);
	}

	public Point getPosition() {
		return new Point(getX(), getY());
	}

	/**
	 * Both coordinates are set before a single notification, so observers see one move rather than
	 * two.
	 */
	public boolean setPosition(int x, int y, boolean announceChange) {
		if (x == px && y == py)
			return false;
		px = x;
		py = y;
		if (announceChange)
			changed(OBSERVE_BLOCK_POSITION_CHANGED);
		return true;
	}

	public boolean setPosition(int x, int y) {
		return setPosition(x, y, doNotify);
	}

	public Vector<String> getLabels() {
		// The live vector, not a copy; edits made through it skip sorting, filtering and
		// notification.
		return pLabels;
	}

	/**
	 * Each round draws an index in 0..4n-1 for the current n names and continues only while it
	 * lands below n, about one chance in four each time. Chosen names are removed from the
	 * caller's legalNames, and the loop ends once it is empty. Size and shape fall in 1..3, x and
	 * y in 0..7.
	 */
	public static Block getRandomBlock(Vector<String> legalNames) {
		Vector<String> labels = new Vector<String>();
		int labelRandomizer = 4, labelIndex;
		while (((labelIndex = (int) Math.floor(labelRandomizer * legalNames.size()
				* Math.random()))) < legalNames.size()) {
			labels.addElement(legalNames.elementAt(labelIndex));
			legalNames.removeElementAt(labelIndex); // no repeats.
		}
		return new Block(1 + (int) Math.floor(3.0 * Math.random()), 1
				+ (int) Math.floor(3.0 * Math.random()), (int) Math
				.floor(8.0 * Math.random()), (int) Math.floor(8.0 * Math
				.random()), labels);
	}

	public StringBuffer StringBufferForSizeAndShapeOnly() {
		StringBuffer sb = new StringBuffer();
		sb.append("a ");
		switch (pSize) {
		case SMALL:
			sb.append("small ");
			break;
		case MEDIUM:
			sb.append("medium ");
			break;
		case LARGE:
			sb.append("large ");
			break;
		}
		switch (pShape) {
		case TET:
			sb.append("tetrahedron ");
			break;
		case CUBE:
			sb.append("cube ");
			break;
		case DODEC:
			sb.append("dodecahedron ");
			break;
		}
		return sb;
	}

	@Override
	public String toString() {
		StringBuffer sb = StringBufferForSizeAndShapeOnly();
		sb.append("at (" + px + "," + py + ") ");
		if (pLabels.size() != 0) {
			sb.append("with labels: ");
			for (int i = 0; i < pLabels.size(); i++) {
				sb.append(pLabels.elementAt(i) + " ");
			}
		}
		return sb.toString();
	}

	public String getDisplayString() {
		return StringBufferForSizeAndShapeOnly().toString();
	}

	public void appendFileOutputString(StringBuffer sb, char cr, int rotation) {
		int temp, x = px, y = py;
		// rotate the position a quarter turn per step on the 8x8 board
		for (; rotation-- > 0; x = y, y = 7 - temp) {
			temp = x;
		}
		// Layout is shape and size, cr, x and y, cr, then a quote followed by all labels joined
		// with no separator.
		sb.append(pShape);
		sb.append(" ");
		sb.append(pSize);
		sb.append(cr);
		sb.append(x);
		sb.append(" ");
		sb.append(y);
		sb.append(cr);
		sb.append("'");
		for (int i = 0; i < pLabels.size(); i++) {
			sb.append(pLabels.elementAt(i));
		}
	}

	public void changed(Object arg) {
		// Observable delivers to observers only after setChanged, so both calls are needed.
		setChanged();
		notifyObservers(arg);
	}

	public static Block fromString(String string) {
		// Expects size;shape;x;y with an optional fifth field whose characters each become a
		// label. Fewer than four fields throws ArrayIndexOutOfBoundsException, and a non-numeric
		// field throws NumberFormatException.
		String[] blockParams = string.split(";");
		int size = Integer.parseInt(blockParams[0]);
		int shape = Integer.parseInt(blockParams[1]);
		int x = Integer.parseInt(blockParams[2]);
		int y = Integer.parseInt(blockParams[3]);
		String labels = blockParams.length == 5 ? blockParams[4] : "";
		return new Block(size, shape, x, y, labels);
	}
}
