/*
 * Wraps a float array in a direct, native-order buffer so OpenGL ES can read it as a client-side
 * vertex array. setAttribute points a shader attribute at part of the buffer, and updateRange
 * overwrites part of it. Both rewind the position to 0 afterwards, so the next call starts from a
 * known place.
 */
package org.ixtarix.lib.filter.gpu.buffer;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 浮点数顶点缓冲区
 */
public class FloatVertexBuffer {
    private final FloatBuffer buffer;

    public FloatVertexBuffer(float[] data) {
        // Each float takes 4 bytes, so a 16-float array allocates 64 bytes.
        buffer = ByteBuffer.allocateDirect(data.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(data);
    }

    /** 设置顶点属性 */
    public void setAttribute(int offset, int location, int size, int stride) {
        ((Buffer) buffer).position(offset);
        GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, stride, buffer);
        GLES20.glEnableVertexAttribArray(location);
        ((Buffer) buffer).position(0);
    }

    public void disableAttribute(int location) {
        GLES20.glDisableVertexAttribArray(location);
    }

    /** 更新部分顶点数据 */
    public void updateRange(float[] data, int offset, int length) {
        ((Buffer) buffer).position(offset);
        buffer.put(data, offset, length);
        ((Buffer) buffer).position(0);
    }
}
