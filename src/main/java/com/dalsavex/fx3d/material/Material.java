package com.dalsavex.fx3d.material;

import com.dalsavex.fx3d.FX3DObject;
import com.dalsavex.fx3d.Global;
import com.dalsavex.fx3d.geom.Matrix2D;
import com.dalsavex.fx3d.texture.Texture;

/**
 * マテリアル クラス
 * <br/>
 * シェーダーの設定から，テクスチャの設定まで一括で行います。
 */
public class Material extends FX3DObject {

    /** テクスチャのフィルター Linear */
    public static final int FILTER_LINEAR  = 0;

    /** テクスチャのフィルター Nearest */
    public static final int FILTER_NEAREST = 1;

    /** ラッピング 指定された座標を[0,1]の範囲にクランプ */
    public static final int WRAP_CLAMP    = 0;

    /** ラッピング 指定された座標の小数部分のみを使う */
    public static final int WRAP_REPEAT   = 1;

    /** ラッピング	常時ミラーテクスチャ化 */
    public static final int WRAP_MIRRORED_REPEAT = 2;

    /**
     * The getter returns the object stored here; it does not read it back from native. This field
     * also keeps the Texture reachable from Java while this material refers to it.
     */
    private Texture __texture;
    /**
     * The same applies to the matrix: the getter returns this reference, and the native side holds
     * only its handle.
     */
    private Matrix2D __textureMatrix;


    @Override
    protected void _ctor() {
        // Subclasses override this to build their own native object type, so the handle's kind
        // depends on the runtime class.
        _fx3d_object = _nativeCtor(Global.getFX3DContext());
    }

    /**
     * Filter, wrap mode, reflection alpha and use-light are read back from native on each call;
     * only the texture and matrix are cached in Java.
     */
    private static native int _nativeCtor(int context);
    private static native int _nativeGetMinFilter(int fx3d_object);
    /**
     * The int is not validated. FILTER_LINEAR and WRAP_CLAMP are both 0, so a constant from the
     * wrong family is accepted without error.
     */
    private static native void _nativeSetMinFilter(int fx3d_object, int min_filter);
    private static native int _nativeGetMagFilter(int fx3d_object);
    private static native void _nativeSetMagFilter(int fx3d_object, int mag_filter);
    private static native int _nativeGetWrapMode(int fx3d_object);
    /**
     * Valid values are WRAP_CLAMP, WRAP_REPEAT and WRAP_MIRRORED_REPEAT (0 to 2). Nothing here
     * rejects others.
     */
    private static native void _nativeSetWrapMode(int fx3d_object, int wrap_mode);
    private static native void _nativeSetTexture(int fx3d_object, int texture_object);
    private static native void _nativeSetTextureMatrix(int fx3d_object, int texture_matrix);
    private static native float _nativeGetReflectionAlpha(int fx3d_object);
    private static native void _nativeSetReflectionAlpha(int fx3d_object, float ref_alpha);
    private static native boolean _nativeGetUseLight(int fx3d_object);
    private static native void _nativeSetUseLight(int fx3d_object, boolean flag);
    private static native void _nativeSetColor(int fx3d_object, float r, float g, float b, float a);
    private static native void _nativeSetDiffuseColor(int fx3d_object, float r, float g, float b, float a);
    private static native void _nativeSetSpecularColor(int fx3d_object, float r, float g, float b, float a);
    private static native void _nativeSetAmbientColor(int fx3d_object, float r, float g, float b, float a);
    private static native void _nativeSetEmissiveColor(int fx3d_object, float r, float g, float b, float a);
    private static native void _nativeSetSpecularExponent(int fx3d_object, float specular_exponent);

    /** テクスチャの縮小時に適用されるフィルタを取得する */
    public int getMinFilter() { return _nativeGetMinFilter(_fx3d_object); }

    /** テクスチャの縮小時に適用されるフィルタを設定する */
    public void setMinFilter(int min_filter) { _nativeSetMinFilter(_fx3d_object, min_filter); }

    /** テクスチャの拡大時に適用されるフィルタを取得する */
    public int getMagFilter() { return _nativeGetMagFilter(_fx3d_object); }

    /** テクスチャの拡大時に適用されるフィルタを設定する */
    public void setMagFilter(int mag_filter) { _nativeSetMagFilter(_fx3d_object, mag_filter); }

    /** テクスチャのWrapパラメータを取得する */
    public int getWrapMode() { return _nativeGetWrapMode(_fx3d_object); }

    /** テクスチャのWrapパラメータを設定する */
    public void setWrapMode(int wrap_mode){ _nativeSetWrapMode(_fx3d_object, wrap_mode); }

    /**
     * テクスチャを取得します。
     *
     * @return テクスチャ
     */
    public Texture getTexture() { return __texture; }

    /**
     * テクスチャを設定します。
     *
     * @param texture テクスチャ
     */
    public void setTexture(Texture texture) {
        __texture = texture;
        // The Java field is updated first, then the native side. A null texture clears the field
        // and is sent as handle 0.
        _nativeSetTexture(_fx3d_object, ((texture != null) ? texture.getFX3DObject() : 0));
    }

    /**
     * テクスチャの座標行列を取得します。
     *
     * @return テクスチャの座標行列
     */
    public Matrix2D getTextureMatrix() { return __textureMatrix; }

    /**
     * テクスチャの座標行列を設定します。
     *
     * @param matrix テクスチャの座標行列
     */
    public void setTextureMatrix(Matrix2D matrix) {
        __textureMatrix = matrix;
        // A null matrix is sent as handle 0, the same convention as for textures.
        _nativeSetTextureMatrix(_fx3d_object, ((matrix != null) ? matrix.getFX3DObject() : 0));
    }

    /** テクスチャをテクセルマッピング時に，モデルの色と混ぜるかを決定するアルファ値 */
    public float getReflectionAlpha() { return _nativeGetReflectionAlpha(_fx3d_object); }

    /** テクスチャをテクセルマッピング時に，モデルの色と混ぜるかを決定するアルファ値 */
    public void setReflectionAlpha(float reflection_alpha) { _nativeSetReflectionAlpha(_fx3d_object, reflection_alpha); }

    /** 光の反射を有効化するかを取得 */
    public boolean getUseLight() { return _nativeGetUseLight(_fx3d_object); }

    /** 光の反射を有効化するかを設定 */
    public void setUseLight(boolean flag) { _nativeSetUseLight(_fx3d_object, flag); }

    /**
     * マテリアルの色を設定します。
     *
     * @param	r	赤成分
     * @param	g	緑成分
     * @param	b	青成分
     * @param	a	アルファ成分
     */
    public void setColor(float r, float g, float b, float a) {
        _nativeSetColor(_fx3d_object, r, g, b, a);
    }

    /**
     * 拡散光(diffuse lighting)の指定
     *
     * @param	r	赤成分
     * @param	g	緑成分
     * @param	b	青成分
     * @param	a	アルファ成分
     */
    public void setDiffuseColor(float r, float g, float b, float a) {
        _nativeSetDiffuseColor(_fx3d_object, r, g, b, a);
    }

    /**
     * 	鏡面反射(specular lighting)の色を指定します。
     *
     * @param	r	赤成分
     * @param	g	緑成分
     * @param	b	青成分
     * @param	a	アルファ成分
     */
    public void setSpecularColor(float r, float g, float b, float a) {
        _nativeSetSpecularColor(_fx3d_object, r, g, b, a);
    }

    /**
     * 	環境光の色を指定します。
     * 	オブジェクトに当たる全体的な光の量です。
     *
     * @param	r	赤成分
     * @param	g	緑成分
     * @param	b	青成分
     * @param	a	アルファ成分
     */
    public void setAmbientColor(float r, float g, float b, float a) {
        _nativeSetAmbientColor(_fx3d_object, r, g, b, a);
    }

    /**
     * 発光の色を指定します。
     *
     * @param	r	赤成分
     * @param	g	緑成分
     * @param	b	青成分
     * @param	a	アルファ成分
     */
    public void setEmissiveColor(float r, float g, float b, float a) {
        _nativeSetEmissiveColor(_fx3d_object, r, g, b, a);
    }

    /**
     * 鏡面反射(specular exponent)の指定
     * 曲面のきらきらを表現します。
     *
     * @param	specular_exponent	きらきら部分の面積の指定
     */
    public void setSpecularExponent(float specular_exponent) {
        _nativeSetSpecularExponent(_fx3d_object, specular_exponent);
    }
}
