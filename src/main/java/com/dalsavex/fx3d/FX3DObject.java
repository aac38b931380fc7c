package com.dalsavex.fx3d;

/**
 * Default parent for all FX3D Library object wrappers.
 * This class holds a integer reference to its native FX3D Library counterpart.
 */
public class FX3DObject {
	protected int _fx3d_object;
	
	/**
	 * Calls the overridable _ctor, so a subclass allocates its native object here; with the base
	 * _ctor the handle stays 0.
	 */
	protected FX3DObject() {
		this._ctor();
	}
	
	protected FX3DObject(int fx3d_object) {
		this._fx3d_object = fx3d_object;
	}
	protected void _ctor() {
		
	}
	
	/**
	 * The wrapper owns its handle, including one adopted through the int constructor, and releases
	 * it when collected.
	 */
	protected void finalize() throws Throwable {
		_nativeDtor(_fx3d_object);
	}
	
	/**
	 * Returns the integer value referencing native FX3D Library object held in this object.
	 * The returned value is not intended for external uses, though some developers may want
	 * to access data held in the FX3D Library otherwise not reachable with the API
	 * provided through this wrapper object.
	 * @return The numerical reference to an FX3DObject in the FX3D Library held by this 
	 * wrapper object.
	 */
	public int getFX3DObject() { 
		return _fx3d_object; 
	}
	
	private static native void _nativeDtor(int fx3d_object);
	
}
