package com.dalsavex.fx3d.camera;

import com.dalsavex.fx3d.FX3DObject;
import com.dalsavex.fx3d.Global;
import com.dalsavex.fx3d.geom.Matrix3D;
import com.dalsavex.fx3d.geom.Vector3;

/**
 * Standard camera for orthographic and perspective projections.
 */
public class Camera extends FX3DObject {
	
	/**
	 * Creates the camera.
	 */
	public Camera()
	{
		// FX3DObject's constructor calls back into _ctor, which allocates the native camera before
		// this body runs.
		super();
	}
	
	/**
	 * Reorients the camera and its view axe by lookingAt the given target
	 * @param eyePos The eye position.
	 * @param lookAt The position of what the camera is looking at.
	 * @param upVector The vector on axe that is up.
	 */
	public void viewLookAtLH(Vector3 eyePos, Vector3 lookAt, Vector3 upVector)
	{
		// A null argument makes the call a silent no-op: the view is left as it was and no
		// exception is thrown.
		if(eyePos == null || lookAt == null || upVector == null) return;
		
		_nativeViewLookAtLH(_fx3d_object, eyePos.getFX3DObject(), lookAt.getFX3DObject(), upVector.getFX3DObject());
	}
	
    /**
     * Reorients the camera and its view axe by lookingAt the given target
     * @param eyePos The eye position.
     * @param lookAt The position of what the camera is looking at.
     * @param upVector The vector on axe that is up.
     */
    public void viewLookAtRH(Vector3 eyePos, Vector3 lookAt, Vector3 upVector)
    {
        if(eyePos == null || lookAt == null || upVector == null) return;
        
        _nativeViewLookAtRH(_fx3d_object, eyePos.getFX3DObject(), lookAt.getFX3DObject(), upVector.getFX3DObject());
    }
	
	/**
	 * Resets the camera.
	 * @param left The left coordinate.
	 * @param right The right coordinate.
	 * @param bottom The bottom coordinate.
	 * @param top The top coordinate.
	 * @param zNear The closest Z axe coordinate.
	 * @param zFar The farest Z axe coordinate.
	 */
	public void projectionPerspectiveLH(float left, float right, float bottom, float top, float zNear, float zFar)
    {
		// Values go to native code exactly as given; no Java-side check orders left, right,
		// bottom, top, zNear or zFar.
		_nativeProjectionPerspectiveLH(_fx3d_object, left, right, bottom, top, zNear, zFar);
    }
	
    /**
     * Resets the camera in right handed coordinate space .
     * @param left The left coordinate.
     * @param right The right coordinate.
     * @param bottom The bottom coordinate.
     * @param top The top coordinate.
     * @param zNear The closest Z axe coordinate.
     * @param zFar The farest Z axe coordinate.
     */
    public void projectionPerspectiveRH(float left, float right, float bottom, float top, float zNear, float zFar)
    {
        _nativeProjectionPerspectiveRH(_fx3d_object, left, right, bottom, top, zNear, zFar);
    }
	
	/**
	 * Resets the projection with a perspective one.
	 * @param fovY The view angle in Y axis.
	 * @param aspectRatio The result of the division of the view angle in X axis per Y axis.
	 * @param zNear The closest Z axe coordinate.
     * @param zFar The farest Z axe coordinate.
	 */
	public void projectionPerspectiveFovLH(float fovY, float aspectRatio, float zNear, float zFar)
    {
        // fovY and aspectRatio pass through unchanged; their unit and accepted range are decided
        // in native code.
        _nativeProjectionPerspectiveFovLH(_fx3d_object, fovY, aspectRatio, zNear, zFar);
    }
	
    /**
     * Resets the projection with a perspective one in right handed coordinate space.
     * @param fovY The view angle in Y axis.
     * @param aspectRatio The result of the division of the view angle in X axis per Y axis.
     * @param zNear The closest Z axe coordinate.
     * @param zFar The farest Z axe coordinate.
     */
    public void projectionPerspectiveFovRH(float fovY, float aspectRatio, float zNear, float zFar)
    {
        _nativeProjectionPerspectiveFovRH(_fx3d_object, fovY, aspectRatio, zNear, zFar);
    }
	
	/**
     * Resets the camera in left handed coordinate space.
     * @param left The left coordinate.
     * @param right The right coordinate.
     * @param bottom The bottom coordinate.
     * @param top The top coordinate.
     * @param zNear The closest Z axe coordinate.
     * @param zFar The farest Z axe coordinate.
     */
	public void projectionOrthoLH(float left, float right, float bottom, float top, float zNear, float zFar)
    {
        _nativeProjectionOrthoLH(_fx3d_object, left, right, bottom, top, zNear, zFar);
    }
	
    /**
     * Resets the camera in right handed coordinate space.
     * @param left The left coordinate.
     * @param right The right coordinate.
     * @param bottom The bottom coordinate.
     * @param top The top coordinate.
     * @param zNear The closest Z axe coordinate.
     * @param zFar The farest Z axe coordinate.
     */
    public void projectionOrthoRH(float left, float right, float bottom, float top, float zNear, float zFar)
    {
        _nativeProjectionOrthoRH(_fx3d_object, left, right, bottom, top, zNear, zFar);
    }
	
	
	/**
	 * Null is ignored, as in the lookAt methods; otherwise only the matrix's native handle is
	 * passed.
	 */
	public void setViewMatrix(Matrix3D matrix) 
	{
		if(matrix == null) return;

        _nativeSetViewMatrix(_fx3d_object, matrix.getFX3DObject());
	}
	
	public void setProjectionMatrix(Matrix3D matrix) 
	{
		if(matrix == null) return;

        _nativeSetProjectionMatrix(_fx3d_object, matrix.getFX3DObject());
	}
	
	/**
	 * The Matrix3D is built by native code and returned with no null check here.
	 */
	public Matrix3D getViewMatrix()
	{
		return _nativeGetViewMatrix(_fx3d_object);
	}
	
	public Matrix3D getProjectionMatrix()
	{
		return _nativeGetProjectionMatrix(_fx3d_object);
	}
	
	/**
	 * Subclasses print their fully qualified class name and the base class prints the short one.
	 * Each matrix is printed through Matrix3D.toString, so one call makes 32 native reads.
	 */
	public String toString() {
		return (getClass() != Camera.class ? getClass().getName() : "Camera") +
                 " [projection=("+getProjectionMatrix()+"), view=("+getViewMatrix()+")]";
	}
	
	/**
	 * Runs from FX3DObject's constructor before Camera's body. It touches only the inherited
	 * handle, so no Camera field needs to be initialized yet.
	 */
	protected void _ctor() { 
		_fx3d_object = _nativeCtor(Global.getFX3DContext());
	}
	
	/**
	 * These natives are private static, so a subclass cannot call them and must declare its own
	 * entry points.
	 */
	private static native int _nativeCtor(int fx3d_ctxt);
	
	private static native void _nativeViewLookAtLH(int fx3d_object, int eyePos, int lookAt, int upVector);
	private static native void _nativeViewLookAtRH(int fx3d_object, int eyePos, int lookAt, int upVector);
	private static native void _nativeProjectionPerspectiveLH(int fx3d_object, float left, float right, float bottom, float top, float zNear, float zFar);
	private static native void _nativeProjectionPerspectiveRH(int fx3d_object, float left, float right, float bottom, float top, float zNear, float zFar);
	private static native void _nativeProjectionPerspectiveFovLH(int fx3d_object, float fovY, float aspectRatio, float zNear, float zFar);
	private static native void _nativeProjectionPerspectiveFovRH(int fx3d_object, float fovY, float aspectRatio, float zNear, float zFar);
	private static native void _nativeProjectionOrthoLH(int fx3d_object, float left, float right, float bottom, float top, float zNear, float zFar);
	private static native void _nativeProjectionOrthoRH(int fx3d_object, float left, float right, float bottom, float top, float zNear, float zFar);
	
	private static native void _nativeSetViewMatrix(int fx3d_object, int modelViewMatrix);
	private static native void _nativeSetProjectionMatrix(int fx3d_object, int projectionMatrix);
	
	private static native Matrix3D _nativeGetViewMatrix(int fx3d_object);
	private static native Matrix3D _nativeGetProjectionMatrix(int fx3d_object);
	
}
