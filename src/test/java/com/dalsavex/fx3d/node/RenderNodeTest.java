/*
 * Tests the node tree rules, the reflection list, names and render flags, and how a child's global
 * transform composes its ancestors' matrices. The translation helper is also used by the scene
 * tests.
 */
package com.dalsavex.fx3d.node;

import static com.dalsavex.fx3d.geom.GeometryTest.assertVector;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalsavex.fx3d.geom.Matrix3D;
import com.dalsavex.fx3d.geom.Vector3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenderNodeTest {

    /**
     * Starts from the default matrix, which the tests treat as identity, and appends one
     * translation.
     */
    public static Matrix3D translation(float x, float y, float z) {
        Matrix3D m = new Matrix3D();
        m.appendTranslation(x, y, z);
        return m;
    }

    @Test
    public void nodeTree() {
        RenderNode root = new RenderNode();
        RenderNode child = new RenderNode();
        RenderNode grandchild = new RenderNode();
        assertTrue(root.addChild(child));
        assertTrue(child.addChild(grandchild));
        assertSame(root, child.getParent());
        assertSame(child, root.getChild(0));
        assertNull(root.getChild(1));
        assertEquals(1, root.getChildCount());
        assertTrue(root.isChild(child));
        assertFalse(root.isChild(grandchild));

        // The tree rejects null, the node itself, an ancestor (which would form a cycle), and a
        // node that already has a parent. The rejected grandchild keeps its parent.
        assertFalse(root.addChild(null));
        assertFalse(root.addChild(root));
        assertFalse(grandchild.addChild(root));
        assertFalse(new RenderNode().addChild(grandchild));
        assertSame(child, grandchild.getParent());

        // Only direct children can be removed, so the grandchild is refused.
        assertFalse(root.removeChild(grandchild));
        assertTrue(root.removeChild(child));
        assertNull(child.getParent());
        assertEquals(0, root.getChildCount());
        assertFalse(root.isChild(child));
        // Once child is detached, root is no longer an ancestor of grandchild, so adopting it no
        // longer forms a cycle.
        assertTrue(grandchild.addChild(root));
    }

    @Test
    public void reflectionNodes() {
        RenderNode node = new RenderNode();
        RenderNode mirror = new RenderNode();
        assertTrue(node.addReflectionNode(mirror));
        // Adding the same reflection node twice is refused, and so is removing one that is no
        // longer in the list.
        assertFalse(node.addReflectionNode(mirror));
        assertFalse(node.addReflectionNode(null));
        assertTrue(node.removeReflectionNode(mirror));
        assertFalse(node.removeReflectionNode(mirror));
    }

    @Test
    public void namesFlagsAndGlobalTransform() {
        RenderNode node = new RenderNode();
        assertEquals("RenderNode [name=]", node.toString());
        node.setName("page");
        assertEquals("RenderNode [name=page]", node.toString());
        assertTrue(node.getVisible());
        assertTrue(node.getCullFace());
        assertTrue(node.getDepthTest());
        assertFalse(node.getSkipPicking());
        node.setRenderBackFaceFirst(true);
        node.setLightGroupID(4);
        assertTrue(node.getRenderBackFaceFirst());
        assertEquals(4, node.getLightGroupID());

        RenderNode root = new RenderNode();
        RenderNode parent = new RenderNode();
        RenderNode child = new RenderNode();
        root.addChild(parent);
        parent.addChild(child);
        root.setMatrix(translation(1, 0, 0));
        Matrix3D rotation = new Matrix3D();
        rotation.appendRotation(new Vector3(0, 0, 1), (float) (Math.PI / 2));
        parent.setMatrix(rotation);
        child.setMatrix(translation(0, 0, 3));
        // The child's matrix is applied first, then the parent's, then the root's. Origin: +z 3
        // gives (0,0,3), the z rotation leaves it, and +x 1 gives (1,0,3). For (2,0,0): (2,0,3),
        // rotated to (0,2,3), then (1,2,3).
        assertVector(1, 0, 3, child.getGlobalTransform().mulVector3(new Vector3()));
        assertVector(1, 2, 3, child.getGlobalTransform().mulVector3(new Vector3(2, 0, 0)));
        // A null matrix acts as identity, so the origin only gets the rotation and the root's +x
        // 1, giving (1,0,0).
        child.setMatrix(null);
        assertVector(1, 0, 0, child.getGlobalTransform().mulVector3(new Vector3()));
    }
}
