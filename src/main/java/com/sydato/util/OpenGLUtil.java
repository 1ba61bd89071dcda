/*
 * Reads the device's OpenGL ES 2 texture size limit by briefly setting up an EGL display, context
 * and 1x1 surface, querying the value, then releasing them in reverse order.
 */
package com.sydato.util;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

public class OpenGLUtil {

    /**
     * Asks OpenGL ES for GL_MAX_TEXTURE_SIZE through a throwaway 1x1 pbuffer context; 0 when no context can be made.
     */
    public static int getMaxTextureSize() {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == null || display == EGL14.EGL_NO_DISPLAY) {
            return 0;
        }
        int[] version = new int[2];
        // The major and minor version go into the same array, at offsets 0 and 1.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            return 0;
        }
        int maxTextureSize = 0;
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        int[] configAttributes = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        // Only one config is requested; when none matches, no context is made and the result stays
        // 0.
        if (EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, numConfigs, 0) && numConfigs[0] > 0) {
            EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                    new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            // A GL query needs a current context, so a failure here leaves 0. Afterwards the
            // context is detached before the surface and context are destroyed.
            if (EGL14.eglMakeCurrent(display, surface, surface, context)) {
                int[] size = new int[1];
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
                maxTextureSize = size[0];
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            }
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
        }
        // Runs after every successful initialize, including when no config matched.
        EGL14.eglTerminate(display);
        return maxTextureSize;
    }
}
