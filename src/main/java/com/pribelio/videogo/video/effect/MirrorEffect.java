package com.pribelio.videogo.video.effect;

import android.opengl.GLES20;

import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.ixtarix.slideshow.filtereffect.EffectFilter;
import org.ixtarix.slideshow.filtereffect.LVEffectRes;

/**
 * Mirrors one half of the source onto the other. Mode 0 reflects the left half onto the right
 * (x = 0.8 reads 0.2); mode 1 reflects the top half onto the bottom (y = 0.8 reads 0.2).
 */
public class MirrorEffect extends FilterSource implements EffectFilter{
	private LVEffectRes effect;
	int mirrorTypeLocation = 0;
	int mirrorType = 0;

	public MirrorEffect(){
		super(NO_FILTER_VERTEX_SHADER,
				"#ifdef GL_FRAGMENT_PRECISION_HIGH \n   precision highp float;\n#else \n   precision mediump float;\n#endif \nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform float mirrorType;\nvoid main()\n{\n     vec2 uv = textureCoordinate.xy;\n     if (mirrorType < 0.5) {\n         if (uv.x > 0.5) uv.x = 1.0 - uv.x;\n     }else{\n         if (uv.y > 0.5) uv.y = 1.0 - uv.y;\n     }\n     gl_FragColor = texture2D(inputImageTexture, uv);\n}");
	}

	@Override
	public void onInit() {
		super.onInit();
		// The location exists only once the program is built; the stored mode is sent again.
		mirrorTypeLocation = GLES20.glGetUniformLocation(getProgram(), "mirrorType");
		setMirrorType(mirrorType);
	}

	/**
	 * Sent as a float; the shader tests against 0.5.
	 */
	public void setMirrorType(int type) {
		mirrorType = type;
		setFloat(mirrorTypeLocation, mirrorType * 1.0f);
	}

	@Override
	public LVEffectRes getEffect() {

		return effect;
	}

	@Override
	public void setEffect(LVEffectRes e) {
		this.effect = e;
	}

	@Override
	public void configure(Object... args) {
		if (args.length > 0) {
			// args[0] must be an Integer.
			setMirrorType((int) args[0]);
		}
	}

	@Override
	public void apply(Object... args) {

	}
}
