/*
 * Wraps a three-component float vector stored in a native object and addressed by the int handle
 * in _fx3d_object. Each public constructor creates that object through _ctor with the context from
 * Global, and finalize passes the handle to _nativeDtor. Instance add, sub, scaleBy and normalize
 * mutate this vector in place, while the static add, sub and crossProduct return a new Vector3
 * built by native code, with both operands left as they were.
 */
package com.dalsavex.fx3d.geom;

import com.dalsavex.fx3d.Global;

public class Vector3
{
	/**
	 * Native handle, readable by other classes through getFX3DObject.
	 */
	protected int _fx3d_object;

	public Vector3()
	{
		_ctor(0.0f, 0.0f, 0.0f);
	}

	public Vector3(float x, float y, float z)
	{
		_ctor(x, y, z);
	}

	public float getX()
	{
		return (_nativeGetX(_fx3d_object));
	}

	public void setX(float value)
	{
		_nativeSetX(_fx3d_object, value);
	}

	public float getY()
	{
		return (_nativeGetY(_fx3d_object));
	}

	public void setY(float value)
	{
		_nativeSetY(_fx3d_object, value);
	}

	public float getZ()
	{
		return (_nativeGetZ(_fx3d_object));
	}

	public void setZ(float value)
	{
		_nativeSetZ(_fx3d_object, value);
	}

	/**
	 * In-place: this vector becomes this plus vector, with no return value.
	 */
	public void add(Vector3 vector)
	{
		_nativeAddToSelf(_fx3d_object, vector.getFX3DObject());
	}

	/**
	 * The Vector3 comes back from the native call directly, so no Java constructor runs.
	 */
	public static Vector3 add(Vector3 lhs, Vector3 rhs)
	{
		return (_nativeAdd(lhs.getFX3DObject(), rhs.getFX3DObject()));
	}

	public void sub(Vector3 vector)
	{
		_nativeSubFromSelf(_fx3d_object, vector.getFX3DObject());
	}

	public static Vector3 sub(Vector3 lhs, Vector3 rhs)
	{
		return (_nativeSub(lhs.getFX3DObject(), rhs.getFX3DObject()));
	}

	/**
	 * Scales in place, so (1,2,3) by 2 becomes (2,4,6).
	 */
	public void scaleBy(float scalar)
	{
		_nativeScaleBy(_fx3d_object, scalar);
	}

	public float dotProduct(Vector3 vector)
	{
		return (_nativeDotProduct(_fx3d_object, vector.getFX3DObject()));
	}

	/**
	 * Order matters because swapping lhs and rhs flips the sign: x cross y is z, and y cross x is
	 * -z.
	 */
	public static Vector3 crossProduct(Vector3 lhs, Vector3 rhs)
	{
		return (_nativeCrossProduct(lhs.getFX3DObject(), rhs.getFX3DObject()));
	}

	/**
	 * Mutates this vector and returns nothing.
	 */
	public void normalize()
	{
		_nativeNormalize(_fx3d_object);
	}

	public float length()
	{
		return (_nativeLength(_fx3d_object));
	}

	/**
	 * Avoids the square root, so (2,3,6) gives 49 where length gives 7.
	 */
	public float lengthSquared()
	{
		return (_nativeLengthSquared(_fx3d_object));
	}

	@Override
	public String toString()
	{
		// Vector3(1,2,3) prints "Vector3 [(1.0,2.0,3.0)]", while a subclass prints its fully
		// qualified class name.
		return (
				((getClass() != Vector3.class) ? getClass().getName() : "Vector3") +
				" [(" +
				getX() + "," +
				getY() + "," +
				getZ() +
				")]");
	}

	/**
	 * Adopts an existing handle without calling _nativeCtor.
	 */
	private Vector3(int fx3d_object)
	{
		_fx3d_object = fx3d_object;
	}

	/**
	 * Passes the handle to _nativeDtor once the wrapper is collected, so a handle taken from
	 * getFX3DObject should not outlive this object.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		_nativeDtor(_fx3d_object);
	}

	/**
	 * Protected so subclasses create their native vector through the same context-bound call.
	 */
	protected void _ctor(float x, float y, float z)
	{
		_fx3d_object = _nativeCtor(Global.getFX3DContext(), x, y, z);
	}

	public int getFX3DObject()
	{
		return (_fx3d_object);
	}

	private static native int _nativeCtor(int context, float x, float y, float z);

	private static native void _nativeDtor(int object);

	private static native float _nativeGetX(int object);

	private static native void _nativeSetX(int object, float value);

	private static native float _nativeGetY(int object);

	private static native void _nativeSetY(int object, float value);

	private static native float _nativeGetZ(int object);

	private static native void _nativeSetZ(int object, float value);

	private static native void _nativeAddToSelf(int object, int other);

	private static native Vector3 _nativeAdd(int lhs, int rhs);

	private static native void _nativeSubFromSelf(int object, int other);

	private static native Vector3 _nativeSub(int lhs, int rhs);

	private static native void _nativeScaleBy(int object, float scalar);

	private static native float _nativeDotProduct(int object, int other);

	private static native Vector3 _nativeCrossProduct(int lhs, int rhs);

	private static native void _nativeNormalize(int object);

	private static native float _nativeLength(int object);

	private static native float _nativeLengthSquared(int object);
}
