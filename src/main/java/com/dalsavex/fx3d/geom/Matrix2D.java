/*
 * Wraps a native 2D transformation matrix held by the FX3D Library, with element access, identity
 * reset, appended or prepended scale, rotation and translation, inversion, transposition and
 * vector products. Each method forwards the integer handle in _fx3d_object to a static native
 * function. Matrix and vector results come back from native code already wrapped as Java objects.
 * The native matrix is created by the overridden _ctor or by the copy constructor, and the
 * inherited finalize releases it.
 */
package com.dalsavex.fx3d.geom;

import com.dalsavex.fx3d.FX3DObject;
import com.dalsavex.fx3d.Global;

public class Matrix2D extends FX3DObject {
    
    /**
     * The inherited constructor calls the overridden _ctor below, and that call is what creates
     * the native matrix.
     */
    public Matrix2D() {
        super();
    }

    /**
     * A null source passes 0 as the handle to _nativeCtorCopy instead of failing in Java. The
     * returned handle is stored without going through _ctor.
     */
    public Matrix2D(Matrix2D source) {
        super(_nativeCtorCopy(Global.getFX3DContext(), source != null ? source.getFX3DObject() : 0));
    }

    /**
     * Returns the wrapper built by _nativeClone; Object.clone is never called, so no Cloneable
     * check applies.
     */
    public Matrix2D clone() {
        return _nativeClone(_fx3d_object);
    }
    
    public float getValueAt(int row, int column) {
        return _nativeGetValueAt(_fx3d_object, row, column);
    }
    
    public float getValueAtIndex(int index) {
        return _nativeGetValueAtIndex(_fx3d_object, index);
    }
    
    public void setValueAt(int row, int column, float value) {
        _nativeSetValueAt(_fx3d_object, row, column, value);
    }
    
    public void setValueAtIndex(int index, float value) {
        _nativeSetValueAtIndex(_fx3d_object, index, value);
    }
    
    public void identity() {
        _nativeIdentity(_fx3d_object);
    }
    
    /**
     * Only the matrix's native handle is passed. A null matrix throws NullPointerException in Java
     * before any native call, unlike the copy constructor.
     */
    public void append(Matrix2D matrix) {
        _nativeAppend(_fx3d_object, matrix.getFX3DObject());
    }
    
    public void appendScale(float sx, float sy) {
        _nativeAppendScale(_fx3d_object, sx, sy);
    }
    
    public void appendRotation(float angle) {
        _nativeAppendRotation(_fx3d_object, angle);
    }
    
    public void appendTranslation(float tx, float ty) {
        _nativeAppendTranslation(_fx3d_object, tx, ty);
    }
    
    public void prepend(Matrix2D matrix) {
        _nativePrepend(_fx3d_object, matrix.getFX3DObject());
    }
    
    public void prependScale(float sx, float sy) {
        _nativePrependScale(_fx3d_object, sx, sy);
    }
    
    public void prependRotation(float angle) {
        _nativePrependRotation(_fx3d_object, angle);
    }
    
    public void prependTranslation(float tx, float ty) {
        _nativePrependTranslation(_fx3d_object, tx, ty);
    }

    public Matrix2D getInverse() {
        return _nativeGetInverse(_fx3d_object);
    }
    
    /**
     * Unlike getInverse, which returns a Matrix2D, this returns nothing, so any result stays in
     * the native matrix behind _fx3d_object.
     */
    public void transpose() {
        _nativeTranspose(_fx3d_object);
    }
    
    public Vector2 mulVector2(Vector2 vector) {
        return _nativeMulVector2(_fx3d_object, vector.getFX3DObject());
    }
    
    public Vector3 mulVector3(Vector3 vector) {
        return _nativeMulVector3(_fx3d_object, vector.getFX3DObject());
    }

    /**
     * Each bracketed group takes every third index, so the nine values print as
     * (0,3,6),(1,4,7),(2,5,8). Subclasses show their fully qualified class name instead.
     */
    public String toString() {
		return (getClass() != Matrix2D.class ? getClass().getName() : "Matrix2D") +
                 " [(" + getValueAtIndex(0) + "," + getValueAtIndex(3) + "," + getValueAtIndex(6) + ")" +
                         ",(" + getValueAtIndex(1) + "," + getValueAtIndex(4) + "," + getValueAtIndex(7) + ")" +
                         ",(" + getValueAtIndex(2) + "," + getValueAtIndex(5) + "," + getValueAtIndex(8) + ")" + "]";
	}
    
    /**
     * Wraps an existing native handle: FX3DObject(int) skips _ctor, so no second native matrix is
     * created. Being private, it is reachable only from this class or from native code through
     * JNI.
     */
    private Matrix2D(int objectRef) {
        super(objectRef);
    }
    
    /**
     * Runs inside FX3DObject's no-arg constructor; without this override the base _ctor does
     * nothing and _fx3d_object stays 0. The first use of Global runs its static initializer, which
     * loads the fx3d library and creates the context.
     */
    protected void _ctor() {
        _fx3d_object = _nativeCtor(Global.getFX3DContext());
    }
        
   private static native int _nativeCtor(int fx3d_ctxt);
        
   private static native int _nativeCtorCopy(int fx3d_ctxt, int source);
   private static native Matrix2D _nativeClone(int fx3d_object);
        
   private static native float _nativeGetValueAt(int fx3d_object, int i, int j);
   private static native float _nativeGetValueAtIndex(int fx3d_object, int index);

   private static native void _nativeSetValueAt(int fx3d_object, int i, int j, float value);
   private static native void _nativeSetValueAtIndex(int fx3d_object, int index, float value);
        
   private static native void _nativeIdentity(int fx3d_object);
        
   private static native void _nativeAppend(int fx3d_object, int matrix);
   private static native void _nativeAppendScale(int fx3d_object, float sx, float sy);
   private static native void _nativeAppendRotation(int fx3d_object, float angle);
   private static native void _nativeAppendTranslation(int fx3d_object, float tx, float ty);
        
   private static native void _nativePrepend(int fx3d_object, int matrix);
   private static native void _nativePrependScale(int fx3d_object, float sx, float sy);
   private static native void _nativePrependRotation(int fx3d_object, float angle);
   private static native void _nativePrependTranslation(int fx3d_object, float tx, float ty);
        
   private static native Matrix2D _nativeGetInverse(int fx3d_object);
   private static native void _nativeTranspose(int fx3d_object);
        
   private static native Vector2 _nativeMulVector2(int fx3d_object, int vector);
   private static native Vector3 _nativeMulVector3(int fx3d_object, int vector);
}
