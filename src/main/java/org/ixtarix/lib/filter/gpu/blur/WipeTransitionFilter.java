/*
 * Builds GLSL statements for wipe transitions from the first texture (base) to the second
 * (overlay), chosen by stype1 and driven by transPercent. A common preamble declares dy and opaque
 * bgColor fallbacks, and with needFg it also zooms and shifts pt1 and pt2. One pattern is then
 * appended. Most patterns cut the frame into eight strips or diagonal bands that each fill with
 * the overlay, while patterns 5 and 6 slide the two images past each other in alternating strips.
 * Any stype1 outside 1 to 6 gets pattern 1.
 */
package org.ixtarix.lib.filter.gpu.blur;

public class WipeTransitionFilter extends GpuFilter {

	/**
	 * Returns the preamble plus exactly one pattern, appended with +=. The string reads pt1, pt2
	 * and textureCoordinate2 but never declares them.
	 */
	public static String buildWipeShader(int stype1, boolean needFg){
		String shader = "";
		if(needFg){
			// needFg maps each point through ((scale-1)*0.5 + x)/scale + move, so scale 2 with
			// move 0 sends 0..1 to 0.25..0.75. base and overlay start as opaque bgColor, so points
			// that land outside 0..1 show the background.
			shader = "mediump float dy = 0.0; "+
	    			"   lowp vec4 base = vec4(bgColor.rgb,1.0);"+
	    			"   lowp vec4 overlay = vec4(bgColor.rgb,1.0);"+
	    			
	    			"   pt1.x = ((mscale - 1.0)*0.5 + pt1.x)/mscale + moveXY.x;"+
					"   pt1.y = ((mscale - 1.0)*0.5 + pt1.y)/mscale + moveXY.y;"+
					
					"   pt2.x = ((mscale2 - 1.0)*0.5 + pt2.x)/mscale2 + moveXY2.x;"+
					"   pt2.y = ((mscale2 - 1.0)*0.5 + pt2.y)/mscale2 + moveXY2.y;";
	    			
		}else{
			// Without needFg, pt1 and pt2 are used exactly as given.
			shader = "mediump float dy = 0.0; "+
	    			"   lowp vec4 base = vec4(bgColor.rgb,1.0);"+
	    			"   lowp vec4 overlay = vec4(bgColor.rgb,1.0);";
		}
		    			
        if(stype1==1){
            // Horizontal blinds. The step sum is the strip index 0..7 of textureCoordinate2.y, and
            // dy becomes the offset inside its 0.125-high strip. The overlay shows where that
            // offset is at least cy = 0.125*(1-transPercent). At transPercent 0.5, cy is 0.0625: y
            // 0.3 sits in strip 2 with offset 0.05, giving base, while y 0.32 has offset 0.07,
            // giving overlay. At 1.0, cy is 0 and the whole frame is overlay.
            shader += "   if(pt1.x>=0.0 && pt1.x<=1.0 && pt1.y>=0.0 && pt1.y<=1.0){"+
            			"       base = texture2D(inputImageTexture, pt1);\n"+
            			"   }"+
            			"   if(pt2.x>=0.0 && pt2.x<=1.0 && pt2.y>=0.0 && pt2.y<=1.0){"+
            			"       overlay = texture2D(inputImageTexture2, pt2);\n"+
            			"   }"+
	            		" "+
	            		"    dy = textureCoordinate2.y;"+
	            		"     highp float t = step(0.125,dy)+step(0.25,dy)+step(0.375,dy)+step(0.5,dy)+step(0.625,dy)+step(0.75,dy)+step(0.875,dy);"+
	            		"     dy = dy - t*0.125;"+
	            		"     highp float cy = 0.125*(1.0 - transPercent);"+
	            		"     t = step(cy,dy);"+
	            		"     if(t>0.9){"+
	            		"         gl_FragColor = overlay;"+
	            		"     }else{" +
	            		"         gl_FragColor = base;" +
	            		"     }";
		}else if(stype1==2){
			// The same blinds taken along textureCoordinate2.x, which gives vertical strips.
			shader += "   if(pt1.x>=0.0 && pt1.x<=1.0 && pt1.y>=0.0 && pt1.y<=1.0){"+
						"       base = texture2D(inputImageTexture, pt1);\n"+
						"   }"+
						"   if(pt2.x>=0.0 && pt2.x<=1.0 && pt2.y>=0.0 && pt2.y<=1.0){"+
						"       overlay = texture2D(inputImageTexture2, pt2);\n"+
						"   }"+
			            " "+
			            "    dy = textureCoordinate2.x;"+
			            "     highp float t = step(0.125,dy)+step(0.25,dy)+step(0.375,dy)+step(0.5,dy)+step(0.625,dy)+step(0.75,dy)+step(0.875,dy);"+
			            "     dy = dy - t*0.125;"+
			            "     highp float cy = 0.125*(1.0 - transPercent);"+
			            "     t = step(cy,dy);"+
			            "     if(t>0.9){"+
			            "         gl_FragColor = overlay;"+
			            "     }else{" +
			            "         gl_FragColor = base;" +
			            "     }";
		}else if(stype1==3){
			 // Diagonal bands. Because x+y is never negative, ds1 is x+y scaled by the same factor
			 // that makes d2 from 0.25, so the step sum is floor((x+y)/0.25) capped at 7. The
			 // overlay covers x+y below 0.25*(band+transPercent), which is the leading
			 // transPercent share of each band. At transPercent 0.4, x 0.3 and y 0.2 sum to 0.5,
			 // in band 2 with limit 0.6, giving overlay. y 0.32 sums to 0.62, giving base.
			 shader += "   if(pt1.x>=0.0 && pt1.x<=1.0 && pt1.y>=0.0 && pt1.y<=1.0){"+
			            "       base = texture2D(inputImageTexture, pt1);\n"+
			            "   }"+
			            "   if(pt2.x>=0.0 && pt2.x<=1.0 && pt2.y>=0.0 && pt2.y<=1.0){"+
			            "       overlay = texture2D(inputImageTexture2, pt2);\n"+
			            "   }"+
			    		"highp float t = textureCoordinate2.x + textureCoordinate2.y;"+
			    		"float ds1 = 0.5*sqrt(t*t*2.0);"+   //  0.70716 = 0.5*sqrt(2.0)
			    		"float d2 = 0.176776695;"+ // 0.176776695 = 0.25*0.70716
			    		"t = step(d2,ds1)+step(d2*2.0,ds1)+step(d2*3.0,ds1)+step(d2*4.0,ds1)+step(d2*5.0,ds1)+step(d2*6.0,ds1)+step(d2*7.0,ds1);"+
			    		"float ny = (0.25*transPercent + t*0.25) - textureCoordinate2.x;"+
			    		"if(textureCoordinate2.y < ny){"+ // y < ny
			    		"   gl_FragColor = overlay;"+
			    		"}else{"+
			    		"   gl_FragColor = base;"+
			    		"}";
		}else if(stype1==4){
			// Anti-diagonal bands. Both branches leave t = 1 + y - x, in 0..2, and the banding
			// then gives floor((1+y-x)/0.25) capped at 7. The overlay covers 1+y-x below
			// 0.25*(band+transPercent). At transPercent 0.5, x 0.6 and y 0.2 give 0.6, in band 2
			// with limit 0.625, giving overlay.
			shader += "   if(pt1.x>=0.0 && pt1.x<=1.0 && pt1.y>=0.0 && pt1.y<=1.0){"+
			            "       base = texture2D(inputImageTexture, pt1);\n"+
			            "   }"+
			            "   if(pt2.x>=0.0 && pt2.x<=1.0 && pt2.y>=0.0 && pt2.y<=1.0){"+
			            "       overlay = texture2D(inputImageTexture2, pt2);\n"+
			            "   }"+
			    		"highp float t = textureCoordinate2.y - textureCoordinate2.x;"+
			    		"if(t<0.0) {"+
			    		"   t = 1.0 - abs(t);"+
			    		"}else{"+
			    		"   t = 1.0 + t;"+
			    		"}"+
			    		"highp float ds1 = 0.5*sqrt(t*t*2.0);"+
			    		"highp float d2 = 0.176776695;"+ // 0.176776695 = 0.25*0.70716
			    		"t = step(d2,ds1)+step(d2*2.0,ds1)+step(d2*3.0,ds1)+step(d2*4.0,ds1)+step(d2*5.0,ds1)+step(d2*6.0,ds1)+step(d2*7.0,ds1);"+
			    		"float ny = (-1.0 + 0.25*transPercent + t*0.25) + textureCoordinate2.x;"+
			    		"if(textureCoordinate2.y < ny){"+
			    		"   gl_FragColor = overlay;"+
			    		"}else{"+
			    		"   gl_FragColor = base;"+
			    		"}";
		}else if(stype1==5){
	        	// Sliding strips. s = 1-(1-transPercent)^2 eases out, so transPercent 0.5 gives s
	        	// 0.75. There are eight 0.125-high strips along y. In the first, third, fifth and
	        	// seventh strips, x below s samples the second image with pt2.x raised by 1-s, and
	        	// the rest samples the first image with pt1.x lowered by s. The other strips
	        	// mirror this from the opposite side. base and overlay are never sampled in this
	        	// pattern, so a shifted point outside 0..1 shows bgColor.
	        	shader += "highp float s = 1.0-transPercent;"+
	        		      "s = 1.0 - s*s;"+
	        			  "dy = textureCoordinate2.y;"+
	        			  "int usePt1 = 0;"+
	        			  "if(dy<0.125){"+
	        	          "   if(textureCoordinate2.x < s){"+
	        			  "       pt2.x = pt2.x + 1.0 - s;"+
	        		      "   }else{"+
	        			  "       pt1.x = pt1.x - s;"+
	        			  "       usePt1 = 1;"+
	        		      "   }"+
	        			  "}else if(dy<0.25){"+
		        	  	  "   if(textureCoordinate2.x > 1.0-s){"+
		        	  	  "       pt2.x = pt2.x - (1.0 - s);"+
		        	  	  "   }else{"+
		        	  	  "       pt1.x = pt1.x + s;"+
		        	  		  "       usePt1 = 1;"+
		        	  	  "   }"+
		        	  	  "}else if(dy<0.375){"+
		        	  	  "   if(textureCoordinate2.x < s){"+
		        	  	  "       pt2.x = pt2.x + 1.0 - s;"+
		        	  	  "   }else{"+
		        	  	  "       pt1.x = pt1.x - s;"+
		        	  	  "       usePt1 = 1;"+
		        	  	  "   }"+
		        	  	  "}else if(dy<0.5){"+
		        	  	  "   if(textureCoordinate2.x > 1.0-s){"+
		        	  	  "       pt2.x = pt2.x - (1.0 - s);"+
		        	  	  "   }else{"+
		        	  	  "       pt1.x = pt1.x + s;"+
		        	  	  "       usePt1 = 1;"+
		        	  	  "   }"+
		        	  	  "}else if(dy<0.625){"+
		        	  	  "   if(textureCoordinate2.x < s){"+
		        	  	  "       pt2.x = pt2.x + 1.0 - s;"+
		        	  	  "   }else{"+
		        	  	  "       pt1.x = pt1.x - s;"+
		        	  	  "       usePt1 = 1;"+
		        	  	  "   }"+
		        	  	  "}else if(dy<0.75){"+
		        	  	  "   if(textureCoordinate2.x > 1.0-s){"+
		        	  	  "       pt2.x = pt2.x - (1.0 - s);"+
		        	  	  "   }else{"+
		        	  	  "       pt1.x = pt1.x + s;"+
		        	  	  "       usePt1 = 1;"+
		        	  	  "   }"+
		        	  	  "}else if(dy<0.875){"+
		        	  	  "   if(textureCoordinate2.x < s){"+
		        	  	  "       pt2.x = pt2.x + 1.0 - s;"+
		        	  	  "   }else{"+
		        	  	  "       pt1.x = pt1.x - s;"+
		        	  	  "       usePt1 = 1;"+
		        	  	  "   }"+
		        	  	  "}else{"+
		        	  	  "   if(textureCoordinate2.x > 1.0-s){"+
		        	  	  "       pt2.x = pt2.x - (1.0 - s);"+
		        	  	  "   }else{"+
		        	  	  "       pt1.x = pt1.x + s;"+
		        	  	  "       usePt1 = 1;"+
		        	  	  "   }"+
		        	  	  "}"+
		        	  	  "if(usePt1==1){"+
		        	  	  "   if(pt1.x>=0.0 && pt1.x<=1.0 && pt1.y>=0.0 && pt1.y<=1.0){"+
		        	  	  "       gl_FragColor = texture2D(inputImageTexture, pt1);\n"+
		        	  	  "   }else{"+
		        	  	  "       gl_FragColor = base;"+
		        	  	  "   }"+
		        	  	  "}else{"+
		        	  	  "   if(pt2.x>=0.0 && pt2.x<=1.0 && pt2.y>=0.0 && pt2.y<=1.0){"+
		        	  	  "       gl_FragColor = texture2D(inputImageTexture2, pt2);\n"+
		        	  	  "   }else{"+
		        	  	  "       gl_FragColor = overlay;"+
		        	  	  "   }"+
		        	  	  "}";
	        }else if(stype1==6){
	        	// The same sliding strips with the axes swapped: strips are cut along x and the
	        	// images move along y.
	        	shader += "highp float s = 1.0-transPercent;"+
	        		      "s = 1.0 - s*s;"+
	        			  "dy = textureCoordinate2.x;"+
	        			  "int usePt1 = 0;"+
	        			  "if(dy<0.125){"+
	        	          "   if(textureCoordinate2.y < s){"+
	        			  "       pt2.y = pt2.y + 1.0 - s;"+
	        		      "   }else{"+
	        			  "       pt1.y = pt1.y - s;"+
	        			  "       usePt1 = 1;"+
	        		      "   }"+
	        			  "}else if(dy<0.25){"+
		        	  	  "   if(textureCoordinate2.y > 1.0-s){"+
		        	  	  "       pt2.y = pt2.y - (1.0 - s);"+
		        	  	  "   }else{"+
		        	  	  "       pt1.y = pt1.y + s;"+
		        	  		  "       usePt1 = 1;"+
		        	  	  "   }"+
		        	  	  "}else if(dy<0.375){"+
		        	  	  "   if(textureCoordinate2.y < s){"+
		        	  	  "       pt2.y = pt2.y + 1.0 - s;"+
		        	  	  "   }else{"+
		        	  	  "       pt1.y = pt1.y - s;"+
		        	  	  "       usePt1 = 1;"+
		        	  	  "   }"+
		        	  	  "}else if(dy<0.5){"+
		        	  	  "   if(textureCoordinate2.y > 1.0-s){"+
		        	  	  "       pt2.y = pt2.y - (1.0 - s);"+
		        	  	  "   }else{"+
		        	  	  "       pt1.y = pt1.y + s;"+
		        	  	  "       usePt1 = 1;"+
		        	  	  "   }"+
		        	  	  "}else if(dy<0.625){"+
		        	  	  "   if(textureCoordinate2.y < s){"+
		        	  	  "       pt2.y = pt2.y + 1.0 - s;"+
		        	  	  "   }else{"+
		        	  	  "       pt1.y = pt1.y - s;"+
		        	  	  "       usePt1 = 1;"+
		        	  	  "   }"+
		        	  	  "}else if(dy<0.75){"+
		        	  	  "   if(textureCoordinate2.y > 1.0-s){"+
		        	  	  "       pt2.y = pt2.y - (1.0 - s);"+
		        	  	  "   }else{"+
		        	  	  "       pt1.y = pt1.y + s;"+
		        	  	  "       usePt1 = 1;"+
		        	  	  "   }"+
		        	  	  "}else if(dy<0.875){"+
		        	  	  "   if(textureCoordinate2.y < s){"+
		        	  	  "       pt2.y = pt2.y + 1.0 - s;"+
		        	  	  "   }else{"+
		        	  	  "       pt1.y = pt1.y - s;"+
		        	  	  "       usePt1 = 1;"+
		        	  	  "   }"+
		        	  	  "}else{"+
		        	  	  "   if(textureCoordinate2.y > 1.0-s){"+
		        	  	  "       pt2.y = pt2.y - (1.0 - s);"+
		        	  	  "   }else{"+
		        	  	  "       pt1.y = pt1.y + s;"+
		        	  	  "       usePt1 = 1;"+
		        	  	  "   }"+
		        	  	  "}"+
		        	  	  "if(usePt1==1){"+
		        	  	  "   if(pt1.x>=0.0 && pt1.x<=1.0 && pt1.y>=0.0 && pt1.y<=1.0){"+
		        	  	  "       gl_FragColor = texture2D(inputImageTexture, pt1);\n"+
		        	  	  "   }else{"+
		        	  	  "       gl_FragColor = base;"+
		        	  	  "   }"+
		        	  	  "}else{"+
		        	  	  "   if(pt2.x>=0.0 && pt2.x<=1.0 && pt2.y>=0.0 && pt2.y<=1.0){"+
		        	  	  "       gl_FragColor = texture2D(inputImageTexture2, pt2);\n"+
		        	  	  "   }else{"+
		        	  	  "       gl_FragColor = overlay;"+
		        	  	  "   }"+
		        	  	  "}";
	        }else{
	        	// Fallback for every other stype1, identical to the horizontal blinds of pattern
	        	// 1.
	        	shader += "   if(pt1.x>=0.0 && pt1.x<=1.0 && pt1.y>=0.0 && pt1.y<=1.0){"+
	    			            "       base = texture2D(inputImageTexture, pt1);\n"+
	    			            "   }"+
	    			            "   if(pt2.x>=0.0 && pt2.x<=1.0 && pt2.y>=0.0 && pt2.y<=1.0){"+
	    			            "       overlay = texture2D(inputImageTexture2, pt2);\n"+
	    			            "   }"+
	    			    		" "+
	    			    		"    dy = textureCoordinate2.y;"+
	    			    		"     highp float t = step(0.125,dy)+step(0.25,dy)+step(0.375,dy)+step(0.5,dy)+step(0.625,dy)+step(0.75,dy)+step(0.875,dy);"+
	    			    		"     dy = dy - t*0.125;"+
	    			    		"     highp float cy = 0.125*(1.0 - transPercent);"+
	    			    		"     t = step(cy,dy);"+
	    			    		"     if(t>0.9){"+
	    			    		"         gl_FragColor = overlay;"+
	    			    		"     }else{" +
	    			    		"         gl_FragColor = base;" +
	    			    		"     }";
		}
		return shader;
	}


}
