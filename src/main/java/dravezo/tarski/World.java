package dravezo.tarski;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;

import dravezo.zen.domain.DomainOfLabeledElements;
import dravezo.zen.domain.FOStructure;

/**
 * FOStructure of the Tarski's World language; primarily a
 * wrapper for a Vector of Blocks.
 */
public class World extends Observable implements FOStructure,Observer,DomainOfLabeledElements
{
    /**
     * Prefix written before each meta data entry in
     * {@link #getFileOutputString}.
     */
    public static final String propertyPrefix = "def: ";

	/**
	 * Meta data is written only when this flag is set and meta is non-null.
	 */
	public static boolean writeMetaData = false;
    //
    //
    //  Observing
    //
    //

	public static final String OBSERVE_WORLD_BLOCK_ADDED = "addBlock";
	public static final String OBSERVE_WORLD_BLOCK_REMOVED = "removeBlock";

    //
    //
    //  Constants
    //
    //
    /** Maximum permitted Blocks in a World. */
    public static final int MAX_BLOCKS = 12;

    public static final boolean DEFAULT_EVAL_IS_WEAK = true;


    //
    //
    //  Data
    //
    //
    private Properties meta;

    /** The Blocks of this world. */
    protected Vector<Block> pBlocks = new Vector<Block>();

    /**
     * Any update must keep the value in 0..3.
     */
    protected int pRotation = 0; // number of quarter turns clockwise, 0..3

    //
    //
    //  Constructors
    //
    //
    public World ()
     {
    	}


    //
    //
    //  FOStructure interface
    //
    //

	 public void rotate90(boolean clockwise) { pRotation = (pRotation + (clockwise ? 1 : 3)) % 4; }
	 public int getRotation() { return pRotation; }


	/**
	 * Adds a block unless the world is full, one of its labels is taken
	 * or its position conflicts with another block.
	 * @return whether the block was added
	 */
	public boolean addBlock(Block b) 
	{
		// The block count never grows past MAX_BLOCKS through this method.
		if (pBlocks.size() == MAX_BLOCKS)
			return false;
		// Test preconditions
		boolean allOK = true;
		Vector<String> labels = b.getLabels();
		for (Enumeration<String> e = labels.elements(); e.hasMoreElements()&&allOK; ) {
			// Rejects the block if any one of its labels already names a block here.
			allOK = null == getElementByName(e.nextElement());
		}
		if ( ! allOK ) {
			return false;
		}
		// Size 3 counts as large.
		boolean isLarge = (Block.LARGE == b.getSize());

		for (int i = 0; i < pBlocks.size(); ++i) {
			Block c = pBlocks.elementAt(i);

			int dx = Math.abs(b.getX() - c.getX());
			int dy = Math.abs(b.getY() - c.getY());
			// The two blocks are within one cell on both axes, including diagonal neighbours.
			if (2 > dx && 2 > dy) {
				// Neighbouring blocks conflict if either one is large.
				if (isLarge || Block.LARGE == c.getSize()) {
					return false;
				} else if (0 == dx && 0 == dy) {
					// C is in b's exact position.
					return false;
				}
			}
		}
		// Registers the world as an observer, so the block's change notifications are passed on to
		// this world's observers.
		b.addObserver(this);
		pBlocks.addElement(b);
		update(this,OBSERVE_WORLD_BLOCK_ADDED);
		return true;
	}
	
	public boolean removeBlock(Block b) {
		for (Enumeration<Block> enume = pBlocks.elements(); enume.hasMoreElements();) {
			Block enumBlock = enume.nextElement();
			if (enumBlock.equals(b)) {
				pBlocks.removeElement(enumBlock);
			    b.deleteObserver(this);
				update(this,OBSERVE_WORLD_BLOCK_REMOVED);
				return true;
			}
		}
		return false;
	 }
	 
	 public int size() {
	 	return pBlocks.size();
	 }
	 
	 public boolean isEmpty() {
	 	return 0 == this.size();
	 }

	public boolean contains(Block b) {
		Enumeration<Block> e = pBlocks.elements();
		boolean result = false;
		for ( ; !result && e.hasMoreElements(); ) {
			result = e.nextElement().equals(b);
		}
		return result;
	}
	
	@Override
	public boolean equals(Object o) {
		// Comparison ignores order and rotation; only block sets are compared.
		return (o instanceof World) ? this.equals ((World) o) : false;
	}
	/**
	 * Two worlds are equal when they hold equal blocks.
	 * @param w world to compare against
	 * @return true if both worlds hold the same blocks
	 */
	public boolean equals(World w) {
		// Equal sizes plus containment in one direction; blocks are compared with Block.equals.
		boolean result = w.size() == this.size();
		Enumeration<Block> e = pBlocks.elements();
		for ( ; result && e.hasMoreElements(); ) {
			result = w.contains( e.nextElement() );
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		// Hashes through a set, so the result does not depend on block order, which matches
		// equals.
		HashSet<Block> s = new HashSet<Block>();
		s.addAll(pBlocks);
		return s.hashCode();
	}

	
    /**
     * Every block of this world must be in w; an empty world is a subworld of any world.
     */
    public boolean subworld ( World w ) {
		Enumeration<Block> e = pBlocks.elements();

	    while ( e.hasMoreElements() ) {
			if ( !w.contains(e.nextElement()) ) {
			    return false;
			}
	    }
	    return true;

	}

	/* (non-Javadoc)
	 * @see dravezo.zen.domain.DomainOfLabeledElements#getElementByName(java.lang.String)
	 */
	public LabeledElement getElementByName(String s) {
		Block result = null;
		Enumeration<Block> e = pBlocks.elements();
		while(e.hasMoreElements() && result == null) {
			Block b = e.nextElement();
			if(b.hasLabel(s)) { result = b; }
		}
		return result;
	}

   	public Block getBlockByPosition(int x, int y) {
	   	Block result = null;
	   	Enumeration<Block> e = pBlocks.elements();
	   	while (e.hasMoreElements() && result == null) {
		   	Block b = e.nextElement();
		   	if (b.getX() == x && b.getY() == y) { result = b; }
			}
		return result;
		}

	/**
	 * The copy is shallow; the Block objects are shared.
	 */
	public Vector<Block> getBlocks() {return (Vector<Block>) pBlocks.clone();}

    public Iterator elementsIterator() {
		// A live iterator over the internal vector; adding or removing blocks while it is used can
		// fail.
		return pBlocks.iterator();
	}

    public static World getRandomWorld() {
        World w = new World();
        // Between 1 and MAX_BLOCKS blocks.
        int populate = 1 + (int) Math.floor(World.MAX_BLOCKS * Math.random());
        Vector<String> legalNames = new Vector<String>();
        legalNames.addElement("a"); legalNames.addElement("b"); legalNames.addElement("c");
        legalNames.addElement("d"); legalNames.addElement("e"); legalNames.addElement("f");
        for (int i=0; i < populate; i++) {
        	boolean success = false;
        	// Retries random blocks until one is accepted.
        	do {
        	    success = w.addBlock(Block.getRandomBlock(legalNames));
        	} while (!success);
        }
        System.out.println(w);
        return w;
    }

    public void setMetaData(Properties p) {
        meta = p;
    }
    public Properties getMetaData() {
        return meta;
    }

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("World has " + size() + " blocks\n");

		for (Enumeration<Block> e = pBlocks.elements(); e.hasMoreElements();) {
			sb.append(e.nextElement().toString() + "\n");
		}
		return sb.toString();
	}

	/**
	 * Builds a world from block strings separated by colons.
	 *
	 * @param worldString the colon separated block strings
	 * @return a new world
	 */
	public static World fromString(String worldString) {
		World result = new World();
		String[] blockStrings = worldString.split(":");
        for (int i=0; i < blockStrings.length; i++) {
			// Blocks rejected by addBlock are silently dropped.
			result.addBlock(Block.fromString(blockStrings[i]));
		}
		return result;
	}

    public String getFileOutputString(char cr) {
		StringBuffer sb = new StringBuffer();

        if (writeMetaData && meta != null) {
            Iterator<Map.Entry<Object,Object>> itr = meta.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<Object,Object> ent = itr.next();
                sb.append(propertyPrefix + ent.getKey() + "=" + ent.getValue());
                sb.append(cr);
            }
        }
        
		// The count comes first, before the block records, each of which starts on a new line.
		sb.append(pBlocks.size());

		for (Enumeration<Block> e = pBlocks.elements(); e.hasMoreElements();) {
			sb.append(cr);
			// Blocks are written using the current rotation.
			e.nextElement().appendFileOutputString(sb, cr, pRotation);
		}
		return sb.toString();
	}

	//
	// Observable observation.
	//
	/**
	 * {@inheritDoc}
	 */
	public void update(Observable o, Object arg) {
	 	// setChanged is needed, or notifyObservers sends nothing.
	 	setChanged();
	 	notifyObservers(arg);
	}
}
