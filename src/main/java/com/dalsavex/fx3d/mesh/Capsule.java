/*
 * Builds a capsule mesh from a radius, slice and stack counts and a length. Each constructor calls
 * __ctor, which creates the native capsule in the global context and registers its handle. The
 * default uses radius 50, 12 slices, 12 stacks and length 100, with reverseTriangle false.
 */
package com.dalsavex.fx3d.mesh;

import com.dalsavex.fx3d.Global;

public class Capsule extends Mesh
{
	public Capsule()
	{
		// The int literal 50 is widened to the float radius parameter.
		__ctor( 50, 12, 12, 100f, false );
	}
	
	public Capsule(
		float radius, 
		int slices, 
		int stacks, 
		float length )
	{
		__ctor( 
			radius, 
			slices, 
			stacks, 
			length, 
			false );
	}
	
	public Capsule( 
		float radius, 
		int slices, 
		int stacks, 
		float length, 
		boolean reverseTriangle )
	{
		__ctor( 
			radius, 
			slices, 
			stacks, 
			length, 
			reverseTriangle );
	}
	
	/**
	 * Left empty so Mesh's plain-mesh creation is replaced; __ctor sets the handle.
	 */
	@Override
	protected void _ctor()
	{
		
	}
	
	private void __ctor( 
		float radius, 
		int slices, 
		int stacks, 
		float length, 
		boolean reverseTriangle )
	{
		_setFX3DObject( _nativeCtor(
			Global.getFX3DContext(), 
			radius, 
			slices, 
			stacks, 
			length, 
			reverseTriangle ) );
	}
	
	private static native int _nativeCtor( 
		int context, 
		float radius, 
		int slices, 
		int stacks, 
		float length, 
		boolean reverseTriangle );
}
