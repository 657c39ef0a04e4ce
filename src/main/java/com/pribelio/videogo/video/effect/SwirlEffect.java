/*
 * Twists the frame around its center, with the strength driven by progress. setProgress turns
 * progress into a 0 to 1 to 0 ramp and sends it to the fragment shader as mixturePercent, which
 * rotates pixels inside the central circle.
 */
package com.pribelio.videogo.video.effect;

import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.ixtarix.slideshow.filtereffect.EffectFilter;
import org.ixtarix.slideshow.filtereffect.LVEffectRes;

public class SwirlEffect extends FilterSource implements EffectFilter{

	private LVEffectRes effectRes;
	
	public SwirlEffect() {
		// Inside radius 0.5, each pixel is rotated by radians(120 * m) * 2 * (1 - (r / 0.5)^2).
		// With m = 1 that is 240 degrees at the center, 180 at r = 0.25 and none at the rim;
		// pixels outside the circle are unchanged.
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
				"precision mediump float;\n"
				+"const float PI = 3.14159265;\n"
				+"const float uD = 120.0;\n"
				+"const float uR = 0.5; \n"
			 +   "uniform sampler2D inputImageTexture;\n" +
                "uniform float mixturePercent;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main()\n" +
                "{\n" +
                "     vec2 dxy = textureCoordinate - vec2(0.5, 0.5);\n" +
                "     float r = length(dxy);\n" +
                "     float beta = atan(dxy.y, dxy.x) - radians(uD * mixturePercent) * 2.0 * (-(r/0.5)*(r/0.5) + 1.0);\n" +
                "     vec2 xy1 = textureCoordinate;\n" +
                "     if(r<=0.5){\n" +
                "          xy1 = 0.5 + r*vec2(cos(beta), sin(beta));\n" +
                "     }\n" +
                "     gl_FragColor = texture2D(inputImageTexture, xy1);\n" +
                "}");
	}

	@Override
	public void configure(Object... params) {
		
	}
	@Override
	public void apply(Object... params) {
		
	}
	
	@Override
	public void setProgress(float progress) {
		float m = 0;
		// Progress 0.25 gives 0.5, 0.5 gives 1 and 0.75 gives 0.5. Values below 0 or above 1 take
		// the second branch, so 1.2 gives -0.4, reversing the twist.
		if (0f <= progress && progress < 0.5) {
			m = progress * 2;
		} else {
			m = progress * - 2 + 2;
		}
		super.setProgress(m);
		// The same value goes to the superclass and to the shader uniform.
		setUniform("mixturePercent", m);
	}
	
	@Override
	public LVEffectRes getEffect() {
		return effectRes;
	}
	
	@Override
	public void setEffect(LVEffectRes effect) {
		effectRes = effect;
	}
}
