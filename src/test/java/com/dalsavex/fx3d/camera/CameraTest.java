/*
 * Runs the same view and projection checks on Camera and on its Camera3DDisplay subclass, so the
 * subclass must keep the base behaviour. Projections are tested by sending frustum corners through
 * getProjectionMatrix and expecting the corners of the normalised cube. A separate test checks
 * that set and get copy matrices and that null arguments change nothing. Each projection call
 * replaces the previous one on the same camera.
 */
package com.dalsavex.fx3d.camera;

import static com.dalsavex.fx3d.geom.GeometryTest.assertVector;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalsavex.fx3d.geom.Matrix3D;
import com.dalsavex.fx3d.geom.Vector3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    private static final float EPS = 1e-4f;

    /** The camera's projection takes (x, y, z) to the normalised device point (ex, ey, ez). */
    private static void assertProjects(Camera camera, float x, float y, float z, float ex, float ey, float ez) {
        assertVector(ex, ey, ez, camera.getProjectionMatrix().mulVector3(new Vector3(x, y, z)));
    }

    private static void lookAtFromPositiveZ(Camera camera, boolean leftHanded) {
        Vector3 eye = new Vector3(0, 0, 5);
        Vector3 target = new Vector3(0, 0, 0);
        Vector3 up = new Vector3(0, 1, 0);
        if (leftHanded) {
            camera.viewLookAtLH(eye, target, up);
        } else {
            camera.viewLookAtRH(eye, target, up);
        }
        // The eye maps to the view-space origin. The target, 5 units ahead, lands on -z for the
        // right-handed view and on +z for the left-handed one.
        assertVector(0, 0, 0, camera.getViewMatrix().mulVector3(eye));
        assertVector(0, 0, leftHanded ? 5 : -5, camera.getViewMatrix().mulVector3(target));
    }

    private static void assertPerspectives(Camera camera) {
        // The arguments are left, right, bottom, top, near and far. (3, 2, -1) is the right-top
        // corner on the near plane at z = -1, giving (1, 1, -1). At the far plane everything
        // scales by far/near = 10, so (-10, -20, -10) is the left-bottom far corner.
        camera.projectionPerspectiveRH(-1, 3, -2, 2, 1, 10);
        assertProjects(camera, 3, 2, -1, 1, 1, -1);
        assertProjects(camera, -10, -20, -10, -1, -1, 1);
        // Left-handed, so depth is positive. The scale to the far plane is 90/1.25 = 72, so -1.5
        // and -0.8 become -108 and -57.6.
        camera.projectionPerspectiveLH(-1.5f, 2.5f, -0.8f, 1.2f, 1.25f, 90);
        assertProjects(camera, 2.5f, 1.2f, 1.25f, 1, 1, -1);
        assertProjects(camera, -108, -57.6f, 90, -1, -1, 1);

        // With a 1-radian field of view and aspect 2, the near plane at distance 1 has half-height
        // tan(0.5) and half-width 2 * tan(0.5).
        float tan = (float) Math.tan(0.5);
        camera.projectionPerspectiveFovRH(1, 2, 1, 10);
        assertProjects(camera, 2 * tan, tan, -1, 1, 1, -1);
        camera.projectionPerspectiveFovLH(1, 2, 1, 10);
        assertProjects(camera, 2 * tan, tan, 1, 1, 1, -1);
    }

    private static void assertOrthos(Camera camera) {
        // Orthographic x and y do not scale with depth. Near (-1) maps to -1 and far (-10) maps to
        // 1.
        camera.projectionOrthoRH(-4, 4, -2, 2, 1, 10);
        assertProjects(camera, 4, 2, -1, 1, 1, -1);
        assertProjects(camera, -4, -2, -10, -1, -1, 1);
        camera.projectionOrthoLH(-4, 4, -2, 2, 1, 10);
        assertProjects(camera, 4, 2, 10, 1, 1, 1);
    }

    @Test
    public void viewAndProjection() {
        Camera camera = new Camera();
        lookAtFromPositiveZ(camera, false);
        lookAtFromPositiveZ(camera, true);
        assertPerspectives(camera);
        assertOrthos(camera);
    }

    @Test
    public void matricesAreCopiedAndNullIsIgnored() {
        Camera camera = new Camera();
        Matrix3D view = new Matrix3D();
        view.appendTranslation(1, 2, 3);
        // The setter stores a copy and the getter returns a copy, so neither append below reaches
        // the camera, and index 12 (x translation) stays 1.
        camera.setViewMatrix(view);
        view.appendTranslation(10, 0, 0);
        camera.getViewMatrix().appendTranslation(10, 0, 0);
        assertEquals(1, camera.getViewMatrix().getValueAtIndex(12), EPS);

        Matrix3D projection = new Matrix3D();
        projection.setValueAt(0, 0, 7);
        camera.setProjectionMatrix(projection);
        projection.identity();
        assertEquals(7, camera.getProjectionMatrix().getValueAt(0, 0), EPS);

        // Null matrices and null eye or target vectors are ignored, leaving the matrices set
        // above.
        camera.setViewMatrix(null);
        camera.setProjectionMatrix(null);
        camera.viewLookAtRH(null, new Vector3(), new Vector3(0, 1, 0));
        camera.viewLookAtLH(new Vector3(), null, new Vector3(0, 1, 0));
        assertEquals(1, camera.getViewMatrix().getValueAtIndex(12), EPS);
        assertEquals(7, camera.getProjectionMatrix().getValueAt(0, 0), EPS);

        String text = camera.toString();
        assertTrue(text, text.startsWith("Camera [projection=(Matrix3D [(7.0,"));
        // The printed rows show the translation as the last entry of each row, while the flat
        // index 12 holds the same value.
        assertTrue(text, text.contains("), view=(Matrix3D [(1.0,0.0,0.0,1.0),(0.0,1.0,0.0,2.0)"));
    }

    @Test
    public void stereoCamera() {
        Camera3DDisplay camera = new Camera3DDisplay();
        // Eye separation defaults to 0.
        assertEquals(0, camera.getEyeSeparation(), EPS);
        camera.setEyeSeparation(0.065f);
        camera.setFocalLength(3);
        assertEquals(0.065f, camera.getEyeSeparation(), EPS);
        assertEquals(3, camera.getFocalLength(), EPS);
        lookAtFromPositiveZ(camera, false);
        lookAtFromPositiveZ(camera, true);
        assertPerspectives(camera);
        assertOrthos(camera);
        assertTrue(camera.toString().startsWith("com.dalsavex.fx3d.camera.Camera3DDisplay [projection="));
    }
}
