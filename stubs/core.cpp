// Stand-in for the native FX3D engine (libfx3d.so): the handle table, Global, the _nativeDtor
// entry points and the geometry classes (vectors, quaternion, matrices, interpolation, AABB).
#include "fx3d.h"

#include <glm/gtx/matrix_decompose.hpp>
#include <glm/gtx/matrix_transform_2d.hpp>

#include "com_dalsavex_fx3d_FX3DObject.h"
#include "com_dalsavex_fx3d_Global.h"
#include "com_dalsavex_fx3d_geom_AABB.h"
#include "com_dalsavex_fx3d_geom_Matrix2D.h"
#include "com_dalsavex_fx3d_geom_Matrix3D.h"
#include "com_dalsavex_fx3d_geom_Matrix3DInterpolation.h"
#include "com_dalsavex_fx3d_geom_Quaternion.h"
#include "com_dalsavex_fx3d_geom_Vector2.h"
#include "com_dalsavex_fx3d_geom_Vector3.h"
#include "com_dalsavex_fx3d_geom_Vector4.h"

#include <cmath>

namespace fx3d {

std::recursive_mutex tableMutex;
static std::map<jint, Obj *> table;
static jint lastHandle = 0;
static jint contextHandle = 0;

jint put(Obj *o) {
    table[++lastHandle] = o;
    return lastHandle;
}

void release(jint h) {
    auto it = table.find(h);
    if (it == table.end()) return;
    delete it->second;
    table.erase(it);
}

Obj *find(jint h) {
    auto it = table.find(h);
    return it == table.end() ? nullptr : it->second;
}

const std::map<jint, Obj *> &all() { return table; }

jobject wrap(JNIEnv *env, const char *cls, Obj *o) {
    jclass c = env->FindClass(cls);
    if (c == nullptr) {
        delete o;
        return nullptr;
    }
    return env->NewObject(c, env->GetMethodID(c, "<init>", "(I)V"), put(o));
}

std::string javaString(JNIEnv *env, jstring s) {
    if (s == nullptr) return "";
    const char *chars = env->GetStringUTFChars(s, nullptr);
    std::string result(chars);
    env->ReleaseStringUTFChars(s, chars);
    return result;
}

Context *context() { return get<Context>(contextHandle); }

jobject newVector2(JNIEnv *env, glm::vec2 v) {
    auto *o = new Vec2;
    o->v = v;
    return wrap(env, "com/dalsavex/fx3d/geom/Vector2", o);
}

jobject newVector3(JNIEnv *env, glm::vec3 v) {
    auto *o = new Vec3;
    o->v = v;
    return wrap(env, "com/dalsavex/fx3d/geom/Vector3", o);
}

static jobject newVector4(JNIEnv *env, glm::vec4 v) {
    auto *o = new Vec4;
    o->v = v;
    return wrap(env, "com/dalsavex/fx3d/geom/Vector4", o);
}

jobject newMatrix3D(JNIEnv *env, const glm::mat4 &m) {
    auto *o = new Mat3;
    o->m = m;
    return wrap(env, "com/dalsavex/fx3d/geom/Matrix3D", o);
}

static jobject newMatrix2D(JNIEnv *env, const glm::mat3 &m) {
    auto *o = new Mat2;
    o->m = m;
    return wrap(env, "com/dalsavex/fx3d/geom/Matrix2D", o);
}

glm::mat4 matrixOf(jint h) {
    Mat3 *m = get<Mat3>(h);
    return m ? m->m : glm::mat4(1.0f);
}

glm::vec3 mulPoint(const glm::mat4 &m, glm::vec3 p) {
    glm::vec4 r = m * glm::vec4(p, 1.0f);
    return r.w != 0.0f ? glm::vec3(r) / r.w : glm::vec3(r);
}

}  // namespace fx3d

using namespace fx3d;

// ---- Global and the shared destructors

FN(jint, Global, Init) {
    LOCK;
    contextHandle = put(new Context);
    return contextHandle;
}

FN(void, Global, SetSurfaceSize, jint h, jint width, jint height) {
    LOCK;
    if (Context *c = get<Context>(h)) {
        c->surfaceWidth = width;
        c->surfaceHeight = height;
    }
}

FN(jboolean, Global, IsConfigOn, jint h, jint config) {
    LOCK;
    Context *c = get<Context>(h);
    return c && (c->config & config) == config;
}

FN(void, Global, SetConfig, jint h, jint config) {
    LOCK;
    if (Context *c = get<Context>(h)) c->config = config;
}

FN(void, Global, ConfigOn, jint h, jint config) {
    LOCK;
    if (Context *c = get<Context>(h)) c->config |= config;
}

FN(void, Global, ConfigOff, jint h, jint config) {
    LOCK;
    if (Context *c = get<Context>(h)) c->config &= ~config;
}

FN(void, Global, SetMaxMemorySize, jint h, jint size) {
    LOCK;
    if (Context *c = get<Context>(h)) c->maxMemorySize = size;
}

FN(void, Global, FreeGLResources, jint) {}

#define DTOR(cls) \
    FN(void, cls, Dtor, jint h) { \
        LOCK; \
        release(h); \
    }
DTOR(FX3DObject)
DTOR(geom_AABB)
DTOR(geom_Matrix3DInterpolation)
DTOR(geom_Quaternion)
DTOR(geom_Vector2)
DTOR(geom_Vector3)
DTOR(geom_Vector4)

// ---- Vectors

template <class T> static jobject newVector(JNIEnv *env, glm::vec2 v) { return newVector2(env, v); }
template <class T> static jobject newVector(JNIEnv *env, glm::vec3 v) { return newVector3(env, v); }
template <class T> static jobject newVector(JNIEnv *env, glm::vec4 v) { return newVector4(env, v); }

#define VECTOR_COMPONENT(CLS, T, NAME, I) \
    FN(jfloat, geom_##CLS, Get##NAME, jint h) { \
        LOCK; \
        T *a = get<T>(h); \
        return a ? a->v[I] : 0.0f; \
    } \
    FN(void, geom_##CLS, Set##NAME, jint h, jfloat value) { \
        LOCK; \
        if (T *a = get<T>(h)) a->v[I] = value; \
    }

#define VECTOR_NATIVES(CLS, T) \
    VECTOR_COMPONENT(CLS, T, X, 0) \
    VECTOR_COMPONENT(CLS, T, Y, 1) \
    FN(void, geom_##CLS, AddToSelf, jint h, jint other) { \
        LOCK; \
        T *a = get<T>(h), *b = get<T>(other); \
        if (a && b) a->v += b->v; \
    } \
    FN(void, geom_##CLS, SubFromSelf, jint h, jint other) { \
        LOCK; \
        T *a = get<T>(h), *b = get<T>(other); \
        if (a && b) a->v -= b->v; \
    } \
    FN(jobject, geom_##CLS, Add, jint lhs, jint rhs) { \
        LOCK; \
        T *a = get<T>(lhs), *b = get<T>(rhs); \
        return a && b ? newVector<T>(env, a->v + b->v) : nullptr; \
    } \
    FN(jobject, geom_##CLS, Sub, jint lhs, jint rhs) { \
        LOCK; \
        T *a = get<T>(lhs), *b = get<T>(rhs); \
        return a && b ? newVector<T>(env, a->v - b->v) : nullptr; \
    } \
    FN(void, geom_##CLS, ScaleBy, jint h, jfloat scalar) { \
        LOCK; \
        if (T *a = get<T>(h)) a->v *= scalar; \
    } \
    FN(jfloat, geom_##CLS, DotProduct, jint h, jint other) { \
        LOCK; \
        T *a = get<T>(h), *b = get<T>(other); \
        return a && b ? glm::dot(a->v, b->v) : 0.0f; \
    } \
    FN(void, geom_##CLS, Normalize, jint h) { \
        LOCK; \
        T *a = get<T>(h); \
        if (a && glm::length(a->v) > 0.0f) a->v = glm::normalize(a->v); \
    } \
    FN(jfloat, geom_##CLS, Length, jint h) { \
        LOCK; \
        T *a = get<T>(h); \
        return a ? glm::length(a->v) : 0.0f; \
    } \
    FN(jfloat, geom_##CLS, LengthSquared, jint h) { \
        LOCK; \
        T *a = get<T>(h); \
        return a ? glm::dot(a->v, a->v) : 0.0f; \
    }

VECTOR_NATIVES(Vector2, Vec2)
VECTOR_NATIVES(Vector3, Vec3)
VECTOR_COMPONENT(Vector3, Vec3, Z, 2)
VECTOR_NATIVES(Vector4, Vec4)
VECTOR_COMPONENT(Vector4, Vec4, Z, 2)
VECTOR_COMPONENT(Vector4, Vec4, W, 3)

FN(jint, geom_Vector2, Ctor, jint, jfloat x, jfloat y) {
    LOCK;
    auto *o = new Vec2;
    o->v = glm::vec2(x, y);
    return put(o);
}

FN(jint, geom_Vector3, Ctor, jint, jfloat x, jfloat y, jfloat z) {
    LOCK;
    auto *o = new Vec3;
    o->v = glm::vec3(x, y, z);
    return put(o);
}

FN(jint, geom_Vector4, Ctor, jint, jfloat x, jfloat y, jfloat z, jfloat w) {
    LOCK;
    auto *o = new Vec4;
    o->v = glm::vec4(x, y, z, w);
    return put(o);
}

FN(jobject, geom_Vector3, CrossProduct, jint lhs, jint rhs) {
    LOCK;
    Vec3 *a = get<Vec3>(lhs), *b = get<Vec3>(rhs);
    return a && b ? newVector3(env, glm::cross(a->v, b->v)) : nullptr;
}

// ---- Quaternion: (x, y, z, w) is glm::quat(w, x, y, z)

static jint newQuat(glm::quat q) {
    auto *o = new Quat;
    o->q = q;
    return put(o);
}

FN(jint, geom_Quaternion, Ctor, jint, jfloat x, jfloat y, jfloat z, jfloat w) {
    LOCK;
    return newQuat(glm::quat(w, x, y, z));
}

FN(jint, geom_Quaternion, Clone, jint h) {
    LOCK;
    Quat *a = get<Quat>(h);
    return a ? newQuat(a->q) : 0;
}

#define QUAT_COMPONENT(NAME, FIELD) \
    FN(jfloat, geom_Quaternion, Get##NAME, jint h) { \
        LOCK; \
        Quat *a = get<Quat>(h); \
        return a ? a->q.FIELD : 0.0f; \
    } \
    FN(void, geom_Quaternion, Set##NAME, jint h, jfloat value) { \
        LOCK; \
        if (Quat *a = get<Quat>(h)) a->q.FIELD = value; \
    }
QUAT_COMPONENT(X, x)
QUAT_COMPONENT(Y, y)
QUAT_COMPONENT(Z, z)
QUAT_COMPONENT(W, w)

FN(void, geom_Quaternion, Add, jint h, jint other) {
    LOCK;
    Quat *a = get<Quat>(h), *b = get<Quat>(other);
    if (a && b) a->q = a->q + b->q;
}

FN(void, geom_Quaternion, Sub, jint h, jint other) {
    LOCK;
    Quat *a = get<Quat>(h), *b = get<Quat>(other);
    if (a && b) a->q = a->q - b->q;
}

FN(void, geom_Quaternion, Mul, jint h, jint other) {
    LOCK;
    Quat *a = get<Quat>(h), *b = get<Quat>(other);
    if (a && b) a->q = a->q * b->q;
}

FN(jfloat, geom_Quaternion, DotProduct, jint h, jint other) {
    LOCK;
    Quat *a = get<Quat>(h), *b = get<Quat>(other);
    return a && b ? glm::dot(a->q, b->q) : 0.0f;
}

FN(jfloat, geom_Quaternion, Length, jint h) {
    LOCK;
    Quat *a = get<Quat>(h);
    return a ? glm::length(a->q) : 0.0f;
}

FN(void, geom_Quaternion, Slerp, jint from, jint to, jfloat ratio, jint result) {
    LOCK;
    Quat *a = get<Quat>(from), *b = get<Quat>(to), *r = get<Quat>(result);
    if (a && b && r) r->q = glm::slerp(a->q, b->q, ratio);
}

FN(void, geom_Quaternion, Conjugate, jint h, jint result) {
    LOCK;
    Quat *a = get<Quat>(h), *r = get<Quat>(result);
    if (a && r) r->q = glm::conjugate(a->q);
}

FN(void, geom_Quaternion, Normalize, jint h) {
    LOCK;
    if (Quat *a = get<Quat>(h)) a->q = glm::normalize(a->q);
}

FN(void, geom_Quaternion, FromAxisAngle, jint axis, jfloat radian, jint result) {
    LOCK;
    Vec3 *a = get<Vec3>(axis);
    Quat *r = get<Quat>(result);
    if (a && r && glm::length(a->v) > 0.0f) r->q = glm::angleAxis(radian, glm::normalize(a->v));
}

FN(void, geom_Quaternion, FromRotationMatrix, jint matrix, jint result) {
    LOCK;
    Mat3 *m = get<Mat3>(matrix);
    Quat *r = get<Quat>(result);
    if (m && r) r->q = glm::quat_cast(m->m);
}

FN(void, geom_Quaternion, ToRotationMatrix, jint h, jint result) {
    LOCK;
    Quat *a = get<Quat>(h);
    Mat3 *r = get<Mat3>(result);
    if (a && r) r->m = glm::mat4_cast(a->q);
}

// ---- Matrix2D (3x3) and Matrix3D (4x4), column-major: index = column * N + row

template <class T> static jobject newMatrix(JNIEnv *env, const glm::mat3 &m) { return newMatrix2D(env, m); }
template <class T> static jobject newMatrix(JNIEnv *env, const glm::mat4 &m) { return newMatrix3D(env, m); }

#define MATRIX_NATIVES(CLS, T, N) \
    CTOR(geom_##CLS, T) \
    FN(jint, geom_##CLS, CtorCopy, jint, jint source) { \
        LOCK; \
        auto *o = new T; \
        if (T *s = get<T>(source)) o->m = s->m; \
        return put(o); \
    } \
    FN(jobject, geom_##CLS, Clone, jint h) { \
        LOCK; \
        T *a = get<T>(h); \
        return a ? newMatrix<T>(env, a->m) : nullptr; \
    } \
    FN(jfloat, geom_##CLS, GetValueAt, jint h, jint row, jint col) { \
        LOCK; \
        T *a = get<T>(h); \
        return a && row >= 0 && row < N && col >= 0 && col < N ? a->m[col][row] : 0.0f; \
    } \
    FN(jfloat, geom_##CLS, GetValueAtIndex, jint h, jint index) { \
        LOCK; \
        T *a = get<T>(h); \
        return a && index >= 0 && index < N * N ? a->m[index / N][index % N] : 0.0f; \
    } \
    FN(void, geom_##CLS, SetValueAt, jint h, jint row, jint col, jfloat value) { \
        LOCK; \
        T *a = get<T>(h); \
        if (a && row >= 0 && row < N && col >= 0 && col < N) a->m[col][row] = value; \
    } \
    FN(void, geom_##CLS, SetValueAtIndex, jint h, jint index, jfloat value) { \
        LOCK; \
        T *a = get<T>(h); \
        if (a && index >= 0 && index < N * N) a->m[index / N][index % N] = value; \
    } \
    FN(void, geom_##CLS, Identity, jint h) { \
        LOCK; \
        if (T *a = get<T>(h)) a->m = decltype(a->m)(1.0f); \
    } \
    FN(void, geom_##CLS, Append, jint h, jint other) { \
        LOCK; \
        T *a = get<T>(h), *b = get<T>(other); \
        if (a && b) a->m = b->m * a->m; \
    } \
    FN(void, geom_##CLS, Prepend, jint h, jint other) { \
        LOCK; \
        T *a = get<T>(h), *b = get<T>(other); \
        if (a && b) a->m = a->m * b->m; \
    } \
    FN(jobject, geom_##CLS, GetInverse, jint h) { \
        LOCK; \
        T *a = get<T>(h); \
        if (!a || glm::determinant(a->m) == 0.0f) return nullptr; \
        return newMatrix<T>(env, glm::inverse(a->m)); \
    } \
    FN(void, geom_##CLS, Transpose, jint h) { \
        LOCK; \
        if (T *a = get<T>(h)) a->m = glm::transpose(a->m); \
    }

MATRIX_NATIVES(Matrix2D, Mat2, 3)
MATRIX_NATIVES(Matrix3D, Mat3, 4)

// The Scale, Rotation and Translation forms: append applies t after the matrix, prepend before.
template <class T, class M> static void combine(jint h, bool append, const M &t) {
    if (T *a = get<T>(h)) a->m = append ? t * a->m : a->m * t;
}

FN(void, geom_Matrix2D, AppendScale, jint h, jfloat sx, jfloat sy) {
    LOCK;
    combine<Mat2>(h, true, glm::scale(glm::mat3(1.0f), glm::vec2(sx, sy)));
}
FN(void, geom_Matrix2D, PrependScale, jint h, jfloat sx, jfloat sy) {
    LOCK;
    combine<Mat2>(h, false, glm::scale(glm::mat3(1.0f), glm::vec2(sx, sy)));
}
FN(void, geom_Matrix2D, AppendRotation, jint h, jfloat angle) {
    LOCK;
    combine<Mat2>(h, true, glm::rotate(glm::mat3(1.0f), angle));
}
FN(void, geom_Matrix2D, PrependRotation, jint h, jfloat angle) {
    LOCK;
    combine<Mat2>(h, false, glm::rotate(glm::mat3(1.0f), angle));
}
FN(void, geom_Matrix2D, AppendTranslation, jint h, jfloat tx, jfloat ty) {
    LOCK;
    combine<Mat2>(h, true, glm::translate(glm::mat3(1.0f), glm::vec2(tx, ty)));
}
FN(void, geom_Matrix2D, PrependTranslation, jint h, jfloat tx, jfloat ty) {
    LOCK;
    combine<Mat2>(h, false, glm::translate(glm::mat3(1.0f), glm::vec2(tx, ty)));
}

FN(jobject, geom_Matrix2D, MulVector2, jint h, jint vector) {
    LOCK;
    Mat2 *a = get<Mat2>(h);
    Vec2 *v = get<Vec2>(vector);
    return a && v ? newVector2(env, glm::vec2(a->m * glm::vec3(v->v, 1.0f))) : nullptr;
}

FN(jobject, geom_Matrix2D, MulVector3, jint h, jint vector) {
    LOCK;
    Mat2 *a = get<Mat2>(h);
    Vec3 *v = get<Vec3>(vector);
    return a && v ? newVector3(env, a->m * v->v) : nullptr;
}

FN(void, geom_Matrix3D, AppendScale, jint h, jfloat x, jfloat y, jfloat z) {
    LOCK;
    combine<Mat3>(h, true, glm::scale(glm::mat4(1.0f), glm::vec3(x, y, z)));
}
FN(void, geom_Matrix3D, PrependScale, jint h, jfloat x, jfloat y, jfloat z) {
    LOCK;
    combine<Mat3>(h, false, glm::scale(glm::mat4(1.0f), glm::vec3(x, y, z)));
}
FN(void, geom_Matrix3D, AppendRotation, jint h, jint axis, jfloat angle) {
    LOCK;
    if (Vec3 *a = get<Vec3>(axis)) combine<Mat3>(h, true, glm::rotate(glm::mat4(1.0f), angle, a->v));
}
FN(void, geom_Matrix3D, PrependRotation, jint h, jint axis, jfloat angle) {
    LOCK;
    if (Vec3 *a = get<Vec3>(axis)) combine<Mat3>(h, false, glm::rotate(glm::mat4(1.0f), angle, a->v));
}
FN(void, geom_Matrix3D, AppendTranslation, jint h, jfloat x, jfloat y, jfloat z) {
    LOCK;
    combine<Mat3>(h, true, glm::translate(glm::mat4(1.0f), glm::vec3(x, y, z)));
}
FN(void, geom_Matrix3D, PrependTranslation, jint h, jfloat x, jfloat y, jfloat z) {
    LOCK;
    combine<Mat3>(h, false, glm::translate(glm::mat4(1.0f), glm::vec3(x, y, z)));
}

namespace {

// glm::decompose; where it refuses (a zero or tiny scale): translation from column 3, scale from the
// lengths of columns 0-2, identity rotation.
void decompose(const glm::mat4 &m, glm::vec3 &scale, glm::quat &rotation, glm::vec3 &translation) {
    glm::vec3 skew;
    glm::vec4 perspective;
    if (glm::decompose(m, scale, rotation, translation, skew, perspective)) return;
    translation = glm::vec3(m[3]);
    scale = glm::vec3(glm::length(glm::vec3(m[0])), glm::length(glm::vec3(m[1])), glm::length(glm::vec3(m[2])));
    rotation = glm::quat(1.0f, 0.0f, 0.0f, 0.0f);
}

}  // namespace

FN(void, geom_Matrix3D, DecomposeAffine, jint h, jint scale, jint rotation, jint translation) {
    LOCK;
    Mat3 *a = get<Mat3>(h);
    Vec3 *s = get<Vec3>(scale), *t = get<Vec3>(translation);
    Quat *r = get<Quat>(rotation);
    if (!a || !s || !r || !t) return;
    decompose(a->m, s->v, r->q, t->v);
}

FN(jobject, geom_Matrix3D, MulVector3, jint h, jint vector) {
    LOCK;
    Mat3 *a = get<Mat3>(h);
    Vec3 *v = get<Vec3>(vector);
    return a && v ? newVector3(env, mulPoint(a->m, v->v)) : nullptr;
}

// ---- Matrix3DInterpolation: copies of the two matrices

struct Interpolation : Obj {
    glm::mat4 from{1.0f}, to{1.0f};
};

CTOR(geom_Matrix3DInterpolation, Interpolation)

FN(void, geom_Matrix3DInterpolation, SetFrom, jint h, jint matrix) {
    LOCK;
    Interpolation *a = get<Interpolation>(h);
    Mat3 *m = get<Mat3>(matrix);
    if (a && m) a->from = m->m;
}

FN(void, geom_Matrix3DInterpolation, SetTo, jint h, jint matrix) {
    LOCK;
    Interpolation *a = get<Interpolation>(h);
    Mat3 *m = get<Mat3>(matrix);
    if (a && m) a->to = m->m;
}

FN(jobject, geom_Matrix3DInterpolation, Interpolate, jint h, jfloat t) {
    LOCK;
    Interpolation *a = get<Interpolation>(h);
    if (!a) return nullptr;
    glm::vec3 s0, s1, t0, t1;
    glm::quat r0, r1;
    decompose(a->from, s0, r0, t0);
    decompose(a->to, s1, r1, t1);
    glm::mat4 m = glm::translate(glm::mat4(1.0f), glm::mix(t0, t1, t)) * glm::mat4_cast(glm::slerp(r0, r1, t)) *
                  glm::scale(glm::mat4(1.0f), glm::mix(s0, s1, t));
    return newMatrix3D(env, m);
}

// ---- AABB: (xmin, ymin, zmin) and (xmax, ymax, zmax)

struct Box : Obj {
    glm::vec3 min{0.0f}, max{0.0f};
};

CTOR(geom_AABB, Box)

#define AABB_BOUND(NAME, FIELD, I) \
    FN(jfloat, geom_AABB, Get##NAME, jint h) { \
        LOCK; \
        Box *b = get<Box>(h); \
        return b ? b->FIELD[I] : 0.0f; \
    } \
    FN(void, geom_AABB, Set##NAME, jint h, jfloat value) { \
        LOCK; \
        if (Box *b = get<Box>(h)) b->FIELD[I] = value; \
    }
AABB_BOUND(Xmin, min, 0)
AABB_BOUND(Ymin, min, 1)
AABB_BOUND(Zmin, min, 2)
AABB_BOUND(Xmax, max, 0)
AABB_BOUND(Ymax, max, 1)
AABB_BOUND(Zmax, max, 2)

FN(void, geom_AABB, Transform, jint h, jint matrix) {
    LOCK;
    Box *b = get<Box>(h);
    Mat3 *m = get<Mat3>(matrix);
    if (!b || !m) return;
    glm::vec3 lo(INFINITY), hi(-INFINITY);
    for (int i = 0; i < 8; i++) {
        glm::vec3 corner(i & 1 ? b->max.x : b->min.x, i & 2 ? b->max.y : b->min.y, i & 4 ? b->max.z : b->min.z);
        glm::vec3 p = mulPoint(m->m, corner);
        lo = glm::min(lo, p);
        hi = glm::max(hi, p);
    }
    b->min = lo;
    b->max = hi;
}

FN(jboolean, geom_AABB, IntersectsWith, jint h, jint target) {
    LOCK;
    Box *a = get<Box>(h), *b = get<Box>(target);
    return a && b && glm::all(glm::lessThanEqual(a->min, b->max)) && glm::all(glm::lessThanEqual(b->min, a->max));
}

jobject fx3d::newAABB(JNIEnv *env, const std::vector<glm::vec3> &points) {
    auto *b = new Box;
    if (!points.empty()) {
        b->min = b->max = points[0];
        for (const glm::vec3 &p : points) {
            b->min = glm::min(b->min, p);
            b->max = glm::max(b->max, p);
        }
    }
    return wrap(env, "com/dalsavex/fx3d/geom/AABB", b);
}
