package com.dalsavex.fx3d.geom;

import com.dalsavex.fx3d.FX3DObject;
import com.dalsavex.fx3d.Global;

/**
 * Represents a Matrix used for Affine Transformation.
 */
public class Matrix3D extends FX3DObject {
	
	/**
	 * Creates the Matrix.
	 */
	public Matrix3D() {
		super();
	}

    /**
     * Creates the Matrix and performs a copy of another Matrix3D object.
     */
	public Matrix3D(Matrix3D source) {
		// A null source sends handle 0 to the native copy constructor; nothing is thrown in Java.
		super(_nativeCtorCopy(Global.getFX3DContext(), source != null ? source.getFX3DObject() : 0));
	}

        /**
     * Returns a clone of this Matrix3D instance.
     * @return The cloned matrix.
     */
        public Matrix3D clone() {
                // A covariant override that skips Object.clone, so it needs no Cloneable and
                // throws no CloneNotSupportedException.
                return _nativeClone(_fx3d_object);
        }
	
	/**
	 * Returns the value held at a row and column.
	 * @param i The row which holds the desired value.
	 * @param j The column which holds the desired value.
	 * @return The value at position <code>[i,j]</code>.
	 */
	public float getValueAt(int i, int j) {
		return _nativeGetValueAt(_fx3d_object, i, j);
	}
	
	/**
	 * Returns the value held at a index.
	 * @param index The index from which the value must be retrieved.
	 * @return The value at position index.
	 */
	public float getValueAtIndex(int index) {
		// The flat index covers 16 values in the layout toString reads: row r is indices r, r+4,
		// r+8 and r+12. Row 2, column 3 is index 14.
		return _nativeGetValueAtIndex(_fx3d_object, index);
	}
	
	/**
	 * Assigns a value to a matrix position described by a row and column.
	 * @param i The row in which the value must be set.
	 * @param j The column in which the value must be set.
	 * @param value The value to set in the Matrix position.
	 */
	public void setValueAt(int i, int j, float value) {
		_nativeSetValueAt(_fx3d_object, i, j, value);
	}
	
	/**
	 * Assigns a value to a matrix position described by an index.
	 * @param index Index at which the value will be set in the array.
	 * @param value The value to assigns at the position described with the index.
	 */
	public void setValueAtIndex(int index, float value) {
		_nativeSetValueAtIndex(_fx3d_object, index, value);
	}
	
	/**
	 * Resets the transformation matrix to the identity.
	 */
	public void identity() {
		_nativeIdentity(_fx3d_object);
	}
	
	/**
	 * Appends the given transformation matrix to the current one.
	 * Can be used to append translation, rotation, scaling, etc.
	 * @param matrix The transformation matrix to append to the current one.
	 */
	public void append(Matrix3D matrix) {
		// matrix must be non-null, since its handle is read before the native call. The same holds
		// for prepend and for the Vector3 axis in the rotation methods.
		_nativeAppend(_fx3d_object, matrix.getFX3DObject());
	}
	
	public void appendScale(float x, float y, float z) {
		_nativeAppendScale(_fx3d_object, x, y, z);
	}
	
	/**
	 * angle is passed unchanged; its unit is fixed by native code.
	 */
	public void appendRotation(Vector3 axis, float angle) {
		_nativeAppendRotation(_fx3d_object, axis.getFX3DObject(), angle);
	}
	
	public void appendTranslation(float x, float y, float z) {
		_nativeAppendTranslation(_fx3d_object, x, y, z);
	}
	
	public void prepend(Matrix3D matrix) {
		_nativePrepend(_fx3d_object, matrix.getFX3DObject());
	}
	
	public void prependScale(float x, float y, float z) {
		_nativePrependScale(_fx3d_object, x, y, z);
	}
	
	public void prependRotation(Vector3 axis, float angle) {
		_nativePrependRotation(_fx3d_object, axis.getFX3DObject(), angle);
	}
	
	public void prependTranslation(float x, float y, float z) {
		_nativePrependTranslation(_fx3d_object, x, y, z);
	}

	/**
	 * Returns a Matrix3D built by native code, with no null check on the result here; transpose
	 * instead returns nothing.
	 */
	public Matrix3D getInverse() {
		return _nativeGetInverse(_fx3d_object);
	}
	
	public void transpose() {
		_nativeTranspose(_fx3d_object);
	}
	
	/**
	 * Decomposes the current transformation matrix by computing the scale, the
	 * rotation and the translation from it and affecting the given containers.
	 * Gives a way to interpolate those three components separately.
	 * @param scale The container in which we want to store the scale of the transformation.
	 * @param rotation The container in which we want to store the rotation of the transformation.
	 * @param translation The container in which we want to store the translation of the transformation.
	 */
	public void decomposeAffine(Vector3 scale, Quaternion rotation, Vector3 translation) {
		// All three containers must be non-null. Every handle is read before the native call, so a
		// null throws NullPointerException before anything is written.
		_nativeDecomposeAffine(_fx3d_object, scale.getFX3DObject(), rotation.getFX3DObject(), translation.getFX3DObject());
	}
	
	/**
	 * Applies the transformation represented by the matrix to a 3D vector
	 * that holds position information.
	 * @param vector The vector holding position information for the point in
	 * 3D space to be transformed.
	 * @return The vector representing the point in 3D space after application
	 * of the transformation represented by the matrix.
	 */
	public Vector3 mulVector3(Vector3 vector) {
		// vector must be non-null; the result is a Vector3 built by native code.
		return _nativeMulVector3(_fx3d_object, vector.getFX3DObject());
	}
    
    /**
     * Instantiates a string useful for debugging by concatenating
     * the class name and usefull properties of this 3D object. In
     * a Matrix3D, the properties mean the values in the matrix.
     * @return A string representing this object.
     * @see Matrix3D#getValueAtIndex()
     */
	public String toString() {
		// Prints four rows; indices 0, 4, 8 and 12 form the first one. One call makes 16 native
		// reads.
		return (getClass() != Matrix3D.class ? getClass().getName() : "Matrix3D") +
                 " [(" + getValueAtIndex(0) + "," + getValueAtIndex(4) + "," + getValueAtIndex(8) + "," + getValueAtIndex(12) + ")" +
                         ",(" + getValueAtIndex(1) + "," + getValueAtIndex(5) + "," + getValueAtIndex(9) + "," + getValueAtIndex(13) + ")" +
                         ",(" + getValueAtIndex(2) + "," + getValueAtIndex(6) + "," + getValueAtIndex(10) + "," + getValueAtIndex(14) + ")" +
                         ",(" + getValueAtIndex(3) + "," + getValueAtIndex(7) + "," + getValueAtIndex(11) + "," + getValueAtIndex(15) + ")" + "]";
	}
    
        /**
         * Adopts an existing handle that FX3DObject.finalize will release, so it must not be
         * shared with another wrapper.
         */
        private Matrix3D(int object) {
            super(object);
        }
        
	
	/**
	 * Runs during FX3DObject's constructor and creates the native 4x4 matrix on the shared
	 * context.
	 */
	protected void _ctor() {
            _fx3d_object = _nativeCtor(Global.getFX3DContext());
	}
        
	private static native int _nativeCtor(int fx3d_ctxt);
        
        private static native int _nativeCtorCopy(int fx3d_ctxt, int source);
        private static native Matrix3D _nativeClone(int fx3d_object);
        
	private static native float _nativeGetValueAt(int fx3d_object, int i, int j);
	private static native float _nativeGetValueAtIndex(int fx3d_object, int index);
	
	private static native void _nativeSetValueAt(int fx3d_object, int i, int j, float value);
	private static native void _nativeSetValueAtIndex(int fx3d_object, int index, float value);
	
	private static native void _nativeIdentity(int fx3d_object);
	
	private static native void _nativeAppend(int fx3d_object, int matrix);
	private static native void _nativeAppendScale(int fx3d_object, float x, float y, float z);
	private static native void _nativeAppendRotation(int fx3d_object, int fx3d_vector_axis, float angle);
	private static native void _nativeAppendTranslation(int fx3d_object, float x, float y, float z);
	
	private static native void _nativePrepend(int fx3d_object, int matrix);
	private static native void _nativePrependScale(int fx3d_object, float x, float y, float z);
	private static native void _nativePrependRotation(int fx3d_object, int fx3d_vector_axis, float angle);
	private static native void _nativePrependTranslation(int fx3d_object, float x, float y, float z);
	
	private static native Matrix3D _nativeGetInverse(int fx3d_object);
	private static native void _nativeTranspose(int fx3d_object);
	
	private static native void _nativeDecomposeAffine(int fx3d_object, int fx3d_vector_scale, int fx3d_quaternion_rotation, int fx3d_vector_translation);
	
	private static native Vector3 _nativeMulVector3(int fx3d_object, int fx3d_vector);
}
