/*
 * Holds the details of a Scene pick. Scene.pickRenderNode passes this object's handle to the
 * native pick, then calls __updatePickedByNative so the picked Mesh and RenderNode are looked up
 * by id and cached on the Java side. isPicked and getPickedFaceIndex always query native code
 * directly. The color, normal, position, texture color and UV getters return null unless a
 * RenderNode was cached. Otherwise each one allocates a fresh vector and lets native code fill it.
 */
package com.dalsavex.fx3d.util;

import com.dalsavex.fx3d.FX3DObject;
import com.dalsavex.fx3d.Global;
import com.dalsavex.fx3d.geom.Vector2;
import com.dalsavex.fx3d.geom.Vector3;
import com.dalsavex.fx3d.geom.Vector4;
import com.dalsavex.fx3d.mesh.Mesh;
import com.dalsavex.fx3d.node.RenderNode;

public class PickedInfo extends FX3DObject {

    /**
     * Cached by __updatePickedByNative and stale until the next call to it.
     */
    private Mesh __pickedMesh;
    private RenderNode __pickedRenderNode;
    
    public PickedInfo() {
        super();
    }
    
    /**
     * Asks native code each time rather than using the cached fields.
     */
    public boolean isPicked() {
        return _nativeIsPicked(_fx3d_object);
    }
    
    public RenderNode getPickedRenderNode() {
        return __pickedRenderNode;
    }
    
    public Mesh getPickedMesh() {
        return __pickedMesh;
    }
    
    public Vector4 getPickedColor() {
        // A cached RenderNode stands for a successful pick; before any pick, or after a miss, this
        // returns null.
        if (__pickedRenderNode != null) {
            // Every call returns a new Vector4, so callers may keep or change it without affecting
            // later results.
            Vector4 result = new Vector4();
            _nativeGetPickedColor(_fx3d_object, result.getFX3DObject());
            return result;
        }
        return null;
    }
    
    /**
     * Not guarded by the cached node, so it returns whatever index native code holds even when
     * nothing was picked.
     */
    public int getPickedFaceIndex() {
        return _nativeGetPickedFaceIndex(_fx3d_object);
    }
    
    /**
     * Native code writes the normal into the new Vector3 through its handle.
     */
    public Vector3 getPickedNormal() {
        if (__pickedRenderNode != null) {
            Vector3 result = new Vector3();
            _nativeGetPickedNormal(_fx3d_object, result.getFX3DObject());
            return result;
        }
        return null;
    }
    
    public Vector3 getPickedPosition() {
        // Like the normal, this returns a new Vector3 per call, or null when no node is cached.
        if (__pickedRenderNode != null) {
            Vector3 result = new Vector3();
            _nativeGetPickedPosition(_fx3d_object, result.getFX3DObject());
            return result;
        }
        return null;
    }
    
    /**
     * Differs from getPickedColor only in the native query, and returns the texture color in a new
     * Vector4.
     */
    public Vector4 getPickedTextureColor() {
        if (__pickedRenderNode != null) {
            Vector4 result = new Vector4();
            _nativeGetPickedTextureColor(_fx3d_object, result.getFX3DObject());
            return result;
        }
        return null;
    }
    
    public Vector2 getPickedUV() {
        // Returns the picked UV in a new Vector2, or null when no node is cached.
        if (__pickedRenderNode != null) {
            Vector2 result = new Vector2();
            _nativeGetPickedUV(_fx3d_object, result.getFX3DObject());
            return result;
        }
        return null;
    }
    
    @Override
    protected void _ctor() {
        _fx3d_object = _nativeCtor(Global.getFX3DContext());
    }
    
    /**
     * Must run after each native pick so the cached fields match it. Ids that findById cannot
     * match become null.
     */
    public void __updatePickedByNative() {
        __pickedMesh = Mesh.findById(_nativeGetPickedMesh(_fx3d_object));
        __pickedRenderNode = RenderNode.findById(_nativeGetPickedRenderNode(_fx3d_object));
    }
    
    private static native int _nativeCtor(int context);
    private static native boolean _nativeIsPicked(int object);
    private static native int _nativeGetPickedMesh(int object);
    private static native int _nativeGetPickedRenderNode(int object);
    private static native void _nativeGetPickedColor(int object, int color);
    private static native int _nativeGetPickedFaceIndex(int object);
    private static native void _nativeGetPickedNormal(int object, int normal);
    private static native void _nativeGetPickedPosition(int object, int position);
    private static native void _nativeGetPickedTextureColor(int object, int color);
    private static native void _nativeGetPickedUV(int object, int uv);
}
