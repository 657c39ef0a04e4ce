/*
 * Turns a parsed theme description into playback settings. load copies top-level theme values into
 * the inherited SlideshowSettings fields, then walks effectList, loads each item's own JSON
 * resource and sorts the item by effectType into transitions, filter effects, scale positions,
 * screen effects, an overlay, bitmap filters, a GIF path, or start/end and background flags. Items
 * that cannot be used are removed from effectList in place, so afterwards the list holds only the
 * items kept. createTransRes builds a transition from an item's loaded resource, and
 * applyAnimation and computeOffset turn the animations of its first screen into scale, speed and
 * point values.
 */
package com.videogo.videoeditor.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;

import com.videogo.videoeditor.filter.FilterRepository;
import com.videogo.videoeditor.filter.JsonLoader;
import com.videogo.videoeditor.themejson.LVThemeEffectAnimation;
import com.videogo.videoeditor.themejson.LVThemeEffectItem;
import com.videogo.videoeditor.themejson.LVThemeEffectMaterial;
import com.videogo.videoeditor.themejson.LVThemeEffectRes;
import com.videogo.videoeditor.themejson.LVThemeEffectScreen;
import com.videogo.videoeditor.themejson.LVThemeJson;
import com.videogo.videoeditor.themejson.LVThemeVIResScalePos;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.ixtarix.instafilter.resource.FilteredBitmapResource;
import org.ixtarix.main.R;
import org.ixtarix.slideshow.filtereffect.EffectLibrary;
import org.ixtarix.slideshow.filtereffect.LVEffectRes;
import org.ixtarix.slideshow.settings.SlideshowSettings;
import org.ixtarix.slideshow.trans.LVTransRes;
import org.ixtarix.slideshow.trans.TransResRegistry;

import com.videogo.base.resource.BaseResource;

/**
 * 主题加载类,对json进行解析
 */
public class ThemeLoader extends SlideshowSettings {

    public LVThemeJson theme; // 主题对象
    public List<LVTransRes> transitions = null; // 转场
    /**
     * Filled from type 2 items. Like the other lists here, it is created on first add and stays
     * null when the theme has none.
     */
    public List<LVEffectRes> filterEffects = null;

    public int resScaleUseType = 0; // 主题的视频/图片缩放使用方式
    /**
     * One entry for each animation in the first screen of a type 4 item, each carrying that item's
     * duration.
     */
    public List<LVThemeVIResScalePos> viScalePositions = null;

    public int resEffectUseType = 0; // 主题的视频/图片特效使用方式
    public List<LVThemeEffectItem> screenEffects = null;
    /**
     * Holds the last usable type 8 item; later ones overwrite earlier ones.
     */
    public LVThemeEffectItem overlayItem = null;

    public List<FilteredBitmapResource> filters = null; // 主题滤镜

    public String gifPath;  // gif 路径

    // start/end transitions of the theme (effect type 0), read by ResourceManager.setTheme
    public boolean hasStartTransition, hasEndTransition;
    public int startTransitionBegin, startTransitionEnd;
    public int endTransitionBegin, endTransitionEnd;

    // picture background (effect type 1)
    public boolean picBgEnabled;
    public int picBgStartEndType, picBgDuration;

    public static int effectCount = 2;


    public void load(Context context, LVThemeJson theme, String themePath, boolean isAssertRes) {
        // A null theme or an empty themePath leaves every field unchanged.
        if (theme != null && !TextUtils.isEmpty(themePath)) {
            this.theme = theme;


            // Theme values are copied into the inherited settings fields as they stand. The rest
            // of this method reads audioPath as the theme's root folder, path as the theme icon's
            // relative path, and height as the asset flag.
            this.name = this.theme.themeName;
            this.path = this.theme.themeIconName;
            this.speed = this.theme.imageBgType;
            this.blockSize = this.theme.blurSize;
            this.selectedIndex = this.theme.themeTransListUseType;
            this.resScaleUseType = this.theme.themeResScaleListUseType;
            this.audioOffset = this.theme.musicPathType;
            this.musicName = this.theme.musicFileName;
            this.fadeIn = this.theme.musicSaveType;
            this.fadeOut = this.theme.musicStartMs;
            this.startIndex = this.theme.musicEndMs;
            this.resEffectUseType = this.theme.themeResEffectListUseType;
            this.audioPath = themePath;
            // 0 marks an asset theme and 1 a file theme. Later steps test height == 0 to choose
            // asset loading and the ASSERT source.
            this.height = isAssertRes ? 0 : 1;
            if (this.theme.backgroundColor != null) {
                // Color.parseColor accepts forms such as "#RRGGBB" and throws
                // IllegalArgumentException for strings it does not recognise.
                this.seekPosition = Color.parseColor(this.theme.backgroundColor);

            }


            if (this.theme.effectList != null) {
                // Created lazily, and only when a type 9 item appears.
                FilterRepository filterRepository = null;
                // effectList can shrink during the loop, so its size is read again on every pass.
                for (int i = 0; i < this.theme.effectList.size(); ++i) {
                    boolean needRemove = false;
                    LVThemeEffectItem themeEffectItem = this.theme.effectList.get(i);
                    LVThemeEffectRes effectRes = null;


                    if (themeEffectItem != null && !TextUtils.isEmpty(themeEffectItem.resPath)) {
                        // The item's JSON is read from themePath/resPath/jsonFileName. Items
                        // without a resPath skip loading and keep a null effectRes.
                        effectRes = JsonLoader.loadJson(context,
                                this.audioPath + File.separator + themeEffectItem.resPath + File.separator + themeEffectItem.jsonFileName,
                                height == 0, LVThemeEffectRes.class);
                        if (effectRes == null) {
                            // 如果需要加载json却无法加载，则删除
                            this.theme.effectList.remove(themeEffectItem);
                            // Stepping back keeps the loop on this index, which now holds the next
                            // item. For example, removing item 2 of 5 makes the old item 3 the new
                            // item 2.
                            i--;
                            continue;
                        }
                        // Later paths for textures, icons, blend bitmaps and GIFs are built from
                        // the same themePath/resPath prefix.
                        effectRes.parentPath = this.audioPath + File.separator + themeEffectItem.resPath;
                        effectRes.isAssertRes = isAssertRes;
                        // Stored on the item because createTransRes reads item.effectRes, not the
                        // local variable.
                        themeEffectItem.effectRes = effectRes;
                    }

                    // Type 0 is the theme's start transition, and with startEndType 1 (start and
                    // end share the item) also its end transition, each lasting duration ms.
                    if (themeEffectItem.effectType == 0) {
                        this.hasStartTransition = true;
                        this.startTransitionBegin = themeEffectItem.startMs;
                        // For example, startMs 0, duration 500 and endMs 10000 give a start window
                        // of 0–500 and an end window of 9500–10000. The end window is filled in
                        // even when hasEndTransition ends up false.
                        this.startTransitionEnd = themeEffectItem.startMs + themeEffectItem.duration;
                        this.hasEndTransition = themeEffectItem.startEndType == 1;
                        this.endTransitionBegin = themeEffectItem.endMs - themeEffectItem.duration;
                        this.endTransitionEnd = themeEffectItem.endMs;

                        needRemove = false;
                    } else if (themeEffectItem.effectType == 1) {
                        // Only the flag, the start/end type and the duration are taken; this item
                        // is never removed.
                        this.picBgEnabled = true;
                        this.picBgStartEndType = themeEffectItem.startEndType;
                        this.picBgDuration = themeEffectItem.duration;

                        needRemove = false;
                    } else if (themeEffectItem.effectType == 2) {
                        LVEffectRes filterEffect = null;
                        // transEffectType 1 takes a built-in effect by name from EffectLibrary and
                        // attaches the item through tag2.
                        if (themeEffectItem.transEffectType == 1) {

                            EffectLibrary el = new EffectLibrary();
                            LVEffectRes effect = el.findEffect(themeEffectItem.effectName);
                            effect.tag2 = themeEffectItem;
                            filterEffect = effect;
                        } else if (effectRes != null) {
                            LVEffectRes effect = new LVEffectRes();
                            effect.setName(effectRes.name);
                            // A missing or "NONE" icon falls back to the theme's own icon under
                            // the theme root.
                            if (effectRes.iconName == null || "NONE".equals(effectRes.iconName)) {
                                effect.setIconPath(this.audioPath + File.separator + this.path);
                            } else {
                                effect.setIconPath(this.audioPath + File.separator
                                        + themeEffectItem.resPath + File.separator + effectRes.iconName);
                            }

                            if (height == 0) {
                                effect.setSource(BaseResource.ResourceSource.ASSERT);
                            } else {
                                effect.setSource(BaseResource.ResourceSource.ONLINE);
                            }

                            effect.setClassName(effectRes.filterName);
                            // The effect covers the whole range from 0.0 to 1.0.
                            effect.setRange(0.0f, 1.0f);
                            if (effectRes.paramsOfFilter != null
                                    && effectRes.paramsOfFilter.size() >= 2) {
                                // The first two filter params become the int params. Integer
                                // values are used as is, Double values are truncated (3.7 becomes
                                // 3), and values of any other type leave that param unset.
                                Object intParam1 = effectRes.paramsOfFilter.get(0);
                                Object intParam2 = effectRes.paramsOfFilter.get(1);
                                if (intParam1 instanceof Integer) {
                                    effect.setIntParam1((Integer) intParam1);
                                } else if (intParam1 instanceof Double) {
                                    effect.setIntParam1((Double.valueOf((Double) intParam1))
                                            .intValue());
                                }
                                if (intParam2 instanceof Integer) {
                                    effect.setIntParam2((Integer) intParam2);
                                } else if (intParam2 instanceof Double) {
                                    effect.setIntParam2((Double.valueOf((Double) intParam2))
                                            .intValue());
                                }
                            }
                            // The FlareSun particle filter gets a drawable resource id as its
                            // second param, replacing any value taken from the JSON.
                            if (effectRes.name.equals("FlareSun") && effectRes.filterName.equals("GPUImageParticleSystemFilter")) {
                                effect.setIntParam2(R.drawable.lv_circle);
                            }

                            // The item id sets the effect order, and tag2 keeps a link back to the
                            // item.
                            effect.order = themeEffectItem.id;
                            effect.tag2 = themeEffectItem;
                            filterEffect = effect;
                        }

                        // A type 2 item that yields no effect is removed from effectList.
                        if (filterEffect != null) {
                            if (this.filterEffects == null) {
                                this.filterEffects = new ArrayList<>();
                            }

                            this.filterEffects.add(filterEffect);
                            needRemove = false;
                        } else {
                            needRemove = true;
                        }
                    } else if (themeEffectItem.effectType == 3) {
                        LVTransRes transRes = null;
                        // transEffectType 1 starts from a named transition in TransResRegistry.
                        // The registry's result is copied before it is changed.
                        if (themeEffectItem.transEffectType == 1) {
                            transRes = TransResRegistry.getInstance(context).findTrans(themeEffectItem.effectName);
                            if (transRes != null) {
                                transRes = transRes.copy();
                                // With applyItem true, every animation except those with
                                // materialId -2 goes through the scale/offset branch of
                                // applyAnimation. If the item has no loaded resource, this returns
                                // null and the registry values are kept.
                                LVTransRes newTransRes = createTransRes(themeEffectItem, true);

                                if (newTransRes != null) {
                                    transRes.reversed = newTransRes.reversed;

                                    transRes.scaleX = newTransRes.scaleX;
                                    transRes.scaleY = newTransRes.scaleY;
                                    transRes.offset = newTransRes.offset;
                                    transRes.anchor = newTransRes.anchor;
                                    transRes.looping = newTransRes.looping;
                                    transRes.speedX = newTransRes.speedX;
                                    transRes.speedY = newTransRes.speedY;
                                    transRes.startPoint = newTransRes.startPoint;
                                    transRes.endPoint = newTransRes.endPoint;
                                }

                                // The item duration is stored through setSourceId, as
                                // createTransRes also does.
                                transRes.setSourceId(themeEffectItem.duration);
                            }

                        } else if (effectRes != null) {
                            // Other type 3 items need a loaded resource and are built entirely
                            // from it.
                            transRes = createTransRes(themeEffectItem, false);
                        }

                        if (transRes != null) {
                            if (this.transitions == null) {
                                this.transitions = new ArrayList<>();
                            }

                            // A further copy is what goes into transitions.
                            LVTransRes ts = transRes.copy();
                            this.transitions.add(ts);
                            needRemove = false;
                        } else {
                            needRemove = true;
                        }

                    } else if (themeEffectItem.effectType == 4) {
                        // A type 4 item is kept only if the first screen of its resource has at
                        // least one animation; otherwise it is removed.
                        if (effectRes != null
                                && effectRes.screens != null && effectRes.screens.size() > 0) {
                            LVThemeEffectScreen screen = effectRes.screens.get(0);
                            if (screen != null && screen.animations != null
                                    && screen.animations.size() > 0) {
                                if (this.viScalePositions == null) {
                                    this.viScalePositions = new ArrayList<>();
                                }

                                // One scale position for each animation, all sharing the item's
                                // duration.
                                for (LVThemeEffectAnimation animation : screen.animations) {
                                    LVThemeVIResScalePos pos = new LVThemeVIResScalePos();
                                    pos.duration = themeEffectItem.duration;
                                    pos.animation = animation;
                                    this.viScalePositions.add(pos);
                                }
                                needRemove = false;
                            } else {
                                needRemove = true;
                            }
                        } else {
                            needRemove = true;
                        }

                    } else if (themeEffectItem.effectType == 5) {
                        if (effectRes != null
                                && effectRes.screens != null && effectRes.screens.size() > 0) {
                            LVThemeEffectScreen screen = effectRes.screens.get(0);
                            if (screen != null && screen.animations != null
                                    && screen.animations.size() > 0) {
                                if (this.screenEffects == null) {
                                    this.screenEffects = new ArrayList<>();
                                }
                                // The item itself is stored, not its animations; the same
                                // first-screen check as type 4 decides whether it is kept or
                                // removed.
                                this.screenEffects.add(themeEffectItem);
                                needRemove = false;
                            } else {
                                needRemove = true;
                            }
                        } else {
                            needRemove = true;
                        }

                    } else if (themeEffectItem.effectType == 8) {
                        if (effectRes != null
                                && effectRes.screens != null && effectRes.screens.size() > 0) {
                            LVThemeEffectScreen screen = effectRes.screens.get(0);
                            if (screen != null && screen.animations != null
                                    && screen.animations.size() > 0) {
                                // Passes the same first-screen check and then replaces any earlier
                                // overlay item.
                                this.overlayItem = themeEffectItem;
                                needRemove = false;
                            } else {
                                needRemove = true;
                            }
                        } else {
                            needRemove = true;
                        }

                    } else if (themeEffectItem.effectType == 9) {
                        if (filterRepository == null) {
                            filterRepository = new FilterRepository(null);
                        }

                        if (this.filters == null) {
                            this.filters = new ArrayList<>();
                        }

                        // The repository result is cast to FilteredBitmapResource. A name that is
                        // not found adds nothing, yet the item is still kept.
                        FilteredBitmapResource r = (FilteredBitmapResource) filterRepository.findByName(themeEffectItem.effectName);
                        if (r != null) {
                            this.filters.add(r);
                            // A blend filter gets its image path from the item's resource, if that
                            // resource loaded.
                            if (r instanceof BlendFilter) {
                                if (effectRes != null) {
                                    ((BlendFilter) r)
                                            .setBlendPath(this.audioPath + File.separator
                                                    + themeEffectItem.resPath + File.separator + effectRes.blendBitmap);
                                }
                            }
                        }

                        needRemove = false;

                    } else if (themeEffectItem.effectType == 10) {
                        // The GIF path is themePath/resPath/gifPath; the item is kept even when
                        // its resource did not load.
                        if (effectRes != null) {
                            this.gifPath = this.audioPath + File.separator + themeEffectItem.resPath
                                    + File.separator + effectRes.gifPath;
                        }
                        needRemove = false;
                    }

                    // Item types not handled above (6, 7, or above 10) are neither processed nor
                    // removed.
                    if (needRemove) {
                        this.theme.effectList.remove(themeEffectItem);
                        i--;
                    }
                }
            }

        }
    }

    /**
     * Builds a transition from item.effectRes, which load must already have set, and returns null
     * without it. If the resource has no screens, or its first screen has no animations, the
     * transition gets neutral defaults: scale and speed 1 and all points at the origin. Otherwise
     * each animation of the first screen is applied in order, so later animations overwrite the
     * fields set by earlier ones.
     */
    public LVTransRes createTransRes(LVThemeEffectItem item, boolean applyItem) {
        if (item == null) {
            return null;
        }

        LVThemeEffectRes effectRes = item.effectRes;
        if (effectRes == null) {
            return null;
        }

        LVTransRes oTransRes = new LVTransRes();
        oTransRes.setName(effectRes.name);
        oTransRes.setOrder(-1);
        // The item's duration is stored through setSourceId.
        oTransRes.setSourceId(item.duration);

        if (effectRes.iconName == null || "NONE".equals(effectRes.iconName)) {
            oTransRes.setThumbnail(this.audioPath + File.separator + this.path);
        } else {
            oTransRes.setThumbnail(this.audioPath + File.separator
                    + item.resPath + File.separator + effectRes.iconName);
        }

        if (effectRes.textures == null || effectRes.textures.size() <= 0) {
            oTransRes.setFileName((String) null);
        } else {
            // Only the first texture becomes the transition's file; with no textures the file name
            // stays null.
            oTransRes.setFileName(this.audioPath + File.separator
                    + item.resPath + File.separator + effectRes.textures.get(0).fileName);
        }

        // transUseType 0, 1 and 2 map to THEME_TRANS, FILTER and SHADER; any other value leaves
        // the resource type unset.
        if (item.transUseType == 0) {
            oTransRes.setResType(LVTransRes.ResType.THEME_TRANS);
        } else if (item.transUseType == 1) {
            oTransRes.setResType(LVTransRes.ResType.FILTER);
        } else if (item.transUseType == 2) {
            oTransRes.setResType(LVTransRes.ResType.SHADER);
        }


        // Every theme transition starts at frame 30.
        oTransRes.setStartFrame(30);
        if (effectRes.textures != null && effectRes.textures.size() > 0) {
            // The overlayMode of the first material linked to the first texture is stored through
            // setInDuration; with no match it stays unset.
            int texId = effectRes.textures.get(0).id;

            if (effectRes.materials != null) {
                for (LVThemeEffectMaterial material : effectRes.materials) {
                    if (texId == material.textureId) {
                        oTransRes.setInDuration(material.overlayMode);
                        break;
                    }
                }
            }
        }

        oTransRes.tag = item;
        // The item id becomes the priority, and tag links back to the item.
        oTransRes.priority = item.id;

        if (item.effectRes == null
                || item.effectRes.screens == null || item.effectRes.screens.size() <= 0) {
            oTransRes.scaleX = 1.0f;
            oTransRes.scaleY = 1.0f;
            oTransRes.offset = new PointF(0, 0);
            oTransRes.anchor = new PointF(0f, 0f);
            oTransRes.speedX = 1.0f;
            oTransRes.speedY = 1.0f;
            oTransRes.startPoint = new PointF(0, 0);
            oTransRes.endPoint = new PointF(0, 0);
            return oTransRes;
        }

        // Only the first screen is read; any further screens are ignored.
        LVThemeEffectScreen screen = item.effectRes.screens.get(0);
        if (screen == null || screen.animations == null || screen.animations.size() <= 0) {
            oTransRes.scaleX = 1.0f;
            oTransRes.scaleY = 1.0f;
            oTransRes.offset = new PointF(0, 0);
            oTransRes.anchor = new PointF(0f, 0f);
            oTransRes.speedX = 1.0f;
            oTransRes.speedY = 1.0f;
            oTransRes.startPoint = new PointF(0, 0);
            oTransRes.endPoint = new PointF(0, 0);
            return oTransRes;
        }

        for (LVThemeEffectAnimation animation : screen.animations) {
            applyAnimation(animation, oTransRes, applyItem);
        }


        return oTransRes;
    }

    /**
     * materialId -2 sets up looping movement: speed comes from scaleX and the start and end points
     * from the translations. materialId -1, or any material when applyItem is true, marks the
     * transition reversed and sets scale, offset and anchor instead. Any other material with
     * applyItem false changes nothing.
     */
    public final void applyAnimation(LVThemeEffectAnimation animation, LVTransRes oTransRes, boolean applyItem) {
        if (animation == null || oTransRes == null) {
            return;
        }

        if (animation.materialId == -2) {
            oTransRes.looping = true;

            if (animation.scaleX != null && animation.scaleX.length > 0) {
                // A one-element array applies the same value to both axes. For example, [1.5]
                // gives speedX and speedY both 1.5, while [1.5, 2] gives 1.5 and 2.
                oTransRes.speedX = animation.scaleX[0];
                if (animation.scaleX.length > 1) {
                    oTransRes.speedY = animation.scaleX[1];
                } else {
                    oTransRes.speedY = oTransRes.speedX;
                }
            }

            float transX1, transX2, transY1, transY2;
            transX1 = transX2 = transY1 = transY2 = 0.0f;
            // Each translation array gives a first and second value, the second defaulting to the
            // first; a missing array means 0 for both.
            if (animation.transX != null && animation.transX.length > 0) {
                transX1 = animation.transX[0];
                if (animation.transX.length > 1) {
                    transX2 = animation.transX[1];
                } else {
                    transX2 = transX1;
                }
            }

            if (animation.transY != null && animation.transY.length > 0) {
                transY1 = animation.transY[0];
                if (animation.transY.length > 1) {
                    transY2 = animation.transY[1];
                } else {
                    transY2 = transY1;
                }
            }

            // The start point uses speedX and the first translations; the end point uses speedY
            // and the second translations.
            oTransRes.startPoint = computeOffset(oTransRes.speedX, transX1, transY1);
            oTransRes.endPoint = computeOffset(oTransRes.speedY, transX2, transY2);
            return;
        } else if (animation.materialId == -1
                || applyItem) {
            oTransRes.reversed = true;

            if (animation.scaleX != null && animation.scaleX.length > 0) {
                oTransRes.scaleX = animation.scaleX[0];
                if (animation.scaleX.length > 1) {
                    oTransRes.scaleY = animation.scaleX[1];
                } else {
                    oTransRes.scaleY = oTransRes.scaleX;
                }
            }

            float transX1, transX2, transY1, transY2;
            transX1 = transX2 = transY1 = transY2 = 0.0f;
            if (animation.transX != null && animation.transX.length > 0) {
                transX1 = animation.transX[0];
                if (animation.transX.length > 1) {
                    transX2 = animation.transX[1];
                } else {
                    transX2 = transX1;
                }
            }

            if (animation.transY != null && animation.transY.length > 0) {
                transY1 = animation.transY[0];
                if (animation.transY.length > 1) {
                    transY2 = animation.transY[1];
                } else {
                    transY2 = transY1;
                }
            }
            // Offset comes from scaleX with the first translations, and anchor from scaleY with
            // the second translations.
            oTransRes.offset = computeOffset(oTransRes.scaleX, transX1, transY1);
            oTransRes.anchor = computeOffset(oTransRes.scaleY, transX2, transY2);
            return;
        }
    }


    /**
     * Adds half of the space a scale leaves unused to both coordinates, which centres the scaled
     * content. For example, scale 0.8 gives 0.1, so (0.2, 0) becomes (0.3, 0.1); scale 1 leaves
     * the point unchanged.
     */
    public PointF computeOffset(float scale, float x, float y) {
        float offset = 0.5f * (1.0f - scale);

        return new PointF(x + offset, y + offset);
    }
}
