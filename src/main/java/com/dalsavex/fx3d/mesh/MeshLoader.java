/*
 * Parses mesh data from a byte buffer in native code and returns the Mesh it builds. The
 * one-argument form sets all five flags to false.
 */
package com.dalsavex.fx3d.mesh;

import com.dalsavex.fx3d.Global;

public class MeshLoader 
{
	public static Mesh loadMesh( 
		byte[] buffer )
	{
		return loadMesh( 
			buffer, 
			false, 
			false, 
			false, 
			false, 
			false );
	}
	
	public static Mesh loadMesh( 
		byte[] buffer,
		boolean reverseU, 
		boolean reverseV, 
		boolean reverseCoordinate,
		boolean reverseTriangle, 
		boolean swapUV )
	{
		return _nativeLoadMesh(
			Global.getFX3DContext(), 
			buffer, 
			reverseU, 
			reverseV, 
			reverseCoordinate, 
			reverseTriangle, 
			swapUV );
	}
	
	/**
	 * Throwing here blocks instances even when this constructor is reached by reflection, so the
	 * class only serves its static methods.
	 */
	private MeshLoader()
	{
		throw new AssertionError();
	}
	
	private static native Mesh _nativeLoadMesh(
		int context, 
		byte[] buffer,
		boolean reverseU, 
		boolean reverseV, 
		boolean reverseCoordinate, 
		boolean reverseTriangle,
		boolean swapUV );
}
