/*
 * Wraps a native texture for the engine; each constructor creates the native object through one of
 * the two __ctor overloads and stores the returned handle in _fx3d_object. The size form takes a
 * transparency flag, which defaults to false, while the bitmap form takes that flag from the
 * bitmap's alpha. A null bitmap skips creation, so no native texture is made.
 */
package com.dalsavex.fx3d.texture;

import android.graphics.Bitmap;

import com.dalsavex.fx3d.FX3DObject;
import com.dalsavex.fx3d.Global;

public class Texture extends FX3DObject {
    
    public Texture(int width, int height) {
        super();
        __ctor(width, height, false);
    }
    
    public Texture(int width, int height, boolean transparent) {
        super();
        __ctor(width, height, transparent);
    }
    
    public Texture(Bitmap bitmap) {
        super();
        if (bitmap != null) __ctor(bitmap);
    }
    
    /**
     * Hands the handle to native code for release.
     */
    public void dispose() {
        _nativeDispose(_fx3d_object);
    }
    
    // Native object is created by the __ctor overloads instead.
    @Override
    protected void _ctor() {

    } 
    
    protected void __ctor(int width, int height, boolean transparent) {
        _fx3d_object = _nativeCtorSize(Global.getFX3DContext(), width, height, transparent);
    }
    
    protected void __ctor(Bitmap bitmap) {
        // Transparency follows Bitmap.hasAlpha(), so an opaque bitmap yields an opaque texture.
        _fx3d_object = _nativeCtorBitmap(Global.getFX3DContext(), bitmap, bitmap.hasAlpha());
    }
    
    private static native int _nativeCtorSize(int context, int width, int height, boolean transparent);
    private static native int _nativeCtorBitmap(int context, Bitmap bitmap, boolean transparent);
    private static native void _nativeDispose(int object);
}
