/*
 * Tests meshes: a hand-built Mesh with per-vertex attributes, the Box, Plane, Sphere, Cylinder and
 * Capsule primitives, loading of OBJ-style text with its UV, mirror and winding options, and
 * keyframe animation played through MeshFrames. The helpers compute a face normal from a face's
 * three corners, find a vertex by position so that checks do not depend on vertex order, and check
 * winding and extents for meshes centred on the origin.
 */
package com.dalsavex.fx3d.mesh;

import static com.dalsavex.fx3d.geom.GeometryTest.assertVector;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalsavex.fx3d.geom.AABB;
import com.dalsavex.fx3d.geom.Matrix3D;
import com.dalsavex.fx3d.geom.Vector3;
import com.dalsavex.fx3d.geom.Vector4;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeshTest {

    private static final float EPS = 1e-4f;

    /**
     * A 2 by 1 rectangle in the z = 0 plane with one UV per corner, one +z normal and a single
     * four-corner face.
     */
    private static final String QUAD = "v 0 0 0\nv 2 0 0\nv 2 1 0\nv 0 1 0\n"
            + "vt 0 0\nvt 1 0\nvt 1 1\nvt 0 1\nvn 0 0 1\n"
            + "f 1/1/1 2/2/1 3/3/1 4/4/1\n";

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static Vector3 faceNormal(Mesh mesh, int face) {
        Vector3 a = mesh.getVertexPosition(mesh.getFaceVerticesComponent(face, 0));
        Vector3 b = mesh.getVertexPosition(mesh.getFaceVerticesComponent(face, 1));
        Vector3 c = mesh.getVertexPosition(mesh.getFaceVerticesComponent(face, 2));
        b.sub(a);
        c.sub(a);
        // The cross product of the two edges from the first corner points toward the side from
        // which the corners run counter-clockwise.
        return Vector3.crossProduct(b, c);
    }

    /** Every non-degenerate face turns counter-clockwise seen from outside, away from the centre. */
    private static void assertWoundOutward(Mesh mesh, float sign) {
        for (int f = 0; f < mesh.getNumberOfFaces(); f++) {
            Vector3 n = faceNormal(mesh, f);
            // Zero-area faces have no direction, so they are skipped.
            if (n.length() < 1e-6f) continue;
            Vector3 vertex = mesh.getVertexPosition(mesh.getFaceVerticesComponent(f, 0));
            // For a mesh centred on the origin, an outward face has a normal pointing the same way
            // as its corners, giving a positive dot product. Sign -1 flips the check for
            // inward-facing meshes. The vertex normal at the first corner must agree with the
            // face.
            assertTrue("face " + f, sign * n.dotProduct(vertex) > 0);
            assertTrue("normal of face " + f, n.dotProduct(mesh.getVertexNormal(mesh.getFaceVerticesComponent(f, 0))) > 0);
        }
    }

    /** The index of the vertex at (x, y, z), or -1. */
    private static int vertexAt(Mesh mesh, float x, float y, float z) {
        for (int i = 0; i < mesh.getNumberOfVertices(); i++) {
            Vector3 p = mesh.getVertexPosition(i);
            p.sub(new Vector3(x, y, z));
            // Returns the first vertex within EPS of the point.
            if (p.length() < EPS) return i;
        }
        return -1;
    }

    private static void assertExtents(float x, float y, float z, Mesh mesh) {
        AABB box = mesh.getAABB();
        assertEquals(-x, box.getXmin(), EPS);
        assertEquals(x, box.getXmax(), EPS);
        assertEquals(-y, box.getYmin(), EPS);
        assertEquals(y, box.getYmax(), EPS);
        assertEquals(-z, box.getZmin(), EPS);
        assertEquals(z, box.getZmax(), EPS);
    }

    @Test
    public void customMesh() {
        Mesh mesh = new Mesh();
        // The vertex count is set before any attribute is written.
        mesh.setNumberOfVertices(3);
        mesh.setVertexPosition(0, 0, 0, 0);
        mesh.setVertexPosition(1, 1, 0, 0);
        mesh.setVertexPosition(2, 0, 2, 0);
        mesh.setVertexUV(1, 1, 0);
        mesh.setVertexUV(2, 0, 1);
        mesh.setVertexNormal(0, 0, 0, 1);
        mesh.setVertexColor(2, 0.1f, 0.2f, 0.3f, 0.4f);
        // There are no faces yet, and makeTangentSpace reports false.
        assertFalse(mesh.makeTangentSpace());
        mesh.setNumberOfFaces(1);
        mesh.setFaceVertices(0, 0, 1, 2);

        assertEquals(3, mesh.getNumberOfVertices());
        assertEquals(1, mesh.getNumberOfFaces());
        assertVector(1, 0, 0, mesh.getVertexPosition(1));
        assertEquals(2, mesh.getVertexPositionComponent(2, 1), EPS);
        assertEquals(1, mesh.getVertexUV(2).getY(), EPS);
        assertEquals(1, mesh.getVertexUVComponent(1, 0), EPS);
        assertVector(0, 0, 1, mesh.getVertexNormal(0));
        assertEquals(1, mesh.getVertexNormalComponent(0, 2), EPS);
        Vector4 color = mesh.getVertexColor(2);
        assertEquals(0.4f, color.getW(), EPS);
        assertEquals(0.2f, mesh.getVertexColorComponent(2, 1), EPS);
        // Vertex 0 never had a colour set, and its alpha reads 1.
        assertEquals(1, mesh.getVertexColorComponent(0, 3), EPS);
        assertVector(0, 1, 2, mesh.getFaceVertices(0));
        assertEquals(2, mesh.getFaceVerticesComponent(0, 2));
        // Vertex 3 and component 3 are out of range, and reading them returns 0 instead of
        // throwing.
        assertEquals(0, mesh.getVertexPositionComponent(3, 0), EPS);
        assertEquals(0, mesh.getVertexPositionComponent(1, 3), EPS);

        AABB box = mesh.getAABB();
        assertEquals(1, box.getXmax(), EPS);
        assertEquals(2, box.getYmax(), EPS);
        assertEquals(0, box.getZmin(), EPS);

        // A quarter turn about x leaves (1, 0, 0) on the x axis and then moves it to z = 5. The
        // normal (0, 0, 1) turns to (0, -1, 0) and is not translated.
        Matrix3D m = new Matrix3D();
        m.appendRotation(new Vector3(1, 0, 0), (float) (Math.PI / 2));
        m.appendTranslation(0, 0, 5);
        mesh.transform(m);
        assertVector(1, 0, 5, mesh.getVertexPosition(1));
        assertVector(0, -1, 0, mesh.getVertexNormal(0));
        // Now that a face exists, makeTangentSpace succeeds.
        assertTrue(mesh.makeTangentSpace());

        // Growing the vertex count keeps existing positions. The new vertex reads 1 in colour
        // component 0, the same as unset colours above.
        mesh.setNumberOfVertices(4);
        assertVector(1, 0, 5, mesh.getVertexPosition(1));
        assertEquals(1, mesh.getVertexColorComponent(3, 0), EPS);
    }

    @Test
    public void primitives() {
        Box box = new Box(2, 4, 6);
        // Four vertices per side, 24 in all, so each side has its own corners, and two triangles
        // per side make 12 faces. The full sizes 2, 4, 6 halve to extents 1, 2, 3.
        assertEquals(24, box.getNumberOfVertices());
        assertEquals(12, box.getNumberOfFaces());
        assertExtents(1, 2, 3, box);
        assertWoundOutward(box, 1);

        // The plane lies in x and y with zero z extent and faces +z. Vertex 0 is on the top edge
        // (y = 1) with v = 0.
        Plane plane = new Plane(4, 2);
        assertEquals(4, plane.getNumberOfVertices());
        assertEquals(2, plane.getNumberOfFaces());
        assertExtents(2, 1, 0, plane);
        assertEquals(0, plane.getVertexUV(0).getY(), EPS);
        assertEquals(1, plane.getVertexPositionComponent(0, 1), EPS);
        assertTrue(faceNormal(plane, 0).getZ() > 0);
        Plane flipped = new Plane(4, 2, false, true);
        // With these flags, the v of vertex 0 flips from 0 to 1.
        assertEquals(1, flipped.getVertexUV(0).getY(), EPS);

        Sphere sphere = new Sphere(2, 8, 6);
        // Vertices form an (8 + 1) by (6 + 1) grid, and each of the 8 * 6 cells is two triangles.
        assertEquals(9 * 7, sphere.getNumberOfVertices());
        assertEquals(2 * 8 * 6, sphere.getNumberOfFaces());
        assertExtents(2, 2, 2, sphere);
        assertWoundOutward(sphere, 1);
        // A request for one by one still gives 12 vertices, more than the 2 * 2 the grid count
        // above would give, so the counts have a lower limit.
        assertEquals(4 * 3, new Sphere(1, 1, 1).getNumberOfVertices());

        Cylinder cylinder = new Cylinder(1, 8, 4);
        // The extents show radius 1 and height 4 along y. There are 32 faces, four for each of the
        // 8 segments.
        assertEquals(2 * 9 + 2 * 10, cylinder.getNumberOfVertices());
        assertEquals(4 * 8, cylinder.getNumberOfFaces());
        assertExtents(1, 2, 1, cylinder);
        assertWoundOutward(cylinder, 1);

        Capsule capsule = new Capsule(1, 8, 5, 4);
        assertExtents(1, 3, 1, capsule);
        assertWoundOutward(capsule, 1);

        Box inside = new Box(2, 4, 6, true);
        // The inward box winds each face the other way: the same face has its second and third
        // indices swapped.
        assertWoundOutward(inside, -1);
        assertVector(box.getFaceVerticesComponent(0, 0), box.getFaceVerticesComponent(0, 2), box.getFaceVerticesComponent(0, 1),
                inside.getFaceVertices(0));
    }

    @Test
    public void loadObj() {
        Mesh mesh = MeshLoader.loadMesh(bytes(QUAD));
        assertNotNull(mesh);
        // A loaded mesh is registered and can be found again by its FX3D object.
        assertSame(mesh, Mesh.findById(mesh.getFX3DObject()));
        assertEquals(4, mesh.getNumberOfVertices());
        // The four-corner face is split into two triangles.
        assertEquals(2, mesh.getNumberOfFaces());
        // The corner (2, 1, 0) carries the third vt, (1, 1), and the +z normal.
        int corner = vertexAt(mesh, 2, 1, 0);
        assertEquals(1, mesh.getVertexUVComponent(corner, 0), EPS);
        assertEquals(1, mesh.getVertexUVComponent(corner, 1), EPS);
        assertEquals(1, mesh.getVertexNormalComponent(corner, 2), EPS);
        assertTrue(faceNormal(mesh, 0).getZ() > 0);

        // The first flag reverses u: the origin corner's u goes from 0 to 1 while v stays 0. The
        // second flag reverses v the same way.
        Mesh reversedU = MeshLoader.loadMesh(bytes(QUAD), true, false, false, false, false);
        assertEquals(1, reversedU.getVertexUVComponent(vertexAt(reversedU, 0, 0, 0), 0), EPS);
        assertEquals(0, reversedU.getVertexUVComponent(vertexAt(reversedU, 0, 0, 0), 1), EPS);
        Mesh reversedV = MeshLoader.loadMesh(bytes(QUAD), false, true, false, false, false);
        assertEquals(0, reversedV.getVertexUVComponent(vertexAt(reversedV, 0, 0, 0), 0), EPS);
        assertEquals(1, reversedV.getVertexUVComponent(vertexAt(reversedV, 0, 0, 0), 1), EPS);
        // The fifth flag swaps u and v: the corner (2, 0, 0) had (1, 0) and now reads (0, 1).
        Mesh swapped = MeshLoader.loadMesh(bytes(QUAD), false, false, false, false, true);
        assertEquals(0, swapped.getVertexUVComponent(vertexAt(swapped, 2, 0, 0), 0), EPS);
        assertEquals(1, swapped.getVertexUVComponent(vertexAt(swapped, 2, 0, 0), 1), EPS);
        // The third flag mirrors z. The corner raised to z = 3 appears at -3, and its +z normal
        // becomes -1.
        Mesh mirrored = MeshLoader.loadMesh(bytes(QUAD.replace("v 2 1 0", "v 2 1 3")), false, false, true, false, false);
        corner = vertexAt(mirrored, 2, 1, -3);
        assertEquals(-1, mirrored.getVertexNormalComponent(corner, 2), EPS);
        // The fourth flag reverses winding, so the first face now points to -z.
        Mesh reversed = MeshLoader.loadMesh(bytes(QUAD), false, false, false, true, false);
        assertTrue(faceNormal(reversed, 0).getZ() < 0);

        // A v line with six numbers is read as a position followed by an RGB colour, so the vertex
        // (1, 0, 0) gets green.
        Mesh colored = MeshLoader.loadMesh(bytes("v 0 0 0 1 0 0\nv 1 0 0 0 1 0\nv 0 1 0 0 0 1\nf 1 2 3\n"));
        corner = vertexAt(colored, 1, 0, 0);
        assertEquals(1, colored.getVertexColorComponent(corner, 1), EPS);
        assertEquals(0, colored.getVertexColorComponent(corner, 0), EPS);

        // Empty input, vertices without faces, a face naming vertices that do not exist, and null
        // input all give null.
        assertNull(MeshLoader.loadMesh(new byte[0]));
        assertNull(MeshLoader.loadMesh(bytes("v 0 0 0\nv 1 0 0\nv 0 1 0\n")));
        assertNull(MeshLoader.loadMesh(bytes("v 0 0 0\nf 1 2 3\n")));
        assertNull(MeshLoader.loadMesh(null));
    }

    private static String keyframe(int number, float z) {
        // Each keyframe is an object named by its frame number and holds one triangle at depth z.
        // Negative face indices count back from the latest vertex, so each face uses its own
        // keyframe's three vertices.
        return "o " + number + "\nv 0 0 " + z + "\nv 1 0 " + z + "\nv 0 1 " + z + "\nf -3 -2 -1\n";
    }

    @Test
    public void keyframeAnimation() {
        MeshAnimation animation = MeshAnimation.load(bytes(keyframe(0, 0) + keyframe(10, 10) + keyframe(20, 0)));
        assertNotNull(animation);
        assertEquals(0, animation.getFirstFrameNumber());
        assertEquals(20, animation.getLastFrameNumber());

        MeshFrames frames = new MeshFrames();
        // With no animation set, setFrame fails.
        assertFalse(frames.setFrame(0));
        frames.setMeshAnimation(animation);
        assertSame(animation, frames.getMeshAnimation());
        // Vertex and face counts are taken from the animation.
        assertEquals(3, frames.getNumberOfVertices());
        assertEquals(1, frames.getNumberOfFaces());
        assertTrue(frames.setFrame(10));
        assertEquals(10, frames.getVertexPositionComponent(1, 2), EPS);
        // Frames between keyframes blend linearly. Frame 5 lies halfway from z 0 to 10, giving 5.
        // Frame 14 lies 0.4 of the way from 10 (z 10) to 20 (z 0), giving 6.
        assertTrue(frames.setFrame(5));
        assertEquals(5, frames.getVertexPositionComponent(1, 2), EPS);
        assertTrue(frames.setFrame(14));
        assertEquals(6, frames.getVertexPositionComponent(1, 2), EPS);
        // Frames outside the range 0 to 20 fail.
        assertFalse(frames.setFrame(21));
        assertFalse(frames.setFrame(-1));
        // Clearing the animation keeps the mesh last shown, with its 3 vertices.
        frames.setMeshAnimation(null);
        assertFalse(frames.setFrame(10));
        assertEquals(3, frames.getNumberOfVertices());

        // Keyframes with the same quad, split alike whatever their shapes.
        frames.setMeshAnimation(MeshAnimation.load(bytes("vt 0 0\nvt 1 0\nvt 1 1\nvt 0 1\n"
                + "o 0\nv 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\nf 1/1 2/2 3/3 4/4\n"
                + "o 10\nv 0 0 0\nv 3 0 0\nv 1 1 0.5\nv 0 0.5 0\nf 5/1 6/2 7/3 8/4\n")));
        // The index of the (0, 1, 0) corner, found at frame 0, must hold the matching fourth
        // corner, (0, 0.5, 0), at frame 10.
        int corner = vertexAt(frames, 0, 1, 0);
        assertTrue(frames.setFrame(10));
        assertVector(0, 0.5f, 0, frames.getVertexPosition(corner));

        String square = "o 10\nv 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\nf -4 -3 -2 -1\n";
        // A triangle keyframe followed by a quad keyframe is rejected. So is a frame name that is
        // not a number, and text with no object or face.
        assertNull(MeshAnimation.load(bytes(keyframe(0, 0) + square)));
        assertNull(MeshAnimation.load(bytes(keyframe(0, 0).replace("o 0", "o first"))));
        assertNull(MeshAnimation.load(bytes("v 0 0 0\n")));
    }
}
