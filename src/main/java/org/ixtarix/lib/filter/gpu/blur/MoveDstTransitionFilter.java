/*
 * Builds GLSL fragment-shader text for two-image transitions and drives one uniform that decides
 * whether the incoming image moves. buildTransitionShader is a static string builder. It picks one
 * snippet by transition code, and each snippet remaps the sample coordinates pt1 and pt2 and sets
 * useP1 to choose which texture a pixel shows. It then appends a shared lookup that writes
 * gl_FragColor, optionally through a zoom-and-offset mapping. The filter instance only manages
 * isMoveDst: onInit looks up its location, and setMoveDst, replayed from onInitialized, writes 1.0
 * or 0.0 that the snippets read through step(0.5, isMoveDst).
 */
package org.ixtarix.lib.filter.gpu.blur;

import android.opengl.GLES20;

/**
 * Filter whose only own state is the isMoveDst switch; transPercent, the textures and the other
 * uniforms the generated text reads are not written by this class.
 */
public class MoveDstTransitionFilter extends GpuFilter {
    /**
     * Uniform location of isMoveDst in the program; glGetUniformLocation yields -1 when the
     * program has no active uniform of that name, and the field holds 0 until onInit runs.
     */
    private int moveDstLocation;
    /**
     * Last requested switch value, kept so onInitialized can push it again; false by default,
     * which maps to 0.0.
     */
    private boolean moveDst;

    @Override
    public void onInit() {
        super.onInit();
        // Looked up by name once; the name must match the uniform in the shader text the program
        // was built from, because many snippets read isMoveDst through step.
        moveDstLocation = GLES20.glGetUniformLocation(getProgram(), "isMoveDst");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Replays the stored flag so a setMoveDst call made before initialization still reaches
        // the uniform; it relies on moveDstLocation already holding the value fetched in onInit.
        setMoveDst(moveDst);
    }

    @Override
    public void setMoveDst(boolean moveDst){
        // Stored before writing so a later onInitialized can resend the same value.
        this.moveDst = moveDst;
        // Maps the boolean to exactly 1.0 or 0.0; the snippets test it with step(0.5, isMoveDst),
        // so 1.0 gives factor 1 and 0.0 gives factor 0.
        if(this.moveDst) {
            setFloat(moveDstLocation, 1.0f);
        }else{
            setFloat(moveDstLocation, 0.0f);
        }
    }


    /**
     * Returns GLSL statements, not a full shader: they use pt1, pt2, useP1, transPercent,
     * isMoveDst, bgColor, the two sampler names and, with needScale, mscale, mscale2, moveXY and
     * moveXY2, none of which the text declares, so it compiles only when spliced into a shader
     * body that declares them. transPercent is expected to run from 0 to 1. Codes 1 to 35 pick a
     * snippet and any other code gives a plain pt1 lookup; needScale only changes code 27 and the
     * shared final lookup.
     */
    public static String buildTransitionShader(int transCode, boolean needScale) {
        // Starts empty and gets one snippet appended by the chain below, then possibly the shared
        // lookup.
        String shader = "";
        // Source slides left by transPercent while the destination enters from the right. Trace at
        // transPercent 0.3: a pixel at pt2.x 0.5 is left of 0.7 and reads the source at pt1.x+0.3;
        // a pixel at pt2.x 0.8 reads the destination at 0.8-0.7 = 0.1 when isMoveDst is 1, or at
        // 0.8 unmoved when it is 0, because step zeroes the offset.
        if(transCode == 1) {//translate left
            shader+="" +
                    "       if(pt2.x < 1.0 - transPercent) {     \n" +
                    "           pt1.x = pt1.x + transPercent;    " +
                    "        }else{     \n" +
                    "           pt2.x = pt2.x - step(0.5,isMoveDst)*(1.0 - transPercent);     \n" +
                    "           useP1 = 0;       }     \n";
        }else if(transCode == 2) {//translate right
            // Mirror of code 1: the destination fills x below transPercent and, when moving, the
            // pixel at x 0 reads destination x 1-transPercent; the rest reads the source at
            // pt1.x-transPercent, so the source slides right.
            shader+="" +
                    "       if(pt2.x < transPercent){     \n" +
                    "           pt2.x = pt2.x + step(0.5,isMoveDst)*(1.0 - transPercent);     \n" +
                    "           useP1 = 0;       }else{     \n" +
                    "           pt1.x = pt1.x - transPercent;     \n" +
                    "       }     \n";
        }else if(transCode == 3) {//translate up
            // Vertical form with the destination where pt2.y is below transPercent. The source
            // shift sign is chosen by comparing pt1.y with pt2.y: when they differ it adds
            // transPercent, when equal it subtracts, so the sign follows however the two
            // coordinate sets relate on entry.
            shader+="" +
                    "       if(pt2.y < transPercent){     \n" +
                    "           pt2.y = pt2.y + step(0.5,isMoveDst)*(1.0 - transPercent);     \n" +
                    "           useP1 = 0;       }else{     \n" +
                    "           if(pt1.y != pt2.y){     " +
                    "         pt1.y = pt1.y + transPercent;     \n" +
                    "           }else{     " +
                    "         pt1.y = pt1.y - transPercent;     \n" +
                    "           }" +
                    "       }     \n";
        }else if(transCode == 4) {//translate down
            // Destination rows are pt2.y at or above 1-transPercent, read at
            // pt2.y-(1-transPercent) when moving; the source shift uses the opposite signs from
            // code 3 under the same pt1.y versus pt2.y test.
            shader+="" +
                    "       if(pt2.y < 1.0 - transPercent){     \n" +
                    "           if(pt1.y != pt2.y){     " +
                    "         pt1.y = pt1.y - transPercent;     \n" +
                    "           }else{     " +
                    "         pt1.y = pt1.y + transPercent;     \n" +
                    "           }" +
                    "       }else{     \n" +
                    "           pt2.y = pt2.y - step(0.5,isMoveDst)*(1.0 - transPercent);     \n" +
                    "           useP1 = 0;       }     \n";
        }else if(transCode == 5) {//shutter close horizontal
            // Same regions as code 1, but step now gates the source shift instead of the
            // destination: the destination always slides in, while the source stays still when
            // isMoveDst is 0 and is pushed aside when it is 1.
            shader+="" +
                    "       if(pt2.x < 1.0 - transPercent) {     \n" +
                    "           pt1.x = pt1.x + step(0.5,isMoveDst)*transPercent;         }else{     \n" +
                    "           pt2.x = pt2.x - (1.0 - transPercent);     \n" +
                    "           useP1 = 0;       }     \n";
        }else if(transCode == 6) {//shutter open horizontal
            // Destination fills x below transPercent and always slides in; the source is read at
            // pt1.x-transPercent only when isMoveDst is 1.
            shader+="" +
                    "       if(pt2.x < transPercent){     \n" +
                    "           pt2.x = pt2.x + (1.0 - transPercent);     \n" +
                    "           useP1 = 0;       }else{     \n" +
                    "           pt1.x = pt1.x - step(0.5,isMoveDst)*transPercent;     \n" +
                    "       }     \n";
        }else if(transCode == 7) {//shutter open vertical
            // Destination rows with pt2.y below transPercent read at pt2.y+1-transPercent; the
            // gated source shift has a fixed sign, without the pt1.y versus pt2.y test of codes 3
            // and 4.
            shader+="" +
                    "       if(pt2.y < transPercent){     \n" +
                    "           pt2.y = pt2.y + 1.0 - transPercent;     \n" +
                    "           useP1 = 0;       }else{     \n" +
                    "           pt1.y = pt1.y - step(0.5,isMoveDst)*transPercent;     \n" +
                    "       }     \n";
        }else if(transCode == 8) {//shutter close vertical
            // Destination rows from 1-transPercent upward read at pt2.y-(1-transPercent), so row
            // 1-transPercent reads destination row 0 whatever isMoveDst is.
            shader+="" +
                    "       if(pt2.y < 1.0 - transPercent){     \n" +
                    "           pt1.y = pt1.y + step(0.5,isMoveDst)*transPercent;     \n" +
                    "       }else{     \n" +
                    "           pt2.y = pt2.y - (1.0 - transPercent);     \n" +
                    "           useP1 = 0;       }     \n";
        }else if(transCode == 9) {//comet upright
            // Diagonal slide with ease-out s = 1-(1-t)^3; at transPercent 0.5, s = 1-0.125 =
            // 0.875. Pixels with pt2.x above s and pt2.y at least s read the source moved by s;
            // pixels with both coordinates at most s read the destination, so (0.5,0.5) reads
            // (0.625,0.625) when moving. The two mixed corners fill with bgColor and return,
            // ending the invocation before the appended lookup can overwrite that colour.
            shader+="" +
                    "       highp float s = 1.0-transPercent;" +
                    "       s = 1.0 - s*s*s;" +
                    "       if(pt2.x > s){     \n" +
                    "          if(pt2.y < s){" +
                    "              gl_FragColor = vec4(bgColor.rgb,1.0);" +
                    "              return ;" +
                    "          }" +
                    "           pt1.x = pt1.x - s;     \n" +
                    "           if(pt1.y != pt2.y){     " +
                    "         pt1.y = pt1.y + s;     \n" +
                    "           }else{     " +
                    "         pt1.y = pt1.y - s;     \n" +
                    "           }" +
                    "       }else{     \n" +
                    "           if(pt2.y > s){" +
                    "               gl_FragColor = vec4(bgColor.rgb, 1.0);" +
                    "               return ;" +
                    "           }" +
                    "           pt2.x = pt2.x + step(0.5,isMoveDst)*(1.0 - s);     \n" +
                    "           pt2.y = pt2.y + step(0.5,isMoveDst)*(1.0 - s);     \n" +
                    "           useP1 = 0;       }     \n";
        }else if(transCode == 10) {//comet upleft
            // Code 9 mirrored in x: source where pt2.x is below 1-s and pt2.y at least s, read at
            // pt1.x+s; destination where pt2.x is at least 1-s and pt2.y at most s, read at
            // (pt2.x-(1-s), pt2.y+(1-s)) when moving; the other corners take bgColor.
            shader+="" +
                    "       highp float s = 1.0-transPercent;" +
                    "       s = 1.0 - s*s*s;" +
                    "       if(pt2.x < 1.0 - s){     \n" +
                    "           if(pt2.y < s){" +
                    "               gl_FragColor = vec4(bgColor.rgb, 1.0);" +
                    "               return ;" +
                    "           }" +
                    "           pt1.x = pt1.x + s;     \n" +
                    "           if(pt1.y != pt2.y){     " +
                    "         pt1.y = pt1.y + s;     \n" +
                    "           }else{     " +
                    "         pt1.y = pt1.y - s;     \n" +
                    "           }" +
                    "       }else{     \n" +
                    "           if(pt2.y > s){" +
                    "               gl_FragColor = vec4(bgColor.rgb, 1.0);" +
                    "               return ;" +
                    "           }" +
                    "           pt2.x = pt2.x - step(0.5,isMoveDst)*(1.0 - s);     \n" +
                    "           pt2.y = pt2.y + step(0.5,isMoveDst)*(1.0 - s);     \n" +
                    "           useP1 = 0;       }     \n";
        }else if(transCode == 11) {//comet downleft
            // Mirrored in both axes: source where pt2.x is below 1-s and pt2.y at most 1-s;
            // destination where both are at least 1-s, read at (pt2.x-(1-s), pt2.y-(1-s)) when
            // moving; mixed corners are bgColor.
            shader+="" +
                    "       highp float s = 1.0-transPercent;" +
                    "       s = 1.0 - s*s*s;" +
                    "       if(pt2.x < 1.0 - s){     \n" +
                    "           if(pt2.y > 1.0 - s){" +
                    "               gl_FragColor = vec4(bgColor.rgb, 1.0);" +
                    "               return ;" +
                    "           }" +
                    "           pt1.x = pt1.x + s;     \n" +
                    "           if(pt1.y != pt2.y){     " +
                    "         pt1.y = pt1.y - s;     \n" +
                    "           }else{     " +
                    "         pt1.y = pt1.y + s;     \n" +
                    "           }" +
                    "       }else{     \n" +
                    "           if(pt2.y < 1.0 - s){" +
                    "               gl_FragColor = vec4(bgColor.rgb, 1.0);" +
                    "               return ;" +
                    "           }" +
                    "           pt2.x = pt2.x - step(0.5,isMoveDst)*(1.0 - s);     \n" +
                    "           pt2.y = pt2.y - step(0.5,isMoveDst)*(1.0 - s);     \n" +
                    "           useP1 = 0;       }     \n";
        }else if(transCode == 12) {//comet downright
            // Code 9 mirrored in y: source where pt2.x is above s and pt2.y at most 1-s, read at
            // pt1.x-s; destination where pt2.x is at most s and pt2.y at least 1-s, read at
            // (pt2.x+(1-s), pt2.y-(1-s)) when moving.
            shader+="" +
                    "       highp float s = 1.0-transPercent;" +
                    "       s = 1.0 - s*s*s;" +
                    "       if(pt2.x > s){     \n" +
                    "           if(pt2.y > 1.0 - s){" +
                    "               gl_FragColor = vec4(bgColor.rgb, 1.0);" +
                    "               return ;" +
                    "           }" +
                    "           pt1.x = pt1.x - s;     \n" +
                    "           if(pt1.y != pt2.y){     " +
                    "         pt1.y = pt1.y - s;     \n" +
                    "           }else{     " +
                    "         pt1.y = pt1.y + s;     \n" +
                    "           }" +
                    "       }else{     \n" +
                    "           if(pt2.y < 1.0 - s){" +
                    "               gl_FragColor = vec4(bgColor.rgb, 1.0);" +
                    "               return ;" +
                    "           }" +
                    "           pt2.x = pt2.x + step(0.5,isMoveDst)*(1.0 - s);     \n" +
                    "           pt2.y = pt2.y - step(0.5,isMoveDst)*(1.0 - s);     \n" +
                    "           useP1 = 0;       }     \n";
        }else if(transCode == 13) {//bar horizontal expand
            // Ease-out s = 1-(1-t)^4; at transPercent 0.5, s = 1-0.0625 = 0.9375. A centre band
            // from 0.5-s/2 to 0.5+s/2 (0.03125 to 0.96875 here) shows the destination unshifted;
            // each side strip shows its half of the source pushed outward by s/2. isMoveDst is not
            // read.
            shader+="" +
                    "       highp float s = 1.0-transPercent;" +
                    "       s = 1.0 - s*s*s*s;" +
                    "       if(pt2.x < 0.5 - s*0.5){     \n" +
                    "           pt1.x = pt1.x + s*0.5;     \n" +
                    "       }else if(pt2.x > 0.5 + s*0.5){     \n" +
                    "           pt1.x = pt1.x - s*0.5;     \n" +
                    "       }else{     \n" +
                    "           useP1 = 0;       }     \n";
        }else if(transCode == 14) {//bar vertical expand
            // Vertical form of code 13 on pt2.y, with the pt1.y shift sign picked by the pt1.y
            // versus pt2.y test as in codes 3 and 4.
            shader+="" +
                    "       highp float s = 1.0-transPercent;" +
                    "       s = 1.0 - s*s*s*s;" +
                    "       if(pt2.y < 0.5 - s*0.5){     \n" +
                    "           if(pt1.y != pt2.y){     " +
                    "         pt1.y = pt1.y - s*0.5;     \n" +
                    "           }else{     " +
                    "         pt1.y = pt1.y + s*0.5;     \n" +
                    "           }" +
                    "       }else if(pt2.y > 0.5 + s*0.5){     \n" +
                    "           if(pt1.y != pt2.y){     " +
                    "         pt1.y = pt1.y + s*0.5;     \n" +
                    "           }else{     " +
                    "         pt1.y = pt1.y - s*0.5;     \n" +
                    "           }" +
                    "       }else{     \n" +
                    "           useP1 = 0;       }     \n";
        }else if(transCode == 15) {//bar horizontal withdraw
            // Outer strips of width s/2 show the destination pulled toward the centre: at pt2.x 0
            // it reads 0.5-s/2, which shrinks to 0 as s reaches 1. The middle branch is empty, so
            // there pt1 and useP1 keep their incoming values.
            shader+="" +
                    "       highp float s = 1.0-transPercent;" +
                    "       s = 1.0 - s*s*s*s;" +
                    "       if(pt2.x < s*0.5){     \n" +
                    "           pt2.x = pt2.x + 0.5 - s*0.5;     \n" +
                    "           useP1 = 0;       }else if(pt2.x > 1.0 - s*0.5){     \n" +
                    "           pt2.x = pt2.x - 0.5 + s*0.5;     \n" +
                    "           useP1 = 0;       }else{     \n" +
                    "       }     \n";
        }else if(transCode == 16) {//bar vertical withdraw
            // Vertical form of code 15, working on pt2.y.
            shader+="" +
                    "       highp float s = 1.0-transPercent;" +
                    "       s = 1.0 - s*s*s*s;" +
                    "       if(pt2.y < s*0.5){     \n" +
                    "           pt2.y = pt2.y + 0.5 - s*0.5;     \n" +
                    "           useP1 = 0;       }else if(pt2.y > 1.0 - s*0.5){     \n" +
                    "           pt2.y = pt2.y - 0.5 + s*0.5;     \n" +
                    "           useP1 = 0;       }else{     \n" +
                    "       }     \n";
        }else if(transCode == 17) {//box
            // The four corner blocks outside the centre band in both axes read the source moved
            // diagonally outward by s/2, the y sign again following the pt1.y versus pt2.y test;
            // every pixel inside the centre band of x or of y reads the destination unshifted, so
            // the destination grows as a widening cross.
            shader+="" +
                    "       highp float s = 1.0-transPercent;" +
                    "       s = 1.0 - s*s*s*s;" +
                    "       if(pt2.x < 0.5 - s*0.5){     \n" +
                    "           if(pt2.y < 0.5 - s*0.5){" +
                    "               pt1.x = pt1.x + s*0.5;" +
                    "              if(pt1.y != pt2.y){" +
                    "                  pt1.y = pt1.y - s*0.5;     \n" +
                    "               }else{" +
                    "                  pt1.y = pt1.y + s*0.5;     \n" +
                    "               }" +
                    "           }else if(pt2.y > 0.5 + s*0.5){" +
                    "               pt1.x = pt1.x + s*0.5;" +
                    "              if(pt1.y != pt2.y){" +
                    "                  pt1.y = pt1.y + s*0.5;     \n" +
                    "               }else{" +
                    "                  pt1.y = pt1.y - s*0.5;     \n" +
                    "               }" +
                    "           }else{" +
                    "               useP1 = 0;           }\n" +
                    "       }else if(pt2.x > 0.5 + s*0.5){     \n" +
                    "           if(pt2.y < 0.5 - s*0.5){" +
                    "               pt1.x = pt1.x - s*0.5;" +
                    "              if(pt1.y != pt2.y){" +
                    "                  pt1.y = pt1.y - s*0.5;     \n" +
                    "               }else{" +
                    "                  pt1.y = pt1.y + s*0.5;     \n" +
                    "               }" +
                    "           }else if(pt2.y > 0.5 + s*0.5){" +
                    "               pt1.x = pt1.x - s*0.5;" +
                    "              if(pt1.y != pt2.y){" +
                    "                  pt1.y = pt1.y + s*0.5;     \n" +
                    "               }else{" +
                    "                  pt1.y = pt1.y - s*0.5;     \n" +
                    "               }" +
                    "           }else{" +
                    "               useP1 = 0;           }\n" +
                    "       }else{     \n" +
                    "           useP1 = 0;       }     \n";
        }else if(transCode == 18) {//box expand
            // Only the four corner squares of side s/2 read the destination, each moved toward the
            // centre by 0.5-s/2 per axis; edges and centre fall through empty branches and keep
            // their incoming pt1 and useP1.
            shader+="" +
                    "       highp float s = 1.0-transPercent;" +
                    "       s = 1.0 - s*s*s*s;" +
                    "       if(pt2.x < s*0.5){     \n" +
                    "           if(pt2.y < s*0.5){" +
                    "               pt2.x = pt2.x + 0.5 - s*0.5;" +
                    "               pt2.y = pt2.y + 0.5 - s*0.5;" +
                    "               useP1 = 0;           }else if(pt2.y > 1.0 - s*0.5){" +
                    "               pt2.x = pt2.x + 0.5 - s*0.5;" +
                    "               pt2.y = pt2.y - 0.5 + s*0.5;" +
                    "               useP1 = 0;           }else{" +
                    "           }\n" +
                    "       }else if(pt2.x > 1.0 - s*0.5){     \n" +
                    "           if(pt2.y < s*0.5){" +
                    "               pt2.x = pt2.x - 0.5 + s*0.5;" +
                    "               pt2.y = pt2.y + 0.5 -  s*0.5;" +
                    "               useP1 = 0;           }else if(pt2.y > 1.0 - s*0.5){" +
                    "               pt2.x = pt2.x - 0.5 + s*0.5;" +
                    "               pt2.y = pt2.y - 0.5 + s*0.5;" +
                    "               useP1 = 0;           }else{" +
                    "           }\n" +
                    "       }else{" +
                    "       }     \n";
        }else if(transCode == 19) {//stretch left
            // Code 5 with ease-out s = 1-(1-t)^4 in place of transPercent: the destination from x
            // 1-s upward always slides, the source shift is gated by isMoveDst.
            shader+="" +
                    "       highp float s = 1.0-transPercent;" +
                    "       s = 1.0 - s*s*s*s;" +
                    "       if(pt2.x < 1.0 - s) {" +
                    "                pt1.x = pt1.x + step(0.5,isMoveDst)*s;" +
                    "         }else{" +
                    "                pt2.x = pt2.x - (1.0 - s);" +
                    "                useP1 = 0;       }     ";
        }else if(transCode == 20) {//stretch right
            // Eased counterpart of code 6: destination below s always slides in, source read at
            // pt1.x-s only when moving.
            shader+="" +
                    "       highp float s = 1.0-transPercent;" +
                    "       s = 1.0 - s*s*s*s;" +
                    "       if(pt2.x < s){     \n" +
                    "           pt2.x = pt2.x + (1.0 - s);     \n" +
                    "           useP1 = 0;       }else{     \n" +
                    "           pt1.x = pt1.x - step(0.5,isMoveDst)*s;     \n" +
                    "       }     \n";
        }else if(transCode == 21) {//stretch up
            // Eased counterpart of code 7, adding the pt1.y versus pt2.y sign test to the gated
            // source shift.
            shader+="" +
                    "       highp float s = 1.0-transPercent;" +
                    "       s = 1.0 - s*s*s*s;" +
                    "       if(pt2.y < s){     \n" +
                    "           pt2.y = pt2.y + 1.0 - s;     \n" +
                    "           useP1 = 0;       }else{     \n" +
                    "           if(pt1.y != pt2.y){" +
                    "               pt1.y = pt1.y + step(0.5,isMoveDst)*s;" +
                    "           }else{" +
                    "               pt1.y = pt1.y - step(0.5,isMoveDst)*s;" +
                    "           }"+
                    "       }     \n";
        }else if(transCode == 22) {//stretch down
            // Eased counterpart of code 8 with the same pt1.y versus pt2.y sign test on the gated
            // source shift.
            shader+="" +
                    "       highp float s = 1.0-transPercent;" +
                    "       s = 1.0 - s*s*s*s;" +
                    "       if(pt2.y < 1.0 - s){     \n" +
                    "           if(pt1.y != pt2.y){" +
                    "               pt1.y = pt1.y - step(0.5,isMoveDst)*s;" +
                    "           }else{" +
                    "               pt1.y = pt1.y + step(0.5,isMoveDst)*s;" +
                    "           }"+
                    "       }else{     \n" +
                    "           pt2.y = pt2.y - (1.0 - s);     \n" +
                    "           useP1 = 0;       }     \n";
        }else if(transCode == 23) {//stretch left, ease-in
            // Ease-in s = transPercent^4, so motion starts slow: at transPercent 0.5, s = 0.0625.
            // Layout and gating match code 1 with s in place of transPercent: destination gated by
            // isMoveDst, source always shifted.
            shader+="" +
                    "       highp float s = transPercent*transPercent*transPercent*transPercent;" +
                    "       if(pt2.x < 1.0 - s) {     \n" +
                    "           pt1.x = pt1.x + s;    " +
                    "        }else{     \n" +
                    "           pt2.x = pt2.x - step(0.5,isMoveDst)*(1.0 - s);     \n" +
                    "           useP1 = 0;       }     \n";
        }else if(transCode == 24) {//stretch right, ease-in
            // Ease-in counterpart of code 2, destination offset gated by isMoveDst.
            shader+="" +
                    "       highp float s = transPercent*transPercent*transPercent*transPercent;" +
                    "       if(pt2.x < s){     \n" +
                    "           pt2.x = pt2.x + step(0.5,isMoveDst)*(1.0 - s);     \n" +
                    "           useP1 = 0;       }else{     \n" +
                    "           pt1.x = pt1.x - s;     \n" +
                    "       }     \n";
        }else if(transCode == 25) {//stretch up, ease-in
            // Ease-in counterpart of code 3, keeping its pt1.y versus pt2.y sign test.
            shader+="" +
                    "       highp float s = transPercent*transPercent*transPercent*transPercent;" +
                    "       if(pt2.y < s){     \n" +
                    "           pt2.y = pt2.y + step(0.5,isMoveDst)*(1.0 - s);     \n" +
                    "           useP1 = 0;       }else{     \n" +
                    "           if(pt1.y != pt2.y){" +
                    "               pt1.y = pt1.y + s;"+
                    "           }else{" +
                    "               pt1.y = pt1.y - s;" +
                    "           }"+
                    "       }     \n";
        }else if(transCode == 26) {//stretch down, ease-in
            // Ease-in counterpart of code 4, keeping its pt1.y versus pt2.y sign test.
            shader+="" +
                    "       highp float s = transPercent*transPercent*transPercent*transPercent;" +
                    "       if(pt2.y < 1.0 - s){     \n" +
                    "           if(pt1.y != pt2.y){" +
                    "               pt1.y = pt1.y - s;"+
                    "           }else{" +
                    "               pt1.y = pt1.y + s;" +
                    "           }"+
                    "       }else{     \n" +
                    "           pt2.y = pt2.y - step(0.5,isMoveDst)*(1.0 - s);     \n" +
                    "           useP1 = 0;       }     \n";
        }else if(transCode == 27) {//move center
            // Crossfade with ripple, both images remapped before sampling. The mapping x' =
            // ((m-1)/2 + x)/m + offset zooms about the centre: with mscale 2 and zero offset, x 0
            // maps to 0.25 and x 1 to 0.75. Coordinates landing outside 0..1 use bgColor instead
            // of a texture read.
            if(needScale){
                // The source ripple uses motion and angle 20*t*(1-t), zero at both ends and
                // peaking at 5 when transPercent is 0.5, with displacement at most 0.01 per axis;
                // the destination ripple later uses 10*(1-t) and 20*(1-t), which fade to zero only
                // at the end.
                shader += "" +
                        "       highp float motion = 20.0*transPercent*(1.0-transPercent);\n" +
                        "       highp float angle = 20.0*transPercent*(1.0-transPercent);" +
                        "       pt1.x = ((mscale - 1.0)*0.5 + pt1.x)/mscale + moveXY.x;" +
                        "       pt1.y = ((mscale - 1.0)*0.5 + pt1.y)/mscale + moveXY.y;" +
                        "       highp vec4 base;" +
                        "       if(pt1.x<0.0 || pt1.x>1.0 || pt1.y<0.0 || pt1.y>1.0){" +
                        "           base = vec4(bgColor.rgb,1.0);" +
                        "       }else{" +
                        "           pt1.x = pt1.x + 0.01 * sin(motion + pt1.x * angle);\n" +
                        "           pt1.y = pt1.y + 0.01 * sin(motion + pt1.y * angle);\n" +
                        "           base = texture2D(inputImageTexture, pt1);\n" +
                        "       }" +
                        "       highp vec4 overlay;" +
                        "       pt2.x = ((mscale2 - 1.0)*0.5 + pt2.x)/mscale2 + moveXY2.x;" +
                        "       pt2.y = ((mscale2 - 1.0)*0.5 + pt2.y)/mscale2 + moveXY2.y;" +
                        "       if(pt2.x<0.0 || pt2.x>1.0 || pt2.y<0.0 || pt2.y>1.0){" +
                        "           overlay=vec4(bgColor.rgb,1.0);" +
                        "       }else{" +
                        "           motion = 10.0*(1.0-transPercent);" +
                        "           angle = 20.0*(1.0-transPercent);" +
                        "           pt2.x = pt2.x + 0.01 * sin(motion + pt2.x * angle);\n" +
                        "           pt2.y = pt2.y + 0.01 * sin(motion + pt2.y * angle);\n" +
                        "           overlay = texture2D(inputImageTexture2, pt2);\n" +
                        "       }" +
                        "       gl_FragColor = vec4(mix(base.rgb,overlay.rgb,transPercent),1.0);\n";
            }else {
                // Same ripple and crossfade without zoom or range checks; transPercent 0 shows
                // only the source and 1 only the destination.
                shader += "" +
                        "   highp float motion = 20.0*transPercent*(1.0-transPercent);\n" +
                        "   highp float angle = 20.0*transPercent*(1.0-transPercent);" +
                        "   pt1.x = pt1.x + 0.01 * sin(motion + pt1.x * angle);\n" +
                        "   pt1.y = pt1.y + 0.01 * sin(motion + pt1.y * angle);\n" +
                        "   highp vec4 base = texture2D(inputImageTexture, pt1);\n" +
                        "   motion = 10.0*(1.0-transPercent);" +
                        "   angle = 20.0*(1.0-transPercent);" +
                        "   pt2.x = pt2.x + 0.01 * sin(motion + pt2.x * angle);\n" +
                        "   pt2.y = pt2.y + 0.01 * sin(motion + pt2.y * angle);\n" +
                        "   highp vec4 overlay = texture2D(inputImageTexture2, pt2);\n" +
                        //mix(a, b, c) = a*(1-c) + b*c
                        "   gl_FragColor = vec4(mix(base.rgb,overlay.rgb,transPercent),1.0);\n";
            }
            // this transition writes gl_FragColor itself, so no final lookup is appended
            return shader;
        }else if(transCode == 28) {//slit horizon expand
            // Ease-out s = 1-(1-t)^2, 0.75 at transPercent 0.5. Pixels whose |pt1.x - pt1.y| is
            // below s set useP1 to 0 and read the destination at pt2; pixels farther from the
            // diagonal read the source moved s/2 toward it, so source content is pushed away from
            // a widening slit.
            shader+="highp float s = 1.0 - transPercent; " +
                    " \n" +
                    "s = 1.0 - s * s; " +
                    "\n" +
                    "if (pt1.x + s <= pt1.y){" +
                    "     pt1.x += s * 0.5;" +
                    "     pt1.y -= s * 0.5;" +
                    "}" +
                    "else if (pt1.x - s >= pt1.y){" +
                    "     pt1.x -= s * 0.5;" +
                    "     pt1.y += s * 0.5;" +
                    "}" +
                    "else" +
                    "     useP1 = 0;";
        }else if(transCode == 29) {//slit horizon withdraw
            // Same slit around the line pt1.x + pt1.y = 1: pixels with |pt1.x + pt1.y - 1| below s
            // read the destination, the rest read the source moved s/2 toward that line.
            shader+="highp float s = 1.0 - transPercent; " +
                    " \n" +
                    "s = 1.0 - s * s; " +
                    "\n" +
                    "if (-pt1.x + 1.0 + s <= pt1.y){" +
                    "     pt1.x -= s * 0.5;" +
                    "     pt1.y -= s * 0.5;" +
                    "}" +
                    "else if (-pt1.x + 1.0 - s >= pt1.y){" +
                    "     pt1.x += s * 0.5;" +
                    "     pt1.y += s * 0.5;" +
                    "}" +
                    "else" +
                    "     useP1 = 0;";
        }else if(transCode == 30) {//slit horizon expand with withdraw
            // Ease-out s = 1-(1-t)^4, measured on pt2 around y = x: pixels farther than 1-s from
            // the diagonal read the destination moved (1-s)/2 toward it, while the band itself
            // keeps its incoming values, so the destination closes in as 1-s shrinks to 0.
            shader+="highp float s = 1.0 - transPercent; " +
                    " \n" +
                    "s = 1.0 - s * s * s * s; " +
                    "\n" +
                    "if (pt2.x + 1.0 - s <= pt2.y){" +
                    "     pt2.x += (1.0 - s) * 0.5;" +
                    "     pt2.y -= (1.0 - s) * 0.5;" +
                    "     useP1 = 0;" +
                    "}" +
                    "else if (pt2.x - 1.0 + s >= pt2.y){" +
                    "     pt2.x -= (1.0 - s) * 0.5;" +
                    "     pt2.y += (1.0 - s) * 0.5;" +
                    "     useP1 = 0;" +
                    "}";
        }else if(transCode == 31) {//slit horizon withdraw with expand
            // Code 30 around the line x + y = 1: the tests are x+y at least 2-s or at most s, that
            // is farther than 1-s from that line.
            shader+="highp float s = 1.0 - transPercent; " +
                    " \n" +
                    "s = 1.0 - s * s * s * s; " +
                    "\n" +
                    "if (-pt2.x + 2.0 - s <= pt2.y){" +
                    "     pt2.x -= (1.0 - s) * 0.5;" +
                    "     pt2.y -= (1.0 - s) * 0.5;" +
                    "     useP1 = 0;" +
                    "}" +
                    "else if (-pt2.x + s >= pt2.y){" +
                    "     pt2.x += (1.0 - s) * 0.5;" +
                    "     pt2.y += (1.0 - s) * 0.5;" +
                    "     useP1 = 0;" +
                    "}";
        }else if(transCode == 32) {//wave horizon expand
            // s = transPercent squared, 0.25 at transPercent 0.5. step(e, x) is 0 below e and 1
            // otherwise, so the product of the two 1-step factors is 1 exactly when w =
            // sin(4*pi*pt1.y + 1.5*pi)/6 lies strictly between pt1.x-0.5-s and pt1.x-0.5+s. Those
            // pixels, within s of the curve x = 0.5 + w, get useP1 0 and read the destination; all
            // others get 1, overriding any earlier value.
            shader+="highp float s = transPercent; " +
                    " \n" +
                    "s = s * s; " +
                    "\n" +
                    "lowp float pi = 3.14;" +
                    "useP1 = 1 " +
                    "         - int( " +
                    "            (1.0 - step(pt1.x - 0.5 + s, " +
                    "                     sin(4.0 * pi * pt1.y + 3.0 * pi / 2.0) / 6.0)) " +
                    "           * (1.0 - step(sin(4.0 * pi * pt1.y + 3.0 * pi / 2.0) / 6.0, " +
                    "                     pt1.x - 0.5 - s)) " +
                    "           );";
        }else if(transCode == 33) {//wave vertical expand
            // Code 32 with the axes swapped: the band follows y = 0.5 + sin(4*pi*pt1.x +
            // 1.5*pi)/6.
            shader+="highp float s = transPercent; " +
                    " \n" +
                    "s = s * s; " +
                    "\n" +
                    "lowp float pi = 3.14;" +
                    "useP1 = 1 " +
                    "         - int( " +
                    "            (1.0 - step(pt1.y - 0.5 + s, " +
                    "                     sin(4.0 * pi * pt1.x + 3.0 * pi / 2.0) / 6.0)) " +
                    "           * (1.0 - step(sin(4.0 * pi * pt1.x + 3.0 * pi / 2.0) / 6.0, " +
                    "                     pt1.y - 0.5 - s)) " +
                    "           );";
        }else if(transCode == 34) {//wave upleft expand
            // Same step product on pt1.y: a pixel reads the destination when pt1.y lies strictly
            // within 0.8*s of c = 0.5*(pt1.x+pt1.y) + sqrt(2)/10 * sin(2*pi*(pt1.x+pt1.y) +
            // 1.5*pi), since the two sqrt(2)/2 factors multiply to 0.5. At transPercent 1 the
            // half-width is 0.8.
            shader+="highp float s = transPercent; " +
                    " \n" +
                    "s = s * s; " +
                    "\n" +
                    "lowp float pi = 3.14;" +
                    "useP1 = 1 " +
                    "         - int( " +
                    "            (1.0 - step(sqrt(2.0) / 2.0 * (sqrt(2.0) / 2.0 * (pt1.x + pt1.y)" +
                    " + sin(2.0 * pi * (pt1.x + pt1.y) + 3.0 * pi / 2.0) / 5.0)" +
                    " + 0.8 * s, " +
                    "                     pt1.y)) " +
                    "           * (1.0 - step(pt1.y, " +
                    "                     sqrt(2.0) / 2.0 * (sqrt(2.0) / 2.0 * (pt1.x + pt1.y)" +
                    " + sin(2.0 * pi * (pt1.x + pt1.y) + 3.0 * pi / 2.0)" +
                    " / 5.0)" +
                    " - 0.8 * s)) " +
                    "           );";
        }else if(transCode == 35) {//wave upright expand
            // As code 34 with pt1.y - pt1.x in place of pt1.x + pt1.y and an extra 0.5 offset on
            // the curve centre.
            shader+="highp float s = transPercent; " +
                    " \n" +
                    "s = s * s; " +
                    "\n" +
                    "lowp float pi = 3.14;" +
                    "useP1 = 1 " +
                    "         - int( " +
                    "            (1.0 - step(sqrt(2.0) / 2.0 * (sqrt(2.0) / 2.0 * (pt1.y - pt1.x)" +
                    " + sin(2.0 * pi * (pt1.y - pt1.x) + 3.0 * pi / 2.0) / 5.0)" +
                    " + 0.5 + 0.8 * s, " +
                    "                     pt1.y)) " +
                    "           * (1.0 - step(pt1.y, " +
                    "                     sqrt(2.0) / 2.0 * (sqrt(2.0) / 2.0 * (pt1.y - pt1.x)" +
                    " + sin(2.0 * pi * (pt1.y - pt1.x) + 3.0 * pi / 2.0)" +
                    " / 5.0)" +
                    " + 0.5 - 0.8 * s)) " +
                    "           );";
        }else{
            // Unknown codes, including 0, negatives and anything above 35, read the source
            // directly; the range test below then skips the shared lookup, so this is their only
            // write to gl_FragColor.
            shader+="" +
                    "           gl_FragColor = texture2D(inputImageTexture, pt1);     \n";
        }
        // Code 27 never gets here because it returned above, so this block supplies the colour for
        // codes 1 to 26 and 28 to 35, except pixels the comet codes already returned.
        if(transCode > 0 && transCode <= 35){//known transition: append the final texture lookup
            // The texture chosen by useP1 is read through the same zoom-and-offset mapping as code
            // 27, each image with its own scale and offset; mapped coordinates outside 0..1,
            // including ones the snippets pushed past an edge, give bgColor.
            if(needScale){
                shader+="" +
                        "   if(useP1==1){" +
                        "       pt1.x = ((mscale - 1.0)*0.5 + pt1.x)/mscale + moveXY.x;" +
                        "       pt1.y = ((mscale - 1.0)*0.5 + pt1.y)/mscale + moveXY.y;" +
                        "       if(pt1.x<0.0 || pt1.x>1.0 || pt1.y<0.0 || pt1.y>1.0){" +
                        "           gl_FragColor=vec4(bgColor.rgb,1.0);" +
                        "       }else{" +
                        "           gl_FragColor = texture2D(inputImageTexture, pt1);     \n" +
                        "       }" +
                        "   }else{" +
                        "       pt2.x = ((mscale2 - 1.0)*0.5 + pt2.x)/mscale2 + moveXY2.x;" +
                        "       pt2.y = ((mscale2 - 1.0)*0.5 + pt2.y)/mscale2 + moveXY2.y;" +
                        "       if(pt2.x<0.0 || pt2.x>1.0 || pt2.y<0.0 || pt2.y>1.0){" +
                        "           gl_FragColor=vec4(bgColor.rgb,1.0);" +
                        "       }else{" +
                        "           gl_FragColor = texture2D(inputImageTexture2, pt2);     \n" +
                        "       }" +
                        "   }";
            }else{
                // Coordinates pushed past 0..1 by the snippets go straight to texture2D, so what
                // shows there depends on the textures' wrap mode.
                shader+="" +
                        "   if(useP1==1){" +
                        "       gl_FragColor = texture2D(inputImageTexture, pt1);     \n" +
                        "   }else{" +
                        "       gl_FragColor = texture2D(inputImageTexture2, pt2);     \n" +
                        "   }";
            }
        }
        // The caller receives only the statements; this class neither splices them into a shader
        // nor sets transPercent.
        return shader;
    }

}
