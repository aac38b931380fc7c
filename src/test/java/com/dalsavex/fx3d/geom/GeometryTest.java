/*
 * Unit tests for the geometry types: vector arithmetic, quaternion building, multiplication order
 * and slerp, Matrix3D append and prepend order, inverse, affine decomposition, division by w and
 * copying, Matrix2D, Matrix3DInterpolation, and AABB transform and overlap. assertVector and
 * assertQuaternion are public because the camera and mesh tests import them. All comparisons allow
 * an error of EPS.
 */
package com.dalsavex.fx3d.geom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeometryTest {

    private static final float EPS = 1e-4f;
    private static final float HALF_PI = (float) (Math.PI / 2);

    public static void assertVector(float x, float y, float z, Vector3 v) {
        assertEquals(x, v.getX(), EPS);
        assertEquals(y, v.getY(), EPS);
        assertEquals(z, v.getZ(), EPS);
    }

    /**
     * Compares components, not rotations, so q and -q would not match even though they rotate
     * alike.
     */
    public static void assertQuaternion(Quaternion expected, Quaternion actual) {
        assertEquals(expected.getX(), actual.getX(), EPS);
        assertEquals(expected.getY(), actual.getY(), EPS);
        assertEquals(expected.getZ(), actual.getZ(), EPS);
        assertEquals(expected.getW(), actual.getW(), EPS);
    }

    private static Vector3 axisZ() {
        return new Vector3(0, 0, 1);
    }

    @Test
    public void vectorMath() {
        Vector3 x = new Vector3(1, 0, 0);
        Vector3 y = new Vector3(0, 1, 0);
        // Right-handed order: x cross y gives +z, and swapping the operands flips the sign.
        assertVector(0, 0, 1, Vector3.crossProduct(x, y));
        assertVector(0, 0, -1, Vector3.crossProduct(y, x));

        Vector3 v = new Vector3(3, 4, 0);
        assertEquals(5, v.length(), EPS);
        assertEquals(25, v.lengthSquared(), EPS);
        v.normalize();
        assertVector(0.6f, 0.8f, 0, v);

        // Normalising a zero vector leaves it zero rather than dividing by a zero length.
        Vector3 zero = new Vector3();
        zero.normalize();
        assertVector(0, 0, 0, zero);

        // The static add returns a new vector and leaves its arguments alone; the instance add
        // changes the receiver.
        Vector3 sum = Vector3.add(x, y);
        assertNotSame(x, sum);
        assertVector(1, 1, 0, sum);
        assertVector(1, 0, 0, x);
        x.add(y);
        assertVector(1, 1, 0, x);

        Vector2 sum2 = Vector2.add(new Vector2(1, 2), new Vector2(3, 4));
        assertEquals(4, sum2.getX(), EPS);
        assertEquals(6, sum2.getY(), EPS);
        // w is 4 - 1 = 3, and the dot product 1 + 1 + 1 + 0 = 3 counts w as a fourth term.
        Vector4 sum4 = Vector4.sub(new Vector4(1, 2, 3, 4), new Vector4(1, 1, 1, 1));
        assertEquals(3, sum4.getW(), EPS);
        assertEquals(3, new Vector4(1, 1, 1, 1).dotProduct(new Vector4(1, 1, 1, 0)), EPS);
    }

    @Test
    public void quaternionRotations() {
        // A quarter turn about +z is counter-clockwise, taking the x axis to the y axis.
        Quaternion q = Quaternion.fromAxisAngle(axisZ(), HALF_PI);
        Matrix3D m = q.toRotationMatrix();
        assertVector(0, 1, 0, m.mulVector3(new Vector3(1, 0, 0)));
        assertQuaternion(q, Quaternion.fromRotationMatrix(m));

        // Halfway from identity to a 90-degree turn is a 45-degree turn about the same axis.
        Quaternion half = Quaternion.slerp(new Quaternion(), q, 0.5f);
        assertQuaternion(Quaternion.fromAxisAngle(axisZ(), HALF_PI / 2), half);

        // mul is this = this * other: other applies first.
        Quaternion aboutX = Quaternion.fromAxisAngle(new Vector3(1, 0, 0), HALF_PI);
        // aboutX applies first and takes y to z, which the z turn leaves alone. The static mul
        // leaves q unchanged, as the next check shows.
        Quaternion zThenX = Quaternion.mul(q, aboutX);
        assertVector(0, 0, 1, zThenX.toRotationMatrix().mulVector3(new Vector3(0, 1, 0)));
        assertQuaternion(Quaternion.fromAxisAngle(axisZ(), HALF_PI), q);
        // Now q applies first and takes y to -x, which the x turn leaves alone.
        aboutX.mul(q);
        assertVector(-1, 0, 0, aboutX.toRotationMatrix().mulVector3(new Vector3(0, 1, 0)));
    }

    @Test
    public void matrixAppendAndPrependOrder() {
        Matrix3D appended = new Matrix3D();
        appended.appendTranslation(1, 0, 0);
        // Translation sits at flat index 12, which is row 0, column 3, so storage goes column by
        // column.
        assertEquals(1, appended.getValueAtIndex(12), EPS);
        assertEquals(1, appended.getValueAt(0, 3), EPS);
        // Appended transforms apply after the existing ones: (1, 0, 0) is moved to (2, 0, 0) and
        // then scaled to (4, 0, 0).
        appended.appendScale(2, 2, 2);
        assertVector(4, 0, 0, appended.mulVector3(new Vector3(1, 0, 0)));

        Matrix3D prepended = new Matrix3D();
        prepended.appendTranslation(1, 0, 0);
        // A prepended transform applies before the existing ones: the scale gives (2, 0, 0) and
        // the translation then gives (3, 0, 0).
        prepended.prependScale(2, 2, 2);
        assertVector(3, 0, 0, prepended.mulVector3(new Vector3(1, 0, 0)));

        Matrix3D rotation = new Matrix3D();
        rotation.appendRotation(axisZ(), HALF_PI);
        Matrix3D m = new Matrix3D();
        m.appendTranslation(1, 0, 0);
        // Translate, then rotate: (2, 0, 0) turns to (0, 2, 0). The prepended case below rotates
        // first to (0, 1, 0) and then translates to (1, 1, 0).
        m.append(rotation);
        assertVector(0, 2, 0, m.mulVector3(new Vector3(1, 0, 0)));
        m.identity();
        m.appendTranslation(1, 0, 0);
        m.prepend(rotation);
        assertVector(1, 1, 0, m.mulVector3(new Vector3(1, 0, 0)));
    }

    @Test
    public void matrixInverse() {
        Matrix3D m = new Matrix3D();
        m.appendScale(2, 3, 4);
        m.appendRotation(new Vector3(1, 1, 0), 0.7f);
        m.appendTranslation(5, -6, 7);
        Matrix3D product = new Matrix3D(m);
        product.append(m.getInverse());
        for (int i = 0; i < 16; i++) {
            // In a flat 4 by 4 identity, the diagonal falls on indices 0, 5, 10 and 15, exactly
            // those where i % 5 == 0.
            assertEquals("index " + i, i % 5 == 0 ? 1 : 0, product.getValueAtIndex(i), EPS);
        }

        Matrix3D singular = new Matrix3D();
        // A zero scale makes the matrix singular, and getInverse returns null instead of a matrix.
        singular.appendScale(0, 1, 1);
        assertNull(singular.getInverse());
    }

    @Test
    public void decomposeAffine() {
        Matrix3D m = new Matrix3D();
        m.appendScale(2, 3, 4);
        m.appendRotation(axisZ(), HALF_PI);
        m.appendTranslation(1, 2, 3);
        Vector3 scale = new Vector3();
        Quaternion rotation = new Quaternion();
        Vector3 translation = new Vector3();
        // Fills the three given objects with the parts that were appended, in the order scale,
        // rotation, translation.
        m.decomposeAffine(scale, rotation, translation);
        assertVector(2, 3, 4, scale);
        assertQuaternion(Quaternion.fromAxisAngle(axisZ(), HALF_PI), rotation);
        assertVector(1, 2, 3, translation);
    }

    @Test
    public void mulVector3DividesByW() {
        Matrix3D m = new Matrix3D();
        // Setting w to 2 makes mulVector3 divide the result by 2, so (2, 4, 6) becomes (1, 2, 3).
        m.setValueAtIndex(15, 2);
        assertVector(1, 2, 3, m.mulVector3(new Vector3(2, 4, 6)));
    }

    @Test
    public void copiesAreIndependent() {
        Matrix3D m = new Matrix3D();
        m.appendTranslation(1, 2, 3);
        Matrix3D copy = new Matrix3D(m);
        Matrix3D clone = m.clone();
        m.appendTranslation(10, 0, 0);
        assertEquals(11, m.getValueAtIndex(12), EPS);
        assertEquals(1, copy.getValueAtIndex(12), EPS);
        assertEquals(1, clone.getValueAtIndex(12), EPS);
        // A matrix built from null is the identity.
        assertEquals("Matrix3D [(1.0,0.0,0.0,0.0),(0.0,1.0,0.0,0.0),(0.0,0.0,1.0,0.0),(0.0,0.0,0.0,1.0)]",
                new Matrix3D(null).toString());
    }

    @Test
    public void matrix2DTranslateThenRotate() {
        Matrix2D m = new Matrix2D();
        m.appendTranslation(1, 0);
        // In the 3 by 3 Matrix2D, x translation sits at flat index 6. Rotating (2, 0) a quarter
        // turn gives (0, 2).
        assertEquals(1, m.getValueAtIndex(6), EPS);
        m.appendRotation(HALF_PI);
        Vector2 p = m.mulVector2(new Vector2(1, 0));
        assertEquals(0, p.getX(), EPS);
        assertEquals(2, p.getY(), EPS);
    }

    @Test
    public void interpolationHalfway() {
        Matrix3D to = new Matrix3D();
        to.appendScale(3, 3, 3);
        to.appendRotation(axisZ(), HALF_PI);
        to.appendTranslation(2, 4, 6);
        Matrix3DInterpolation interpolation = new Matrix3DInterpolation();
        interpolation.setFrom(new Matrix3D());
        interpolation.setTo(to);
        float r = (float) Math.sqrt(2);
        // Scale, rotation and translation are blended separately. At 0.5 the scale is 2, the turn
        // is 45 degrees and the translation is (1, 2, 3), so (1, 0, 0) goes to (2, 0, 0), then (r,
        // r, 0), then (1 + r, 2 + r, 3). At 1, scale 3 and a quarter turn give (0, 3, 0) plus (2,
        // 4, 6).
        assertVector(1 + r, 2 + r, 3, interpolation.interpolate(0.5f).mulVector3(new Vector3(1, 0, 0)));
        assertVector(2, 7, 6, interpolation.interpolate(1).mulVector3(new Vector3(1, 0, 0)));

        // The start has zero scale, so it has no readable rotation. Scale and translation still
        // blend: scale 0.5 and x translation 3 give 3.5.
        Matrix3D collapsed = new Matrix3D();
        collapsed.appendScale(0, 0, 0);
        collapsed.appendTranslation(2, 0, 0);
        interpolation.setFrom(collapsed);
        Matrix3D moved = new Matrix3D();
        moved.appendTranslation(4, 0, 0);
        interpolation.setTo(moved);
        assertVector(3.5f, 0, 0, interpolation.interpolate(0.5f).mulVector3(new Vector3(1, 0, 0)));
    }

    private static AABB box(float x0, float y0, float z0, float x1, float y1, float z1) {
        AABB b = new AABB();
        b.setXmin(x0);
        b.setYmin(y0);
        b.setZmin(z0);
        b.setXmax(x1);
        b.setYmax(y1);
        b.setZmax(z1);
        return b;
    }

    @Test
    public void boundingBoxes() {
        AABB b = box(-1, -2, -3, 1, 2, 3);
        Matrix3D rotation = new Matrix3D();
        rotation.appendRotation(axisZ(), HALF_PI);
        // The result is the axis-aligned box around the rotated corners, so the x and y extents
        // swap and z stays the same.
        b.transform(rotation);
        assertEquals(-2, b.getXmin(), EPS);
        assertEquals(2, b.getXmax(), EPS);
        assertEquals(-1, b.getYmin(), EPS);
        assertEquals(1, b.getYmax(), EPS);
        assertEquals(3, b.getZmax(), EPS);

        AABB unit = box(0, 0, 0, 1, 1, 1);
        assertTrue(unit.intersectsWith(box(0.5f, 0.5f, 0.5f, 2, 2, 2)));
        // Boxes that only touch at x = 1 still count as intersecting. The z gap from 1 to 1.5 in
        // the next case does not.
        assertTrue(unit.intersectsWith(box(1, 0, 0, 2, 1, 1)));
        assertFalse(unit.intersectsWith(box(0, 0, 1.5f, 1, 1, 2)));
    }
}
