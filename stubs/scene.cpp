// Stand-in for the native FX3D engine (libfx3d.so): render nodes, scenes, stage mapping and
// picking. Rendering draws nothing.
#include "fx3d.h"

#include <glm/gtc/matrix_inverse.hpp>
#include <glm/gtx/intersect.hpp>

#include "com_dalsavex_fx3d_node_RenderNode.h"
#include "com_dalsavex_fx3d_scene_Scene.h"
#include "com_dalsavex_fx3d_util_PickedInfo.h"

#include <algorithm>
#include <functional>
#include <limits>

using namespace fx3d;

namespace {

struct Scene : Obj {
    jint root = 0, camera = 0;
    bool hasViewport = false, depthTest = true;
    glm::vec4 viewport{0.0f};  // x, y, width, height in stage pixels
    std::vector<jint> lights;
    int sortMethod = 0;

    glm::vec4 currentViewport() const {
        Context *c = context();
        return hasViewport || !c ? viewport : glm::vec4(0, 0, c->surfaceWidth, c->surfaceHeight);
    }
};

struct Picked : Obj {
    bool picked = false;
    jint mesh = 0, node = 0;
    int face = -1;
    glm::vec3 position{0.0f}, normal{0.0f};
    glm::vec2 uv{0.0f};
    glm::vec4 color{0.0f}, textureColor{0.0f};
};

bool contains(const std::vector<jint> &list, jint h) { return std::find(list.begin(), list.end(), h) != list.end(); }

void erase(std::vector<jint> &list, jint h) { list.erase(std::remove(list.begin(), list.end(), h), list.end()); }

Node *parentOf(const Node *n) { return get<Node>(n->parent); }

// The product of the ancestors' matrices and the node's own.
glm::mat4 globalTransform(const Node *n) {
    glm::mat4 g = matrixOf(n->matrix);
    for (Node *p = parentOf(n); p; p = parentOf(p)) g = matrixOf(p->matrix) * g;
    return g;
}

// The scene whose root is the node's topmost ancestor, or null.
Scene *sceneOf(jint h) {
    for (Node *n = get<Node>(h); n && parentOf(n); n = parentOf(n)) h = n->parent;
    for (auto &entry : all()) {
        Scene *s = dynamic_cast<Scene *>(entry.second);
        if (s && s->root == h) return s;
    }
    return nullptr;
}

// The ray through a stage point: from the near plane (origin) to the far plane (origin + direction).
bool stageRay(Scene *s, glm::vec2 pt, glm::vec3 &origin, glm::vec3 &direction) {
    Camera *c = s ? get<Camera>(s->camera) : nullptr;
    if (!c) return false;
    glm::vec4 vp = s->currentViewport();
    glm::mat4 pv = c->projection * c->view;
    if (vp.z == 0 || vp.w == 0 || glm::determinant(pv) == 0.0f) return false;
    glm::vec2 ndc(2 * (pt.x - vp.x) / vp.z - 1, 1 - 2 * (pt.y - vp.y) / vp.w);
    glm::mat4 inverse = glm::inverse(pv);
    origin = mulPoint(inverse, glm::vec3(ndc, -1));
    direction = mulPoint(inverse, glm::vec3(ndc, 1)) - origin;
    return true;
}

// Meets the ray with every pickable triangle below node h; the nearest hit is kept in best.
void pickNode(jint h, const glm::mat4 &parentTransform, glm::vec3 origin, glm::vec3 direction, Picked &best,
              float &bestDistance) {
    Node *n = get<Node>(h);
    if (!n || !n->visible) return;
    glm::mat4 g = parentTransform * matrixOf(n->matrix);
    Mesh *m = get<Mesh>(n->pickMesh);
    jint meshHandle = m ? n->pickMesh : n->mesh;
    if (!m) m = get<Mesh>(n->mesh);
    if (m && !n->skipPicking) {
        int count = (int)m->vertices.size();
        for (size_t f = 0; f < m->faces.size(); f++) {
            glm::ivec3 face = m->faces[f];
            if (!validFace(face, count)) continue;
            const Vertex *v[3] = {&m->vertices[face[0]], &m->vertices[face[1]], &m->vertices[face[2]]};
            glm::vec3 w[3];
            for (int k = 0; k < 3; k++) w[k] = mulPoint(g, v[k]->position);
            glm::vec3 faceNormal = glm::cross(w[1] - w[0], w[2] - w[0]);
            if (n->cullFace && glm::dot(faceNormal, direction) >= 0) continue;
            glm::vec2 bary;
            float distance;
            if (!glm::intersectRayTriangle(origin, direction, w[0], w[1], w[2], bary, distance) || distance < 0 ||
                distance >= bestDistance)
                continue;
            bestDistance = distance;
            float weight[3] = {1 - bary.x - bary.y, bary.x, bary.y};
            best = Picked();
            best.picked = true;
            best.mesh = meshHandle;
            best.node = h;
            best.face = (int)f;
            best.position = origin + distance * direction;
            glm::vec3 normal(0.0f);
            for (int k = 0; k < 3; k++) {
                normal += weight[k] * v[k]->normal;
                best.uv += weight[k] * v[k]->uv;
                best.color += weight[k] * v[k]->color;
            }
            normal = glm::inverseTranspose(glm::mat3(g)) * normal;
            best.normal = normalized(glm::length(normal) > 0.0f ? normal : faceNormal);
            Material *material = get<Material>(n->material);
            Texture *t = material ? get<Texture>(material->texture) : nullptr;
            if (t && t->width > 0 && t->height > 0) {
                int x = glm::clamp((int)std::floor(best.uv.x * t->width), 0, t->width - 1);
                int y = glm::clamp((int)std::floor(best.uv.y * t->height), 0, t->height - 1);
                uint32_t argb = (uint32_t)t->pixels[(size_t)y * t->width + x];
                best.textureColor =
                    glm::vec4((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, (argb >> 24) & 0xFF) / 255.0f;
            }
        }
    }
    for (jint child : n->children) pickNode(child, g, origin, direction, best, bestDistance);
}

}  // namespace

// ---- RenderNode

CTOR(node_RenderNode, Node)

FN(jboolean, node_RenderNode, AddChild, jint h, jint child) {
    LOCK;
    Node *n = get<Node>(h), *c = get<Node>(child);
    if (!n || !c || h == child || parentOf(c)) return false;
    for (Node *p = parentOf(n); p; p = parentOf(p))
        if (p == c) return false;
    n->children.push_back(child);
    c->parent = h;
    return true;
}

FN(jboolean, node_RenderNode, RemoveChild, jint h, jint child) {
    LOCK;
    Node *n = get<Node>(h), *c = get<Node>(child);
    if (!n || !c || c->parent != h || !contains(n->children, child)) return false;
    erase(n->children, child);
    c->parent = 0;
    return true;
}

FN(jboolean, node_RenderNode, IsChild, jint h, jint child) {
    LOCK;
    Node *n = get<Node>(h), *c = get<Node>(child);
    return n && c && c->parent == h;
}

FN(jboolean, node_RenderNode, AddReflectionNode, jint h, jint node) {
    LOCK;
    Node *n = get<Node>(h);
    if (!n || !get<Node>(node) || contains(n->reflections, node)) return false;
    n->reflections.push_back(node);
    return true;
}

FN(jboolean, node_RenderNode, RemoveReflectionNode, jint h, jint node) {
    LOCK;
    Node *n = get<Node>(h);
    if (!n || !contains(n->reflections, node)) return false;
    erase(n->reflections, node);
    return true;
}

PROPERTY(node_RenderNode, Node, Visible, jboolean, visible)
PROPERTY(node_RenderNode, Node, CullFace, jboolean, cullFace)
PROPERTY(node_RenderNode, Node, RenderBackFaceFirst, jboolean, backFaceFirst)
PROPERTY(node_RenderNode, Node, SkipPicking, jboolean, skipPicking)
PROPERTY(node_RenderNode, Node, DepthTest, jboolean, depthTest)
PROPERTY(node_RenderNode, Node, LightGroupID, jint, lightGroup)
SETTER(node_RenderNode, Node, Material, jint, material)
SETTER(node_RenderNode, Node, Matrix, jint, matrix)
SETTER(node_RenderNode, Node, Mesh, jint, mesh)
SETTER(node_RenderNode, Node, PickMesh, jint, pickMesh)

FN(jint, node_RenderNode, GetParent, jint h) {
    LOCK;
    Node *n = get<Node>(h);
    return n && parentOf(n) ? n->parent : 0;
}

FN(jstring, node_RenderNode, GetName, jint h) {
    LOCK;
    Node *n = get<Node>(h);
    return n ? env->NewStringUTF(n->name.c_str()) : nullptr;
}

FN(void, node_RenderNode, SetName, jint h, jstring name) {
    LOCK;
    if (Node *n = get<Node>(h)) n->name = javaString(env, name);
}

FN(jobject, node_RenderNode, GetGlobalTransform, jint h) {
    LOCK;
    Node *n = get<Node>(h);
    return n ? newMatrix3D(env, globalTransform(n)) : nullptr;
}

FN(void, node_RenderNode, SetLocalCameraForGrouping, jint h, jint camera, jint sortBy) {
    LOCK;
    if (Node *n = get<Node>(h)) {
        n->localCamera = camera;
        n->sortBy = sortBy;
    }
}

FN(jobject, node_RenderNode, LocalToStage, jint h, jint pt) {
    LOCK;
    Node *n = get<Node>(h);
    Vec3 *p = get<Vec3>(pt);
    Scene *s = n ? sceneOf(h) : nullptr;
    Camera *c = s ? get<Camera>(s->camera) : nullptr;
    if (!p || !c) return nullptr;
    glm::vec4 clip = c->projection * c->view * globalTransform(n) * glm::vec4(p->v, 1.0f);
    if (clip.w == 0) return nullptr;
    glm::vec3 ndc = glm::vec3(clip) / clip.w;
    glm::vec4 vp = s->currentViewport();
    return newVector2(env, glm::vec2(vp.x + (ndc.x + 1) / 2 * vp.z, vp.y + (1 - ndc.y) / 2 * vp.w));
}

FN(jobject, node_RenderNode, StageToLocal, jint h, jint pt, jfloat z) {
    LOCK;
    Node *n = get<Node>(h);
    Vec2 *p = get<Vec2>(pt);
    glm::vec3 origin, direction;
    if (!n || !p || !stageRay(sceneOf(h), p->v, origin, direction)) return nullptr;
    glm::mat4 g = globalTransform(n);
    if (glm::determinant(g) == 0.0f) return nullptr;
    glm::mat4 toLocal = glm::inverse(g);
    glm::vec3 a = mulPoint(toLocal, origin), b = mulPoint(toLocal, origin + direction);
    if (a.z == b.z) return nullptr;
    float along = (z - a.z) / (b.z - a.z);
    if (along < 0) return nullptr;
    glm::vec3 result = a + along * (b - a);
    result.z = z;
    return newVector3(env, result);
}

// ---- Scene

CTOR(scene_Scene, Scene)

SETTER(scene_Scene, Scene, RenderNode, jint, root)
SETTER(scene_Scene, Scene, Camera, jint, camera)
SETTER(scene_Scene, Scene, SortMethod, jint, sortMethod)

FN(void, scene_Scene, SetViewport, jint h, jint x, jint y, jint width, jint height) {
    LOCK;
    if (Scene *s = get<Scene>(h)) {
        s->viewport = glm::vec4(x, y, width, height);
        s->hasViewport = true;
    }
}

FN(jboolean, scene_Scene, AddLight, jint h, jint light) {
    LOCK;
    Scene *s = get<Scene>(h);
    if (!s || !get<Light>(light) || contains(s->lights, light)) return false;
    s->lights.push_back(light);
    return true;
}

FN(jboolean, scene_Scene, RemoveLight, jint h, jint light) {
    LOCK;
    Scene *s = get<Scene>(h);
    if (!s || !contains(s->lights, light)) return false;
    erase(s->lights, light);
    return true;
}

FN(void, scene_Scene, Render, jint) {}

FN(jboolean, scene_Scene, RenderToTexture, jint h, jint texture, jfloat) {
    LOCK;
    Scene *s = get<Scene>(h);
    return s && get<Texture>(texture) && get<Node>(s->root) && get<Camera>(s->camera);
}

FN(void, scene_Scene, EnableDepthTest, jint h) {
    LOCK;
    if (Scene *s = get<Scene>(h)) s->depthTest = true;
}

FN(void, scene_Scene, DisableDepthTest, jint h) {
    LOCK;
    if (Scene *s = get<Scene>(h)) s->depthTest = false;
}

FN(jboolean, scene_Scene, IsDepthTestEnabled, jint h) {
    LOCK;
    Scene *s = get<Scene>(h);
    return s && s->depthTest;
}

FN(jint, scene_Scene, FindChildNodeByName, jint h, jstring name) {
    LOCK;
    Scene *s = get<Scene>(h);
    if (!s) return 0;
    std::string wanted = javaString(env, name);
    std::function<jint(jint)> search = [&](jint node) -> jint {
        Node *n = get<Node>(node);
        if (!n) return 0;
        if (n->name == wanted) return node;
        for (jint child : n->children)
            if (jint found = search(child)) return found;
        return 0;
    };
    return search(s->root);
}

FN(jint, scene_Scene, PickRenderNode, jint h, jfloat x, jfloat y, jint info) {
    LOCK;
    Scene *s = get<Scene>(h);
    Picked best;
    float bestDistance = std::numeric_limits<float>::infinity();
    glm::vec3 origin, direction;
    if (s && stageRay(s, glm::vec2(x, y), origin, direction))
        pickNode(s->root, glm::mat4(1.0f), origin, direction, best, bestDistance);
    if (Picked *p = get<Picked>(info)) *p = best;
    return best.node;
}

// ---- PickedInfo

CTOR(util_PickedInfo, Picked)

FN(jboolean, util_PickedInfo, IsPicked, jint h) {
    LOCK;
    Picked *p = get<Picked>(h);
    return p && p->picked;
}

FN(jint, util_PickedInfo, GetPickedMesh, jint h) {
    LOCK;
    Picked *p = get<Picked>(h);
    return p ? p->mesh : 0;
}

FN(jint, util_PickedInfo, GetPickedRenderNode, jint h) {
    LOCK;
    Picked *p = get<Picked>(h);
    return p ? p->node : 0;
}

FN(jint, util_PickedInfo, GetPickedFaceIndex, jint h) {
    LOCK;
    Picked *p = get<Picked>(h);
    return p ? p->face : 0;
}

#define PICKED_VALUE(NAME, T, FIELD) \
    FN(void, util_PickedInfo, GetPicked##NAME, jint h, jint result) { \
        LOCK; \
        Picked *p = get<Picked>(h); \
        T *r = get<T>(result); \
        if (p && r) r->v = p->FIELD; \
    }
PICKED_VALUE(Color, Vec4, color)
PICKED_VALUE(Normal, Vec3, normal)
PICKED_VALUE(Position, Vec3, position)
PICKED_VALUE(TextureColor, Vec4, textureColor)
PICKED_VALUE(UV, Vec2, uv)
