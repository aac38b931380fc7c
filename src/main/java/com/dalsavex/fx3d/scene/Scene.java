package com.dalsavex.fx3d.scene;

import com.dalsavex.fx3d.FX3DObject;
import com.dalsavex.fx3d.Global;
import com.dalsavex.fx3d.camera.Camera;
import com.dalsavex.fx3d.light.Light;
import com.dalsavex.fx3d.node.RenderNode;
import com.dalsavex.fx3d.texture.Texture;
import com.dalsavex.fx3d.util.PickedInfo;

import java.util.ArrayList;

/**
 * <p>Scene class, holding a root RenderNode, a camera and lights.</p>
 */
public class Scene extends FX3DObject {

    /**
     * <p>Sort faces by distance to the center of each face.</p>
     */
    public static final int SORT_BY_CENTER = 0;
    /**
     * <p>Sort faces by distance to the nearest point of each face.</p>
     */
    public static final int SORT_BY_FRONT = 1;
    /**
     * <p>Sort faces by distance to the farest point of each face.</p>
     */
    public static final int SORT_BY_BACK = 2;
    /**
     * <p>Render faces in tree traversal order.</p>
     */
    public static final int SORT_BY_TREE_TRAVERSAL = 3;
    
    private RenderNode __renderNode;
    private Camera __camera;
    private ArrayList<Light> __lightList;
    
    /**
     * <p>Constructor of Scene</p>
     */
    public Scene() {
        super();
        // Created here so the light methods never see a null list; it holds only lights the native
        // scene accepted.
        __lightList = new ArrayList<Light>();
    }
    
    /**
     * <p>Set root RenderNode of the scene.</p>
     * <p>Each Scene has only one root RenderNode.</p>
     * @param node The root RenderNode.
     */
    public void setRenderNode(RenderNode node) {
        // Setting the same node again makes no native call. Null is sent as handle 0 to clear the
        // root.
        if (__renderNode != node) {
            __renderNode = node;
            _nativeSetRenderNode(_fx3d_object, node == null ? 0 : node.getFX3DObject());
        }
    }
    /**
     * <p>Get root RenderNode of the scene.</p>
     * @return The root RenderNode.
     */
    public RenderNode getRenderNode() {
        return __renderNode;
    }
    /**
     * <p>Set sorting method of faces.</p>
     * <p>Use {@link com.dalsavex.fx3d.scene.Scene#SORT_BY_CENTER}.</p>
     * <p>Use {@link com.dalsavex.fx3d.scene.Scene#SORT_BY_FRONT}.</p>
     * <p>Use {@link com.dalsavex.fx3d.scene.Scene#SORT_BY_BACK}.</p> 
     * <p>Use {@link com.dalsavex.fx3d.scene.Scene#SORT_BY_TREE_TRAVERSAL}.</p>
     * @param method Sorting method.
     */
    public void setSortMethod(int method) {
        _nativeSetSortMethod(_fx3d_object, method);
    }
    /**
     * <p>Pick RenderNode at specific position.</p>
     * @param x x value
     * @param y y value
     * @return RenderNode at position (x, y), or null if no RenderNode at position (x, y).
     */
    public RenderNode pickRenderNode(float x, float y) {
        // Handle 0 for info means no picking details are recorded. The returned id is mapped back
        // through RenderNode.findById, giving null when nothing is hit.
        return RenderNode.findById(_nativePickRenderNode(_fx3d_object, x, y, 0));
    }
    /**
     * <p>Pick RenderNode at specific position, and set additional information about the picking to a PickedInfo object.
     * @param x x value
     * @param y y value
     * @param info A PickedInfo object, which will be used to store extra information about the picking.
     * @return RenderNode at position (x, y), or null if no RenderNode at position (x, y).
     */
    public RenderNode pickRenderNode(float x, float y, PickedInfo info) {
        if (info == null) {
            return pickRenderNode(x, y);
        } else {
            // The native pick fills info first; only then can __updatePickedByNative read the mesh
            // and node it stored, so these two calls must stay in this order.
            RenderNode node = RenderNode.findById(_nativePickRenderNode(_fx3d_object, x, y, info.getFX3DObject()));
            info.__updatePickedByNative();
            return node;
        }
    }
    /**
     * <p>Find RenderNode in the tree by name.<p>
     * @param name Name of the RenderNode.
     * @return The RenderNode, or null if not found.
     */
    public RenderNode findChildNodeByName(String name) {
        return RenderNode.findById(_nativeFindChildNodeByName(_fx3d_object, name));
    }
    /**
     * <p>Set the camera on this scene.</p>
     * @param camera The camera
     */
    public void setCamera(Camera camera) {
        // Unlike setRenderNode, this always calls native, even for the camera already set; null is
        // sent as handle 0.
        __camera = camera;
        _nativeSetCamera(_fx3d_object, camera == null ? 0 : camera.getFX3DObject());
    }
    /**
     * <p>Get the camera of this scene.</p>
     * @return The camera
     */
    public Camera getCamera() {
        return __camera;
    }
    
    /**
     * <p>Set view port size of this scene.</p>
     * @param x x value of the view port
     * @param y y value of the view port
     * @param width width of the view port
     * @param height height of the view port
     */
    public void setViewport(int x, int y, int width, int height) {
        _nativeSetViewport(_fx3d_object, x, y, width, height);
    }
    
    /**
     * <p>Add a Light to this scene.</p>
     * @param light The light.
     * @return true if successfully added.
     */
    public boolean addLight(Light light) {
        if (light == null) return false;
        // The light is recorded only after the native scene accepts it, so the list and count
        // match what was accepted. The same light added twice is listed twice if both native calls
        // accept it.
        if (_nativeAddLight(_fx3d_object, light.getFX3DObject())) {
            __lightList.add(light);
            return true;
        }
        return false;
    }
    /**
     * <p>Remove a Light from this scene.</p>
     * @param light The light.
     * @return true if the light was in this scene and has been removed.
     */
    public boolean removeLight(Light light) {
        // A null light is never listed, since addLight rejects it, so indexOf returns -1 and light
        // is not dereferenced below.
        int toDelete = __lightList.indexOf(light);
        if (toDelete >= 0) {
            // The native result is ignored; the Java entry is removed whenever the light was
            // listed. Only the first matching entry goes.
            _nativeRemoveLight(_fx3d_object, light.getFX3DObject());
            __lightList.remove(toDelete);
            return true;
        }
        return false;
    }
    /**
     * <p>Get Light of this scene by its index.</p>
     * @param index The index of the Light.
     * @return The Light, or null if no Light found.
     */
    public Light getLight(int index) {
        // An out-of-range index yields null instead of throwing.
        if (index >= 0 && index < __lightList.size()) {
            return __lightList.get(index);
        }
        return null;
    }
    /**
     * <p>Get the count of Light in this scene.</p>
     * @return The count of Light.
     */
    public int getLightCount() {
        return __lightList.size();
    }
    
    /**
     * <p>Render the scene.</p>
     */
    public void render() {
        _nativeRender(_fx3d_object);
    }
    /**
     * <p>Render the scene into a Texture.</p>
     * @param texture The target texture
     * @return true if render successfully.
     */
    public boolean renderToTexture(Texture texture) {
        // The background color defaults to 0.
        return renderToTexture(texture, 0);
    }
    /**
     * <p>Render the scene into a Texture with a default background color.</p>
     * @param texture The target texture
     * @param bgColor The background color
     * @return true if render successfully.
     */
    public boolean renderToTexture(Texture texture, float bgColor) {
        // A null texture fails without a native call.
        if (texture == null) return false;
        return _nativeRenderToTexture(_fx3d_object, texture.getFX3DObject(), bgColor);
    }
    
    /**
     * <p>Enable depth test of the scene.</p>
     */
    public void enableDepthTest() {
        _nativeEnableDepthTest(_fx3d_object);
    }
    /**
     * <p>Disable depth test of the scene.</p>
     */
    public void disableDepthTest() {
        _nativeDisableDepthTest(_fx3d_object);
    }
    /**
     * <p>Check whether depth test is enabled.</p>
     * @return true if enabled.
     */
    public boolean isDepthTestEnabled() {
        return _nativeIsDepthTestEnabled(_fx3d_object);
    }
    
    @Override
    protected void _ctor() {
        _fx3d_object = _nativeCtor(Global.getFX3DContext());
    }
    
    /**
     * Native objects are passed as int handles; the setters use 0 for no object.
     */
    private static native int _nativeCtor(int context);
    private static native void _nativeSetRenderNode(int object, int node);
    private static native void _nativeSetSortMethod(int object, int method);
    private static native int _nativePickRenderNode(int object, float x, float y, int info);
    private static native int _nativeFindChildNodeByName(int object, String name);
    private static native void _nativeSetCamera(int object, int camera);
    private static native void _nativeSetViewport(int object, int x, int y, int width, int height);
    private static native boolean _nativeAddLight(int object, int light);
    private static native boolean _nativeRemoveLight(int object, int light);
    private static native void _nativeRender(int object);
    private static native boolean _nativeRenderToTexture(int object, int texture, float bgColor);
    private static native void _nativeEnableDepthTest(int object);
    private static native void _nativeDisableDepthTest(int object);
    private static native boolean _nativeIsDepthTestEnabled(int object);
}
