/*
 * Builds a flat rectangular mesh of a given width and height. The shorter constructors chain
 * through this(...) to the four-argument one, which calls __ctor, defaulting reverseTriangle and
 * flipUV to false. The no-argument form makes a 100 by 100 plane.
 */
package com.dalsavex.fx3d.mesh;

import com.dalsavex.fx3d.Global;

public class Plane extends Mesh
{
	public Plane()
	{
		__ctor( 100f, 100f, false, false );
	}
	
	public Plane( 
		float width, 
		float height )
	{
		this(width, height, false);
	}
	
	public Plane(
		float width, 
		float height, 
		boolean reverseTriangle )
	{
		this(width, height, reverseTriangle, false);
	}
	
	public Plane(
		float width, 
		float height, 
		boolean reverseTriangle, 
		boolean flipUV )
	{
		__ctor(width, height, reverseTriangle, flipUV);
	}

	/**
	 * Empty override so Mesh's plain-mesh creation is replaced by __ctor.
	 */
	@Override
	protected void _ctor()
	{
		
	}
	
	private void __ctor( 
		float width,
		float height,
		boolean reverseTriangle, 
		boolean flipUV )
	{
		_setFX3DObject( _nativeCtor( 
			Global.getFX3DContext(), 
			width, 
			height, 
			reverseTriangle, 
			flipUV ) );
	}
	
	private static native int _nativeCtor( 
		int context, 
		float width, 
		float height, 
		boolean reverseTriangle, 
		boolean flipUV );
}
