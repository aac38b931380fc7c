/*
 * Builds a box mesh from three edge lengths. Every constructor funnels into __ctor, which asks
 * native code for a box in the global context and registers the returned handle through
 * _setFX3DObject. The no-argument form makes a 100 by 100 by 100 box.
 */
package com.dalsavex.fx3d.mesh;

import com.dalsavex.fx3d.Global;

public class Box extends Mesh
{
	public Box()
	{
		__ctor( 100f, 100f, 100f, false );
	}
	
	public Box( 
		float xlength, 
		float ylength, 
		float zlength )
	{
		__ctor( xlength, ylength, zlength, false );
	}
	
	public Box( 
		float xlength, 
		float ylength, 
		float zlength, 
		boolean reverseTriangle )
	{
		__ctor( xlength, ylength, zlength, reverseTriangle );
	}
	
	/**
	 * Left empty so Mesh's _ctor, which makes a plain native mesh, is replaced; the handle comes
	 * from __ctor instead.
	 */
	@Override
	protected void _ctor()
	{
		
	}
	
	private void __ctor( 
		float xlength, 
		float ylength, 
		float zlength, 
		boolean reverseTriangle )
	{
		_setFX3DObject( _nativeCtor( 
			Global.getFX3DContext(), 
			xlength, 
			ylength, 
			zlength, 
			reverseTriangle ) );
	}
	
	private static native int _nativeCtor( 
		int context, 
		float xlength, 
		float ylength, 
		float zlength, 
		boolean reverseTriangle );
}
