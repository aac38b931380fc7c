/*
 * Blur-shader material. Its constructor hook creates a blur native object in the global context.
 * The blur scale is an integer read and written straight through that handle, with no Java-side
 * copy.
 */
package com.dalsavex.fx3d.material;

import com.dalsavex.fx3d.Global;

/**
 * マテリアル（ぼかし）クラス
 * <p>
 * シェーダーの設定から，テクスチャの設定まで一括で行います。
 *
 */
public class MaterialBlur extends Material {

    @Override
    protected void _ctor() {
        _fx3d_object = _nativeCtor(Global.getFX3DContext());
    }

    private static native int _nativeCtor(int contextId);
    private static native int _nativeGetScale(int fx3d_object);
    private static native void _nativeSetScale(int fx3d_object, int new_scale);

    /** シェーダー実行時のボケ具合 */
    public int getScale() { return _nativeGetScale(_fx3d_object); }

    /**
     * シェーダー実行時のボケ具合を設定します。
     *
     * @param new_scale ボケ具合
     */
    public void setScale(int new_scale) { _nativeSetScale(_fx3d_object, new_scale); }
}
