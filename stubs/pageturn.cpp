// Stand-in for the native FX3D engine (libfx3d.so): the page-turn node. It folds the top page
// flat along the drag and computes where the page settles; no curl, shading or pixels.
#include "fx3d.h"

#include "com_dalsavex_fx3d_node_RenderNodePageTurn.h"

using namespace fx3d;

namespace {

struct PageTurn : Node {
    glm::vec3 pageColor{244 / 255.0f};
    float planeOffset = 0.2f;
    int mappingMode = 0;
    bool trace = false;
    jint nodes[10] = {}, meshes[7] = {}, matrices[7] = {};
    jint bottomMaterial = 0, topMaterial = 0, shadowMaterial = 0, fadeMatrix = 0, fadeMaterial = 0;
    float left = 0, right = 0, top = 0, bottom = 0, width = 0, height = 0, radius = 0;
    bool updated = false;
    glm::vec2 position{0.0f}, start{0.0f};
};

struct PagePoint {
    glm::vec2 p, uv;
};

// Replaces mesh h's geometry with the convex polygon, a fan of triangles facing +Z at height z.
void setPolygon(jint h, const std::vector<PagePoint> &polygon, float z) {
    Mesh *m = get<Mesh>(h);
    if (!m) return;
    m->vertices.clear();
    m->faces.clear();
    for (const PagePoint &q : polygon) addVertex(m, glm::vec3(q.p, z), q.uv, glm::vec3(0, 0, 1));
    for (int i = 2; i < (int)polygon.size(); i++) addFace(m, 0, i - 1, i);
}

std::vector<PagePoint> pageCorners(const PageTurn *t) {
    return {{{t->left, t->top}, {0, 0}}, {{t->right, t->top}, {1, 0}}, {{t->right, t->bottom}, {1, 1}},
            {{t->left, t->bottom}, {0, 1}}};
}

// The part of the polygon where side(point) >= 0 (Sutherland-Hodgman against one line).
template <class F> std::vector<PagePoint> clip(const std::vector<PagePoint> &polygon, F side) {
    std::vector<PagePoint> out;
    for (size_t i = 0; i < polygon.size(); i++) {
        const PagePoint &a = polygon[i], &b = polygon[(i + 1) % polygon.size()];
        float sa = side(a.p), sb = side(b.p);
        if (sa >= 0) out.push_back(a);
        if ((sa < 0) != (sb < 0)) {
            float t = sa / (sa - sb);
            out.push_back({glm::mix(a.p, b.p, t), glm::mix(a.uv, b.uv, t)});
        }
    }
    return out;
}

}  // namespace

FN(jint, node_RenderNodePageTurn, Ctor, jint, jobject setting) {
    auto *t = new PageTurn;
    if (setting != nullptr) {
        jclass c = env->GetObjectClass(setting);
        auto value = [&](const char *name) { return env->GetFloatField(setting, env->GetFieldID(c, name, "F")); };
        t->pageColor = glm::vec3(value("pageTopColorRed"), value("pageTopColorGreen"), value("pageTopColorBlue"));
        t->planeOffset = value("planeOffset");
    }
    LOCK;
    return put(t);
}

extern "C" JNIEXPORT void JNICALL Java_com_dalsavex_fx3d_node_RenderNodePageTurn__1nativeInit(JNIEnv *env, jobject self,
                                                                                             jint h) {
    LOCK;
    PageTurn *t = get<PageTurn>(h);
    if (!t) return;
    // The getters are plain Java field reads, so calling them under the table lock is safe.
    jclass c = env->GetObjectClass(self);
    auto indexed = [&](const char *getter, jint *out, int count) {
        jmethodID m = env->GetMethodID(c, getter, "(I)I");
        for (int i = 0; i < count; i++) out[i] = env->CallIntMethod(self, m, i);
    };
    auto single = [&](const char *getter) { return env->CallIntMethod(self, env->GetMethodID(c, getter, "()I")); };
    indexed("getNodeFX3DObject", t->nodes, 10);
    indexed("getMeshFX3DObject", t->meshes, 7);
    indexed("getMatrixFX3DObject", t->matrices, 7);
    t->bottomMaterial = single("getBottomMaterialFX3DObject");
    t->topMaterial = single("getTopMaterialFX3DObject");
    t->shadowMaterial = single("getShadowMaterialFX3DObject");
    t->fadeMatrix = single("getFadeTopMatrixFX3DObject");
    t->fadeMaterial = single("getFadeTopMaterialFX3DObject");
    if (Material *m = get<Material>(t->topMaterial)) m->color = glm::vec4(t->pageColor, 1.0f);
}

PROPERTY(node_RenderNodePageTurn, PageTurn, BackPageMappingMode, jint, mappingMode)
PROPERTY(node_RenderNodePageTurn, PageTurn, TraceDebugMessage, jboolean, trace)

FN(jboolean, node_RenderNodePageTurn, SetPageRect, jint h, jfloat left, jfloat right, jfloat top, jfloat bottom,
   jfloat width, jfloat height, jfloat radius) {
    LOCK;
    PageTurn *t = get<PageTurn>(h);
    if (!t) return false;
    t->left = left;
    t->right = right;
    t->top = top;
    t->bottom = bottom;
    t->width = width;
    t->height = height;
    t->radius = radius;
    setPolygon(t->meshes[0], pageCorners(t), 0.0f);
    setPolygon(t->meshes[2], pageCorners(t), t->planeOffset);
    return true;
}

FN(void, node_RenderNodePageTurn, UpdatePage, jint h, jfloat x, jfloat y, jfloat startX, jfloat startY) {
    LOCK;
    PageTurn *t = get<PageTurn>(h);
    if (!t) return;
    t->updated = true;
    t->position = glm::vec2(x, y);
    t->start = glm::vec2(startX, startY);
    glm::vec2 drag = t->position - t->start;
    if (glm::length(drag) == 0.0f) {
        setPolygon(t->meshes[2], pageCorners(t), t->planeOffset);
        setPolygon(t->meshes[3], {}, 2 * t->planeOffset);
        return;
    }
    // The fold is the perpendicular bisector of start -> (x, y); the start's side is negative.
    glm::vec2 normal = glm::normalize(drag), middle = (t->position + t->start) / 2.0f;
    auto side = [&](glm::vec2 p) { return glm::dot(p - middle, normal); };
    setPolygon(t->meshes[2], clip(pageCorners(t), side), t->planeOffset);
    std::vector<PagePoint> folded = clip(pageCorners(t), [&](glm::vec2 p) { return -side(p); });
    for (PagePoint &q : folded) q.p -= 2 * side(q.p) * normal;
    setPolygon(t->meshes[3], folded, 2 * t->planeOffset);
}

FN(jobject, node_RenderNodePageTurn, GetEndPosInfo, jint h) {
    LOCK;
    PageTurn *t = get<PageTurn>(h);
    if (!t) return nullptr;
    if (!t->updated) return newVector2(env, glm::vec2(0.0f));
    float spine = std::abs(t->start.x - t->left) > std::abs(t->start.x - t->right) ? t->left : t->right;
    float middle = (t->left + t->right) / 2;
    bool crossed = (t->start.x - middle) * (t->position.x - middle) < 0;
    return newVector2(env, crossed ? glm::vec2(2 * spine - t->start.x, t->start.y) : t->start);
}
