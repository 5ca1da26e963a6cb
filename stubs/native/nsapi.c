/*
 * Stand-in for libNSAPI, the native chapter library that com.prilaria.core.NSAPI loads
 * (System.loadLibrary("NSAPI")). The real library is not available; this plain replacement
 * opens the chapter files that the book service stand-in hands out and returns their text in
 * the XML shape that com.prilaria.core.ChapterXmlHandler reads:
 *     <chapter><code>0</code><text>...chapter text...</text></chapter>
 * It implements only the natives the Java code calls: NSAPI_Init, NSAPI_Terminate,
 * NSAPI_OpenSnbFile, NSAPI_SetExternalKey, NSAPI_UnpackSnbInternalFileToMemAll,
 * NSAPI_CloseSnbFile and NSAPI_GenerateRSAKeyPair.
 *
 * Chapter file form (shared with the book service stand-in; UTF-8 text):
 *     SNB-STANDIN 1
 *     chapter: <chapter id>
 *     paid: 0 | 1
 *     keycheck: <16 lower-case hex digits: FNV-1a 64 of the chapter key>   (only when paid: 1)
 *     <one empty line>
 *     <the chapter text, to the end of the file>
 * A free chapter (paid: 0) opens without a key. A paid chapter opens only after
 * NSAPI_SetExternalKey was given the key (the service's cryptkey/authKey for that chapter)
 * whose FNV-1a 64 hash equals keycheck; otherwise NSAPI_UnpackSnbInternalFileToMemAll returns
 * null, as the real library does when the key is missing. No key wrapping is done: the key the
 * service hands out is the key that is checked.
 *
 * NSAPI_GenerateRSAKeyPair returns this device's content key: 32 random hex digits, kept in
 * <config dir>/contentkey when that folder can be written (else for this process only).
 *
 * Build (from the project's root):
 *   JH=$(dirname $(dirname $(readlink -f $(which javac))))
 *   mkdir -p target/native && gcc -shared -fPIC -O2 -I$JH/include -I$JH/include/linux \
 *       -o target/native/libNSAPI.so stubs/native/nsapi.c
 * and run with -Djava.library.path=target/native.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/types.h>

#define MAX_HANDLES 64

typedef struct {
    int used;
    char chapter[128];
    int paid;
    char keycheck[17];
    int unlocked;
    char *text;      /* chapter text, UTF-8, NUL-terminated */
} SnbFile;

static SnbFile files[MAX_HANDLES];
static char configDir[1024];
static char contentKey[33];

static uint64_t fnv1a64(const char *s) {
    uint64_t h = 0xcbf29ce484222325ULL;
    for (; *s; s++) {
        h ^= (unsigned char) *s;
        h *= 0x100000001b3ULL;
    }
    return h;
}

static char *readAll(const char *path, long *len) {
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    fseek(f, 0, SEEK_END);
    long n = ftell(f);
    fseek(f, 0, SEEK_SET);
    char *buf = malloc(n + 1);
    if (buf && fread(buf, 1, n, f) != (size_t) n) { free(buf); buf = NULL; }
    fclose(f);
    if (buf) { buf[n] = 0; *len = n; }
    return buf;
}

static void trim(char *s) {
    size_t n = strlen(s);
    while (n > 0 && (s[n - 1] == '\r' || s[n - 1] == ' ' || s[n - 1] == '\n')) s[--n] = 0;
}

/* Parses the header; returns 0 when the file has the stand-in form. */
static int parseFile(SnbFile *sf, char *buf) {
    char *line = buf, *next;
    int first = 1;
    while (line && *line) {
        next = strchr(line, '\n');
        if (next) *next++ = 0;
        trim(line);
        if (first) {
            if (strcmp(line, "SNB-STANDIN 1") != 0) return -1;
            first = 0;
        } else if (*line == 0) {
            sf->text = strdup(next ? next : "");
            return sf->text ? 0 : -1;
        } else if (!strncmp(line, "chapter:", 8)) {
            char *v = line + 8; while (*v == ' ') v++;
            snprintf(sf->chapter, sizeof sf->chapter, "%s", v);
        } else if (!strncmp(line, "paid:", 5)) {
            sf->paid = atoi(line + 5);
        } else if (!strncmp(line, "keycheck:", 9)) {
            char *v = line + 9; while (*v == ' ') v++;
            snprintf(sf->keycheck, sizeof sf->keycheck, "%s", v);
        }
        line = next;
    }
    return -1;
}

static SnbFile *handleFile(jint h) {
    if (h < 1 || h > MAX_HANDLES || !files[h - 1].used) return NULL;
    return &files[h - 1];
}

static jstring utf8String(JNIEnv *env, const char *s, size_t n) {
    jbyteArray bytes = (*env)->NewByteArray(env, (jsize) n);
    if (!bytes) return NULL;
    (*env)->SetByteArrayRegion(env, bytes, 0, (jsize) n, (const jbyte *) s);
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    jstring enc = (*env)->NewStringUTF(env, "UTF-8");
    return (jstring) (*env)->NewObject(env, cls, ctor, bytes, enc);
}

JNIEXPORT jint JNICALL Java_com_prilaria_core_NSAPI_NSAPI_1Init(JNIEnv *env, jclass cls,
        jstring bookKey, jstring configPath) {
    const char *p = configPath ? (*env)->GetStringUTFChars(env, configPath, NULL) : NULL;
    snprintf(configDir, sizeof configDir, "%s", p ? p : "");
    if (p) (*env)->ReleaseStringUTFChars(env, configPath, p);
    if (configDir[0]) mkdir(configDir, 0700);
    contentKey[0] = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_prilaria_core_NSAPI_NSAPI_1Terminate(JNIEnv *env, jclass cls) {
    for (int i = 0; i < MAX_HANDLES; i++) {
        if (files[i].used) { free(files[i].text); memset(&files[i], 0, sizeof files[i]); }
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_prilaria_core_NSAPI_NSAPI_1OpenSnbFile(JNIEnv *env, jclass cls,
        jstring path) {
    if (!path) return -1;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    long len = 0;
    char *buf = readAll(p, &len);
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (!buf) return -1;
    for (int i = 0; i < MAX_HANDLES; i++) {
        if (!files[i].used) {
            memset(&files[i], 0, sizeof files[i]);
            int ok = parseFile(&files[i], buf);
            free(buf);
            if (ok != 0) return -1;
            files[i].used = 1;
            return i + 1;
        }
    }
    free(buf);
    return -1;
}

JNIEXPORT jint JNICALL Java_com_prilaria_core_NSAPI_NSAPI_1SetExternalKey(JNIEnv *env, jclass cls,
        jint handle, jstring chapterId, jstring key) {
    SnbFile *sf = handleFile(handle);
    if (!sf || !key) return -1;
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    char hex[17];
    snprintf(hex, sizeof hex, "%016llx", (unsigned long long) fnv1a64(k));
    (*env)->ReleaseStringUTFChars(env, key, k);
    sf->unlocked = !strcmp(hex, sf->keycheck);
    return sf->unlocked ? 0 : -1;
}

JNIEXPORT jstring JNICALL Java_com_prilaria_core_NSAPI_NSAPI_1UnpackSnbInternalFileToMemAll(
        JNIEnv *env, jclass cls, jint handle, jstring fileInSnb) {
    SnbFile *sf = handleFile(handle);
    if (!sf) return NULL;
    if (fileInSnb && sf->chapter[0]) {
        const char *c = (*env)->GetStringUTFChars(env, fileInSnb, NULL);
        int same = !strcmp(c, sf->chapter);
        (*env)->ReleaseStringUTFChars(env, fileInSnb, c);
        if (!same) return NULL;
    }
    if (sf->paid && !sf->unlocked) return NULL;
    size_t n = strlen(sf->text);
    char *out = malloc(n * 5 + 64);
    if (!out) return NULL;
    size_t o = (size_t) sprintf(out, "<chapter><code>0</code><text>");
    for (size_t i = 0; i < n; i++) {
        char ch = sf->text[i];
        if (ch == '&') { memcpy(out + o, "&amp;", 5); o += 5; }
        else if (ch == '<') { memcpy(out + o, "&lt;", 4); o += 4; }
        else if (ch == '>') { memcpy(out + o, "&gt;", 4); o += 4; }
        else out[o++] = ch;
    }
    o += (size_t) sprintf(out + o, "</text></chapter>");
    jstring s = utf8String(env, out, o);
    free(out);
    return s;
}

JNIEXPORT jint JNICALL Java_com_prilaria_core_NSAPI_NSAPI_1CloseSnbFile(JNIEnv *env, jclass cls,
        jint handle) {
    SnbFile *sf = handleFile(handle);
    if (!sf) return -1;
    free(sf->text);
    memset(sf, 0, sizeof *sf);
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_prilaria_core_NSAPI_NSAPI_1GenerateRSAKeyPair(JNIEnv *env,
        jclass cls) {
    if (!contentKey[0]) {
        char path[1100];
        long len = 0;
        snprintf(path, sizeof path, "%s/contentkey", configDir);
        char *saved = configDir[0] ? readAll(path, &len) : NULL;
        if (saved && len >= 32) {
            memcpy(contentKey, saved, 32);
            contentKey[32] = 0;
        } else {
            unsigned char rnd[16];
            FILE *r = fopen("/dev/urandom", "rb");
            if (!r || fread(rnd, 1, sizeof rnd, r) != sizeof rnd) { if (r) fclose(r); free(saved); return NULL; }
            fclose(r);
            for (int i = 0; i < 16; i++) sprintf(contentKey + i * 2, "%02x", rnd[i]);
            FILE *w = configDir[0] ? fopen(path, "wb") : NULL;
            if (w) { fwrite(contentKey, 1, 32, w); fclose(w); }
        }
        free(saved);
    }
    return (*env)->NewStringUTF(env, contentKey);
}
