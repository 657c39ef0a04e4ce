/*
 * Builds GLSL statements that cross-fade a base texture toward an overlay texture by transPercent.
 * The snippet reads pt1, pt2 and the uniforms that GpuFilter uploads. It declares none of these
 * and has no main wrapper of its own.
 */
package org.ixtarix.lib.filter.gpu.blur;

public class BlendTransitionFilter extends GpuFilter {

	public static String buildBlendShader(boolean needFg) {
		String shader = "";
		if (needFg) {
			// With needFg, each point is zoomed about the centre and then shifted: ((mscale-1)*0.5
			// + x)/mscale + moveXY.x. With mscale 2, x 0..1 becomes 0.25..0.75 before the shift. A
			// point pushed outside 0..1 keeps opaque bgColor instead of sampling.
			shader = ""
					+

					"   pt1.x = ((mscale - 1.0)*0.5 + pt1.x)/mscale + moveXY.x;"
					+ "   pt1.y = ((mscale - 1.0)*0.5 + pt1.y)/mscale + moveXY.y;"
					+ "   lowp vec4 base = vec4(bgColor.rgb,1.0);"
					+ "   if(pt1.x>=0.0 && pt1.x<=1.0 && pt1.y>=0.0 && pt1.y<=1.0){"
					+ "       base = texture2D(inputImageTexture, pt1);\n"
					+ "   }"
					+

					"   pt2.x = ((mscale2 - 1.0)*0.5 + pt2.x)/mscale2 + moveXY2.x;"
					+ "   pt2.y = ((mscale2 - 1.0)*0.5 + pt2.y)/mscale2 + moveXY2.y;"
					+ "   lowp vec4 overlay = vec4(bgColor.rgb,1.0);"
					+ "   if(pt2.x>=0.0 && pt2.x<=1.0 && pt2.y>=0.0 && pt2.y<=1.0){"
					+ "       overlay = texture2D(inputImageTexture2, pt2);\n"
					+ "   }"
					+

					"   if(overlay.a < 0.1){"
					+ "       gl_FragColor =vec4(mix(base.rgb, bgColor.rgb, transPercent), base.a);\n"
					+ "   }else{  \n"
					+ "       gl_FragColor =vec4(mix(base.rgb, overlay.rgb, overlay.a*transPercent), base.a);\n"
					+ "   }  \n";
		} else {
			// Both branches end with the same blend. An overlay texel with alpha under 0.1 fades
			// base toward bgColor by transPercent. Otherwise base moves toward overlay by
			// overlay.a*transPercent, so alpha 1 at transPercent 0.5 gives an even mix. Output
			// alpha always comes from base. In this branch pt1 and pt2 are sampled as given.
			shader = ""
					+

					"   lowp vec4 base = texture2D(inputImageTexture, pt1);\n"
					+

					"   lowp vec4 overlay = texture2D(inputImageTexture2, pt2);\n"
					+

					"   if(overlay.a < 0.1){"
					+ "       gl_FragColor =vec4(mix(base.rgb, bgColor.rgb, transPercent), base.a);\n"
					+ "   }else{  \n"
					+ "       gl_FragColor =vec4(mix(base.rgb, overlay.rgb, overlay.a*transPercent), base.a);\n"
					+ "   }  \n";
		}
		return shader;
	}
}
