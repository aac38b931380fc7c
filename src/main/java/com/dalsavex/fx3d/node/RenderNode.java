/*
 * Wraps a native scene-graph node, known by an int handle, and keeps part of its state on the Java
 * side as well. Mutators call native first, and the Java child and reflection lists change only
 * when that call reports success, so the lists match what native accepted. Mesh, material, matrix
 * and pick mesh are kept in fields, so getters return the objects that were set, while flags such
 * as visibility and depth test are read straight from native. A static weak map from handle to
 * wrapper lets handles returned by native, as in getParent, be turned back into Java objects.
 */
package com.dalsavex.fx3d.node;

import com.dalsavex.fx3d.FX3DObject;
import com.dalsavex.fx3d.Global;
import com.dalsavex.fx3d.camera.Camera;
import com.dalsavex.fx3d.geom.Matrix3D;
import com.dalsavex.fx3d.geom.Vector2;
import com.dalsavex.fx3d.geom.Vector3;
import com.dalsavex.fx3d.material.Material;
import com.dalsavex.fx3d.mesh.Mesh;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class RenderNode extends FX3DObject
{
	/**
	 * Keyed by native handle; values are weak, so the map alone does not keep a wrapper alive.
	 * Entries are added in _setFX3DObject and removed in finalize.
	 */
	protected static ConcurrentHashMap<Integer, WeakReference<RenderNode>> _objectMap = new ConcurrentHashMap<Integer, WeakReference<RenderNode>>();
	
	private Mesh __mesh;
	private Material __material;
	private Matrix3D __matrix;
	/**
	 * Records children added through addChild, in insertion order; getChild and getChildCount read
	 * only this list.
	 */
	private ArrayList<RenderNode> __nodeList = new ArrayList<RenderNode>();
	private ArrayList<RenderNode> __reflectionNodeList = new ArrayList<RenderNode>();
	private Mesh __pickMesh;

	public RenderNode()
	{
		super();
	}

	public RenderNode getParent()
	{
		// Gives null when native reports handle 0, or when the map has no entry for the parent or
		// the parent wrapper has been collected.
		return RenderNode.findById(_nativeGetParent(_fx3d_object));
	}

	public boolean addChild(RenderNode child)
	{
		if (child == null) return false;
		// The child is recorded only if native accepts it, so a rejected add leaves the list
		// unchanged; if native accepts the same child twice, it is listed twice.
		if (_nativeAddChild(this.getFX3DObject(), child.getFX3DObject()))
		{
			__nodeList.add(child);
			return true;
		}

		return false;
	}

	public boolean removeChild(RenderNode child)
	{
		// indexOf uses equals; a node not in the list gives -1, so native is never asked to remove
		// it, and a null argument gives -1 because addChild never stores null.
		int toDelete = __nodeList.indexOf(child);

		if (toDelete >= 0 && _nativeRemoveChild(this.getFX3DObject(), child.getFX3DObject()))
		{
			__nodeList.remove(toDelete);
			return true;
		}

		return false;		
	}

	public RenderNode getChild(int index)
	{
		// An index out of range gives null instead of an exception; with 3 children, index 3 or -1
		// returns null.
		if (index >= 0 && index < __nodeList.size())
		{
			return __nodeList.get(index);
		}
		
		return null;
	}

	public int getChildCount()
	{
		return __nodeList.size();
	}

	public boolean isChild(RenderNode node)
	{
		if (node == null) return false;
		// Asks native rather than searching the Java child list.
		return _nativeIsChild(this.getFX3DObject(), node.getFX3DObject());
	}

	public boolean addReflectionNode(RenderNode node)
	{
		if (node == null) return false;
		if (_nativeAddReflectionNode(this.getFX3DObject(), node.getFX3DObject()))
		{
			__reflectionNodeList.add(node);
			return true;
		}

		return false;
	}

	public boolean removeReflectionNode(RenderNode node)
	{
		int toDelete = __reflectionNodeList.indexOf(node);

		if (toDelete >= 0 && _nativeRemoveReflectionNode(this.getFX3DObject(), node.getFX3DObject()))
		{
			__reflectionNodeList.remove(toDelete);
			return true;
		}

		return false;
	}

	public Material getMaterial()
	{
		return __material;
	}

	public void setMaterial(Material value)
	{
		__material = value;
		// The field is set before the native call, and a null material is sent to native as handle
		// 0; setMatrix, setMesh and setPickMesh follow the same pattern.
		_nativeSetMaterial(_fx3d_object, value == null ? 0 : value.getFX3DObject());
	}

	public Matrix3D getMatrix()
	{
		return __matrix;
	}

	public void setMatrix(Matrix3D value)
	{
		__matrix = value;
		_nativeSetMatrix(_fx3d_object, value == null ? 0 : value.getFX3DObject());
	}

	public Mesh getMesh()
	{
		return __mesh;
	}

	public void setMesh(Mesh value)
	{
		__mesh = value;
		_nativeSetMesh(_fx3d_object, value == null ? 0 : value.getFX3DObject());
	}


	public boolean getVisible()
	{
		return _nativeGetVisible(_fx3d_object);
	}

	public void setVisible(boolean value)
	{
		_nativeSetVisible(_fx3d_object, value);
	}

	public boolean getCullFace()
	{
		return _nativeGetCullFace(_fx3d_object);
	}

	public void setCullFace(boolean value)
	{
		_nativeSetCullFace(_fx3d_object, value);
	}
	
	public boolean getRenderBackFaceFirst()
	{
		return _nativeGetRenderBackFaceFirst(_fx3d_object);
	}

	public void setRenderBackFaceFirst(boolean value)
	{
		_nativeSetRenderBackFaceFirst(_fx3d_object, value);
	}
	
	public Mesh getPickMesh()
	{
		return __pickMesh;
	}

	public void setPickMesh(Mesh mesh)
	{
		__pickMesh = mesh;
		_nativeSetPickMesh(_fx3d_object, mesh == null ? 0 : mesh.getFX3DObject());
	}

	public boolean getSkipPicking()
	{
		return _nativeGetSkipPicking(_fx3d_object);
	}

	public void setSkipPicking(boolean value)
	{
		_nativeSetSkipPicking(_fx3d_object, value);
	}

	public boolean getDepthTest()
	{
		return _nativeGetDepthTest(_fx3d_object);
	}

	public void setDepthTest(boolean value)
	{
		_nativeSetDepthTest(_fx3d_object, value);
	}


	public int getLightGroupID()
	{
		return _nativeGetLightGroupID(_fx3d_object);
	}

	public void setLightGroupID(int value)
	{
		_nativeSetLightGroupID(_fx3d_object, value);
	}

	public String getName()
	{
		return _nativeGetName(_fx3d_object);
	}
	
	public void setName(String name)
	{
		_nativeSetName(_fx3d_object, name);
	}

	public Matrix3D getGlobalTransform()
	{
		return _nativeGetGlobalTransform(_fx3d_object);
	}
	
	public void setLocalCameraForGrouping(Camera localCamera, int sortBy)
	{
		// A null camera is sent as handle 0; sortBy is passed through without checks.
		_nativeSetLocalCameraForGrouping(_fx3d_object, localCamera == null ? 0 : localCamera.getFX3DObject(), sortBy);
	}

	
	public Vector2 localToStage(Vector3 pt)
	{
		if (pt == null) return null;
		// A null point returns null without calling native; otherwise native maps the local point
		// to a stage position.
		return _nativeLocalToStage(_fx3d_object, pt.getFX3DObject());
	}
	
	public Vector3 stageToLocal(Vector2 pt, float z)
	{
		if (pt == null) return null;
		return _nativeStageToLocal(_fx3d_object, pt.getFX3DObject(), z);
	}
	
	public Vector3 stageToLocal(Vector2 pt)
	{
		// Uses a depth of 0 for the conversion.
		return this.stageToLocal(pt, 0);
	}
	
	@Override
	public String toString()
	{
		// An exact RenderNode prints the short name, and a subclass prints its fully qualified
		// class name, e.g. "RenderNode [name=door]".
		return new StringBuilder(this.getClass() == RenderNode.class ? "RenderNode" : this.getClass().getName()).append(" [name=").append(this.getName()).append("]").toString();
	}
	
	@Override
	protected void _ctor()
	{
		// Creates the native node in the global context and, through _setFX3DObject, registers
		// this wrapper in the handle map.
		_setFX3DObject(_nativeCtor(Global.getFX3DContext()));
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		// Drops the map entry for this handle when the wrapper is collected, so dead weak
		// references do not pile up in the map.
		_objectMap.remove(_fx3d_object);
		super.finalize();
	}

	public static RenderNode findById(int fx3d_object)
	{
		// Handle 0 means no node and returns null without a map lookup.
		if (fx3d_object != 0)
		{
			WeakReference<RenderNode> ref = _objectMap.get(fx3d_object);
			if (ref != null)
			{
				return ref.get();
			}
		}
		
		return null;
	}

	/*
	** native function
	 */

	private static native int _nativeCtor(int context);

	/**
	 * Stores the handle and registers a weak reference under it; registering the same handle again
	 * replaces the earlier entry.
	 */
	protected void _setFX3DObject(int fx3d_object)
	{
		_fx3d_object = fx3d_object;
		_objectMap.put(_fx3d_object, new WeakReference<RenderNode>(this));
	}

	private static native boolean _nativeAddChild(int object, int child);
	private static native boolean _nativeRemoveChild(int object, int child);
	private static native boolean _nativeIsChild(int object, int node);
	private static native boolean _nativeAddReflectionNode(int object, int node);
	private static native boolean _nativeRemoveReflectionNode(int object, int node);

	private static native boolean _nativeGetVisible(int object);
	private static native boolean _nativeGetCullFace(int object);
	private static native boolean _nativeGetRenderBackFaceFirst(int object);
	private static native boolean _nativeGetShadowing(int object);
	private static native boolean _nativeGetShadowed(int object);
	private static native boolean _nativeGetSkipPicking(int object);
	private static native boolean _nativeGetDepthTest(int object);
	private static native int _nativeGetLightGroupID(int object);
	private static native int _nativeGetParent(int object);
	private static native String _nativeGetName(int object);
	private static native Matrix3D _nativeGetGlobalTransform(int object);
	
	private static native void _nativeSetMaterial(int object, int material);
	private static native void _nativeSetMatrix(int object, int matrix);
	private static native void _nativeSetMesh(int object, int mesh);
	private static native void _nativeSetPickMesh(int object, int mesh);
	private static native void _nativeSetVisible(int object, boolean value);
	private static native void _nativeSetCullFace(int object, boolean value);
	private static native void _nativeSetRenderBackFaceFirst(int object, boolean value);
	private static native void _nativeSetShadowing(int object, boolean value);
	private static native void _nativeSetShadowed(int object, boolean value);
	private static native void _nativeSetSkipPicking(int object, boolean value);
	private static native void _nativeSetDepthTest(int object, boolean value);
	private static native void _nativeSetLightGroupID(int object, int value);
	private static native void _nativeSetName(int object, String name);
	private static native void _nativeSetLocalCameraForGrouping(int object, int camera, int sortBy);

	private static native Vector2 _nativeLocalToStage(int object, int pt);
	private static native Vector3 _nativeStageToLocal(int object, int pt, float z);
}
