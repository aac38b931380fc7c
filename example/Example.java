/*
 * Builds a root node holding a red box at the origin and a blue sphere moved 150 units along x,
 * views it through a perspective camera with one point light, and renders it once. It then picks
 * at two stage points, printing the hit node with its face index, position and UV or reporting a
 * miss, and finally maps the sphere's local origin onto the stage.
 */
package example;

import com.dalsavex.fx3d.Global;
import com.dalsavex.fx3d.camera.Camera;
import com.dalsavex.fx3d.geom.Matrix3D;
import com.dalsavex.fx3d.geom.Vector2;
import com.dalsavex.fx3d.geom.Vector3;
import com.dalsavex.fx3d.light.Light;
import com.dalsavex.fx3d.material.Material;
import com.dalsavex.fx3d.mesh.Box;
import com.dalsavex.fx3d.mesh.Sphere;
import com.dalsavex.fx3d.node.RenderNode;
import com.dalsavex.fx3d.scene.Scene;
import com.dalsavex.fx3d.util.PickedInfo;

/**
 * A scene with a box and a sphere: renders it, picks at two stage points and maps a node's origin
 * to the stage.
 */
public class Example {
    public static void main(String[] args) {
        Global.setSurfaceSize(640, 480);

        Camera camera = new Camera();
        // The field of view is one full vertical angle in radians, as CameraTest shows. The aspect
        // 640/480 matches the surface size set above, and the near and far planes are 1 and 1000.
        camera.projectionPerspectiveFovRH((float) Math.toRadians(60), 640f / 480f, 1, 1000);
        // The eye sits 400 units along +z looking at the origin, so both shapes lie between 350
        // and 450 units away, well inside the 1 to 1000 depth range.
        camera.viewLookAtRH(new Vector3(0, 0, 400), new Vector3(0, 0, 0), new Vector3(0, 1, 0));

        RenderNode root = new RenderNode();
        root.setName("root");

        RenderNode box = new RenderNode();
        box.setName("box");
        box.setMesh(new Box(100, 100, 100));
        Material red = new Material();
        red.setColor(1, 0, 0, 1);
        box.setMaterial(red);
        root.addChild(box);

        RenderNode sphere = new RenderNode();
        sphere.setName("sphere");
        sphere.setMesh(new Sphere(50, 16, 12));
        Material blue = new Material();
        blue.setColor(0, 0, 1, 1);
        sphere.setMaterial(blue);
        Matrix3D offset = new Matrix3D();
        // The box spans -50 to 50 on x and the sphere's radius is 50, so a 150 offset puts the
        // sphere at 100 to 200 and the two never overlap.
        offset.appendTranslation(150, 0, 0);
        sphere.setMatrix(offset);
        root.addChild(sphere);

        Scene scene = new Scene();
        scene.setRenderNode(root);
        scene.setCamera(camera);
        Light light = new Light();
        light.setType(Light.POINT);
        light.setPosition(0, 200, 300);
        scene.addLight(light);

        scene.render();

        // One PickedInfo is reused for both picks; it is read only when a node comes back.
        PickedInfo info = new PickedInfo();
        // (320, 240) is the centre of the 640 by 480 surface, where the view axis passes through
        // the box; (10, 10) is near a corner.
        float[][] points = {{320, 240}, {10, 10}};
        for (float[] point : points) {
            RenderNode picked = scene.pickRenderNode(point[0], point[1], info);
            if (picked == null) {
                System.out.println("pick at (" + point[0] + ", " + point[1] + "): nothing picked");
            } else {
                System.out.println("pick at (" + point[0] + ", " + point[1] + "): " + picked.getName()
                        + ", face " + info.getPickedFaceIndex()
                        + ", position " + info.getPickedPosition()
                        + ", uv " + info.getPickedUV());
            }
        }

        // The sphere's local origin is world point (150, 0, 0) after its offset.
        Vector2 stage = sphere.localToStage(new Vector3(0, 0, 0));
        System.out.println("sphere origin on the stage: " + stage);
    }
}
