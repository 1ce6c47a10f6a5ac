/* NV21 camera frames to one opaque int per pixel, for GPUImageNativeLibrary. */
#include <jni.h>

static int clamp(int c) {
    return c < 0 ? 0 : (c > 255 ? 255 : c);
}

/* NV21: width*height luma bytes, then one V and one U byte for each 2x2 block (BT.601). */
static void convert(JNIEnv *env, jbyteArray yuv, jint width, jint height, jintArray out, int rgba) {
    jbyte *in = (*env)->GetByteArrayElements(env, yuv, NULL);
    jint *px = (*env)->GetIntArrayElements(env, out, NULL);
    const unsigned char *data = (const unsigned char *) in;
    for (int y = 0; y < height; y++) {
        const unsigned char *vu = data + width * height + (y / 2) * width;
        for (int x = 0; x < width; x++) {
            int c = data[y * width + x] - 16;
            int v = vu[(x / 2) * 2] - 128;
            int u = vu[(x / 2) * 2 + 1] - 128;
            if (c < 0) c = 0;
            int r = clamp((298 * c + 409 * v + 128) >> 8);
            int g = clamp((298 * c - 100 * u - 208 * v + 128) >> 8);
            int b = clamp((298 * c + 516 * u + 128) >> 8);
            px[y * width + x] = rgba ? (int) (0xFF000000u | (b << 16) | (g << 8) | r)
                                     : (int) (0xFF000000u | (r << 16) | (g << 8) | b);
        }
    }
    (*env)->ReleaseIntArrayElements(env, out, px, 0);
    (*env)->ReleaseByteArrayElements(env, yuv, in, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_will_soft_jp_co_cyberagent_android_gpuimage_GPUImageNativeLibrary_YUVtoRBGA(
        JNIEnv *env, jclass cls, jbyteArray yuv, jint width, jint height, jintArray out) {
    convert(env, yuv, width, height, out, 1);
}

JNIEXPORT void JNICALL Java_will_soft_jp_co_cyberagent_android_gpuimage_GPUImageNativeLibrary_YUVtoARBG(
        JNIEnv *env, jclass cls, jbyteArray yuv, jint width, jint height, jintArray out) {
    convert(env, yuv, width, height, out, 0);
}
