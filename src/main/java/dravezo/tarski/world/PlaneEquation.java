/*
 * Holds the coefficients a, b, c and d of the plane ax+by+cz+d=0. getPlaneEquation builds them
 * from three points: the normal is the cross product of v1−v0 and v2−v0, and d is chosen so that
 * v0 lies on the plane.
 */
package dravezo.tarski.world;

public class PlaneEquation implements Cloneable {
	float a, b, c, d;
	
	public Object clone() throws CloneNotSupportedException {
		PlaneEquation p = (PlaneEquation) super.clone();
		p.a = this.a;
		p.b = this.b;
		p.c = this.c;
		p.d = this.d;
		return p;
	}
	/**
	 * Returns a new array each call, so changes to it do not touch the fields.
	 */
	public float[] getPlaneVector() {
		return new float[] {a,b,c,d};
	}
	/**
	 * Example: the points (0,0,0), (1,0,0) and (0,1,0) give vec0=(1,0,0) and vec1=(0,1,0), so a=0,
	 * b=0, c=1 and d=0, which is the plane z=0; collinear points give all zeros.
	 */
	public static PlaneEquation getPlaneEquation(float[] v0, float[] v1, float[] v2) {
		PlaneEquation pe = new PlaneEquation();
		float[] vec0 = new float[3], vec1 = new float[3];
		final int X = 0, Y = 1, Z = 2;
			
		vec0[X] = v1[X]-v0[X];
		vec0[Y] = v1[Y]-v0[Y];
		vec0[Z] = v1[Z]-v0[Z];
		vec1[X] = v2[X]-v0[X];
		vec1[Y] = v2[Y]-v0[Y];
		vec1[Z] = v2[Z]-v0[Z];
		
		pe.a = vec0[Y]*vec1[Z]-vec0[Z]*vec1[Y];
		pe.b = -(vec0[X]*vec1[Z]-vec0[Z]*vec1[X]);
		pe.c = vec0[X]*vec1[Y]-vec0[Y]*vec1[X];
		pe.d = -(pe.a*v0[X] + pe.b*v0[Y] + pe.c*v0[Z]);
	
		return pe;
	}	
}
