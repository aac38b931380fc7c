/*
 * Builds a sphere mesh from a radius and slice and stack counts. Every constructor calls __ctor,
 * which creates the native sphere in the global context and registers its handle. The default is
 * radius 50 with 12 slices and 12 stacks.
 */
package com.dalsavex.fx3d.mesh;

import com.dalsavex.fx3d.Global;

public class Sphere extends Mesh
{
	public Sphere()
	{
		__ctor( 50f, 12, 12, false );
	}
	
	public Sphere(
		float radius, 
		int slices, 
		int stacks )
	{
		__ctor( 
			radius, 
			slices, 
			stacks, 
			false );
	}
	
	public Sphere(
		float radius, 
		int slices, 
		int stacks, 
		boolean reverseTriangle )
	{
		__ctor( 
			radius, 
			slices, 
			stacks, 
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
		int stacks, 
		boolean reverseTriangle )
	{
		_setFX3DObject( _nativeCtor(
			Global.getFX3DContext(), 
			radius, 
			slices, 
			stacks, 
			reverseTriangle ) );
	}
	
	private static native int _nativeCtor( 
		int context, 
		float radius, 
		int slices, 
		int stacks,
		boolean reverseTriangle );
}
