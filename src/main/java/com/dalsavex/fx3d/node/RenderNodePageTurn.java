/*
 * Builds a page-curl node: a native page-turn object set up from a Setting, plus a fixed tree of
 * child nodes whose meshes, matrices and materials are passed to native. The constructor creates
 * seven mesh-bearing elements and three fade nodes, attaches them, assigns shared materials, and
 * calls _nativeInit only after all of that, so native receives a fully wired tree. After that,
 * setPageRect and updatePage drive the curl and getEndPosInfo reads a position back. Private
 * getters expose the int handles of the parts.
 */
package com.dalsavex.fx3d.node;

import com.dalsavex.fx3d.Global;
import com.dalsavex.fx3d.geom.Matrix3D;
import com.dalsavex.fx3d.geom.Vector2;
import com.dalsavex.fx3d.material.Material;
import com.dalsavex.fx3d.mesh.Mesh;

import java.util.ArrayList;

public class RenderNodePageTurn extends RenderNode
{
	/**
	 * Passed whole to the native constructor in __ctor; a null Setting is replaced by one holding
	 * these defaults.
	 */
	public static class Setting
	{
		public boolean debugMeshColor = false;
		public boolean showDweetMyun = true;
		public boolean useShadowTopMesh = true;
		public boolean wrapBottomShading = true;
		
		public float planeOffset = 0.2f;
		
		public int numSubDiv = 5;
		
		public int numRoundDiv = 5;
		
		
		// important shade !!!!
		public float rollShadowAmbient = 0.4f;
		public float rollShadowRatio = 1.2f;
		
		public float minTopShadowWidth = 5.0f;
		public float maxTopShadowWidth = 20.0f;
		
		public float topShadowDarkness = 0.15f;
		
		
		/**
		 * Colour components in the 0 to 1 range; 244 / 255 is about 0.957 for each channel.
		 */
		public float pageTopColorRed = 244f / 255f;
		public float pageTopColorGreen = 244f / 255f;
		public float pageTopColorBlue = 244f / 255f;
		
		
		public float glossyStart = 0.09f;
		public float glossyEnd = 0.79f;
		public float glossyMag = 0.09f;
		
		public int screenOrientation = 2;
	}
	
	/**
	 * Indices 0 to 6 hold the mesh-bearing elements and 7 to 9 the fade nodes; __meshObj and
	 * __matrixObj have only seven entries, matching indices 0 to 6.
	 */
	private ArrayList<RenderNode> __nodeObj;
	private ArrayList<Mesh> __meshObj;
	private ArrayList<Matrix3D> __matrixObj;
	
	private Material __bottomMaterialObj;
	private Material __topMaterialObj;
	private Material __shadowMaterialObj;
	
	private Matrix3D __fadeTopMatrixObj;
	private Material __fadeTopMaterialObj;
	
	public RenderNodePageTurn(Setting setting)
	{
		super();
		
		// Must run before any child is added or set up, because addChild and the setters pass this
		// node's handle to native.
		__ctor(setting);
		
		final int NUM_ELTS = 7;
		final int NUM_FADE_NODES = 3;
		
		__nodeObj = new ArrayList<RenderNode>();
		__meshObj = new ArrayList<Mesh>();
		__matrixObj = new ArrayList<Matrix3D>();
		
		for (int i = 0; i < NUM_ELTS; i++)
		{
			__nodeObj.add(new RenderNode());
			__meshObj.add(new Mesh());
			__matrixObj.add(new Matrix3D());
		}
		
		for (int i = NUM_ELTS; i < NUM_ELTS + NUM_FADE_NODES; i++)
		{
			// Fade nodes get no mesh or matrix of their own in this loop.
			__nodeObj.add(new RenderNode());
		}
		
		__bottomMaterialObj = new Material();
		__topMaterialObj = new Material();
		__shadowMaterialObj = new Material();
		
		__fadeTopMatrixObj = new Matrix3D();
		__fadeTopMaterialObj = new Material();

		for (int i = 0; i < NUM_ELTS; i++)
		{
			this.addChild(__nodeObj.get(i));
			__nodeObj.get(i).setMesh(__meshObj.get(i));
			__nodeObj.get(i).setMatrix(__matrixObj.get(i));
			__nodeObj.get(i).setVisible(true);
			__nodeObj.get(i).setCullFace(false);
		}
		
		// Elements 0 and 1 share the bottom material, 2 and 3 the top material, and 4 to 6 the
		// shadow material, so changing one Material object affects every node that uses it.
		__nodeObj.get(0).setMaterial(__bottomMaterialObj);
		__nodeObj.get(1).setMaterial(__bottomMaterialObj);
		__nodeObj.get(2).setMaterial(__topMaterialObj);
		__nodeObj.get(3).setMaterial(__topMaterialObj);
		__nodeObj.get(4).setMaterial(__shadowMaterialObj);
		__nodeObj.get(5).setMaterial(__shadowMaterialObj);
		__nodeObj.get(6).setMaterial(__shadowMaterialObj);
		
		__shadowMaterialObj.setColor(1.0f, 1.0f, 1.0f, 0.99f);
		
		for (int i = NUM_ELTS; i < NUM_ELTS + NUM_FADE_NODES; i++)
		{
			// All three fade nodes share a single matrix and a single material.
			__nodeObj.get(i).setMatrix(__fadeTopMatrixObj);
			__nodeObj.get(i).setMaterial(__fadeTopMaterialObj);
			__nodeObj.get(i).setVisible(true);
			__nodeObj.get(i).setCullFace(false);
		}
		
		// Node 7 is a child of this node and the parent of nodes 8 and 9; setFadeVisible changes
		// only node 7's flag.
		this.addChild(__nodeObj.get(NUM_ELTS));
		__nodeObj.get(NUM_ELTS).addChild(__nodeObj.get(NUM_ELTS + 1));
		__nodeObj.get(NUM_ELTS).addChild(__nodeObj.get(NUM_ELTS + 2));
		
		// Nodes 8 and 9 reuse the meshes of elements 3 and 2, so they draw that same geometry
		// under the fade material and matrix.
		__nodeObj.get(NUM_ELTS + 1).setMesh(__meshObj.get(3));
		__nodeObj.get(NUM_ELTS + 2).setMesh(__meshObj.get(2));
		
		// Comes last, once every child, mesh, matrix and material is attached.
		_nativeInit(_fx3d_object);
	}
	
	public int getBackPageMappingMode()
	{
		return _nativeGetBackPageMappingMode(_fx3d_object);
	}
	
	public void setBackPageMappingMode(int value)
	{
		_nativeSetBackPageMappingMode(_fx3d_object, value);
	}
	
	public boolean getFadeVisible()
	{
		return __nodeObj.get(7).getVisible();
	}
	
	public void setFadeVisible(boolean value)
	{
		__nodeObj.get(7).setVisible(value);
	}
	
	public boolean getTraceDebugMessage()
	{
		return _nativeGetTraceDebugMessage(_fx3d_object);
	}
	
	public void setTraceDebugMessage(boolean value)
	{
		_nativeSetTraceDebugMessage(_fx3d_object, value);
	}
	
	public Material getTopMaterial()
	{
		return __topMaterialObj;
	}
	
	public Material getBottomMaterial()
	{
		return __bottomMaterialObj;
	}
	
	public void setPageRect(float left, float right, float top, float bottom, float width, float height, float radius)
	{
		_nativeSetPageRect(_fx3d_object, left, right, top, bottom, width, height, radius);
	}
	
	public void updatePage(float x, float y, float startX, float startY)
	{
		_nativeUpdatePage(_fx3d_object, x, y, startX, startY);
	}
	
	public Vector2 getEndPosInfo()
	{
		return _nativeGetEndPosInfo(_fx3d_object);
	}

	/**
	 * Left empty; the native handle for this node comes from __ctor, which passes the Setting to
	 * the native constructor.
	 */
	@Override
	protected void _ctor()
	{
		// 이함수 override하고 아무것도 안 하면, constructor overloading 가능 하다
		
	}
	
	private void __ctor(Setting setting)
	{
		if (setting == null)
		{
			setting = new Setting();
		}
		_setFX3DObject(_nativeCtor(Global.getFX3DContext(), setting));
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		// The superclass finalize removes the same key again, which has no effect on a key that is
		// already gone.
		_objectMap.remove(_fx3d_object);
		super.finalize();
	}
	
	/**
	 * Node indices run from 0 to 9, mesh and matrix indices only from 0 to 6; anything else makes
	 * ArrayList throw IndexOutOfBoundsException.
	 */
	private int getNodeFX3DObject(int index)
	{
		return __nodeObj.get(index).getFX3DObject();
	}
	
	private int getMeshFX3DObject(int index)
	{
		return __meshObj.get(index).getFX3DObject();
	}
	
	private int getMatrixFX3DObject(int index)
	{
		return __matrixObj.get(index).getFX3DObject();
	}

	private int getBottomMaterialFX3DObject()
	{
		return __bottomMaterialObj.getFX3DObject();
	}
	
	private int getTopMaterialFX3DObject()
	{
		return __topMaterialObj.getFX3DObject();
	}
	
	private int getShadowMaterialFX3DObject()
	{
		return __shadowMaterialObj.getFX3DObject();
	}

	private int getFadeTopMatrixFX3DObject()
	{
		return __fadeTopMatrixObj.getFX3DObject();
	}
	
	private int getFadeTopMaterialFX3DObject()
	{
		return __fadeTopMaterialObj.getFX3DObject();
	}
	
	/*
	 ** native function
	 */
	
	private static native int _nativeCtor(int context, Setting setting);
	private static native int _nativeGetBackPageMappingMode(int object);
	public static native boolean _nativeGetTraceDebugMessage(int object);
	
	private static native void _nativeSetBackPageMappingMode(int object, int value);
	public static native void _nativeSetTraceDebugMessage(int object, boolean value);
	private native void _nativeInit(int object);
	
	private static native boolean _nativeSetPageRect(int object, float left, float right, float top, float bottom, float width, float height, float radius);
	
	private static native void _nativeUpdatePage(int object, float x, float y, float startX, float startY);
	private static native Vector2 _nativeGetEndPosInfo(int object);
}
