/*
 * Runs one of three image effects chosen by scaleType. Mode 0 blends a zoomed copy over the frame,
 * mode 1 blends two horizontally shifted copies into it, and higher modes replace the frame with a
 * zoomed copy. initialize looks up the two uniform locations and re-sends the stored values, and
 * configure picks the mode. setProgress derives the zoom factor mscale from progress for the
 * current mode.
 */
package com.pribelio.videogo.video.effect;

import android.opengl.GLES20;

import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.ixtarix.slideshow.filtereffect.EffectFilter;
import org.ixtarix.slideshow.filtereffect.LVEffectRes;

public class ZoomEffect extends FilterSource implements EffectFilter{

	/**
	 * Locations stay 0 until initialize looks them up, which is why initialize re-sends mscale and
	 * scaleType after the lookup.
	 */
	int mscaleLocation = 0;
	float mscale = 1.0F;
	int scaleTypeLocation = 0;
	int scaleType = 0;
	boolean enabled = true;
	
	private LVEffectRes effectRes;
	
	public ZoomEffect() {
		// Zoom maps coordinate u to ((s - 1) * 0.5 + u) / s: with s = 2, u from 0 to 1 reads 0.25
		// to 0.75, the middle half. Coordinates that land outside 0 to 1, as with s below 1, keep
		// the plain pixel. Mode 1 samples 0.05 * s to the left and 0.1 * s to the right, averages
		// the two and mixes that half and half with the original.
		super("attribute vec4 position;\n"
				+ "attribute vec4 inputTextureCoordinate;\n"
				+ " \n"
				+ "uniform mat4 transformMatrix;\n"
				+ "\n"
				+ "varying vec2 textureCoordinate;\n"
				+ " \n"
				+ "void main()\n"
				+ "{\n"
				+ "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n"
				+ "    textureCoordinate = inputTextureCoordinate.xy;\n"
				+ "}", 
				
				  "#ifdef GL_FRAGMENT_PRECISION_HIGH \n"
				+ "   precision highp float;\n"
				+ "#else \n"
				+ "   precision mediump float;\n"
				+ "#endif \n"
				+ "varying vec2 textureCoordinate;"
				+ "uniform sampler2D inputImageTexture;"
				+ "uniform float scaleType;"
				+ "uniform float mscale;"
				+ "void main(){" 
				+ "     if(scaleType<0.5){" 
				+ "         float x = ((mscale - 1.0)*0.5 + textureCoordinate.x)/mscale; " 
				+ "         float y = ((mscale - 1.0)*0.5 + textureCoordinate.y)/mscale; " 
				+ "         vec4 base = texture2D(inputImageTexture, textureCoordinate.xy);"
				+ "         if(x>1.0 || y>1.0 || x<0.0 || y<0.0){" 
				+ "             gl_FragColor = base;" 
				+ "         }else{" 
				+ "             vec4 overlay = texture2D(inputImageTexture, vec2(x,y));" 
				+ "             gl_FragColor = vec4(mix(base.rgb,overlay.rgb,base.a*0.5),base.a);\n" 
				+ "         }" 
				+ "     }else if(scaleType<1.5){" 
				+ "         vec4 base = texture2D(inputImageTexture, textureCoordinate.xy);" 
				+ "         vec2 newCoor = textureCoordinate.xy;" 
				+ "         newCoor.x = textureCoordinate.x - 0.05*mscale;" 
				+ "         vec4 base2 = base;" 
				+ "         if(newCoor.x>=0.0)base2 = texture2D(inputImageTexture, newCoor.xy);" 
				+ "         newCoor.x = textureCoordinate.x + 0.1*mscale;" 
				+ "         vec4 base3 = base;" 
				+ "         if(newCoor.x<=1.0)base3 = texture2D(inputImageTexture, newCoor.xy);" 
				+ "         base2 = vec4(mix(base2.rgb,base3.rgb,0.5),base.a);" 
				+ "         gl_FragColor = vec4(mix(base.rgb,base2.rgb,0.5),base.a);" 
				+ "     }else{"
				+ "        float x = ((mscale - 1.0)*0.5 + textureCoordinate.x)/mscale;\n"
				+ "        float y = ((mscale - 1.0)*0.5 + textureCoordinate.y)/mscale;\n"
				+ "        if(x>1.0 || y>1.0 || x<0.0 || y<0.0){\n"
				+ "            gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
				+ "        }else{\n"
				+ "            gl_FragColor = texture2D(inputImageTexture, vec2(x,y));\n"
				+ "        }" 
				+ "     }" 
				+ " }");
	}
	
	@Override
	public void initialize() {
		super.initialize();
		mscaleLocation = GLES20.glGetUniformLocation(getProgram(),  "mscale");
		setMscale(mscale);
		scaleTypeLocation = GLES20.glGetUniformLocation(getProgram(),  "scaleType");
		setScaleType(scaleType);
	}

	public void setMscale(float scale){
		mscale = scale;
		setFloat(mscaleLocation, mscale);
	}
	
	public void setScaleType(int type){
		scaleType = type;
		// Sent as a float; the shader picks the mode with thresholds 0.5 and 1.5.
		setFloat(scaleTypeLocation, scaleType*1.0F);
	}
	
	@Override
	public void configure(Object... params){
		// The first parameter must be an Integer, or the cast throws. An empty array leaves the
		// mode as it is.
		if(params.length>0){
			setScaleType((Integer)params[0]);
		}
	}
	
	
	@Override
	public LVEffectRes getEffect() {
		return effectRes;
	}
	
	@Override
	public void setEffect(LVEffectRes effect) {
		effectRes = effect;
	}
	
	@Override
	public void release() {
	   // Clears the descriptor after the superclass release; the stored mscale and scaleType are
	   // kept.
	   super.release();
	    effectRes = null;
	}
	
	@Override
	public void setProgress(float rate) {
		if(scaleType == 0){
			// Rate 0.5 gives a zoom of 1.5. At rate 1 the factor reaches 2 and is reset to 1.
			mscale = rate+1;
			if(mscale>=2.0F)mscale = 1.0F; 
			setMscale(mscale);
		}else if(scaleType == 1){
			// Ramp from 0 to 1 and back to 0: rate 0.25 gives 0.5, 0.5 gives 1 and 0.75 gives 0.5,
			// widening and then narrowing the shift.
			if(0F<=rate && rate<=0.5){
				mscale = rate*2;
			}else{
				mscale = 2.0F-rate*2;
			}
			setMscale(mscale);
		}else{
			// Rates below 0.2 zoom in quickly, with 0.1 giving 1.5. From 0.2 to 0.4 the factor is
			// 1.8 - 2 * rate, so 0.2 gives 1.4 and 0.3 gives 1.2. Later rates hold 1.
			if(0F<=rate && rate<0.2){
				mscale = rate*5+1;
			}else if(0.2<=rate && rate<0.4){
				mscale = 2 - (0.2F+rate*2);
			}else{
				mscale = 1;
			}
			setMscale(mscale);
		}
		
	}
	
	@Override
	public void apply(Object... params) {
	
	}
}
