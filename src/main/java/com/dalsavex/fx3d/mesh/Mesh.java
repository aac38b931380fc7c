/*
 * Wraps a native mesh identified by an int handle. Each accessor forwards getFX3DObject() and its
 * arguments to a static native method, so all vertex and face data lives on the native side.
 * Vector-returning getters allocate a fresh wrapper and let native code fill it through that
 * wrapper's handle. A static map from handle to weak reference lets findById turn a handle back
 * into its Java wrapper; _setFX3DObject adds entries and finalize removes them. Shape subclasses
 * create their own native object and pass its handle to _setFX3DObject, so they join the same map.
 */
package com.dalsavex.fx3d.mesh;

import com.dalsavex.fx3d.FX3DObject;
import com.dalsavex.fx3d.Global;
import com.dalsavex.fx3d.geom.AABB;
import com.dalsavex.fx3d.geom.Matrix3D;
import com.dalsavex.fx3d.geom.Vector2;
import com.dalsavex.fx3d.geom.Vector3;
import com.dalsavex.fx3d.geom.Vector4;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class Mesh extends FX3DObject
{
	public Mesh() 
	{
		
	}

	public void setNumberOfVertices(int count) 
	{
		_nativeSetNumberOfVertices(getFX3DObject(), count);
	}

	public void setVertexPosition(int index, float x, float y, float z) 
	{
		_nativeSetVertexPosition(getFX3DObject(), index, x, y, z);
	}

	public void setVertexUV(int index, float u, float v) 
	{
		_nativeSetVertexUV(getFX3DObject(), index, u, v);
	}

	public void setVertexNormal(int index, float x, float y, float z) 
	{
		_nativeSetVertexNormal(getFX3DObject(), index, x, y, z);
	}

	public void setVertexColor(
		int index, 
		float r, 
		float g, 
		float b, 
		float alpha) 
	{
		_nativeSetVertexColor(getFX3DObject(), index, r, g, b, alpha);
	}

	public void setNumberOfFaces(int count) 
	{
		_nativeSetNumberOfFaces(getFX3DObject(), count);
	}

	/**
	 * Each face is a triangle of three vertex indices, and index selects the face slot rather than
	 * a vertex.
	 */
	public void setFaceVertices(
		int index, 
		int vertexIndex0, 
		int vertexIndex1, 
		int vertexIndex2)
	{
		_nativeSetFaceVertices(
			getFX3DObject(), 
			index, vertexIndex0, 
			vertexIndex1, 
			vertexIndex2 );
	}

	/**
	 * Allocates a new Vector3 and passes its handle so native code writes the position into it, so
	 * each call returns a distinct object.
	 */
	public Vector3 getVertexPosition(int index)
	{
		Vector3 result = new Vector3();
		_nativeGetVertexPosition(getFX3DObject(), index, result.getFX3DObject());
		return result;
	}

	/**
	 * Reads a single coordinate without allocating a Vector3; comp selects which component is
	 * returned.
	 */
	public float getVertexPositionComponent(int index, int comp) 
	{
		return _nativeGetVertexPositionComponent(getFX3DObject(), index, comp);
	}

	public Vector2 getVertexUV(int index) 
	{
		Vector2 result = new Vector2();
		_nativeGetVertexUV(getFX3DObject(), index, result.getFX3DObject());
		return result;
	}

	public float getVertexUVComponent(int index, int comp) 
	{
		return _nativeGetVertexUVComponent(getFX3DObject(), index, comp);
	}

	public Vector3 getVertexNormal(int index) 
	{
		Vector3 result = new Vector3();
		_nativeGetVertexNormal(getFX3DObject(), index, result.getFX3DObject());
		return result;
	}

	public float getVertexNormalComponent(int index, int comp) 
	{
		return _nativeGetVertexNormalComponent(getFX3DObject(), index, comp);
	}

	/**
	 * A colour is returned as a Vector4 because setVertexColor stores four values per vertex.
	 */
	public Vector4 getVertexColor(int index) 
	{
		Vector4 result = new Vector4();
		_nativeGetVertexColor(getFX3DObject(), index, result.getFX3DObject());
		return result;
	}

	public float getVertexColorComponent(int index, int comp) 
	{
		return _nativeGetVertexColorComponent(getFX3DObject(), index, comp);
	}

	/**
	 * The face's three vertex indices come back packed in a Vector3; getFaceVerticesComponent
	 * returns one of them as an int.
	 */
	public Vector3 getFaceVertices(int index) 
	{
		Vector3 result = new Vector3();
		_nativeGetFaceVertices(getFX3DObject(), index, result.getFX3DObject());
		return result;
	}

	public int getFaceVerticesComponent(int index, int comp) 
	{
		return _nativeGetFaceVerticesComponent(getFX3DObject(), index, comp);
	}

	public int getNumberOfVertices() 
	{
		return _nativeGetNumberOfVertices(getFX3DObject());
	}

	public int getNumberOfFaces() 
	{
		return _nativeGetNumberOfFaces(getFX3DObject());
	}

	/**
	 * Native code builds and returns the AABB object itself, unlike the vector getters, which fill
	 * a wrapper allocated here.
	 */
	public AABB getAABB() 
	{
		return _nativeGetAABB(getFX3DObject());
	}

	/**
	 * Changes the mesh in place on the native side. A null matrix throws NullPointerException
	 * here, because its handle is read before the call.
	 */
	public void transform(Matrix3D matrix)
	{
		_nativeTransform(getFX3DObject(), matrix.getFX3DObject());
	}

	public boolean makeTangentSpace() 
	{
		return _nativeMakeTangentSpace(getFX3DObject());
	}

	/**
	 * Maps each native handle to its wrapper. Weak references let a Mesh be collected even while
	 * it is listed here, and the concurrent map allows lookups from several threads.
	 */
	private static ConcurrentHashMap<Integer, WeakReference<Mesh>> _objectMap = new ConcurrentHashMap<Integer, WeakReference<Mesh>>();
	
	/**
	 * Returns null for handle 0, for a handle that was never registered, and for one whose Mesh
	 * has been collected, since ref.get() then yields null.
	 */
	public static Mesh findById(int id)
	{
		if ( id != 0 )
		{
			WeakReference<Mesh> ref = _objectMap.get(id);
			if ( ref != null )
			{
				return ref.get();
			}
		}
		
		return null;
	}
	
	/**
	 * Creates an empty native mesh in the global context and registers it. Shape subclasses
	 * override this with an empty body and build their own native object.
	 */
	@Override
	protected void _ctor()
	{
		_setFX3DObject( _nativeCtor( 
			Global.getFX3DContext() ) );
	}
	
	/**
	 * Removes this handle's entry before the object is reclaimed, so the map does not keep entries
	 * for wrappers that are gone.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		_objectMap.remove(_fx3d_object);
		super.finalize();
	}
	
	/**
	 * Calls _setFX3DObject after super, so a wrapper built around an existing handle can also be
	 * found through findById.
	 */
	protected Mesh(int fx3d_object)
	{
		super(fx3d_object);
		_setFX3DObject(fx3d_object);
	}
	
	protected void _setFX3DObject(int fx3d_object)
	{
		_fx3d_object = fx3d_object;
		// put replaces any earlier wrapper registered under the same handle, so findById returns
		// the most recent one.
		_objectMap.put(_fx3d_object, new WeakReference<Mesh>(this));
	}
	
	private static native int _nativeCtor( 
		int context );

	private static native void _nativeSetNumberOfVertices(
		int object, 
		int count);

	private static native void _nativeSetVertexPosition(
		int object, 
		int index, 
		float x, 
		float y, 
		float z);

	private static native void _nativeSetVertexUV(
		int object, 
		int index, 
		float u, 
		float v);

	private static native void _nativeSetVertexNormal(
		int object, 
		int index, 
		float x, 
		float y, 
		float z);

	private static native void _nativeSetVertexColor(
		int object,
		int index, 
		float r, 
		float g, 
		float b, 
		float alpha);

	private static native void _nativeSetNumberOfFaces(
		int object, 
		int count);

	private static native void _nativeSetFaceVertices(
		int object, 
		int index, 
		int vertexIndex0, 
		int vertexIndex1, 
		int vertexIndex2);

	private static native int _nativeGetNumberOfVertices(
		int object);

	private static native void _nativeGetVertexPosition(
		int object, 
		int index, 
		int result);

	private static native float _nativeGetVertexPositionComponent(
		int object, 
		int index, 
		int comp);

	private static native void _nativeGetVertexUV(
		int object, 
		int index, 
		int result);

	private static native float _nativeGetVertexUVComponent(
		int object, 
		int index, 
		int comp);

	private static native void _nativeGetVertexNormal(
		int object, 
		int index, 
		int result);

	private static native float _nativeGetVertexNormalComponent(
		int object, 
		int index, 
		int comp);

	private static native void _nativeGetVertexColor(
		int object, 
		int index, 
		int result);

	private static native float _nativeGetVertexColorComponent(
		int object, 
		int index, 
		int comp);

	private static native int _nativeGetNumberOfFaces(
		int object);

	private static native void _nativeGetFaceVertices(
		int object, 
		int index, 
		int result);

	private static native int _nativeGetFaceVerticesComponent(
		int object, 
		int index, 
		int comp);

	private static native AABB _nativeGetAABB(
		int object);

	private static native void _nativeTransform(
		int object, 
		int matrix);

	private static native boolean _nativeMakeTangentSpace(
		int object);
}
