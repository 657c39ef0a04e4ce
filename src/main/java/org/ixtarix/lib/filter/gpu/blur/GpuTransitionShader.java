/*
 * Builds the body text of a GLSL fragment shader that blends two textures during a transition,
 * choosing one of 62 geometric masks by number. A shared prefix first sets `base` from
 * `inputImageTexture` and `overlay` from `inputImageTexture2`. The chosen per-type snippet then
 * writes `gl_FragColor` by testing the pixel's `textureCoordinate2` against a progress value
 * derived from `transPercent`. The returned text declares none of the names it uses (`pt1`, `pt2`,
 * `mscale`, `moveXY`, `bgColor`, `transPercent`, `textureCoordinate2`, the samplers), so it has to
 * be spliced into a shader that already defines them.
 */
package org.ixtarix.lib.filter.gpu.blur;

/**
 * Declares only the static builder below and no fields, so shader text can be produced without an
 * instance.
 */
public class GpuTransitionShader extends GpuFilter {
	
	/**
	 * Returns prefix plus snippet for `transitionType`. Values 1 to 62 pick a mask, and any other
	 * value, including 0 and negatives, falls to the default branch. `isImageFilter` selects a
	 * prefix that zooms, shifts and clips the two sample points instead of sampling them as given.
	 */
	public static String buildShaderSource(int transitionType, boolean isImageFilter) {
		String defaultShader = "";
		String leftShader = "";
		String rightShader = "";
		// Every switch branch, default included, assigns this, so the result is never left as the
		// initial value.
		String shaderSrc = "";
		// In this mode each input gets its own zoom and offset, and samples that land outside 0..1
		// show `bgColor` instead of the texture.
		if(isImageFilter){
			// Zooms about the texture centre and then shifts. With `mscale` 2 and `moveXY` 0,
			// `pt1.x` of 0, 0.5 and 1 become 0.25, 0.5 and 0.75. With `mscale` 0.5, `pt1.x` 0
			// becomes -0.5, which fails the range test and keeps `bgColor`. `pt1` is assigned
			// here, so it must be a writable local, and `mscale` must be non-zero.
			leftShader = ""
					+ "   pt1.x = ((mscale - 1.0)*0.5 + pt1.x)/mscale + moveXY.x;" 
					+ "   pt1.y = ((mscale - 1.0)*0.5 + pt1.y)/mscale + moveXY.y;" 
					+ "   lowp vec4 base = vec4(bgColor.rgb,1.0);" 
					+ "   if(pt1.x>=0.0 && pt1.x<=1.0 && pt1.y>=0.0 && pt1.y<=1.0){"
					+ "       base = texture2D(inputImageTexture, pt1);\n" 
					+ "   }";
			// Mirrors the left block for the second input, with its own `mscale2` and `moveXY2`,
			// so the two images can be framed independently.
			rightShader = ""
					+ "   pt2.x = ((mscale2 - 1.0)*0.5 + pt2.x)/mscale2 + moveXY2.x;" 
					+ "   pt2.y = ((mscale2 - 1.0)*0.5 + pt2.y)/mscale2 + moveXY2.y;" 
					+ "   lowp vec4 overlay = vec4(bgColor.rgb,1.0);" 
					+ "   if(pt2.x>=0.0 && pt2.x<=1.0 && pt2.y>=0.0 && pt2.y<=1.0){"
					+ "       overlay = texture2D(inputImageTexture2, pt2);\n" 
					+ "   }";
			// Left goes before right so that both `base` and `overlay` are declared before any
			// snippet reads them. The GLSL needs no newlines between statements because each ends
			// in a semicolon.
			defaultShader = leftShader + rightShader;
		}else {
			// Without image-filter mode, `pt1` and `pt2` are sampled unchanged with no range test
			// and no `bgColor` fill.
			defaultShader = ""
					+ "   lowp vec4 base = texture2D(inputImageTexture, pt1);\n"
					+ "   lowp vec4 overlay = texture2D(inputImageTexture2, pt2);\n";
		}

		// Each mask tests `textureCoordinate2`, never `pt1` or `pt2`, so zoom and offset do not
		// move the mask. Cases 1 to 34 ease progress as `s = 1 - (1 - transPercent)^2`, which runs
		// from 0 to 1 as `transPercent` goes 0 to 1. For example, `transPercent` 0.5 gives `s` =
		// 0.75, so motion starts fast and slows at the end.
		switch (transitionType) {
		case 1:
			// Sweeps a wedge around the centre through four quadrants in turn: (x>0.5, y<0.5),
			// then (x>0.5, y>0.5), then (x<0.5, y>0.5), then (x<0.5, y<0.5). Earlier quadrants
			// stay overlay while the current one fills. In each quadrant `atan` yields 0 to π/2
			// and is compared with `(s - k*0.25) * 2π`. For example, at `s` 0.125 the limit is
			// π/4: pixel (0.6, 0.3) has `atan(0.5)` ≈ 0.46, so it shows overlay, while (0.7, 0.3)
			// has `atan(1)` = π/4, which is not less, so it stays base.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(s<0.25){   if(textureCoordinate2.x<0.5 || textureCoordinate2.y>=0.5){       gl_FragColor = base;   }else{       highp float angle = atan((textureCoordinate2.x - 0.5)/(0.5 -textureCoordinate2.y));       if(angle < s*2.0*3.141592654){           gl_FragColor = overlay;       }else{           gl_FragColor = base;       }   }}else if(s<0.5){   if(textureCoordinate2.x<=0.5){       gl_FragColor = base;   }else if(textureCoordinate2.y<0.5){       gl_FragColor = overlay;   }else{       highp float angle = atan((textureCoordinate2.y - 0.5)/(textureCoordinate2.x - 0.5));       if(angle < (s-0.25)*2.0*3.141592654){           gl_FragColor = overlay;       }else{           gl_FragColor = base;       }   }}else if(s<0.75){   if(textureCoordinate2.x<=0.5 && textureCoordinate2.y<=0.5){       gl_FragColor = base;   }else if(textureCoordinate2.x>=0.5){       gl_FragColor = overlay;   }else {       highp float angle = atan((0.5 - textureCoordinate2.x)/(textureCoordinate2.y - 0.5));       if(angle < (s-0.5)*2.0*3.141592654){           gl_FragColor = overlay;       }else{           gl_FragColor = base;       }   }}else{   if(textureCoordinate2.x>=0.5 || textureCoordinate2.y>=0.5){       gl_FragColor = overlay;   }else{       highp float angle = atan((0.5-textureCoordinate2.y)/(0.5 - textureCoordinate2.x));       if(angle < (s-0.75)*2.0*3.141592654){           gl_FragColor = overlay;       }else{           gl_FragColor = base;       }   }}";
			break;
		case 2:
			// Same four-stage sweep in the opposite order: (x<0.5, y<0.5), then (x<0.5, y>0.5),
			// then (x>0.5, y>0.5), then (x>0.5, y<0.5). Each stage marks the finished quadrants as
			// overlay and the pending ones as base.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(s<0.25){   if(textureCoordinate2.x>=0.5 || textureCoordinate2.y>=0.5){       gl_FragColor = base;   }else{       highp float angle = atan((0.5-textureCoordinate2.x)/(0.5 - textureCoordinate2.y));       if(angle < s*2.0*3.141592654){           gl_FragColor = overlay;       }else{           gl_FragColor = base;       }   }}else if(s<0.5){   if(textureCoordinate2.x<=0.5 && textureCoordinate2.y<=0.5){       gl_FragColor = overlay;   }else if(textureCoordinate2.x>=0.5){       gl_FragColor = base;   }else {       highp float angle = atan((textureCoordinate2.y - 0.5)/(0.5 - textureCoordinate2.x));       if(angle < (s-0.25)*2.0*3.141592654){           gl_FragColor = overlay;       }else{           gl_FragColor = base;       }   }}else if(s<0.75){   if(textureCoordinate2.x<=0.5){       gl_FragColor = overlay;   }else if(textureCoordinate2.y<=0.5){       gl_FragColor = base;   }else{       highp float angle = atan((textureCoordinate2.x - 0.5)/(textureCoordinate2.y - 0.5));       if(angle < (s-0.5)*2.0*3.141592654){           gl_FragColor = overlay;       }else{           gl_FragColor = base;       }   }}else{   if(textureCoordinate2.x<=0.5 || textureCoordinate2.y>=0.5){       gl_FragColor = overlay;   }else{       highp float angle = atan((0.5 -textureCoordinate2.y)/(textureCoordinate2.x - 0.5));       if(angle < (s-0.75)*2.0*3.141592654){           gl_FragColor = overlay;       }else{           gl_FragColor = base;       }   }}";
			break;
		case 3:
			// Opens a fan pivoting at (0, 0.5). The angle is measured from the line y=0.5 on
			// either side, and a pixel turns overlay once that angle is below `s*π/2`. At `s` 0.5
			// the limit is π/4, so (0.5, 0.25) with `atan(0.25/0.5)` ≈ 0.46 shows overlay. The x=0
			// column would divide by zero, so it is switched as a whole and becomes overlay only
			// when `s` reaches 1.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(textureCoordinate2.x>0.0){highp float angle = 0.0;if(textureCoordinate2.y<=0.5){angle = atan((0.5 -textureCoordinate2.y)/textureCoordinate2.x);}else{angle = atan((textureCoordinate2.y-0.5)/textureCoordinate2.x);}if(angle < s*0.5*3.141592654){gl_FragColor = overlay;}else{gl_FragColor = base;}}else{if(s<1.0){gl_FragColor = base;}else{gl_FragColor = overlay;}}";
			break;
		case 4:
			// Same fan, pivoting at (1, 0.5) and using the distance `1 - x`. The x=1 column is
			// branched on separately to avoid dividing by zero.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(textureCoordinate2.x<1.0){highp float angle = 0.0;if(textureCoordinate2.y<=0.5){angle = atan((0.5 -textureCoordinate2.y)/(1.0-textureCoordinate2.x));}else{angle = atan((textureCoordinate2.y-0.5)/(1.0-textureCoordinate2.x));}if(angle < s*0.5*3.141592654){gl_FragColor = overlay;}else{gl_FragColor = base;}}else{if(s<1.0){gl_FragColor = overlay;}else{gl_FragColor = base;}}";
			break;
		case 5:
			// Fan pivoting at (0.5, 0), with the angle measured from the line x=0.5 and `y` as the
			// distance from the pivot edge.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(textureCoordinate2.y>0.0){highp float angle = 0.0;if(textureCoordinate2.x<=0.5){angle = atan((0.5 -textureCoordinate2.x)/textureCoordinate2.y);}else{angle = atan((textureCoordinate2.x-0.5)/textureCoordinate2.y);}if(angle < s*0.5*3.141592654){gl_FragColor = overlay;}else{gl_FragColor = base;}}else{if(s<1.0){gl_FragColor = overlay;}else{gl_FragColor = base;}}";
			break;
		case 6:
			// Fan pivoting at (0.5, 1), with the angle measured from the line x=0.5 and `1 - y` as
			// the distance from the pivot edge.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(textureCoordinate2.y>0.0){highp float angle = 0.0;if(textureCoordinate2.x<=0.5){angle = atan((0.5 -textureCoordinate2.x)/(1.0-textureCoordinate2.y));}else{angle = atan((textureCoordinate2.x-0.5)/(1.0-textureCoordinate2.y));}if(angle < s*0.5*3.141592654){gl_FragColor = overlay;}else{gl_FragColor = base;}}else{if(s<1.0){gl_FragColor = overlay;}else{gl_FragColor = base;}}";
			break;
		case 7:
			// Complement of the fan: the angle `atan(x / |y - 0.5|)` is measured from the x=0
			// edge, so the overlay wedges start at that edge above and below (0, 0.5) and close
			// toward the line y=0.5. The row y=0.5 is excluded because it would divide by zero,
			// and it turns overlay only at `s` = 1.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(textureCoordinate2.y<0.5 || textureCoordinate2.y>0.5){   highp float angle = 0.0;   if(textureCoordinate2.y<=0.5){      angle = atan(textureCoordinate2.x/(0.5-textureCoordinate2.y));   }else{       angle = atan(textureCoordinate2.x/(textureCoordinate2.y-0.5));   }   if(angle < s*0.5*3.141592654){       gl_FragColor = overlay;   }else{       gl_FragColor = base;   }}else{   if(s<1.0){       gl_FragColor = base;   }else{       gl_FragColor = overlay;   }}";
			break;
		case 8:
			// Same closing wedges as case 7, pivoting at (1, 0.5), with `1 - x` as the distance
			// from the x=1 edge.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(textureCoordinate2.y<0.5 || textureCoordinate2.y>0.5){   highp float angle = 0.0;   if(textureCoordinate2.y<=0.5){      angle = atan((1.0-textureCoordinate2.x)/(0.5-textureCoordinate2.y));   }else{       angle = atan((1.0-textureCoordinate2.x)/(textureCoordinate2.y-0.5));   }   if(angle < s*0.5*3.141592654){       gl_FragColor = overlay;   }else{       gl_FragColor = base;   }}else{   if(s<1.0){       gl_FragColor = base;   }else{       gl_FragColor = overlay;   }}";
			break;
		case 9:
			// Closing wedges pivoting at (0.5, 0): the angle `atan(y / |x - 0.5|)` grows from the
			// y=0 edge toward the line x=0.5. The column x=0.5 is handled apart.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(textureCoordinate2.x<0.5 || textureCoordinate2.x>0.5){   highp float angle = 0.0;   if(textureCoordinate2.x<=0.5){      angle = atan(textureCoordinate2.y/(0.5-textureCoordinate2.x));   }else{       angle = atan(textureCoordinate2.y/(textureCoordinate2.x-0.5));   }   if(angle < s*0.5*3.141592654){       gl_FragColor = overlay;   }else{       gl_FragColor = base;   }}else{   if(s<1.0){       gl_FragColor = base;   }else{       gl_FragColor = overlay;   }}";
			break;
		case 10:
			// Closing wedges pivoting at (0.5, 1), with `1 - y` in place of `y`. The column x=0.5
			// switches only at `s` = 1.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(textureCoordinate2.x<0.5 || textureCoordinate2.x>0.5){   highp float angle = 0.0;   if(textureCoordinate2.x<=0.5){      angle = atan((1.0 -textureCoordinate2.y)/(0.5-textureCoordinate2.x));   }else{       angle = atan((1.0-textureCoordinate2.y)/(textureCoordinate2.x-0.5));   }   if(angle < s*0.5*3.141592654){       gl_FragColor = overlay;   }else{       gl_FragColor = base;   }}else{   if(s<1.0){       gl_FragColor = base;   }else{       gl_FragColor = overlay;   }}";
			break;
		case 11:
			// Sweeps around corner (0,0) from the y=0 edge toward the x=0 edge, since the angle is
			// `atan(y / x)`. At `s` 0.5 the limit is π/4, so every pixel with y < x shows overlay.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(textureCoordinate2.x>0.0){   highp float angle = atan(textureCoordinate2.y/textureCoordinate2.x);   if(angle < s*0.5*3.141592654){       gl_FragColor = overlay;   }else{       gl_FragColor = base;   }}else{   if(s<1.0){       gl_FragColor = base;   }else{       gl_FragColor = overlay;   }}";
			break;
		case 12:
			// Sweeps around corner (0,0) in the other direction, from the x=0 edge toward the y=0
			// edge, because the ratio is `x / y`.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(textureCoordinate2.y>0.0){   highp float angle = atan(textureCoordinate2.x/textureCoordinate2.y);   if(angle < s*0.5*3.141592654){       gl_FragColor = overlay;   }else{       gl_FragColor = base;   }}else{   if(s<1.0){       gl_FragColor = base;   }else{       gl_FragColor = overlay;   }}";
			break;
		case 13:
			// Corner sweep around (0,1) with the angle `atan(x / (1 - y))`, starting along the x=0
			// edge. The y=1 row is split off to avoid dividing by zero.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(textureCoordinate2.y<1.0){   highp float angle = atan(textureCoordinate2.x/(1.0-textureCoordinate2.y));   if(angle < s*0.5*3.141592654){       gl_FragColor = overlay;   }else{       gl_FragColor = base;   }}else{   if(s<1.0){       gl_FragColor = base;   }else{       gl_FragColor = overlay;   }}";
			break;
		case 14:
			// Corner sweep around (0,1) in the opposite direction to case 13, with the angle
			// `atan((1 - y) / x)`.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(textureCoordinate2.x>0.0){   highp float angle = atan((1.0-textureCoordinate2.y)/textureCoordinate2.x);   if(angle < s*0.5*3.141592654){       gl_FragColor = overlay;   }else{       gl_FragColor = base;   }}else{   if(s<1.0){       gl_FragColor = base;   }else{       gl_FragColor = overlay;   }}";
			break;
		case 15:
			// Corner sweep around (1,1) with the angle `atan((1 - y) / (1 - x))`, starting along
			// the y=1 edge.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(textureCoordinate2.x<1.0){   highp float angle = atan((1.0-textureCoordinate2.y)/(1.0-textureCoordinate2.x));   if(angle < s*0.5*3.141592654){       gl_FragColor = overlay;   }else{       gl_FragColor = base;   }}else{   if(s<1.0){       gl_FragColor = base;   }else{       gl_FragColor = overlay;   }}";
			break;
		case 16:
			// Corner sweep around (1,1) in the opposite direction to case 15, with the angle
			// `atan((1 - x) / (1 - y))`.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(textureCoordinate2.y<1.0){   highp float angle = atan((1.0-textureCoordinate2.x)/(1.0-textureCoordinate2.y));   if(angle < s*0.5*3.141592654){       gl_FragColor = overlay;   }else{       gl_FragColor = base;   }}else{   if(s<1.0){       gl_FragColor = base;   }else{       gl_FragColor = overlay;   }}";
			break;
		case 17:
			// Corner sweep around (1,0) with the angle `atan((1 - x) / y)`, starting along the x=1
			// edge.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(textureCoordinate2.y>0.0){   highp float angle = atan((1.0-textureCoordinate2.x)/textureCoordinate2.y);   if(angle < s*0.5*3.141592654){       gl_FragColor = overlay;   }else{       gl_FragColor = base;   }}else{   if(s<1.0){       gl_FragColor = base;   }else{       gl_FragColor = overlay;   }}";
			break;
		case 18:
			// Corner sweep around (1,0) in the opposite direction to case 17, with the angle
			// `atan(y / (1 - x))`.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(textureCoordinate2.x<1.0){   highp float angle = atan(textureCoordinate2.y/(1.0-textureCoordinate2.x));   if(angle < s*0.5*3.141592654){       gl_FragColor = overlay;   }else{       gl_FragColor = base;   }}else{   if(s<1.0){       gl_FragColor = base;   }else{       gl_FragColor = overlay;   }}";
			break;
		case 19:
			// Opens a wedge from corner (0,0) centred on its diagonal at π/4, with a half-width of
			// `transPercent*π/4`. It uses the raw progress, not the eased `s`. At `transPercent`
			// 0.5 the overlay band is π/8 to 3π/8, and at 1 it is 0 to π/2, covering the square.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(textureCoordinate2.x>0.0){   highp float angle = 0.5*3.141592654;   highp float angle1 = 0.5*angle - angle*transPercent*0.5;   highp float angle2 = 0.5*angle + angle*transPercent*0.5;   angle = atan(textureCoordinate2.y / textureCoordinate2.x);   if(angle>=angle1 && angle<=angle2){       gl_FragColor = overlay;   }else{       gl_FragColor = base;   }}else{   if(s<1.0){       gl_FragColor = overlay;   }else{       gl_FragColor = base;   }}";
			break;
		case 20:
			// Same opening diagonal wedge from corner (0,1), with the angle `atan(x / (1 - y))`.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(textureCoordinate2.x>0.0){   highp float angle = 0.5*3.141592654;   highp float angle1 = 0.5*angle - angle*transPercent*0.5;   highp float angle2 = 0.5*angle + angle*transPercent*0.5;   angle = atan(textureCoordinate2.x / (1.0 - textureCoordinate2.y));   if(angle>=angle1 && angle<=angle2){       gl_FragColor = overlay;   }else{       gl_FragColor = base;   }}else{   if(s<1.0){       gl_FragColor = overlay;   }else{       gl_FragColor = base;   }}";
			break;
		case 21:
			// Same opening diagonal wedge from corner (1,1), with the angle `atan((1 - y) / (1 -
			// x))`.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(textureCoordinate2.x>0.0){   highp float angle = 0.5*3.141592654;   highp float angle1 = 0.5*angle - angle*transPercent*0.5;   highp float angle2 = 0.5*angle + angle*transPercent*0.5;   angle = atan((1.0-textureCoordinate2.y) / (1.0 - textureCoordinate2.x));   if(angle>=angle1 && angle<=angle2){       gl_FragColor = overlay;   }else{       gl_FragColor = base;   }}else{   if(s<1.0){       gl_FragColor = overlay;   }else{       gl_FragColor = base;   }}";
			break;
		case 22:
			// Same opening diagonal wedge from corner (1,0), with the angle `atan((1 - x) / y)`.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(textureCoordinate2.x>0.0){   highp float angle = 0.5*3.141592654;   highp float angle1 = 0.5*angle - angle*transPercent*0.5;   highp float angle2 = 0.5*angle + angle*transPercent*0.5;   angle = atan((1.0-textureCoordinate2.x) / textureCoordinate2.y);   if(angle>=angle1 && angle<=angle2){       gl_FragColor = overlay;   }else{       gl_FragColor = base;   }}else{   if(s<1.0){       gl_FragColor = overlay;   }else{       gl_FragColor = base;   }}";
			break;
		case 23:
			// Inverse of case 19: base fills the band from `transPercent*π/4` to `π/2 -
			// transPercent*π/4`, and overlay fills the two edge wedges. At 0 the band is the full
			// 0 to π/2, so the pixel shows base. At 1 both limits equal π/4 and the band shrinks
			// to the diagonal itself.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(textureCoordinate2.x>0.0){   highp float angle = 0.5*3.141592654;   highp float angle1 = angle*transPercent*0.5;   highp float angle2 = angle - angle*transPercent*0.5;   angle = atan(textureCoordinate2.y / textureCoordinate2.x);   if(angle>=angle1 && angle<=angle2){       gl_FragColor = base;   }else{       gl_FragColor = overlay;   }}else{   if(s<1.0){       gl_FragColor = overlay;   }else{       gl_FragColor = base;   }}";
			break;
		case 24:
			// Closing diagonal band from corner (0,1), with the same angle as case 20.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(textureCoordinate2.x>0.0){   highp float angle = 0.5*3.141592654;   highp float angle1 = angle*transPercent*0.5;   highp float angle2 = angle - angle*transPercent*0.5;   angle = atan(textureCoordinate2.x / (1.0 - textureCoordinate2.y));   if(angle>=angle1 && angle<=angle2){       gl_FragColor = base;   }else{       gl_FragColor = overlay;   }}else{   if(s<1.0){       gl_FragColor = overlay;   }else{       gl_FragColor = base;   }}";
			break;
		case 25:
			// Closing diagonal band from corner (1,1), with the same angle as case 21.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(textureCoordinate2.x>0.0){   highp float angle = 0.5*3.141592654;   highp float angle1 = angle*transPercent*0.5;   highp float angle2 = angle - angle*transPercent*0.5;   angle = atan((1.0-textureCoordinate2.y) / (1.0 - textureCoordinate2.x));   if(angle>=angle1 && angle<=angle2){       gl_FragColor = base;   }else{       gl_FragColor = overlay;   }}else{   if(s<1.0){       gl_FragColor = overlay;   }else{       gl_FragColor = base;   }}";
			break;
		case 26:
			// Closing diagonal band from corner (1,0), with the same angle as case 22.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(textureCoordinate2.x>0.0){   highp float angle = 0.5*3.141592654;   highp float angle1 = angle*transPercent*0.5;   highp float angle2 = angle - angle*transPercent*0.5;   angle = atan((1.0-textureCoordinate2.x) / textureCoordinate2.y);   if(angle>=angle1 && angle<=angle2){       gl_FragColor = base;   }else{       gl_FragColor = overlay;   }}else{   if(s<1.0){       gl_FragColor = overlay;   }else{       gl_FragColor = base;   }}";
			break;
		case 27:
			// A centred square of overlay grows with half-size `s/2`. At `s` 0.5 it spans 0.25 to
			// 0.75 on both axes. The comparisons are strict, so the pixel must lie inside the
			// bounds.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(textureCoordinate2.x>(0.5-s*0.5) && textureCoordinate2.x<(0.5+0.5*s) && textureCoordinate2.y>(0.5-s*0.5) && textureCoordinate2.y<(0.5+0.5*s)){   gl_FragColor = overlay;}else{   gl_FragColor = base;}";
			break;
		case 28:
			// A centred square of base shrinks between `s/2` and `1 - s/2`. At `s` 1 the bounds
			// meet at 0.5 and nothing is left inside, so the pixel shows overlay.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(textureCoordinate2.x>s*0.5 && textureCoordinate2.x<(1.0-0.5*s) && textureCoordinate2.y>s*0.5 && textureCoordinate2.y<(1.0-0.5*s)){   gl_FragColor = base;}else{   gl_FragColor = overlay;}";
			break;
		case 29:
			// `step(edge, v)` is 1 when v ≥ edge, so `t` counts how many of four half-planes hold:
			// y ≥ 1-s-x, y ≤ 1+s-x, y ≥ x-s and y ≤ x+s. All four hold only inside the diamond
			// |x+y-1| ≤ s and |y-x| ≤ s, hence the test `t > 3.5`. At `s` 0.25 the centre passes,
			// while (0.9, 0.5) fails because x+y-1 = 0.4.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;highp float ny = 1.0 - s - textureCoordinate2.x; highp float  t = step(ny,textureCoordinate2.y);ny = 1.0 + s - textureCoordinate2.x; t = t + step(textureCoordinate2.y,ny);ny = textureCoordinate2.x - s; t = t + step(ny,textureCoordinate2.y);ny = s + textureCoordinate2.x; t = t + step(textureCoordinate2.y,ny);if(t>3.5){   gl_FragColor = overlay;}else{   gl_FragColor = base;}";
			break;
		case 30:
			// Same four-step count with half-width `1 - s`. Base shows inside the diamond |x+y-1|
			// ≤ 1-s and |y-x| ≤ 1-s, and overlay outside. At `s` 0 the diamond encloses the
			// square, and at `s` 1 it collapses to the diagonals.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;highp float ny = s - textureCoordinate2.x; highp float t = step(ny,textureCoordinate2.y);ny = 2.0 - s - textureCoordinate2.x; t = t + step(textureCoordinate2.y,ny);ny = s - 1.0 + textureCoordinate2.x; t = t + step(ny,textureCoordinate2.y);ny = 1.0 - s + textureCoordinate2.x; t = t + step(textureCoordinate2.y,ny);if(t>3.5){   gl_FragColor = base;}else{   gl_FragColor = overlay;}";
			break;
		case 31:
			// Overlay where y ≥ x+0.5-1.5s and y ≤ 0.5+1.5s-x. The two lines meet at (1.5s, 0.5),
			// giving an arrowhead that grows out from the x=0 edge. The factor 1.5 pushes the tip
			// to x=1.5 at `s` 1, so corners such as (1,0) are inside by then.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;highp float ny = textureCoordinate2.x + 0.5 - 1.5*s; highp float t = step(ny,textureCoordinate2.y);ny = 0.5 + 1.5*s - textureCoordinate2.x; t = t + step(textureCoordinate2.y,ny);if(t>1.5){   gl_FragColor = overlay;}else{   gl_FragColor = base;}";
			break;
		case 32:
			// Arrowhead entering from the x=1 edge. Both bounds meet at (1 - 1.5s, 0.5), and at
			// y=0.5 both reduce to x ≥ 1 - 1.5s.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;highp float ny = 1.5 - 1.5*s - textureCoordinate2.x; highp float t = step(ny,textureCoordinate2.y);ny = -0.5 + 1.5*s + textureCoordinate2.x; t = t + step(textureCoordinate2.y,ny);if(t>1.5){   gl_FragColor = overlay;}else{   gl_FragColor = base;}";
			break;
		case 33:
			// Arrowhead entering from the y=0 edge. The pixel must lie under both lines, which
			// meet at (0.5, 1.5s).
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;highp float ny = -0.5 + 1.5*s + textureCoordinate2.x; highp float t = step(textureCoordinate2.y,ny);ny = 0.5 + 1.5*s - textureCoordinate2.x; t = t + step(textureCoordinate2.y,ny);if(t>1.5){   gl_FragColor = overlay;}else{   gl_FragColor = base;}";
			break;
		case 34:
			// Arrowhead entering from the y=1 edge. The pixel must lie above both lines, which
			// meet at (0.5, 1 - 1.5s).
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;highp float ny = 1.5 - 1.5*s - textureCoordinate2.x; highp float t = step(ny,textureCoordinate2.y);ny = 0.5 - 1.5*s + textureCoordinate2.x; t = t + step(ny,textureCoordinate2.y);if(t>1.5){   gl_FragColor = overlay;}else{   gl_FragColor = base;}";
			break;
		case 35:
			// Cases 35 to 62 use a different ease, `s = (t - 0.1t²)/0.9`, which maps 0 to 0 and 1
			// to 1. For example, t 0.5 gives 0.475/0.9 ≈ 0.528. Overlay fills a centred disc of
			// radius `s`. Corners sit √0.5 ≈ 0.707 away, so the disc covers everything well before
			// `s` reaches 1.
			shaderSrc = defaultShader
			+ "highp float s = transPercent - 0.1*transPercent*transPercent;s = s / 0.9;highp float ds = distance(textureCoordinate2,vec2(0.5,0.5));if(ds < s){   gl_FragColor = overlay;}else{   gl_FragColor = base;}";
			break;
		case 36:
			// Overlay where the distance from the centre exceeds `1 - s`, so a base disc of radius
			// `1 - s` shrinks. At t 0 the radius 1 is beyond every pixel's distance, so the pixel
			// shows base.
			shaderSrc = defaultShader
			+ "highp float s = transPercent - 0.1*transPercent*transPercent;s = s / 0.9;highp float ds = distance(textureCoordinate2,vec2(0.5,0.5));if(ds > (1.0 - s)){   gl_FragColor = overlay;}else{   gl_FragColor = base;}";
			break;
		case 37:
			// Disc grows from corner (0,0). At t 1 the radius is 0.9 × 1.5713485 ≈ 1.41421, just
			// above the √2 distance to the far corner (1,1), so the whole square is covered.
			shaderSrc = defaultShader
			+ "highp float s = transPercent - 0.1*transPercent*transPercent;s = s * 1.5713485;highp float ds = distance(textureCoordinate2,vec2(0.0,0.0));if(ds < s){   gl_FragColor = overlay;}else{   gl_FragColor = base;}";
			break;
		case 38:
			// Base disc around corner (0,0) with radius `1 - s`, which falls from 1 and turns
			// negative near the end. At t 0, pixels farther than 1 from the corner, such as (1,1),
			// already show overlay.
			shaderSrc = defaultShader
			+ "highp float s = transPercent - 0.1*transPercent*transPercent;s = s * 1.5713485;highp float ds = distance(textureCoordinate2,vec2(0.0,0.0));if(ds > (1.0 - s)){   gl_FragColor = overlay;}else{   gl_FragColor = base;}";
			break;
		case 39:
			// Disc growing from corner (0,1), with the same radius scaling as case 37.
			shaderSrc = defaultShader
			+ "highp float s = transPercent - 0.1*transPercent*transPercent;s = s * 1.5713485;highp float ds = distance(textureCoordinate2,vec2(0.0,1.0));if(ds < s){   gl_FragColor = overlay;}else{   gl_FragColor = base;}";
			break;
		case 40:
			// Shrinking base disc about corner (0,1), with radius `1 - s`.
			shaderSrc = defaultShader
			+ "highp float s = transPercent - 0.1*transPercent*transPercent;s = s * 1.5713485;highp float ds = distance(textureCoordinate2,vec2(0.0,1.0));if(ds > (1.0 - s)){   gl_FragColor = overlay;}else{   gl_FragColor = base;}";
			break;
		case 41:
			// Disc growing from corner (1,1), with the same radius scaling as case 37.
			shaderSrc = defaultShader
			+ "highp float s = transPercent - 0.1*transPercent*transPercent;s = s * 1.5713485;highp float ds = distance(textureCoordinate2,vec2(1.0,1.0));if(ds < s){   gl_FragColor = overlay;}else{   gl_FragColor = base;}";
			break;
		case 42:
			// Shrinking base disc about corner (1,1), with radius `1 - s`.
			shaderSrc = defaultShader
			+ "highp float s = transPercent - 0.1*transPercent*transPercent;s = s * 1.5713485;highp float ds = distance(textureCoordinate2,vec2(1.0,1.0));if(ds > (1.0 - s)){   gl_FragColor = overlay;}else{   gl_FragColor = base;}";
			break;
		case 43:
			// Disc growing from corner (1,0), with the same radius scaling as case 37.
			shaderSrc = defaultShader
			+ "highp float s = transPercent - 0.1*transPercent*transPercent;s = s * 1.5713485;highp float ds = distance(textureCoordinate2,vec2(1.0,0.0));if(ds < s){   gl_FragColor = overlay;}else{   gl_FragColor = base;}";
			break;
		case 44:
			// Shrinking base disc about corner (1,0), with radius `1 - s`.
			shaderSrc = defaultShader
			+ "highp float s = transPercent - 0.1*transPercent*transPercent;s = s * 1.5713485;highp float ds = distance(textureCoordinate2,vec2(1.0,0.0));if(ds > (1.0 - s)){   gl_FragColor = overlay;}else{   gl_FragColor = base;}";
			break;
			
		case 45:
			// Disc grows from the edge midpoint (0, 0.5). At t 1 the radius is 0.9 × 1.24226 ≈
			// 1.11803, which matches the distance √1.25 from that midpoint to the far corners
			// (1,0) and (1,1).
			shaderSrc = defaultShader
			+ "highp float s = transPercent - 0.1*transPercent*transPercent;s = s * 1.24226;highp float ds = distance(textureCoordinate2,vec2(0.0,0.5));if(ds < s){   gl_FragColor = overlay;}else{   gl_FragColor = base;}";
			break;
		case 46:
			// Base disc about (0, 0.5) with radius `1 - s`, which shrinks while overlay spreads
			// from the far side.
			shaderSrc = defaultShader
			+ "highp float s = transPercent - 0.1*transPercent*transPercent;s = s * 1.24226;highp float ds = distance(textureCoordinate2,vec2(0.0,0.5));if(ds > (1.0 - s)){   gl_FragColor = overlay;}else{   gl_FragColor = base;}";
			break;
		case 47:
			// Disc growing from the midpoint (1, 0.5), with the same scaling as case 45.
			shaderSrc = defaultShader
			+ "highp float s = transPercent - 0.1*transPercent*transPercent;s = s * 1.24226;highp float ds = distance(textureCoordinate2,vec2(1.0,0.5));if(ds < s){   gl_FragColor = overlay;}else{   gl_FragColor = base;}";            
			break;
		case 48:
			// Shrinking base disc about (1, 0.5).
			shaderSrc = defaultShader
			+ "highp float s = transPercent - 0.1*transPercent*transPercent;s = s * 1.24226;highp float ds = distance(textureCoordinate2,vec2(1.0,0.5));if(ds > (1.0 - s)){   gl_FragColor = overlay;}else{   gl_FragColor = base;}";
			break;
		case 49:
			// Disc growing from the midpoint (0.5, 0), with the same scaling as case 45.
			shaderSrc = defaultShader
			+ "highp float s = transPercent - 0.1*transPercent*transPercent;s = s * 1.24226;highp float ds = distance(textureCoordinate2,vec2(0.5,0.0));if(ds < s){   gl_FragColor = overlay;}else{   gl_FragColor = base;}";
			break;
		case 50:
			// Shrinking base disc about (0.5, 0).
			shaderSrc = defaultShader
			+ "highp float s = transPercent - 0.1*transPercent*transPercent;s = s * 1.24226;highp float ds = distance(textureCoordinate2,vec2(0.5,0.0));if(ds > (1.0 - s)){   gl_FragColor = overlay;}else{   gl_FragColor = base;}";            
			break;
		case 51:
			// Disc growing from the midpoint (0.5, 1), with the same scaling as case 45.
			shaderSrc = defaultShader
			+ "highp float s = transPercent - 0.1*transPercent*transPercent;s = s * 1.24226;highp float ds = distance(textureCoordinate2,vec2(0.5,1.0));if(ds < s){   gl_FragColor = overlay;}else{   gl_FragColor = base;}";
			break;
		case 52:
			// Shrinking base disc about (0.5, 1).
			shaderSrc = defaultShader
			+ "highp float s = transPercent - 0.1*transPercent*transPercent;s = s * 1.24226;highp float ds = distance(textureCoordinate2,vec2(0.5,1.0));if(ds > (1.0 - s)){   gl_FragColor = overlay;}else{   gl_FragColor = base;}";
			break;

		case 53:
			// Centred overlay ellipse with semi-axes a = s on x and b = s/2 on y. A pixel is
			// inside when `nx²/a² + ny²/b² - 1 ≤ 0`. At `s` 0.5 the pixel (0.8, 0.5) gives
			// 0.09/0.25 = 0.36, so it shows overlay. The `a > 0` guard keeps t = 0 from dividing
			// by zero, and at that point the pixel shows base.
			shaderSrc = defaultShader
			+ "highp float s = transPercent - 0.1*transPercent*transPercent;s = s / 0.9;     highp float x = textureCoordinate2.x;\n     highp float y = textureCoordinate2.y;\n     highp float b = s/2.0;\n     highp float a = b*2.0;  \n     if(a>0.0){        highp float nx = (x - 0.5);\n        highp float ny = (y - 0.5);\n        highp float tmp = nx*nx/(a*a)+ny*ny/(b*b);        highp float distanceFromCenter = tmp - 1.0;\n        if(distanceFromCenter>0.0){   gl_FragColor = base;        }else{   gl_FragColor = overlay;        }     }else{   gl_FragColor = base;     }";            
			break;
		case 54:
			// Shrinking base ellipse with b = (1-s)/2 and a = 2b. At `s` 1 both axes are 0, so the
			// guard sends the pixel to overlay.
			shaderSrc = defaultShader
			+ "highp float s = transPercent - 0.1*transPercent*transPercent;s = s / 0.9;     highp float b = (1.0 - s)/2.0;\n     highp float a = b*2.0;  \n     if(a>0.0){        highp float nx = (textureCoordinate2.x - 0.5);\n        highp float ny = (textureCoordinate2.y - 0.5);\n        highp float distanceFromCenter = nx*nx/(a*a)+ny*ny/(b*b) - 1.0;        if(distanceFromCenter>0.0){            gl_FragColor = overlay;        }else{            gl_FragColor = base;        }     }else{         gl_FragColor = overlay;     }";            
			break;
		case 55:
			// Growing overlay ellipse that is taller than wide: a = s/2 on x and b = s on y.
			shaderSrc = defaultShader
			+ "highp float s = transPercent - 0.1*transPercent*transPercent;s = s / 0.9;     highp float a = s/2.0;\n     highp float b = s;  \n     if(a>0.0){        highp float nx = (textureCoordinate2.x - 0.5);\n        highp float ny = (textureCoordinate2.y - 0.5);\n        highp float distanceFromCenter = nx*nx/(a*a)+ny*ny/(b*b) - 1.0;        if(distanceFromCenter>0.0){            gl_FragColor = base;        }else{            gl_FragColor = overlay;        }     }else{         gl_FragColor = base;     }";           
			break;
		case 56:
			// Shrinking base ellipse that is taller than wide: a = (1-s)/2 and b = 2a. When a hits
			// 0 the pixel shows overlay.
			shaderSrc = defaultShader
			+ "highp float s = transPercent - 0.1*transPercent*transPercent;s = s / 0.9;     highp float a = (1.0 - s)/2.0;\n     highp float b = a*2.0;  \n     if(a>0.0){        highp float nx = (textureCoordinate2.x - 0.5);\n        highp float ny = (textureCoordinate2.y - 0.5);\n        highp float distanceFromCenter = nx*nx/(a*a)+ny*ny/(b*b) - 1.0;        if(distanceFromCenter>0.0){            gl_FragColor = overlay;        }else{            gl_FragColor = base;        }     }else{         gl_FragColor = overlay;     }";           
			break;
		case 57:
			// `s` is scaled by 1.5, so at t 1, a = 1.5 and b = 0.75. Corner (1,1) then gives
			// 0.25/2.25 + 0.25/0.5625 ≈ 0.56, which is inside. Inside the ellipse the colour
			// blends from overlay toward base as `tmp` goes from 0.2 to 1. For example, `tmp` 0.6
			// gives `smoothstep` 0.5, an even mix.
			shaderSrc = defaultShader
			+ "highp float s = transPercent - 0.1*transPercent*transPercent;s = s / 0.9 * 1.5;     highp float b = s/2.0;\n     highp float a = b*2.0;  \n     if(a>0.0){        highp float nx = (textureCoordinate2.x - 0.5);\n        highp float ny = (textureCoordinate2.y - 0.5);\n        highp float tmp = nx*nx/(a*a)+ny*ny/(b*b);        highp float distanceFromCenter = tmp - 1.0;\n        if(distanceFromCenter>0.0){            gl_FragColor = base;        }else{            gl_FragColor = mix(overlay, base, smoothstep(0.2, 1.0, tmp));\n        }     }else{         gl_FragColor = base;\n     }";
			break;
		case 58:
			// Scaling by 1.2 makes `s` reach 1 at t ≈ 0.817, where t - 0.1t² = 0.75. From then on
			// the axes are 0 or negative, so the pixel is overlay everywhere. Inside, the centre
			// is base and it feathers to overlay at the rim.
			shaderSrc = defaultShader
			+ "highp float s = transPercent - 0.1*transPercent*transPercent;s = s / 0.9 * 1.2;     highp float b = (1.0-s)/2.0;\n     highp float a = b*2.0;  \n     if(a>0.0){        highp float nx = (textureCoordinate2.x - 0.5);\n        highp float ny = (textureCoordinate2.y - 0.5);\n        highp float tmp = nx*nx/(a*a)+ny*ny/(b*b);        highp float distanceFromCenter = tmp - 1.0;\n        if(distanceFromCenter>0.0){            gl_FragColor = overlay;        }else{            gl_FragColor = mix(base, overlay, smoothstep(0.2, 1.0, tmp));\n        }     }else{         gl_FragColor = overlay;\n     }";
			break;
		case 59:
			// Feathered growing ellipse like case 57, but taller than wide: a = s/2 and b = s,
			// reaching 0.75 and 1.5 at t 1.
			shaderSrc = defaultShader
			+ "     highp float s = transPercent - 0.1*transPercent*transPercent;     s = s / 0.9 * 1.5;     highp float a = s/2.0;\n     highp float b = a*2.0;  \n     if(a>0.0){        highp float nx = (textureCoordinate2.x - 0.5);\n        highp float ny = (textureCoordinate2.y - 0.5);\n        highp float tmp = nx*nx/(a*a)+ny*ny/(b*b);        highp float distanceFromCenter = tmp - 1.0;\n        if(distanceFromCenter>0.0){             gl_FragColor = base;         }else{            gl_FragColor = mix(overlay, base, smoothstep(0.2, 1.0, tmp));\n        }     }else{        gl_FragColor = base;     }";
			break;
		case 60:
			// Feathered shrinking tall ellipse like case 58, with a = (1-s)/2 and b = 2a. It
			// becomes full overlay from t ≈ 0.817, when a reaches 0.
			shaderSrc = defaultShader
			+ "     highp float s = transPercent - 0.1*transPercent*transPercent;     s = s / 0.9 * 1.2;     highp float a = (1.0-s)/2.0;\n     highp float b = a*2.0;  \n     if(a>0.0){        highp float nx = (textureCoordinate2.x - 0.5);\n        highp float ny = (textureCoordinate2.y - 0.5);\n        highp float tmp = nx*nx/(a*a)+ny*ny/(b*b);        highp float distanceFromCenter = tmp - 1.0;\n        if(distanceFromCenter>0.0){            gl_FragColor = overlay;        }else{            gl_FragColor = mix(base, overlay, smoothstep(0.2, 1.0, tmp));\n        }     }else{        gl_FragColor = overlay;     }";
			break;
		case 61:
			// Centred disc of radius `s`, up to 1.5. It is pure overlay within `0.2*s` and blends
			// to base toward the rim. At t 0 the radius is 0, no pixel satisfies ds < 0, and the
			// pixel shows base.
			shaderSrc = defaultShader
			+ "highp float s = transPercent - 0.1*transPercent*transPercent;s = s / 0.9 * 1.5;highp float ds = distance(textureCoordinate2,vec2(0.5,0.5));if(ds < s){     gl_FragColor = mix(overlay, base, smoothstep(0.2*s, s, ds));\n}else{   gl_FragColor = base;}";
			break;
		case 62:
			// `s` is reversed to `1 - s`, the radius of a feathered base disc. It is base near the
			// centre and blends toward overlay from `0.2*s` to `s`, with overlay outside. At t 1
			// the radius is 0, so every pixel except the exact centre shows overlay.
			shaderSrc = defaultShader
			+ "highp float s = transPercent - 0.1*transPercent*transPercent;s = s / 0.9;highp float ds = distance(textureCoordinate2,vec2(0.5,0.5));s = 1.0 -s;if(ds > s){   gl_FragColor = overlay;}else{     gl_FragColor = mix(base, overlay, smoothstep(0.2*s, s, ds));\n}";
			break;

		default:
			// The same snippet as case 1, so an unlisted `transitionType` still yields the
			// four-quadrant sweep rather than an empty body.
			shaderSrc = defaultShader
			+ "highp float s = 1.0-transPercent;s = 1.0 - s*s;if(s<0.25){   if(textureCoordinate2.x<0.5 || textureCoordinate2.y>=0.5){       gl_FragColor = base;   }else{       highp float angle = atan((textureCoordinate2.x - 0.5)/(0.5 -textureCoordinate2.y));       if(angle < s*2.0*3.141592654){           gl_FragColor = overlay;       }else{           gl_FragColor = base;       }   }}else if(s<0.5){   if(textureCoordinate2.x<=0.5){       gl_FragColor = base;   }else if(textureCoordinate2.y<0.5){       gl_FragColor = overlay;   }else{       highp float angle = atan((textureCoordinate2.y - 0.5)/(textureCoordinate2.x - 0.5));       if(angle < (s-0.25)*2.0*3.141592654){           gl_FragColor = overlay;       }else{           gl_FragColor = base;       }   }}else if(s<0.75){   if(textureCoordinate2.x<=0.5 && textureCoordinate2.y<=0.5){       gl_FragColor = base;   }else if(textureCoordinate2.x>=0.5){       gl_FragColor = overlay;   }else {       highp float angle = atan((0.5 - textureCoordinate2.x)/(textureCoordinate2.y - 0.5));       if(angle < (s-0.5)*2.0*3.141592654){           gl_FragColor = overlay;       }else{           gl_FragColor = base;       }   }}else{   if(textureCoordinate2.x>=0.5 || textureCoordinate2.y>=0.5){       gl_FragColor = overlay;   }else{       highp float angle = atan((0.5-textureCoordinate2.y)/(0.5 - textureCoordinate2.x));       if(angle < (s-0.75)*2.0*3.141592654){           gl_FragColor = overlay;       }else{           gl_FragColor = base;       }   }}";
		}
		// Returns the GLSL statements only, ready to be placed inside the fragment shader's `main`
		// body.
		return shaderSrc;
	}
}
