// Stand-in for the native FX3D engine (libfx3d.so): meshes, the primitives, OBJ loading (through
// tinyobjloader) and keyframe animation.
#include "fx3d.h"

#include <glm/gtc/matrix_inverse.hpp>
#include <glm/gtc/type_ptr.hpp>
#include <tiny_obj_loader.h>

#include "com_dalsavex_fx3d_mesh_Box.h"
#include "com_dalsavex_fx3d_mesh_Capsule.h"
#include "com_dalsavex_fx3d_mesh_Cylinder.h"
#include "com_dalsavex_fx3d_mesh_Mesh.h"
#include "com_dalsavex_fx3d_mesh_MeshAnimation.h"
#include "com_dalsavex_fx3d_mesh_MeshFrames.h"
#include "com_dalsavex_fx3d_mesh_MeshLoader.h"
#include "com_dalsavex_fx3d_mesh_Plane.h"
#include "com_dalsavex_fx3d_mesh_Sphere.h"

#include <cstdlib>
#include <tuple>

using namespace fx3d;

// ---- Mesh

CTOR(mesh_Mesh, Mesh)

FN(void, mesh_Mesh, SetNumberOfVertices, jint h, jint count) {
    LOCK;
    Mesh *m = get<Mesh>(h);
    if (m && count >= 0) m->vertices.resize(count);
}

FN(void, mesh_Mesh, SetNumberOfFaces, jint h, jint count) {
    LOCK;
    Mesh *m = get<Mesh>(h);
    if (m && count >= 0) m->faces.resize(count, glm::ivec3(0));
}

FN(jint, mesh_Mesh, GetNumberOfVertices, jint h) {
    LOCK;
    Mesh *m = get<Mesh>(h);
    return m ? (jint)m->vertices.size() : 0;
}

FN(jint, mesh_Mesh, GetNumberOfFaces, jint h) {
    LOCK;
    Mesh *m = get<Mesh>(h);
    return m ? (jint)m->faces.size() : 0;
}

// The vertex at index of mesh h, or null.
static Vertex *vertexAt(jint h, jint index) {
    Mesh *m = get<Mesh>(h);
    return m && index >= 0 && index < (jint)m->vertices.size() ? &m->vertices[index] : nullptr;
}

static glm::ivec3 *faceAt(jint h, jint index) {
    Mesh *m = get<Mesh>(h);
    return m && index >= 0 && index < (jint)m->faces.size() ? &m->faces[index] : nullptr;
}

// Component comp of a vector of n components, 0 when out of range.
template <class V> static jfloat component(const V &v, int n, jint comp) { return comp >= 0 && comp < n ? v[comp] : 0.0f; }

#define VERTEX_ATTRIBUTE(NAME, FIELD, T, N) \
    FN(void, mesh_Mesh, GetVertex##NAME, jint h, jint index, jint result) { \
        LOCK; \
        Vertex *v = vertexAt(h, index); \
        T *r = get<T>(result); \
        if (v && r) r->v = v->FIELD; \
    } \
    FN(jfloat, mesh_Mesh, GetVertex##NAME##Component, jint h, jint index, jint comp) { \
        LOCK; \
        Vertex *v = vertexAt(h, index); \
        return v ? component(v->FIELD, N, comp) : 0.0f; \
    }
VERTEX_ATTRIBUTE(Position, position, Vec3, 3)
VERTEX_ATTRIBUTE(UV, uv, Vec2, 2)
VERTEX_ATTRIBUTE(Normal, normal, Vec3, 3)
VERTEX_ATTRIBUTE(Color, color, Vec4, 4)

FN(void, mesh_Mesh, SetVertexPosition, jint h, jint index, jfloat x, jfloat y, jfloat z) {
    LOCK;
    if (Vertex *v = vertexAt(h, index)) v->position = glm::vec3(x, y, z);
}

FN(void, mesh_Mesh, SetVertexUV, jint h, jint index, jfloat u, jfloat v) {
    LOCK;
    if (Vertex *vx = vertexAt(h, index)) vx->uv = glm::vec2(u, v);
}

FN(void, mesh_Mesh, SetVertexNormal, jint h, jint index, jfloat x, jfloat y, jfloat z) {
    LOCK;
    if (Vertex *v = vertexAt(h, index)) v->normal = glm::vec3(x, y, z);
}

FN(void, mesh_Mesh, SetVertexColor, jint h, jint index, jfloat r, jfloat g, jfloat b, jfloat a) {
    LOCK;
    if (Vertex *v = vertexAt(h, index)) v->color = glm::vec4(r, g, b, a);
}

FN(void, mesh_Mesh, SetFaceVertices, jint h, jint index, jint v0, jint v1, jint v2) {
    LOCK;
    if (glm::ivec3 *f = faceAt(h, index)) *f = glm::ivec3(v0, v1, v2);
}

FN(void, mesh_Mesh, GetFaceVertices, jint h, jint index, jint result) {
    LOCK;
    glm::ivec3 *f = faceAt(h, index);
    Vec3 *r = get<Vec3>(result);
    if (f && r) r->v = glm::vec3(*f);
}

FN(jint, mesh_Mesh, GetFaceVerticesComponent, jint h, jint index, jint comp) {
    LOCK;
    glm::ivec3 *f = faceAt(h, index);
    return f && comp >= 0 && comp < 3 ? (*f)[comp] : 0;
}

FN(jobject, mesh_Mesh, GetAABB, jint h) {
    LOCK;
    Mesh *m = get<Mesh>(h);
    if (!m) return nullptr;
    std::vector<glm::vec3> points;
    for (const Vertex &v : m->vertices) points.push_back(v.position);
    return newAABB(env, points);
}

FN(void, mesh_Mesh, Transform, jint h, jint matrix) {
    LOCK;
    Mesh *m = get<Mesh>(h);
    Mat3 *t = get<Mat3>(matrix);
    if (!m || !t) return;
    glm::mat3 normalMatrix = glm::inverseTranspose(glm::mat3(t->m));
    for (Vertex &v : m->vertices) {
        v.position = mulPoint(t->m, v.position);
        v.normal = normalized(normalMatrix * v.normal);
    }
}

FN(jboolean, mesh_Mesh, MakeTangentSpace, jint h) {
    LOCK;
    Mesh *m = get<Mesh>(h);
    if (!m || m->faces.empty()) return false;
    int n = (int)m->vertices.size();
    m->tangents.assign(n, glm::vec3(0.0f));
    for (const glm::ivec3 &f : m->faces) {
        if (!validFace(f, n)) continue;
        const Vertex &a = m->vertices[f[0]], &b = m->vertices[f[1]], &c = m->vertices[f[2]];
        glm::vec3 e1 = b.position - a.position, e2 = c.position - a.position;
        glm::vec2 d1 = b.uv - a.uv, d2 = c.uv - a.uv;
        float r = d1.x * d2.y - d2.x * d1.y;
        if (r == 0.0f) continue;
        glm::vec3 tangent = (e1 * d2.y - e2 * d1.y) / r;
        for (int i = 0; i < 3; i++) m->tangents[f[i]] += tangent;
    }
    for (glm::vec3 &t : m->tangents) t = normalized(t);
    return true;
}

// ---- Primitives: centred at the origin, normals outward, counter-clockwise seen from outside

int fx3d::addVertex(Mesh *m, glm::vec3 position, glm::vec2 uv, glm::vec3 normal) {
    Vertex v;
    v.position = position;
    v.uv = uv;
    v.normal = normal;
    m->vertices.push_back(v);
    return (int)m->vertices.size() - 1;
}

void fx3d::addFace(Mesh *m, int a, int b, int c) {
    const Vertex &va = m->vertices[a], &vb = m->vertices[b], &vc = m->vertices[c];
    glm::vec3 n = glm::cross(vb.position - va.position, vc.position - va.position);
    if (glm::dot(n, va.normal + vb.normal + vc.normal) < 0.0f) std::swap(b, c);
    m->faces.push_back(glm::ivec3(a, b, c));
}

// Two triangles for each quad between rows of cols + 1 vertices, starting at vertex first.
static void addGrid(Mesh *m, int first, int cols, int rows) {
    for (int i = 0; i + 1 < rows; i++)
        for (int j = 0; j < cols; j++) {
            int a = first + i * (cols + 1) + j, b = a + cols + 1;
            addFace(m, a, b, b + 1);
            addFace(m, a, b + 1, a + 1);
        }
}

static void reverseWinding(Mesh *m) {
    for (glm::ivec3 &f : m->faces) std::swap(f[1], f[2]);
}

static jint finish(Mesh *m, bool reverseTriangle) {
    if (reverseTriangle) {
        reverseWinding(m);
        for (Vertex &v : m->vertices) v.normal = -v.normal;
    }
    return put(m);
}

// The unit direction on a sphere with poles on +-Y: phi from the +Y pole, theta around Y from +Z.
static glm::vec3 sphereNormal(float phi, float theta) {
    return glm::vec3(std::sin(phi) * std::sin(theta), std::cos(phi), std::sin(phi) * std::cos(theta));
}

FN(jint, mesh_Box, Ctor, jint, jfloat x, jfloat y, jfloat z, jboolean reverseTriangle) {
    LOCK;
    auto *m = new Mesh;
    glm::vec3 half(x / 2, y / 2, z / 2);
    // Each side: its normal, then the directions that are right and up seen from outside.
    static const glm::vec3 sides[6][3] = {
        {{0, 0, 1}, {1, 0, 0}, {0, 1, 0}},  {{0, 0, -1}, {-1, 0, 0}, {0, 1, 0}}, {{1, 0, 0}, {0, 0, -1}, {0, 1, 0}},
        {{-1, 0, 0}, {0, 0, 1}, {0, 1, 0}}, {{0, 1, 0}, {1, 0, 0}, {0, 0, -1}},  {{0, -1, 0}, {1, 0, 0}, {0, 0, 1}},
    };
    for (const auto &side : sides) {
        int first = (int)m->vertices.size();
        for (int row = 0; row < 2; row++)
            for (int col = 0; col < 2; col++)
                addVertex(m, half * (side[0] + side[1] * (col * 2.0f - 1) + side[2] * (1 - row * 2.0f)),
                          glm::vec2(col, row), side[0]);
        addGrid(m, first, 1, 2);
    }
    return finish(m, reverseTriangle);
}

FN(jint, mesh_Plane, Ctor, jint, jfloat width, jfloat height, jboolean reverseTriangle, jboolean flipUV) {
    LOCK;
    auto *m = new Mesh;
    for (int row = 0; row < 2; row++)
        for (int col = 0; col < 2; col++)
            addVertex(m, glm::vec3((col - 0.5f) * width, (0.5f - row) * height, 0.0f),
                      glm::vec2(col, flipUV ? 1 - row : row), glm::vec3(0, 0, 1));
    addGrid(m, 0, 1, 2);
    return finish(m, reverseTriangle);
}

FN(jint, mesh_Sphere, Ctor, jint, jfloat radius, jint slices, jint stacks, jboolean reverseTriangle) {
    LOCK;
    slices = std::max(slices, 3);
    stacks = std::max(stacks, 2);
    auto *m = new Mesh;
    for (int i = 0; i <= stacks; i++)
        for (int j = 0; j <= slices; j++) {
            glm::vec3 n = sphereNormal(glm::pi<float>() * i / stacks, glm::two_pi<float>() * j / slices);
            addVertex(m, n * radius, glm::vec2((float)j / slices, (float)i / stacks), n);
        }
    addGrid(m, 0, slices, stacks + 1);
    return finish(m, reverseTriangle);
}

FN(jint, mesh_Capsule, Ctor, jint, jfloat radius, jint slices, jint stacks, jfloat length, jboolean reverseTriangle) {
    LOCK;
    slices = std::max(slices, 3);
    stacks = std::max(stacks + stacks % 2, 2);
    auto *m = new Mesh;
    float top = length / 2 + radius;
    // The upper half of the grid, rows 0 to stacks / 2, moves up; the lower half, from the equator
    // again, moves down, and the two equator rows make the band between them.
    for (int row = 0; row <= stacks + 1; row++) {
        int i = row <= stacks / 2 ? row : row - 1;
        float offset = row <= stacks / 2 ? length / 2 : -length / 2;
        for (int j = 0; j <= slices; j++) {
            glm::vec3 n = sphereNormal(glm::pi<float>() * i / stacks, glm::two_pi<float>() * j / slices);
            glm::vec3 p = n * radius + glm::vec3(0, offset, 0);
            addVertex(m, p, glm::vec2((float)j / slices, top > 0 ? (top - p.y) / (2 * top) : 0.0f), n);
        }
    }
    addGrid(m, 0, slices, stacks + 2);
    return finish(m, reverseTriangle);
}

FN(jint, mesh_Cylinder, Ctor, jint, jfloat radius, jint slices, jfloat length, jboolean reverseTriangle) {
    LOCK;
    slices = std::max(slices, 3);
    auto *m = new Mesh;
    for (int row = 0; row < 2; row++)
        for (int j = 0; j <= slices; j++) {
            glm::vec3 n = sphereNormal(glm::half_pi<float>(), glm::two_pi<float>() * j / slices);
            addVertex(m, n * radius + glm::vec3(0, (0.5f - row) * length, 0), glm::vec2((float)j / slices, row), n);
        }
    addGrid(m, 0, slices, 2);
    for (float side : {1.0f, -1.0f}) {
        glm::vec3 normal(0, side, 0);
        int centre = addVertex(m, normal * (length / 2), glm::vec2(0.5f), normal);
        for (int j = 0; j <= slices; j++) {
            glm::vec3 n = sphereNormal(glm::half_pi<float>(), glm::two_pi<float>() * j / slices);
            addVertex(m, n * radius + normal * (length / 2), glm::vec2(0.5f + n.x / 2, 0.5f - n.z / 2), normal);
        }
        for (int j = 0; j < slices; j++) addFace(m, centre, centre + 1 + j, centre + 2 + j);
    }
    return finish(m, reverseTriangle);
}

// ---- OBJ text: MeshLoader and MeshAnimation

namespace {

struct ObjFlags {
    jboolean reverseU, reverseV, reverseCoordinate, reverseTriangle, swapUV;
};

// Parses the OBJ text of buffer; false for a null buffer or text that does not parse.
bool parseObj(JNIEnv *env, jbyteArray buffer, tinyobj::ObjReader &reader) {
    if (buffer == nullptr) return false;
    jsize n = env->GetArrayLength(buffer);
    std::string text(n, '\0');
    env->GetByteArrayRegion(buffer, 0, n, reinterpret_cast<jbyte *>(&text[0]));
    tinyobj::ObjReaderConfig config;
    config.triangulate = false;
    return reader.ParseFromString(text, "", config) && reader.Valid();
}

// Fills out with the triangles of shapes, each polygon split as a fan from its first corner: every
// distinct v/vt/vn triple is one vertex. False when an index is out of range or there is no face.
bool buildMesh(const tinyobj::attrib_t &a, const std::vector<const tinyobj::shape_t *> &shapes, const ObjFlags &flags,
               Mesh &out) {
    std::map<std::tuple<int, int, int>, int> seen;
    // The vertex of one corner, added at its first use; -1 when an index is out of range.
    auto vertexOf = [&](const tinyobj::index_t &i) -> int {
        auto key = std::make_tuple(i.vertex_index, i.texcoord_index, i.normal_index);
        auto it = seen.find(key);
        if (it != seen.end()) return it->second;
        if (i.vertex_index < 0 || 3 * (size_t)i.vertex_index + 2 >= a.vertices.size() ||
            (i.texcoord_index >= 0 && 2 * (size_t)i.texcoord_index + 1 >= a.texcoords.size()) ||
            (i.normal_index >= 0 && 3 * (size_t)i.normal_index + 2 >= a.normals.size()))
            return -1;
        Vertex v;
        v.position = glm::make_vec3(&a.vertices[3 * i.vertex_index]);
        if (3 * (size_t)i.vertex_index + 2 < a.colors.size())
            v.color = glm::vec4(glm::make_vec3(&a.colors[3 * i.vertex_index]), 1.0f);
        if (i.texcoord_index >= 0) v.uv = glm::make_vec2(&a.texcoords[2 * i.texcoord_index]);
        if (i.normal_index >= 0) v.normal = glm::make_vec3(&a.normals[3 * i.normal_index]);
        if (flags.reverseU) v.uv.x = 1 - v.uv.x;
        if (flags.reverseV) v.uv.y = 1 - v.uv.y;
        if (flags.swapUV) std::swap(v.uv.x, v.uv.y);
        if (flags.reverseCoordinate) {
            v.position.z = -v.position.z;
            v.normal.z = -v.normal.z;
        }
        out.vertices.push_back(v);
        return seen[key] = (int)out.vertices.size() - 1;
    };
    for (const tinyobj::shape_t *shape : shapes) {
        const std::vector<tinyobj::index_t> &idx = shape->mesh.indices;
        size_t first = 0;
        for (unsigned char count : shape->mesh.num_face_vertices) {
            for (size_t c = 1; c + 1 < count; c++) {
                const size_t corners[3] = {first, first + c, first + c + 1};
                glm::ivec3 face;
                for (int k = 0; k < 3; k++)
                    if ((face[k] = vertexOf(idx[corners[k]])) < 0) return false;
                out.faces.push_back(face);
            }
            first += count;
        }
    }
    if (flags.reverseTriangle) reverseWinding(&out);
    return !out.faces.empty();
}

struct Animation : Obj {
    std::map<int, Mesh> frames;  // keyframe number -> geometry
};

struct FramesMesh : Mesh {
    jint animation = 0;
};

}  // namespace

FN(jobject, mesh_MeshLoader, LoadMesh, jint, jbyteArray buffer, jboolean reverseU, jboolean reverseV,
   jboolean reverseCoordinate, jboolean reverseTriangle, jboolean swapUV) {
    LOCK;
    tinyobj::ObjReader reader;
    if (!parseObj(env, buffer, reader)) return nullptr;
    std::vector<const tinyobj::shape_t *> shapes;
    for (const tinyobj::shape_t &s : reader.GetShapes()) shapes.push_back(&s);
    auto *m = new Mesh;
    if (!buildMesh(reader.GetAttrib(), shapes, {reverseU, reverseV, reverseCoordinate, reverseTriangle, swapUV}, *m)) {
        delete m;
        return nullptr;
    }
    return wrap(env, "com/dalsavex/fx3d/mesh/Mesh", m);
}

FN(jobject, mesh_MeshAnimation, Load, jint, jbyteArray data, jboolean reverseU, jboolean reverseV,
   jboolean reverseCoordinate, jboolean reverseTriangle, jboolean swapUV) {
    LOCK;
    tinyobj::ObjReader reader;
    if (!parseObj(env, data, reader)) return nullptr;
    auto *animation = new Animation;
    for (const tinyobj::shape_t &s : reader.GetShapes()) {
        char *end = nullptr;
        long number = std::strtol(s.name.c_str(), &end, 10);
        Mesh frame;
        bool ok = !s.name.empty() && *end == '\0' &&
                  buildMesh(reader.GetAttrib(), {&s}, {reverseU, reverseV, reverseCoordinate, reverseTriangle, swapUV}, frame);
        const Mesh &first = animation->frames.empty() ? frame : animation->frames.begin()->second;
        if (!ok || frame.vertices.size() != first.vertices.size() || frame.faces.size() != first.faces.size()) {
            delete animation;
            return nullptr;
        }
        animation->frames[(int)number] = frame;
    }
    if (animation->frames.empty()) {
        delete animation;
        return nullptr;
    }
    return wrap(env, "com/dalsavex/fx3d/mesh/MeshAnimation", animation);
}

CTOR(mesh_MeshAnimation, Animation)

FN(jint, mesh_MeshAnimation, GetFirstFrameNumber, jint h) {
    LOCK;
    Animation *a = get<Animation>(h);
    return a && !a->frames.empty() ? a->frames.begin()->first : 0;
}

FN(jint, mesh_MeshAnimation, GetLastFrameNumber, jint h) {
    LOCK;
    Animation *a = get<Animation>(h);
    return a && !a->frames.empty() ? a->frames.rbegin()->first : 0;
}

CTOR(mesh_MeshFrames, FramesMesh)

FN(void, mesh_MeshFrames, SetMeshAnimation, jint h, jint animation) {
    LOCK;
    FramesMesh *m = get<FramesMesh>(h);
    if (!m) return;
    if (animation == 0) {
        m->animation = 0;
        return;
    }
    Animation *a = get<Animation>(animation);
    if (!a || a->frames.empty()) return;
    m->animation = animation;
    m->vertices = a->frames.begin()->second.vertices;
    m->faces = a->frames.begin()->second.faces;
}

FN(jboolean, mesh_MeshFrames, SetFrame, jint h, jint frame) {
    LOCK;
    FramesMesh *m = get<FramesMesh>(h);
    Animation *a = m ? get<Animation>(m->animation) : nullptr;
    if (!a || a->frames.empty() || frame < a->frames.begin()->first || frame > a->frames.rbegin()->first) return false;
    auto next = a->frames.lower_bound(frame);
    auto prev = next->first == frame ? next : std::prev(next);
    float t = next == prev ? 0.0f : float(frame - prev->first) / float(next->first - prev->first);
    const std::vector<Vertex> &from = prev->second.vertices, &to = next->second.vertices;
    m->vertices.resize(from.size());
    for (size_t i = 0; i < from.size(); i++) {
        m->vertices[i].position = glm::mix(from[i].position, to[i].position, t);
        m->vertices[i].normal = glm::mix(from[i].normal, to[i].normal, t);
    }
    return true;
}
