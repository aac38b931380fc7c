// Stand-in for the native FX3D engine (libfx3d.so): the engine is a renderer and is not rebuilt.
// These files compute every result the Java API hands back and draw no pixels.
// This header holds the handle table and the native objects that several files share.
#pragma once

#define GLM_ENABLE_EXPERIMENTAL
#include <jni.h>
#include <glm/glm.hpp>
#include <glm/gtc/quaternion.hpp>
#include <glm/gtc/matrix_transform.hpp>
#include <map>
#include <mutex>
#include <string>
#include <vector>

// One JNI entry point: FN(jint, geom_Vector3, Length, jint h) defines
// Java_com_dalsavex_fx3d_geom_Vector3__1nativeLength(JNIEnv *env, jclass, jint h).
#define FN(ret, cls, name, ...) \
    extern "C" JNIEXPORT ret JNICALL Java_com_dalsavex_fx3d_##cls##__1native##name(JNIEnv *env, jclass, ##__VA_ARGS__)

// Every entry point holds the table lock: finalize (and so _nativeDtor) runs on another thread.
#define LOCK std::lock_guard<std::recursive_mutex> lock_(fx3d::tableMutex)

// A native constructor that makes a T with its defaults.
#define CTOR(cls, T) \
    FN(jint, cls, Ctor, jint) { \
        LOCK; \
        return fx3d::put(new T); \
    }

// Get##NAME and Set##NAME of FIELD in the native object T, a JT in Java.
#define PROPERTY(cls, T, NAME, JT, FIELD) \
    FN(JT, cls, Get##NAME, jint h) { \
        LOCK; \
        T *o_ = fx3d::get<T>(h); \
        return o_ ? (JT)o_->FIELD : (JT)0; \
    } \
    SETTER(cls, T, NAME, JT, FIELD)

#define SETTER(cls, T, NAME, JT, FIELD) \
    FN(void, cls, Set##NAME, jint h, JT value) { \
        LOCK; \
        if (T *o_ = fx3d::get<T>(h)) o_->FIELD = value; \
    }

#define COLOR_SETTER(cls, T, NAME, FIELD) \
    FN(void, cls, Set##NAME, jint h, jfloat r, jfloat g, jfloat b, jfloat a) { \
        LOCK; \
        if (T *o_ = fx3d::get<T>(h)) o_->FIELD = glm::vec4(r, g, b, a); \
    }

namespace fx3d {

struct Obj {
    virtual ~Obj() {}
};

extern std::recursive_mutex tableMutex;

// Registers o and returns its new handle (> 0, never reused).
jint put(Obj *o);
// Frees the object behind h, if any.
void release(jint h);
Obj *find(jint h);
// Every live object, in handle order.
const std::map<jint, Obj *> &all();

template <class T> T *get(jint h) { return dynamic_cast<T *>(find(h)); }

// Registers o and wraps its handle in a new object of the Java class cls through its (int) constructor.
jobject wrap(JNIEnv *env, const char *cls, Obj *o);

struct Context : Obj {
    int config = 0, surfaceWidth = 0, surfaceHeight = 0, maxMemorySize = 0;
};
Context *context();

struct Vec2 : Obj { glm::vec2 v; };
struct Vec3 : Obj { glm::vec3 v; };
struct Vec4 : Obj { glm::vec4 v; };
struct Quat : Obj { glm::quat q; };
struct Mat2 : Obj { glm::mat3 m{1.0f}; };
struct Mat3 : Obj { glm::mat4 m{1.0f}; };

jobject newVector2(JNIEnv *env, glm::vec2 v);
jobject newVector3(JNIEnv *env, glm::vec3 v);
jobject newMatrix3D(JNIEnv *env, const glm::mat4 &m);
// The matrix of handle h, identity when h is not a live Matrix3D.
glm::mat4 matrixOf(jint h);
// The UTF-8 text of s; "" for null.
std::string javaString(JNIEnv *env, jstring s);
// A new Java AABB bounding the points; all 0 when there are none.
jobject newAABB(JNIEnv *env, const std::vector<glm::vec3> &points);
// m applied to the point p (w = 1), divided by w when w is not 0.
glm::vec3 mulPoint(const glm::mat4 &m, glm::vec3 p);

struct Vertex {
    glm::vec3 position{0.0f};
    glm::vec2 uv{0.0f};
    glm::vec3 normal{0.0f};
    glm::vec4 color{1.0f};
};

struct Mesh : Obj {
    std::vector<Vertex> vertices;
    std::vector<glm::ivec3> faces;
    std::vector<glm::vec3> tangents;
};

// v scaled to length 1; a zero vector stays zero.
inline glm::vec3 normalized(glm::vec3 v) { return glm::length(v) > 0.0f ? glm::normalize(v) : v; }

// True when all three vertex indices of face lie in [0, vertexCount).
inline bool validFace(glm::ivec3 face, int vertexCount) {
    return glm::all(glm::greaterThanEqual(face, glm::ivec3(0))) && glm::all(glm::lessThan(face, glm::ivec3(vertexCount)));
}

// Appends a vertex and returns its index.
int addVertex(Mesh *m, glm::vec3 position, glm::vec2 uv, glm::vec3 normal);
// Adds the triangle, turned so that its winding agrees with its vertex normals.
void addFace(Mesh *m, int a, int b, int c);

struct Texture : Obj {
    int width = 0, height = 0;
    std::vector<jint> pixels;  // ARGB, row by row from the top
};

struct Material : Obj {
    int minFilter = 0, magFilter = 0, wrapMode = 0;
    jint texture = 0, textureMatrix = 0;
    float reflectionAlpha = 0;
    bool useLight = true;
    glm::vec4 color{1.0f}, diffuse{0.0f}, specular{0.0f}, ambient{0.0f}, emissive{0.0f};
    float specularExponent = 0;
};

struct Light : Obj {
    int type = 0;  // DIRECTIONAL
    glm::vec3 position{0.0f}, spotDirection{0.0f};
    glm::vec4 diffuse{0.0f}, specular{0.0f}, ambient{0.0f};
    float attenuationConstant = 1, attenuationLinear = 0, attenuationQuadratic = 0, spotCutoff = 0, spotExponent = 0;
    std::vector<jint> receiverGroups;
};

struct Camera : Obj {
    glm::mat4 view{1.0f}, projection{1.0f};
};

struct Node : Obj {
    jint parent = 0, mesh = 0, material = 0, matrix = 0, pickMesh = 0, localCamera = 0;
    std::vector<jint> children, reflections;
    bool visible = true, cullFace = true, depthTest = true, backFaceFirst = false, skipPicking = false;
    int lightGroup = 0, sortBy = 0;
    std::string name;
};

}  // namespace fx3d
