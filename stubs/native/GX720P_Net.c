/*
 * Stand-in for the drone SDK library GX720P_Net (a vendor binary that can't be had). It
 * implements the natives of com.milerix.gxSelectUFOActivity and com.ralmerex.clientAnyka as a
 * plain device with no video behind it:
 *  - apiInit starts the SDK; login gives a session id (from 1 up) to a known account: any
 *    non-empty user name, or only those in the system property gx720p.accounts (comma list);
 *  - shots write a small black JPEG at the path given (a path ending in .bmp is saved as .jpg);
 *  - recordings write an H.264 elementary stream of 25 black frames a second for the time they
 *    ran, to the temp path (by default <folder>/temp/<name>), and leave <name>.mp4 (the stream in
 *    an MP4 file type + media data box) when stopped; H264ToMp4 does the same for a file;
 *  - the SD card is the folder named by the system property gx720p.sd (no card when unset or
 *    missing): SD recordings and SD shots are kept there, listed, downloaded and deleted;
 *  - serial (control) frames are accepted once the serial link is up and, when the system
 *    property gx720p.serial names a file, appended to it as one hex line per frame.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <dirent.h>
#include <sys/stat.h>
#include <unistd.h>

static const unsigned char JPEG[] = {
0xff,0xd8,0xff,0xe0,0x00,0x10,0x4a,0x46,0x49,0x46,0x00,0x01,0x02,0x00,0x00,0x01,
0x00,0x01,0x00,0x00,0xff,0xdb,0x00,0x43,0x00,0x08,0x06,0x06,0x07,0x06,0x05,0x08,
0x07,0x07,0x07,0x09,0x09,0x08,0x0a,0x0c,0x14,0x0d,0x0c,0x0b,0x0b,0x0c,0x19,0x12,
0x13,0x0f,0x14,0x1d,0x1a,0x1f,0x1e,0x1d,0x1a,0x1c,0x1c,0x20,0x24,0x2e,0x27,0x20,
0x22,0x2c,0x23,0x1c,0x1c,0x28,0x37,0x29,0x2c,0x30,0x31,0x34,0x34,0x34,0x1f,0x27,
0x39,0x3d,0x38,0x32,0x3c,0x2e,0x33,0x34,0x32,0xff,0xdb,0x00,0x43,0x01,0x09,0x09,
0x09,0x0c,0x0b,0x0c,0x18,0x0d,0x0d,0x18,0x32,0x21,0x1c,0x21,0x32,0x32,0x32,0x32,
0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,
0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,
0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0x32,0xff,0xc0,
0x00,0x11,0x08,0x00,0x10,0x00,0x10,0x03,0x01,0x22,0x00,0x02,0x11,0x01,0x03,0x11,
0x01,0xff,0xc4,0x00,0x1f,0x00,0x00,0x01,0x05,0x01,0x01,0x01,0x01,0x01,0x01,0x00,
0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x01,0x02,0x03,0x04,0x05,0x06,0x07,0x08,0x09,
0x0a,0x0b,0xff,0xc4,0x00,0xb5,0x10,0x00,0x02,0x01,0x03,0x03,0x02,0x04,0x03,0x05,
0x05,0x04,0x04,0x00,0x00,0x01,0x7d,0x01,0x02,0x03,0x00,0x04,0x11,0x05,0x12,0x21,
0x31,0x41,0x06,0x13,0x51,0x61,0x07,0x22,0x71,0x14,0x32,0x81,0x91,0xa1,0x08,0x23,
0x42,0xb1,0xc1,0x15,0x52,0xd1,0xf0,0x24,0x33,0x62,0x72,0x82,0x09,0x0a,0x16,0x17,
0x18,0x19,0x1a,0x25,0x26,0x27,0x28,0x29,0x2a,0x34,0x35,0x36,0x37,0x38,0x39,0x3a,
0x43,0x44,0x45,0x46,0x47,0x48,0x49,0x4a,0x53,0x54,0x55,0x56,0x57,0x58,0x59,0x5a,
0x63,0x64,0x65,0x66,0x67,0x68,0x69,0x6a,0x73,0x74,0x75,0x76,0x77,0x78,0x79,0x7a,
0x83,0x84,0x85,0x86,0x87,0x88,0x89,0x8a,0x92,0x93,0x94,0x95,0x96,0x97,0x98,0x99,
0x9a,0xa2,0xa3,0xa4,0xa5,0xa6,0xa7,0xa8,0xa9,0xaa,0xb2,0xb3,0xb4,0xb5,0xb6,0xb7,
0xb8,0xb9,0xba,0xc2,0xc3,0xc4,0xc5,0xc6,0xc7,0xc8,0xc9,0xca,0xd2,0xd3,0xd4,0xd5,
0xd6,0xd7,0xd8,0xd9,0xda,0xe1,0xe2,0xe3,0xe4,0xe5,0xe6,0xe7,0xe8,0xe9,0xea,0xf1,
0xf2,0xf3,0xf4,0xf5,0xf6,0xf7,0xf8,0xf9,0xfa,0xff,0xc4,0x00,0x1f,0x01,0x00,0x03,
0x01,0x01,0x01,0x01,0x01,0x01,0x01,0x01,0x01,0x00,0x00,0x00,0x00,0x00,0x00,0x01,
0x02,0x03,0x04,0x05,0x06,0x07,0x08,0x09,0x0a,0x0b,0xff,0xc4,0x00,0xb5,0x11,0x00,
0x02,0x01,0x02,0x04,0x04,0x03,0x04,0x07,0x05,0x04,0x04,0x00,0x01,0x02,0x77,0x00,
0x01,0x02,0x03,0x11,0x04,0x05,0x21,0x31,0x06,0x12,0x41,0x51,0x07,0x61,0x71,0x13,
0x22,0x32,0x81,0x08,0x14,0x42,0x91,0xa1,0xb1,0xc1,0x09,0x23,0x33,0x52,0xf0,0x15,
0x62,0x72,0xd1,0x0a,0x16,0x24,0x34,0xe1,0x25,0xf1,0x17,0x18,0x19,0x1a,0x26,0x27,
0x28,0x29,0x2a,0x35,0x36,0x37,0x38,0x39,0x3a,0x43,0x44,0x45,0x46,0x47,0x48,0x49,
0x4a,0x53,0x54,0x55,0x56,0x57,0x58,0x59,0x5a,0x63,0x64,0x65,0x66,0x67,0x68,0x69,
0x6a,0x73,0x74,0x75,0x76,0x77,0x78,0x79,0x7a,0x82,0x83,0x84,0x85,0x86,0x87,0x88,
0x89,0x8a,0x92,0x93,0x94,0x95,0x96,0x97,0x98,0x99,0x9a,0xa2,0xa3,0xa4,0xa5,0xa6,
0xa7,0xa8,0xa9,0xaa,0xb2,0xb3,0xb4,0xb5,0xb6,0xb7,0xb8,0xb9,0xba,0xc2,0xc3,0xc4,
0xc5,0xc6,0xc7,0xc8,0xc9,0xca,0xd2,0xd3,0xd4,0xd5,0xd6,0xd7,0xd8,0xd9,0xda,0xe2,
0xe3,0xe4,0xe5,0xe6,0xe7,0xe8,0xe9,0xea,0xf2,0xf3,0xf4,0xf5,0xf6,0xf7,0xf8,0xf9,
0xfa,0xff,0xda,0x00,0x0c,0x03,0x01,0x00,0x02,0x11,0x03,0x11,0x00,0x3f,0x00,0xf9,
0xfe,0x8a,0x28,0xa0,0x0f,0xff,0xd9,
};

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static int apiType = -1;
static int session = 0;
static int nextSession = 1;
static int fhDeviceType = -1;
static int orientation = 0;
static int realPlay720P = 0, twoScreen = 0, originalRatio = 0, eyeview = 0, w60Key = 0, resolution = 0;
static int playing = 0;
static char shotPath[1024];
static int shotOn = 0;
static int serialConfigured = 0, serialStarted = 0;
static int sdFormatState = 3;
static int downloadProgress = 0;
static char ssid[64] = "WiFi_UFO";
static char password[64] = "";
static int channel = 6;
static int cameraLed = 0, videoLed = 0;

/* a local recording: where the stream goes, where the .mp4 goes, since when */
struct rec { int on; char temp[1024]; char mp4[1024]; struct timespec start; };
static struct rec localRec, sdRec;

/* ---------- helpers ---------- */

static char *prop(JNIEnv *env, const char *name) {
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring key = (*env)->NewStringUTF(env, name);
	jstring val = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, key);
	char *out = NULL;
	if (val != NULL) {
		const char *s = (*env)->GetStringUTFChars(env, val, NULL);
		out = strdup(s);
		(*env)->ReleaseStringUTFChars(env, val, s);
	}
	return out;
}

static void jstr(JNIEnv *env, jstring s, char *buf, size_t n) {
	buf[0] = 0;
	if (s == NULL) return;
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buf, n, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

/* the SD card folder, or NULL when no card is in */
static char *sdDir(JNIEnv *env) {
	char *d = prop(env, "gx720p.sd");
	struct stat st;
	if (d != NULL && (stat(d, &st) != 0 || !S_ISDIR(st.st_mode))) {
		free(d);
		d = NULL;
	}
	return d;
}

static int writeFile(const char *path, const unsigned char *data, size_t len) {
	FILE *f = fopen(path, "wb");
	if (f == NULL) return 0;
	size_t w = fwrite(data, 1, len, f);
	fclose(f);
	return w == len;
}

static int writeJpeg(const char *path) {
	char p[1024];
	snprintf(p, sizeof p, "%s", path);
	size_t n = strlen(p);
	if (n > 4 && strcmp(p + n - 4, ".bmp") == 0) strcpy(p + n - 4, ".jpg");
	return writeFile(p, JPEG, sizeof JPEG);
}

static void replaceSuffix(char *dst, size_t n, const char *src, const char *suffix) {
	snprintf(dst, n, "%s", src);
	char *dot = strrchr(dst, '.');
	char *slash = strrchr(dst, '/');
	if (dot != NULL && (slash == NULL || dot > slash)) *dot = 0;
	strncat(dst, suffix, n - strlen(dst) - 1);
}

static long elapsedMs(const struct timespec *start) {
	struct timespec now;
	clock_gettime(CLOCK_MONOTONIC, &now);
	return (now.tv_sec - start->tv_sec) * 1000L + (now.tv_nsec - start->tv_nsec) / 1000000L;
}

/* an H.264 stream of black frames for ms milliseconds at 25 fps: SPS, PPS, then slices */
static int writeStream(const char *path, long ms) {
	static const unsigned char sps[] = {0, 0, 0, 1, 0x67, 0x42, 0x00, 0x1e, 0x95, 0xa8, 0x28, 0x0f, 0x64};
	static const unsigned char pps[] = {0, 0, 0, 1, 0x68, 0xce, 0x38, 0x80};
	unsigned char frame[24] = {0, 0, 0, 1, 0x65, 0x88, 0x84};
	FILE *f = fopen(path, "wb");
	if (f == NULL) return 0;
	fwrite(sps, 1, sizeof sps, f);
	fwrite(pps, 1, sizeof pps, f);
	long frames = ms / 40 + 1;
	for (long i = 0; i < frames; i++) {
		frame[4] = (i % 25 == 0) ? 0x65 : 0x41;
		fwrite(frame, 1, sizeof frame, f);
	}
	fclose(f);
	return 1;
}

static void be32(unsigned char *p, unsigned long v) {
	p[0] = v >> 24; p[1] = v >> 16; p[2] = v >> 8; p[3] = v;
}

/* the stream of in put into an MP4 file type box and a media data box */
static int toMp4(const char *in, const char *out) {
	FILE *fi = fopen(in, "rb");
	if (fi == NULL) return 0;
	fseek(fi, 0, SEEK_END);
	long len = ftell(fi);
	fseek(fi, 0, SEEK_SET);
	unsigned char *data = malloc(len > 0 ? len : 1);
	size_t got = fread(data, 1, len, fi);
	fclose(fi);
	FILE *fo = fopen(out, "wb");
	if (fo == NULL) { free(data); return 0; }
	unsigned char ftyp[20] = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};
	unsigned char mdat[8] = {0, 0, 0, 0, 'm', 'd', 'a', 't'};
	be32(mdat, got + 8);
	fwrite(ftyp, 1, sizeof ftyp, fo);
	fwrite(mdat, 1, sizeof mdat, fo);
	fwrite(data, 1, got, fo);
	fclose(fo);
	free(data);
	return 1;
}

static int copyFile(const char *from, const char *to) {
	FILE *fi = fopen(from, "rb");
	if (fi == NULL) return 0;
	FILE *fo = fopen(to, "wb");
	if (fo == NULL) { fclose(fi); return 0; }
	char buf[8192];
	size_t n;
	while ((n = fread(buf, 1, sizeof buf, fi)) > 0) fwrite(buf, 1, n, fo);
	fclose(fi);
	fclose(fo);
	return 1;
}

/* the first free <dir>/<prefix>n<suffix> */
static void freeName(char *out, size_t n, const char *dir, const char *prefix, const char *suffix) {
	struct stat st;
	for (int i = 1;; i++) {
		snprintf(out, n, "%s/%s%d%s", dir, prefix, i, suffix);
		if (stat(out, &st) != 0) return;
	}
}

static void startRec(struct rec *r, const char *temp, const char *mp4) {
	r->on = 1;
	snprintf(r->temp, sizeof r->temp, "%s", temp);
	snprintf(r->mp4, sizeof r->mp4, "%s", mp4);
	clock_gettime(CLOCK_MONOTONIC, &r->start);
}

/* writes the stream and, when an .mp4 path is set, the .mp4 */
static int stopRec(struct rec *r) {
	if (!r->on) return 0;
	r->on = 0;
	int ok = writeStream(r->temp, elapsedMs(&r->start));
	if (ok && r->mp4[0]) ok = toMp4(r->temp, r->mp4);
	return ok;
}

static void logSerial(JNIEnv *env, jbyteArray data, jint len) {
	char *path = prop(env, "gx720p.serial");
	if (path == NULL) return;
	FILE *f = fopen(path, "a");
	if (f != NULL) {
		jsize n = (*env)->GetArrayLength(env, data);
		if (len < n) n = len;
		jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
		for (jsize i = 0; i < n; i++) fprintf(f, "%02x", (unsigned char) b[i]);
		fprintf(f, "\n");
		(*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
		fclose(f);
	}
	free(path);
}

static int accountKnown(JNIEnv *env, const char *user) {
	if (user[0] == 0) return 0;
	char *list = prop(env, "gx720p.accounts");
	if (list == NULL) return 1;
	int known = 0;
	char *save = NULL;
	for (char *t = strtok_r(list, ",", &save); t != NULL; t = strtok_r(NULL, ",", &save)) {
		if (strcmp(t, user) == 0) known = 1;
	}
	free(list);
	return known;
}

static int sdRecordStart(JNIEnv *env) {
	char *d = sdDir(env);
	if (d == NULL) return 0;
	char tmp[1024], mp4[1024];
	freeName(mp4, sizeof mp4, d, "VID_", ".mp4");
	snprintf(tmp, sizeof tmp, "%s/.recording.h264", d);
	startRec(&sdRec, tmp, mp4);
	free(d);
	return 1;
}

static int sdRecordStop(void) {
	int ok = stopRec(&sdRec);
	unlink(sdRec.temp);
	return ok;
}

#define FN(name) JNICALL Java_com_milerix_gxSelectUFOActivity_##name
#define AK(name) JNICALL Java_com_ralmerex_clientAnyka_##name
#define LOCKED(expr) do { pthread_mutex_lock(&mu); expr; pthread_mutex_unlock(&mu); } while (0)

/* ---------- gxSelectUFOActivity ---------- */

JNIEXPORT jint FN(apiInit)(JNIEnv *env, jclass c, jint type) {
	LOCKED(apiType = type);
	return 1;
}

JNIEXPORT jint FN(login)(JNIEnv *env, jclass c, jstring ip, jint port, jstring user, jstring pass) {
	char u[256];
	jstr(env, user, u, sizeof u);
	int known = accountKnown(env, u);
	jint id = 0;
	pthread_mutex_lock(&mu);
	if (apiType >= 0 && known && ip != NULL) {
		session = nextSession++;
		id = session;
	}
	pthread_mutex_unlock(&mu);
	return id;
}

JNIEXPORT jboolean FN(logout)(JNIEnv *env, jclass c, jint id) {
	jboolean ok = JNI_FALSE;
	LOCKED(if (id != 0 && id == session) { session = 0; serialConfigured = serialStarted = 0; ok = JNI_TRUE; });
	return ok;
}

JNIEXPORT jboolean FN(setTime)(JNIEnv *env, jclass c, jint id) {
	return id != 0 && id == session;
}

JNIEXPORT void FN(setFHDeviceType)(JNIEnv *env, jclass c, jint type) { LOCKED(fhDeviceType = type); }
JNIEXPORT jint FN(recognizeDeviceType)(JNIEnv *env, jclass c) { return fhDeviceType; }
JNIEXPORT void FN(setW60Key)(JNIEnv *env, jclass c, jboolean on) { LOCKED(w60Key = on); }
JNIEXPORT void FN(setRealPlay720P)(JNIEnv *env, jclass c, jboolean on) { LOCKED(realPlay720P = on); }
JNIEXPORT void FN(setEyeviewEnable)(JNIEnv *env, jclass c, jboolean on) { LOCKED(eyeview = on); }
JNIEXPORT void FN(setTwoScreenPlay)(JNIEnv *env, jclass c, jboolean on) { LOCKED(twoScreen = on); }
JNIEXPORT void FN(setTwoScreenOriginalRatio)(JNIEnv *env, jclass c, jboolean on) { LOCKED(originalRatio = on); }

/* plays a recorded file: it must be there and hold data */
JNIEXPORT jboolean FN(startPlayBack)(JNIEnv *env, jclass c, jstring file) {
	char p[1024];
	jstr(env, file, p, sizeof p);
	struct stat st;
	int ok = p[0] && stat(p, &st) == 0 && S_ISREG(st.st_mode) && st.st_size > 0;
	LOCKED(playing = ok);
	return ok;
}

JNIEXPORT void FN(quitVideoPlay)(JNIEnv *env, jclass c) { LOCKED(playing = 0); }
JNIEXPORT void FN(nativeQuit)(JNIEnv *env, jclass c) { LOCKED(playing = 0); }

JNIEXPORT jboolean FN(reversalVideo)(JNIEnv *env, jclass c, jint id) {
	if (id == 0 || id != session) return JNI_FALSE;
	LOCKED(orientation = orientation == 0 ? 3 : 0);
	return JNI_TRUE;
}

JNIEXPORT jboolean FN(reversalVideoCasually)(JNIEnv *env, jclass c, jint id) {
	return Java_com_milerix_gxSelectUFOActivity_reversalVideo(env, c, id);
}

JNIEXPORT jint FN(getVideoOrientation)(JNIEnv *env, jclass c, jint id) { return orientation; }

JNIEXPORT void FN(setShotPath)(JNIEnv *env, jclass c, jstring path) {
	char p[1024];
	jstr(env, path, p, sizeof p);
	LOCKED(snprintf(shotPath, sizeof shotPath, "%s", p));
}

JNIEXPORT jboolean FN(getShotOn)(JNIEnv *env, jclass c) { return shotOn; }

JNIEXPORT jboolean FN(setShotOn)(JNIEnv *env, jclass c, jint id) {
	if (id == 0 || id != session || shotPath[0] == 0) return JNI_FALSE;
	char p[1024];
	LOCKED(shotOn = 1; snprintf(p, sizeof p, "%s", shotPath));
	int ok = writeJpeg(p);
	LOCKED(shotOn = 0);
	return ok;
}

/* a shot on the device's SD card, also saved at path */
JNIEXPORT jboolean FN(devShot)(JNIEnv *env, jclass c, jint id, jboolean on, jstring path) {
	if (id == 0 || id != session) return JNI_FALSE;
	char p[1024];
	jstr(env, path, p, sizeof p);
	char *d = sdDir(env);
	if (d != NULL) {
		char sd[1024];
		freeName(sd, sizeof sd, d, "IMG_", ".jpg");
		writeJpeg(sd);
		free(d);
	}
	return writeJpeg(p);
}

JNIEXPORT jboolean JNICALL Java_com_milerix_gxSelectUFOActivity_startLocalRecord__Ljava_lang_String_2Ljava_lang_String_2ZLjava_lang_String_2(
		JNIEnv *env, jclass c, jstring path, jstring temp, jboolean resize, jstring fhPath) {
	char p[1024], t[1024], mp4[1024];
	jstr(env, path, p, sizeof p);
	jstr(env, temp, t, sizeof t);
	if (p[0] == 0) return JNI_FALSE;
	if (t[0] == 0) {
		/* the SDK's own temp folder beside the file */
		char dir[1024];
		snprintf(dir, sizeof dir, "%s", p);
		char *slash = strrchr(dir, '/');
		const char *name = slash ? slash + 1 : p;
		if (slash) *slash = 0; else strcpy(dir, ".");
		char tdir[1024];
		snprintf(tdir, sizeof tdir, "%s/temp", dir);
		mkdir(tdir, 0777);
		snprintf(t, sizeof t, "%s/%s", tdir, name);
	}
	replaceSuffix(mp4, sizeof mp4, p, ".mp4");
	LOCKED(startRec(&localRec, t, mp4));
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_milerix_gxSelectUFOActivity_startLocalRecord__Ljava_lang_String_2(JNIEnv *env, jclass c, jstring path) {
	char p[1024];
	jstr(env, path, p, sizeof p);
	if (p[0] == 0) return JNI_FALSE;
	LOCKED(startRec(&localRec, p, ""));
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_milerix_gxSelectUFOActivity_stopLocalRecord__Ljava_lang_String_2Z(JNIEnv *env, jclass c, jstring path, jboolean resize) {
	jboolean ok;
	LOCKED(ok = stopRec(&localRec));
	return ok;
}

JNIEXPORT jboolean JNICALL Java_com_milerix_gxSelectUFOActivity_stopLocalRecord__(JNIEnv *env, jclass c) {
	jboolean ok;
	LOCKED(ok = stopRec(&localRec));
	return ok;
}

JNIEXPORT jboolean FN(H264ToMp4)(JNIEnv *env, jclass c, jstring in, jstring out, jint fps) {
	char i[1024], o[1024];
	jstr(env, in, i, sizeof i);
	jstr(env, out, o, sizeof o);
	return toMp4(i, o);
}

/* the stream put into a RIFF AVI header and a movie list */
JNIEXPORT jboolean FN(reversalH264ToAvi)(JNIEnv *env, jclass c, jstring in, jstring out) {
	char i[1024], o[1024];
	jstr(env, in, i, sizeof i);
	jstr(env, out, o, sizeof o);
	FILE *fi = fopen(i, "rb");
	if (fi == NULL) return JNI_FALSE;
	FILE *fo = fopen(o, "wb");
	if (fo == NULL) { fclose(fi); return JNI_FALSE; }
	fseek(fi, 0, SEEK_END);
	long len = ftell(fi);
	fseek(fi, 0, SEEK_SET);
	unsigned char h[24] = {'R', 'I', 'F', 'F', 0, 0, 0, 0, 'A', 'V', 'I', ' ', 'L', 'I', 'S', 'T', 0, 0, 0, 0, 'm', 'o', 'v', 'i'};
	unsigned long riff = len + 16, list = len + 4;
	h[4] = riff; h[5] = riff >> 8; h[6] = riff >> 16; h[7] = riff >> 24;
	h[16] = list; h[17] = list >> 8; h[18] = list >> 16; h[19] = list >> 24;
	fwrite(h, 1, sizeof h, fo);
	char buf[8192];
	size_t n;
	while ((n = fread(buf, 1, sizeof buf, fi)) > 0) fwrite(buf, 1, n, fo);
	fclose(fi);
	fclose(fo);
	return JNI_TRUE;
}

JNIEXPORT jboolean FN(startDevRecord)(JNIEnv *env, jclass c, jint id) {
	if (id == 0 || id != session) return JNI_FALSE;
	jboolean ok;
	LOCKED(ok = sdRecordStart(env));
	return ok;
}

JNIEXPORT jboolean FN(stopDevRecord)(JNIEnv *env, jclass c, jint id) {
	jboolean ok;
	LOCKED(ok = sdRecordStop());
	return ok;
}

/* 2 card ready, 3 formatting, 4 no card */
JNIEXPORT jint FN(getSdState)(JNIEnv *env, jclass c, jint id) {
	char *d = sdDir(env);
	if (d == NULL) return 4;
	free(d);
	return 2;
}

/* formatting empties the card */
JNIEXPORT jboolean FN(startSdFormat)(JNIEnv *env, jclass c, jint id) {
	char *d = sdDir(env);
	if (d == NULL || id == 0 || id != session) {
		free(d);
		LOCKED(sdFormatState = 3);
		return JNI_FALSE;
	}
	DIR *dir = opendir(d);
	struct dirent *e;
	char p[2048];
	while (dir != NULL && (e = readdir(dir)) != NULL) {
		snprintf(p, sizeof p, "%s/%s", d, e->d_name);
		struct stat st;
		if (stat(p, &st) == 0 && S_ISREG(st.st_mode)) unlink(p);
	}
	if (dir != NULL) closedir(dir);
	free(d);
	LOCKED(sdFormatState = 1);
	return JNI_TRUE;
}

JNIEXPORT jboolean FN(stopSdFormat)(JNIEnv *env, jclass c, jint id) { return JNI_TRUE; }
JNIEXPORT jint FN(getSdFormatState)(JNIEnv *env, jclass c, jint id) { return sdFormatState; }

JNIEXPORT jboolean FN(configSerial)(JNIEnv *env, jclass c, jint id) {
	if (id == 0 || id != session) return JNI_FALSE;
	LOCKED(serialConfigured = 1);
	return JNI_TRUE;
}

JNIEXPORT jboolean FN(startSerial)(JNIEnv *env, jclass c, jint id, jboolean receive, jint set, jobject receiver) {
	jboolean ok;
	LOCKED(ok = serialConfigured && id == session; if (ok) serialStarted = 1);
	return ok;
}

JNIEXPORT jboolean FN(sendSerial)(JNIEnv *env, jclass c, jbyteArray data, jint len) {
	if (!serialStarted || data == NULL) return JNI_FALSE;
	logSerial(env, data, len);
	return JNI_TRUE;
}

JNIEXPORT jboolean FN(stopSerial)(JNIEnv *env, jclass c, jint id) {
	LOCKED(serialStarted = 0);
	return JNI_TRUE;
}

JNIEXPORT jboolean FN(startCameraLed)(JNIEnv *env, jclass c, jint id) { LOCKED(cameraLed = 1); return JNI_TRUE; }
JNIEXPORT jboolean FN(startVideoLed)(JNIEnv *env, jclass c, jint id) { LOCKED(videoLed = 1); return JNI_TRUE; }
JNIEXPORT jboolean FN(stopVideoLed)(JNIEnv *env, jclass c, jint id) { LOCKED(videoLed = 0); return JNI_TRUE; }

JNIEXPORT jstring FN(getMACAddress)(JNIEnv *env, jclass c, jint id) {
	if (id == 0 || id != session) return NULL;
	return (*env)->NewStringUTF(env, "00:1A:2B:3C:4D:5E");
}

JNIEXPORT jstring FN(getWifiSSID)(JNIEnv *env, jclass c, jint id) {
	if (id == 0 || id != session) return NULL;
	return (*env)->NewStringUTF(env, ssid);
}

JNIEXPORT jboolean FN(setWifiSSID)(JNIEnv *env, jclass c, jint id, jstring s) {
	if (id == 0 || id != session) return JNI_FALSE;
	char v[64];
	jstr(env, s, v, sizeof v);
	LOCKED(snprintf(ssid, sizeof ssid, "%s", v));
	return JNI_TRUE;
}

JNIEXPORT jboolean FN(setWiFiConfig2)(JNIEnv *env, jclass c, jint id, jstring s, jint ch, jstring pw) {
	if (id == 0 || id != session) return JNI_FALSE;
	char v[64], p[64];
	jstr(env, s, v, sizeof v);
	jstr(env, pw, p, sizeof p);
	LOCKED(snprintf(ssid, sizeof ssid, "%s", v); snprintf(password, sizeof password, "%s", p); channel = ch);
	return JNI_TRUE;
}

JNIEXPORT jint FN(getChannel)(JNIEnv *env, jclass c, jint id) { return id != 0 && id == session ? channel : -1; }

JNIEXPORT jboolean FN(setChannel)(JNIEnv *env, jclass c, jint id, jint ch) {
	if (id == 0 || id != session) return JNI_FALSE;
	LOCKED(channel = ch);
	return JNI_TRUE;
}

/* ---------- clientAnyka ---------- */

JNIEXPORT jboolean AK(closeNetworkANYKA)(JNIEnv *env, jclass c) {
	LOCKED(apiType = -1; serialStarted = 0; playing = 0);
	return JNI_TRUE;
}

JNIEXPORT jboolean AK(closeSerialANYKA)(JNIEnv *env, jclass c) { LOCKED(serialStarted = 0); return JNI_TRUE; }

JNIEXPORT jboolean AK(initSerialANYKA)(JNIEnv *env, jclass c) {
	jboolean ok;
	LOCKED(ok = apiType >= 0; if (ok) serialStarted = 1);
	return ok;
}

JNIEXPORT jboolean AK(sendDataANYKA)(JNIEnv *env, jclass c, jbyteArray data, jint len) {
	if (!serialStarted || data == NULL) return JNI_FALSE;
	logSerial(env, data, len);
	return JNI_TRUE;
}

JNIEXPORT jboolean AK(setTimeANYKA)(JNIEnv *env, jclass c) { return apiType >= 0; }
JNIEXPORT jint AK(getVideoOrientionANYKA)(JNIEnv *env, jclass c) { return orientation; }
JNIEXPORT jboolean AK(setVideoOrientionANYKA)(JNIEnv *env, jclass c, jint o) { LOCKED(orientation = o); return JNI_TRUE; }
JNIEXPORT jboolean AK(setVideoResolutionRatioANYKA)(JNIEnv *env, jclass c, jint r) { LOCKED(resolution = r); return JNI_TRUE; }
JNIEXPORT jboolean AK(switchVideoResolutionRatioANYKA)(JNIEnv *env, jclass c, jint r) { LOCKED(resolution = r); return JNI_TRUE; }
JNIEXPORT jboolean AK(startRealPlayANYKA)(JNIEnv *env, jclass c) { LOCKED(playing = apiType >= 0); return playing; }
JNIEXPORT jboolean AK(start720PRealPlayANYKA)(JNIEnv *env, jclass c) { LOCKED(playing = apiType >= 0; resolution = 1); return playing; }

/* the plain device sends no position data: the receiver just runs */
JNIEXPORT jboolean AK(startGPSInfoReceiver)(JNIEnv *env, jclass c, jobject handler) { return JNI_TRUE; }
JNIEXPORT jboolean AK(stopGPSInfoReceiver)(JNIEnv *env, jclass c) { return JNI_TRUE; }

JNIEXPORT jboolean AK(takePhotoANYKA)(JNIEnv *env, jclass c, jstring path) {
	char p[1024];
	jstr(env, path, p, sizeof p);
	return p[0] && writeJpeg(p);
}

JNIEXPORT jboolean AK(startLocalRecordANYKA)(JNIEnv *env, jclass c, jstring path) {
	char p[1024], mp4[1024];
	jstr(env, path, p, sizeof p);
	if (p[0] == 0) return JNI_FALSE;
	replaceSuffix(mp4, sizeof mp4, p, ".mp4");
	LOCKED(startRec(&localRec, p, mp4));
	return JNI_TRUE;
}

JNIEXPORT jboolean AK(stopLocalRecordANYKA)(JNIEnv *env, jclass c) {
	jboolean ok;
	LOCKED(ok = stopRec(&localRec));
	return ok;
}

JNIEXPORT jint AK(getLocalRecordProgressANYKA)(JNIEnv *env, jclass c) { return downloadProgress; }

JNIEXPORT jboolean AK(getSdCardStateANYKA)(JNIEnv *env, jclass c) {
	char *d = sdDir(env);
	jboolean in = d != NULL;
	free(d);
	return in;
}

JNIEXPORT jboolean AK(startRecordANYKA)(JNIEnv *env, jclass c) {
	jboolean ok;
	LOCKED(ok = sdRecordStart(env));
	return ok;
}

JNIEXPORT jboolean AK(stopRecordANYKA)(JNIEnv *env, jclass c) {
	jboolean ok;
	LOCKED(ok = sdRecordStop());
	return ok;
}

JNIEXPORT jboolean AK(getRecordStateANYKA)(JNIEnv *env, jclass c) { return sdRec.on; }

static int byName(const void *a, const void *b) { return strcmp(*(char *const *) a, *(char *const *) b); }

/* the names of the recordings on the card, sorted; empty without a card */
JNIEXPORT jobjectArray AK(getRecordListANYKA)(JNIEnv *env, jclass c) {
	char *names[1024];
	int n = 0;
	char *d = sdDir(env);
	DIR *dir = d ? opendir(d) : NULL;
	struct dirent *e;
	while (dir != NULL && (e = readdir(dir)) != NULL && n < 1024) {
		size_t l = strlen(e->d_name);
		if (e->d_name[0] != '.' && l > 4 && strcmp(e->d_name + l - 4, ".mp4") == 0) names[n++] = strdup(e->d_name);
	}
	if (dir != NULL) closedir(dir);
	free(d);
	qsort(names, n, sizeof names[0], byName);
	jobjectArray arr = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
	for (int i = 0; i < n; i++) {
		(*env)->SetObjectArrayElement(env, arr, i, (*env)->NewStringUTF(env, names[i]));
		free(names[i]);
	}
	return arr;
}

static int sdPath(JNIEnv *env, jstring name, char *out, size_t n) {
	char nm[512];
	jstr(env, name, nm, sizeof nm);
	char *d = sdDir(env);
	if (d == NULL || nm[0] == 0 || strchr(nm, '/') != NULL) { free(d); return 0; }
	snprintf(out, n, "%s/%s", d, nm);
	free(d);
	return 1;
}

/* copies the card's recording name to the phone's file dest */
JNIEXPORT jboolean AK(downloadRecordANYKA)(JNIEnv *env, jclass c, jstring name, jstring dest) {
	char from[1024], to[1024];
	jstr(env, dest, to, sizeof to);
	LOCKED(downloadProgress = 0);
	if (!sdPath(env, name, from, sizeof from) || to[0] == 0) return JNI_FALSE;
	int ok = copyFile(from, to);
	LOCKED(downloadProgress = ok ? 100 : 0);
	return ok;
}

JNIEXPORT jboolean AK(cancelDownloadANYKA)(JNIEnv *env, jclass c) { return JNI_TRUE; }

JNIEXPORT jboolean AK(deleteRecordANYKA)(JNIEnv *env, jclass c, jstring name) {
	char p[1024];
	return sdPath(env, name, p, sizeof p) && unlink(p) == 0;
}

JNIEXPORT jboolean AK(playLocalRecordANYKA)(JNIEnv *env, jclass c, jstring path) {
	return Java_com_milerix_gxSelectUFOActivity_startPlayBack(env, c, path);
}

JNIEXPORT jboolean AK(playRecordANYKA)(JNIEnv *env, jclass c, jstring name) {
	char p[1024];
	struct stat st;
	int ok = sdPath(env, name, p, sizeof p) && stat(p, &st) == 0;
	LOCKED(playing = ok);
	return ok;
}

JNIEXPORT jboolean AK(pauseLocalRecordPlayANYKA)(JNIEnv *env, jclass c) { LOCKED(playing = 0); return JNI_TRUE; }
JNIEXPORT jboolean AK(restartLocalRecordPlayANYKA)(JNIEnv *env, jclass c) { LOCKED(playing = 1); return JNI_TRUE; }
JNIEXPORT jboolean AK(stopPlayRecordANYKA)(JNIEnv *env, jclass c) { LOCKED(playing = 0); return JNI_TRUE; }
