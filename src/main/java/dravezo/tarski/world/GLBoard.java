package dravezo.tarski.world;

import java.awt.Point;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLDrawable;

/**
 * An OpenGL Board display
 * 
 */
public class GLBoard extends GLObject {
	
	/** The tiles of the board */
	public static final int BOARD_SIZE = 8;
	
	/** the default displayed side length of a board square in world units */
	public static final float DEFAULT_BOARD_SQUARE_SIZE = 2.0f;
	
	/** the size of the grass ground in world units */
	public final static float GRASS_SIZE = 1000.0f;
	
	/** displayed depth of the board tiles */
	protected float boardDepth = -.002f;
	
	// display depth of grass underneath the board
	protected float grassDepth = boardDepth - 1.0f;

	/** board textures */
	protected int grassTexture = 0;
	
	/** preassembled display list ids */
	protected int boardSideDisplayList = 0;
	protected int boardTopDisplayList = 0;
	protected int grassDisplayList = 0;
	
	/** side to side displayed distance of a tile on the board */
	protected float boardSquareSize = DEFAULT_BOARD_SQUARE_SIZE;
	
	/** coordinate amount to the center of the first square in all dimensions */
	protected float firstSquareCenter = ((boardSquareSize * 7) / 2.0f);
	
	// display grass flag
	private boolean grass = false;

	/**
	 * Creates a new display board.
	 * @param gld - a handle to the GL drawable
	 */
	public GLBoard(GLDrawable gld) {
		// Each display list reads boardSquareSize and boardDepth while it is compiled, so these
		// calls must come after the fields are initialized and after super has set up gl.
		super(gld);
        initializeBoardSideDisplay();
        initializeBoardTopDisplay();
        initializeGrassDisplay();
	}
	
	/**
	 * Gets the board x,y index positions based on a given coordinate on the
	 * board plane. The z coordinate is the same as the top surface (0.0). If
	 * the index returned is less than 0 or outside the list, the world
	 * coordinates point to no place on the board.
	 * @param x - x world coordinate on the board plane
	 * @param y - y world coordinate on the board plane
	 * @return A Point argument containing the square these coordinates belong
	 * to. If outside any proper coordinates may be returned e,g. (-1,-2)
	 */
	public Point getSquareFromWorldCoordinate(float x, float y) { 
	
		// get resultant calculation, to location, set x,y each of side length
		return new Point(Math.round((x + firstSquareCenter) / boardSquareSize),
				 Math.round((firstSquareCenter - y) / boardSquareSize));	
	}

	/**
	 * Gets the corresponding world coordinate for a board square number. 
	 * These coordinates fall on the xz plane, with y = 0 as the board top
	 * @param posX - board column index
	 * @param posY - board row index
	 * @return The world position of the center of the [x,y] board square 
	 */
	public Point3D getBlockWorldCoordinate(int posX, int posY) {

		// get resultant calculation, using a right hand coordinate system
		return new Point3D(((posX * boardSquareSize) - firstSquareCenter),
				 0.0f, (firstSquareCenter - (posY * boardSquareSize)));	
	}
	
	/** 
	 * Sets the displayed length and width of a side or the top of the board
	 * @param squareSize - an side dimension of an board square
	 */
	public void setSquareSize(float squareSize) { 

		// assign board size and corresponding internal variables
		boardSquareSize = squareSize;
		// With the default size 2.0, the first square center is 7.0; the 7 is BOARD_SIZE - 1, the
		// distance in squares between the first and last centers.
		firstSquareCenter = ((boardSquareSize * 7) / 2.0f);
		
		// reinitialize display lists
		// A new list id is generated on every call, so the old lists are deleted first and each
		// resize leaves no lists behind in the GL context.
		gl.glDeleteLists(boardSideDisplayList, 1);
		gl.glDeleteLists(boardTopDisplayList, 1);
		gl.glDeleteLists(grassDisplayList, 1);
		initializeBoardSideDisplay();
		initializeBoardTopDisplay();
		initializeGrassDisplay();
	}
	
	/**
	 * Returns the board square side length
	 * @return the side length of a board square
	 */
	public float getSquareSize() {
		// Any change to this value must go through setSquareSize so that firstSquareCenter and the
		// compiled lists keep matching it.
		return boardSquareSize; 
	}
	
	/**
	 * Return the board tile dimensions. The three argument Dimension3D is used
	 * instead of a Point3D to differentiate between a coordinate and the
	 * dimensions of a tile on the board. The Dimension3D is returned as  
	 * { length, width, depth }.
	 * @return The Dimension3D length and width, in terms of base units of a 
	 * board tile and the depth, in units of length
	 */
	public Dimension3D getTileDimensions() { return new Dimension3D(boardSquareSize,
			boardSquareSize, boardDepth);
	}
	
	/** 
	 * Set whether to display grass or not
	 * @param newgrass - true to display grass
	 */
	public void setDisplayGrass(boolean newgrass) { this.grass = newgrass; }
	
	/**
	 * Map a grass texture to the grass below the board 
	 * @param grassTex - index of grass texture to assign
	 */
	public void setGrassTexture(int grassTex) { this.grassTexture = grassTex; }
	
	/**
	 * Fill a display list with the board sides geometry.
	 */
  	private void initializeBoardSideDisplay() {
  		// The sides use texture coordinates only up to 0.1, so each side shows a thin strip of the
  		// bound square texture rather than the whole image.
  		boardSideDisplayList = gl.glGenLists(1);
  		gl.glNewList(boardSideDisplayList, GL.GL_COMPILE);
		gl.glBegin (GL.GL_QUADS);

		// Draw the side facing +z
		gl.glNormal3f (0.0f, 0.0f, 1.0f);
		gl.glTexCoord2f (0.0f, 0.1f);
		// Sides run from boardDepth, a small negative height, up to 0.0, so they hang just below
		// the tile top.
		gl.glVertex3f (-boardSquareSize/2, boardDepth, boardSquareSize/2);
		gl.glTexCoord2f (0.1f, 0.1f);
		gl.glVertex3f (boardSquareSize/2, boardDepth, boardSquareSize/2);
		gl.glTexCoord2f (0.0f, 0.0f);
		gl.glVertex3f (boardSquareSize/2, 0.0f, boardSquareSize/2);
		gl.glTexCoord2f (0.1f, 0.0f);
		gl.glVertex3f (-boardSquareSize/2, 0.0f, boardSquareSize/2);
		
		// Draw the side facing -z
		gl.glNormal3f (0.0f, 0.0f, -1.0f);
		gl.glTexCoord2f (0.0f, 0.1f);
		gl.glVertex3f (-boardSquareSize/2, boardDepth, -boardSquareSize/2);
		gl.glTexCoord2f (0.1f, 0.1f);
		gl.glVertex3f (boardSquareSize/2, boardDepth, -boardSquareSize/2);
		gl.glTexCoord2f (0.0f, 0.0f);
		gl.glVertex3f (boardSquareSize/2, 0.0f, -boardSquareSize/2);
		gl.glTexCoord2f (0.1f, 0.0f);
		gl.glVertex3f (-boardSquareSize/2, 0.0f, -boardSquareSize/2);
		
		// Draw the side facing -x
		gl.glNormal3f (-1.0f, 0.0f, 0.0f);
		gl.glTexCoord2f (0.0f, 0.1f);
		gl.glVertex3f (-boardSquareSize/2, boardDepth, -boardSquareSize/2);
		gl.glTexCoord2f (0.1f, 0.1f);
		gl.glVertex3f (-boardSquareSize/2, boardDepth, boardSquareSize/2);
		gl.glTexCoord2f (0.0f, 0.0f);
		gl.glVertex3f (-boardSquareSize/2, 0.0f, boardSquareSize/2);
		gl.glTexCoord2f (0.1f, 0.0f);
		gl.glVertex3f (-boardSquareSize/2, 0.0f, -boardSquareSize/2);
		
		// Draw the side facing +x
		gl.glNormal3f (1.0f, 0.0f, 0.0f);
		gl.glTexCoord2f (0.0f, 0.1f);
		gl.glVertex3f (boardSquareSize/2, boardDepth, -boardSquareSize/2);
		gl.glTexCoord2f (0.1f, 0.1f);
		gl.glVertex3f (boardSquareSize/2, boardDepth, boardSquareSize/2);
		gl.glTexCoord2f (0.0f, 0.0f);
		gl.glVertex3f (boardSquareSize/2, 0.0f, boardSquareSize/2);
		gl.glTexCoord2f (0.1f, 0.0f);
		gl.glVertex3f (boardSquareSize/2, 0.0f, -boardSquareSize/2);
		
		gl.glEnd ();
		gl.glEndList();
  	}
  
  	/**
  	 * The top is drawn at boardDepth and not at 0.0; paint translates by -boardDepth, which lifts
  	 * it back to a height of zero.
  	 */
  	private void initializeBoardTopDisplay() {
  		boardTopDisplayList = gl.glGenLists(1);
  		gl.glNewList(boardTopDisplayList, GL.GL_COMPILE);
		gl.glBegin (GL.GL_QUADS);
		gl.glNormal3f (0.0f, 1.0f, 0.0f);
		gl.glTexCoord2f (0.0f, 1.0f);
		gl.glVertex3f (-boardSquareSize/2, boardDepth, boardSquareSize/2);
		gl.glTexCoord2f (1.0f, 1.0f);
		gl.glVertex3f (boardSquareSize/2, boardDepth, boardSquareSize/2);
		gl.glTexCoord2f (1.0f, 0.0f);
		gl.glVertex3f (boardSquareSize/2, boardDepth, -boardSquareSize/2);
		gl.glTexCoord2f (0.0f, 0.0f);
		gl.glVertex3f (-boardSquareSize/2, boardDepth, -boardSquareSize/2);
		gl.glEnd ();
		gl.glEndList();
  	}
  	
  	/**
  	 * The grass list depends only on GRASS_SIZE and grassDepth, so rebuilding it on a resize gives
  	 * the same geometry.
  	 */
  	private void initializeGrassDisplay() {
  		grassDisplayList = gl.glGenLists(1);
  		gl.glNewList(grassDisplayList, GL.GL_COMPILE);
		gl.glBegin (GL.GL_QUADS);
		gl.glNormal3f (0.0f, 1.0f, 0.0f);
		// The coordinates reach 200 across 1000 units, so with a repeating texture the image tiles
		// every 5 world units.
		gl.glTexCoord2f (0.0f, 200.0f);
		gl.glVertex3f (-GRASS_SIZE/2, grassDepth, GRASS_SIZE/2);
		gl.glTexCoord2f (200.0f, 200.0f);
		gl.glVertex3f (GRASS_SIZE/2, grassDepth, GRASS_SIZE/2);
		gl.glTexCoord2f (200.0f, 0.0f);
		gl.glVertex3f (GRASS_SIZE/2, grassDepth, -GRASS_SIZE/2);
		gl.glTexCoord2f (0.0f, 0.0f);
		gl.glVertex3f (-GRASS_SIZE/2, grassDepth, -GRASS_SIZE/2);
		gl.glEnd ();
		gl.glEndList();
  	}
	
    /**
     * Paints the board using the current GL context.
	 * 
	 * @param mode - the paint mode; GL_SELECT skips binding the white
	 * texture, mode 1 skips binding the black texture and names each square
	 * @param useTextures - whether to assign standard board textures
	 * @param texture1 - the texture index to assign to white squares
	 * @param texture2 - the texture index to assign to black squares
	 * @param paintSidesOnly - whether to draw only the sides of the tiles or
	 * just a top view of the array of tiles
	 */
	public void paint(int mode, boolean useTextures, int texture1,
			int texture2, boolean paintSidesOnly) {
		
		// enable drawing mode
		gl.glPushMatrix();
		// Texturing is switched off again at the end only when it was switched on here, so a
		// caller that already had it enabled keeps it enabled.
		if (useTextures) gl.glEnable(GL.GL_TEXTURE_2D);
		
		// center the board so midpoint is the center of the board array
		// note: render fills among the x and z axes, and z is "downwards"
		gl.glTranslatef (-(boardSquareSize * 7) / 2.0f, -boardDepth,
				-(boardSquareSize * 7) / 2.0f);
		
		// The i and j loops run from 1 to 8 so that, in mode 1, each name from i*10 + j has two
		// nonzero digits, from 11 to 88.
		for (int i = 1; i <= BOARD_SIZE; i++) {
			for (int j = 1; j <= BOARD_SIZE; j++) {
				
				// Assign white texture
				if (((i % 2 == 0) && (j % 2 == 0)) ||
						((i % 2 != 0) && (j % 2 != 0))) {
					// A square is white when i and j are both even or both odd. In GL_SELECT mode
					// it keeps whatever texture was last bound.
					if (mode != GL.GL_SELECT && useTextures) {
						gl.glTexEnvf(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE,
								GL.GL_DECAL);
						gl.glBindTexture(GL.GL_TEXTURE_2D, texture1);
					}
				}
				
				// Assign black texture
				else if (mode != 1 && useTextures) {
					gl.glTexEnvf(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE,
							GL.GL_DECAL);
					gl.glBindTexture(GL.GL_TEXTURE_2D, texture2);
				}
				
				// name each square by its row and column
				if (mode == 1) {
					// In mode 1 the pick name encodes the row and the column, for example i=3 and
					// j=5 give 35. The i loop advances along z and j along x.
					gl.glLoadName(i*10 + j);
				}
				// The translations are cumulative, which is why each row must undo exactly 8 steps
				// below.
				if (paintSidesOnly) gl.glCallList(boardSideDisplayList);
				else gl.glCallList(boardTopDisplayList);
				
				// translate to the next square position
				gl.glTranslatef(boardSquareSize, 0.0f, 0.0f);
			}
			
			// translate back to the start of the row and move to the next
			// row position
			gl.glTranslatef(-(boardSquareSize * BOARD_SIZE), 0.0f, boardSquareSize);
		}
		
		// Draw grass at the bottom
		if (grass && useTextures) {
			// The grass is drawn after the row loop has translated the matrix 8 squares along z,
			// so its center is shifted with the board and not placed at the origin.
			gl.glTexEnvf(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE, GL.GL_DECAL);
			gl.glBindTexture(GL.GL_TEXTURE_2D, grassTexture);
			gl.glCallList(grassDisplayList);
		}
		
		// return to lighting mode
		if (useTextures) gl.glDisable (GL.GL_TEXTURE_2D);
		// Lighting is turned on without being turned off here, so callers always leave this method
		// with lighting enabled.
		gl.glEnable(GL.GL_LIGHTING);
		// Popping the matrix discards the row and column translations, so the caller's transform
		// is unchanged.
		gl.glPopMatrix ();
	}
}
