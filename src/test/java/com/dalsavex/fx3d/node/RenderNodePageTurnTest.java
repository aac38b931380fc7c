/*
 * Tests a page-turn node: its fixed child layout and simple flags, then how a drag reshapes its
 * meshes and where the turn would settle. The bounds helper checks that a mesh lies flat at one z,
 * and the point helper compares 2D positions within a tolerance.
 */
package com.dalsavex.fx3d.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalsavex.fx3d.geom.AABB;
import com.dalsavex.fx3d.geom.Vector2;
import com.dalsavex.fx3d.mesh.Mesh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenderNodePageTurnTest {

    private static final float EPS = 1e-4f;

    /**
     * The box must have zero depth, with zmin and zmax both equal to z, so the mesh is a flat
     * sheet.
     */
    private static void assertBounds(Mesh mesh, float x0, float x1, float y0, float y1, float z) {
        AABB box = mesh.getAABB();
        assertEquals(x0, box.getXmin(), EPS);
        assertEquals(x1, box.getXmax(), EPS);
        assertEquals(y0, box.getYmin(), EPS);
        assertEquals(y1, box.getYmax(), EPS);
        assertEquals(z, box.getZmin(), EPS);
        assertEquals(z, box.getZmax(), EPS);
    }

    private static void assertPoint(float x, float y, Vector2 p) {
        assertEquals(x, p.getX(), EPS);
        assertEquals(y, p.getY(), EPS);
    }

    @Test
    public void childLayout() {
        RenderNodePageTurn page = new RenderNodePageTurn(null);
        assertEquals(8, page.getChildCount());
        RenderNode fade = page.getChild(7);
        assertEquals(2, fade.getChildCount());
        // The node at index 7 draws the same mesh instances as children 3 and 2 again, rather than
        // copies of them.
        assertSame(page.getChild(3).getMesh(), fade.getChild(0).getMesh());
        assertSame(page.getChild(2).getMesh(), fade.getChild(1).getMesh());
        assertSame(page.getTopMaterial(), page.getChild(3).getMaterial());
        assertSame(page.getBottomMaterial(), page.getChild(1).getMaterial());
        // The lookup by the node's native object handle must give back this same Java node.
        assertSame(page, RenderNode.findById(page.getFX3DObject()));

        assertTrue(page.getFadeVisible());
        page.setFadeVisible(false);
        assertFalse(page.getFadeVisible());
        page.setBackPageMappingMode(2);
        assertEquals(2, page.getBackPageMappingMode());
        page.setTraceDebugMessage(true);
        assertTrue(page.getTraceDebugMessage());
    }

    @Test
    public void foldAndSettle() {
        RenderNodePageTurn.Setting setting = new RenderNodePageTurn.Setting();
        setting.planeOffset = 0.5f;
        RenderNodePageTurn page = new RenderNodePageTurn(setting);
        // Before any page rect or drag is set, the end position is the origin.
        assertPoint(0, 0, page.getEndPosInfo());

        // With planeOffset 0.5, child 0 lies at z 0 and child 2 is raised to z 0.5 over the same
        // 100 x 150 rect.
        page.setPageRect(0, 100, 0, 150, 100, 150, 10);
        assertBounds(page.getChild(0).getMesh(), 0, 100, 0, 150, 0);
        Mesh top = page.getChild(2).getMesh();
        assertBounds(top, 0, 100, 0, 150, 0.5f);

        // Dragged from the right edge towards the middle: the fold is the line x = 80.
        page.updatePage(60, 75, 100, 75);
        // Only the part left of the fold stays flat, so x runs from 0 to 80.
        assertBounds(top, 0, 80, 0, 150, 0.5f);
        Mesh folded = page.getChild(3).getMesh();
        // The strip from 80 to 100 is mirrored across x = 80, so 80 - 20 gives 60, and it is
        // lifted to z 1.
        assertBounds(folded, 60, 80, 0, 150, 1);
        for (int i = 0; i < folded.getNumberOfVertices(); i++) {
            float x = folded.getVertexPositionComponent(i, 0);
            // A mirrored vertex at x keeps the texture of the point 160 - x, scaled by the page
            // width 100. So x = 60 samples u = 1, the right edge, and x = 80 samples u = 0.8.
            assertEquals((160 - x) / 100, folded.getVertexUVComponent(i, 0), EPS);
        }
        assertPoint(100, 75, page.getEndPosInfo());

        // These cases show the end position following the drag: at 20 it becomes -100, one page
        // width left of the page, and with the other pair of points it becomes 190.
        page.updatePage(20, 75, 100, 75);
        assertPoint(-100, 75, page.getEndPosInfo());
        page.updatePage(80, 75, 10, 75);
        assertPoint(190, 75, page.getEndPosInfo());
    }
}
