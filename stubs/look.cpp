// Stand-in for the native FX3D engine (libfx3d.so): cameras, lights, materials and textures. Each
// stores what it is given and reads it back; nothing is drawn.
#include "fx3d.h"

#include "com_dalsavex_fx3d_camera_Camera.h"
#include "com_dalsavex_fx3d_camera_Camera3DDisplay.h"
#include "com_dalsavex_fx3d_light_Light.h"
#include "com_dalsavex_fx3d_material_Material.h"
#include "com_dalsavex_fx3d_material_MaterialBlur.h"
#include "com_dalsavex_fx3d_material_MaterialCustom.h"
#include "com_dalsavex_fx3d_material_MaterialDOF.h"
#include "com_dalsavex_fx3d_material_MaterialENVMapping.h"
#include "com_dalsavex_fx3d_material_MaterialErosion.h"
#include "com_dalsavex_fx3d_material_MaterialMapping.h"
#include "com_dalsavex_fx3d_texture_Texture.h"
#include "com_dalsavex_fx3d_texture_TextureCubeMap.h"

#include <algorithm>

using namespace fx3d;

// ---- Camera and Camera3DDisplay (a camera with two more fields; Camera's natives take it too)

namespace {

struct StereoCamera : Camera {
    float eyeSeparation = 0, focalLength = 0;
};

void lookAt(jint h, jint eye, jint at, jint up, bool leftHanded) {
    Camera *c = get<Camera>(h);
    Vec3 *e = get<Vec3>(eye), *t = get<Vec3>(at), *u = get<Vec3>(up);
    if (c && e && t && u) c->view = leftHanded ? glm::lookAtLH(e->v, t->v, u->v) : glm::lookAtRH(e->v, t->v, u->v);
}

// glm::frustumLH_NO with its off-centre terms negated, so that the frustum's own edges at zNear
// map to NDC x, y = ±1 (w = z).
glm::mat4 frustumLH(float l, float r, float b, float t, float n, float f) {
    glm::mat4 m = glm::frustumLH_NO(l, r, b, t, n, f);
    m[2][0] = -m[2][0];
    m[2][1] = -m[2][1];
    return m;
}

void project(jint h, const glm::mat4 &projection) {
    if (Camera *c = get<Camera>(h)) c->projection = projection;
}

}  // namespace

#define CAMERA_NATIVES(cls) \
    FN(void, cls, ViewLookAtLH, jint h, jint eye, jint at, jint up) { \
        LOCK; \
        lookAt(h, eye, at, up, true); \
    } \
    FN(void, cls, ViewLookAtRH, jint h, jint eye, jint at, jint up) { \
        LOCK; \
        lookAt(h, eye, at, up, false); \
    } \
    FN(void, cls, ProjectionPerspectiveLH, jint h, jfloat l, jfloat r, jfloat b, jfloat t, jfloat n, jfloat f) { \
        LOCK; \
        project(h, frustumLH(l, r, b, t, n, f)); \
    } \
    FN(void, cls, ProjectionPerspectiveRH, jint h, jfloat l, jfloat r, jfloat b, jfloat t, jfloat n, jfloat f) { \
        LOCK; \
        project(h, glm::frustumRH_NO(l, r, b, t, n, f)); \
    } \
    FN(void, cls, ProjectionPerspectiveFovLH, jint h, jfloat fovY, jfloat aspect, jfloat n, jfloat f) { \
        LOCK; \
        project(h, glm::perspectiveLH_NO(fovY, aspect, n, f)); \
    } \
    FN(void, cls, ProjectionPerspectiveFovRH, jint h, jfloat fovY, jfloat aspect, jfloat n, jfloat f) { \
        LOCK; \
        project(h, glm::perspectiveRH_NO(fovY, aspect, n, f)); \
    }

CAMERA_NATIVES(camera_Camera)
CAMERA_NATIVES(camera_Camera3DDisplay)

CTOR(camera_Camera, Camera)

CTOR(camera_Camera3DDisplay, StereoCamera)

PROPERTY(camera_Camera3DDisplay, StereoCamera, EyeSeparation, jfloat, eyeSeparation)
PROPERTY(camera_Camera3DDisplay, StereoCamera, FocalLength, jfloat, focalLength)

FN(void, camera_Camera, ProjectionOrthoLH, jint h, jfloat l, jfloat r, jfloat b, jfloat t, jfloat n, jfloat f) {
    LOCK;
    project(h, glm::orthoLH_NO(l, r, b, t, n, f));
}

FN(void, camera_Camera, ProjectionOrthoRH, jint h, jfloat l, jfloat r, jfloat b, jfloat t, jfloat n, jfloat f) {
    LOCK;
    project(h, glm::orthoRH_NO(l, r, b, t, n, f));
}

FN(void, camera_Camera, SetViewMatrix, jint h, jint matrix) {
    LOCK;
    Camera *c = get<Camera>(h);
    if (c && get<Mat3>(matrix)) c->view = matrixOf(matrix);
}

FN(void, camera_Camera, SetProjectionMatrix, jint h, jint matrix) {
    LOCK;
    if (get<Mat3>(matrix)) project(h, matrixOf(matrix));
}

FN(jobject, camera_Camera, GetViewMatrix, jint h) {
    LOCK;
    Camera *c = get<Camera>(h);
    return c ? newMatrix3D(env, c->view) : nullptr;
}

FN(jobject, camera_Camera, GetProjectionMatrix, jint h) {
    LOCK;
    Camera *c = get<Camera>(h);
    return c ? newMatrix3D(env, c->projection) : nullptr;
}

// ---- Light

CTOR(light_Light, Light)

SETTER(light_Light, Light, Type, jint, type)
COLOR_SETTER(light_Light, Light, DiffuseColor, diffuse)
COLOR_SETTER(light_Light, Light, SpecularColor, specular)
COLOR_SETTER(light_Light, Light, AmbientColor, ambient)
SETTER(light_Light, Light, AttenuationConstant, jfloat, attenuationConstant)
SETTER(light_Light, Light, AttenuationLinear, jfloat, attenuationLinear)
SETTER(light_Light, Light, AttenuationQuadratic, jfloat, attenuationQuadratic)
SETTER(light_Light, Light, SpotCutoff, jfloat, spotCutoff)
SETTER(light_Light, Light, SpotExponent, jfloat, spotExponent)

FN(void, light_Light, SetPosition, jint h, jfloat x, jfloat y, jfloat z) {
    LOCK;
    if (Light *l = get<Light>(h)) l->position = glm::vec3(x, y, z);
}

FN(void, light_Light, SetSpotDirection, jint h, jfloat x, jfloat y, jfloat z) {
    LOCK;
    if (Light *l = get<Light>(h)) l->spotDirection = glm::vec3(x, y, z);
}

FN(void, light_Light, AddReceiverGroupID, jint h, jint id) {
    LOCK;
    Light *l = get<Light>(h);
    if (l && std::find(l->receiverGroups.begin(), l->receiverGroups.end(), id) == l->receiverGroups.end())
        l->receiverGroups.push_back(id);
}

FN(void, light_Light, RemoveReceiverGroupID, jint h, jint id) {
    LOCK;
    if (Light *l = get<Light>(h)) l->receiverGroups.erase(std::remove(l->receiverGroups.begin(), l->receiverGroups.end(), id), l->receiverGroups.end());
}

FN(jintArray, light_Light, GetReceiverGroupList, jint h) {
    LOCK;
    Light *l = get<Light>(h);
    if (!l) return nullptr;
    jintArray result = env->NewIntArray((jsize)l->receiverGroups.size());
    env->SetIntArrayRegion(result, 0, (jsize)l->receiverGroups.size(), l->receiverGroups.data());
    return result;
}

// ---- Materials: every kind is a Material, so Material's natives take them all

namespace {

struct BlurMaterial : Material {
    int scale = 1;
};

struct DOFMaterial : Material {
    float focus = 0, distanceNear = 0, distanceFar = 0;
    jint textureSecond = 0;
};

struct ENVMappingMaterial : Material {
    jint cubeMap = 0;
    float ratioBaseColor = 1, ratioReflectColor = 0;
};

struct ErosionMaterial : Material {
    float factor = 0, blendWidth = 0;
    jint textureSecond = 0, noiseMap = 0;
};

struct MappingMaterial : Material {
    jint cubeMap = 0, bumpTexture = 0;
    bool skyBox = false;
    float ratioBaseColor = 1, ratioReflectColor = 0, ratioRefractColor = 0, ratioRefract = 1;
};

struct CustomValue {
    jint object = 0;  // a texture, cube map or matrix; 0 for a number
    float number = 0;
};

struct CustomMaterial : Material {
    std::string shaderName;
    std::vector<jbyte> shaderXML;
    std::map<std::string, CustomValue> values;
};

void setCustomValue(JNIEnv *env, jint h, jstring name, CustomValue value) {
    if (CustomMaterial *m = get<CustomMaterial>(h)) m->values[javaString(env, name)] = value;
}

}  // namespace

CTOR(material_Material, Material)

PROPERTY(material_Material, Material, MinFilter, jint, minFilter)
PROPERTY(material_Material, Material, MagFilter, jint, magFilter)
PROPERTY(material_Material, Material, WrapMode, jint, wrapMode)
PROPERTY(material_Material, Material, ReflectionAlpha, jfloat, reflectionAlpha)
PROPERTY(material_Material, Material, UseLight, jboolean, useLight)
SETTER(material_Material, Material, Texture, jint, texture)
SETTER(material_Material, Material, TextureMatrix, jint, textureMatrix)
SETTER(material_Material, Material, SpecularExponent, jfloat, specularExponent)
COLOR_SETTER(material_Material, Material, Color, color)
COLOR_SETTER(material_Material, Material, DiffuseColor, diffuse)
COLOR_SETTER(material_Material, Material, SpecularColor, specular)
COLOR_SETTER(material_Material, Material, AmbientColor, ambient)
COLOR_SETTER(material_Material, Material, EmissiveColor, emissive)

CTOR(material_MaterialBlur, BlurMaterial)

PROPERTY(material_MaterialBlur, BlurMaterial, Scale, jint, scale)

CTOR(material_MaterialDOF, DOFMaterial)

PROPERTY(material_MaterialDOF, DOFMaterial, Focus, jfloat, focus)
PROPERTY(material_MaterialDOF, DOFMaterial, DistanceNear, jfloat, distanceNear)
PROPERTY(material_MaterialDOF, DOFMaterial, DistanceFar, jfloat, distanceFar)
SETTER(material_MaterialDOF, DOFMaterial, TextureSecond, jint, textureSecond)

FN(jint, material_MaterialENVMapping, Ctor, jint, jint cubeMap) {
    LOCK;
    auto *m = new ENVMappingMaterial;
    m->cubeMap = cubeMap;
    return put(m);
}

PROPERTY(material_MaterialENVMapping, ENVMappingMaterial, RatioBaseColor, jfloat, ratioBaseColor)
PROPERTY(material_MaterialENVMapping, ENVMappingMaterial, RatioReflectColor, jfloat, ratioReflectColor)

CTOR(material_MaterialErosion, ErosionMaterial)

PROPERTY(material_MaterialErosion, ErosionMaterial, Factor, jfloat, factor)
PROPERTY(material_MaterialErosion, ErosionMaterial, BlendWidth, jfloat, blendWidth)
SETTER(material_MaterialErosion, ErosionMaterial, TextureSecond, jint, textureSecond)
SETTER(material_MaterialErosion, ErosionMaterial, NoiseMap, jint, noiseMap)

FN(jint, material_MaterialMapping, Ctor, jint, jint cubeMap, jboolean skyBox) {
    LOCK;
    auto *m = new MappingMaterial;
    m->cubeMap = cubeMap;
    m->skyBox = skyBox;
    return put(m);
}

SETTER(material_MaterialMapping, MappingMaterial, BumpTexture, jint, bumpTexture)
PROPERTY(material_MaterialMapping, MappingMaterial, RatioBaseColor, jfloat, ratioBaseColor)
PROPERTY(material_MaterialMapping, MappingMaterial, RatioReflectColor, jfloat, ratioReflectColor)
PROPERTY(material_MaterialMapping, MappingMaterial, RatioRefractColor, jfloat, ratioRefractColor)
PROPERTY(material_MaterialMapping, MappingMaterial, RatioRefract, jfloat, ratioRefract)

CTOR(material_MaterialCustom, CustomMaterial)

FN(jstring, material_MaterialCustom, GetShaderName, jint h) {
    LOCK;
    CustomMaterial *m = get<CustomMaterial>(h);
    return m ? env->NewStringUTF(m->shaderName.c_str()) : nullptr;
}

FN(void, material_MaterialCustom, SetShaderName, jint h, jstring name) {
    LOCK;
    if (CustomMaterial *m = get<CustomMaterial>(h)) m->shaderName = javaString(env, name);
}

FN(void, material_MaterialCustom, SetShaderXML, jint h, jbyteArray buffer) {
    LOCK;
    CustomMaterial *m = get<CustomMaterial>(h);
    if (!m) return;
    m->shaderXML.assign(buffer ? env->GetArrayLength(buffer) : 0, 0);
    if (buffer) env->GetByteArrayRegion(buffer, 0, (jsize)m->shaderXML.size(), m->shaderXML.data());
}

FN(void, material_MaterialCustom, SetValueTexture, jint h, jstring name, jint texture) {
    LOCK;
    setCustomValue(env, h, name, {texture, 0});
}

FN(void, material_MaterialCustom, SetValueCubeMap, jint h, jstring name, jint cubeMap) {
    LOCK;
    setCustomValue(env, h, name, {cubeMap, 0});
}

FN(void, material_MaterialCustom, SetValueMatrix, jint h, jstring name, jint matrix) {
    LOCK;
    setCustomValue(env, h, name, {matrix, 0});
}

FN(void, material_MaterialCustom, SetValueNumber, jint h, jstring name, jfloat value) {
    LOCK;
    setCustomValue(env, h, name, {0, value});
}

FN(void, material_MaterialCustom, RemoveValue, jint h, jstring name) {
    LOCK;
    if (CustomMaterial *m = get<CustomMaterial>(h)) m->values.erase(javaString(env, name));
}

// ---- Textures

FN(jint, texture_Texture, CtorSize, jint, jint width, jint height, jboolean transparent) {
    LOCK;
    auto *t = new Texture;
    t->width = std::max(width, 0);
    t->height = std::max(height, 0);
    t->pixels.assign((size_t)t->width * t->height, transparent ? 0 : (jint)0xFF000000);
    return put(t);
}

FN(jint, texture_Texture, CtorBitmap, jint, jobject bitmap, jboolean) {
    if (bitmap == nullptr) return 0;
    jclass c = env->GetObjectClass(bitmap);
    jint width = env->CallIntMethod(bitmap, env->GetMethodID(c, "getWidth", "()I"));
    jint height = env->CallIntMethod(bitmap, env->GetMethodID(c, "getHeight", "()I"));
    jintArray pixels = env->NewIntArray(width * height);
    env->CallVoidMethod(bitmap, env->GetMethodID(c, "getPixels", "([IIIIIII)V"), pixels, 0, width, 0, 0, width, height);
    if (env->ExceptionCheck()) return 0;
    LOCK;
    auto *t = new Texture;
    t->width = width;
    t->height = height;
    t->pixels.resize((size_t)width * height);
    env->GetIntArrayRegion(pixels, 0, width * height, t->pixels.data());
    return put(t);
}

FN(void, texture_Texture, Dispose, jint h) {
    LOCK;
    if (get<Texture>(h)) release(h);
}

namespace {

struct CubeMap : Obj {
    jint faces[6] = {0, 0, 0, 0, 0, 0};
};

}  // namespace

CTOR(texture_TextureCubeMap, CubeMap)

FN(jboolean, texture_TextureCubeMap, MakeTextureCubeMap, jint h, jint top, jint bottom, jint front, jint back, jint left,
   jint right) {
    LOCK;
    CubeMap *c = get<CubeMap>(h);
    if (!c) return false;
    jint faces[6] = {top, bottom, front, back, left, right};
    Texture *first = get<Texture>(top);
    bool ok = first && first->width == first->height;
    for (jint f : faces) {
        Texture *t = get<Texture>(f);
        ok = ok && t && t->width == first->width && t->height == first->height;
    }
    for (int i = 0; i < 6; i++) c->faces[i] = ok ? faces[i] : 0;
    return ok;
}
