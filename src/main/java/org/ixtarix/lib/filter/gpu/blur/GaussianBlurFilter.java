/*
 * Builds and drives a one-direction Gaussian blur shader whose GLSL source is generated from the
 * requested radius. create works out how many one-sided taps matter, and buildShaderSource turns
 * normalized weights into paired texture fetches. The instance then feeds the shader's uniforms:
 * texel step, image rectangle and rotation flag. Fragments outside the image rectangle get the
 * blurred primary texture, while fragments inside it show an external OES texture remapped to the
 * rectangle.
 */
package org.ixtarix.lib.filter.gpu.blur;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;
import java.util.Locale;

import org.ixtarix.lib.filter.gpu.base.BaseGpuFilter;
import org.ixtarix.lib.filter.gpu.params.Rotation;

public class GaussianBlurFilter extends BaseGpuFilter {

	protected int radius = 1;


	int texelWidthLocation;
	int texelHeightLocation;
	int imgRectLocation;
	int rotateLocation;
	/**
	 * Rectangle corners in texture space; the default unit square puts every fragment inside, so
	 * the whole output shows the second texture with its coordinates unchanged.
	 */
	private float[] rectMin = new float[]{0.0f,0.0f};
	private float[] rectMax = new float[]{1.0f,1.0f};
	private int viewWidth = 0;
	private int viewHeight = 0;
	float rotation = 0.0f;
	private float texelScale = 1.0f;

	int direction = 0;//0：水平模糊   1：垂直模糊

	public GaussianBlurFilter(String fragmentshader, int radius) {
		super(fragmentshader);
		this.radius = radius;
	}

	public static GaussianBlurFilter create(int radius){
		int count = 0;
		if (radius>=1){
			double x = radius;
			// Distance at which a Gaussian with sigma equal to radius falls to 1/256; for radius 2
			// this is sqrt(-8 * ln(5.013 / 256)) ≈ 5.61, floored to 5. From radius 103 up the
			// logarithm turns positive, the root is NaN, the cast gives 0 and the passthrough
			// shader is built.
			count = (int) Math.floor(Math.sqrt(-2 * Math.pow(x,2) *  Math.log(1 / 256f * (Math.sqrt(2 * Math.PI * Math.pow(x,2))))));
			// Rounds an odd count up to even so the taps pair off, e.g. 5 becomes 6.
			count = count + (count % 2);
		}

		String fragmentShader = buildShaderSource(count,radius);
		GaussianBlurFilter result = new GaussianBlurFilter(fragmentShader, radius);
		return result;
	}

	private static String buildShaderSource(int count,int radius){

		if (count<1){
			return "varying highp vec2 textureCoordinate;\n" +
					" \n" +
					"uniform sampler2D inputImageTexture;\n" +
					" \n" +
					"void main()\n" +
					"{\n" +
					"     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
					"}";
		}

		float[] kernel = new float[count+1];
		float sumOfKernel = 0.0f;
		// One-sided weights for offsets 0..count; every offset but 0 appears on both sides of the
		// center, hence the doubled term in the sum.
		for (int i=0;i<kernel.length;i++){
			double x = radius;
			kernel[i] = (float) ((1 / Math.sqrt(2 * Math.PI * Math.pow(x,2))) * Math.exp(-Math.pow(i,2) / (2 * Math.pow(x,2))));
			if (i == 0) {
				sumOfKernel += kernel[i];
			} else {
				sumOfKernel += 2.0 * kernel[i];
			}
		}

		// After this the center weight plus twice every other weight equals 1, so the blur keeps
		// overall brightness.
		for (int i=0;i<kernel.length;i++){
			kernel[i] /= sumOfKernel;
		}

		// Count is even here, so this is count/2 pairs, capped at 7 for the precomputed offsets
		// array; radius 2 gives 3 pairs.
		int optimizedOffsetCount = (count/2) + (count % 2);
		optimizedOffsetCount = Math.min(optimizedOffsetCount, 7);
		String shaderString = "";

		{
			shaderString = shaderString + "#extension GL_OES_EGL_image_external : require\n";
			// In the shader, t counts the rectangle edges the fragment lies beyond, with a 0.0001
			// margin; any nonzero count means the fragment is outside imgRect and gets blurred.
			shaderString = shaderString + "#ifdef GL_FRAGMENT_PRECISION_HIGH \n" +
					"   precision highp float;\n" +
					"#else \n" +
					"   precision mediump float;\n" +
					"#endif \n" +
					"uniform sampler2D inputImageTexture;\n" +
					"uniform samplerExternalOES inputImageTexture2;\n" +
					"uniform float texelWidthOffset;\n" +
					"uniform float texelHeightOffset;\n" +
					"uniform vec4 imgRect;\n" +
					"uniform float rotate;\n" +
					"varying vec2 textureCoordinate;\n" +
					"varying vec2 textureCoordinate2;\n" +
					"void main()\n" +
					"{\n" +
					"   float t = step(textureCoordinate.x,imgRect.r-0.0001) + step(textureCoordinate.y,imgRect.g-0.0001)  + step(imgRect.b+0.0001,textureCoordinate.x) + step(imgRect.a+0.0001,textureCoordinate.y);\n" +
					"   if(t > 0.5){" +
					"       lowp vec4 sum = vec4(0.0);\n";
			shaderString = shaderString + "       vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n";
			// Locale.ENGLISH keeps the decimal separator a period, since a comma would not parse
			// as GLSL.
			shaderString = shaderString + String.format(Locale.ENGLISH, "     sum += texture2D(inputImageTexture, textureCoordinate.xy) * %.5f;\n", kernel[0]);

			float[] offsets = new float[optimizedOffsetCount];

			// Merges taps 2i+1 and 2i+2 into one fetch at their weight-averaged position, relying
			// on linear filtering to blend the two texels; equal weights at 1 and 2 put the fetch
			// at 1.5.
			for (int i = 0; i < optimizedOffsetCount; i++) {
				float offset1 = kernel[(i * 2) + 1];
				float offset2 = kernel[(i * 2) + 2];
				float firstWeight = offset1 + offset2;
				float firstOptOffset = (offset1 * (i * 2 + 1) + offset2 * (i * 2 + 2)) / firstWeight;
				offsets[i] = firstOptOffset;
			}

			// Each merged tap is sampled on both sides with the pair's combined weight, so radius
			// 2 yields one center fetch plus six paired fetches.
			for (int i = 0; i < optimizedOffsetCount ; i++) {
				float offset1 = kernel[(i * 2) + 1];
				float offset2 = kernel[(i * 2) + 2];
				float firstWeight = offset1 + offset2;
				shaderString = shaderString + String.format(Locale.ENGLISH, "     sum += texture2D(inputImageTexture, textureCoordinate.xy + singleStepOffset * %.5f) * %.5f;\n", offsets[i], firstWeight);
				shaderString = shaderString + String.format(Locale.ENGLISH, "     sum += texture2D(inputImageTexture, textureCoordinate.xy - singleStepOffset * %.5f) * %.5f;\n", offsets[i], firstWeight);
			}

			// The loop body runs only when count/2 exceeds 7 and emits the remaining pairs the
			// same way, computing offsets inline.
			if (count > optimizedOffsetCount){
				for (int i=optimizedOffsetCount;i<count/2+(count%2);i++){

					float offset1 = kernel[(i * 2) + 1];
					float offset2 = kernel[(i * 2) + 2];
					float firstWeight = offset1 + offset2;
					float firstOptOffset = (offset1 * (i * 2 + 1) + offset2 * (i * 2 + 2)) / firstWeight;

					shaderString = shaderString + String.format(Locale.ENGLISH, "     sum += texture2D(inputImageTexture, textureCoordinate.xy + singleStepOffset * %.5f) * %.5f;\n", firstOptOffset, firstWeight);
					shaderString = shaderString + String.format(Locale.ENGLISH, "     sum += texture2D(inputImageTexture, textureCoordinate.xy - singleStepOffset * %.5f) * %.5f;\n", firstOptOffset, firstWeight);
				}
			}

			// Inside the rectangle, textureCoordinate2 is stretched so the margin min(r,b) maps to
			// 0 and 1 minus it maps to 1; with imgRect (0.1, 0.2, 0.9, 0.8), x 0.1 maps to 0 and
			// 0.9 to 1. A rotate value of 0.5 or more swaps which margins apply to x and y.
			shaderString = shaderString + "       gl_FragColor = sum;" +
					"   }else{" +
					"       float nx = 0.0;" +
					"       float ny = 0.0;" +
					"       if(rotate<0.5){" +
					"           nx = min(imgRect.r ,imgRect.b);\n" +
					"           ny = min(imgRect.g ,imgRect.a);\n" +
					"           nx = (textureCoordinate2.x - nx) / (1.0 - nx - nx);" +
					"           ny = (textureCoordinate2.y - ny) / (1.0 - ny - ny);" +
					"       }else{" +
					"           nx = min(imgRect.g ,imgRect.a);\n" +
					"           ny = min(imgRect.r ,imgRect.b);\n" +
					"           nx = (textureCoordinate2.x - nx) / (1.0 - nx - nx);" +
					"           ny = (textureCoordinate2.y - ny) / (1.0 - ny - ny);" +
					"       }" +
					"       gl_FragColor = texture2D(inputImageTexture2,vec2(nx,ny));" +
					"   }" +
					"}\n";
		}
		return shaderString;
	}


	@Override
	public void onInit(){
		super.onInit();
		updateTexelOffsets();
		this.texelWidthLocation = GLES20.glGetUniformLocation(this.getProgram(), "texelWidthOffset");
		this.texelHeightLocation = GLES20.glGetUniformLocation(this.getProgram(), "texelHeightOffset");
		this.imgRectLocation = GLES20.glGetUniformLocation(this.getProgram(), "imgRect");
		this.rotateLocation = GLES20.glGetUniformLocation(this.getProgram(), "rotate");
	}

	@Override
	public void onPreDraw(){
		super.onPreDraw();
		setImageRect(rectMin[0],rectMin[1],rectMax[0],rectMax[1]);
		setRotation(rotation);
	}

	protected void updateTexelOffsets() {
		// A horizontal pass steps texelScale/outputWidth along x only, e.g. 1/720 for a 720-wide
		// output at scale 1; otherwise the step runs along y using outputHeight.
		if(direction==0) {
			this.setFloat(this.texelWidthLocation, texelScale / (float) this.outputWidth);
			this.setFloat(this.texelHeightLocation, 0.0f);
		} else {
			this.setFloat(this.texelWidthLocation, 0.0f);
			this.setFloat(this.texelHeightLocation, texelScale / (float) this.outputHeight);
		}
	}

	public void setTexelScale(float scale){
		texelScale = scale;
		updateTexelOffsets();
	}

	public void setRotation(float rotation){
		this.rotation = rotation;
		setFloat(this.rotateLocation, rotation);
	}

	@Override
	public void onOutputSizeChanged(int width, int height) {
		super.onOutputSizeChanged(width, height);
		if (viewWidth == 0){
			viewWidth = width;
		}
		if (viewHeight == 0){
			viewHeight = height;
		}
		updateTexelOffsets();
	}

	public void setImageRect(float minx,float miny, float maxx, float maxy){
        rectMin = new float[]{minx,miny};
        rectMax = new float[]{maxx,maxy};
		setFloatVec4(this.imgRectLocation, new float[]{rectMin[0], rectMin[1], rectMax[0], rectMax[1]});
        updateTexelOffsets();
    }

	@Override
	protected void bindTextures(){
		if(this.filterSourceTexture2 == -1) {
			Log.i("GLES", this.getClass().getName() + " filterSourceTexture2:" + this.filterSourceTexture2);
		}
		// Binds the second source as an external OES texture on unit 3, matching the
		// samplerExternalOES uniform the shader reads inside the rectangle.
		GLES20.glEnableVertexAttribArray(this.texture2CoordinateAttribute);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.filterSourceTexture2);
		GLES20.glUniform1i(this.texture2Uniform, 3);
		this.texture2CoordinatesBuffer.position(0);
		GLES20.glVertexAttribPointer(this.texture2CoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, this.texture2CoordinatesBuffer);
	}

	@Override
	public void setInputTexture(int id, FloatBuffer vertexBuffer, FloatBuffer textureBuffer, boolean recycle) {

		// This replaces the second texture, not the primary one; with recycle set, the previous GL
		// texture is deleted first.
		if(recycle && this.filterSourceTexture2 != -1) {
			GLES20.glDeleteTextures(1, new int[]{this.filterSourceTexture2}, 0);
		}

		this.filterSourceTexture2 = id;

		if(id == -1) {
			this.setTextureRotation(Rotation.NORMAL, false, false);
		} else {
			// Quarter-turn rotations set the rotate uniform to 1 so the shader swaps axes when
			// remapping inside the rectangle.
			if(this.textureRotation == Rotation.ROTATION_90 || this.textureRotation == Rotation.ROTATION_270) {
				this.setRotation(1.0f);
			} else {
				this.setRotation(0.0f);
			}
			this.setTextureRotation(this.textureRotation, this.flipHorizontal, this.flipVertical);
		}

	}
}
