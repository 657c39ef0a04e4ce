/*
 * Base for the transition filters. It looks up the transition uniforms by name once the GL program
 * exists and keeps the last value passed to each setter in a field. onInitialized replays all of
 * these values, so the uniforms hold them after initialization. bgColor is taken as a packed ARGB
 * int and sent as a normalized rgba vec4. The static mainHeader and mainFooter supply the start
 * and end of main around the statement snippets that subclasses build.
 */
package org.ixtarix.lib.filter.gpu.blur;

import android.graphics.PointF;
import android.opengl.GLES20;

import java.util.Random;

import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;

public abstract class GpuFilter extends GPUBitmapFilter {

	/**
	 * Uniform locations from glGetUniformLocation. Each is -1 when the linked shader has no
	 * uniform of that name.
	 */
	private int mscaleLoc;
	private int mscale2Loc;
	private int moveXYLoc;
	private int moveXY2Loc;
	private int transPercentLoc;
	/**
	 * Last values given to the setters, kept so that onInitialized can upload them again.
	 */
	private float mscale;
	private PointF moveXY;
	private PointF point1;
	private PointF point2;
	private PointF point3;
	private float transPercent;
	private int bgColorLoc;
	private int bgColor;
	
	int viewWidth, viewHeight;
	private boolean jitter;
	Random random;
	
	@Override
	public void onInit() {
		super.onInit();
		mscaleLoc = GLES20.glGetUniformLocation(getProgram(), "mscale");
		mscale2Loc = GLES20.glGetUniformLocation(getProgram(), "mscale2");
		moveXYLoc = GLES20.glGetUniformLocation(getProgram(), "moveXY");
		moveXY2Loc = GLES20.glGetUniformLocation(getProgram(), "moveXY2");
		transPercentLoc = GLES20.glGetUniformLocation(getProgram(), "transPercent");
		bgColorLoc = GLES20.glGetUniformLocation(getProgram(), "bgColor");
		
	}
	
	@Override
	public void onInitialized() {
		// Precondition: setScaleAndMove and setPoints must have run before this call, since moveXY
		// and point1 to point3 are dereferenced here.
		super.onInitialized();
		setTransPercent(transPercent);
	    setScaleAndMove(mscale, moveXY.x, moveXY.y);
	    setPoints(point1, point2, point3);
	    setBgColor(bgColor);
	}
	
	@Override
	public void onOutputSizeChanged(int i, int j) {
		super.onOutputSizeChanged(i,j);
		viewWidth = i;
		viewHeight = j;
	}
	
	public void setTransPercent(float f){
		transPercent = f;
        // The value is clamped to 0..1, the range the snippets use as a mix factor: 1.3 becomes 1
        // and -0.2 becomes 0.
        if(transPercent<0) transPercent=0;
        if(transPercent>1) transPercent=1;
        setFloat(transPercentLoc,transPercent);
        
        if(jitter && Math.abs(random.nextInt()%4)==0){
        	float offX = random.nextInt() %2;
        	float offY = random.nextInt() %2;
        	float moff2X = offX/viewWidth;
        	float moff2Y = offY/viewWidth;
        	float vv1[] = new float[2];
        	vv1[0] = point1.x + moff2X;
        	vv1[1] = point1.y + moff2Y;
        	setFloatVec2(moveXYLoc,vv1);
        	
       	 	float vv2[] = new float[4];
       	 	vv2[0] = point2.x + moff2X;  			
    		vv2[1] = point2.y + moff2Y;
    		vv2[2] = point2.x;  			
    		vv2[3] = point2.y; 
    		setFloatVec4(moveXY2Loc, vv2);
        }
	}
	
	public void setScaleAndMove(float f,  float x, float y){
		mscale = f;
		moveXY = new PointF(x,y);
	    setFloat(mscaleLoc, f);
	    float vv1[] = new float[2];
	    vv1[0] = x;
	    vv1[1] = y;
	    setFloatVec2(mscale2Loc, vv1);
	}
	
	public void setPoints(PointF pt1, PointF pt2, PointF pt3){
		point1 = pt1;
		point2 = pt2;
		point3 = pt3;
		// pt1 goes to moveXY as a vec2. pt2 and pt3 share moveXY2 as one vec4, with pt2 in .xy and
		// pt3 in .zw.
		float vv1[] = new float[2];
		vv1[0] = pt1.x;
		vv1[1] = pt1.y;
    	setFloatVec2(moveXYLoc,vv1);
   	 	float vv2[] = new float[4];
		vv2[0] = pt2.x;  			
		vv2[1] = pt2.y;
		vv2[2] = pt3.x;  			
		vv2[3] = pt3.y; 
		setFloatVec4(moveXY2Loc, vv2);
	}
	
	public void setBgColor(int color){
		bgColor = color;
	    float vvcolor[] = new float[4];
	    // Unpacks ARGB into rgba order. 0xFF336699 gives r 0.2, g 0.4, b 0.6 and alpha 1.0 in the
	    // last slot. The snippets built in this package read only bgColor.rgb.
	    vvcolor[0] = ((color >> 16) & 0xff)/255.0f;
	    vvcolor[1] = ((color >> 8) & 0xff)/255.0f;
	    vvcolor[2] = ((color) & 0xff)/255.0f;
	    vvcolor[3] = ((color >> 24) & 0xff)/255.0f;
	    setFloatVec4(bgColorLoc, vvcolor); 
	}
	
	protected GpuFilter(){
		super(null);
	}
	
	/**
	 * The snippet builders return bare statements, so mainHeader() + snippet + mainFooter()
	 * supplies the opening and closing of the main function around them.
	 */
	public static String mainHeader(){
		String main="void main() {";
		return main;
	}
	
	public static String mainFooter(){
		return "}";
	}
	
	public void setMoveDst(boolean diff){
		
	}
	
}
