// Stand-in for the JOGL 1.x API (net.java.games.jogl): hands every call on to JOGL 2 (com.jogamp.opengl).
package net.java.games.jogl;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL2;

/**
 * The GL of a drawable. Each method calls the GL2 method of the same name on the drawable's current
 * GL; arrays are passed with offset 0. The constants have the values of the same names in GL2.
 */
public class GL {
	public static final int GL_ACCUM = GL2.GL_ACCUM, GL_ACCUM_BUFFER_BIT = GL2.GL_ACCUM_BUFFER_BIT,
		GL_ALWAYS = GL2.GL_ALWAYS, GL_BACK = GL2.GL_BACK, GL_BLEND = GL2.GL_BLEND, GL_CCW = GL2.GL_CCW,
		GL_CLIP_PLANE0 = GL2.GL_CLIP_PLANE0, GL_CLIP_PLANE1 = GL2.GL_CLIP_PLANE1,
		GL_CLIP_PLANE2 = GL2.GL_CLIP_PLANE2, GL_CLIP_PLANE3 = GL2.GL_CLIP_PLANE3,
		GL_COLOR_BUFFER_BIT = GL2.GL_COLOR_BUFFER_BIT, GL_COLOR_MATERIAL = GL2.GL_COLOR_MATERIAL,
		GL_COMPILE = GL2.GL_COMPILE, GL_CULL_FACE = GL2.GL_CULL_FACE, GL_DECAL = GL2.GL_DECAL,
		GL_DEPTH_BUFFER_BIT = GL2.GL_DEPTH_BUFFER_BIT, GL_DEPTH_COMPONENT = GL2.GL_DEPTH_COMPONENT,
		GL_DEPTH_TEST = GL2.GL_DEPTH_TEST, GL_DIFFUSE = GL2.GL_DIFFUSE, GL_DST_COLOR = GL2.GL_DST_COLOR,
		GL_EQUAL = GL2.GL_EQUAL, GL_EXP = GL2.GL_EXP, GL_FLOAT = GL2.GL_FLOAT, GL_FOG = GL2.GL_FOG,
		GL_FOG_COLOR = GL2.GL_FOG_COLOR, GL_FOG_DENSITY = GL2.GL_FOG_DENSITY, GL_FOG_END = GL2.GL_FOG_END,
		GL_FOG_MODE = GL2.GL_FOG_MODE, GL_FOG_START = GL2.GL_FOG_START, GL_FRONT = GL2.GL_FRONT,
		GL_FRONT_AND_BACK = GL2.GL_FRONT_AND_BACK, GL_KEEP = GL2.GL_KEEP, GL_LEQUAL = GL2.GL_LEQUAL,
		GL_LESS = GL2.GL_LESS, GL_LIGHT0 = GL2.GL_LIGHT0, GL_LIGHT1 = GL2.GL_LIGHT1,
		GL_LIGHT2 = GL2.GL_LIGHT2, GL_LIGHT3 = GL2.GL_LIGHT3, GL_LIGHT4 = GL2.GL_LIGHT4,
		GL_LIGHT5 = GL2.GL_LIGHT5, GL_LIGHT6 = GL2.GL_LIGHT6, GL_LIGHT7 = GL2.GL_LIGHT7,
		GL_LIGHTING = GL2.GL_LIGHTING, GL_LIGHT_MODEL_AMBIENT = GL2.GL_LIGHT_MODEL_AMBIENT,
		GL_LINEAR = GL2.GL_LINEAR, GL_MATRIX_MODE = GL2.GL_MATRIX_MODE, GL_MODELVIEW = GL2.GL_MODELVIEW,
		GL_MODELVIEW_MATRIX = GL2.GL_MODELVIEW_MATRIX, GL_MODULATE = GL2.GL_MODULATE,
		GL_NICEST = GL2.GL_NICEST, GL_NORMALIZE = GL2.GL_NORMALIZE,
		GL_ONE_MINUS_SRC_ALPHA = GL2.GL_ONE_MINUS_SRC_ALPHA, GL_PACK_ALIGNMENT = GL2.GL_PACK_ALIGNMENT,
		GL_PERSPECTIVE_CORRECTION_HINT = GL2.GL_PERSPECTIVE_CORRECTION_HINT,
		GL_POLYGON_OFFSET_FILL = GL2.GL_POLYGON_OFFSET_FILL, GL_POSITION = GL2.GL_POSITION,
		GL_PROJECTION = GL2.GL_PROJECTION, GL_PROJECTION_MATRIX = GL2.GL_PROJECTION_MATRIX,
		GL_QUADS = GL2.GL_QUADS, GL_QUAD_STRIP = GL2.GL_QUAD_STRIP, GL_RENDER = GL2.GL_RENDER,
		GL_REPLACE = GL2.GL_REPLACE, GL_RETURN = GL2.GL_RETURN, GL_RGB = GL2.GL_RGB,
		GL_RGBA = GL2.GL_RGBA, GL_S = GL2.GL_S, GL_SELECT = GL2.GL_SELECT, GL_SMOOTH = GL2.GL_SMOOTH,
		GL_SPHERE_MAP = GL2.GL_SPHERE_MAP, GL_SRC_ALPHA = GL2.GL_SRC_ALPHA,
		GL_STENCIL_BUFFER_BIT = GL2.GL_STENCIL_BUFFER_BIT, GL_STENCIL_TEST = GL2.GL_STENCIL_TEST,
		GL_T = GL2.GL_T, GL_TEXTURE_2D = GL2.GL_TEXTURE_2D, GL_TEXTURE_ENV = GL2.GL_TEXTURE_ENV,
		GL_TEXTURE_ENV_MODE = GL2.GL_TEXTURE_ENV_MODE, GL_TEXTURE_GEN_MODE = GL2.GL_TEXTURE_GEN_MODE,
		GL_TEXTURE_GEN_S = GL2.GL_TEXTURE_GEN_S, GL_TEXTURE_GEN_T = GL2.GL_TEXTURE_GEN_T,
		GL_TEXTURE_MAG_FILTER = GL2.GL_TEXTURE_MAG_FILTER,
		GL_TEXTURE_MIN_FILTER = GL2.GL_TEXTURE_MIN_FILTER, GL_TRIANGLE_FAN = GL2.GL_TRIANGLE_FAN,
		GL_UNSIGNED_BYTE = GL2.GL_UNSIGNED_BYTE, GL_VIEWPORT = GL2.GL_VIEWPORT;

	/** the JOGL 2 GL that the calls go to; the drawable sets it whenever it calls its listener */
	protected GL2 pGL;

	public void glAccum(int op, float value) { pGL.glAccum(op, value); }
	public void glBegin(int mode) { pGL.glBegin(mode); }
	public void glBindTexture(int target, int texture) { pGL.glBindTexture(target, texture); }
	public void glBlendFunc(int sfactor, int dfactor) { pGL.glBlendFunc(sfactor, dfactor); }
	public void glCallList(int list) { pGL.glCallList(list); }
	public void glClear(int mask) { pGL.glClear(mask); }
	public void glClearAccum(float r, float g, float b, float a) { pGL.glClearAccum(r, g, b, a); }
	public void glClearColor(float r, float g, float b, float a) { pGL.glClearColor(r, g, b, a); }
	public void glClearDepth(double depth) { pGL.glClearDepth(depth); }
	public void glClearStencil(int s) { pGL.glClearStencil(s); }
	public void glClipPlane(int plane, double[] equation) { pGL.glClipPlane(plane, equation, 0); }
	public void glColor3f(float r, float g, float b) { pGL.glColor3f(r, g, b); }
	public void glColor4f(float r, float g, float b, float a) { pGL.glColor4f(r, g, b, a); }
	public void glColor4fv(float[] v) { pGL.glColor4fv(v, 0); }
	public void glColorMask(boolean r, boolean g, boolean b, boolean a) { pGL.glColorMask(r, g, b, a); }
	public void glColorMaterial(int face, int mode) { pGL.glColorMaterial(face, mode); }
	public void glCullFace(int mode) { pGL.glCullFace(mode); }
	public void glDeleteLists(int list, int range) { pGL.glDeleteLists(list, range); }
	public void glDepthFunc(int func) { pGL.glDepthFunc(func); }
	public void glDisable(int cap) { pGL.glDisable(cap); }
	public void glEnable(int cap) { pGL.glEnable(cap); }
	public void glEnd() { pGL.glEnd(); }
	public void glEndList() { pGL.glEndList(); }
	public void glFlush() { pGL.glFlush(); }
	public void glFogf(int pname, float param) { pGL.glFogf(pname, param); }
	public void glFogfv(int pname, float[] params) { pGL.glFogfv(pname, params, 0); }
	public void glFogi(int pname, int param) { pGL.glFogi(pname, param); }
	public void glFrontFace(int mode) { pGL.glFrontFace(mode); }
	public int glGenLists(int range) { return pGL.glGenLists(range); }
	public void glGenTextures(int n, int[] textures) { pGL.glGenTextures(n, textures, 0); }
	public void glGetDoublev(int pname, double[] params) { pGL.glGetDoublev(pname, params, 0); }
	public void glGetIntegerv(int pname, int[] params) { pGL.glGetIntegerv(pname, params, 0); }
	public void glHint(int target, int mode) { pGL.glHint(target, mode); }
	public void glInitNames() { pGL.glInitNames(); }
	public boolean glIsEnabled(int cap) { return pGL.glIsEnabled(cap); }
	public void glLightModelfv(int pname, float[] params) { pGL.glLightModelfv(pname, params, 0); }
	public void glLightfv(int light, int pname, float[] params) { pGL.glLightfv(light, pname, params, 0); }
	public void glLoadIdentity() { pGL.glLoadIdentity(); }
	public void glLoadName(int name) { pGL.glLoadName(name); }
	public void glMatrixMode(int mode) { pGL.glMatrixMode(mode); }
	public void glMultMatrixf(float[] m) { pGL.glMultMatrixf(m, 0); }
	public void glNewList(int list, int mode) { pGL.glNewList(list, mode); }
	public void glNormal3f(float x, float y, float z) { pGL.glNormal3f(x, y, z); }
	public void glPixelStorei(int pname, int param) { pGL.glPixelStorei(pname, param); }
	public void glPopAttrib() { pGL.glPopAttrib(); }
	public void glPopMatrix() { pGL.glPopMatrix(); }
	public void glPushAttrib(int mask) { pGL.glPushAttrib(mask); }
	public void glPushMatrix() { pGL.glPushMatrix(); }
	public void glPushName(int name) { pGL.glPushName(name); }
	public void glRasterPos3f(float x, float y, float z) { pGL.glRasterPos3f(x, y, z); }
	public int glRenderMode(int mode) { return pGL.glRenderMode(mode); }
	public void glRotatef(float angle, float x, float y, float z) { pGL.glRotatef(angle, x, y, z); }
	public void glScalef(float x, float y, float z) { pGL.glScalef(x, y, z); }
	public void glSelectBuffer(int size, IntBuffer buffer) { pGL.glSelectBuffer(size, buffer); }
	public void glShadeModel(int mode) { pGL.glShadeModel(mode); }
	public void glStencilFunc(int func, int ref, int mask) { pGL.glStencilFunc(func, ref, mask); }
	public void glStencilOp(int fail, int zfail, int zpass) { pGL.glStencilOp(fail, zfail, zpass); }
	public void glTexCoord2f(float s, float t) { pGL.glTexCoord2f(s, t); }
	public void glTexEnvf(int target, int pname, float param) { pGL.glTexEnvf(target, pname, param); }
	public void glTexGeni(int coord, int pname, int param) { pGL.glTexGeni(coord, pname, param); }
	public void glTexParameteri(int target, int pname, int param) { pGL.glTexParameteri(target, pname, param); }
	public void glTranslatef(float x, float y, float z) { pGL.glTranslatef(x, y, z); }
	public void glVertex3f(float x, float y, float z) { pGL.glVertex3f(x, y, z); }
	public void glViewport(int x, int y, int width, int height) { pGL.glViewport(x, y, width, height); }

	public void glTexImage2D(int target, int level, int internalFormat, int width, int height, int border,
			int format, int type, Buffer pixels) {
		pGL.glTexImage2D(target, level, internalFormat, width, height, border, format, type, pixels);
	}

	public void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
		pGL.glReadPixels(x, y, width, height, format, type, pixels);
	}

	/** Reads into a direct buffer (JOGL 2 reads into no array), then copies it into pixels. */
	public void glReadPixels(int x, int y, int width, int height, int format, int type, float[] pixels) {
		FloatBuffer buffer = Buffers.newDirectFloatBuffer(pixels.length);
		pGL.glReadPixels(x, y, width, height, format, type, buffer);
		buffer.get(pixels);
	}
}
