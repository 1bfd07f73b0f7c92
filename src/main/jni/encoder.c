/*
 * encoder.c - JNI MP3 encoder over LAME (Debian's libmp3lame, <lame/lame.h>).
 *
 * Natives for com.melredor.guniversalrecorder.plus.Encoder and .gHomeActivity:
 *   initEncoder(mode, sampleRate, bitRate, numChannels, quality)
 *   encodeFile(sourcePath, targetPath) -> 0 on success, < 0 on error
 *   destroyEncoder()
 * Each class has its own encoder state, so the service and the activity can
 * encode at the same time.
 *
 * Raw input format (what the recorder writes with DataOutputStream.writeShort):
 * headerless 16-bit signed PCM, mono, BIG-endian, at the sample rate given to
 * initEncoder. The output is plain CBR MPEG audio frames (no ID3/Xing tag).
 * The activity encodes a recording in parts with one encoder: each of its
 * encodeFile calls ends with lame_encode_flush_nogap, so the parts concatenate
 * gaplessly. The service inits an encoder for every file it encodes: its
 * encodeFile ends with lame_encode_flush, which also writes out the samples
 * LAME still holds, so the file keeps its last milliseconds.
 */
#include <jni.h>
#include <stdio.h>
#include <pthread.h>
#include <lame/lame.h>

#define CHUNK 8192                          /* samples per lame_encode_buffer call */
#define MP3BUF (CHUNK + CHUNK / 4 + 7200)   /* LAME's worst-case output size */

typedef struct {
    lame_global_flags *gf;
    pthread_mutex_t lock;
    int gapless;                            /* parts of one stream: flush without padding out */
} enc_state;

static enc_state enc_service  = { NULL, PTHREAD_MUTEX_INITIALIZER, 0 }; /* Encoder */
static enc_state enc_activity = { NULL, PTHREAD_MUTEX_INITIALIZER, 1 }; /* gHomeActivity */

static void do_destroy(enc_state *s)
{
    pthread_mutex_lock(&s->lock);
    if (s->gf) {
        lame_close(s->gf);
        s->gf = NULL;
    }
    pthread_mutex_unlock(&s->lock);
}

static void do_init(enc_state *s, jint mode, jint rate, jint brate, jint channels, jint quality)
{
    lame_global_flags *gf = lame_init();
    if (gf) {
        lame_set_in_samplerate(gf, rate);
        lame_set_out_samplerate(gf, rate);
        lame_set_num_channels(gf, channels);
        lame_set_mode(gf, channels == 1 ? MONO : (MPEG_mode)mode);
        lame_set_VBR(gf, vbr_off);
        lame_set_brate(gf, brate);
        lame_set_quality(gf, quality);
        lame_set_bWriteVbrTag(gf, 0);
        if (lame_init_params(gf) < 0) {
            lame_close(gf);
            gf = NULL;
        }
    }
    pthread_mutex_lock(&s->lock);
    if (s->gf)
        lame_close(s->gf);
    s->gf = gf;
    pthread_mutex_unlock(&s->lock);
}

/* Encode src (raw big-endian mono PCM) into dst; called with s->lock held. */
static int encode(lame_global_flags *gf, int gapless, const char *src, const char *dst)
{
    unsigned char raw[CHUNK * 2];
    short pcm[CHUNK];
    unsigned char mp3[MP3BUF];
    int ret = 0, n, i;
    size_t got;
    FILE *in, *out;

    if (!gf)
        return -1;
    if (!(in = fopen(src, "rb")))
        return -2;
    if (!(out = fopen(dst, "wb"))) {
        fclose(in);
        return -3;
    }
    while ((got = fread(raw, 2, CHUNK, in)) > 0) {
        for (i = 0; i < (int)got; i++)          /* big-endian -> native */
            pcm[i] = (short)((raw[2 * i] << 8) | raw[2 * i + 1]);
        n = lame_encode_buffer(gf, pcm, pcm, (int)got, mp3, MP3BUF);
        if (n < 0) { ret = -4; break; }
        if (n > 0 && fwrite(mp3, 1, n, out) != (size_t)n) { ret = -5; break; }
    }
    if (ret == 0 && ferror(in))
        ret = -2;
    if (ret == 0) {
        n = gapless ? lame_encode_flush_nogap(gf, mp3, MP3BUF) : lame_encode_flush(gf, mp3, MP3BUF);
        if (n < 0)
            ret = -4;
        else if (n > 0 && fwrite(mp3, 1, n, out) != (size_t)n)
            ret = -5;
    }
    fclose(in);
    if (fclose(out) != 0 && ret == 0)
        ret = -5;
    return ret;
}

static jint do_encode(JNIEnv *env, enc_state *s, jstring jsrc, jstring jdst)
{
    const char *src, *dst;
    jint ret;

    if (!jsrc || !jdst)
        return -6;
    src = (*env)->GetStringUTFChars(env, jsrc, NULL);
    dst = (*env)->GetStringUTFChars(env, jdst, NULL);
    if (!src || !dst) {
        ret = -6;
    } else {
        pthread_mutex_lock(&s->lock);
        ret = encode(s->gf, s->gapless, src, dst);
        pthread_mutex_unlock(&s->lock);
    }
    if (src) (*env)->ReleaseStringUTFChars(env, jsrc, src);
    if (dst) (*env)->ReleaseStringUTFChars(env, jdst, dst);
    return ret;
}

/* ---- JNI entry points: one set per class, each over its own state ---- */

#define NATIVES(CLS, STATE)                                                          \
JNIEXPORT void JNICALL Java_com_melredor_guniversalrecorder_plus_##CLS##_initEncoder(  \
    JNIEnv *env, jobject obj, jint mode, jint rate, jint brate, jint ch, jint q)      \
{ (void)env; (void)obj; do_init(&STATE, mode, rate, brate, ch, q); }                  \
JNIEXPORT jint JNICALL Java_com_melredor_guniversalrecorder_plus_##CLS##_encodeFile(   \
    JNIEnv *env, jclass cls, jstring src, jstring dst)                                \
{ (void)cls; return do_encode(env, &STATE, src, dst); }                               \
JNIEXPORT void JNICALL Java_com_melredor_guniversalrecorder_plus_##CLS##_destroyEncoder( \
    JNIEnv *env, jobject obj)                                                         \
{ (void)env; (void)obj; do_destroy(&STATE); }

NATIVES(Encoder, enc_service)
NATIVES(gHomeActivity, enc_activity)
