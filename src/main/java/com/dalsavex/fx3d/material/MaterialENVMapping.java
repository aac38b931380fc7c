/*
 * Environment-mapping material built around a cube map supplied at construction. The base-colour
 * and reflected-colour ratios are read and written through the native handle.
 */
package com.dalsavex.fx3d.material;

import com.dalsavex.fx3d.Global;
import com.dalsavex.fx3d.texture.TextureCubeMap;

/**
 * マテリアル（環境マッピング）クラス
 * シェーダーの設定から，テクスチャの設定まで一括で行います。
 *
 */
public class MaterialENVMapping extends Material {

    /**
     * Kept only as a Java reference. This class has no getter or setter for it, so the cube map is
     * fixed once the constructor has run.
     */
    private TextureCubeMap __cubeMap;

    /**
     * マテリアル（環境マッピング）クラスを生成します。
     * @param	 cube_map	マッピングするキューブマップテクスチャ
     */
    public MaterialENVMapping(TextureCubeMap cube_map) {
        __ctor(cube_map);
    }

    @Override
    protected void _ctor() {
        // ネイティブオブジェクトはキューブマップを受け取る __ctor で生成する
    }

    private void __ctor(TextureCubeMap cube_map) {
        __cubeMap = cube_map;
        // A null cube map still creates a native object, with handle 0 in place of the cube map.
        _fx3d_object = _nativeCtor(Global.getFX3DContext(), ((cube_map != null) ? cube_map.getFX3DObject() : 0));
    }

    private static native int _nativeCtor(int contextId, int cubemap_object);
    private static native float _nativeGetRatioBaseColor(int fx3d_object);
    /**
     * The two ratios are separate native values, and nothing here forces them to sum to one.
     */
    private static native void _nativeSetRatioBaseColor(int fx3d_object, float base_color);
    private static native float _nativeGetRatioReflectColor(int fx3d_object);
    private static native void _nativeSetRatioReflectColor(int fx3d_object, float reflect_color);

    /** ベースに使う色の割合 */
    public float getRatioBaseColor() { return _nativeGetRatioBaseColor(_fx3d_object); }

    /**
     * ベースに使う色の割合
     * @param base_color 割合
     */
    public void setRatioBaseColor(float base_color) { _nativeSetRatioBaseColor(_fx3d_object, base_color); }

    /** キューブマップに使う色の割合 */
    public float getRatioReflectColor() { return _nativeGetRatioReflectColor(_fx3d_object); }

    /**
     * キューブマップに使う色の割合
     * @param reflect_color 割合
     */
    public void setRatioReflectColor(float reflect_color) { _nativeSetRatioReflectColor(_fx3d_object, reflect_color); }
}
