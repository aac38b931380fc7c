/*
 * Erosion material whose progress is driven by a float factor. A noise map decides how parts
 * erode, a second texture is applied after erosion, and a blend width sets how wide the scattering
 * edge is. Textures are kept in Java fields and passed to the native object as handles; the factor
 * and width live only in the native object.
 */
package com.dalsavex.fx3d.material;

import com.dalsavex.fx3d.Global;
import com.dalsavex.fx3d.texture.Texture;

/**
 * <p>
 * 砂の飛び散るようなシェーダーです。
 * </p>
 */
public class MaterialErosion extends Material {

    /**
     * Both texture fields are returned by their getters as stored, independent of what the native
     * side holds.
     */
    private Texture __textureSecond;
    private Texture __noiseMap;

    @Override
    protected void _ctor() {
        _fx3d_object = _nativeCtor(Global.getFX3DContext());
    }

    private static native int _nativeCtor(int contextId);
    private static native float _nativeGetFactor(int fx3d_object);
    /**
     * The factor goes straight to native code; no range is enforced here.
     */
    private static native void _nativeSetFactor(int fx3d_object, float current_factor);
    private static native void _nativeSetTextureSecond(int fx3d_object, int texture_object);
    private static native void _nativeSetNoiseMap(int fx3d_object, int texture_object);
    private static native float _nativeGetBlendWidth(int fx3d_object);
    private static native void _nativeSetBlendWidth(int fx3d_object, float blend_width);

    /**
     * 消滅具合の変化量
     *
     * @return this factor
     */
    public float getFactor(){ return _nativeGetFactor(_fx3d_object); }

    /**
     * 消滅具合の変化量
     *
     * @param	factor 変化量
     */
    public void setFactor(float factor){ _nativeSetFactor(_fx3d_object, factor); }

    /** 消滅後に適用される2枚目のテクスチャ */
    public Texture getTextureSecond() { return __textureSecond; }

    /**
     * 消滅後に適用される2枚目のテクスチャ
     * @param texture テクスチャ
     */
    public void setTextureSecond(Texture texture) {
        __textureSecond = texture;
        // Null becomes handle 0 and also clears the field.
        _nativeSetTextureSecond(_fx3d_object, ((texture != null) ? texture.getFX3DObject() : 0));
    }

    /**
     * 浸食のしかたを決定するノイズマップ
     *
     * @return ノイズマップ
     */
    public Texture getNoiseMap() { return __noiseMap; }

    /**
     * 浸食のしかたを決定するノイズマップ
     *
     * @param texture ノイズマップ
     */
    public void setNoiseMap(Texture texture) {
        __noiseMap = texture;
        // Same null handling as the second texture: handle 0 is passed and getNoiseMap then
        // returns null.
        _nativeSetNoiseMap(_fx3d_object, ((texture != null) ? texture.getFX3DObject() : 0));
    }

    /** 砂状になって飛び散る幅 */
    public float getBlendWidth() { return _nativeGetBlendWidth(_fx3d_object); }

    /**
     *  砂状になって飛び散る幅
     *
     * @param blend_width 幅
     */
    public void setBlendWidth(float blend_width) { _nativeSetBlendWidth(_fx3d_object, blend_width); }
}
