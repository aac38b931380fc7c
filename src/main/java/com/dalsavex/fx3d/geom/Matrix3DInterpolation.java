/*
 * Wraps a native object that yields a Matrix3D between two endpoint matrices for a parameter t. It
 * keeps its own handle and native destructor instead of extending FX3DObject. setFrom and setTo
 * pass only the matrices' handles to it.
 */
package com.dalsavex.fx3d.geom;

import com.dalsavex.fx3d.Global;

/**
 * Provides interpolation between two Matrix3D.
 */
public class Matrix3DInterpolation {
	protected int _fx3d_object;
	
	public Matrix3DInterpolation() {
		this._ctor();
	}
	
	public void setFrom(Matrix3D matrix) {
		_nativeSetFrom(_fx3d_object, matrix.getFX3DObject());
	}
	
	public void setTo(Matrix3D matrix) {
		_nativeSetTo(_fx3d_object, matrix.getFX3DObject());
	}
	
	public Matrix3D interpolate(float t) {
		return _nativeInterpolate(_fx3d_object, t);
	}
	
	protected void finalize() throws Throwable {
		_nativeDtor(_fx3d_object);
	}
	/**
	 * Called directly by the public constructor, so each instance creates one native object in the
	 * shared context, and finalize releases it.
	 */
	protected void _ctor() {
		_fx3d_object = _nativeCtor(Global.getFX3DContext());
	}
	
	public int getFX3DObject() { 
		return _fx3d_object; 
	}
	
	private static native int _nativeCtor(int fx3d_ctxt);
	private static native void _nativeDtor(int fx3d_object);
	
	private static native void _nativeSetFrom(int fx3d_object, int fx3d_matrix);
	private static native void _nativeSetTo(int fx3d_object, int fx3d_matrix);
	private static native Matrix3D _nativeInterpolate(int fx3d_object, float t);
	
}
