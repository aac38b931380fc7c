package com.dalsavex.fx3d.camera;

import com.dalsavex.fx3d.Global;
import com.dalsavex.fx3d.geom.Vector3;

/**
 * Camera to display stereoscopic 3D images, using an eye separation and a focal length.
 */
public class Camera3DDisplay extends Camera {

    /**
     * super() reaches FX3DObject, which dispatches to this class's _ctor. The native object
     * therefore comes from Camera3DDisplay's _nativeCtor, not Camera's.
     */
    public Camera3DDisplay()
    {
        super();
    }

    /**
     * Passed to native code unchecked; there is no Java-side range on eye separation or focal
     * length.
     */
    public void setEyeSeparation(float eyeSeparation) {
        _nativeSetEyeSeparation(_fx3d_object, eyeSeparation);
    }

    public float getEyeSeparation() {
        return _nativeGetEyeSeparation(_fx3d_object);
    }

    public void setFocalLength(float focalLength) {
        _nativeSetFocalLength(_fx3d_object, focalLength);
    }

    public float getFocalLength() {
        return _nativeGetFocalLength(_fx3d_object);
    }

    /**
    * Reorients the camera and its view axe by lookingAt the given target
    * @param eyePos The eye position.
    * @param lookAt The position of what the camera is looking at.
    * @param upVector The vector on axe that is up.
    */
    public void viewLookAtLH(Vector3 eyePos, Vector3 lookAt, Vector3 upVector) {
        // Redeclared so the call goes through this class's own natives, because Camera's are
        // private. Null arguments are ignored, as in Camera.
        if(eyePos == null || lookAt == null || upVector == null) return;

        _nativeViewLookAtLH(_fx3d_object, eyePos.getFX3DObject(), lookAt.getFX3DObject(), upVector.getFX3DObject());
    }

    /**
    * Reorients the camera and its view axe by lookingAt the given target
    * @param eyePos The eye position.
    * @param lookAt The position of what the camera is looking at.
    * @param upVector The vector on axe that is up.
    */
    public void viewLookAtRH(Vector3 eyePos, Vector3 lookAt, Vector3 upVector) {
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
    public void projectionPerspectiveLH(float left, float right, float bottom, float top, float zNear, float zFar) {
        // Routed the same way as the lookAt overrides. projectionOrthoLH and projectionOrthoRH are
        // not overridden, so they still call Camera's natives with this object's handle.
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
    public void projectionPerspectiveRH(float left, float right, float bottom, float top, float zNear, float zFar) {
        _nativeProjectionPerspectiveRH(_fx3d_object, left, right, bottom, top, zNear, zFar);
    }

    /**
    * Resets the projection with a perspective one.
    * @param fovY The view angle in Y axis.
    * @param aspectRatio The result of the division of the view angle in X axis per Y axis.
    * @param zNear The closest Z axe coordinate.
    * @param zFar The farest Z axe coordinate.
    */
    public void projectionPerspectiveFovLH(float fovY, float aspectRatio, float zNear, float zFar) {
        _nativeProjectionPerspectiveFovLH(_fx3d_object, fovY, aspectRatio, zNear, zFar);
    }

    /**
    * Resets the projection with a perspective one in right handed coordinate space.
    * @param fovY The view angle in Y axis.
    * @param aspectRatio The result of the division of the view angle in X axis per Y axis.
    * @param zNear The closest Z axe coordinate.
    * @param zFar The farest Z axe coordinate.
    */
    public void projectionPerspectiveFovRH(float fovY, float aspectRatio, float zNear, float zFar) {
        _nativeProjectionPerspectiveFovRH(_fx3d_object, fovY, aspectRatio, zNear, zFar);
    }

    /**
     * Overrides Camera._ctor, so Camera's native constructor never runs for this class and the
     * handle comes only from this call.
     */
    protected void _ctor() {
        _fx3d_object = _nativeCtor(Global.getFX3DContext());
    }

    /**
     * JNI binds natives by class name, so these resolve to different native functions than
     * Camera's methods of the same name.
     */
    private static native int _nativeCtor(int fx3d_ctxt);

    private static native void _nativeSetEyeSeparation(int fx3d_object, float eyeSeparation);
    private static native float _nativeGetEyeSeparation(int fx3d_object);
    private static native void _nativeSetFocalLength(int fx3d_object, float focalLength);
    private static native float _nativeGetFocalLength(int fx3d_object);

    private static native void _nativeViewLookAtLH(int fx3d_object, int eyePos, int lookAt, int upVector);
    private static native void _nativeViewLookAtRH(int fx3d_object, int eyePos, int lookAt, int upVector);
    private static native void _nativeProjectionPerspectiveLH(int fx3d_object, float left, float right, float bottom, float top, float zNear, float zFar);
    private static native void _nativeProjectionPerspectiveRH(int fx3d_object, float left, float right, float bottom, float top, float zNear, float zFar);
    private static native void _nativeProjectionPerspectiveFovLH(int fx3d_object, float fovY, float aspectRatio, float zNear, float zFar);
    private static native void _nativeProjectionPerspectiveFovRH(int fx3d_object, float fovY, float aspectRatio, float zNear, float zFar);

}
