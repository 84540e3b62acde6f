package dravezo.tarski.world;

/**
 * A point, or vector, in world coordinates.
 */
public class Point3D implements Cloneable {

	public float x;
	public float y;
	public float z;

	/** The origin. */
	public Point3D() {
	}

	/** The point (x, y, z). */
	public Point3D(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** The point given by the first three entries of v. */
	public Point3D(float[] v) {
		// Entries beyond the third are ignored; fewer than three throws.
		this(v[0], v[1], v[2]);
	}

	public Object clone() throws CloneNotSupportedException {
		// The fields are plain floats, so the shallow copy is independent.
		return super.clone();
	}

	/** Sets this point to p. */
	public void copyFrom(Point3D p) {
		x = p.x;
		y = p.y;
		z = p.z;
	}

	/** Adds p to this point. */
	public void add(Point3D p) {
		x += p.x;
		y += p.y;
		z += p.z;
	}

	/** Subtracts p from this point. */
	public void sub(Point3D p) {
		x -= p.x;
		y -= p.y;
		z -= p.z;
	}

	/** Multiplies each coordinate by f. */
	public void mul(float f) {
		x *= f;
		y *= f;
		z *= f;
	}
}
