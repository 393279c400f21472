/*
 * Native side of com.dorritix.fuzzysearch.FuzzySearch: keeps the element keys and ranks them
 * against a query by similarity from 0 to 100, best first, dropping those under the cut-off.
 * Similarity is the better of the whole-string ratio and the best ratio of the query against
 * any part of the key as long as the query, each ratio being 2 * LCS / (length of both) * 100.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    jsize count;
    jchar **keys;
    jsize *lengths;
} Fuzzy;

typedef struct {
    int index;
    double score;
} Ranked;

/* Longest common subsequence of a[0..n) and b[0..m), with one row of m + 1 cells as scratch. */
static int lcs(const jchar *a, int n, const jchar *b, int m, int *row) {
    for (int j = 0; j <= m; j++) row[j] = 0;
    for (int i = 1; i <= n; i++) {
        int diagonal = 0;
        for (int j = 1; j <= m; j++) {
            int above = row[j];
            row[j] = a[i - 1] == b[j - 1] ? diagonal + 1 : (above > row[j - 1] ? above : row[j - 1]);
            diagonal = above;
        }
    }
    return row[m];
}

static double ratio(const jchar *a, int n, const jchar *b, int m, int *row) {
    if (n + m == 0) return 100.0;
    return 200.0 * lcs(a, n, b, m, row) / (n + m);
}

static double similarity(const jchar *query, int q, const jchar *key, int k, int *row) {
    double best = ratio(query, q, key, k, row);
    if (q > 0 && q < k) {
        for (int start = 0; start + q <= k && best < 100.0; start++) {
            double part = ratio(query, q, key + start, q, row);
            if (part > best) best = part;
        }
    }
    return best;
}

static int by_score(const void *left, const void *right) {
    const Ranked *a = left, *b = right;
    if (a->score != b->score) return a->score < b->score ? 1 : -1;
    return a->index - b->index; /* equal scores keep the list order */
}

JNIEXPORT jlong JNICALL
Java_com_dorritix_fuzzysearch_FuzzySearch_nativeCreateFuzzy(JNIEnv *env, jobject self, jobjectArray elements) {
    jsize count = (*env)->GetArrayLength(env, elements);
    Fuzzy *fuzzy = calloc(1, sizeof(Fuzzy));
    if (fuzzy == NULL) return 0;
    fuzzy->count = count;
    fuzzy->keys = calloc(count > 0 ? count : 1, sizeof(jchar *));
    fuzzy->lengths = calloc(count > 0 ? count : 1, sizeof(jsize));
    if (fuzzy->keys == NULL || fuzzy->lengths == NULL) {
        free(fuzzy->keys);
        free(fuzzy->lengths);
        free(fuzzy);
        return 0;
    }
    for (jsize i = 0; i < count; i++) {
        jstring key = (jstring) (*env)->GetObjectArrayElement(env, elements, i);
        jsize length = key == NULL ? 0 : (*env)->GetStringLength(env, key);
        fuzzy->lengths[i] = length;
        fuzzy->keys[i] = malloc((length > 0 ? length : 1) * sizeof(jchar));
        if (length > 0) (*env)->GetStringRegion(env, key, 0, length, fuzzy->keys[i]);
        if (key != NULL) (*env)->DeleteLocalRef(env, key);
    }
    return (jlong) (intptr_t) fuzzy;
}

JNIEXPORT jintArray JNICALL
Java_com_dorritix_fuzzysearch_FuzzySearch_nativeRank(JNIEnv *env, jobject self, jlong pointer, jstring query,
                                                     jdouble cutOff, jboolean verbose) {
    Fuzzy *fuzzy = (Fuzzy *) (intptr_t) pointer;
    jsize q = (*env)->GetStringLength(env, query);
    jchar *text = malloc((q > 0 ? q : 1) * sizeof(jchar));
    jsize longest = q;
    for (jsize i = 0; i < fuzzy->count; i++) if (fuzzy->lengths[i] > longest) longest = fuzzy->lengths[i];
    int *row = malloc((longest + 1) * sizeof(int));
    Ranked *ranked = malloc((fuzzy->count > 0 ? fuzzy->count : 1) * sizeof(Ranked));
    if (q > 0) (*env)->GetStringRegion(env, query, 0, q, text);

    int kept = 0;
    for (jsize i = 0; i < fuzzy->count; i++) {
        double score = similarity(text, q, fuzzy->keys[i], fuzzy->lengths[i], row);
        if (verbose) fprintf(stderr, "fuzzy: element %d scores %.1f\n", (int) i, score);
        if (score >= cutOff) {
            ranked[kept].index = (int) i;
            ranked[kept].score = score;
            kept++;
        }
    }
    qsort(ranked, kept, sizeof(Ranked), by_score);

    jintArray result = (*env)->NewIntArray(env, kept);
    if (result != NULL) {
        jint *indices = malloc((kept > 0 ? kept : 1) * sizeof(jint));
        for (int i = 0; i < kept; i++) indices[i] = ranked[i].index;
        (*env)->SetIntArrayRegion(env, result, 0, kept, indices);
        free(indices);
    }
    free(ranked);
    free(row);
    free(text);
    return result;
}

JNIEXPORT void JNICALL
Java_com_dorritix_fuzzysearch_FuzzySearch_nativeRelease(JNIEnv *env, jobject self, jlong pointer) {
    Fuzzy *fuzzy = (Fuzzy *) (intptr_t) pointer;
    for (jsize i = 0; i < fuzzy->count; i++) free(fuzzy->keys[i]);
    free(fuzzy->keys);
    free(fuzzy->lengths);
    free(fuzzy);
}
