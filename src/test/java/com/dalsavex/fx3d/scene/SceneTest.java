/*
 * Tests the scene against a fixed camera: its settings and light list, the name search, rendering
 * to a texture, mapping between local and stage coordinates, and ray picking. Every test rebuilds
 * the camera, root and 200 x 200 viewport in makeScene. Nodes are placed only by z translations,
 * so the expected numbers follow from the camera at z 10 with a 90 degree view, where half the
 * visible height equals the distance from the eye.
 */
package com.dalsavex.fx3d.scene;

import static com.dalsavex.fx3d.geom.GeometryTest.assertVector;
import static com.dalsavex.fx3d.node.RenderNodeTest.translation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dalsavex.fx3d.Global;
import com.dalsavex.fx3d.camera.Camera;
import com.dalsavex.fx3d.geom.Vector2;
import com.dalsavex.fx3d.geom.Vector3;
import com.dalsavex.fx3d.geom.Vector4;
import com.dalsavex.fx3d.light.Light;
import com.dalsavex.fx3d.material.Material;
import com.dalsavex.fx3d.mesh.Box;
import com.dalsavex.fx3d.mesh.Plane;
import com.dalsavex.fx3d.node.RenderNode;
import com.dalsavex.fx3d.texture.Texture;
import com.dalsavex.fx3d.util.PickedInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SceneTest {

    private static final float EPS = 1e-3f;

    private Scene scene;
    private RenderNode root;

    /**
     * Names the node, sets its matrix to a pure z translation, and attaches it under the parent.
     */
    private static RenderNode node(String name, RenderNode parent, float z) {
        RenderNode node = new RenderNode();
        node.setName(name);
        node.setMatrix(translation(0, 0, z));
        parent.addChild(node);
        return node;
    }

    /** A scene seen from (0, 0, 10) towards the origin, 90 degrees high, on a 200 x 200 viewport. */
    @Before
    public void makeScene() {
        Camera camera = new Camera();
        camera.viewLookAtRH(new Vector3(0, 0, 10), new Vector3(), new Vector3(0, 1, 0));
        camera.projectionPerspectiveFovRH((float) (Math.PI / 2), 1, 1, 100);
        root = new RenderNode();
        root.setName("root");
        scene = new Scene();
        scene.setRenderNode(root);
        scene.setCamera(camera);
        scene.setViewport(0, 0, 200, 200);
    }

    @Test
    public void sceneSettings() {
        assertSame(root, scene.getRenderNode());
        scene.setSortMethod(Scene.SORT_BY_BACK);
        assertTrue(scene.isDepthTestEnabled());
        scene.disableDepthTest();
        assertFalse(scene.isDepthTestEnabled());
        scene.enableDepthTest();
        assertTrue(scene.isDepthTestEnabled());

        Light light = new Light();
        assertTrue(scene.addLight(light));
        assertFalse(scene.addLight(light));
        assertFalse(scene.addLight(null));
        assertEquals(1, scene.getLightCount());
        assertSame(light, scene.getLight(0));
        assertNull(scene.getLight(1));
        assertTrue(scene.removeLight(light));
        assertFalse(scene.removeLight(light));
        assertEquals(0, scene.getLightCount());

        RenderNode deep = node("deep", node("middle", root, 0), 0);
        // The search reaches nodes two levels down and also matches the root itself.
        assertSame(deep, scene.findChildNodeByName("deep"));
        assertSame(root, scene.findChildNodeByName("root"));
        assertNull(scene.findChildNodeByName("missing"));

        scene.render();
        Texture target = new Texture(16, 16);
        assertTrue(scene.renderToTexture(target));
        target.dispose();
        // Rendering fails for a disposed texture and for a scene with no camera.
        assertFalse(scene.renderToTexture(target));
        Scene withoutCamera = new Scene();
        withoutCamera.setRenderNode(root);
        assertFalse(withoutCamera.renderToTexture(new Texture(16, 16)));
    }

    @Test
    public void stageMapping() {
        RenderNode parent = node("parent", root, 0);
        parent.setMatrix(translation(1, 0, 0));
        RenderNode child = node("child", parent, 0);
        // The parent shift makes the point (5,5,0) in world space, 10 from the eye, where half the
        // height is 10, so it maps to (0.5, 0.5) on the view. Stage x is (0.5+1)/2*200 = 150, and
        // stage y grows downward, giving (1-0.5)/2*200 = 50.
        Vector2 pt = child.localToStage(new Vector3(4, 5, 0));
        assertEquals(150, pt.getX(), EPS);
        assertEquals(50, pt.getY(), EPS);
        assertVector(4, 5, 0, child.stageToLocal(pt));
        // The second argument is the local z plane where the stage ray is met. Local z 20 is world
        // z 20, which is past the eye at 10.
        assertVector(4, 5, 0, child.stageToLocal(new Vector2(150, 50), 0));
        assertNull("the plane z = 20 lies behind the eye", child.stageToLocal(new Vector2(150, 50), 20));

        // Moving the viewport origin to (10,20) shifts the stage result by the same amount.
        scene.setViewport(10, 20, 200, 200);
        pt = child.localToStage(new Vector3(4, 5, 0));
        assertEquals(160, pt.getX(), EPS);
        assertEquals(70, pt.getY(), EPS);

        // A node that is not in any scene cannot be mapped, and neither can a null point.
        assertNull(new RenderNode().localToStage(new Vector3()));
        assertNull(new RenderNode().stageToLocal(new Vector2()));
        assertNull(child.localToStage(null));
    }

    @Test
    public void surfaceSizeIsTheDefaultViewport() {
        // Once root is taken out of the first scene, it maps through the second scene, which has
        // no viewport of its own and so uses the 400 x 200 surface. The origin lands at the
        // centre.
        Global.setSurfaceSize(400, 200);
        Scene fullSurface = new Scene();
        fullSurface.setRenderNode(root);
        fullSurface.setCamera(scene.getCamera());
        scene.setRenderNode(null);
        Vector2 pt = root.localToStage(new Vector3());
        assertEquals(200, pt.getX(), EPS);
        assertEquals(100, pt.getY(), EPS);
    }

    @Test
    public void picking() {
        // Only the first four vertices are coloured red. The picked colour below shows that the
        // face hit is among them.
        Box nearBox = new Box(2, 2, 2);
        for (int i = 0; i < 4; i++) {
            nearBox.setVertexColor(i, 1, 0, 0, 1);
        }
        RenderNode near = node("near", root, 2);
        near.setMesh(nearBox);
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.argb(255, 0, 255, 0));
        bitmap.setPixel(1, 1, Color.argb(255, 0, 0, 255));
        Material material = new Material();
        material.setTexture(new Texture(bitmap));
        near.setMaterial(material);
        RenderNode far = node("far", root, -2);
        far.setMesh(new Box(2, 2, 2));

        PickedInfo info = new PickedInfo();
        // Pixel (90,90) is (-0.1, 0.1) on the view. The near box's front face is at z 3, 7 from
        // the eye, so the hit is (-0.7, 0.7, 3). UV is (-0.7+1)/2 = 0.15 across and (1-0.7)/2 =
        // 0.15 down, which falls in texel (0,0) of the 2 x 2 bitmap, the green one.
        assertSame(near, scene.pickRenderNode(90, 90, info));
        assertTrue(info.isPicked());
        assertSame(near, info.getPickedRenderNode());
        assertSame(nearBox, info.getPickedMesh());
        assertTrue(info.getPickedFaceIndex() == 0 || info.getPickedFaceIndex() == 1);
        assertVector(-0.7f, 0.7f, 3, info.getPickedPosition());
        assertVector(0, 0, 1, info.getPickedNormal());
        assertEquals(0.15f, info.getPickedUV().getX(), EPS);
        assertEquals(0.15f, info.getPickedUV().getY(), EPS);
        Vector4 color = info.getPickedColor();
        assertEquals(1, color.getX(), EPS);
        assertEquals(0, color.getY(), EPS);
        Vector4 texel = info.getPickedTextureColor();
        assertEquals(0, texel.getX(), EPS);
        assertEquals(1, texel.getY(), EPS);
        assertEquals(1, texel.getW(), EPS);
        assertSame(near, scene.pickRenderNode(100, 100));

        // At (5,5) the ray misses both boxes, and the info is reset: face index -1 and a null
        // position.
        assertNull(scene.pickRenderNode(5, 5, info));
        assertFalse(info.isPicked());
        assertEquals(-1, info.getPickedFaceIndex());
        assertNull(info.getPickedPosition());

        // With the 0.2 pick box, (95,95) meets z 3 at x -0.35, outside it, and reaches the far
        // box's face at z -1, at x -0.55. The centre still hits, and the info reports the pick
        // mesh rather than the drawn box.
        near.setPickMesh(new Box(0.2f, 0.2f, 0.2f));
        assertSame(far, scene.pickRenderNode(95, 95));
        assertSame(near, scene.pickRenderNode(100, 100, info));
        assertSame(near.getPickMesh(), info.getPickedMesh());
        near.setPickMesh(null);

        near.setSkipPicking(true);
        assertSame(far, scene.pickRenderNode(100, 100));
        near.setSkipPicking(false);
        near.setVisible(false);
        assertSame(far, scene.pickRenderNode(100, 100));
        near.setVisible(true);
        root.setVisible(false);
        // Hiding the root hides its whole subtree from picking.
        assertNull(scene.pickRenderNode(100, 100));
        root.setVisible(true);

        RenderNode backFacing = node("back", root, 5);
        backFacing.setMesh(new Plane(2, 2, true));
        // This plane at z 5 is nearest the eye but faces away from it, so it is skipped while face
        // culling is on and picked once culling is off.
        assertSame(near, scene.pickRenderNode(100, 100));
        backFacing.setCullFace(false);
        assertSame(backFacing, scene.pickRenderNode(100, 100));
    }
}
