package com.dalsavex.fx3d;

/**
 * Global is a static API used to configure and retrieve required configuration
 * from a shared instance of the FX3D Library.
 */

public final class Global {
	
	private static int _fx3d_ctxt;
	
	static {
		// The library must be loaded before _nativeInit runs. The first use of any Global member
		// triggers both steps, once.
		System.loadLibrary("fx3d");
		_fx3d_ctxt = _nativeInit();
	}
	
	/** 
	 * Display of several scenes.
	 */
	public static final int USE_MULTISCENE = (1 << 0);
	/** 
	 * Uniformize the backgrounds of the scenes displayed for all scene views inside the same multiscene view. 
	 */
	public static final int USE_TRANSPARENT_BACKGROUND = (1 << 1);
	/** 
	 * Use of Vertex Buffer of geometry present in scenes displayed inside the view dedicated to 3D. 
	 */
	public static final int USE_VBO = (1 << 2);
	
	// -- LIFE CYCLE
	/**
	 * Generates a unique integer reference the FX3D Core Library. Defined here just to get the first
	 * Context object needed to operate properly.
	 */
	private static native int _nativeInit();
	private static native void _nativeSetSurfaceSize(int fx3d_ctxt, int width, int height);
	
	private static native boolean _nativeIsConfigOn(int fx3d_ctxt, int config);
	private static native void _nativeSetConfig(int fx3d_ctxt, int config);
	private static native void _nativeConfigOn(int fx3d_ctxt, int config);
	private static native void _nativeConfigOff(int fx3d_ctxt, int config);
	
	private static native void _nativeSetMaxMemorySize(int fx3d_ctxt, int maxMemorySize);
	private static native void _nativeFreeGLResources(int fx3d_ctxt);
	
	/**
	 * Checks if a given configuration is enabled.
	 * @param config The value to compare to the current internal configuration.
	 * @return A Boolean value indicating if the given config value is in use.
	 * @see Global#setConfig()
	 */
	public static boolean isConfigOn(int config) {
		// Every call goes to the single context created at class load; Global keeps no per-view
		// configuration.
		return _nativeIsConfigOn(_fx3d_ctxt, config);
	}
	/**
	 * Sets the display area size that will be used to provide support for the 2d views of the scenes
	 * created in the API.
	 * @param viewportWidth The width of the viewport for which the view must support
	 * @param viewportHeight The height of the viewport for which the view must support
	 * @see Global#setMaxMemorySize()
	 */
	public static void setSurfaceSize(int viewportWidth, int viewportHeight) {
		_nativeSetSurfaceSize(_fx3d_ctxt, viewportWidth, viewportHeight);
	}
	/**
	 * Sets the configuration that will be used for the view. This value correspond several specific behaviors listed below:
	 * <ul>
	 * <li>USE_MULTISCENE<br></li>
	 * <li>USE_TRANSPARENT_BACKGROUND<br></li>
	 * <li>USE_VBO<br></li>
	 * </ul>
	 * @param config The value to assign for the configuration.
	 * @see Global#configOn()
	 * @see Global#configOff()
	 * @see Global#isConfigOn()
	 */
	public static void setConfig(int config) {
		// Replaces the whole configuration. Flags are single bits, so combine them with |; for
		// example, USE_MULTISCENE | USE_VBO is 1 | 4 = 5.
		_nativeSetConfig(_fx3d_ctxt, config);
	}
	
	/**
	 * Enables the given configuration value.
	 * @param config The value to enable.
	 * @see Global#setConfig()
	 * @see Global#configOff()
	 * @see Global#isConfigOn()
	 */
	public static void configOn(int config) {
		// Takes the same bit values as setConfig, so several flags can be passed at once with |.
		_nativeConfigOn(_fx3d_ctxt, config);
	}
	/**
	 * Disables the given configuration value.
	 * @param config The value to disable.
	 * @see Global#setConfig()
	 * @see Global#configOn()
	 * @see Global#isConfigOn()
	 */
	public static void configOff(int config) {
		_nativeConfigOff(_fx3d_ctxt, config);
	}
	
	/**
	 * Sets / Resets the maximum size of OpenGL memory allocation.
	 * @param maxMemorySize The OpenGL memory max allocation size, in octets
	 * @see Global#setSurfaceSize()
	 */
	public static void setMaxMemorySize(int maxMemorySize) {
		// The size is in octets. As an int it cannot exceed 2147483647, just under 2 GiB.
		_nativeSetMaxMemorySize(_fx3d_ctxt, maxMemorySize);
	}
	
	/**
	 * Free all OpenGL secondary resources (FrameBuffers, etc).
	 */
	public static void freeGLResources() {
		_nativeFreeGLResources(_fx3d_ctxt);
	}
	
	/**
	 * Intended for use in the creation of new native FX3D Library objects requiring
	 * this unique identifier.
	 * @return Returns the unique integer reference to the FX3D Library
	 * provided in the initialization process.
	 */
	public static int getFX3DContext() {
		// Fixed for the life of the class. Native constructors receive it so that new objects
		// attach to this shared context.
		return _fx3d_ctxt;
	}
	
	/**
	 * Private, so the class is used only through its static members.
	 */
	private Global() { }
}
