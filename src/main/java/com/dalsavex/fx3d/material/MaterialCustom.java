/*
 * Material whose shader is chosen by name or supplied as XML bytes, with named shader variables
 * bound to textures, cube maps, matrices or numbers. Each value setter forwards the variable name
 * to the native material, along with the value or the object's native handle. Object-valued
 * setters also record the object in a name-keyed map, so the Java side holds a reference to each
 * object it has passed. Removing a name clears both the map entry and the native binding.
 */
package com.dalsavex.fx3d.material;

import com.dalsavex.fx3d.FX3DObject;
import com.dalsavex.fx3d.Global;
import com.dalsavex.fx3d.geom.Matrix3D;
import com.dalsavex.fx3d.texture.Texture;
import com.dalsavex.fx3d.texture.TextureCubeMap;

import java.util.HashMap;

/**
 * マテリアル（カスタム）クラス
 * <p>
 * シェーダーの設定から，テクスチャの設定まで一括で行います。
 */
public class MaterialCustom extends Material {

    /**
     * Maps each name to the object last bound under it. A later put with the same name replaces
     * the earlier object, and numbers are never stored here.
     */
    private HashMap<String, FX3DObject> __valueMap;

    @Override
    protected void _ctor() {
        _fx3d_object = _nativeCtor(Global.getFX3DContext());
        // The map is created in this hook next to the native object, so it exists only once this
        // hook has run.
        __valueMap = new HashMap<String, FX3DObject>();
    }

    private static native int _nativeCtor(int contextId);
    private static native String _nativeGetShaderName(int fx3d_object);
    private static native void _nativeSetShaderName(int fx3d_object, String name);
    private static native void _nativeSetShaderXML(int fx3d_object, byte[] buf);
    private static native void _nativeSetValueTexture(int fx3d_object, String name, int texture_object);
    private static native void _nativeSetValueCubeMap(int fx3d_object, String name, int cubemap_object);
    private static native void _nativeSetValueMatrix(int fx3d_object, String name, int matrix_object);
    private static native void _nativeSetValueNumber(int fx3d_object, String name, float value);
    private static native void _nativeRemoveValue(int fx3d_object, String name);

    /** 現在設定されているシェーダー名 */
    public String getShaderName() { return _nativeGetShaderName(_fx3d_object); }

    /** 使用するシェーダー名を設定します */
    public void setShaderName(String name) { _nativeSetShaderName(_fx3d_object, name); }

    /** シェーダーを定義するXMLを設定します */
    public void setShaderXML(byte[] buf) { _nativeSetShaderXML(_fx3d_object, buf); }

    /**
     * テクスチャをシェーダーに渡す
     * @param	name	使用するテクスチャ変数名
     * @param	texture	テクスチャ
     */
    public void setValueTexture(String name, Texture texture) {
        __valueMap.put(name, texture);
        // The texture must be non-null, since its handle is read directly with no fallback to 0.
        // The map is updated before the native call.
        _nativeSetValueTexture(_fx3d_object, name, texture.getFX3DObject());
    }

    /**
     * キューブマップをシェーダーに渡す
     * @param	name			使用するテクスチャ変数名
     * @param	cubeMap_texture	キューブマップテクスチャ
     */
    public void setValueCubeMap(String name, TextureCubeMap cubeMap_texture) {
        __valueMap.put(name, cubeMap_texture);
        _nativeSetValueCubeMap(_fx3d_object, name, cubeMap_texture.getFX3DObject());
    }

    /**
     * 行列をシェーダーに渡す
     * @param	name	使用する行列変数名
     * @param	matrix	行列
     */
    public void setValueMatrix(String name, Matrix3D matrix) {
        __valueMap.put(name, matrix);
        _nativeSetValueMatrix(_fx3d_object, name, matrix.getFX3DObject());
    }

    /**
     * 値（数値）をシェーダーに渡す
     * @param	name	 使用する変数名
     * @param	value	 値
     */
    public void setValueNumber(String name, float value){
        // A float has no native object, so only the native side records it and the map is left
        // untouched.
        _nativeSetValueNumber(_fx3d_object, name, value);
    }

    /**
     * 値をシェーダーから取り除きます
     * @param	name	 取り除く変数名
     */
    public void removeValue(String name) {
        // Removing a name that was never set, or was set only as a number, leaves the map
        // unchanged.
        __valueMap.remove(name);
        _nativeRemoveValue(_fx3d_object, name);
    }
}
