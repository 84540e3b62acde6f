package dravezo.tarski.world;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLDrawable;

/**
 * An OpenGL Label display. The label top carries the texture and is drawn
 * above an untextured tile.
 * 
 */
public class GLLabel extends GLObject {
	
	// list of the styles
	public static final int SQUARE = 1;
	/**
	 * These values are compared with style in paint. Any other value is drawn as a circle, since
	 * only SQUARE is tested first.
	 */
	public static final int CIRCLE = 2;

	// standard label display size and depth
	public static final float SIDE = 1.0f;
	/**
	 * The label is centered on z = 0, so the top is at +DEPTH/2 and the bottom at -DEPTH/2.
	 */
	public static final float DEPTH = .24f;
	
	// the following variable controls whether labels appear larger based on
	// the number of labels and whether their block is selected
	public static boolean AUTOSCALE = true;
	
	// the following variable controls whether blending is enabled for labels
	public static boolean enableLabelTransparency = true;
	
	// shape of the label, currently square or circle
	private int style = SQUARE;
	
	// number of labels on the block
	private int totLabels = 1;
	/**
	 * When AUTOSCALE is on, a selected block enlarges its labels by GLBlock.PHI.
	 */
	private boolean blockSelected = false;
	
	// the text name of the label
	private String name = "";
	
	// list of textures
	protected int[] textures = null;
	
	// preassembled display list ids
	private int labelDisplayList;
	private int tileDisplayList;
	private int circleLabelDisplayList;
	/**
	 * The lists are generated once in the constructor and are never rebuilt or freed in this
	 * class.
	 */
	private int circleTileDisplayList;
	
	// -- flags ---
	
	// whether the tile beneath the label is drawn
	protected boolean displayLabelTile = true;
	// end flags
	
	/**
	 * Creates a new display for the label.
	 * @param gld - a handle to the GL drawable
	 */
	public GLLabel(GLDrawable gld) {
		super (gld);
		initializeLabelDisplay();	
	}
	
	/**
	 * Creates a new display for the label with defined textures
	 * @param gld - a handle to the GL drawable
	 * @param textures - the label textures
	 */
	public GLLabel(GLDrawable gld, int[] textures) {
		super (gld);
		this.textures = textures;
		// The array is kept by reference. getTexture indexes up to 15, so it needs at least 16
		// entries once a name from n0 to n9 is set.
		initializeLabelDisplay();	
	}

	/**
	 * Sets the view label name.
	 * @param newName - name to assign
	 */
	public void setName(String newName) {
		this.name = newName;
	}

	/** The name of the label as a String */
	public String getName() { return name; }

	/**
	 * Sets the style for displaying the label (SQUARE or CIRCLE)
	 * @param newstyle - new style to assign
	 */
	public void setLabelStyle(int newstyle) {
		this.style = newstyle;
	}
	
	/**
	 * Sets the number of labels on the block for scaling purposes
	 * @param newtot - total labels on the block
	 */
	public void setLabelCount(int newtot) {
		// Only counts above 3 change the scale.
		this.totLabels = newtot;
	}
	
	/**
	 * Get scale based on number of labels, and if the label is part of a
	 * selected block
	 * @return the label scale, at least 0.8
	 */
	public float getScale()
	{
		float scale = 1.0f;
		
		// more than 3 labels on the block shrink logarithmically
		if (AUTOSCALE && totLabels > 3)
		{
			// For 4 labels, log1p(2.8) is about 1.335, which gives a scale of about 0.97. For 10
			// labels, log1p(10) is about 2.398, which gives about 0.54, raised later to 0.8.
			scale = 1.3f/ (float)Math.log1p((1.2 * (double)totLabels) - 2); 
		}

		// user selected block scale
		if (AUTOSCALE && blockSelected)
		{
			// The floor is applied after this factor, so a selected block with many labels may
			// still be held at 0.8.
			scale *= GLBlock.PHI;
		}

		// make sure no label is too small
		if (scale < .8) return .8f;

		return scale;
	}

	/**
	 * Tell the label whether the block is user active
	 * @param selected - true = user selected
	 */
	public void setBlockIsSelected(boolean selected)
	{
		blockSelected = selected;
	}

    /**
     * Sets the label name and draws the label.
     * @param translucency - currently unused
     */
  	public void paint(String textName, float translucency) {
  		
  		// set the name, then draw it directly
  		setName(textName);
  		// The name decides the bound texture through getTexture.
  		paint(translucency);
  	}
  	
  	/**
     * Scales and draws the label's textured top and, if enabled, the tile
     * beneath it.
     * @param translucency - currently unused
     */
  	public void paint(float translucency) {
  		
    	gl.glPushMatrix ();
    	
    	// scale the label
    	float labelScale = getScale();
		// The scale is applied before the translate below, so the half-side lift is scaled too.
		gl.glScalef(labelScale, labelScale, labelScale);
  		
  		// turn on texturing
  		gl.glEnable (GL.GL_TEXTURE_2D);
  		// With textures null the texture left bound from an earlier draw is used. An unknown name
  		// binds 0.
  		if (textures != null) gl.glBindTexture(GL.GL_TEXTURE_2D, this.getTexture());

  		// translate up so the label sits on the surface
  		gl.glTranslatef (0.0f, SIDE/2.0f, 0.0f);
  		
  		if (displayLabelTile) {

  			// light grey label tops
  			if (style == SQUARE) {
  	  			// Square tops use alpha 0.6 and circle tops use 0.9. The color only matters when
  	  			// blending or texture modulation uses it.
  	  			gl.glColor4f (0.90f, 0.90f, 0.90f, 0.60f);
  			}
  			else gl.glColor4f (0.90f, 0.90f, 0.90f, 0.90f);
  		}
  		
  		// without a tile the top color is fully transparent
  		else gl.glColor4f (1.0f, 1.0f, 1.0f, 0.0f);
  			
  		// square tops without a tile are blended with the destination color
  		if (displayLabelTile == false && style != CIRCLE) {
  	  		// This function is replaced before a square top is drawn and only affects circles,
  	  		// which use the other branch, so in practice it has no effect.
  	  		gl.glBlendFunc (GL.GL_DST_COLOR, GL.GL_SRC_ALPHA);
  		}
  		else gl.glBlendFunc (GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
  			
  		// Blending is turned off at the end even when it was never enabled here.
  		if (enableLabelTransparency) gl.glEnable(GL.GL_BLEND);
  		if (style == SQUARE) {
  			gl.glCallList(labelDisplayList);

  			// second pass over the square top, blended with the destination color
  			gl.glColor4f (1.0f, 1.0f, 1.0f, 0.0f);
  			gl.glBlendFunc (GL.GL_DST_COLOR, GL.GL_SRC_ALPHA);
  			// The square top is drawn twice: first with normal alpha blending, then with the
  			// destination color blended over it.
  			gl.glCallList(labelDisplayList);
  		}
  		else gl.glCallList (circleLabelDisplayList);

  		// the tile beneath the label is drawn untextured
  		gl.glDisable (GL.GL_TEXTURE_2D);
  		// The tile is drawn after the top with texturing off, so it takes only the flat color.
  		gl.glBlendFunc (GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
  		if (displayLabelTile)    
  		{
  			if (style == SQUARE) {
   	  			gl.glColor4f (0.8f, 0.8f, 0.7f, 0.4f);
   	  			gl.glCallList(tileDisplayList);
  			}
  			else {
  				gl.glColor4f (0.8f, 0.8f, 0.7f, 0.9f);
  				gl.glCallList(circleTileDisplayList);
  			}
  		}
  		
  		// restore rendering state
  		gl.glDisable (GL.GL_BLEND);
   		// The color is reset to opaque white so that later geometry is not tinted or made
   		// transparent by the label colors.
   		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
 		gl.glPopMatrix ();		
  	}
  		
  	/**
  	 * Get the texture id as an integer based on the stored texture names
  	 * @return - texture for use in the OpenGL Library
  	 */
  	protected int getTexture() {
  		
  		// currently just done as a hard coded linear search
  		if (name.equals("a")) return textures[TextureManager.LABEL_A];
  		else if (name.equals("b")) return textures[TextureManager.LABEL_B];
  		else if (name.equals("c")) return textures[TextureManager.LABEL_C];
  		else if (name.equals("d")) return textures[TextureManager.LABEL_D];
  		else if (name.equals("e")) return textures[TextureManager.LABEL_E];
  		else if (name.equals("f")) return textures[TextureManager.LABEL_F];
  		else if (name.equals("n0")) return textures[TextureManager.LABEL_N0];
  		else if (name.equals("n1")) return textures[TextureManager.LABEL_N1];
  		else if (name.equals("n2")) return textures[TextureManager.LABEL_N2];
  		else if (name.equals("n3")) return textures[TextureManager.LABEL_N3];
  		else if (name.equals("n4")) return textures[TextureManager.LABEL_N4];
  		else if (name.equals("n5")) return textures[TextureManager.LABEL_N5];
  		else if (name.equals("n6")) return textures[TextureManager.LABEL_N6];
  		else if (name.equals("n7")) return textures[TextureManager.LABEL_N7];
  		else if (name.equals("n8")) return textures[TextureManager.LABEL_N8];
  		else if (name.equals("n9")) return textures[TextureManager.LABEL_N9];
  		else return 0;
  	}
  	
  	/**
	 * Fill a display with the label geometry including its shape.
	 */
	private void initializeLabelDisplay() {

		// First, the top displayed with bitmap
	  	labelDisplayList = gl.glGenLists(1);
  		// The top faces +z and lies at z = +DEPTH/2, so the label's flat face points along +z in
  		// its own frame.
  		gl.glNewList(labelDisplayList, GL.GL_COMPILE);
  		gl.glBegin (GL.GL_QUADS);
		gl.glNormal3f (0.0f, 0.0f, 1.0f);
  		gl.glTexCoord2f (0.0f, 0.0f);
  		gl.glVertex3f (-SIDE/2, -SIDE/2, DEPTH/2.0f);
		gl.glTexCoord2f (1.0f, 0.0f);
		gl.glVertex3f (SIDE/2, -SIDE/2, DEPTH/2.0f);
   		gl.glTexCoord2f (1.0f, 1.0f);
		gl.glVertex3f (SIDE/2, SIDE/2, DEPTH/2.0f);
		gl.glTexCoord2f (0.0f, 1.0f);
		gl.glVertex3f (-SIDE/2, SIDE/2, DEPTH/2.0f);
		gl.glEnd ();
		gl.glEndList();
		
		// Second, the tile beneath it: its bottom and its four sides
		tileDisplayList = gl.glGenLists(1);
  		gl.glNewList(tileDisplayList, GL.GL_COMPILE);
  		gl.glBegin (GL.GL_QUADS);
		gl.glNormal3f (0.0f, 0.0f, -1.0f);
  		gl.glVertex3f (-SIDE/2, -SIDE/2, -DEPTH/2.0f);
		gl.glVertex3f (-SIDE/2, SIDE/2, -DEPTH/2.0f);
		gl.glVertex3f (SIDE/2, SIDE/2, -DEPTH/2.0f);
		gl.glVertex3f (SIDE/2, -SIDE/2, -DEPTH/2.0f);

		// the sides
		gl.glNormal3f (0.0f, 1.0f, 0.0f);
		gl.glVertex3f (-SIDE/2, SIDE/2, -DEPTH/2.0f);
		gl.glVertex3f (-SIDE/2, SIDE/2, DEPTH/2.0f);
		gl.glVertex3f (SIDE/2, SIDE/2, DEPTH/2.0f);
		gl.glVertex3f (SIDE/2, SIDE/2, -DEPTH/2.0f);
		gl.glNormal3f (0.0f, -1.0f, 0.0f);
		gl.glVertex3f (-SIDE/2, -SIDE/2, -DEPTH/2.0f);
		gl.glVertex3f (SIDE/2, -SIDE/2, -DEPTH/2.0f);
		gl.glVertex3f (SIDE/2, -SIDE/2, DEPTH/2.0f);
		gl.glVertex3f (-SIDE/2, -SIDE/2, DEPTH/2.0f);
		gl.glNormal3f (1.0f, 0.0f, 0.0f);
		gl.glVertex3f (SIDE/2, -SIDE/2, -DEPTH/2.0f);
		gl.glVertex3f (SIDE/2, SIDE/2, -DEPTH/2.0f);
		gl.glVertex3f (SIDE/2, SIDE/2, DEPTH/2.0f);
		gl.glVertex3f (SIDE/2, -SIDE/2, DEPTH/2.0f);
		gl.glNormal3f (-1.0f, 0.0f, 0.0f);
		gl.glVertex3f (-SIDE/2, -SIDE/2, -DEPTH/2.0f);
		gl.glVertex3f (-SIDE/2, -SIDE/2, DEPTH/2.0f);
		gl.glVertex3f (-SIDE/2, SIDE/2, DEPTH/2.0f);
		gl.glVertex3f (-SIDE/2, SIDE/2, -DEPTH/2.0f);
		
		gl.glEnd ();
		gl.glEndList();
		
		// circular labels
		// First, the top displayed with bitmap
		circleLabelDisplayList = gl.glGenLists(1);
  		gl.glNewList(circleLabelDisplayList, GL.GL_COMPILE);
  		gl.glBegin(GL.GL_TRIANGLE_FAN);
  		
  		// Step 1: the center of the fan
  		gl.glTexCoord2f(0.5f, 0.5f);
  		gl.glVertex3f(0.0f, 0.0f, DEPTH/2.0f);
  		
  		// Step 2: every 12 degrees, add to the triangle fan
  		for (int i = 0; i <= 360; i += 12) {
  			// Texture coordinates map the unit circle of radius 0.5 onto [0,1], so the texture's
  			// inscribed circle fills the disc.
  			gl.glTexCoord2f((float)((Math.cos(Math.toRadians(i))+1.0)*0.5f), (float)((Math.sin(Math.toRadians(i))+1.0)*0.5f));
  			gl.glVertex3f((float)Math.cos(Math.toRadians(i)) * 0.5f, (float)Math.sin(Math.toRadians(i)) * 0.5f, DEPTH/2.0f);
  		}
  		gl.glEnd();
  		gl.glEndList ();
		
		// the tile beneath a circular label: a tube with a bottom cap
		circleTileDisplayList = gl.glGenLists(1);
  		gl.glNewList(circleTileDisplayList, GL.GL_COMPILE);
  		
		// Step 1: Draw the sides in the z direction
		gl.glBegin (GL.GL_QUAD_STRIP);
		// The loop includes 360 so that the last pair repeats the first and the strip closes with
		// 31 vertex pairs.
		for (int i = 0; i <= 360; i += 12) {
  			gl.glVertex3f((float)Math.cos(Math.toRadians(i)) * 0.5f, (float)Math.sin(Math.toRadians(i)) * 0.5f, DEPTH/2.0f);
  			gl.glVertex3f((float)Math.cos(Math.toRadians(i)) * 0.5f, (float)Math.sin(Math.toRadians(i)) * 0.5f, -DEPTH/2.0f);
		}
		gl.glEnd();
		
		// Step 2: draw the filled bottom at z = -DEPTH/2
		gl.glBegin(GL.GL_TRIANGLE_FAN);
  		// The fan at the bottom repeats the edge points of the top fan, at z = -DEPTH/2.
  		gl.glVertex3f(0.0f, 0.0f, -DEPTH/2.0f);
  		for (int i = 0; i <= 360; i += 12) {
  			gl.glVertex3f((float)Math.cos(Math.toRadians(i)) * 0.5f, (float)Math.sin(Math.toRadians(i)) * 0.5f, -DEPTH/2.0f);
  		}
  		gl.glEnd();
  		
		gl.glEndList();
  		
    } 
}
