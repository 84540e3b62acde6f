/*
 * Loads image files from the classpath into OpenGL 2D textures and hands out their texture names
 * by index. LoadTextures takes the GL object from the canvas, asks GL for one texture name per
 * constant in each of two arrays, and fills each name through loadAndBindTextureImage, which
 * decodes the image with ImageLoader and uploads it. getTexture and getLabelTextures read those
 * arrays afterwards, so they return zeros until LoadTextures has run. clearTextures replaces both
 * arrays with new zero-filled ones.
 */
package dravezo.tarski.world;

import java.net.URL;

import javax.swing.JFrame;

import net.java.games.jogl.GL;

public class TextureManager	{
    
    /**
     * Add a new texture constant here with a unique (contiguous int) value,
     * then increment TEXTURE_COUNT.
     */
	public static final int BOARD_TILE_LIGHT = 0;
	/**
	 * Each constant is an index into textures, so values must stay below TEXTURE_COUNT.
	 */
	public static final int BOARD_TILE_DARK = 1;
	public static final int BLOCK = 2;
	public static final int GROUND = 3;
	public static final int GRASS = 4;
	public static final int BLACK = 5;
	public static final int WHITE = 6;
	public static final int SKY = 7;
	public static final int ATMOSPHERE = 8;
	public static final int CLOUDS = 9;
	public static final int TEXTURE_COUNT = 10;
	private int[] textures = new int[TEXTURE_COUNT];

    /**
     * One loader serves every image; its data buffer holds the latest decoded image, so loads run
     * one at a time.
     */
    protected ImageLoader imgLoader = null;
	protected GL gl;

	/**
	 * Label constants index a separate array, labelTextures, starting again at 0: letters a to f
	 * first, then the digits 0 to 9.
	 */
	public static final int LABEL_A = 0;
	public static final int LABEL_B = 1;
	public static final int LABEL_C = 2;
	public static final int LABEL_D = 3;
	public static final int LABEL_E = 4;
	public static final int LABEL_F = 5;
	public static final int LABEL_N0 = 6;
	public static final int LABEL_N1 = 7;
	public static final int LABEL_N2 = 8;	
	public static final int LABEL_N3 = 9;
	public static final int LABEL_N4 = 10;
	public static final int LABEL_N5 = 11;
	public static final int LABEL_N6 = 12;
	public static final int LABEL_N7 = 13;
	public static final int LABEL_N8 = 14;
	public static final int LABEL_N9 = 15;
	public static final int LABEL_COUNT = 16;
	private int[] labelTextures = new int[LABEL_COUNT];	
	
	JFrame jfWorksForTW6ButNotStandaloneGLTarskiWorld;
	
    private URL getResourceURL(String filename) {
        // getResource resolves the relative name against this class's package, so
        // "images/cork.jpg" is looked up under dravezo/tarski/world/images, and it returns null
        // when no such resource exists.
        return TextureManager.class.getResource(filename);
    }
	
	public void LoadTextures(TarskiCanvas tc) {
		gl = tc.getGLDrawable().getGL();
		
		// a Tarski frame is not handed to the image loader
		jfWorksForTW6ButNotStandaloneGLTarskiWorld = tc.getJFrame();
		if( jfWorksForTW6ButNotStandaloneGLTarskiWorld instanceof Tarski )
		    jfWorksForTW6ButNotStandaloneGLTarskiWorld = null;
		
		imgLoader = new ImageLoader(jfWorksForTW6ButNotStandaloneGLTarskiWorld);
		// Generate textures and bind them
		
        gl.glGenTextures(TEXTURE_COUNT, textures);
        
		// Each image goes to the texture name GL generated at that constant's index.
		loadAndBindTextureImage(getResourceURL("images/WhiteTile.jpg"),false,textures[BOARD_TILE_LIGHT]);
		loadAndBindTextureImage(getResourceURL("images/BlackTile.jpg"),false,textures[BOARD_TILE_DARK]);
		loadAndBindTextureImage(getResourceURL("images/cork.jpg"),false,textures[BLOCK]);
		loadAndBindTextureImage(getResourceURL("images/grass_dark.jpg"),false,textures[GROUND]);
		loadAndBindTextureImage(getResourceURL("images/black.jpg"),false,textures[BLACK]);
		loadAndBindTextureImage(getResourceURL("images/white.jpg"),false,textures[WHITE]);
		loadAndBindTextureImage(getResourceURL("images/clouds.jpg"),false,textures[SKY]);
		loadAndBindTextureImage(getResourceURL("images/atmosphere.jpg"),false,textures[ATMOSPHERE]);
		loadAndBindTextureImage(getResourceURL("images/sunset.jpg"),false,textures[CLOUDS]);	
	
		// Label names come from a second, separate glGenTextures call.
		gl.glGenTextures(LABEL_COUNT, labelTextures);
		loadAndBindTextureImage(getResourceURL("images/Labela.jpg"),false,labelTextures[LABEL_A]);
		loadAndBindTextureImage(getResourceURL("images/Labelb.jpg"),false,labelTextures[LABEL_B]);
		loadAndBindTextureImage(getResourceURL("images/Labelc.jpg"),false,labelTextures[LABEL_C]);
		loadAndBindTextureImage(getResourceURL("images/Labeld.jpg"),false,labelTextures[LABEL_D]);
		loadAndBindTextureImage(getResourceURL("images/Labele.jpg"),false,labelTextures[LABEL_E]);
		loadAndBindTextureImage(getResourceURL("images/Labelf.jpg"),false,labelTextures[LABEL_F]);
		loadAndBindTextureImage(getResourceURL("images/Labeln0.jpg"),false,labelTextures[LABEL_N0]);
		loadAndBindTextureImage(getResourceURL("images/Labeln1.jpg"),false,labelTextures[LABEL_N1]);
		loadAndBindTextureImage(getResourceURL("images/Labeln2.jpg"),false,labelTextures[LABEL_N2]);
		loadAndBindTextureImage(getResourceURL("images/Labeln3.jpg"),false,labelTextures[LABEL_N3]);
		loadAndBindTextureImage(getResourceURL("images/Labeln4.jpg"),false,labelTextures[LABEL_N4]);
		loadAndBindTextureImage(getResourceURL("images/Labeln5.jpg"),false,labelTextures[LABEL_N5]);
		loadAndBindTextureImage(getResourceURL("images/Labeln6.jpg"),false,labelTextures[LABEL_N6]);
		loadAndBindTextureImage(getResourceURL("images/Labeln7.jpg"),false,labelTextures[LABEL_N7]);
		loadAndBindTextureImage(getResourceURL("images/Labeln8.jpg"),false,labelTextures[LABEL_N8]);
		loadAndBindTextureImage(getResourceURL("images/Labeln9.jpg"),false,labelTextures[LABEL_N9]);							
	}
	
	/**
	 * Returns true once the image is uploaded and filtered; any exception during loading or upload
	 * is printed and gives false.
	 */
	protected boolean loadAndBindTextureImage(URL source, boolean alphaChannel, int texture ) {
        try {
			imgLoader.generateTextureInfo( source, alphaChannel);

            gl.glBindTexture(GL.GL_TEXTURE_2D, texture);
 	            
            // Only the source pixel format differs between the branches: the buffer is read as
            // SIDE×SIDE pixels of four RGBA bytes or three RGB bytes.
            if( alphaChannel ) {
                gl.glTexImage2D(GL.GL_TEXTURE_2D, 0, 3, ImageLoader.SIDE, ImageLoader.SIDE, 0, GL.GL_RGBA, 
                                GL.GL_UNSIGNED_BYTE, imgLoader.data);
            }
            else {
                gl.glTexImage2D(GL.GL_TEXTURE_2D, 0, 3, ImageLoader.SIDE, ImageLoader.SIDE, 0, GL.GL_RGB, 
                                GL.GL_UNSIGNED_BYTE, imgLoader.data);
            }

            // Only level 0 is uploaded, so a min filter that needs no mipmaps is what makes the
            // texture usable.
            gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR);
	        gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_LINEAR);
	        
	        // Clear image loader internal buffer
	        imgLoader.clear();

	        return true;
        }
        catch( Exception e) {
            System.out.println("TextureManager: Could not load " + source + " (" + e + ")");
            return false;
        }
	}
	
	/**
	 * Out-of-range types return -1 instead of throwing: getTexture(TEXTURE_COUNT), which is
	 * getTexture(10), gives -1.
	 */
	public int getTexture(int type)	{
		if( textures != null && 0 <= type && textures.length > type )
			return textures[type];
		else
			return -1;
	}
	
	/**
	 * Returns the internal array itself, indexed by the LABEL constants, so changes made by a
	 * caller are seen here too.
	 */
	public int[] getLabelTextures()	{
		return labelTextures;
	}

	public void clearTextures()	{
		// GL is not called here, so only this object's record of the names is reset.
		textures = new int[TextureManager.TEXTURE_COUNT];
		labelTextures = new int[TextureManager.LABEL_COUNT];
	}
	
}
