/*
 * Builds a native cube map from six Texture faces. The no-argument constructor relies on _ctor to
 * create the empty native object. makeTextureCubeMap then passes the six face handles to native
 * code and reports whether it succeeded. The Java Texture objects stay referenced by this object
 * after the call.
 */
package com.dalsavex.fx3d.texture;

import com.dalsavex.fx3d.FX3DObject;
import com.dalsavex.fx3d.Global;

public class TextureCubeMap extends FX3DObject {
    
    /**
     * Hold the face textures given to the last makeTextureCubeMap call, so those Java objects stay
     * reachable from this cube map.
     */
    private Texture __top, __bottom, __front, __back, __left, __right;

    public TextureCubeMap() {
        super();
    }
    
    public boolean makeTextureCubeMap(
            Texture top, Texture bottom, 
            Texture front, Texture back,
            Texture left, Texture right) {
        // The fields are replaced before the native call, so they keep the new faces even when the
        // native build returns false.
        __top = top;
        __bottom = bottom;
        __front = front;
        __back = back;
        __left = left;
        __right = right;
        // A null face is sent as handle 0, and native code decides whether a map with that face
        // missing succeeds.
        return _nativeMakeTextureCubeMap(
                _fx3d_object, 
                top != null ? top.getFX3DObject() : 0, 
                bottom != null ? bottom.getFX3DObject() : 0, 
                front != null ? front.getFX3DObject() : 0, 
                back != null ? back.getFX3DObject() : 0,
                left != null ? left.getFX3DObject() : 0, 
                right != null ? right.getFX3DObject() : 0);
    }
    
    @Override
    protected void _ctor() {
        _fx3d_object = _nativeCtor(Global.getFX3DContext());
    }
    
    private static native int _nativeCtor(int context);
    private static native boolean _nativeMakeTextureCubeMap(
            int object, 
            int top, int bottom, 
            int front, int back, 
            int left, int right);
}
