/*
 * Wraps a quaternion whose four components live in a native object that is reached only through
 * the int handle in _fx3d_object, and every method forwards that handle to a static native call.
 * The public constructors obtain the handle with the context from Global, and finalize passes it
 * to _nativeDtor. Instance add, sub and mul change this object and return it. The static forms,
 * conjugate, slerp and the matrix conversions instead build a new object and let native code write
 * into its handle.
 */
package com.dalsavex.fx3d.geom;

import com.dalsavex.fx3d.Global;

public class Quaternion
{
	/**
	 * Native handle for this quaternion's data; clone treats a zero handle as a failed copy.
	 */
	protected int _fx3d_object;

	/**
	 * Starts at (0,0,0,1), the identity rotation, which is also the starting value of each result
	 * that slerp, conjugate and the from-methods then overwrite natively.
	 */
	public Quaternion()
	{
		_ctor(0.0f, 0.0f, 0.0f, 1.0f);
	}

	public Quaternion(float x, float y, float z, float w)
	{
		_ctor(x, y, z, w);
	}

	@Override
	public Quaternion clone()
	{
		// Copies the native object and wraps the new handle through the private constructor, so no
		// second _nativeCtor call is made.
		int fx3d_object = _nativeClone(_fx3d_object);
		// A zero handle means the native copy failed, and the caller gets null instead of a
		// quaternion with no backing object.
		if(fx3d_object != 0)
		{
			return new Quaternion(fx3d_object);
		}
		else
		{
			return(null);
		}
	}

	/**
	 * Runs when the collector reclaims this wrapper and hands the handle to _nativeDtor, so a
	 * handle read through getFX3DObject should not be kept past its owner.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		_nativeDtor(_fx3d_object);
	}

	/**
	 * Protected so subclasses share the one path that ties a new handle to the current context
	 * from Global.
	 */
	protected void _ctor(float x, float y, float z, float w)
	{
		_fx3d_object = _nativeCtor(Global.getFX3DContext(), x, y, z, w);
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

	public float getW()
	{
		return (_nativeGetW(_fx3d_object));
	}

	public void setW(float value)
	{
		_nativeSetW(_fx3d_object, value);
	}

	/**
	 * Changes this quaternion in place and returns it, so calls chain, as in q.add(a).mul(b).
	 */
	public Quaternion add(Quaternion quat)
	{
		_nativeAdd(_fx3d_object, quat.getFX3DObject());
		return (this);
	}

	/**
	 * Clones lhs and applies the in-place add to the clone, leaving both arguments unchanged; this
	 * depends on clone returning a non-null copy.
	 */
	public static Quaternion add(Quaternion lhs, Quaternion rhs)
	{
		return (lhs.clone().add(rhs));
	}

	public Quaternion sub(Quaternion quat)
	{
		_nativeSub(_fx3d_object, quat.getFX3DObject());
		return (this);
	}

	public static Quaternion sub(Quaternion lhs, Quaternion rhs)
	{
		return (lhs.clone().sub(rhs));
	}

	public Quaternion mul(Quaternion quat)
	{
		_nativeMul(_fx3d_object, quat.getFX3DObject());
		return (this);
	}

	/**
	 * Same clone-then-mutate pattern, and it keeps lhs before rhs, which matters because
	 * quaternion products do not commute.
	 */
	public static Quaternion mul(Quaternion lhs, Quaternion rhs)
	{
		return (lhs.clone().mul(rhs));
	}

	public float dotProduct(Quaternion quat)
	{
		return (_nativeDotProduct(_fx3d_object, quat.getFX3DObject()));
	}

	public float length()
	{
		return (_nativeLength(_fx3d_object));
	}

	/**
	 * The result starts as the identity, and the native call writes the blend of from and to at
	 * ratio into its handle.
	 */
	public static Quaternion slerp(Quaternion from, Quaternion to, float ratio)
	{
		Quaternion result = new Quaternion();
		_nativeSlerp(from.getFX3DObject(), to.getFX3DObject(), ratio, result.getFX3DObject());
		return (result);
	}

	/**
	 * Unlike add, sub and mul, this returns a new quaternion and leaves this one unchanged.
	 */
	public Quaternion conjugate()
	{
		Quaternion result = new Quaternion();
		_nativeConjugate(_fx3d_object, result.getFX3DObject());
		return (result);
	}

	/**
	 * Works in place and returns nothing, so clone first to keep the original.
	 */
	public void normalize()
	{
		_nativeNormalize(_fx3d_object);
	}

	public static Quaternion fromAxisAngle(Vector3 axis, float radian)
	{
		Quaternion result = new Quaternion();
		// The axis is passed only by its handle, and the result is written into the fresh identity
		// quaternion.
		_nativeFromAxisAngle(axis.getFX3DObject(), radian, result.getFX3DObject());
		return (result);
	}

	public static Quaternion fromRotationMatrix(Matrix3D matrix)
	{
		Quaternion result = new Quaternion();
		_nativeFromRotationMatrix(matrix.getFX3DObject(), result.getFX3DObject());
		return (result);
	}

	public Matrix3D toRotationMatrix()
	{
		// The rotation is written into a newly constructed Matrix3D through its handle.
		Matrix3D result = new Matrix3D();
		_nativeToRotationMatrix(_fx3d_object, result.getFX3DObject());
		return (result);
	}

	@Override
	public String toString()
	{
		// The default quaternion prints "Quaternion [vec=(0.0,0.0,0.0), scalar=1.0]", while a
		// subclass prints its fully qualified class name, and each component is a separate native
		// read.
		return (
				((getClass() != Quaternion.class) ? getClass().getName() : "Quaternion") +
				" [vec=(" +
				getX() + "," +
				getY() + "," +
				getZ() +
				"), scalar=" +
				getW() +
				"]");
	}

	/**
	 * Adopts a handle made by _nativeClone without calling _nativeCtor, and that handle still
	 * reaches _nativeDtor through finalize.
	 */
	private Quaternion(int fx3d_object)
	{
		_fx3d_object = fx3d_object;
	}

	/**
	 * Exposes the raw handle so operands and results can be passed to the native methods of this
	 * class and the other geometry classes.
	 */
	public int getFX3DObject()
	{
		return (_fx3d_object);
	}

	private static native int _nativeClone(int object);

	private static native int _nativeCtor(int context, float x, float y, float z, float w);

	private static native void _nativeDtor(int object);

	private static native float _nativeGetX(int object);

	private static native void _nativeSetX(int object, float value);

	private static native float _nativeGetY(int object);

	private static native void _nativeSetY(int object, float value);

	private static native float _nativeGetZ(int object);

	private static native void _nativeSetZ(int object, float value);

	private static native float _nativeGetW(int object);

	private static native void _nativeSetW(int object, float value);

	private static native void _nativeAdd(int object, int other);

	private static native void _nativeSub(int object, int other);

	private static native void _nativeMul(int object, int other);

	private static native float _nativeDotProduct(int object, int other);

	private static native float _nativeLength(int object);

	private static native void _nativeSlerp(int from, int to, float ratio, int result);

	private static native void _nativeConjugate(int object, int result);

	private static native void _nativeNormalize(int object);

	private static native void _nativeFromAxisAngle(int axis, float radian, int result);

	private static native void _nativeFromRotationMatrix(int matrix, int result);

	private static native void _nativeToRotationMatrix(int object, int result);
}
