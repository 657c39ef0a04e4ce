/*
 * Builds GLSL statements that fade one texture toward the flat bgColor as transPercent goes from 0
 * to 1, always writing alpha 1.0.
 */
package org.ixtarix.lib.filter.gpu.blur;

public class MixTransitionFilter extends GpuFilter {

	@Override
	protected void onPreDraw() {
	}


	public static String buildMixShader(boolean needFg){
		String shader = "";
		if(needFg){
            // With needFg, pt1 is zoomed and shifted by mscale and moveXY. Points outside 0..1
            // become opaque bgColor rather than a mix.
            shader = "" +    			
					"       pt1.x = ((mscale - 1.0)*0.5 + pt1.x)/mscale + moveXY.x;" +
					"       pt1.y = ((mscale - 1.0)*0.5 + pt1.y)/mscale + moveXY.y;" +
					"       if(pt1.x<0.0 || pt1.x>1.0 || pt1.y<0.0 || pt1.y>1.0){" +
					"           gl_FragColor=vec4(bgColor.rgb,1.0);" +
					"       }else{" +
					"           lowp vec4 base = texture2D(inputImageTexture, pt1);\n"+
					"           gl_FragColor = vec4(mix(base.rgb,bgColor.rgb,transPercent),1.0);" +
					"       }";
		}else{
			shader = "" +
    			"   lowp vec4 base = texture2D(inputImageTexture, pt1);\n"+
    			"   gl_FragColor = vec4(mix(base.rgb,bgColor.rgb,transPercent),1.0); ";
		}
		return shader;
	}
}
