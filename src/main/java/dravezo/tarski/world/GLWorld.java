/*
 * Keeps a list of GLBlock render objects in step with a World's blocks, and draws them along with
 * the board border and the sky through the GL handle from a drawable. Edits such as add, remove,
 * resize, reshape, move and relabel change the World first and then call updateGLBlock to rebuild
 * the matching GLBlock under its old key. Selection lives in GLBlock state 1. Until initialize
 * supplies a drawable, selections are held in the selected vector and applied when
 * initializeGLBlocks builds the list. paintGround must run before paintSky, since it sets the
 * ground span that sizes the sky.
 */
package dravezo.tarski.world;

import java.awt.Point;
import java.util.Iterator;
import java.util.Vector;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLDrawable;
import net.java.games.jogl.GLU;
import net.java.games.jogl.util.GLUT;

import dravezo.tarski.Block;
import dravezo.tarski.World;

public class GLWorld {
  //
  // Data members
  //

  protected World           world;
  /**
   * Created only by initializeGLLabels; paintBlocks passes it to blocks when labels are painted.
   */
  protected GLLabel         glLabel;

  protected Vector<GLBlock> glBlocks;

  /**
   * GL handle from the drawable; it stays null until initialize, so no paint method may run before
   * then.
   */
  protected GL              pGL;
  private GLU               glu;
  protected GLDrawable      pGLD;

  private int               groundSpanMultiple = 3;
  /**
   * Set on each paintGround call and read by paintSky; it is 0 until the ground is first painted.
   */
  private float             groundSpan;

  public boolean            useTextures        = true;
  protected static boolean  view3D             = true;

  /**
   * These values double as GLBlock states: 0 unselected, 1 selected, 2 shadow, which is why the
   * code also uses the bare numbers 0, 1 and 2.
   */
  public static final int   MODE_NONE          = 0;
  public static final int   MODE_SELECT        = 1;
  public static final int   MODE_SHADOW        = 2;

  public static final float[] SHADOW_COLOR  = { 0.0f, 0.0f, 0.0f, 0.5f }; 

  /**
   * Keys start here and rise by one per GLBlock, and paintBlocks loads them as GL selection names.
   */
  public static final int BLOCK_INIT_KEY = 100;
  protected int blockKeyCount = 0;

  /**
   * Pending selection applied by initializeGLBlocks, which then sets it to null; once it is null,
   * selectBlock stops recording into it.
   */
  private Vector<Block>     selected        = new Vector<Block>();

  //
  // Methods
  //

  public GLWorld(World newWorld) {
    this.world = newWorld;

    this.glBlocks = new Vector<GLBlock>();
    this.blockKeyCount = BLOCK_INIT_KEY;
  }

  public void initialize(GLDrawable gldrawable) {
    this.pGL = gldrawable.getGL();
    this.glu = gldrawable.getGLU();
    this.pGLD = gldrawable;
    initializeGLBlocks();
  }

  /* This is the proper way to initially set a world, because selections must be preserved. */

  public void setWorld(World newWorld, Vector selected) {
    this.world = newWorld;
    if (this.pGLD != null) {
      // if the gldrawable has been set
      initializeGLBlocks();
      Iterator<GLBlock> itr = this.glBlocks.iterator();
      while (itr.hasNext()) {
        GLBlock gb = itr.next();
        if (selected.contains(gb.getBlock())) {
          gb.setState(MODE_SELECT);
        }
      }
    }
    else {
      this.selected = selected;
    }
  }
  protected GLBoard glBoard;
  public void setGLBoard(GLBoard board) {
    glBoard = board;
  }

  /**
   * Returns true only when a matching GLBlock changed to the selected state (1). It returns false
   * if the block is already selected or has no GLBlock. Blocks are matched by equality, since each
   * GLBlock holds a copy of the World's block.
   */
  public boolean selectBlock(Block b) {
    // The block is recorded in the pending selection while it exists, so a selection made before
    // initialize is still applied.
    Iterator iter = this.glBlocks.iterator();
    if (selected != null) {
      selected.add(b);
    }
    while (iter.hasNext()) {
      GLBlock gb = (GLBlock) iter.next();
      if (gb.getBlock().equals(b)) {
        if (1 != gb.getState()) {
          gb.setState(1);
          return true;
        }
        return false;
      }
    }
    return false;
  }
  
  public void setMaterialization(float materializationFactor) {
    Iterator iter = this.glBlocks.iterator();
    while (iter.hasNext()) {
      GLBlock gb = (GLBlock) iter.next();
      gb.setMaterialization(materializationFactor);
    }
  }
  
  public boolean incrementMaterialization(float materializationIncrement) {
    // Every block is advanced, because &= does not stop early. The result is true only if each
    // call returned true, and true for an empty list.
    boolean result = true;
    Iterator iter = this.glBlocks.iterator();
    while (iter.hasNext()) {
      GLBlock gb = (GLBlock) iter.next();
      result &= gb.incrementMaterialization(materializationIncrement);
    }
    return result;
  }

  public void setTranslucency(float materializationFactor) {
    Iterator iter = this.glBlocks.iterator();
    while (iter.hasNext()) {
      GLBlock gb = (GLBlock) iter.next();
      gb.setTranslucency(materializationFactor);
    }
  }
  
  public boolean incrementTranslucency(float translucencyIncrement) {
    boolean result = true;
    Iterator iter = this.glBlocks.iterator();
    while (iter.hasNext()) {
      GLBlock gb = (GLBlock) iter.next();
      result &= gb.incrementTranslucency(translucencyIncrement);
    }
    return result;
  }
  
  public void setDropHeight(AnimationState animationState) {
    Iterator iter = this.glBlocks.iterator();
    while (iter.hasNext()) {
      GLBlock gb = (GLBlock) iter.next();
      animationState.setDropHeight(gb);
    }
  }
  
  public boolean incrementDrop(float dropIncrement) {
    boolean result = true;
    Iterator iter = this.glBlocks.iterator();
    while (iter.hasNext()) {
      GLBlock gb = (GLBlock) iter.next();
      result &= gb.incrementDrop(dropIncrement);
    }
    return result;
  }

  public void initializeGLLabels(int[] labeltextures) {
    this.glLabel = new GLLabel(this.pGLD, labeltextures);
  }
  
  public World getWorld() {
    return this.world;
  }

  public Vector<Block> getSelectedBlocks() {
    // Each selected GLBlock is looked up in the World by position, so the caller gets the World's
    // own Block objects; a position with no World block is skipped.
    Vector<Block> v = new Vector<Block>();
    Iterator<GLBlock> iter = this.glBlocks.iterator();
    while ( iter.hasNext() ) {
      GLBlock gb = iter.next();
      if ( gb.getState() == 1 ) {
        Block b = world.getBlockByPosition(gb.getX(), gb.getY());
        if ( null == b )
          continue;
        v.add(b);
      }
    }
    return v;
  }
  
  public Vector<GLBlock> getSelectedGLBlocks() {
    Vector<GLBlock> v = new Vector<GLBlock>();
    Iterator<GLBlock> iter = this.glBlocks.iterator();
    while ( iter.hasNext() ) {
      GLBlock gb = iter.next();
      if ( gb.getState() == 1 ) {
        v.add(gb);
      }
    }
    return v;
  }
  
  public boolean selectAll(boolean newState) {
    int desiredState = newState ? 1 : 0;
    // Every GLBlock is set to the new state; the result is true if at least one state actually
    // changed.
    boolean result = false;
    Iterator iter = this.glBlocks.iterator();
    while (iter.hasNext()) {
      GLBlock gb = (GLBlock) iter.next();
      result |= (gb.getState() != desiredState);
      gb.setState(desiredState); 
    }
    return result;
  }
  
  public boolean isTextureEnabled() {
    return this.useTextures;
  }
  
  public void setUseTextures(boolean use) {
    this.useTextures = use;
  }
  

  protected void initializeGLBlocks() {
    // Keys restart at BLOCK_INIT_KEY on each rebuild. For example, three blocks get keys 100, 101
    // and 102, and the counter ends at 103.
    this.glBlocks = new Vector<GLBlock>();
    this.blockKeyCount = BLOCK_INIT_KEY;
    Iterator iter = this.world.getBlocks().iterator();
    while (iter.hasNext()) {
      GLBlock gb = prepareGLBlock(this.blockKeyCount++, null, (Block) iter.next());
      if (this.selected != null && this.selected.contains(gb.getBlock())) {
        gb.setState(1);
      }
      this.glBlocks.add(gb);
    }
    this.selected = null;
  }

  public GLBlock addBlock(Block b) {
    return addBlock(b, false);
  }

  public GLBlock addBlock(Block b, boolean selected) {
    // When the World refuses the block, no GLBlock is made and no key is used up.
    if (this.world.addBlock(b) == false) {
      return null;
    }
    GLBlock gb = prepareGLBlock(blockKeyCount++, null, b);
    if (selected == true) {
      gb.setState(1);
    }
    this.glBlocks.add(gb);
    return gb;
  }

  public boolean removeBlockByPosition(int x, int y) {
    return removeBlock(world.getBlockByPosition(x, y));
  }

  public boolean okForBlock(int x, int y, boolean isLarge) {
    return okForBlock(x, y, isLarge, false);
  }

  /**
   * The target cell must be empty unless ignoreOccupied is set. A large block needs all eight
   * surrounding cells empty, and any other size fails only next to a large block. Example: a small
   * block at (2,2) with a small block at (3,3) passes, but a large block there fails.
   */
  public boolean okForBlock(int x, int y, boolean isLarge, boolean ignoreOccupied) {
    if (ignoreOccupied == false) {
      if (isPositionOccupied(x, y)) {
        return false;
      }
    }
    for (int i = x - 1; i <= x + 1; i++) {
      for (int j = y - 1; j <= y + 1; j++) {
        Block neighbor = this.world.getBlockByPosition(i, j);
        if (neighbor != null) {
          if ((i != x) || (j != y)) {
            if (isLarge == true) {
              return false;
            }
            else if (neighbor.getSize() == Block.LARGE) {
              return false;
            }
          }
        }
      }
    }

    return true;
  }

  /**
   * Like okForBlock for a move: the destination must be empty, and the moving block's own source
   * cell is not counted as a neighbour. With no block at the source, only the message is printed
   * and the moving block is treated as not large.
   */
  public boolean isPositionAvailable(int fromX, int fromY, int toX, int toY) {
    if (isPositionOccupied(toX, toY) == true) {
      return false;
    }
    Block b = this.world.getBlockByPosition(fromX, fromY);
    if (b == null) {
      System.out.println("No block at " + fromX + ", " + fromY);
    }
    for (int i = toX - 1; i <= toX + 1; i++) {
      for (int j = toY - 1; j <= toY + 1; j++) {
        if (((i == toX) & (j == toY)) == false) {
          if (((i == fromX) & (j == fromY)) == false) {
            Block neighbor = this.world.getBlockByPosition(i, j);
            if (neighbor != null) {

              if (b != null) {
                if (b.getSize() == Block.LARGE) {

                  return false;
                }
              }

              if (neighbor.getSize() == Block.LARGE) {
                return false;
              }
            }
          }
        }
      }
    }
    return true;
  }

  public boolean isPositionOccupied(int x, int y) {
    Block b = this.world.getBlockByPosition(x, y);
    if (b == null) {
      return false;
    }
    return true;
  }

  public boolean removeBlock(Block b) {
    boolean success = world.removeBlock(b);
    if (success == true) {
      updateGLBlock(b.getX(), b.getY(), null);
    }
    return success;
  }

  public boolean updateBlockSize(int posX, int posY, int size, boolean notify) {
    Block b = this.world.getBlockByPosition(posX, posY);
    if (b == null) {
      return false;
    }
    boolean validSize = true;
    // Growing to LARGE fails if any of the eight surrounding cells holds a block; any other size
    // is applied without checking neighbours.
    if (size == Block.LARGE) {
      for (int i = posX - 1; i <= posX + 1; i++) {
        for (int j = posY - 1; j <= posY + 1; j++) {
          if (((i == posX) & (j == posY)) == false) {
            Block neighbor = this.world.getBlockByPosition(i, j);
            if (neighbor != null) {
              validSize = false;
            }
          }
        }
      }
    }
    if (validSize == false) {
      return false;
    }
    b.setSize(size,notify);

    updateGLBlock(posX, posY, b);
    return true;
  }

  public boolean updateBlockShape(int posX, int posY, int shape, boolean notify) {
    Block b = this.world.getBlockByPosition(posX, posY);
    if (b == null) {
      return false;
    }

    b.setShape(shape, notify);
    
    updateGLBlock(posX, posY, b);
    return true;
  }

  public boolean updateBlockPosition(int posX, int posY, int newX, int newY, boolean notify) {
    Block b = this.world.getBlockByPosition(posX, posY);
    if (b == null) {
      return false;
    }
    // The World block is moved silently first so that updateGLBlock, matched at the old position,
    // rebuilds the GLBlock at the new one.
    b.setPosition(newX, newY, false);
    updateGLBlock(posX, posY, b);
    
    // Move back silently, then move again so that listeners are notified
    // of the change from the old position.
    
    b.setPosition(posX, posY, false);
    b.setPosition(newX, newY, notify);
    return true;
  }

  public Block cloneBlock(Block b) {
    if ( b == null)
      return null;
      
    return b.copy(false);
  }

  public boolean updateBlockLabel(int posX, int posY, boolean addLabel, String label,
      boolean notify) {
    Block b = this.world.getBlockByPosition(posX, posY);
    if (b == null) {
      return false;
    }

    if (addLabel == true) {
      b.addLabel(label, notify);
    }
    else {
      b.removeLabel(label, notify);
    }

    updateGLBlock(posX, posY, b);
    return true;
  }

  public Vector getAllBlockLabels() {
    Vector v = new Vector();
    Iterator iter = this.world.getBlocks().iterator();
    while (iter.hasNext()) {
      // Labels are collected block by block, so a label used on several blocks appears once for
      // each of them.
      v.addAll(((Block) iter.next()).getLabels());
    }
    return v;
  }

  public Point getNextAvailablePosition() {
    // Scans row by row for the first cell whose 3x3 neighbourhood holds no block. An occupied
    // neighbour sets isOK to false, which ends both inner loops through the two breaks. Returns
    // (-1,-1) if no cell qualifies.
    boolean isOK = false;
    for (int y = 0; y < GLBoard.BOARD_SIZE; y++) {
      for (int x = 0; x < GLBoard.BOARD_SIZE; x++) {
        isOK = true;
        for (int i = x - 1; i <= x + 1; i++) {
          for (int j = y - 1; j <= y + 1; j++) {
            if (world.getBlockByPosition(i, j) != null) {
              isOK = false;
              break;
            }
            else if (isOK == false) {
              break;
            }
          }
        }
        if (isOK == true) {
          return new Point(x, y);
        }
      }
    }
    return new Point(-1, -1);
  }

  public void paintBlocks(int mode, boolean useTextures, int texture, boolean paintLabels,
      AnimationState animationState, TextureManager tm) {
    Iterator iter = this.glBlocks.iterator();
    while (iter.hasNext()) {
      GLBlock gb = getBlockFromIterator(iter);

      // In select mode each block is drawn under its key as the GL name, with no textures and no
      // labels, so a pick can be mapped back through getGLBlockByKey.
      if (mode == MODE_SELECT) {
        pGL.glLoadName(gb.getKey());
        gb.paint(false, 0, false, null, animationState, tm);
      }
      else if (mode == MODE_SHADOW) {
        // The block is drawn in state 2 for its shadow, and its real state, such as selected, is
        // restored right after.
        int blockState = gb.getState();
        gb.setState(2);
        gb.paint(useTextures, texture, true, paintLabels ? this.glLabel : null, animationState, tm);
        gb.setState(blockState);
      }
      else {
        gb.paint(useTextures, texture, true, paintLabels ? this.glLabel : null, animationState, tm);
      }
    }
  }

  protected GLBlock getBlockFromIterator(Iterator i) {
    return (GLBlock) i.next();
  }

  /* Draws 1 vertical tile-z of a tiled vertical border */
  private boolean drawTiledVertBorder(float tileDim, int numTiles, int whiteTileTexture,
      int blackTileTexture, boolean startWithLight, float borderHeight, float tex) {
    // The strip starts half a tile in from the left edge at x = -board/2 and sits at z = board/2,
    // centred on y = 0. Each tile moves one tile width in +x and swaps colour. The return value is
    // the colour the next tile would take.
    float board = tileDim * numTiles;
    boolean isLight = startWithLight;
    pGL.glPushMatrix();
    pGL.glTranslatef(-board / 2.0f + tileDim / 2.0f, -borderHeight / 2.0f, board / 2.0f);
    for (int i = 0; i < numTiles; ++i) {
      // Set the appropriate texture
      if (isLight) {
        pGL.glBindTexture(GL.GL_TEXTURE_2D, whiteTileTexture);
      }
      else {
        pGL.glBindTexture(GL.GL_TEXTURE_2D, blackTileTexture);
      }
      pGL.glBegin(GL.GL_QUADS);
      // draw one tile going out the + z direction (with respect to tile)
      pGL.glNormal3f(0.0f, 0.0f, 1.0f);
      pGL.glTexCoord2f(0.0f, tex);
      pGL.glVertex3f(-tileDim / 2.0f, borderHeight / 2.0f, 0.0f);
      pGL.glTexCoord2f(tex, tex);
      pGL.glVertex3f(-tileDim / 2.0f, -borderHeight / 2.0f, 0.0f);
      pGL.glTexCoord2f(tex, 0.0f);
      pGL.glVertex3f(tileDim / 2.0f, -borderHeight / 2.0f, 0.0f);
      pGL.glTexCoord2f(0.0f, 0.0f);
      pGL.glVertex3f(tileDim / 2.0f, borderHeight / 2.0f, 0.0f);
      pGL.glEnd();
      // translate +x
      pGL.glTranslatef(tileDim, 0.0f, 0.0f);
      // flip for alternating tile
      isLight = !isLight;
    }
    pGL.glPopMatrix();
    return isLight;
  }

  /* Draws a ring of tiles around the board */
  private void drawDeepTiles(float tileDim, int numTiles, int whiteTileTexture, int blackTileTexture) {
    float tex = 1.0f;
    float board = tileDim * numTiles;
    // The border is 1/30 of the board's width in height.
    float borderHeight = board / 30.0f;
    pGL.glPushMatrix();
    pGL.glEnable(GL.GL_TEXTURE_2D);
    pGL.glTexEnvf(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE, GL.GL_REPLACE);
    pGL.glColor4f(.6f, .6f, .6f, 1.0f);
    boolean startWithLight = false;
    // The rotations add up, giving headings of 0, 90, 270 and 540 (that is 180) degrees, so each
    // of the four sides is drawn once. The returned colour, negated or not, sets where the next
    // side starts in the alternation.
    startWithLight = !drawTiledVertBorder(tileDim, numTiles, whiteTileTexture, blackTileTexture,
 startWithLight,
                                          borderHeight, tex);
    pGL.glRotatef(90.0f, 0.0f, 1.0f, 0.0f);
    startWithLight = drawTiledVertBorder(tileDim, numTiles, whiteTileTexture, blackTileTexture,
 startWithLight,
                                         borderHeight, tex);
    pGL.glRotatef(180.0f, 0.0f, 1.0f, 0.0f);
    startWithLight = !drawTiledVertBorder(tileDim, numTiles, whiteTileTexture, blackTileTexture,
 startWithLight,
                                          borderHeight, tex);
    pGL.glRotatef(270.0f, 0.0f, 1.0f, 0.0f);
    startWithLight = !drawTiledVertBorder(tileDim, numTiles, whiteTileTexture, blackTileTexture,
 startWithLight,
                                          borderHeight, tex);
    pGL.glPopMatrix();
  }

  public void paintGround(int mode, boolean useTextures, Dimension3D boardTileDim,
                          int whiteTileTexture, int blackTileTexture) {
    // With multiple 3 the span is 7 board widths: for example, tile width 1 and a 10-tile board
    // give board 10 and span 10*3*2+10 = 70.
    float board = boardTileDim.w * GLBoard.BOARD_SIZE;
    float patch = board;
    this.setGroundSpan(patch * this.groundSpanMultiple * 2 + board);
    // 2 x multiple for north + south, 1 x for board
        
    drawDeepTiles(boardTileDim.w, GLBoard.BOARD_SIZE, whiteTileTexture, blackTileTexture);
  }

  public void paintSky(int mode, boolean useTextures, int texture, float rot) {
    // Radius is 90% of the ground span; the span must already be set by paintGround or the sphere
    // has radius 0.
    float radius = this.getGroundSpan() * 0.9f;
    pGL.glPushMatrix();
    // Culling front faces draws the inside of the sphere; back culling is restored at the end.
    pGL.glCullFace(GL.GL_FRONT);
    if (useTextures) {
      pGL.glEnable(GL.GL_TEXTURE_2D);
      pGL.glTexEnvf(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE, GL.GL_REPLACE);
      pGL.glBindTexture(GL.GL_TEXTURE_2D, texture);
      pGL.glTexGeni(GL.GL_S, GL.GL_TEXTURE_GEN_MODE, GL.GL_SPHERE_MAP);
      pGL.glTexGeni(GL.GL_T, GL.GL_TEXTURE_GEN_MODE, GL.GL_SPHERE_MAP);
      pGL.glEnable(GL.GL_TEXTURE_GEN_S);
      pGL.glEnable(GL.GL_TEXTURE_GEN_T);
      pGL.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    }
    else {
      pGL.glColor4f(0.0f, 0.0f, 1.0f, 1.0f);
    }
    pGL.glRotatef(rot, 0.0f, 1.0f, 0.0f);
    GLUT glut = new GLUT();
    glut.glutSolidSphere(this.glu, radius, 60, 30);
    if (useTextures) {
      pGL.glDisable(GL.GL_TEXTURE_GEN_S);
      pGL.glDisable(GL.GL_TEXTURE_GEN_T);
      pGL.glDisable(GL.GL_TEXTURE_2D);
    }
    pGL.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    pGL.glCullFace(GL.GL_BACK);
    pGL.glPopMatrix();
  }

  public float getGroundSpan() {
    return this.groundSpan;
  }

  public void setGroundSpan(float span) {
    this.groundSpan = span;
  }

  /**
   * Removes the first GLBlock that matches b by identity or sits at (posX, posY). If b is
   * non-null, a copy is rebuilt with the same key. If b is null, the block is only removed, and
   * the removed GLBlock is returned. With no match nothing changes and null is returned.
   */
  public GLBlock updateGLBlock(int posX, int posY, Block b) {

    // Replace the GLBlock in the same position
    GLBlock gb = null;
    Iterator iter = this.glBlocks.iterator();
    GLBlock found = null;
    while (null == found && iter.hasNext()) {
      gb = (GLBlock) iter.next();
      if (gb.getBlock() == b || (gb.getX() == posX && gb.getY() == posY)) {
        iter.remove();
        found = gb;
      }
    }
    // A missing match is only logged, and no GLBlock is rebuilt: before initialize the list is
    // still empty, and initialize builds it from the world.
    if (null == found) {
      RuntimeException re =
          new IllegalStateException("NO GLBlock found at " + posX + "," + posY
                                    + " while updating " + b);
      re.printStackTrace(System.err);
      return null;
    }

    if (b != null) {
      gb = prepareGLBlock(gb.getKey(), gb, b);
      this.glBlocks.add(gb);
    }

    return gb;
  }

  protected GLBlock newGLBlock(int blockKey, Block b) {
    // The GLBlock is built from b.copy(true) rather than from b itself, and receives the current
    // board.
    GLBlock glBlock = new GLBlock(pGLD, blockKey, b.copy(true));
    glBlock.setGLBoard(glBoard);
    return glBlock;
  }

  /**
   * Either makes a new GLBlock with the given key or copies glb, which keeps glb's key. Then size,
   * shape, position and labels are copied from b, so the result matches b.
   */
  protected GLBlock prepareGLBlock(int blockKey, GLBlock glb, Block b) {
    GLBlock gb;
    if (null == glb) {
      gb = newGLBlock(blockKey, b);
    }
    else {
      gb = glb.copy();
    }
    gb.setSize(b.getSize());
    gb.setShape(b.getShape());
    gb.setPosition(b.getX(), b.getY());
    gb.setLabels(b.getLabels());
    return gb;
  }

  public Vector<GLBlock> getGLBlocks() {
    return this.glBlocks;
  }

  public GLBlock getGLBlockByKey(int key) {
    GLBlock result = null;
    Iterator iter = this.glBlocks.iterator();
    // The loop runs to the end, so if keys repeat the last match wins; with no match it returns
    // null.
    while (iter.hasNext()) {
      GLBlock gb = (GLBlock) iter.next();
      if (gb.getKey() == key) {
        result = gb;
      }
    }
    return result;
  }

  public void rotate90(boolean clockwise) {
    world.rotate90(clockwise);
  }

public PlaneEquation getFloorPlaneEquation() {
	// All three points have y = 0, so the plane is the horizontal floor y = 0.
	float[][] points =  { {0, 0, 1}, {1, 0, 1}, {1, 0, 0} };
	return PlaneEquation.getPlaneEquation(points[0], points[1], points[2]);
}
}
