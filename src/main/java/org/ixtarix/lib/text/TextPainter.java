/*
 * Paints the host DecoratedText one character at a time at positions taken from its per-character
 * bounds, corrected by the original bounds. For each visible character it can draw a stroke pass
 * with the stroke paint and then the fill pass, so the fill lies over the outline. The placeholder
 * character is replaced by a square bitmap looked up through ImagePositionManager and
 * ImageResManager. Underlines are drawn per line of text in the style the host reports.
 */
package org.ixtarix.lib.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ixtarix.instatextview.R;
import org.ixtarix.instatextview.image.ImageRes;
import org.ixtarix.instatextview.image.manager.ImagePositionManager;
import org.ixtarix.instatextview.image.manager.ImageResManager;

public class TextPainter {

    /**
     * Dash length and gap for DASHED underlines, read from dimension resources, which getDimension
     * returns in pixels.
     */
    private int dashWidth;
    private int dashGap;
    private DecoratedText host;

    public TextPainter(DecoratedText dt) {
        this.host = dt;
        dashWidth = (int) dt.getContext().getResources().getDimension(R.dimen.underlines_dashed_w);
        dashGap = (int) dt.getContext().getResources().getDimension(R.dimen.underlines_space_w);
    }

    public void draw(Canvas canvas, int x, int y) {
        Rect[] bounds = host.getCharBounds();
        Rect[] boundsOrg = host.getCharOriginBounds();

        String textstr = host.getText();

        // Multi-line text is flattened without its newline characters, so a list index is the
        // index used into the bounds arrays and the image position map.
        if(textstr.contains("\n")){
        	String[] textarr = textstr.split("\n");
        	List<Character> list = new ArrayList<>();
        	List<Integer> lineids = new ArrayList<>();
        	int lineid = 0;
        	for(String a: textarr){
        		char[] chars = a.toCharArray();
        		for(char c : chars){
        			list.add(c);
        		}
        		// lineids stores a start and end index pair per non-empty line. Example: ab, an
        		// empty line, then cde gives list a,b,c,d,e and lineids [0,1,2,4]; the empty line
        		// adds nothing, and String.split drops trailing empty lines.
        		if(a.length()==0) continue;
        		lineids.add(lineid);
        		lineid += a.length();
        		lineids.add(lineid-1);
        	}
        	
        	int sid = 0;
            for (int i = 0; i < list.size(); i++) {
                // Subtracting the origin bounds turns the glyph box position into the drawText
                // origin.
                int left = bounds[i].left + x - boundsOrg[i].left;
                int top = bounds[i].top + y - boundsOrg[i].top;

                String ch = list.get(i)+"";
                // A surrogate pair is drawn whole at its first half, and its second half is skipped.
                if (Character.isHighSurrogate(list.get(i)) && i + 1 < list.size()) ch += list.get(i + 1);
                // When i reaches the start of the next non-empty line, one underline spans from
                // there to the right edge of that line's last character, textSize/10 px lower (4
                // px at size 40), and sid moves to the next pair.
                if(host.getUnderlineStyle() != DecoratedText.UnderlineStyle.NONE && sid < lineids.size()-1 && i==lineids.get(sid)) {
                    drawUnderline(canvas, boundsOrg[i].left + left, (int)host.getPaint().getTextSize() / 10 + top, bounds[lineids.get(sid+1)].right - bounds[i].left);
                    sid+=2;
                }
                if (Character.isLowSurrogate(list.get(i))) continue;
                
                if(host.isStrokeEnabled() && ch.compareTo("人") != 0){
                    
                    drawText(canvas, ch, left, top);
                }

                // the placeholder character is drawn as an image
                if (ch.compareTo("人") == 0) {
                	
                	Map<Integer, Integer> resmap = ImagePositionManager.getInstance().getResIndexMap();
                	int resid = 0;
                	// The map is keyed by flattened character index; a missing key selects
                	// resource 0, which also serves when the chosen resource is null.
                	if(resmap.containsKey(i)){
                		resid = resmap.get(i);
                	} 
                	ImageRes image = ImageResManager.getInstance(host.getContext()).getRes(resid);
                	if(image == null) image = ImageResManager.getInstance(host.getContext()).getRes(0);
                	int w = bounds[i].width();
                    // The image is a w by w square at the character's width; when the character
                    // box is taller it is centred vertically, so width 30 and height 40 shift it
                    // down 5.
                    Bitmap bmp = image.getBitmap(w, w);
                    float rectleft = bounds[i].left + x;
                    float recttop = bounds[i].top + y;
                    if(bounds[i].height() > w){
                    	 rectleft = bounds[i].left + x;
                    	 recttop = bounds[i].top + y+ (bounds[i].height() - w )/2.0f;
                    }
       
                    RectF rect = new RectF(rectleft, recttop, rectleft + w, recttop + w);
                    canvas.drawBitmap(bmp,null,rect, host.getPaint());
                } else {
                    canvas.drawText(ch, left, top, host.getPaint());
                }
            }
            
        }else{
        	
        	char[] texts = textstr.toCharArray();
        	
        	// Single-line text gets one underline from x to the right edge of the last character.
        	if(bounds.length != 0){
        		if(host.getUnderlineStyle() != DecoratedText.UnderlineStyle.NONE) {
        			drawUnderline(canvas, x, bounds[0].top + y - boundsOrg[0].top + (int)host.getPaint().getTextSize() / 10, bounds[texts.length-1].right);
        		}
        	}

        	for (int i = 0; i < texts.length; i++) {
        		int left = bounds[i].left + x - boundsOrg[i].left;
        		int top = bounds[i].top + y - boundsOrg[i].top;
        		String ch = texts[i]+"";
        		// Here the low-surrogate check comes before pairing, with the same effect as in
        		// the multi-line branch: a pair is drawn once at its high half.
        		if (Character.isLowSurrogate(texts[i])) continue;
        		if (Character.isHighSurrogate(texts[i]) && i + 1 < texts.length) ch += texts[i + 1];

        		if(host.isStrokeEnabled() && ch.compareTo("人") != 0){
        			drawText(canvas, ch, left, top);
        		}
        		
        		if (ch.compareTo("人") == 0) {
                	
                	Map<Integer, Integer> resmap = ImagePositionManager.getInstance().getResIndexMap();
                	int resid = 0;
                	if(resmap.containsKey(i)){
                		resid = resmap.get(i);
                	} 
                	ImageRes image = ImageResManager.getInstance(host.getContext()).getRes(resid);
                	if(image == null) image = ImageResManager.getInstance(host.getContext()).getRes(0);
                	int w = bounds[i].width();
                    Bitmap bmp = image.getBitmap(w, w);
                    float rectleft = bounds[i].left + x;
                    // The image top starts at y here rather than at the character's top as in the
                    // multi-line branch.
                    float recttop = y;
                    if(bounds[i].height() > w){
                    	 rectleft = bounds[i].left + x;
                    	 recttop = y+ (bounds[i].height() - w )/2.0f;
                    }
                    
       
                    RectF rect = new RectF(rectleft, recttop, rectleft + w, recttop + w);
                    canvas.drawBitmap(bmp,null,rect, host.getPaint());
                } else {
        			canvas.drawText(ch, left, top, host.getPaint());
        		}
        	}
        }

    }

    private void drawText(Canvas canvas, String text, int x, int y) {
        canvas.drawText(text, x, y, host.getStrokePaint());
    }

    private void drawUnderline(Canvas canvas, int x, int y, int width) {
        // A fresh paint copies the fill's color, shader and alpha, so the underline matches the
        // text.
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(host.getTextSize() * 1.0f/ 16);
        p.setColor(host.getPaint().getColor());
        p.setShader(host.getPaint().getShader());
        p.setAlpha(host.getPaint().getAlpha());
        // NONE matches no case, so nothing is drawn for it.
        switch (host.getUnderlineStyle()) {
            case SINGLE:
                canvas.drawLine(x, y, x + width, y, p);
                break;
            // DOUBLE uses a thinner stroke of textSize/25 with the second line two stroke widths
            // lower; at text size 50 that is 2 px lines at y and y+4.
            case DOUBLE:
                p.setStrokeWidth(host.getTextSize() * 1.0f/ 25);
                canvas.drawLine(x, y, x + width, y, p);
                canvas.drawLine(x, y + p.getStrokeWidth() * 2, x + width,
                                y + p.getStrokeWidth() * 2, p);
                break;
            case DASHED:
                // Dashes repeat every dashWidth plus dashGap and the last one is clipped at the
                // end. Example: x 0, width 25, dash 8, gap 4 draws 0-8, 12-20 and 24-25.
                int dashSpace = dashWidth;
                for (int i = x; i < x + width; i = i + dashWidth + dashGap) {
                    if (i + dashSpace > x + width) {
                        dashSpace = (x + width) - i;
                    }
                    canvas.drawLine(i, y, i + dashSpace, y, p);
                }
                break;
        }
    }
}
