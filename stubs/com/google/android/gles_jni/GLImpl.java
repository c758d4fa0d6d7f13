package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/**
 * GPU stand-in beside EGLImpl: a GL that no call ever reaches under Robolectric.
 */
public class GLImpl implements GL {
}
