/*
 * Pastes a vector of blocks from the system clipboard into the world as one undoable edit. doit
 * checks the total block count, uses bounds and _setDeltasRigid to pick a single offset that fits
 * the whole group, and keeps labels only when none clash with labels already in the world. It then
 * adds each block and reports any refusals in one dialog. canAddBlock lets a subclass refuse a
 * block and give a reason. undo removes every block in the stored vector.
 */
package dravezo.tarski.world;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.undo.UndoableEdit;

import dravezo.tarski.Block;
import dravezo.tarski.World;

public class PasteBlocksEdit implements UndoableEdit {

	private Vector _fPastedBlocks;
	private TarskiCanvas _fCanvas;
	protected GLWorld _fWorld;
	/**
	 * Both deltas are set by _setDeltasRigid and added to every pasted block's coordinates.
	 */
	private int _fDeltaX; // relative to origin when copied to clipbd
	private int _fDeltaY;
	private boolean _fWasClean;
	
	public PasteBlocksEdit(GLWorld w, TarskiCanvas canvas) {
		_fCanvas = canvas;
		_fWorld = w;
		_fWasClean = ! _fCanvas.getContainingPanel().isDirty();
	}

	public String getPresentationName() {
		return "Paste Blocks";
	}

	public String getUndoPresentationName() {
		return "Undo " + getPresentationName();
	}

	public String getRedoPresentationName() {
		return "Redo " + getPresentationName();
	}

	/**
	 * Returns false when there are too many blocks, when no offset fits, or when reading the
	 * clipboard throws IOException or ClassNotFoundException; it returns true even if some blocks
	 * were refused.
	 */
	public boolean doit() throws UnsupportedFlavorException {

		try {
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			Transferable tb = clipboard.getContents(this);
			// The JVM-local object reference flavour passes the Vector object itself within this
			// JVM, not a serialized copy.
			Object data = tb.getTransferData(
						new DataFlavor(Class.forName("java.util.Vector"), 
							       "application/x-java-jvm-local-objectref"));
			// Redo pastes again the blocks of the first paste, which undo removes, not what the
			// clipboard holds by then.
			if (null == _fPastedBlocks) _fPastedBlocks = (Vector)data;
			// the world holds at most 12 blocks
			if (World.MAX_BLOCKS < _fPastedBlocks.size() + _fCanvas.getWorld().size())
				return false;
			// When no offset fits every block, nothing is added.
			if (! _setDeltasRigid(_fPastedBlocks)) {
				return false;
			}
			// All or nothing: if even one label clashes, every pasted block loses all of its
			// labels.
			boolean retainLabels = _allLabelsUnused(_fPastedBlocks);
			Block b;
			Hashtable errors = new Hashtable();
			for (Iterator i = _fPastedBlocks.iterator(); i.hasNext(); ) {
				b = (Block)i.next();
				
				String error = canAddBlock(b);
				if (error != null) {
					// Refusals are keyed by display string, so two blocks with the same string
					// leave only one entry.
					errors.put(b.getDisplayString(),error);
					continue;
				}
				
				// The offset is written into the Block objects themselves, and these same objects
				// are what get added.
				b.setX(b.getX() + _fDeltaX);
				b.setY(b.getY() + _fDeltaY);
				if (! retainLabels)
					b.removeAllLabels();
				if (null == _fWorld.addBlock(b)) {
					// An empty reason makes the dialog print only "Could not add" and the block's
					// name.
					errors.put(b.toString(),"");
					System.out.println("Unable to add block " + b);
				}
			}
			_fCanvas.clearSelectedBlocks();

			if (!errors.isEmpty()) { 
				StringBuffer msg = new StringBuffer();
				for (Iterator itr = errors.entrySet().iterator(); itr.hasNext();) {
					Map.Entry ent = (Map.Entry)itr.next();
					msg.append("Could not add ");
					msg.append(ent.getKey().toString());
					// A null or empty reason gets no "because" clause.
					if ((ent.getValue() != null) &&
					    (ent.getValue().toString().length() > 0)) {
						msg.append(" because ");
						msg.append(ent.getValue().toString());
					}
					msg.append("\n");
				}
						
				JOptionPane.showMessageDialog(null, msg.toString(),
							      "Some blocks not added",
							      JOptionPane.ERROR_MESSAGE);
			}
				
			
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Return a message which is non-null if the block cannot be added to the world and null if it can be added.
	 * @return Message that specifies reason the block cannot be added to the world or null if it can be added.
	 */
	protected String canAddBlock(Block b) {
		// The base class accepts every block; a subclass overrides this to refuse blocks with a
		// message.
		return null;
	}

	public void undo() {
		Iterator i;
		
		for (i = _fPastedBlocks.iterator(); i.hasNext();)
			_fWorld.removeBlock((Block)i.next());
		if (_fWasClean)
			_fCanvas.getContainingPanel().setDirty(false);
	}

	/**
	 * An UnsupportedFlavorException is only printed, and the boolean result of doit is discarded.
	 */
	public void redo() {
		try {
			doit();
		} catch (UnsupportedFlavorException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isSignificant() {
		return true;
	}
	
	public boolean canUndo() {
		return true;
	}
	
	public boolean canRedo() {
		return true;
	}
	
	public boolean addEdit(UndoableEdit edit) {
		return false;
	}
	
	public boolean replaceEdit(UndoableEdit edit) {
		return false;
	}
	
	public void die() {
	}

	/**
	 * True when no label of any block in v appears among the world's labels; an empty vector gives
	 * true.
	 */
	private boolean _allLabelsUnused(Vector v) {
		Vector labelsInUse = _fWorld.getAllBlockLabels();
		Vector l;
		Iterator iter, liter;
		Block b;
		for (iter = v.iterator(); iter.hasNext(); ) {
			b = (Block)iter.next();
			l = b.getLabels();
			for (liter = l.iterator(); liter.hasNext(); )
				if (labelsInUse.contains(liter.next()))
					return false;
		}
		return true;
	}

	/**
	 * Tries offsets in rings of growing Manhattan distance i, from 0 to 15, and keeps the first
	 * offset at which okForBlock accepts every shifted block; offsets farther than 15 are never
	 * tried. Any offset nearer than i would have been found in an earlier ring, so the hit lies
	 * exactly at distance i; ties go to the smaller deltax, then the smaller deltay. The loop
	 * ranges keep the group's bounding box on the board: with x values 2 and 5 and a BOARD_SIZE of
	 * 8, deltax runs from -2 to 2. An empty vector returns (0,0).
	 */
	private boolean _setDeltasRigid(Vector v) {
		Block b;
		Iterator iter;
		Bounds bounds = bounds(v);
		int x, y;

		for (int i = 0; i < 16; i++) {
			for (int deltax = -bounds.pLeft; deltax < GLBoard.BOARD_SIZE - bounds.pRight; deltax++) {
				for (int deltay = -bounds.pFront; deltay < GLBoard.BOARD_SIZE - bounds.pBack; deltay++) {
				    	if (Math.abs(deltax) + Math.abs(deltay) > i)
						continue;
					boolean fits = true;
					for (iter = v.iterator();
						iter.hasNext(); ) {

						b = (Block)iter.next();
						x = b.getX();
						y = b.getY();
						if (! _fWorld.okForBlock(x
								+ deltax, y
								+ deltay, (b.getSize()
								== Block.LARGE))) {
							fits = false;
							break;
						}
					}
					if (fits) { // no breaks
						_fDeltaX = deltax;
						_fDeltaY = deltay;
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * The starting values BOARD_SIZE and -1 are replaced by the first block, so each result is an
	 * inclusive extreme over v.
	 */
	private Bounds bounds(Vector v) {

		int frontmost = GLBoard.BOARD_SIZE;
		int rightmost = -1;
		int leftmost = GLBoard.BOARD_SIZE;
		int backmost = -1;

		Iterator i;
		for (i = v.iterator(); i.hasNext();) {
			Block b = (Block)i.next();
			int x = b.getX();
			int y = b.getY();
			if (x < leftmost) leftmost = x;
			if (x > rightmost) rightmost = x;
			if (y < frontmost) frontmost = y;
			if (y > backmost) backmost = y;
		}

		return new Bounds(leftmost, rightmost, frontmost, backmost);
	}

	public class Bounds {
		public int pLeft;
		public int pRight;
		public int pFront;
		public int pBack;
		public Bounds (int left, int right, int front, int back) {
			pLeft = left;
			pRight = right;
			pFront = front;
			pBack = back;
		}
	}
}
