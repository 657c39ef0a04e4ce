/*
 * Describes one effect: which filter class to build, its parameters, and the fraction of the
 * timeline it covers. createFilter instantiates the class by reflection, preferring effectClass
 * over className, configures it and binds this resource to it. writeToParcel and the Parcel
 * constructor handle the same fields in the same fixed order; name, source, iconPath, filter, tag2
 * and enabled2 are not carried.
 */
package org.ixtarix.slideshow.filtereffect;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.videogo.base.resource.BaseResource;

/*
 * Resource of an effect
 */
public class LVEffectRes extends BaseResource implements Parcelable {

    protected String className = null;
    protected Class effectClass = null;
    protected org.ixtarix.lib.filter.gpu.base.FilterSource filter = null;
    /**
     * The range is a pair of fractions of the total frame count; the defaults 0 and 1 cover the
     * whole timeline.
     */
    protected float rangeStart = 0;
    protected float rangeEnd = 1;
    protected int intParam1 = 0;
    protected int intParam2 = 0;
    protected float floatParam1 = 0f;
    protected float floatParam2 = 1f;
    protected String description;
    /**
     * -1 means no progress cycle; a positive value is the cycle length in frames used by
     * EffectGroupFilter.
     */
    protected int index = -1;
    public int order = -1;

    public Object tag2 = null;

    protected String iconPath;

    private boolean enabled2 = false;

    public LVEffectRes() {
    }

    /**
     * Reads must follow writeToParcel's order exactly, or every later field is misread.
     */
    public LVEffectRes(Parcel in) {
        className = in.readString();
        rangeStart = in.readFloat();
        rangeEnd = in.readFloat();
        intParam1 = in.readInt();
        intParam2 = in.readInt();
        floatParam1 = in.readFloat();
        order = in.readInt();
        description = in.readString();
        index = in.readInt();
        floatParam2 = in.readFloat();
        // The class travels as a Serializable, so a restored resource can create its filter
        // without a name lookup.
        effectClass = (Class)in.readSerializable();
    }

    /** The effect's thumbnail; ThemeLoader sets it from the theme folder. */
    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public org.ixtarix.lib.filter.gpu.base.FilterSource getFilter() {
        return filter;
    }

    /**
     * Stores into the same field that getFilter returns.
     */
    public void setListener(org.ixtarix.lib.filter.gpu.base.FilterSource listener) {
        this.filter = listener;
    }

    public void setRange(float startRange, float endRange) {
        this.rangeStart = startRange;
        this.rangeEnd = endRange;
    }

    public void setEffectClass(Class effectClass) {
        this.effectClass = effectClass;
    }

    
    public float getRangeStart(){
        return this.rangeStart;
    }

    
    public float getRangeEnd(){
        return this.rangeEnd;
    }
    
    public void setIntParam1(int intParam1) {
        this.intParam1 = intParam1;
    }

    public void setIntParam2(int intParam2) {
        this.intParam2 = intParam2;
    }

    @Override
    public String getLabel() {
        // The label is kept in description, the field that is parceled.
        return description;
    }

    @Override
    public void setLabel(String label) {
        description = label;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setFloatParam2(float baseAlpha) {
        this.floatParam2 = baseAlpha;
        Log.e("tag", "ppp:"+baseAlpha);
    }

    /**
     * The copy gets no filter, so it is not tied to a live one. tag2 and effectClass are shared
     * references, and iconPath is not copied.
     */
    public LVEffectRes copy() {
        LVEffectRes copyObj = new LVEffectRes();
            copyObj.setName(this.getName());
            copyObj.setLabel(this.getLabel());
            copyObj.setSource(this.getSource());
            copyObj.className = this.className;
            copyObj.filter = null;
            copyObj.rangeStart = this.rangeStart;
            copyObj.rangeEnd = this.rangeEnd;
            copyObj.intParam1 = this.intParam1;
            copyObj.intParam2 = this.intParam2;
            copyObj.floatParam1 = this.floatParam1;
            copyObj.floatParam2 = this.floatParam2;
            copyObj.index = this.index;
            copyObj.order = this.order;
            copyObj.tag2 = this.tag2;
            copyObj.effectClass = this.effectClass;

            return copyObj;
    }


    public void setRangeStart(float rangeStart) {
        // control the rangeStart or rangeEnd
        this.rangeStart = rangeStart;
    }


    public void setRangeEnd(float rangeEnd) {
        // control the rangeStart or rangeEnd
        this.rangeEnd = rangeEnd;
    }

    /**
     * Returns null on any failure.
     */
    public EffectFilter createFilter() {
        try {
            Class efClass = effectClass;
            if (efClass == null) {
                efClass = Class.forName(className);
            }
            Class<?> c2 = EffectFilter.class;
            // Requires an accessible no-argument constructor. A missing class or a failing
            // constructor lands in the catch below.
            Object obj = efClass.newInstance();
            if (c2.isInstance(obj)) {  // EffectFilter
                EffectFilter ef = (EffectFilter) obj;
                // Arguments are boxed in this order: intParam1, intParam2, floatParam2,
                // floatParam1.
                ef.configure(intParam1, intParam2, floatParam2, floatParam1);
                ef.setEffect(this);
                return ef;
            } else {
                return null;
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            return null;
        }
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor.
        dest.writeString(className);
        dest.writeFloat(rangeStart);
        dest.writeFloat(rangeEnd);
        dest.writeInt(intParam1);
        dest.writeInt(intParam2);
        dest.writeFloat(floatParam1);
        dest.writeInt(order);
        dest.writeString(description);
        dest.writeInt(index);
        dest.writeFloat(floatParam2);
        dest.writeSerializable(effectClass);
    }
    
    /**
     * Android uses this to rebuild resources and arrays from a Parcel.
     */
    public static final Parcelable.Creator<LVEffectRes> CREATOR=new Parcelable.Creator<LVEffectRes>() { 
        @Override 
        public LVEffectRes createFromParcel(Parcel in) { 
            return new LVEffectRes(in); 
        } 

        @Override 
        public LVEffectRes[] newArray(int size) { 
            return new LVEffectRes[size]; 
        }
    };

}
