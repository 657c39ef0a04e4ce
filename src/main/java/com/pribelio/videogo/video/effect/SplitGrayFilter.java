/*
 * Runs one of three looks, chosen by ProcType, and animates it through the process uniform. Mode 0
 * leaves pixels left of the process line in color and draws the rest in luma-weighted gray, so a
 * divider sweeps across the frame. Mode 1 tiles the central half of the image into a 2 by 2 grid
 * and keeps only one quadrant in color at a time as process climbs from 0 to 4. Modes 2 and above
 * screen-blend red, green and blue from three slightly offset samples at 0.8 strength and ignore
 * process. onInit finds the uniform locations and pushes the stored values, and setProgress maps
 * playback progress onto process.
 */
package com.pribelio.videogo.video.effect;

import android.opengl.GLES20;

import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.ixtarix.slideshow.filtereffect.EffectFilter;
import org.ixtarix.slideshow.filtereffect.LVEffectRes;

//灰色分界线

public class SplitGrayFilter extends  FilterSource implements EffectFilter{
	private LVEffectRes effect;
	
	/**
	 * Uniform locations found in onInit; until then they stay at 0.
	 */
	int processLocation =0;
	float process = 0.0f;
	int procTypeLocation = 0;
	int procType = 0;


	public SplitGrayFilter(){
		super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
				"#ifdef GL_FRAGMENT_PRECISION_HIGH\n precision highp float;\n#else\n precision mediump float;\n#endif\n varying highp vec2 textureCoordinate; uniform sampler2D inputImageTexture; uniform highp float ProcType; uniform highp float process; void main() {     if(ProcType<0.5){         highp vec4 base = texture2D(inputImageTexture, textureCoordinate.xy);         if(textureCoordinate.x<=process){            gl_FragColor = base;         }else{            highp float cintensity = 0.299*base.r + 0.587*base.g + 0.114*base.b;            gl_FragColor = vec4(cintensity,cintensity,cintensity,base.a);         }     }else if(ProcType<1.5){         highp vec2 texture = textureCoordinate.xy;         if (texture.x <= 0.5 && texture.y <= 0.5){             texture.x = texture.x + 0.25 ;             texture.y = texture.y + 0.25 ;             highp vec4 base = texture2D(inputImageTexture, texture.xy);             if(process>0.99){                 highp float cintensity = 0.299*base.r + 0.587*base.g + 0.114*base.b;                 gl_FragColor = vec4(cintensity,cintensity,cintensity,base.a);             }else{                 gl_FragColor = base;             }         }else if (texture.y > 0.5 && texture.x <= 0.5 ){             texture.x = texture.x + 0.25 ;             texture.y = texture.y - 0.25 ;             highp vec4 base = texture2D(inputImageTexture, texture.xy);             if(process>2.99 || process<1.99){                 highp float cintensity = 0.299*base.r + 0.587*base.g + 0.114*base.b;                 gl_FragColor = vec4(cintensity,cintensity,cintensity,base.a);             }else{                 gl_FragColor = base;             }         }else if (texture.y > 0.5 && texture.x > 0.5){             texture.x = texture.x - 0.25 ;             texture.y = texture.y - 0.25 ;             highp vec4 base = texture2D(inputImageTexture, texture.xy);             if(process<2.99){                 highp float cintensity = 0.299*base.r + 0.587*base.g + 0.114*base.b;                 gl_FragColor = vec4(cintensity,cintensity,cintensity,base.a);             }else{                 gl_FragColor = base;             }         }else{             texture.x = texture.x - 0.25 ;             texture.y = texture.y + 0.25 ;             highp vec4 base = texture2D(inputImageTexture, texture.xy);             if(process>1.99 || process<0.99){                 highp float cintensity = 0.299*base.r + 0.587*base.g + 0.114*base.b;                 gl_FragColor = vec4(cintensity,cintensity,cintensity,base.a);             }else{                 gl_FragColor = base;             }         }     }else{        vec2 tex1 = vec2(textureCoordinate.x*0.98+0.02,textureCoordinate.y*0.98);\n        vec2 tex2 = vec2(textureCoordinate.x*0.98,textureCoordinate.y*0.98+0.02);\n        vec2 tex3 = vec2(textureCoordinate.x*0.98+0.02,textureCoordinate.y*0.98+0.02);\n        vec4 textureColor = texture2D(inputImageTexture, textureCoordinate.xy);\n        vec4 textureColorR = texture2D(inputImageTexture, tex1);\n        vec4 textureColorG = texture2D(inputImageTexture, tex2);\n        vec4 textureColorB = texture2D(inputImageTexture, tex3);\n        vec4 whiteColor = vec4(1.0);\n        vec4 textureColor1 = whiteColor - ((whiteColor - vec4(textureColorR.r, 0.0, 0.0, 1.0)) * (whiteColor - textureColor));\n        vec4 fragColor1 = vec4(mix(textureColor.rgb, textureColor1.rgb, textureColor1.a* 0.8), textureColor.a);\n        vec4 textureColor2 = whiteColor - ((whiteColor - vec4(0.0, textureColorG.g, 0.0, 1.0)) * (whiteColor - fragColor1));\n        vec4 fragColor2 = vec4(mix(fragColor1.rgb, textureColor2.rgb, textureColor2.a* 0.8), fragColor1.a);\n        vec4 textureColor3 = whiteColor - ((whiteColor - vec4(0.0, 0.0, textureColorB.b, 1.0)) * (whiteColor - fragColor2));\n        gl_FragColor = vec4(mix(fragColor2.rgb, textureColor3.rgb, textureColor3.a* 0.8), fragColor2.a);     } }");
	}
	@Override
	public void onInit() {
		super.onInit();
    	// The lookups need the program built by super.onInit, and the stored values are re-sent
    	// afterwards so settings made before init reach the shader.
    	processLocation = GLES20.glGetUniformLocation(getProgram(), "process");
    	procTypeLocation = GLES20.glGetUniformLocation(getProgram(), "ProcType");
    	setProcess(process);
    	setProcType(procType);
	

	}

	public void setProcess(float value) {
		process = value;
		setFloat(processLocation, process);
	}
	
	public void setProcType(int value){
		procType = value;
		// Sent as a float because the shader picks the mode with thresholds of 0.5 and 1.5, so 0,
		// 1, and 2 or more pick the three modes.
		setFloat(procTypeLocation,procType*1.0f);
		
	}
	@Override
	public void configure(Object... args) {
		if(args.length > 0 ){
			// args[0] must be an Integer, and an empty call changes nothing.
			setProcType((int)args[0]);
		}
	}
	@Override
	public LVEffectRes getEffect() {
		return effect;
	}

	@Override
	public void setEffect(LVEffectRes effect) {
		this.effect = effect;
	}

	@Override
	public void apply(Object... args) {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.effect = null;
	}
	@Override
	public void setProgress(float progress){
		// Mode 0 uses progress directly as the divider's x position and wraps anything above 1
		// back to 0.
		if(procType<1){
			this.process = progress;
			if(this.process > 1){
				this.process = 0;
			}
		}else{
			// Mode 1 spreads progress over four quadrant steps. Process below 0.99 colors the
			// quadrant with x and y up to 0.5; 0.99 to 1.99 colors the one with x above 0.5 and y
			// up to 0.5; 1.99 to 2.99 colors the one with x up to 0.5 and y above 0.5; and 2.99 or
			// more colors the last. For example, a progress of 0.6 gives 2.4, the third quadrant.
			this.process  = 4*progress;
			if(this.process > 4){
				this.process = 0;
			}
		}
	
		this.setProcess(process);
	}

}
