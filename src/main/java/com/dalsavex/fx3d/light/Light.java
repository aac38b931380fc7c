package com.dalsavex.fx3d.light;

import com.dalsavex.fx3d.FX3DObject;
import com.dalsavex.fx3d.Global;

/**
 * ライト クラス
 */
public class Light extends FX3DObject {

    /** 平行光源 */
    public static final int DIRECTIONAL = 0;

    /** 点光源 */
    public static final int POINT = 1;

    /** スポットライト */
    public static final int SPOT  = 2;

    /**
     * ライトのタイプを設定します。
     *
     * @param lightType 【Light.DIRECTIONAL】 平行光源<br>【Light.POINT】 点光源<br>【Light.SPOT】 スポットライト
     */
    public void setType(int lightType) {
        // The value goes to the native side unchecked. Only DIRECTIONAL, POINT and SPOT are
        // defined here, so any other int is passed through as it is.
        _nativeSetType(_fx3d_object, lightType);
    }

    /**
     * ライトの座標を設定します。
     *
     * @param	x	x値
     * @param	y	y値
     * @param	z	z値
     */
    public void setPosition(float x, float y, float z) {
        _nativeSetPosition(_fx3d_object, x, y, z);
    }

    /**
     * ライトの拡散光(diffuse lighting)の指定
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
     * ライトの鏡面反射(specular lighting)の指定
     * 鏡面反射の色を指定します。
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
     * 	環境光の設定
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
     * 減衰係数Kc
     *
     * @param	factor	定数項（constant attenuation）
     */
    public void setAttenuationConstant(float factor) {
        _nativeSetAttenuationConstant(_fx3d_object, factor);
    }

    /**
     * 線形の減衰係数Kl
     *
     * @param   factor  1次の項  （linear attenuation）
     */
    public void setAttenuationLinear(float factor) {
        _nativeSetAttenuationLinear(_fx3d_object, factor);
    }

    /**
     * 2次の減衰係数Kq
     *
     * @param	factor	2次の項（quadratic attenuation）
     */
    public void setAttenuationQuadratic(float factor) {
        _nativeSetAttenuationQuadratic(_fx3d_object, factor);
    }

    /**
     * スポットライトの方向を指定
     *
     * @param	x	方向のx成分
     * @param	y	方向のy成分
     * @param	z	方向のz成分
     */
    public void setSpotDirection(float x, float y, float z) {
        _nativeSetSpotDirection(_fx3d_object, x, y, z);
    }

    /**
     * スポットライトFOVの指定
     *
     * @param	rad			スポットライトの角度（ラジアン）
     */
    public void setSpotCutoff(float rad) {
        // The angle must be in radians and is not converted. For example, a 30 degree cone is
        // about 0.5236.
        _nativeSetSpotCutoff(_fx3d_object, rad);
    }

    /**
     * スポットライトのぼかしの指定
     *
     * @param	exponent			スポットライトのぼかしの指定
     */
    public void setSpotExponent(float exponent) {
        _nativeSetSpotExponent(_fx3d_object, exponent);
    }

    /**
     * ライトが影響を与えるグループにIDを追加
     *
     * @param	id	追加するID
     */
    public void addReceiverGroupID(int id) {
        // Receiver group IDs are kept only on the native side; this class holds no Java copy to
        // check for duplicates.
        _nativeAddReceiverGroupID(_fx3d_object, id);
    }

    /**
     * ライトが影響を与えるグループからIDを削除
     * @param	id	削除するID
     */
    public void removeReceiverGroupID(int id) {
        _nativeRemoveReceiverGroupID(_fx3d_object, id);
    }

    /**
     * 影響を与えるグループのIDリストを取得
     * @return	オブジェクトグループの配列
     */
    public int[] getReceiverGroupList() {
        // The array is read from the native object on every call, so it reflects adds and removes
        // made since the last call.
        return _nativeGetReceiverGroupList(_fx3d_object);
    }

    @Override
    protected void _ctor() {
        // Every setter and getter in this class passes this handle, so it must be set here before
        // any of them is called. The handle belongs to whatever context Global reports at
        // construction time.
        _fx3d_object = _nativeCtor(Global.getFX3DContext());
    }

    /**
     * Native objects are identified by plain int handles, and the context is passed as an int ID.
     */
    private static native int _nativeCtor(int contextID);
    private static native void _nativeSetType(int fx3d_object, int type);
    private static native void _nativeSetPosition(int fx3d_object, float x, float y, float z);
    private static native void _nativeSetDiffuseColor(int fx3d_object, float r, float g, float b, float a);
    private static native void _nativeSetSpecularColor(int fx3d_object, float r, float g, float b, float a);
    private static native void _nativeSetAmbientColor(int fx3d_object, float r, float g, float b, float a);
    private static native void _nativeSetAttenuationConstant(int fx3d_object, float factor);
    private static native void _nativeSetAttenuationLinear(int fx3d_object, float factor);
    private static native void _nativeSetAttenuationQuadratic(int fx3d_object, float factor);
    private static native void _nativeSetSpotDirection(int fx3d_object, float x, float y, float z);
    private static native void _nativeSetSpotCutoff(int fx3d_object, float cutoffRad);
    private static native void _nativeSetSpotExponent(int fx3d_object, float exponent);
    private static native void _nativeAddReceiverGroupID(int fx3d_object, int new_id);
    private static native void _nativeRemoveReceiverGroupID(int fx3d_object, int remove_id);
    private static native int[] _nativeGetReceiverGroupList(int fx3d_object);
}
