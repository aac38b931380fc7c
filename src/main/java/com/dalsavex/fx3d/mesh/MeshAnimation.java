/*
 * Wraps a native mesh animation parsed from a byte array. load passes the data and five flags to
 * native code, which returns the finished MeshAnimation. The frame-range getters then read from
 * that native object by handle.
 */
package com.dalsavex.fx3d.mesh;

import com.dalsavex.fx3d.FX3DObject;
import com.dalsavex.fx3d.Global;

public class MeshAnimation extends FX3DObject
{
	public static MeshAnimation load( 
		byte[] data )
	{
		// The short form passes false for all five flags, so none of the adjustments is requested.
		return load( 
			data, 
			false, 
			false, 
			false, 
			false, 
			false );
	}
	
	public static MeshAnimation load(
		byte[] data,
		boolean reverseU,
		boolean reverseV,
		boolean reverseCoordinate,
		boolean reverseTriangle,
		boolean swapUV )
	{
		return _nativeLoad(
			Global.getFX3DContext(), 
			data, 
			reverseU, 
			reverseV, 
			reverseCoordinate, 
			reverseTriangle, 
			swapUV );
	}
	
	@Override
	protected void _ctor()
	{
		// Assigns the handle directly rather than through a registry, so a MeshAnimation is never
		// entered into Mesh's lookup map.
		_fx3d_object = _nativeCtor( 
			Global.getFX3DContext() );
	}
	
	public int getFirstFrameNumber()
	{
		return _nativeGetFirstFrameNumber( 
			getFX3DObject() );
	}
	
	public int getLastFrameNumber()
	{
		return _nativeGetLastFrameNumber( 
			getFX3DObject() );
	}
	
	/**
	 * Private, so no Java code outside this class can build an instance; load is the public entry
	 * point.
	 */
	private MeshAnimation(int fx3d_object)
	{
		super(fx3d_object);
	}
	
	private static native MeshAnimation _nativeLoad(
		int context, 
		byte[] data,
		boolean reverseU, 
		boolean reverseV, 
		boolean reverseCoordinate, 
		boolean reverseTriangle,
		boolean swapUV );
	
	private static native int _nativeCtor(
		int context );
	
	private static native int _nativeGetFirstFrameNumber(
		int object );
	
	private static native int _nativeGetLastFrameNumber(
		int object );
}
