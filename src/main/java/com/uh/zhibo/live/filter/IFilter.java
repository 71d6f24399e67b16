/*
 * Filter contract: set the texture size, draw buffered vertices with a matrix and texture id,
 * release the program, and report the texture target.
 */
package com.uh.zhibo.live.filter;

import java.nio.FloatBuffer;

public interface IFilter {

	public void setTextureSize(int width, int height);

	public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex,
			int vertexCount, int coordsPerVertex, int vertexStride, FloatBuffer texBuffer,
			int texStride, int texId);

	public void releaseProgram();

	public int getTextureTarget();
}
