/*
 * Abstract hooks that a drawing filter subclass must implement: creating a program from a Context,
 * binding a matrix with vertex and texture buffers, binding a texture by id, and drawing a vertex
 * range. Nothing here enforces a call order.
 */
package com.uh.zhibo.live.filter;

import android.content.Context;

import java.nio.FloatBuffer;

public abstract class AbstractFilter {

	protected abstract int createProgram(Context ctx);

	protected abstract void getGLSLValues();

	protected abstract void unbindGLSLValues();

	protected abstract void useProgram();

	protected abstract void disuseProgram();

	protected abstract void bindTexture(int texId);

	protected abstract void unbindTexture();

	protected abstract void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer,
			int firstVertex, int vertexStride, FloatBuffer texBuffer, int texStride);

	protected abstract void drawArrays(int firstVertex, int vertexCount);
}
