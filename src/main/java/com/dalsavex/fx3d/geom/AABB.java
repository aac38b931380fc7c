package com.dalsavex.fx3d.geom;

import com.dalsavex.fx3d.Global;

/**
 * Axis Align Bounding Box. Handles the usual geometric operations
 * applied to bounding boxes.
 */
public class AABB {
	/**
	 * AABB does not extend FX3DObject, so it repeats that class's handle, _ctor and finalize
	 * pattern.
	 */
	protected int _fx3d_object;
	
	/**
	 * Goes through the overridable _ctor, which creates the native box on the shared Global
	 * context.
	 */
	public AABB() { 
		this._ctor();
	}
	
	/**
	 * Provides access to the left point of the bounding box, when the
	 * box is centered at position <code>(0,0,0)</code>.
	 */
	public float getXmin() {
		// Each getter and setter is a single native call. No Java check keeps a min at or below
		// its max, so setXmin above Xmax is passed as given.
		return _nativeGetXmin(_fx3d_object);
	}
	
	/**
	 * Sets the left point of the bounding box, when the
	 * box is centered at position <code>(0,0,0)</code>.
	 */
	public void setXmin(float value) {
		_nativeSetXmin(_fx3d_object, value);
	}
	
	/**
	 * Provides access to the right point of the bounding box, when the
	 * box is centered at position <code>(0,0,0)</code>.
	 */
	public float getXmax() {
		return _nativeGetXmax(_fx3d_object);
	}
	
	/**
	 * Sets the right point of the bounding box, when the
	 * box is centered at position <code>(0,0,0)</code>.
	 */
	public void setXmax(float value) {
		_nativeSetXmax(_fx3d_object, value);
	}
	
	/**
	 * Returns the bottom point of the bounding box, when the
	 * box is centered at position <code>(0,0,0)</code>
	 */
	public float getYmin() {
		return _nativeGetYmin(_fx3d_object);
	}
	
	/**
	 * Sets the bottom point of the bounding box, when the
	 * box is centered at position <code>(0,0,0)</code>
	 */
	public void setYmin(float value) {
		_nativeSetYmin(_fx3d_object, value);
	}
	
	/**
	 * Provides the upper point of the bounding box, when the
	 * bounding box is centered at position <code>(0,0,0)</code>.
	 */
	public float getYmax() {
		return _nativeGetYmax(_fx3d_object);
	}
	
	/**
	 * Sets the upper point of the bounding box, when the
	 * bounding box is centered at position <code>(0,0,0)</code>.
	 */
	public void setYmax(float value) {
		_nativeSetYmax(_fx3d_object, value);
	}
	
	/**
	 * Provides access to the front point of the bounding box, when the
	 * box is centered at position <code>(0,0,0)</code>.
	 */
	public float getZmin() {
		return _nativeGetZmin(_fx3d_object);
	}
	
	/**
	 * Modifies the front point of the bounding box, when the
	 * box is centered at position <code>(0,0,0)</code>.
	 */
	public void setZmin(float value) {
		_nativeSetZmin(_fx3d_object, value);
	}
	
	/**
	 * Returns the back point of the bounding box, when the
	 * box is centered at position <code>(0,0,0)</code>.
	 */
	public float getZmax() {
		return _nativeGetZmax(_fx3d_object);
	}
	
	/**
	 * Sets the back point of the bounding box, when the
	 * box is centered at position <code>(0,0,0)</code>.
	 */
	public void setZmax(float value) {
		_nativeSetZmax(_fx3d_object, value);
	}
	
	/**
	 * Transforms the AABB in 3D space by performing a matrix multiplication.
	 * @param matrix The matrix holding position / rotation / scale information
	 * of the 3D transformation to apply to the bounding box. 
	 */
	public void transform(Matrix3D matrix) {
		// matrix must be non-null: its handle is read before the native call, so null throws
		// NullPointerException.
		_nativeTransform(_fx3d_object, matrix.getFX3DObject());
	}
	
	/**
	 * Performs and returns the comparison between this AABB and an
	 * AABB passed as a parameter.
	 * @param target The AABB to compare this AABB to.
	 * @return A Boolean value indicating if the AABB intersects
	 * the AABB passed as a parameter. 
	 */
	public boolean intersectsWith(AABB target) {
		// target must be non-null; its handle is read here, so null throws NullPointerException.
		return _nativeIntersectsWith(_fx3d_object, target.getFX3DObject());
	}
	
	/**
	 * Returns a string with the class name and the minimum and maximum corners of the AABB.
	 * @return A string representing this object.
	 */
	public String toString() {
		// Prints the min corner, then the max corner, for example AABB
		// [(-1.0,-1.0,-1.0)-(1.0,1.0,1.0)]. This takes six native reads.
		return (getClass() != AABB.class ? getClass().getName() : "AABB") +
				" [(" + getXmin() + "," + getYmin() + "," + getZmin() + ")-(" + getXmax() + "," + getYmax() + "," + getZmax() + ")"
				 + "]";
	}
	
	/**
	 * Adopts an existing native handle without creating one. finalize releases it, so the handle
	 * must not belong to another wrapper.
	 */
	private AABB(int fx3d_object) {
		this._fx3d_object = fx3d_object;
	}
	
	/**
	 * Releases the native box when the wrapper is collected; the timing depends on the garbage
	 * collector.
	 */
	protected void finalize() throws Throwable {
		_nativeDtor(_fx3d_object);
	}

	protected void _ctor() { 
		_fx3d_object = _nativeCtor(Global.getFX3DContext());
	}
	
	public int getFX3DObject() {
		return _fx3d_object;
	}

	private static native int _nativeCtor(int fx3d_ctxt);
	private static native void _nativeDtor(int fx3d_object);
	
	private static native float _nativeGetXmin(int fx3d_object);
	private static native void _nativeSetXmin(int fx3d_object, float value);
	private static native float _nativeGetXmax(int fx3d_object);
	private static native void _nativeSetXmax(int fx3d_object, float value);
	private static native float _nativeGetYmin(int fx3d_object);
	private static native void _nativeSetYmin(int fx3d_object, float value);
	private static native float _nativeGetYmax(int fx3d_object);
	private static native void _nativeSetYmax(int fx3d_object, float value);
	private static native float _nativeGetZmin(int fx3d_object);
	private static native void _nativeSetZmin(int fx3d_object, float value);
	private static native float _nativeGetZmax(int fx3d_object);
	private static native void _nativeSetZmax(int fx3d_object, float value);
	
	private static native void _nativeTransform(int fx3d_object, int matrix);
	
	private static native boolean _nativeIntersectsWith(int fx3d_object, int target);
}
