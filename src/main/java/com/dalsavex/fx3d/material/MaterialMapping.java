/*
 * Environment-mapping material that combines a cube map given at construction with an optional
 * bump texture and four ratios: base colour, reflected colour, refracted colour and the refraction
 * ratio. Both constructors route through __ctor, and the one-argument form passes false for the
 * sky-box flag. As a result the native object is always created with a cube map handle and that
 * flag. The ratios are read and written straight through the native handle; only the bump texture
 * and the cube map have Java-side references.
 */
package com.dalsavex.fx3d.material;

import com.dalsavex.fx3d.Global;
import com.dalsavex.fx3d.texture.Texture;
import com.dalsavex.fx3d.texture.TextureCubeMap;

/**
 * マテリアル（環境マッピング）クラス<br>
 * シェーダーの設定から，テクスチャの設定まで一括で行います。
 */
public class MaterialMapping extends Material {

    /**
     * Set once in __ctor; no accessor exposes it.
     */
    private TextureCubeMap __cubeMap;
    /**
     * Null until setBumpTexture is called. getBumpTexture returns this field, not a native value.
     */
    private Texture __bumpTexture;

    /**
     * マテリアル（環境マッピング）クラスを生成します。
     *
     * @param	 cube_map	マッピングするキューブマップテクスチャ
     */
    public MaterialMapping(TextureCubeMap cube_map) {
        __ctor(cube_map, false);
    }

    /**
     * マテリアル（環境マッピング）クラスを生成します。
     *
     * @param	 cube_map	マッピングするキューブマップテクスチャ
     * @param	 is_skyBox	スカイボックス用ならTRUE
     */
    public MaterialMapping(TextureCubeMap cube_map, boolean is_skyBox) {
        __ctor(cube_map, is_skyBox);
    }

    @Override
    protected void _ctor() {
        // ネイティブオブジェクトはキューブマップを受け取る __ctor で生成する
    }

    private void __ctor(TextureCubeMap cube_map, boolean is_skyBox) {
        __cubeMap = cube_map;
        // A null cube map is passed as handle 0, and the sky-box flag goes to the native
        // constructor unchanged.
        _fx3d_object = _nativeCtor(Global.getFX3DContext(), ((cube_map != null) ? cube_map.getFX3DObject() : 0), is_skyBox);
    }

    private static native int _nativeCtor(int contextId, int cubemap_object, boolean is_skyBox);
    private static native void _nativeSetBumpTexture(int fx3d_object, int texture_object);
    private static native float _nativeGetRatioBaseColor(int fx3d_object);
    private static native void _nativeSetRatioBaseColor(int fx3d_object, float base_color);
    private static native float _nativeGetRatioReflectColor(int fx3d_object);
    private static native void _nativeSetRatioReflectColor(int fx3d_object, float reflect_color);
    private static native float _nativeGetRatioRefractColor(int fx3d_object);
    /**
     * RatioRefractColor scales how much refracted colour is added, while RatioRefract is the cube
     * map's refraction ratio. They are distinct native values.
     */
    private static native void _nativeSetRatioRefractColor(int fx3d_object, float refract_color);
    private static native float _nativeGetRatioRefract(int fx3d_object);
    private static native void _nativeSetRatioRefract(int fx3d_object, float refract);

    /** BumpMap用のテクスチャを取得します。 */
    public Texture getBumpTexture() { return __bumpTexture; }

    /**
     * BumpMap用のテクスチャを設定します。
     *
     * @param texture BumpMap用のテクスチャ
     */
    public void setBumpTexture(Texture texture){
        __bumpTexture = texture;
        // Passing null clears the field and sends handle 0 to the native material.
        _nativeSetBumpTexture(_fx3d_object, ((texture != null) ? texture.getFX3DObject() : 0));
    }

    /** ベースに使う色の割合 */
    public float getRatioBaseColor() { return _nativeGetRatioBaseColor(_fx3d_object); }

    /**
     * ベースに使う色の割合
     *
     * @param base_color 値
     */
    public void setRatioBaseColor(float base_color) { _nativeSetRatioBaseColor(_fx3d_object, base_color); }

    /** キューブマップに使う色の割合 */
    public float getRatioReflectColor() { return _nativeGetRatioReflectColor(_fx3d_object); }

    /**
     * キューブマップに使う色の割合
     *
     * @param reflect_color 値
     */
    public void setRatioReflectColor(float reflect_color) { _nativeSetRatioReflectColor(_fx3d_object, reflect_color); }

    /** 屈折効果を追加する場合の値 */
    public float getRatioRefractColor() { return _nativeGetRatioRefractColor(_fx3d_object); }

    /**
     * 屈折効果を追加する場合の値
     *
     * @param refract_color 値
     */
    public void setRatioRefractColor(float refract_color) { _nativeSetRatioRefractColor(_fx3d_object, refract_color); }

    /** キューブマップの屈折率 */
    public float getRatioRefract() { return _nativeGetRatioRefract(_fx3d_object); }

    /**
     * キューブマップの屈折率
     *
     * @param refract 屈折率
     */
    public void setRatioRefract(float refract) { _nativeSetRatioRefract(_fx3d_object, refract); }
}
