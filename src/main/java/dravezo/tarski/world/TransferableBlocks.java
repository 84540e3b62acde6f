package dravezo.tarski.world;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Iterator;
import java.util.Vector;

import dravezo.tarski.Block;

/**
 * Blocks on the clipboard, offered as a Vector of Blocks. Each request gets fresh copies, so a
 * paste may change and keep the blocks it receives.
 */
public class TransferableBlocks implements Transferable {

	private final Vector<Block> _fBlocks;
	private final DataFlavor _fFlavor;

	/**
	 * Takes a snapshot of the given blocks.
	 * @param blocks - the Blocks to transfer
	 * @throws ClassNotFoundException if the Vector class cannot be found for the flavor
	 */
	public TransferableBlocks(Vector blocks) throws ClassNotFoundException {
		// The flavor's class is Vector, with "Blocks" as its human-readable name.
		_fFlavor = new DataFlavor(Class.forName("java.util.Vector"), "Blocks");
		// Copying now keeps later edits to the world's blocks off the clipboard.
		_fBlocks = copies(blocks);
	}

	private static Vector<Block> copies(Vector blocks) {
		Vector<Block> result = new Vector<Block>();
		for (Iterator i = blocks.iterator(); i.hasNext();) {
			// Every element must be a Block, or a ClassCastException is thrown.
			result.add(((Block) i.next()).copy(true));
		}
		return result;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { _fFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return _fFlavor.equals(flavor);
	}

	/**
	 * Returns a new Vector of copies of the blocks.
	 */
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		// Each paste gets its own copies, so two pastes never share blocks.
		return copies(_fBlocks);
	}
}
