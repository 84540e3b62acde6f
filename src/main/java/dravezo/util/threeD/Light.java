/*
 * Stores a light's position and color and builds a 4x4 matrix that projects points onto a plane
 * along rays from the light, for planar shadows.
 */
package dravezo.util.threeD;

import dravezo.tarski.world.PlaneEquation;

public class Light {
    private float[] position;
    private float[] color;

    public Light() {
    }

    public Light(float[] position, float[] color) {
        this.position = position;
        this.color = color;
    }

    public void setPosition(float[] position) {
        this.position = position;
    }

    public void setColor(float[] color) {
        this.color = color;
    }

    public float[] getPosition() {
        return position;
    }

    public float[] getColor() {
        return color;
    }

    /**
     * Needs the position set first, since the no-argument constructor leaves it null.
     */
    public float[] getShadowMatrix(PlaneEquation ground) {
        return getShadowMatrix(ground.getPlaneVector(), position);
    }

    public float[] getShadowMatrix(float[] groundplane, float[] lightpos) {
        float[] shadowMat = new float[16];
        float dot;
        // Plane coefficients dotted with the homogeneous light position; for plane y=0 as
        // (0,1,0,0) and light (0,10,0,1) this is 10.
        dot = groundplane[0] * lightpos[0] + groundplane[1] * lightpos[1] + groundplane[2] * lightpos[2] + groundplane[3] * lightpos[3];

        // Entry 4*i+j is dot on the diagonal minus lightpos[j]*groundplane[i]; read column-major
        // it maps p to dot*p minus lightpos*(plane·p), which lies on the plane, so (1,5,0,1)
        // becomes (10,0,0,5), i.e. (2,0,0).
        shadowMat[0] = dot-lightpos[0] * groundplane[0];
        shadowMat[1] =  0.0F-lightpos[1] * groundplane[0];
        shadowMat[2] =  0.0F-lightpos[2] * groundplane[0];
        shadowMat[3] =  0.0F-lightpos[3] * groundplane[0];

        shadowMat[4] =  0.0F-lightpos[0] * groundplane[1];
        shadowMat[5] = dot-lightpos[1] * groundplane[1];
        shadowMat[6] =  0.0F-lightpos[2] * groundplane[1];
        shadowMat[7] =  0.0F-lightpos[3] * groundplane[1];

        shadowMat[8] =  0.0F-lightpos[0] * groundplane[2];
        shadowMat[9] =  0.0F-lightpos[1] * groundplane[2];
        shadowMat[10] = dot-lightpos[2] * groundplane[2];
        shadowMat[11] =  0.0F-lightpos[3] * groundplane[2];

        shadowMat[12] =  0.0F-lightpos[0] * groundplane[3];
        shadowMat[13] =  0.0F-lightpos[1] * groundplane[3];
        shadowMat[14] =  0.0F-lightpos[2] * groundplane[3];
        shadowMat[15] = dot-lightpos[3] * groundplane[3];
        return shadowMat;
    }
}
