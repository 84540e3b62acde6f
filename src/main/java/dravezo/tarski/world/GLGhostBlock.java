package dravezo.tarski.world;

import java.awt.Point;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLDrawable;

/**
 * An OpenGL ghost block display, drawn translucently at free coordinates
 * 
 */
public class GLGhostBlock extends GLBlock implements AbstractGhostBlock {
		
	// whether squares just beyond the board's x edge (columns 8 and 9)
	// are accepted as positions
	public static boolean allowUnknownPositions = true;
	
  // current and previous world coordinates of the ghost block
  public float fCurrentX = 0.0f;
  /**
   * Y is kept and drawn, but it takes no part in the square lookup below.
   */
  public float fCurrentY = 0.0f;
  public float fCurrentZ = 0.0f;
 
  public float fPreviousX = 0.0f;
  public float fPreviousY = 0.0f;
  public float fPreviousZ = 0.0f;
	
	/**
	 * Creates a new ghost display for the given block.
	 */
	public GLGhostBlock(GLDrawable gld, GLBlock block) {
		super(gld, block.getKey(), block.getBlock());
	    // State 3 marks this block as a ghost; the key and block are shared with the block being
	    // copied.
	    setState(3); // ghost state
	}

	/**
	 * Places the ghost block at the given world coordinates; the previous
	 * coordinates are set to the same values.
	 */
	public void setCoordinates(float x, float y, float z) {
		
	  fCurrentX=x;
	  fCurrentY=y;
	  fCurrentZ=z;
	  // Setting previous equal to current means a jump made with this method leaves a movement
	  // delta of zero.
	  fPreviousX = fCurrentX;
      fPreviousY = fCurrentY;
      fPreviousZ = fCurrentZ;
	  
	}

    /**
     * Moves by a delta and keeps the position before the move in the previous fields.
     */
    public void translateCoordinates(float deltax, float deltay, float deltaz)
    {
      fPreviousX = fCurrentX;
      fPreviousY = fCurrentY;
      fPreviousZ = fCurrentZ;
      fCurrentX = fPreviousX + deltax;
      fCurrentY = fPreviousY + deltay;
      fCurrentZ = fPreviousZ + deltaz;
    }

	/**
	 * Paints the display using the current GL context.
	 */
	public void paint(boolean useTextures, int blocktex,
            boolean onScreenOnly, AnimationState animState, TextureManager tman) {
		
		gl.glPushMatrix();

		// blend the ghost block translucently
		gl.glEnable (GL.GL_BLEND);
		// Standard alpha blending; the translucency depends on the alpha that drawBlock gives its
		// colors.
		gl.glBlendFunc (GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
		
		// Set texture settings
		if (useTextures) {
			gl.glEnable(GL.GL_TEXTURE_2D);
			gl.glTexEnvf(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE, GL.GL_MODULATE);
			gl.glBindTexture(GL.GL_TEXTURE_2D, blocktex);
		}
		
		// The translation is applied inside the pushed matrix, so it does not add up from one
		// frame to the next.
		gl.glTranslatef(fCurrentX, fCurrentY, fCurrentZ);
		
		drawBlock(animState, tman);
		if (useTextures) gl.glDisable(GL.GL_TEXTURE_2D);
		
		// disable transparency
		gl.glDisable (GL.GL_BLEND);
			
		gl.glPopMatrix();
	}

	/**
	 * Gets the board square for the block based on its x and z world
	 * coordinates
	 * @return The board square of this ghosted block, or null if it is
	 * not over the board
	 */
	public Point getBlockPositionOnBoard()   {
		// get all relevant coordinates
		float posX = fCurrentX;
		// The board lookup takes world z as its second argument, since the board lies in the xz
		// plane.
		float posZ = fCurrentZ;
		
		// find amount along the x and y axes, of the board
		boolean xOK = false;
		boolean yOK = false;
		// Rounding puts any point within half a square of a center onto that square. Indices may
		// be negative or above 7.
		Point square = glBoard.getSquareFromWorldCoordinate(posX, posZ);
		
		// standard snap to a board square
		if ((square.x >= 0) && square.x < GLBoard.BOARD_SIZE
		 && (square.y >= 0) && square.y < GLBoard.BOARD_SIZE) {
			return square;
		}
		
		// if allowUnknownPositions flag set, also accept the two columns
		// beyond the board: 10 x 8 board, square Point returned as 0 >= x <= 9
		else if (allowUnknownPositions == true && 
				square.x >= 0 && square.x < (GLBoard.BOARD_SIZE + 2)
				&& (square.y >= 0) && square.y < GLBoard.BOARD_SIZE) {
			// Columns 8 and 9 are only accepted here and are never clamped, so callers must allow
			// an x of up to 9.
			return square;
		}
		
		// edge cases: one square of buffer around the board
		else if ( (square.x >= -1) && square.x < (GLBoard.BOARD_SIZE + 1)
			 	  && (square.y >= -1) && square.y < (GLBoard.BOARD_SIZE + 1)) {
		
			// a block just off the edge is snapped back onto the board if
			// its span still reaches the board edge
			float blocksize = this.getBlockSpan();
			// This is a copy, so the square returned by the lookup is not changed by the clamping.
			Point updatedSquare = new Point(square.x, square.y);
			
			if (square.x == -1) {
				
				// world x of the board's left edge
				float left_stop = -((glBoard.getSquareSize() * (GLBoard.BOARD_SIZE/2.0f)));
				
				// With the default size 2.0 the left edge is at -8, and a block whose center plus
				// span passes -8 is clamped to column 0.
				if ((posX + blocksize) > left_stop) {
					updatedSquare.x = 0;
					xOK = true;
				}	
			}
			
			else if (square.x == GLBoard.BOARD_SIZE) {
				
				// world x of the board's right edge
				float right_stop = (glBoard.getSquareSize() * (GLBoard.BOARD_SIZE/2.0f));

				// With allowUnknownPositions set, column 8 is already accepted above, so this
				// clamp to 7 only applies when the flag is off.
				if ((posX - blocksize) < right_stop) {
					updatedSquare.x = GLBoard.BOARD_SIZE -1;
					xOK = true;
				}	
			}
			
			// x is in range
			else xOK = true;
			
			// Now do the same for y...
			if (square.y == -1) {

				float left_stop = -((glBoard.getSquareSize() * (GLBoard.BOARD_SIZE/2.0f)));

				// Row lookup subtracts y from the center, so index -1 lies at +z and not -z. This
				// test compares against -z, so the two may not match.
				if ((posZ + blocksize) > left_stop) {
					updatedSquare.y = 0;
					yOK = true;	
				}
			}
			
			else if (square.y == GLBoard.BOARD_SIZE) {
				
				float right_stop = (glBoard.getSquareSize() * (GLBoard.BOARD_SIZE/2.0f));
				
				if ((posZ - blocksize) < right_stop) {
					updatedSquare.y = GLBoard.BOARD_SIZE -1;
					yOK = true;
				}	
			}
			
			// y is in range
			else yOK = true;		 
			
			// now return the corrected array index point if all is well
			if (xOK && yOK) return updatedSquare;
			else return null;
		}
		
		// missed board
		else return null;
	}
}
