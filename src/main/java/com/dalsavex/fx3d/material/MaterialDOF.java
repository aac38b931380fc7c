/*
 * Depth-of-field material. The focus width and the near and far blur distances are read and
 * written straight through the native handle. A second texture holding depth-based alpha is both
 * kept in a Java field and passed to the native object. Only that texture has a Java-side copy;
 * the float settings live solely in the native object.
 */
package com.dalsavex.fx3d.material;

import com.dalsavex.fx3d.Global;
import com.dalsavex.fx3d.texture.Texture;

/**
 * マテリアル（被写界深度）クラス
 * <p>
 * シェーダーの設定から，テクスチャの設定まで一括で行います。
 */
public class MaterialDOF extends Material {

    /**
     * Returned as-is by getTextureSecond; it is never read back from native code.
     */
    private Texture __textureSecond;

    @Override
    protected void _ctor() {
        _fx3d_object = _nativeCtor(Global.getFX3DContext());
    }

    private static native int _nativeCtor(int contextId);
    private static native float _nativeGetFocus(int fx3d_object);
    /**
     * Focus, near and far are independent native values; nothing on the Java side orders or clamps
     * them.
     */
    private static native void _nativeSetFocus(int fx3d_object, float focus);
    private static native float _nativeGetDistanceNear(int fx3d_object);
    private static native void _nativeSetDistanceNear(int fx3d_object, float distance_near);
    private static native float _nativeGetDistanceFar(int fx3d_object);
    private static native void _nativeSetDistanceFar(int fx3d_object, float distance_far);
    private static native void _nativeSetTextureSecond(int fx3d_object, int texture_object);

    /**
     * フォーカスされている距離間の幅（奥行）
     *
     * @return フォーカス距離
     */
    public float getFocus() { return _nativeGetFocus(_fx3d_object); }

    /**
     * フォーカスされている距離間の幅（奥行）
     *
     * @param focus フォーカス距離
     */
    public void setFocus(float focus) { _nativeSetFocus(_fx3d_object, focus); }

    /** ボケ始める位置（手前） */
    public float getDistanceNear() { return _nativeGetDistanceNear(_fx3d_object);  }

    /** ボケ始める位置（手前） */
    public void setDistanceNear(float distance_near) { _nativeSetDistanceNear(_fx3d_object, distance_near); }

    /** ボケ終わる位置（奥） */
    public float getDistanceFar() { return _nativeGetDistanceFar(_fx3d_object); }

    /** ボケ終わる位置（奥） */
    public void setDistanceFar(float distance_far) { _nativeSetDistanceFar(_fx3d_object, distance_far); }

    /** 深度情報に応じたアルファ値を格納したテクスチャ */
    public Texture getTextureSecond() { return __textureSecond; }

    /**
     * 深度情報に応じたアルファ値を格納したテクスチャ
     *
     * @param texture テクスチャ
     */
    public void setTextureSecond(Texture texture) {
        __textureSecond = texture;
        // A null texture is sent as handle 0 and also clears the field, so getTextureSecond then
        // returns null.
        _nativeSetTextureSecond(_fx3d_object, ((texture != null) ? texture.getFX3DObject() : 0));
    }
}
