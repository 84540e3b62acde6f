package dravezo.tarski.world;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLDrawable;

import dravezo.tarski.Block;

/**
 * An OpenGL block display: draws a copy of a world block (tetrahedron, cube or dodecahedron) in
 * its size and state colour on its board square, with its labels above it. It also holds the
 * values of the create animations and the key that names the block when picking.
 */
public class GLBlock extends GLObject implements Cloneable {

	/** the golden ratio; labels of a selected block are enlarged by it */
	public static final float PHI = (1.0f + (float) Math.sqrt(5.0)) / 2.0f;

	/** half the width of a small, medium and large block, as a fraction of half a square */
	private static final float[] SIZE_FRACTIONS = { 0.4f, 0.6f, 0.85f };

	/** unit solids (tet, cube, dodec): half-width 1, bottom at y = 0 */
	private static final float[][][] VERTICES = new float[3][][];
	private static final float[][][] NORMALS = new float[3][][];
	private static final int[][][] FACES = new int[3][][];
	private static final float[] HEIGHTS = new float[3];

	static {
		// 1/PHI is about 0.618.
		float q = 1.0f / PHI;
		// Four alternate corners of a cube; each face direction points away from the corner the
		// face does not hold.
		makeSolid(0, new float[][] { { 1, 1, 1 }, { 1, -1, -1 }, { -1, 1, -1 }, { -1, -1, 1 } },
				new float[][] { { -1, -1, -1 }, { -1, 1, 1 }, { 1, -1, 1 }, { 1, 1, -1 } });
		// Eight corners (±1, ±1, ±1) and the six axis directions, which come from cyclic
		// permutations of (±1, 0, 0).
		makeSolid(1, signed(new ArrayList<float[]>(), 1, 1, 1, false).toArray(new float[0][]),
				signed(new ArrayList<float[]>(), 1, 0, 0, true).toArray(new float[0][]));
		List<float[]> dodec = signed(new ArrayList<float[]>(), 1, 1, 1, false);
		// 8 cube corners plus 12 points (0, ±1/PHI, ±PHI) in cyclic order give the 20 vertices;
		// the 12 face directions come from (0, ±PHI, ±1).
		makeSolid(2, signed(dodec, 0, q, PHI, true).toArray(new float[0][]),
				signed(new ArrayList<float[]>(), 0, PHI, 1, true).toArray(new float[0][]));
	}

	/** board used to place the block */
	protected GLBoard glBoard;

	private final int _fKey;
	private final Block _fBlock;
	private int _fState = 0;
	private float _fMaterialization = 1.0f;
	private float _fTranslucency = 1.0f;
	private float _fDropHeight = 0.0f;

	/**
	 * Creates the display of a block; issues no GL calls.
	 * @param gld - a handle to the GL drawable
	 * @param key - the name of the block when picking
	 * @param b - the block to show, kept as given
	 */
	public GLBlock(GLDrawable gld, int key, Block b) {
		super(gld);
		_fKey = key;
		_fBlock = b;
	}

	/** Adds (a, b, c) with every choice of signs, and if cyclic its cyclic permutations. */
	private static List<float[]> signed(List<float[]> list, float a, float b, float c, boolean cyclic) {
		for (int i = 0; i < 8; i++) {
			// A zero component is not negated, so no point is added twice; (1, 0, 0) yields only 2
			// of the 8 sign choices.
			if ((0 == a && 0 != (i & 1)) || (0 == b && 0 != (i & 2)) || (0 == c && 0 != (i & 4))) {
				continue;
			}
			float x = (0 == (i & 1)) ? a : -a, y = (0 == (i & 2)) ? b : -b, z = (0 == (i & 4)) ? c : -c;
			list.add(new float[] { x, y, z });
			if (cyclic) {
				list.add(new float[] { y, z, x });
				list.add(new float[] { z, x, y });
			}
		}
		return list;
	}

	private static float dot(float[] a, float[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	private static float[] cross(float[] a, float[] b) {
		return new float[] { a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0] };
	}

	/** Rotates v about the unit axis k by the angle with cosine c and sine s. */
	private static float[] rotate(float[] v, float[] k, float c, float s) {
		float[] kv = cross(k, v);
		float d = dot(k, v) * (1 - c);
		return new float[] { v[0] * c + kv[0] * s + k[0] * d, v[1] * c + kv[1] * s + k[1] * d,
				v[2] * c + kv[2] * s + k[2] * d };
	}

	/**
	 * Builds a convex solid from its vertices and face directions: each face holds the vertices
	 * farthest along its direction, counter-clockwise seen from outside. The solid is turned so
	 * that its first face is at the bottom, then scaled to half-width 1 and set on y = 0.
	 */
	private static void makeSolid(int shape, float[][] vertices, float[][] normals) {
		int[][] faces = new int[normals.length][];
		for (int f = 0; f < normals.length; f++) {
			float[] n = normals[f];
			// The directions are normalised in place, and these same arrays become NORMALS.
			float len = (float) Math.sqrt(dot(n, n));
			n[0] /= len;
			n[1] /= len;
			n[2] /= len;
			float max = -Float.MAX_VALUE;
			for (float[] v : vertices) {
				max = Math.max(max, dot(n, v));
			}
			List<Integer> face = new ArrayList<Integer>();
			float[] c = new float[3];
			for (int i = 0; i < vertices.length; i++) {
				// The tolerance absorbs float rounding of vertices that lie on the face plane.
				if (dot(n, vertices[i]) > max - 1e-3f) {
					face.add(i);
					for (int j = 0; j < 3; j++) {
						c[j] += vertices[i][j];
					}
				}
			}
			final float[] u = new float[3], center = new float[] { c[0] / face.size(), c[1] / face.size(),
					c[2] / face.size() };
			final float[][] verts = vertices;
			for (int j = 0; j < 3; j++) {
				u[j] = vertices[face.get(0)][j] - center[j];
			}
			// u runs from the face centre to its first vertex and w = n × u lies in the face, so
			// sorting by the angle from u toward w gives counter-clockwise order when n points at
			// the viewer.
			final float[] w = cross(n, u);
			Integer[] order = face.toArray(new Integer[0]);
			Arrays.sort(order, (i1, i2) -> Double.compare(angle(verts[i1], center, u, w),
					angle(verts[i2], center, u, w)));
			// Faces hold vertex indices, so rotating and scaling the vertices below leaves them
			// valid.
			faces[f] = new int[order.length];
			for (int i = 0; i < order.length; i++) {
				faces[f][i] = order[i];
			}
		}
		// |n0 × down| is the sine and n0 · down is the cosine of the turn that points the first
		// face down.
		float[] down = { 0, -1, 0 }, k = cross(normals[0], down);
		float s = (float) Math.sqrt(dot(k, k)), cos = dot(normals[0], down);
		// The turn is skipped when the first face already points straight down or straight up.
		if (s > 1e-6f) {
			k = new float[] { k[0] / s, k[1] / s, k[2] / s };
			for (int i = 0; i < vertices.length; i++) {
				vertices[i] = rotate(vertices[i], k, cos, s);
			}
			for (int i = 0; i < normals.length; i++) {
				normals[i] = rotate(normals[i], k, cos, s);
			}
		}
		float half = 0, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (float[] v : vertices) {
			// The half-width is the largest |x| or |z|, so the solid fits a 2-by-2 square seen
			// from above.
			half = Math.max(half, Math.max(Math.abs(v[0]), Math.abs(v[2])));
			minY = Math.min(minY, v[1]);
			maxY = Math.max(maxY, v[1]);
		}
		for (float[] v : vertices) {
			v[0] /= half;
			v[1] = (v[1] - minY) / half;
			v[2] /= half;
		}
		VERTICES[shape] = vertices;
		NORMALS[shape] = normals;
		FACES[shape] = faces;
		// Height in half-widths: the cube keeps corners at ±1, so its height is 2.
		HEIGHTS[shape] = (maxY - minY) / half;
	}

	private static double angle(float[] v, float[] center, float[] u, float[] w) {
		float[] d = { v[0] - center[0], v[1] - center[1], v[2] - center[2] };
		return Math.atan2(dot(d, w), dot(d, u));
	}

	/** The block shown, the same object for every copy of this display. */
	public Block getBlock() {
		return _fBlock;
	}

	/** The name of the block when picking. */
	public int getKey() {
		return _fKey;
	}

	/** 0 unselected, 1 selected, 2 shadow, 3 ghost. */
	public int getState() {
		return _fState;
	}

	public void setState(int state) {
		_fState = state;
	}

	public int getX() {
		return _fBlock.getX();
	}

	public int getY() {
		return _fBlock.getY();
	}

	/** The board square of the block. */
	public Point getPosition() {
		return new Point(getX(), getY());
	}

	public void setSize(int size) {
		_fBlock.setSize(size);
	}

	public void setShape(int shape) {
		_fBlock.setShape(shape);
	}

	public void setPosition(int x, int y) {
		_fBlock.setPosition(x, y);
	}

	/** Gives the block the labels given. */
	public void setLabels(Vector<String> labels) {
		// If the block's own vector were passed in, clearing it first would lose the labels.
		if (labels != _fBlock.getLabels()) {
			_fBlock.getLabels().clear();
			for (String label : labels) {
				_fBlock.addLabel(label, false);
			}
		}
	}

	public void setGLBoard(GLBoard board) {
		glBoard = board;
	}

	/**
	 * A copy of this display sharing its block, with the same key, state, animation values and
	 * board.
	 */
	public GLBlock copy() {
		try {
			// The copy is shallow, so changing its block also changes the block of this display.
			return (GLBlock) clone();
		}
		catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A ghost of this block, to be dragged about. */
	public AbstractGhostBlock getGhost(GLDrawable gld) {
		GLGhostBlock ghost = new GLGhostBlock(gld, this);
		ghost.setGLBoard(glBoard);
		return ghost;
	}

	/** Sets how far the block has grown, from 0 to 1. */
	public void setMaterialization(float factor) {
		_fMaterialization = factor;
	}

	/** Grows the block; true once it is complete. */
	public boolean incrementMaterialization(float increment) {
		_fMaterialization = Math.min(1.0f, _fMaterialization + increment);
		return _fMaterialization >= 1.0f;
	}

	/** Sets how opaque the block is, from 0 to 1. */
	public void setTranslucency(float factor) {
		_fTranslucency = factor;
	}

	/** Makes the block more opaque; true once it is opaque. */
	public boolean incrementTranslucency(float increment) {
		_fTranslucency = Math.min(1.0f, _fTranslucency + increment);
		return _fTranslucency >= 1.0f;
	}

	/** Sets the height above the board from which the block falls. */
	public void setDropHeight(int height) {
		_fDropHeight = height;
	}

	/** Lowers the block; true once it is on the board. */
	public boolean incrementDrop(float decrement) {
		_fDropHeight = Math.max(0.0f, _fDropHeight - decrement);
		return _fDropHeight <= 0.0f;
	}

	/** Half the width of the block in world units. */
	public float getBlockSpan() {
		// Sizes 1 to 3 index SIZE_FRACTIONS, so a square size of 2 and a size of 3 give 0.85; the
		// board must be set first.
		return glBoard.getSquareSize() / 2.0f * SIZE_FRACTIONS[_fBlock.getSize() - 1];
	}

	/**
	 * Draws the block on its square, and its labels if a label display is given.
	 * @param useTextures - whether to texture the block
	 * @param texture - the texture to use
	 * @param onScreen - false when drawing for picking
	 * @param labelOrNull - the label display, or null to draw no labels
	 */
	public void paint(boolean useTextures, int texture, boolean onScreen, GLLabel labelOrNull,
			AnimationState as, TextureManager tm) {
		Point3D p = glBoard.getBlockWorldCoordinate(getX(), getY());
		// Blending is on only on screen, never for a shadow, and only while the block is
		// translucent.
		boolean blend = onScreen && 2 != _fState && _fTranslucency < 1.0f;
		gl.glPushMatrix();
		gl.glTranslatef(p.x, p.y + _fDropHeight, p.z);
		if (blend) {
			gl.glEnable(GL.GL_BLEND);
			gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
		}
		if (useTextures) {
			gl.glEnable(GL.GL_TEXTURE_2D);
			// MODULATE multiplies the texture by the state colour, so the colour and alpha still
			// show.
			gl.glTexEnvf(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE, GL.GL_MODULATE);
			gl.glBindTexture(GL.GL_TEXTURE_2D, texture);
		}
		drawBlock(as, tm);
		if (useTextures) {
			// Texturing and blending are switched off again so that later drawing is not affected.
			gl.glDisable(GL.GL_TEXTURE_2D);
		}
		if (blend) {
			gl.glDisable(GL.GL_BLEND);
		}
		if (null != labelOrNull && !_fBlock.getLabels().isEmpty()) {
			paintLabels(labelOrNull, as);
		}
		// Undoes the translation and every label transform.
		gl.glPopMatrix();
	}

	/**
	 * Draws the block at the origin, bottom on y = 0, in the colour of its shape and state.
	 */
	protected void drawBlock(AnimationState as, TextureManager tm) {
		// Shapes 1 to 3 index the solids 0 to 2.
		int shape = _fBlock.getShape() - 1;
		// Scaling about the bottom centre makes a growing block rise from the board.
		float s = getBlockSpan() * _fMaterialization;
		gl.glColor4fv(WorldController.getColor(shape + 1, _fState, _fTranslucency));
		for (int f = 0; f < FACES[shape].length; f++) {
			int[] face = FACES[shape][f];
			float[] n = NORMALS[shape][f];
			gl.glBegin(GL.GL_TRIANGLE_FAN);
			// One normal for each face gives flat shading.
			gl.glNormal3f(n[0], n[1], n[2]);
			for (int i = 0; i < face.length; i++) {
				float[] v = VERTICES[shape][face[i]];
				double a = 2 * Math.PI * i / face.length;
				// Texture coordinates lie evenly on a circle of radius 0.5, whatever the face's
				// shape; a square face gets (1, 0.5), (0.5, 1), (0, 0.5) and (0.5, 0).
				gl.glTexCoord2f(0.5f + 0.5f * (float) Math.cos(a), 0.5f + 0.5f * (float) Math.sin(a));
				gl.glVertex3f(v[0] * s, v[1] * s, v[2] * s);
			}
			gl.glEnd();
		}
	}

	/** Draws the labels in a row above the block, turned to face the viewer. */
	private void paintLabels(GLLabel label, AnimationState as) {
		Vector<String> labels = _fBlock.getLabels();
		label.setLabelCount(labels.size());
		label.setBlockIsSelected(1 == _fState);
		// Labels are spaced 1.1 label widths apart.
		float scale = label.getScale(), step = 1.1f * scale;
		// Rises to the current top of the growing block, plus 0.15.
		gl.glTranslatef(0.0f, HEIGHTS[_fBlock.getShape() - 1] * getBlockSpan() * _fMaterialization + 0.15f, 0.0f);
		if (as.showing2D()) {
			// lie flat, upright as seen from above
			gl.glRotatef(-as.rotation(), 0.0f, 1.0f, 0.0f);
			gl.glRotatef(-90.0f, 1.0f, 0.0f, 0.0f);
			gl.glTranslatef(0.0f, -scale / 2.0f, 0.0f);
		}
		else {
			gl.glRotatef(as.labelRotation(), 0.0f, 1.0f, 0.0f);
		}
		// Centres the row; three labels with a step of 1.1 start at -1.1.
		gl.glTranslatef(-step * (labels.size() - 1) / 2.0f, 0.0f, 0.0f);
		for (String name : labels) {
			label.paint(name, _fTranslucency);
			gl.glTranslatef(step, 0.0f, 0.0f);
		}
	}

	public String toString() {
		return "GLBlock " + _fKey + ": " + _fBlock;
	}
}
