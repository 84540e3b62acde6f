/*
 * Mutable width, length and height as public floats. The no-argument form starts at zero, and
 * clone() returns an independent copy of all three values.
 */
package dravezo.tarski.world;

/**
 * Object to represent three dimensional data
 */
public class Dimension3D implements Cloneable {
   
	public float w;
	public float l;
	public float h;
        
  public Dimension3D(float w, float l, float h) {
		this.w=w;
		this.l=l;
		this.h=h;        
  }
	
	public Dimension3D() {
		w=0f;
		l=0f;
		h=0f;
	}

	public Object clone() {
		Dimension3D copy = null;
		try {
			copy = (Dimension3D) super.clone();			
		} catch (CloneNotSupportedException cnse) { }
		copy.w = this.w;
		copy.l = this.l;
		copy.h = this.h;
		return copy;
	}
   
};
