/*
 * A mesh whose shape is driven by an attached MeshAnimation. setMeshAnimation links the two
 * natively, and setFrame asks native code to apply one frame and returns its flag.
 */
package com.dalsavex.fx3d.mesh;

import com.dalsavex.fx3d.Global;

public class MeshFrames extends Mesh
{
	@Override
	protected void _ctor()
	{
		_setFX3DObject( _nativeCtor(
			Global.getFX3DContext() ) );
	}

	public MeshAnimation getMeshAnimation() 
	{
		return __meshanimation;
	}
	
	public void setMeshAnimation(MeshAnimation ma) 
	{
		__meshanimation = ma;
		// Keeping the Java reference keeps the animation reachable as long as this mesh is; a null
		// animation is sent to native code as handle 0.
		_nativeSetMeshAnimation(getFX3DObject(), ma != null ? ma.getFX3DObject() : 0);
	}

	public boolean setFrame(int frame) 
	{
		return _nativeSetFrame(getFX3DObject(), frame);
	}
	
	private MeshAnimation __meshanimation;
	
	private static native int _nativeCtor( 
		int context );
	
	private static native void _nativeSetMeshAnimation(
		int object, 
		int animation );

	private static native boolean _nativeSetFrame(
		int object, 
		int frame );
}
