/*
 * Builds a cylinder mesh from a radius, a slice count and a length. Each constructor calls __ctor,
 * which creates the native cylinder in the global context and registers its handle. The default is
 * radius 50, 16 slices and length 100, with reverseTriangle false.
 */
package com.dalsavex.fx3d.mesh;

import com.dalsavex.fx3d.Global;

public class Cylinder extends Mesh
{
	public Cylinder()
	{
		__ctor( 50f, 16, 100f, false );
	}
	
	public Cylinder( 
		float radius, 
		int slices, 
		float length )
	{
		__ctor( 
			radius, 
			slices, 
			length, 
			false );
	}
	
	public Cylinder(
		float radius,
		int slices,
		float length,
		boolean reverseTriangle )
	{
		__ctor(
			radius, 
			slices, 
			length, 
			reverseTriangle );
	}
	
	/**
	 * Empty override so Mesh's plain-mesh creation is replaced by __ctor.
	 */
	@Override
	protected void _ctor()
	{
		
	}
	
	private void __ctor(
		float radius,
		int slices,
		float length,
		boolean reverseTriangle )
	{
		_setFX3DObject( _nativeCtor(
			Global.getFX3DContext(), 
			radius, 
			slices, 
			length, 
			reverseTriangle ) );
	}
	
	private static native int _nativeCtor(
		int context, 
		float radius, 
		int slices, 
		float length, 
		boolean reverseTriangle );
}
