/*
 * Turns a GPUFilterType constant into a ready-to-use FilterSource for the GPU image pipeline. The
 * single static method switches on the constant and does one of two things. It may return one
 * filter directly. Or it may collect several filters in a list, in the order they are meant to be
 * handed over, and wrap that list in a FilterGroup. Filters come either from assets through the
 * FilterLoader overloads (.acv curve files, .dat files, lookup, overlay or blend images) or from
 * constructors with fixed numeric settings. Each call starts with new scratch state: a centre
 * point at (0.5, 0.5) and three zeroed three-element arrays. Cases rewrite these before passing
 * them on, so no setting carries over from one call to the next.
 */
package org.ixtarix.lib.filter.gpu;

import android.content.Context;
import android.graphics.PointF;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.ixtarix.instafilter.ValueScaler;
import org.ixtarix.lib.filter.gpu.adjust.BrightnessFilter;
import org.ixtarix.lib.filter.gpu.adjust.ContrastFilter;
import org.ixtarix.lib.filter.gpu.adjust.ExposureFilter;
import org.ixtarix.lib.filter.gpu.adjust.GammaFilter;
import org.ixtarix.lib.filter.gpu.adjust.GaussianBlurFilter;
import org.ixtarix.lib.filter.gpu.adjust.HighlightShadowFilter;
import org.ixtarix.lib.filter.gpu.adjust.HslAdjustFilter;
import org.ixtarix.lib.filter.gpu.adjust.HueFilter;
import org.ixtarix.lib.filter.gpu.adjust.RgbFilter;
import org.ixtarix.lib.filter.gpu.adjust.SaturationFilter;
import org.ixtarix.lib.filter.gpu.adjust.SharpenFilter;
import org.ixtarix.lib.filter.gpu.adjust.SoftLightFilter;
import org.ixtarix.lib.filter.gpu.adjust.VibranceFilter;
import org.ixtarix.lib.filter.gpu.adjust.WhiteBalanceFilter;
import org.ixtarix.lib.filter.gpu.blend.AddBlendFilter;
import org.ixtarix.lib.filter.gpu.blend.ChromaKeyBlendFilter;
import org.ixtarix.lib.filter.gpu.blend.ColorBlendFilter;
import org.ixtarix.lib.filter.gpu.blend.ColorBurnBlendFilter;
import org.ixtarix.lib.filter.gpu.blend.ColorDodgeBlendFilter;
import org.ixtarix.lib.filter.gpu.blend.DarkenBlendFilter;
import org.ixtarix.lib.filter.gpu.blend.DifferenceBlendFilter;
import org.ixtarix.lib.filter.gpu.blend.DissolveBlendFilter;
import org.ixtarix.lib.filter.gpu.blend.DivideBlendFilter;
import org.ixtarix.lib.filter.gpu.blend.ExclusionBlendFilter;
import org.ixtarix.lib.filter.gpu.blend.HardLightBlendFilter;
import org.ixtarix.lib.filter.gpu.blend.HueBlendFilter;
import org.ixtarix.lib.filter.gpu.blend.LightenBlendFilter;
import org.ixtarix.lib.filter.gpu.blend.LinearBurnBlendFilter;
import org.ixtarix.lib.filter.gpu.blend.LuminosityBlendFilter;
import org.ixtarix.lib.filter.gpu.blend.MapBlendFilter;
import org.ixtarix.lib.filter.gpu.blend.MapSelfBlendFilter;
import org.ixtarix.lib.filter.gpu.blend.MultiplyBlendFilter;
import org.ixtarix.lib.filter.gpu.blend.NormalBlendFilter;
import org.ixtarix.lib.filter.gpu.blend.OverlayBlendFilter;
import org.ixtarix.lib.filter.gpu.blend.SaturationBlendFilter;
import org.ixtarix.lib.filter.gpu.blend.ScreenBlendFilter;
import org.ixtarix.lib.filter.gpu.blend.SoftLightBlendFilter;
import org.ixtarix.lib.filter.gpu.blend.SourceOverBlendFilter;
import org.ixtarix.lib.filter.gpu.blend.SubtractBlendFilter;
import org.ixtarix.lib.filter.gpu.blur.ColorBalanceFilter;
import org.ixtarix.lib.filter.gpu.color.HaloFilter;
import org.ixtarix.lib.filter.gpu.base.FilterGroup;
import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.ixtarix.lib.filter.gpu.curve.BlendedCurveFilter;
import org.ixtarix.lib.filter.gpu.fade.FadeBeautifullyFilter;
import org.ixtarix.lib.filter.gpu.fade.FadeCoolHazeFilter;
import org.ixtarix.lib.filter.gpu.film.Film18Filter;
import org.ixtarix.lib.filter.gpu.film.FilmBVolFilter;
import org.ixtarix.lib.filter.gpu.film.FilmCarinaFilter;
import org.ixtarix.lib.filter.gpu.film.FilmClassicBlueFilter;
import org.ixtarix.lib.filter.gpu.film.FilmCoolBreezeFilter;
import org.ixtarix.lib.filter.gpu.film.FilmCoolerFilter;
import org.ixtarix.lib.filter.gpu.film.FilmCp12Filter;
import org.ixtarix.lib.filter.gpu.film.FilmFreeSpiritFilter;
import org.ixtarix.lib.filter.gpu.film.FilmNightFate3Filter;
import org.ixtarix.lib.filter.gpu.film.FilmPaprikaFilter;
import org.ixtarix.lib.filter.gpu.film.FilmPremium31Filter;
import org.ixtarix.lib.filter.gpu.film.FilmRendezvousFilter;
import org.ixtarix.lib.filter.gpu.food.FoodCaliFilter;
import org.ixtarix.lib.filter.gpu.food.FoodCoolShadowsFilter;
import org.ixtarix.lib.filter.gpu.food.FoodIceFilter;
import org.ixtarix.lib.filter.gpu.kernel.ConvolutionFilter3x3;
import org.ixtarix.lib.filter.gpu.kernel.EmbossFilter;
import org.ixtarix.lib.filter.gpu.kernel.InvertFilter;
import org.ixtarix.lib.filter.gpu.kernel.LightLeakFilter;
import org.ixtarix.lib.filter.gpu.kernel.LookupTextureFilter;
import org.ixtarix.lib.filter.gpu.kernel.MonochromeFilter;
import org.ixtarix.lib.filter.gpu.kernel.OpacityFilter;
import org.ixtarix.lib.filter.gpu.kernel.PassthroughFilter;
import org.ixtarix.lib.filter.gpu.kernel.PixelationFilter;
import org.ixtarix.lib.filter.gpu.kernel.PngOverlayToken;
import org.ixtarix.lib.filter.gpu.kernel.PosterizeFilter;
import org.ixtarix.lib.filter.gpu.kernel.SepiaFilter;
import org.ixtarix.lib.filter.gpu.kernel.SobelEdgeFilter;
import org.ixtarix.lib.filter.gpu.kernel.SoftFocusFilter;
import org.ixtarix.lib.filter.gpu.kernel.TintFilter;
import org.ixtarix.lib.filter.gpu.kernel.ToneCurveFilter;
import org.ixtarix.lib.filter.gpu.curve.Retro17Filter;
import org.ixtarix.lib.filter.gpu.retro.RetroCVol8Filter;
import org.ixtarix.lib.filter.gpu.retro.RetroChestnutBrownFilter;
import org.ixtarix.lib.filter.gpu.retro.RetroDelicateBrownFilter;
import org.ixtarix.lib.filter.gpu.retro.RetroPremiumFilter;
import org.ixtarix.lib.filter.gpu.retro.RetroVintageFilter;
import org.ixtarix.lib.filter.gpu.scene.ColorTuningFilter;
import org.ixtarix.lib.filter.gpu.scene.LowSaturationFilter;
import org.ixtarix.lib.filter.gpu.season.AutumnGentleFilter;
import org.ixtarix.lib.filter.gpu.season.AutumnPremiumFilter;
import org.ixtarix.lib.filter.gpu.season.SpringBlossomFilter;
import org.ixtarix.lib.filter.gpu.season.SpringGloriousBabyFilter;
import org.ixtarix.lib.filter.gpu.season.SpringLightFilter;
import org.ixtarix.lib.filter.gpu.season.SummerDayFilter;
import org.ixtarix.lib.filter.gpu.season.SummerIndianFilter;
import org.ixtarix.lib.filter.gpu.season.WinterIcedFilter;
import org.ixtarix.lib.filter.gpu.season.WinterSnappyBabyFilter;
import org.ixtarix.lib.filter.gpu.season.WinterSoftBrownFilter;
import org.ixtarix.lib.filter.gpu.sweet.SweetPremiumFilter;
import org.ixtarix.lib.filter.gpu.sweet.SweetRomanceFilter;
import org.ixtarix.lib.filter.gpu.sweet.SweetRustyTintFilter;
import org.ixtarix.lib.filter.gpu.sweet.SweetSoCoolFilter;
import org.ixtarix.lib.filter.gpu.params.FilmMath;
import org.ixtarix.lib.filter.gpu.vignette.FilmGrainFilter;
import org.ixtarix.lib.filter.gpu.vignette.LomoDatFilter;
import org.ixtarix.lib.filter.gpu.vignette.ToneCurveMapToken;
import org.ixtarix.lib.filter.gpu.vignette.VignetteColorInvertFilter;
import org.ixtarix.lib.filter.gpu.vignette.VignetteContrastFilter;
import org.ixtarix.lib.filter.gpu.vignette.VignetteExposureFilter;
import org.ixtarix.lib.filter.gpu.vignette.VignetteFilter;
import org.ixtarix.lib.filter.gpu.vignette.VignetteGammaFilter;
import org.ixtarix.lib.filter.gpu.vignette.VignetteGrayscaleFilter;
import org.ixtarix.lib.filter.gpu.vignette.VignetteGsBlurFilter;
import org.ixtarix.lib.filter.gpu.vignette.VignetteHueFilter;
import org.ixtarix.lib.filter.gpu.vignette.VignetteMapToken;
import org.ixtarix.lib.filter.gpu.vignette.VignetteMaskFilter;
import org.ixtarix.lib.filter.gpu.vignette.VignetteSharpnessFilter;

/**
 * Holds no state; its one static method does all the work, so callers use
 * FilterFactory.createFilter directly and never need an instance.
 */
public class FilterFactory {

    /**
     * Builds the filter for type using c to reach the app's assets through FilterLoader and, in
     * the DAT_LOMO case, through c.getAssets() directly. Every call constructs new filter objects
     * and nothing is cached in this method, so callers that reuse one filter should keep the
     * returned object rather than call again. The result is either a single FilterSource or a
     * FilterGroup. A null type fails at the switch with a NullPointerException, as Java does for a
     * switch on a null enum. A constant with no case label reaches the default branch and throws
     * IllegalStateException.
     */
    public static FilterSource createFilter(Context c, GPUFilterType type) {
        // Default centre point (0.5, 0.5) handed to every vignette-style filter and map token
        // below. Cases such as AMARO, HUDSON, BWRetro and CLARENDON overwrite its x and y before
        // the first filter that takes it is built. Because the point is created here on each call,
        // those changes never reach the next call.
        PointF paramPointF = new PointF();
        paramPointF.x = 0.5F;
        paramPointF.y = 0.5F;
        // These three arrays begin at zero on each call and act as scratch values for
        // ColorBalanceFilter. Within one case they are rewritten between constructor calls, so a
        // value set for an earlier filter stays in place for later ones unless the case resets it.
        // LOMO24, LOMO27 and FILM_NIGHT_FATE_6 depend on this carry-over and on explicit resets.
        float[] shadowsNone = new float[]{0.0F, 0.0F, 0.0F};
        float[] midtonesNone = new float[]{0.0F, 0.0F, 0.0F};
        float[] highlightsNone = new float[]{0.0F, 0.0F, 0.0F};
        // Scratch list for the cases that build a chain. Cases add filters in the order they
        // should be passed to FilterGroup. The list is created per call, so each returned group
        // owns a list that no other call touches.
        List<FilterSource> linkedList = new LinkedList<FilterSource>();

        // Every labelled case either returns or breaks, and the default throws. Nothing falls
        // through from one label into the next, so cases can be reordered freely. The exception is
        // F51, which leaves by break.
        switch (type) {
            // The no-op choice returns a PassthroughFilter on its own rather than an empty
            // FilterGroup.
            case NOFILTER:
                return new PassthroughFilter();
            // F10 to F24 are listed before F1 to F9, but label order in a switch does not change
            // which branch runs. Each of these cases loads the .acv curve whose number matches the
            // constant, e.g. F17 loads filter/a17.acv. The loaded filter is returned unwrapped,
            // with no FilterGroup around it.
            case F10:
                return FilterLoader.load(c,"filter/a10.acv");
            case F11:
                return FilterLoader.load(c,"filter/a11.acv");
            case F12:
                return FilterLoader.load(c,"filter/a12.acv");
            case F13:
                return FilterLoader.load(c,"filter/a13.acv");
            case F14:
                return FilterLoader.load(c,"filter/a14.acv");
            case F15:
                return FilterLoader.load(c,"filter/a15.acv");
            case F16:
                return FilterLoader.load(c,"filter/a16.acv");
            case F17:
                return FilterLoader.load(c,"filter/a17.acv");
            case F18:
                return FilterLoader.load(c,"filter/a18.acv");
            case F19:
                return FilterLoader.load(c,"filter/a19.acv");
            case F20:
                return FilterLoader.load(c,"filter/a20.acv");
            case F21:
                return FilterLoader.load(c,"filter/a21.acv");
            case F22:
                return FilterLoader.load(c,"filter/a22.acv");
            case F23:
                return FilterLoader.load(c,"filter/a23.acv");
            case F24:
                return FilterLoader.load(c,"filter/a24.acv");
            // Same pattern as the block above: constant Fn loads filter/an.acv and returns it
            // directly, e.g. F5 loads filter/a5.acv.
            case F1:
                return FilterLoader.load(c,"filter/a1.acv");
            case F2:
                return FilterLoader.load(c,"filter/a2.acv");
            case F3:
                return FilterLoader.load(c,"filter/a3.acv");
            case F4:
                return FilterLoader.load(c,"filter/a4.acv");
            case F5:
                return FilterLoader.load(c,"filter/a5.acv");
            case F6:
                return FilterLoader.load(c,"filter/a6.acv");
            case F7:
                return FilterLoader.load(c,"filter/a7.acv");
            case F8:
                return FilterLoader.load(c,"filter/a8.acv");
            case F9:
                return FilterLoader.load(c,"filter/a9.acv");
            // F25 through F49 keep the one-to-one mapping from constant number to curve file
            // number and return the single loaded filter without a group.
            case F25:
                return FilterLoader.load(c,"filter/a25.acv");
            case F26:
                return FilterLoader.load(c,"filter/a26.acv");
            case F27:
                return FilterLoader.load(c,"filter/a27.acv");
            case F28:
                return FilterLoader.load(c,"filter/a28.acv");
            case F29:
                return FilterLoader.load(c,"filter/a29.acv");
            case F30:
                return FilterLoader.load(c,"filter/a30.acv");
            case F31:
                return FilterLoader.load(c,"filter/a31.acv");
            case F32:
                return FilterLoader.load(c,"filter/a32.acv");
            case F33:
                return FilterLoader.load(c,"filter/a33.acv");
            case F34:
                return FilterLoader.load(c,"filter/a34.acv");
            case F35:
                return FilterLoader.load(c,"filter/a35.acv");
            case F36:
                return FilterLoader.load(c,"filter/a36.acv");
            case F37:
                return FilterLoader.load(c,"filter/a37.acv");
            case F38:
                return FilterLoader.load(c,"filter/a38.acv");
            case F39:
                return FilterLoader.load(c,"filter/a39.acv");
            case F40:
                return FilterLoader.load(c,"filter/a40.acv");
            case F41:
                return FilterLoader.load(c,"filter/a41.acv");
            case F42:
                return FilterLoader.load(c,"filter/a42.acv");
            case F43:
                return FilterLoader.load(c,"filter/a43.acv");
            case F44:
                return FilterLoader.load(c,"filter/a44.acv");
            case F45:
                return FilterLoader.load(c,"filter/a45.acv");
            case F46:
                return FilterLoader.load(c,"filter/a46.acv");
            case F47:
                return FilterLoader.load(c,"filter/a47.acv");
            case F48:
                return FilterLoader.load(c,"filter/a48.acv");
            case F49:
                return FilterLoader.load(c,"filter/a49.acv");
            // Unlike F1 to F49, F50 puts its curve into the scratch list and returns a one-element
            // FilterGroup. Callers therefore receive a FilterGroup here rather than the loader's
            // own filter type.
            case F50:
                linkedList.add(FilterLoader.load(c,"filter/a50.acv"));
                return new FilterGroup(linkedList);
            // F51 is the only case that leaves the switch by break. Every other label returns or
            // throws, so the statement after the switch runs for this constant alone.
            case F51:
                break;
            // From F52 to F94 the .dat file number is the constant number minus 50. For example,
            // F52 gives d2, F60 gives d10 and F94 gives d44. F51, handled by the fall-out after
            // the switch, takes the remaining d1, which keeps the sequence unbroken. Each loaded
            // filter is returned directly.
            case F52:
                return FilterLoader.loadDat(c,"filter/d2.dat");
            case F53:
                return FilterLoader.loadDat(c,"filter/d3.dat");
            case F54:
                return FilterLoader.loadDat(c,"filter/d4.dat");
            case F55:
                return FilterLoader.loadDat(c,"filter/d5.dat");
            case F56:
                return FilterLoader.loadDat(c,"filter/d6.dat");
            case F57:
                return FilterLoader.loadDat(c,"filter/d7.dat");
            case F58:
                return FilterLoader.loadDat(c,"filter/d8.dat");
            case F59:
                return FilterLoader.loadDat(c,"filter/d9.dat");
            case F60:
                return FilterLoader.loadDat(c,"filter/d10.dat");
            case F61:
                return FilterLoader.loadDat(c,"filter/d11.dat");
            case F62:
                return FilterLoader.loadDat(c,"filter/d12.dat");
            case F63:
                return FilterLoader.loadDat(c,"filter/d13.dat");
            case F64:
                return FilterLoader.loadDat(c,"filter/d14.dat");
            case F65:
                return FilterLoader.loadDat(c,"filter/d15.dat");
            case F66:
                return FilterLoader.loadDat(c,"filter/d16.dat");
            case F67:
                return FilterLoader.loadDat(c,"filter/d17.dat");
            case F68:
                return FilterLoader.loadDat(c,"filter/d18.dat");
            case F69:
                return FilterLoader.loadDat(c,"filter/d19.dat");
            case F70:
                return FilterLoader.loadDat(c,"filter/d20.dat");
            case F71:
                return FilterLoader.loadDat(c,"filter/d21.dat");
            case F72:
                return FilterLoader.loadDat(c,"filter/d22.dat");
            case F73:
                return FilterLoader.loadDat(c,"filter/d23.dat");
            case F74:
                return FilterLoader.loadDat(c,"filter/d24.dat");
            case F75:
                return FilterLoader.loadDat(c,"filter/d25.dat");
            case F76:
                return FilterLoader.loadDat(c,"filter/d26.dat");
            case F77:
                return FilterLoader.loadDat(c,"filter/d27.dat");
            case F78:
                return FilterLoader.loadDat(c,"filter/d28.dat");
            case F79:
                return FilterLoader.loadDat(c,"filter/d29.dat");
            case F80:
                return FilterLoader.loadDat(c,"filter/d30.dat");
            case F81:
                return FilterLoader.loadDat(c,"filter/d31.dat");
            case F82:
                return FilterLoader.loadDat(c,"filter/d32.dat");
            case F83:
                return FilterLoader.loadDat(c,"filter/d33.dat");
            case F84:
                return FilterLoader.loadDat(c,"filter/d34.dat");
            case F85:
                return FilterLoader.loadDat(c,"filter/d35.dat");
            case F86:
                return FilterLoader.loadDat(c,"filter/d36.dat");
            case F87:
                return FilterLoader.loadDat(c,"filter/d37.dat");
            case F88:
                return FilterLoader.loadDat(c,"filter/d38.dat");
            case F89:
                return FilterLoader.loadDat(c,"filter/d39.dat");
            case F90:
                return FilterLoader.loadDat(c,"filter/d40.dat");
            case F91:
                return FilterLoader.loadDat(c,"filter/d41.dat");
            case F92:
                return FilterLoader.loadDat(c,"filter/d42.dat");
            case F93:
                return FilterLoader.loadDat(c,"filter/d43.dat");
            case F94:
                return FilterLoader.loadDat(c,"filter/d44.dat");
            // The OLD_ curve cases each wrap one .acv from filter/curves/acv in a FilterGroup. The
            // asset names are passed exactly as written, including the two that contain a space,
            // so renaming an asset file means changing the string here to match.
            case OLD_T7AM:
                linkedList.add(FilterLoader.load(c,"filter/curves/acv/7AM.acv"));
                return new FilterGroup(linkedList);

            case OLD_Y1974:
                linkedList.add(FilterLoader.load(c, "filter/curves/acv/1974.acv"));
                return new FilterGroup(linkedList);
            case OLD_ABSINTH:
                linkedList.add(FilterLoader.load(c, "filter/curves/acv/Absinth.acv"));
                return new FilterGroup(linkedList);
            case OLD_BUENOS_AIRES:
                linkedList.add(FilterLoader.load(c, "filter/curves/acv/Buenos Aires.acv"));
                return new FilterGroup(linkedList);
            case OLD_DENIM:
                linkedList.add(FilterLoader.load(c, "filter/curves/acv/Denim.acv"));
                return new FilterGroup(linkedList);
            case OLD_ROYAL_BLUE:
                linkedList.add(FilterLoader.load(c, "filter/curves/acv/Royal Blue.acv"));
                return new FilterGroup(linkedList);
            case OLD_SMOKY:
                linkedList.add(FilterLoader.load(c, "filter/curves/acv/Smoky.acv"));
                return new FilterGroup(linkedList);
            case OLD_TOASTER:
                linkedList.add(FilterLoader.load(c, "filter/curves/acv/Toaster.acv"));
                return new FilterGroup(linkedList);

            // The numbered bokeh cases load an image from filter/bokeh through the overload that
            // takes the blend class first and the image path second. The first seven screen-blend
            // their image; OLD_BK8 alone uses MultiplyBlendFilter. Each result is wrapped in a
            // one-element group.
            case OLD_BK1:
                linkedList.add(FilterLoader.load(c, ScreenBlendFilter.class, "filter/bokeh/bokeh1.jpg"));
                return new FilterGroup(linkedList);
            case OLD_BK2:
                linkedList.add(FilterLoader.load(c, ScreenBlendFilter.class, "filter/bokeh/bokeh2.jpg"));
                return new FilterGroup(linkedList);
            case OLD_BK3:
                linkedList.add(FilterLoader.load(c, ScreenBlendFilter.class, "filter/bokeh/bokeh3.jpg"));
                return new FilterGroup(linkedList);
            case OLD_BK4:
                linkedList.add(FilterLoader.load(c, ScreenBlendFilter.class, "filter/bokeh/bokeh4.jpg"));
                return new FilterGroup(linkedList);
            case OLD_BK5:
                linkedList.add(FilterLoader.load(c, ScreenBlendFilter.class, "filter/bokeh/bokeh5.jpg"));
                return new FilterGroup(linkedList);
            case OLD_BK6:
                linkedList.add(FilterLoader.load(c, ScreenBlendFilter.class, "filter/bokeh/bokeh6.jpg"));
                return new FilterGroup(linkedList);
            case OLD_BK7:
                linkedList.add(FilterLoader.load(c, ScreenBlendFilter.class, "filter/bokeh/bokeh7.jpg"));
                return new FilterGroup(linkedList);
            case OLD_BK8:
                linkedList.add(FilterLoader.load(c, MultiplyBlendFilter.class, "filter/bokeh/bokeh8.jpg"));
                return new FilterGroup(linkedList);

            // The sketch chains first set saturation to 0.0 so the photo becomes grey. Then two
            // texture images are blended over it in list order. OLD_SKETCH multiplies paper and
            // screens pencil. OLD_CLASSICSKETCH swaps which texture gets which blend and uses
            // oldpaper.jpg. Moving the SaturationFilter later in the list would also desaturate
            // the textures that were blended in.
            case OLD_SKETCH:
                linkedList.add(new SaturationFilter(0.0F));
                linkedList.add(FilterLoader.load(c, MultiplyBlendFilter.class, "filter/art/paper.jpg"));
                linkedList.add(FilterLoader.load(c, ScreenBlendFilter.class, "filter/art/pencil.jpg"));
                return new FilterGroup(linkedList);
            case OLD_CLASSICSKETCH:
                linkedList.add(new SaturationFilter(0.0F));
                linkedList.add(FilterLoader.load(c, MultiplyBlendFilter.class, "filter/art/pencil.jpg"));
                linkedList.add(FilterLoader.load(c, ScreenBlendFilter.class, "filter/art/oldpaper.jpg"));
                return new FilterGroup(linkedList);
            // Both texture layers here are screen-blended, pencil.jpg then colorpencil.jpg, after
            // the same grey conversion as the other sketch cases.
            case OLD_COLORSKETCH:
                linkedList.add(new SaturationFilter(0.0F));
                linkedList.add(FilterLoader.load(c, ScreenBlendFilter.class, "filter/art/pencil.jpg"));
                linkedList.add(FilterLoader.load(c, ScreenBlendFilter.class, "filter/art/colorpencil.jpg"));
                return new FilterGroup(linkedList);
            // The paper-style cases without desaturation keep the photo's colour. A screen-blended
            // texture goes on first and a multiply-blended paper second, so the paper's dark areas
            // apply on top of the brightened result.
            case OLD_KRAFT:
                linkedList.add(FilterLoader.load(c, ScreenBlendFilter.class, "filter/art/blot.jpg"));
                linkedList.add(FilterLoader.load(c, MultiplyBlendFilter.class, "filter/art/kraft.jpg"));
                return new FilterGroup(linkedList);
            case OLD_OLDPHOTO:
                linkedList.add(FilterLoader.load(c, ScreenBlendFilter.class, "filter/art/spot.jpg"));
                linkedList.add(FilterLoader.load(c, MultiplyBlendFilter.class, "filter/art/oldpaper2.jpg"));
                return new FilterGroup(linkedList);
            // OLD_OLDMOVIE combines the grey conversion of the sketch cases with the two-layer
            // screen then multiply pattern of OLD_OLDPHOTO, using the moviespot.jpg and
            // oldmovie.jpg images.
            case OLD_OLDMOVIE:
                linkedList.add(new SaturationFilter(0.0F));
                linkedList.add(FilterLoader.load(c, ScreenBlendFilter.class, "filter/art/moviespot.jpg"));
                linkedList.add(FilterLoader.load(c, MultiplyBlendFilter.class, "filter/art/oldmovie.jpg"));
                return new FilterGroup(linkedList);


            // The _SHOT variants each multiply-blend one PNG from filter/lens over the photo, with
            // the blend class passed before the path as in the bokeh cases. Two of them load files
            // ending in 02 (absinth02.png and denim02.png), so the label alone does not give the
            // asset name.
            case OLD_Y1974_SHOT:
                linkedList.add(FilterLoader.load(c, MultiplyBlendFilter.class, "filter/lens/1974.png"));
                return new FilterGroup(linkedList);
            case OLD_ABSINTH_SHOT:
                linkedList.add(FilterLoader.load(c, MultiplyBlendFilter.class, "filter/lens/absinth02.png"));
                return new FilterGroup(linkedList);
            case OLD_BUENOS_AIRES_SHOT:
                linkedList.add(FilterLoader.load(c, MultiplyBlendFilter.class, "filter/lens/buenos_aires.png"));
                return new FilterGroup(linkedList);
            case OLD_DENIM_SHOT:
                linkedList.add(FilterLoader.load(c, MultiplyBlendFilter.class, "filter/lens/denim.png"));
                return new FilterGroup(linkedList);
            case OLD_DENIM2_SHOT:
                linkedList.add(FilterLoader.load(c, MultiplyBlendFilter.class, "filter/lens/denim02.png"));
                return new FilterGroup(linkedList);
            case OLD_ROYAL_BLUE_SHOT:
                linkedList.add(FilterLoader.load(c, MultiplyBlendFilter.class, "filter/lens/royalblue.png"));
                return new FilterGroup(linkedList);
            case OLD_SMOKY_SHOT:
                linkedList.add(FilterLoader.load(c, MultiplyBlendFilter.class, "filter/lens/smoky.png"));
                return new FilterGroup(linkedList);
            case OLD_TOASTER_SHOT:
                linkedList.add(FilterLoader.load(c, MultiplyBlendFilter.class, "filter/lens/toaster.png"));
                return new FilterGroup(linkedList);


            // The DAT_ cases read their .dat files from filter/Dat, using the file names given in
            // full rather than the numbered scheme above. Most return the loaded filter directly;
            // the ones that add further filters wrap them in a group.
            case DAT_BANBO:
                return FilterLoader.loadDat(c, "filter/Dat/banbo.dat");
            case DAT_BETTERSKIN:
                return FilterLoader.loadDat(c, "filter/Dat/better_skin.dat");
            case DAT_DEEPWHITE:
                return FilterLoader.loadDat(c, "filter/Dat/deep_white.dat");
            case DAT_HDR:
                return FilterLoader.loadDat(c, "filter/Dat/HDR.dat");
            case DAT_JDHDR:
                return FilterLoader.loadDat(c, "filter/Dat/jingdianHDR.dat");
            case DAT_NATURALWHITE:
                return FilterLoader.loadDat(c, "filter/Dat/natural_white.dat");
            case DAT_SKINSMOOTH:
                return FilterLoader.loadDat(c, "filter/Dat/skin_smooth.dat");
            case DAT_SUNNY:
                return FilterLoader.loadDat(c, "filter/Dat/sunny.dat");
            case DAT_SWEETY:
                return FilterLoader.loadDat(c, "filter/Dat/sweety.dat");
            // The curve from zi_ran.dat is followed by a SoftLightFilter with three explicit
            // arguments, so this constant returns a two-filter group rather than the bare .dat
            // filter.
            case DAT_ZIRAN:
                linkedList.add(FilterLoader.loadDat(c, "filter/Dat/zi_ran.dat"));
                linkedList.add(new SoftLightFilter(0.002F, -0.2F, 0.8F));
                return new FilterGroup(linkedList);
            case DAT_LANDIAOPATH:
                return FilterLoader.loadDat(c, "filter/Dat/lake_path.dat");
            case DAT_LANDIAO:
                return FilterLoader.loadDat(c, "filter/Dat/lan_diao.dat");
            case DAT_XIAOZHEN:
                return FilterLoader.loadDat(c, "filter/Dat/xiao_zhen.dat");
            // This case returns lomo_path.dat through the standard loader. DAT_LOMO below opens
            // the same asset by hand for its first LomoDatFilter, so the file serves both
            // constants.
            case DAT_LOMOPATH:
                return FilterLoader.loadDat(c, "filter/Dat/lomo_path.dat");
            // Builds a three-stage chain: a LomoDatFilter fed from lomo_path.dat, a
            // VignetteFilter, and a second LomoDatFilter fed from lomo.dat. Both LomoDatFilters
            // and the vignette are centred on the default (0.5, 0.5) point. The first takes 0.2
            // and 0.75 and the second 0.3 and 0.75 as their trailing arguments.
            case DAT_LOMO:
                LomoDatFilter lomoDatFilter = new LomoDatFilter(paramPointF, 0.2F, 0.75F);
                // The asset stream is opened with c.getAssets().open and handed straight to
                // configure. Opening can throw IOException when the asset is missing, so it sits
                // in its own try block.
                try {
                    lomoDatFilter.configure(c.getAssets().open("filter/Dat/lomo_path.dat"));
                } catch (IOException localIOException1) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(localIOException1);
                }
                // These two configure calls run whether or not the stream above opened. The first
                // LomoDatFilter gets both the "dat" string and Boolean true; the second filter
                // below gets only the string.
                lomoDatFilter.configure("dat");
                lomoDatFilter.configure(Boolean.valueOf(true));
                linkedList.add(lomoDatFilter);
                linkedList.add(new VignetteFilter(paramPointF, 0.0F, -0.2F, 0.3F, 0.75F));
                // Second LomoDatFilter, with 0.3 in place of 0.2 as its first float. It is
                // configured from lomo.dat using the same open, catch and continue pattern as the
                // first.
                LomoDatFilter lomoDatFilter2 = new LomoDatFilter(paramPointF, 0.3F, 0.75F);
                try {
                    lomoDatFilter2.configure(c.getAssets().open("filter/Dat/lomo.dat"));
                } catch (IOException localIOException2) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(localIOException2);
                }
                lomoDatFilter2.configure("dat");
                linkedList.add(lomoDatFilter2);
                return new FilterGroup(linkedList);
            // The .dat curve is applied first and SaturationFilter(0.0F) second, so the curve
            // shapes the colour image before it is turned grey.
            case DAT_HEIBAI:
                linkedList.add(FilterLoader.loadDat(c, "filter/Dat/hei_bai.dat"));
                linkedList.add(new SaturationFilter(0.0F));
                return new FilterGroup(linkedList);
            case DAT_WEIMEI:
                return FilterLoader.loadDat(c, "filter/Dat/wei_mei.dat");
            case DAT_SHENLAN:
                return FilterLoader.loadDat(c, "filter/Dat/shen_lan.dat");
            case DAT_QINGXIN:
                return FilterLoader.loadDat(c, "filter/Dat/qing_xin.dat");
            case DAT_FENNEN:
                return FilterLoader.loadDat(c, "filter/Dat/fen_nen.dat");
            case DAT_QIUSE:
                return FilterLoader.loadDat(c, "filter/Dat/qiu_se.dat");
            // Contrast 0.85 and saturation 0.75 soften the image before a vignette centred at
            // (0.5, 0.5). The same hui_yi.dat asset is then loaded twice, producing two separate
            // filter objects that both go into the list.
            case DAT_HUIYI:
                linkedList.add(new ContrastFilter(0.85F));
                linkedList.add(new SaturationFilter(0.75F));
                linkedList.add(new VignetteFilter(paramPointF, -0.1F, -0.3F, 0.3F, 0.75F));
                linkedList.add(FilterLoader.loadDat(c, "filter/Dat/hui_yi.dat"));
                linkedList.add(FilterLoader.loadDat(c, "filter/Dat/hui_yi.dat"));
                return new FilterGroup(linkedList);
            // ABAO2 uses the SoftFocusFilter constructor with no arguments. ABAO below, despite
            // the similar name, loads a PNG overlay instead.
            case ABAO2:
                return new SoftFocusFilter();
            // The overload taking a path followed by a token class loads abao.png as a
            // PngOverlayToken filter and returns it directly, without a group.
            case ABAO:
                return FilterLoader.load(c, "filter/Dat/abao.png", PngOverlayToken.class);
            // Same PNG overlay loading as ABAO but with rixi.png, followed by
            // BrightnessFilter(-0.1F) in a two-filter group.
            case RIXI:
                linkedList.add(FilterLoader.load(c, "filter/Dat/rixi.png", PngOverlayToken.class));
                linkedList.add(new BrightnessFilter(-0.1F));
                return new FilterGroup(linkedList);

            // The centre is moved to (0.55, 0.45) before any filter is built. Both map tokens and
            // the vignette below are handed the same PointF object, so all three share that
            // centre. The first token gets 0.2 and the second 0.3 as their first float argument;
            // both take 0.75 as the second.
            case AMARO:
                paramPointF.x = 0.55F;
                paramPointF.y = 0.45F;
                linkedList.add(new ContrastFilter(1.1F));
                linkedList.add(FilterLoader.load(c, "filter/Classic/Gloss/map.png", paramPointF, 0.2F, 0.75F, ToneCurveMapToken.class));
                linkedList.add(new VignetteFilter(paramPointF, 0.0F, -0.2F, 0.3F, 0.75F));
                linkedList.add(FilterLoader.load(c, "filter/Classic/Gloss/overlay_map.png", paramPointF, 0.3F, 0.75F, VignetteMapToken.class));
                return new FilterGroup(linkedList);
            // The two lookup images are loaded through overloads that take no point. So
            // paramPointF can be changed to (0.3, 0.48) afterwards and still only affect the first
            // vignette. The second and third vignettes get their own PointF objects at (0.6, 0.55)
            // and (0.53, 0.99). Three vignettes with different centres are stacked this way.
            case MAYFAIR:
                linkedList.add(FilterLoader.load(c, "filter/Classic/Versa/colorGradient.png", LookupTextureFilter.class));
                linkedList.add(FilterLoader.load(c, "filter/Classic/Versa/colorOverlay.png", MapSelfBlendFilter.class));
                paramPointF.x = 0.3F;
                paramPointF.y = 0.48F;
                linkedList.add(new VignetteFilter(paramPointF, 0.08F, 0.0F, 0.1F, 0.25F));
                // A new PointF is made here instead of rewriting paramPointF, which the first
                // vignette has just received. The same is done for the third vignette below.
                PointF paramPointF3 = new PointF();
                paramPointF3.x = 0.6F;
                paramPointF3.y = 0.55F;
                linkedList.add(new VignetteFilter(paramPointF3, 0.05F, 0.0F, 0.1F, 0.2F));
                PointF paramPointF4 = new PointF();
                paramPointF4.x = 0.53F;
                paramPointF4.y = 0.99F;
                linkedList.add(new VignetteFilter(paramPointF4, 0.1F, 0.0F, 0.1F, 0.25F));
                return new FilterGroup(linkedList);
            // Shares AMARO's opening: centre (0.55, 0.45), ContrastFilter(1.1F), and a
            // ToneCurveMapToken with 0.2 and 0.75. It loads the Listless map in place of Gloss and
            // finishes with a single vignette instead of a vignette plus overlay token.
            case RISE:
                paramPointF.x = 0.55F;
                paramPointF.y = 0.45F;
                linkedList.add(new ContrastFilter(1.1F));
                linkedList.add(FilterLoader.load(c, "filter/Classic/Listless/map.png", paramPointF, 0.2F, 0.75F, ToneCurveMapToken.class));
                linkedList.add(new VignetteFilter(paramPointF, 0.05F, -0.27F, 0.3F, 0.75F));
                return new FilterGroup(linkedList);
            // The centre moves to (0.6, 0.65) for the closing vignette. The lookup image between
            // contrast and vignette is loaded with the path-then-class overload and takes no
            // point.
            case HUDSON:
                paramPointF.x = 0.6F;
                paramPointF.y = 0.65F;
                linkedList.add(new ContrastFilter(1.1F));
                linkedList.add(FilterLoader.load(c, "filter/Classic/Icy/map.png", LookupTextureFilter.class));
                linkedList.add(new VignetteFilter(paramPointF, 0.09F, -0.2F, 0.3F, 0.8F));
                return new FilterGroup(linkedList);
            // Two images from filter/Classic/Fade are applied, a lookup table followed by a
            // self-blend map, and then BrightnessFilter(0.02F). No point is used, so the default
            // centre is left untouched.
            case VALENCIA:
                linkedList.add(FilterLoader.load(c, "filter/Classic/Fade/map.png", LookupTextureFilter.class));
                linkedList.add(FilterLoader.load(c, "filter/Classic/Fade/gradient_map.png", MapSelfBlendFilter.class));
                linkedList.add(new BrightnessFilter(0.02F));
                return new FilterGroup(linkedList);
            // The vignette goes before the Kuc100 lookup here, centred at the default (0.5, 0.5).
            // So the lookup acts on pixels the vignette has already changed. SUTRO follows the
            // same order.
            case XPRO2:
                linkedList.add(new VignetteFilter(paramPointF, 0.1F, -0.25F, 0.3F, 0.75F));
                linkedList.add(FilterLoader.load(c, "filter/Film/Kuc100/map.png", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            // A self-blend map is applied first, then a default-centred vignette, then a lookup
            // table, all taken from the filter/Classic/Mild assets.
            case SIERRA:
                linkedList.add(FilterLoader.load(c, "filter/Classic/Mild/soft_light.png", MapSelfBlendFilter.class));
                linkedList.add(new VignetteFilter(paramPointF, 0.1F, -0.25F, 0.3F, 0.75F));
                linkedList.add(FilterLoader.load(c, "filter/Classic/Mild/map.png", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            // Contrast and a vignette centred at (0.55, 0.45) are followed by
            // SaturationFilter(0.0F) before the willowMap lookup. So the lookup sees a grey image
            // and reshapes its tones.
            case WILLOW:
                paramPointF.x = 0.55F;
                paramPointF.y = 0.45F;
                linkedList.add(new ContrastFilter(1.1F));
                linkedList.add(new VignetteFilter(paramPointF, 0.18F, -0.2F, 0.2F, 0.75F));
                linkedList.add(new SaturationFilter(0.0F));
                linkedList.add(FilterLoader.load(c, "filter/BW/Selium/willowMap.png", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            // Lookup from Agx100 first, then a brightness vignette and a VignetteSharpnessFilter
            // on the default centre, then the Agx100 vignette_map self-blend last.
            case LOFI:
                linkedList.add(FilterLoader.load(c, "filter/Film/Agx100/map.png", LookupTextureFilter.class));
                linkedList.add(new VignetteFilter(paramPointF, 0.06F, -0.2F, 0.2F, 0.75F));
                linkedList.add(new VignetteSharpnessFilter(paramPointF, 0.3F, 0.0F, 0.3F, 0.75F));
                linkedList.add(FilterLoader.load(c, "filter/Film/Agx100/vignette_map.png", MapSelfBlendFilter.class));
                return new FilterGroup(linkedList);

            // Three lookup tables from the Weson folder are applied in a fixed order (curves,
            // overlay, blowout), then a 2D self-blend map, then a default-centred vignette.
            // Because each lookup works on the output of the one before, reordering the three
            // lookups changes the result.
            case EARLYBIRD:
                linkedList.add(FilterLoader.load(c, "filter/Vintage/Weson/curves_map.png", LookupTextureFilter.class));
                linkedList.add(FilterLoader.load(c, "filter/Vintage/Weson/overlay_map.png", LookupTextureFilter.class));
                linkedList.add(FilterLoader.load(c, "filter/Vintage/Weson/blowout_map.png", LookupTextureFilter.class));
                linkedList.add(FilterLoader.load(c, "filter/Vintage/Weson/map_2d.png", MapSelfBlendFilter.class));
                linkedList.add(new VignetteFilter(paramPointF, 0.12F, -0.3F, 0.2F, 0.75F));
                return new FilterGroup(linkedList);
            case SUTRO:
                linkedList.add(new VignetteFilter(paramPointF, 0.12F, -0.2F, 0.2F, 0.75F));
                linkedList.add(FilterLoader.load(c, "filter/Vintage/Lethe/map.png", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            // The ToneCurveMapToken and the vignette share the default centre (0.5, 0.5). The
            // color_shift_map lookup is applied after the vignette.
            case TOASTER:
                linkedList.add(FilterLoader.load(c, "filter/Classic/Vigour/map.png", paramPointF, 0.3F, 0.75F, ToneCurveMapToken.class));
                linkedList.add(new VignetteFilter(paramPointF, 0.16F, -0.2F, 0.2F, 0.75F));
                linkedList.add(FilterLoader.load(c, "filter/Classic/Vigour/color_shift_map.png", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            // Three lookup images from the Drama folder in a fixed order, then
            // SaturationFilter(0.6F) at the end. The saturation step therefore scales the colours
            // the lookups produce.
            case BRANNAN:
                linkedList.add(FilterLoader.load(c, "filter/Classic/Drama/luma_map.png", LookupTextureFilter.class));
                linkedList.add(FilterLoader.load(c, "filter/Classic/Drama/blowout_map.png", LookupTextureFilter.class));
                linkedList.add(FilterLoader.load(c, "filter/Classic/Drama/map.png", LookupTextureFilter.class));
                linkedList.add(new SaturationFilter(0.6F));
                return new FilterGroup(linkedList);
            // The Kopan lookup comes before desaturation here, the reverse of WILLOW and CHARMES.
            // The table shapes colour first and the result is then turned grey. AUDREY builds this
            // same two-filter chain.
            case INKWELL:
                linkedList.add(FilterLoader.load(c, "filter/BW/Kopan/map.png", LookupTextureFilter.class));
                linkedList.add(new SaturationFilter(0.0F));
                return new FilterGroup(linkedList);
            // These single-lookup cases, including HEFE, NASHVILLE, Y1977 and KELVIN, each wrap
            // one LookupTextureFilter in a one-element group instead of returning it bare.
            case WALDEN:
                linkedList.add(FilterLoader.load(c, "filter/Classic/Pale/map.png", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case HEFE:
                linkedList.add(FilterLoader.load(c, "filter/Classic/Passion/map.png", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case NASHVILLE:
                linkedList.add(FilterLoader.load(c, "filter/Classic/Pizazz/map.png", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case Y1977:
                linkedList.add(FilterLoader.load(c, "filter/Era/1977/map.png", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case KELVIN:
                linkedList.add(FilterLoader.load(c, "filter/Classic/Alone/map.png", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            // Saturation, contrast and a default-centred vignette lead into the Era/1970 lookup.
            // Y1980 loads the same lookup image but without the three steps before it.
            case Y1970:
                linkedList.add(new SaturationFilter(0.7F));
                linkedList.add(new ContrastFilter(1.1F));
                linkedList.add(new VignetteFilter(paramPointF, 0.18F, -0.2F, 0.2F, 0.75F));
                linkedList.add(FilterLoader.load(c, "filter/Era/1970/map.png", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            // Despite the label, this case loads the 1974.acv curve from filter/Era/1974 through
            // the plain .acv loader.
            case Y1975:
                linkedList.add(FilterLoader.load(c, "filter/Era/1974/1974.acv"));
                return new FilterGroup(linkedList);
            case Y1980:
                linkedList.add(FilterLoader.load(c, "filter/Era/1970/map.png", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            // Builds a grey, darker base with saturation 0.0 and exposure -0.5. The centre is then
            // moved to (0.35, 0.35) and shared by three vignette variants: exposure, contrast and
            // sharpness. A final .acv curve is applied last. VIVIEN builds the same chain with a
            // different final curve file.
            case BWRetro:
                linkedList.add(new SaturationFilter(0.0F));
                linkedList.add(new ExposureFilter(-0.5F));
                paramPointF.y = 0.35F;
                paramPointF.x = 0.35F;
                linkedList.add(new VignetteExposureFilter(paramPointF, 0.2F, -0.5F, 0.4F, 0.85F));
                linkedList.add(new VignetteContrastFilter(paramPointF, 0.7F, 1.2F, 0.2F, 0.75F));
                linkedList.add(new VignetteSharpnessFilter(paramPointF, 0.18F, -0.45F, 0.2F, 0.75F));
                linkedList.add(FilterLoader.load(c, "filter/BW/BWRetro/BWRetro.acv"));
                return new FilterGroup(linkedList);
            // The centre is moved to (0.35, 0.35) before the single vignette. Contrast 1.1 comes
            // first and desaturation follows, so the tonemap lookup receives a grey image.
            case ASHBY:
            	paramPointF.y = 0.35F;
                paramPointF.x = 0.35F;
            	linkedList.add(new ContrastFilter(1.1F));
            	linkedList.add(new VignetteFilter(paramPointF, 0.18F, -0.2F, 0.2F, 0.75F));
                linkedList.add(new SaturationFilter(0.0F));
                linkedList.add(FilterLoader.load(c, "filter/BW/ashby/tonemap.png", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            // The black-and-white folder cases apply one lookup image each. BROOKLYN and HELENA
            // apply theirs to the colour image. CHARMES, DOGPATCH, GINGHAM, GINZA, MAVEN, MOON,
            // SKYLINE, STINSON and VESPER first set saturation to 0.0.
            case BROOKLYN:
                linkedList.add(FilterLoader.load(c, "filter/BW/brooklyn/curves.png", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case CHARMES:
                linkedList.add(new SaturationFilter(0.0F));
                linkedList.add(FilterLoader.load(c, "filter/BW/charmes/map.png", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            // Stacks three vignettes with separate centres: paramPointF moved to (0.3, 0.18), a
            // new point at (0.45, 0.55), and another at (0.83, 0.99). Then comes desaturation and
            // the Glacial1 lookup. The first uses a different strength (0.08) from the others
            // (0.05 and 0.1).
            case CLARENDON:
                paramPointF.y = 0.18F;
                paramPointF.x = 0.3F;
                linkedList.add(new VignetteFilter(paramPointF, 0.08F, 0.0F, 0.1F, 0.25F));
                PointF paramPointF2 = new PointF();
                paramPointF2.x = 0.45F;
                paramPointF2.y = 0.55F;
                linkedList.add(new VignetteFilter(paramPointF2, 0.05F, 0.0F, 0.1F, 0.2F));
                PointF paramPointF5 = new PointF();
                paramPointF5.y = 0.99F;
                paramPointF5.x = 0.83F;
                linkedList.add(new VignetteFilter(paramPointF5, 0.1F, 0.0F, 0.1F, 0.25F));
                linkedList.add(new SaturationFilter(0.0F));
                linkedList.add(FilterLoader.load(c, "filter/BW/clarendon/Glacial1.png", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case DOGPATCH:
                linkedList.add(new SaturationFilter(0.0F));
                linkedList.add(FilterLoader.load(c, "filter/BW/dogpatch/curves1.png", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case GINGHAM:
                linkedList.add(new SaturationFilter(0.0F));
                linkedList.add(FilterLoader.load(c, "filter/BW/gingham/curves1.png", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case GINZA:
                linkedList.add(new SaturationFilter(0.0F));
                linkedList.add(FilterLoader.load(c, "filter/BW/ginza/curves1.png", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case HELENA:
                linkedList.add(FilterLoader.load(c, "filter/BW/helena/epic_1.png", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case MAVEN:
                linkedList.add(new SaturationFilter(0.0F));
                linkedList.add(FilterLoader.load(c, "filter/BW/maven/Lansdowne1.png", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case MOON:
                linkedList.add(new SaturationFilter(0.0F));
                linkedList.add(FilterLoader.load(c, "filter/BW/moon/curves1.png", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case SKYLINE:
                linkedList.add(new SaturationFilter(0.0F));
                linkedList.add(FilterLoader.load(c, "filter/BW/skyline/curves.png", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case STINSON:
                linkedList.add(new SaturationFilter(0.0F));
                linkedList.add(FilterLoader.load(c, "filter/BW/stinson/curves.png", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case VESPER:
                linkedList.add(new SaturationFilter(0.0F));
                linkedList.add(FilterLoader.load(c, "filter/BW/vesper/map.png", LookupTextureFilter.class));
                return new FilterGroup(linkedList);

            // This run of cases loads one JPEG from filter/Vintage/AS as a LookupTextureFilter
            // inside a one-element group. Three of them (the B1, B5 and X1 assets) first add
            // SaturationFilter(0.0F), so their table receives a grey image.
            case VSCO1:
                linkedList.add(FilterLoader.load(c, "filter/Vintage/AS/A4.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case VSCO2:
                linkedList.add(FilterLoader.load(c, "filter/Vintage/AS/A5.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case VSCO3:
                linkedList.add(FilterLoader.load(c, "filter/Vintage/AS/A6.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case VSCO4:
                linkedList.add(new SaturationFilter(0.0F));
                linkedList.add(FilterLoader.load(c, "filter/Vintage/AS/B1.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case VSCO5:
                linkedList.add(new SaturationFilter(0.0F));
                linkedList.add(FilterLoader.load(c, "filter/Vintage/AS/B5.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case VSCO6:
                linkedList.add(FilterLoader.load(c, "filter/Vintage/AS/C1.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case VSCO7:
                linkedList.add(FilterLoader.load(c, "filter/Vintage/AS/F2.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case VSCO8:
                linkedList.add(FilterLoader.load(c, "filter/Vintage/AS/G3.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case VSCO9:
                linkedList.add(FilterLoader.load(c, "filter/Vintage/AS/HB1.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case VSCO10:
                linkedList.add(FilterLoader.load(c, "filter/Vintage/AS/HB2.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case VSCO11:
                linkedList.add(FilterLoader.load(c, "filter/Vintage/AS/M3.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case VSCO12:
                linkedList.add(FilterLoader.load(c, "filter/Vintage/AS/M5.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case VSCO13:
                linkedList.add(FilterLoader.load(c, "filter/Vintage/AS/P5.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case VSCO14:
                linkedList.add(FilterLoader.load(c, "filter/Vintage/AS/SE1.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case VSCO15:
                linkedList.add(FilterLoader.load(c, "filter/Vintage/AS/SE2.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case VSCO16:
                linkedList.add(FilterLoader.load(c, "filter/Vintage/AS/SE3.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case VSCO17:
                linkedList.add(FilterLoader.load(c, "filter/Vintage/AS/T1.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case VSCO18:
                linkedList.add(new SaturationFilter(0.0F));
                linkedList.add(FilterLoader.load(c, "filter/Vintage/AS/X1.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);

            // The single-purpose adjustment cases from here to TONE_CURVE return one filter built
            // with its class's own default settings, except where arguments are passed explicitly,
            // and no group.
            case SOFTLIGHT:
                return new SoftLightFilter();

            case GSBLUR:
                return new GaussianBlurFilter();
            case CONTRAST:
                return new ContrastFilter();
            case GAMMA:
                return new GammaFilter();
            case BRIGHTNESS:
                return new BrightnessFilter();
            case SHARPEN:
                return new SharpenFilter();
            case SATURATION:
                return new SaturationFilter();
            case EXPOSURE:
                return new ExposureFilter();
            case WHITE_BALANCE:
                return new WhiteBalanceFilter();
            // The mask vignette gets a new three-zero float array rather than one of the scratch
            // arrays, and the default (0.5, 0.5) centre, with 0.3 and 0.75 as its two floats.
            case VIGNETTE:
                return new VignetteMaskFilter(new float[]{0.0F, 0.0F, 0.0F}, paramPointF, 0.3F, 0.75F);
            // The overload taking only a filter class is used, so no asset path is given here.
            case TONE_CURVE_MAP:
                return FilterLoader.load(c, LookupTextureFilter.class);
            case MAPSELFBLEND:
                return new MapSelfBlendFilter();
            case MAPBLEND:
                return new MapBlendFilter();
            case INVERT:
                return new InvertFilter();
            case PIXELATION:
                return new PixelationFilter();
            case HUE:
                return new HueFilter();
            case SEPIA:
                return new SepiaFilter();
            case SOBEL_EDGE_DETECTION:
                return new SobelEdgeFilter();
            // The kernel weights sum to zero: (-1+0+1) + (-2+0+2) + (-1+0+1) = 0. A region of
            // constant value v therefore comes out as 0 whatever v is. These are the horizontal
            // Sobel weights, so only changes in brightness across the 3x3 neighbourhood produce
            // output.
            case THREE_X_THREE_CONVOLUTION:
                ConvolutionFilter3x3 convolutionFilter = new ConvolutionFilter3x3();
                convolutionFilter.setConvolutionKernel(new float[] { -1.0F, 0.0F, 1.0F, -2.0F, 0.0F, 2.0F, -1.0F, 0.0F, 1.0F });
                return convolutionFilter;
            case EMBOSS:
                return new EmbossFilter();
            case POSTERIZE:
                return new PosterizeFilter();
            // Uses a local list instead of the shared one and adds five GaussianBlurFilter
            // instances. Each one is built with 1/512 (about 0.00195) as its argument, so the blur
            // is applied five times in sequence.
            case COM_FILTER_GROUP:
                List<FilterSource> distinctFilters = new LinkedList<FilterSource>();
                distinctFilters.add(new GaussianBlurFilter(1.0F / 512));
                distinctFilters.add(new GaussianBlurFilter(1.0F / 512));
                distinctFilters.add(new GaussianBlurFilter(1.0F / 512));
                distinctFilters.add(new GaussianBlurFilter(1.0F / 512));
                distinctFilters.add(new GaussianBlurFilter(1.0F / 512));
                return new FilterGroup(distinctFilters);
            // HIGHLIGHT_SHADOW, MONOCHROME, OPACITY and RGB pass explicit starting arguments
            // instead of using their classes' defaults. MONOCHROME also receives a four-element
            // float array.
            case HIGHLIGHT_SHADOW:
                return new HighlightShadowFilter(0.0F, 1.0F);
            case MONOCHROME:
                return new MonochromeFilter(1.0F, new float[]{0.6F, 0.45F, 0.3F, 1.0F});
            case OPACITY:
                return new OpacityFilter(1.0F);
            case RGB:
                return new RgbFilter(1.0F, 1.0F, 1.0F);
            case TONE_CURVE:
                return new ToneCurveFilter();

            // The vignette adjustment cases here all take the default (0.5, 0.5) centre and 0.75
            // as their last float. All but VIGNETTE_HUE use 0.2 as the third float; VIGNETTE_HUE
            // uses 0.3. Only the first two floats differ from one effect class to the next.
            case VIGNETTE_BRIGHTNESS:
                return new VignetteFilter(paramPointF, 0.12F, -0.3F, 0.2F, 0.75F);
            case VIGNETTE_COLORINVERT:
                return new VignetteColorInvertFilter(paramPointF, 0.0F, 1.0F, 0.2F, 0.75F);
            case VIGNETTE_CONTRAST:
                return new VignetteContrastFilter(paramPointF, 0.9F, 1.5F, 0.2F, 0.75F);
            case VIGNETTE_EXPOSURE:
                return new VignetteExposureFilter(paramPointF, 0.2F, -0.5F, 0.2F, 0.75F);
            case VIGNETTE_GAMMA:
                return new VignetteGammaFilter(paramPointF, 0.9F, 1.5F, 0.2F, 0.75F);
            case VIGNETTE_GSBLUR:
                return new VignetteGsBlurFilter(paramPointF, 0.0F, 1.0F / 384, 0.2F, 0.75F);
            case VIGNETTE_GRAYSCALE:
                return new VignetteGrayscaleFilter(paramPointF, 1.2F, 0.0F, 0.2F, 0.75F);
            case VIGNETTE_HUE:
                return new VignetteHueFilter(paramPointF, 0.0F, 60.0F, 0.3F, 0.75F);
            case VIGNETTE_MAPSELFBLEND:
                return FilterLoader.load( c, "", paramPointF, 0.2F, 0.75F, VignetteMapToken.class);
            case VIGNETTE_SHARPNESS:
                return new VignetteSharpnessFilter(paramPointF, 0.3F, -0.7F, 0.2F, 0.75F);
            case VIGNETTE_TONECURVEMAP:
                return FilterLoader.load(c, "", paramPointF, 0.2F, 0.75F, ToneCurveMapToken.class);

            // Each blend case loads its blend filter through the overload that takes only a class.
            // No image or int argument is given, unlike the later cases that pass an image path or
            // a number along with the class.
            case BLEND_DIFFERENCE:
                return FilterLoader.load(c, DifferenceBlendFilter.class);
            case BLEND_SOURCE_OVER:
                return FilterLoader.load(c, SourceOverBlendFilter.class);
            case BLEND_COLOR_BURN:
                return FilterLoader.load(c, ColorBurnBlendFilter.class);
            case BLEND_COLOR_DODGE:
                return FilterLoader.load(c, ColorDodgeBlendFilter.class);
            case BLEND_DARKEN:
                return FilterLoader.load(c, DarkenBlendFilter.class);
            case BLEND_DISSOLVE:
                return FilterLoader.load(c, DissolveBlendFilter.class);
            case BLEND_EXCLUSION:
                return FilterLoader.load(c, ExclusionBlendFilter.class);
            case BLEND_HARD_LIGHT:
                return FilterLoader.load(c, HardLightBlendFilter.class);
            case BLEND_LIGHTEN:
                return FilterLoader.load(c, LightenBlendFilter.class);
            case BLEND_ADD:
                return FilterLoader.load(c, AddBlendFilter.class);
            case BLEND_DIVIDE:
                return FilterLoader.load(c, DivideBlendFilter.class);
            case BLEND_MULTIPLY:
                return FilterLoader.load(c, MultiplyBlendFilter.class);
            case BLEND_OVERLAY:
                return FilterLoader.load(c, OverlayBlendFilter.class);
            case BLEND_SCREEN:
                return FilterLoader.load(c, ScreenBlendFilter.class);
            case BLEND_COLOR:
                return FilterLoader.load(c, ColorBlendFilter.class);
            case BLEND_HUE:
                return FilterLoader.load(c, HueBlendFilter.class);
            case BLEND_SATURATION:
                return FilterLoader.load(c, SaturationBlendFilter.class);
            case BLEND_LUMINOSITY:
                return FilterLoader.load(c, LuminosityBlendFilter.class);
            case BLEND_LINEAR_BURN:
                return FilterLoader.load(c, LinearBurnBlendFilter.class);
            case BLEND_SOFT_LIGHT:
                return FilterLoader.load(c, SoftLightBlendFilter.class);
            case BLEND_SUBTRACT:
                return FilterLoader.load(c, SubtractBlendFilter.class);
            case BLEND_CHROMA_KEY:
                return FilterLoader.load(c, ChromaKeyBlendFilter.class);
            case BLEND_NORMAL:
                return FilterLoader.load(c, NormalBlendFilter.class);
            // Builds its one-element group in a list of its own rather than the shared scratch
            // list. The returned group is the same either way.
            case TEST:
                LinkedList<FilterSource> localFilterLinkedList = new LinkedList<FilterSource>();
                localFilterLinkedList.add(FilterLoader.load(c, "filter/test/Fotor_yj.jpg", LookupTextureFilter.class));
                return new FilterGroup(localFilterLinkedList);

            // The SCENE_ chains start with the same five steps in the same order: brightness,
            // saturation, contrast, sharpen and white balance, each with fixed values. SCENE_MS
            // adds highlight/shadow and film grain. SCENE_SN and SCENE_NG add only
            // highlight/shadow. SCENE_RL, SCENE_SGD and SCENE_FJ stop after white balance.
            case SCENE_MS:
                linkedList.add(new BrightnessFilter(0.05F));
                linkedList.add(new SaturationFilter(1.1582757F));
                linkedList.add(new ContrastFilter(1.4586205F));
                linkedList.add(new SharpenFilter(0.4229886F));
                linkedList.add(new WhiteBalanceFilter(5270.1147F));
                linkedList.add(new HighlightShadowFilter(0.37659633F, 0.6542146F));
                linkedList.add(new FilmGrainFilter(1.0161124F));
                return new FilterGroup(linkedList);
            case SCENE_SN:
                linkedList.add(new BrightnessFilter(0.059866F));
                linkedList.add(new SaturationFilter(1.1310344F));
                linkedList.add(new ContrastFilter(1.1677182F));
                linkedList.add(new SharpenFilter(0.5F));
                linkedList.add(new WhiteBalanceFilter(6504.31F));
                linkedList.add(new HighlightShadowFilter(0.2095685F, 0.8061302F));
                return new FilterGroup(linkedList);
            case SCENE_NG:
                linkedList.add(new BrightnessFilter(0.1591954F));
                linkedList.add(new SaturationFilter(1.379885F));
                linkedList.add(new ContrastFilter(1.265517F));
                linkedList.add(new SharpenFilter(0.5287356F));
                linkedList.add(new WhiteBalanceFilter(5133.6206F));
                linkedList.add(new HighlightShadowFilter(0.26747108F, 0.643678F));
                return new FilterGroup(linkedList);
            case SCENE_RL:
                linkedList.add(new BrightnessFilter(0.0655174F));
                linkedList.add(new SaturationFilter(1.7224138F));
                linkedList.add(new ContrastFilter(1.2310346F));
                linkedList.add(new SharpenFilter(0.2804598F));
                linkedList.add(new WhiteBalanceFilter(6778.736F));
                return new FilterGroup(linkedList);
            case SCENE_SGD:
                linkedList.add(new BrightnessFilter(0.020115F));
                linkedList.add(new SaturationFilter(1.2752872F));
                linkedList.add(new ContrastFilter(1.1448278F));
                linkedList.add(new SharpenFilter(0.5632186F));
                linkedList.add(new WhiteBalanceFilter(5321.839F));
                return new FilterGroup(linkedList);
            case SCENE_FJ:
                linkedList.add(new BrightnessFilter(0.066F));
                linkedList.add(new SaturationFilter(1.411F));
                linkedList.add(new ContrastFilter(1.231F));
                linkedList.add(new SharpenFilter(0.28F));
                linkedList.add(new WhiteBalanceFilter(4500.0F));
                return new FilterGroup(linkedList);
            // Each LEMO_ case builds the same seven-step chain: brightness, saturation, contrast,
            // sharpen, white balance, film grain, then an RgbFilter with three per-channel values.
            // Only the numbers differ between cases, so a new variant can copy one case and change
            // its arguments.
            case LEMO_JD:
                linkedList.add(new BrightnessFilter(0.06752875F));
                linkedList.add(new SaturationFilter(1.547414F));
                linkedList.add(new ContrastFilter(1.2873555F));
                linkedList.add(new SharpenFilter(0.48850575F));
                linkedList.add(new WhiteBalanceFilter(5639.368F));
                linkedList.add(new FilmGrainFilter(0.9181035F));
                linkedList.add(new RgbFilter(1.0948275F, 1.1954023F, 0.98563224F));
                return new FilterGroup(linkedList);
            case LEMO_PY:
                linkedList.add(new BrightnessFilter(0.0890805F));
                linkedList.add(new SaturationFilter(1.1163793F));
                linkedList.add(new ContrastFilter(1.2270114F));
                linkedList.add(new SharpenFilter(0.534483F));
                linkedList.add(new WhiteBalanceFilter(7467.6724F));
                linkedList.add(new FilmGrainFilter(1.3275863F));
                linkedList.add(new RgbFilter(1.1666665F, 1.0790232F, 0.7557467F));
                return new FilterGroup(linkedList);
            case LEMO_PR:
                linkedList.add(new BrightnessFilter(0.10201175F));
                linkedList.add(new SaturationFilter(1.2844827F));
                linkedList.add(new ContrastFilter(1.2356323F));
                linkedList.add(new SharpenFilter(0.5114945F));
                linkedList.add(new WhiteBalanceFilter(6734.9136F));
                linkedList.add(new FilmGrainFilter(1.3265085F));
                linkedList.add(new RgbFilter(1.2715517F, 1.0488505F, 1.0272988F));
                return new FilterGroup(linkedList);
            case LEMO_PB:
                linkedList.add(new BrightnessFilter(0.0416665F));
                linkedList.add(new SaturationFilter(1.086207F));
                linkedList.add(new ContrastFilter(0.988506F));
                linkedList.add(new SharpenFilter(0.37931025F));
                linkedList.add(new WhiteBalanceFilter(4400.1436F));
                linkedList.add(new FilmGrainFilter(1.3394397F));
                linkedList.add(new RgbFilter(1.0114943F, 1.0100574F, 1.0847702F));
                return new FilterGroup(linkedList);
            case LEMO_PO:
                linkedList.add(new BrightnessFilter(0.068966F));
                linkedList.add(new SaturationFilter(0.810345F));
                linkedList.add(new ContrastFilter(1.16092F));
                linkedList.add(new SharpenFilter(0.344828F));
                linkedList.add(new WhiteBalanceFilter(6522.9883F));
                linkedList.add(new FilmGrainFilter(1.112069F));
                linkedList.add(new RgbFilter(1.316092F, 1.086207F, 0.867816F));
                return new FilterGroup(linkedList);
            // LEMO_JDR, LEMO_JDY and LEMO_JDB share identical brightness, saturation, contrast,
            // sharpen and grain values. They differ only in the white balance argument (5316.092,
            // 7025.8623 and 4511.494) and the RgbFilter triple.
            case LEMO_JDR:
                linkedList.add(new BrightnessFilter(0.074713F));
                linkedList.add(new SaturationFilter(0.856322F));
                linkedList.add(new ContrastFilter(1.218391F));
                linkedList.add(new SharpenFilter(0.45977F));
                linkedList.add(new WhiteBalanceFilter(5316.092F));
                linkedList.add(new FilmGrainFilter(0.866379F));
                linkedList.add(new RgbFilter(1.517241F, 0.971264F, 0.977012F));
                return new FilterGroup(linkedList);
            case LEMO_JDY:
                linkedList.add(new BrightnessFilter(0.074713F));
                linkedList.add(new SaturationFilter(0.856322F));
                linkedList.add(new ContrastFilter(1.218391F));
                linkedList.add(new SharpenFilter(0.45977F));
                linkedList.add(new WhiteBalanceFilter(7025.8623F));
                linkedList.add(new FilmGrainFilter(0.866379F));
                linkedList.add(new RgbFilter(1.431034F, 1.143678F, 0.735632F));
                return new FilterGroup(linkedList);
            case LEMO_JDB:
                linkedList.add(new BrightnessFilter(0.074713F));
                linkedList.add(new SaturationFilter(0.856322F));
                linkedList.add(new ContrastFilter(1.218391F));
                linkedList.add(new SharpenFilter(0.45977F));
                linkedList.add(new WhiteBalanceFilter(4511.494F));
                linkedList.add(new FilmGrainFilter(0.866379F));
                linkedList.add(new RgbFilter(1.183908F, 1.114943F, 1.649425F));
                return new FilterGroup(linkedList);
            case LEMO_PB2:
                linkedList.add(new BrightnessFilter(-0.034483F));
                linkedList.add(new SaturationFilter(1.04023F));
                linkedList.add(new ContrastFilter(0.988506F));
                linkedList.add(new SharpenFilter(0.275862F));
                linkedList.add(new WhiteBalanceFilter(4267.241F));
                linkedList.add(new FilmGrainFilter(1.12069F));
                linkedList.add(new RgbFilter(1.149425F, 1.04023F, 0.718391F));
                return new FilterGroup(linkedList);
            // The FILM_ cases convert their whole-number settings through FilmMath before passing
            // them to a filter. ContrastFilter receives FilmMath.toBrightness, SaturationFilter
            // receives FilmMath.toContrast, and BrightnessFilter and HighlightShadowFilter receive
            // FilmMath.toSaturation, exactly as paired here. Keep those pairings when adding a
            // case, since each conversion is defined in FilmMath.
            case FILM_A4:
                linkedList.add(FilterLoader.load(c,"filter/curves/acv/filter_A4.acv"));
                linkedList.add(new ContrastFilter(FilmMath.toBrightness(30.0F)));
                linkedList.add(new SaturationFilter(FilmMath.toContrast(-23.0F)));
                linkedList.add(new HueFilter(3.0F));
                return new FilterGroup(linkedList);
            case FILM_A5:
                linkedList.add(FilterLoader.load(c,"filter/curves/acv/filter_A5.acv"));
                linkedList.add(new SaturationFilter(FilmMath.toContrast(-30.0F)));
                linkedList.add(new HueFilter(-7.0F));
                linkedList.add(new ContrastFilter(FilmMath.toBrightness(100.0F)));
                return new FilterGroup(linkedList);
            case FILM_A6:
                linkedList.add(FilterLoader.load(c,"filter/curves/acv/filter_A6.acv"));
                linkedList.add(new ContrastFilter(FilmMath.toBrightness(58.0F)));
                linkedList.add(new SaturationFilter(FilmMath.toContrast(-12.0F)));
                return new FilterGroup(linkedList);
            case FILM_ADEN:
                linkedList.add(FilterLoader.load(c,"filter/curves/acv/filter_ADEN.acv"));
                linkedList.add(new SaturationFilter(FilmMath.toContrast(-52.0F)));
                linkedList.add(new ContrastFilter(FilmMath.toBrightness(-25.0F)));
                linkedList.add(new HueFilter(-5.0F));
                return new FilterGroup(linkedList);
            case FILM_B1:
                linkedList.add(FilterLoader.load(c,"filter/curves/acv/filter_B1.acv"));
                linkedList.add(new SaturationFilter(FilmMath.toContrast(-100.0F)));
                return new FilterGroup(linkedList);
            // FILM_B5 is the one FILM_ case here without an .acv curve. It uses the same
            // saturation and contrast conversions as FILM_B1 and FILM_A5, with -100 and 100 as
            // their inputs.
            case FILM_B5:
                linkedList.add(new SaturationFilter(FilmMath.toContrast(-100.0F)));
                linkedList.add(new ContrastFilter(FilmMath.toBrightness(100.0F)));
                return new FilterGroup(linkedList);
            case FILM_CREMA:
                linkedList.add(FilterLoader.load(c,"filter/curves/acv/filter_CREMA.acv"));
                linkedList.add(new SaturationFilter(FilmMath.toContrast(-33.0F)));
                linkedList.add(new ContrastFilter(FilmMath.toBrightness(-50.0F)));
                linkedList.add(new BrightnessFilter(FilmMath.toSaturation(5.0F)));
                return new FilterGroup(linkedList);
            case FILM_HB1:
                linkedList.add(FilterLoader.load(c,"filter/curves/acv/filter_HB1.acv"));
                linkedList.add(new ContrastFilter(FilmMath.toBrightness(100.0F)));
                linkedList.add(new SaturationFilter(FilmMath.toContrast(-40.0F)));
                linkedList.add(new HueFilter(-7.0F));
                return new FilterGroup(linkedList);
            case FILM_LUDWIG:
                linkedList.add(FilterLoader.load(c,"filter/curves/acv/LUDWING.acv"));
                linkedList.add(new ContrastFilter(FilmMath.toBrightness(64.0F)));
                linkedList.add(new SaturationFilter(FilmMath.toContrast(-20.0F)));
                linkedList.add(new HueFilter(8.0F));
                return new FilterGroup(linkedList);
            case FILM_M5:
                linkedList.add(FilterLoader.load(c,"filter/curves/acv/filter_M5.acv"));
                linkedList.add(new SaturationFilter(FilmMath.toContrast(-20.0F)));
                linkedList.add(new ContrastFilter(FilmMath.toBrightness(50.0F)));
                linkedList.add(new HighlightShadowFilter(FilmMath.toSaturation(5.0F)));
                return new FilterGroup(linkedList);
            case FILM_SLUMBER:
                linkedList.add(FilterLoader.load(c,"filter/curves/acv/filter_SLUMBER.acv"));
                linkedList.add(new SaturationFilter(FilmMath.toContrast(-40.0F)));
                linkedList.add(new ContrastFilter(FilmMath.toBrightness(-7.0F)));
                linkedList.add(new HueFilter(5.0F));
                linkedList.add(new HighlightShadowFilter(FilmMath.toSaturation(7.0F)));
                return new FilterGroup(linkedList);
            // The tint filter is built from one int and given an intensity of 0.45 before it joins
            // the list. So the setting is in place when FilterGroup receives it.
            case FILM_T1:
                linkedList.add(FilterLoader.load(c,"filter/curves/acv/filter_T1.acv"));
                linkedList.add(new SaturationFilter(FilmMath.toContrast(-4.0F)));
                linkedList.add(new ContrastFilter(FilmMath.toBrightness(-50.0F)));
                linkedList.add(new HueFilter(-1.0F));
                TintFilter tint = new TintFilter(0xFF888888);
                tint.setIntensity(0.45f);
                linkedList.add(tint);
                return new FilterGroup(linkedList);
            case FILM_X1:
                linkedList.add(FilterLoader.load(c,"filter/curves/acv/filter_X1.acv"));
                linkedList.add(new SaturationFilter(FilmMath.toContrast(-100.0F)));
                linkedList.add(new ContrastFilter(FilmMath.toBrightness(26.0F)));
                return new FilterGroup(linkedList);

            // Each SCENE_W_ case except LOWSAT configures one ColorTuningFilter through setTone
            // with five floats. The last two are always 0.0 and 1.0 in these cases. The filter is
            // wrapped in a one-element group.
            case SCENE_W_FIREWORK:
                ColorTuningFilter fireWorkFilter = new ColorTuningFilter();
                fireWorkFilter.setTone(0.0F, 0.81F, 0.7058824F, 0.0F, 1.0F);
                linkedList.add(fireWorkFilter);
                return new FilterGroup(linkedList);
            case SCENE_W_NIGHT:
                ColorTuningFilter nightFilter = new ColorTuningFilter();
                nightFilter.setTone(0.05882353F, 1.8F, 0.75686276F, 0.0F, 1.0F);
                linkedList.add(nightFilter);
                return new FilterGroup(linkedList);
            case SCENE_W_SUNSET:
                ColorTuningFilter sunsetFilter = new ColorTuningFilter();
                sunsetFilter.setTone(0.0F, 0.75F, 1.0F, 0.0F, 1.0F);
                linkedList.add(sunsetFilter);
                return new FilterGroup(linkedList);
            case SCENE_W_BACKLIT:
                ColorTuningFilter backLitFilter = new ColorTuningFilter();
                backLitFilter.setTone(0.11764706F, 1.2F, 0.9098039F, 0.0F, 1.0F);
                linkedList.add(backLitFilter);
                return new FilterGroup(linkedList);
            case SCENE_W_BRIGHTEN:
                ColorTuningFilter brightenFilter = new ColorTuningFilter();
                brightenFilter.setTone(0.0F, 1.5F, 0.7921569F, 0.0F, 1.0F);
                linkedList.add(brightenFilter);
                return new FilterGroup(linkedList);
            case SCENE_W_DARKEN:
                ColorTuningFilter darkenFilter = new ColorTuningFilter();
                darkenFilter.setTone(0.05490196F, 0.64F, 1.0F, 0.0F, 1.0F);
                linkedList.add(darkenFilter);
                return new FilterGroup(linkedList);
            // LOWSAT uses a dedicated LowSaturationFilter with its default constructor rather than
            // a ColorTuningFilter with tone values.
            case SCENE_W_LOWSAT:
                linkedList.add(new LowSaturationFilter());
                return new FilterGroup(linkedList);
            case SCENE_W_HIGHSAT:
                ColorTuningFilter highSatFilter = new ColorTuningFilter();
                highSatFilter.setTone(0.06666667F, 1.0F, 0.7529412F, 0.0F, 1.0F);
                linkedList.add(highSatFilter);
                return new FilterGroup(linkedList);

            // Each SCENE_F_ case wraps one lookup JPEG from filter/Scene. The first eight asset
            // names start with filter_scene_. PORTRAIT, SANDSNOW, SHADE, SUNSET and THEATRE use
            // filter_ without scene_, so the file name cannot be built from the label alone.
            case SCENE_F_BACKLIT:
                linkedList.add(FilterLoader.load(c,"filter/Scene/filter_scene_backlit.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case SCENE_F_CLOUDY:
                linkedList.add(FilterLoader.load(c,"filter/Scene/filter_scene_cloudy.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case SCENE_F_DARKEN:
                linkedList.add(FilterLoader.load(c,"filter/Scene/filter_scene_darken.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case SCENE_F_FLASH:
                linkedList.add(FilterLoader.load(c,"filter/Scene/filter_scene_flash.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case SCENE_F_FLUORESCENT:
                linkedList.add(FilterLoader.load(c,"filter/Scene/filter_scene_fluorescent.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case SCENE_F_FOOD:
                linkedList.add(FilterLoader.load(c,"filter/Scene/filter_scene_food.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case SCENE_F_LANDSCAPE:
                linkedList.add(FilterLoader.load(c,"filter/Scene/filter_scene_landscape.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case SCENE_F_NIGHT:
                linkedList.add(FilterLoader.load(c,"filter/Scene/filter_scene_night.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case SCENE_F_PORTRAIT:
                linkedList.add(FilterLoader.load(c,"filter/Scene/filter_portrait.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case SCENE_F_SANDSNOW:
                linkedList.add(FilterLoader.load(c,"filter/Scene/filter_sandsnow.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case SCENE_F_SHADE:
                linkedList.add(FilterLoader.load(c,"filter/Scene/filter_shade.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case SCENE_F_SUNSET:
                linkedList.add(FilterLoader.load(c,"filter/Scene/filter_sunset.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case SCENE_F_THEATRE:
                linkedList.add(FilterLoader.load(c,"filter/Scene/filter_theatre.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);

            // Same single-lookup pattern as above, reading from the separate filter/SceneW folder.
            case SCENE_WN_FENGJING:
                linkedList.add(FilterLoader.load(c,"filter/SceneW/filter_w_fengjing.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case SCENE_WN_SHIWU:
                linkedList.add(FilterLoader.load(c,"filter/SceneW/filter_w_shiwu.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            case SCENE_WN_YANHUO:
                linkedList.add(FilterLoader.load(c,"filter/SceneW/filter_w_yanhuo.jpg", LookupTextureFilter.class));
                return new FilterGroup(linkedList);
            // The cases from SURI to SOPHIA each wrap one .acv from filter/name_acv in a
            // one-element group. The file name does not always match the label; LILIANE, for
            // example, loads a file with a different name. So the path here, not the label,
            // decides which curve is used.
            case SURI:
                linkedList.add(FilterLoader.load(c,"filter/name_acv/Suri.acv"));
                return new FilterGroup(linkedList);
            case TAYLOR:
                linkedList.add(FilterLoader.load(c,"filter/name_acv/Taylor.acv"));
                return new FilterGroup(linkedList);
            case MONROE:
                linkedList.add(FilterLoader.load(c,"filter/name_acv/Monroe.acv"));
                return new FilterGroup(linkedList);
            case SHIRLEY:
                linkedList.add(FilterLoader.load(c,"filter/name_acv/Shirley.acv"));
                return new FilterGroup(linkedList);
            case HEPBURN:
                linkedList.add(FilterLoader.load(c,"filter/name_acv/Hepburn.acv"));
                return new FilterGroup(linkedList);

            case LILIANE:
                linkedList.add(FilterLoader.load(c,"filter/name_acv/Lily.acv"));
                return new FilterGroup(linkedList);
            case ALSA:
                linkedList.add(FilterLoader.load(c,"filter/name_acv/Alsa.acv"));
                return new FilterGroup(linkedList);
            case GARBO:
                linkedList.add(FilterLoader.load(c,"filter/name_acv/Garbo.acv"));
                return new FilterGroup(linkedList);
            case INGRID:
                linkedList.add(FilterLoader.load(c,"filter/name_acv/Ingrid.acv"));
                return new FilterGroup(linkedList);
            case MIHO:
                linkedList.add(FilterLoader.load(c,"filter/name_acv/Miho.acv"));
                return new FilterGroup(linkedList);

            case BETTY:
                linkedList.add(FilterLoader.load(c,"filter/name_acv/Betty.acv"));
                return new FilterGroup(linkedList);
            case SOPHIA:
                linkedList.add(FilterLoader.load(c,"filter/name_acv/Sophia.acv"));
                return new FilterGroup(linkedList);
            // Repeats the BWRetro chain step for step: saturation 0, exposure -0.5, the centre
            // moved to (0.35, 0.35), then three vignette variants. Only the final curve differs,
            // coming from filter/name_acv/Vivien.acv instead of the BWRetro folder.
            case VIVIEN:
                linkedList.add(new SaturationFilter(0.0F));
                linkedList.add(new ExposureFilter(-0.5F));
                paramPointF.y = 0.35F;
                paramPointF.x = 0.35F;
                linkedList.add(new VignetteExposureFilter(paramPointF, 0.2F, -0.5F, 0.4F, 0.85F));
                linkedList.add(new VignetteContrastFilter(paramPointF, 0.7F, 1.2F, 0.2F, 0.75F));
                linkedList.add(new VignetteSharpnessFilter(paramPointF, 0.18F, -0.45F, 0.2F, 0.75F));
                linkedList.add(FilterLoader.load(c,"filter/name_acv/Vivien.acv"));
            	return new FilterGroup(linkedList);

            // Identical to INKWELL: the same Kopan lookup image followed by SaturationFilter(0.0F)
            // in a two-filter group.
            case AUDREY:
            	linkedList.add(FilterLoader.load(c,"filter/BW/Kopan/map.png", LookupTextureFilter.class));
                linkedList.add(new SaturationFilter(0.0F));
                return new FilterGroup(linkedList);

            // The loaded curve's opacity is set to 0.60 before it is added, so the setting is in
            // place when the group is built. LOMO1, LOMO2 and LOMO3 all end with a default
            // FilmGrainFilter. LOMO2 starts with a LightLeakFilter, and LOMO3 uses 0.875 opacity.
            case LOMO1:
                FilterSource filterSourceLomo1 = FilterLoader.load(c, "filter/lomo/l1.acv");
                filterSourceLomo1.setOpacity(0.60f);
                linkedList.add(filterSourceLomo1);
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);
            case LOMO2:
                linkedList.add(new LightLeakFilter());
                FilterSource filterSourceLomo2 = FilterLoader.load(c, "filter/lomo/l2.acv");
                filterSourceLomo2.setOpacity(0.60f);
                linkedList.add(filterSourceLomo2);
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);
            case LOMO3:
                FilterSource filterSourceLomo3 = FilterLoader.load(c, "filter/lomo/l3.acv");
                filterSourceLomo3.setOpacity(0.875f);
                linkedList.add(filterSourceLomo3);
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);

            // Each SHX_LOMO_ case adds film grain before its curve, so the curve also reshapes the
            // grain. Cases 1 to 11 pass FilmGrainFilter a single 0.95. SHX_LOMO_12 uses the
            // two-argument constructor with 0.95 and 0.50.
            case SHX_LOMO_1:
                linkedList.add(new FilmGrainFilter(0.95f));
                linkedList.add(FilterLoader.load(c, "filter/shx_lomo/shx_lomo_1.acv"));
                return new FilterGroup(linkedList);
            case SHX_LOMO_2:
                linkedList.add(new FilmGrainFilter(0.95f));
                linkedList.add(FilterLoader.load(c, "filter/shx_lomo/shx_lomo_2.acv"));
                return new FilterGroup(linkedList);
            case SHX_LOMO_3:
                linkedList.add(new FilmGrainFilter(0.95f));
                linkedList.add(FilterLoader.load(c, "filter/shx_lomo/shx_lomo_3.acv"));
                return new FilterGroup(linkedList);
            case SHX_LOMO_4:
                linkedList.add(new FilmGrainFilter(0.95f));
                linkedList.add(FilterLoader.load(c, "filter/shx_lomo/shx_lomo_4.acv"));
                return new FilterGroup(linkedList);
            case SHX_LOMO_5:
                linkedList.add(new FilmGrainFilter(0.95f));
                linkedList.add(FilterLoader.load(c, "filter/shx_lomo/shx_lomo_5.acv"));
                return new FilterGroup(linkedList);
            case SHX_LOMO_6:
                linkedList.add(new FilmGrainFilter(0.95f));
                linkedList.add(FilterLoader.load(c, "filter/shx_lomo/shx_lomo_6.acv"));
                return new FilterGroup(linkedList);
            case SHX_LOMO_7:
                linkedList.add(new FilmGrainFilter(0.95f));
                linkedList.add(FilterLoader.load(c, "filter/shx_lomo/shx_lomo_7.acv"));
                return new FilterGroup(linkedList);
            case SHX_LOMO_8:
                linkedList.add(new FilmGrainFilter(0.95f));
                linkedList.add(FilterLoader.load(c, "filter/shx_lomo/shx_lomo_8.acv"));
                return new FilterGroup(linkedList);
            case SHX_LOMO_9:
                linkedList.add(new FilmGrainFilter(0.95f));
                linkedList.add(FilterLoader.load(c, "filter/shx_lomo/shx_lomo_9.acv"));
                return new FilterGroup(linkedList);
            case SHX_LOMO_10:
                linkedList.add(new FilmGrainFilter(0.95f));
                linkedList.add(FilterLoader.load(c, "filter/shx_lomo/shx_lomo_10.acv"));
                return new FilterGroup(linkedList);
            case SHX_LOMO_11:
                linkedList.add(new FilmGrainFilter(0.95f));
                linkedList.add(FilterLoader.load(c, "filter/shx_lomo/shx_lomo_11.acv"));
                return new FilterGroup(linkedList);
            case SHX_LOMO_12:
                linkedList.add(new FilmGrainFilter(0.95f, 0.50f));
                linkedList.add(FilterLoader.load(c, "filter/shx_lomo/shx_lomo_12.acv"));
                return new FilterGroup(linkedList);


            // The SHX_PURE_ cases wrap exactly one .acv from filter/shx_pure, with the asset
            // number matching the label number.
            case SHX_PURE_1:
                linkedList.add(FilterLoader.load(c, "filter/shx_pure/shx_pure_1.acv"));
                return new FilterGroup(linkedList);
            case SHX_PURE_2:
                linkedList.add(FilterLoader.load(c, "filter/shx_pure/shx_pure_2.acv"));
                return new FilterGroup(linkedList);
            case SHX_PURE_3:
                linkedList.add(FilterLoader.load(c, "filter/shx_pure/shx_pure_3.acv"));
                return new FilterGroup(linkedList);
            case SHX_PURE_4:
                linkedList.add(FilterLoader.load(c, "filter/shx_pure/shx_pure_4.acv"));
                return new FilterGroup(linkedList);
            case SHX_PURE_5:
                linkedList.add(FilterLoader.load(c, "filter/shx_pure/shx_pure_5.acv"));
                return new FilterGroup(linkedList);
            case SHX_PURE_6:
                linkedList.add(FilterLoader.load(c, "filter/shx_pure/shx_pure_6.acv"));
                return new FilterGroup(linkedList);
            case SHX_PURE_7:
                linkedList.add(FilterLoader.load(c, "filter/shx_pure/shx_pure_7.acv"));
                return new FilterGroup(linkedList);
            case SHX_PURE_8:
                linkedList.add(FilterLoader.load(c, "filter/shx_pure/shx_pure_8.acv"));
                return new FilterGroup(linkedList);


            // Each SHX_PURE_S_ case lowers saturation to 0.70 before its curve from
            // filter/shx_pure_s, so the curve works on the muted image.
            case SHX_PURE_S_1:
                linkedList.add(new SaturationFilter(0.70f));
                linkedList.add(FilterLoader.load(c, "filter/shx_pure_s/shx_pure_s_1.acv"));
                return new FilterGroup(linkedList);
            case SHX_PURE_S_2:
                linkedList.add(new SaturationFilter(0.70f));
                linkedList.add(FilterLoader.load(c, "filter/shx_pure_s/shx_pure_s_2.acv"));
                return new FilterGroup(linkedList);
            case SHX_PURE_S_3:
                linkedList.add(new SaturationFilter(0.70f));
                linkedList.add(FilterLoader.load(c, "filter/shx_pure_s/shx_pure_s_3.acv"));
                return new FilterGroup(linkedList);
            case SHX_PURE_S_4:
                linkedList.add(new SaturationFilter(0.70f));
                linkedList.add(FilterLoader.load(c, "filter/shx_pure_s/shx_pure_s_4.acv"));
                return new FilterGroup(linkedList);
            case SHX_PURE_S_5:
                linkedList.add(new SaturationFilter(0.70f));
                linkedList.add(FilterLoader.load(c, "filter/shx_pure_s/shx_pure_s_5.acv"));
                return new FilterGroup(linkedList);
            case SHX_PURE_S_6:
                linkedList.add(new SaturationFilter(0.70f));
                linkedList.add(FilterLoader.load(c, "filter/shx_pure_s/shx_pure_s_6.acv"));
                return new FilterGroup(linkedList);
            case SHX_PURE_S_7:
                linkedList.add(new SaturationFilter(0.70f));
                linkedList.add(FilterLoader.load(c, "filter/shx_pure_s/shx_pure_s_7.acv"));
                return new FilterGroup(linkedList);
            case SHX_PURE_S_8:
                linkedList.add(new SaturationFilter(0.70f));
                linkedList.add(FilterLoader.load(c, "filter/shx_pure_s/shx_pure_s_8.acv"));
                return new FilterGroup(linkedList);
            case SHX_PURE_S_9:
                linkedList.add(new SaturationFilter(0.70f));
                linkedList.add(FilterLoader.load(c, "filter/shx_pure_s/shx_pure_s_9.acv"));
                return new FilterGroup(linkedList);
            case SHX_PURE_S_10:
                linkedList.add(new SaturationFilter(0.70f));
                linkedList.add(FilterLoader.load(c, "filter/shx_pure_s/shx_pure_s_10.acv"));
                return new FilterGroup(linkedList);
            case SHX_PURE_S_11:
                linkedList.add(new SaturationFilter(0.70f));
                linkedList.add(FilterLoader.load(c, "filter/shx_pure_s/shx_pure_s_11.acv"));
                return new FilterGroup(linkedList);
            case SHX_PURE_S_12:
                linkedList.add(new SaturationFilter(0.70f));
                linkedList.add(FilterLoader.load(c, "filter/shx_pure_s/shx_pure_s_12.acv"));
                return new FilterGroup(linkedList);


            // The SHX_FILM_ cases wrap one curve each. The SHX_FILM_S_ cases below put
            // SaturationFilter(0.60f) ahead of the curve from the matching _s folder.
            case SHX_FILM_1:
                linkedList.add(FilterLoader.load(c, "filter/shx_film/shx_film_1.acv"));
                return new FilterGroup(linkedList);
            case SHX_FILM_2:
                linkedList.add(FilterLoader.load(c, "filter/shx_film/shx_film_2.acv"));
                return new FilterGroup(linkedList);
            case SHX_FILM_3:
                linkedList.add(FilterLoader.load(c, "filter/shx_film/shx_film_3.acv"));
                return new FilterGroup(linkedList);
            case SHX_FILM_4:
                linkedList.add(FilterLoader.load(c, "filter/shx_film/shx_film_4.acv"));
                return new FilterGroup(linkedList);
            case SHX_FILM_5:
                linkedList.add(FilterLoader.load(c, "filter/shx_film/shx_film_5.acv"));
                return new FilterGroup(linkedList);
            case SHX_FILM_6:
                linkedList.add(FilterLoader.load(c, "filter/shx_film/shx_film_6.acv"));
                return new FilterGroup(linkedList);
            case SHX_FILM_7:
                linkedList.add(FilterLoader.load(c, "filter/shx_film/shx_film_7.acv"));
                return new FilterGroup(linkedList);
            case SHX_FILM_8:
                linkedList.add(FilterLoader.load(c, "filter/shx_film/shx_film_8.acv"));
                return new FilterGroup(linkedList);
            case SHX_FILM_9:
                linkedList.add(FilterLoader.load(c, "filter/shx_film/shx_film_9.acv"));
                return new FilterGroup(linkedList);
            case SHX_FILM_10:
                linkedList.add(FilterLoader.load(c, "filter/shx_film/shx_film_10.acv"));
                return new FilterGroup(linkedList);
            case SHX_FILM_S_1:
                linkedList.add(new SaturationFilter(0.60f));
                linkedList.add(FilterLoader.load(c, "filter/shx_film_s/shx_film_s_1.acv"));
                return new FilterGroup(linkedList);
            case SHX_FILM_S_2:
                linkedList.add(new SaturationFilter(0.60f));
                linkedList.add(FilterLoader.load(c, "filter/shx_film_s/shx_film_s_2.acv"));
                return new FilterGroup(linkedList);
            case SHX_FILM_S_3:
                linkedList.add(new SaturationFilter(0.60f));
                linkedList.add(FilterLoader.load(c, "filter/shx_film_s/shx_film_s_3.acv"));
                return new FilterGroup(linkedList);
            case SHX_FILM_S_4:
                linkedList.add(new SaturationFilter(0.60f));
                linkedList.add(FilterLoader.load(c, "filter/shx_film_s/shx_film_s_4.acv"));
                return new FilterGroup(linkedList);
            case SHX_FILM_S_5:
                linkedList.add(new SaturationFilter(0.60f));
                linkedList.add(FilterLoader.load(c, "filter/shx_film_s/shx_film_s_5.acv"));
                return new FilterGroup(linkedList);
            case SHX_FILM_S_6:
                linkedList.add(new SaturationFilter(0.60f));
                linkedList.add(FilterLoader.load(c, "filter/shx_film_s/shx_film_s_6.acv"));
                return new FilterGroup(linkedList);

            // The SHX_RETRO_ cases wrap one curve each from filter/shx_retro, with the file number
            // matching the label number.
            case SHX_RETRO_1:
                linkedList.add(FilterLoader.load(c, "filter/shx_retro/shx_retro_1.acv"));
                return new FilterGroup(linkedList);
            case SHX_RETRO_2:
                linkedList.add(FilterLoader.load(c, "filter/shx_retro/shx_retro_2.acv"));
                return new FilterGroup(linkedList);
            case SHX_RETRO_3:
                linkedList.add(FilterLoader.load(c, "filter/shx_retro/shx_retro_3.acv"));
                return new FilterGroup(linkedList);
            case SHX_RETRO_4:
                linkedList.add(FilterLoader.load(c, "filter/shx_retro/shx_retro_4.acv"));
                return new FilterGroup(linkedList);
            case SHX_RETRO_5:
                linkedList.add(FilterLoader.load(c, "filter/shx_retro/shx_retro_5.acv"));
                return new FilterGroup(linkedList);
            case SHX_RETRO_6:
                linkedList.add(FilterLoader.load(c, "filter/shx_retro/shx_retro_6.acv"));
                return new FilterGroup(linkedList);
            case SHX_RETRO_7:
                linkedList.add(FilterLoader.load(c, "filter/shx_retro/shx_retro_7.acv"));
                return new FilterGroup(linkedList);
            case SHX_RETRO_8:
                linkedList.add(FilterLoader.load(c, "filter/shx_retro/shx_retro_8.acv"));
                return new FilterGroup(linkedList);
            case SHX_RETRO_9:
                linkedList.add(FilterLoader.load(c, "filter/shx_retro/shx_retro_9.acv"));
                return new FilterGroup(linkedList);
            case SHX_RETRO_10:
                linkedList.add(FilterLoader.load(c, "filter/shx_retro/shx_retro_10.acv"));
                return new FilterGroup(linkedList);
            case SHX_RETRO_11:
                linkedList.add(FilterLoader.load(c, "filter/shx_retro/shx_retro_11.acv"));
                return new FilterGroup(linkedList);
            case SHX_RETRO_12:
                linkedList.add(FilterLoader.load(c, "filter/shx_retro/shx_retro_12.acv"));
                return new FilterGroup(linkedList);
            case SHX_RETRO_13:
                linkedList.add(FilterLoader.load(c, "filter/shx_retro/shx_retro_13.acv"));
                return new FilterGroup(linkedList);

            // The SHX_RETRO_S_ cases use SaturationFilter(0.57f) ahead of the curve, a lower value
            // than the pure (0.70) and film (0.60) _S families.
            case SHX_RETRO_S_1:
                linkedList.add(new SaturationFilter(0.57f));
                linkedList.add(FilterLoader.load(c, "filter/shx_retro_s/shx_retro_s_1.acv"));
                return new FilterGroup(linkedList);
            case SHX_RETRO_S_2:
                linkedList.add(new SaturationFilter(0.57f));
                linkedList.add(FilterLoader.load(c, "filter/shx_retro_s/shx_retro_s_2.acv"));
                return new FilterGroup(linkedList);
            case SHX_RETRO_S_3:
                linkedList.add(new SaturationFilter(0.57f));
                linkedList.add(FilterLoader.load(c, "filter/shx_retro_s/shx_retro_s_3.acv"));
                return new FilterGroup(linkedList);
            case SHX_RETRO_S_4:
                linkedList.add(new SaturationFilter(0.57f));
                linkedList.add(FilterLoader.load(c, "filter/shx_retro_s/shx_retro_s_4.acv"));
                return new FilterGroup(linkedList);
            case SHX_RETRO_S_5:
                linkedList.add(new SaturationFilter(0.57f));
                linkedList.add(FilterLoader.load(c, "filter/shx_retro_s/shx_retro_s_5.acv"));
                return new FilterGroup(linkedList);

            // Chain: saturation 0.63, an HSL adjustment with only band 1 set, the l4 curve, an
            // OverlayBlendFilter loaded with no image or number, OpacityFilter(0.14f), and grain.
            // setBand1 is called here with three floats; other cases call it with five.
            case LOMO4:
                linkedList.add(new SaturationFilter(0.63f));
                HslAdjustFilter hsl4 = new HslAdjustFilter();
                hsl4.setBand1(0.0f, 0.71f, 0.8901961F);
                linkedList.add(hsl4);
                linkedList.add(FilterLoader.load(c, "filter/lomo/l4.acv"));
                linkedList.add(FilterLoader.load(c, OverlayBlendFilter.class));
                linkedList.add(new OpacityFilter(0.14f));
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);
            case LOMO5:
                FilterSource filterSourceLomo5 = FilterLoader.load(c, "filter/lomo/l5.acv");
                filterSourceLomo5.setOpacity(0.90f);
                linkedList.add(filterSourceLomo5);
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);
            case LOMO6:
                linkedList.add(new SaturationFilter(0.75f));
                linkedList.add(FilterLoader.load(c, "filter/lomo/l6.acv"));
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);
            // The HSL filter gets two bands, band 1 with three floats and band 2 with five, before
            // grain is added. No curve asset is loaded.
            case LOMO7:
                HslAdjustFilter hsl7 = new HslAdjustFilter();
                hsl7.setBand1(0.0f, 0.42f, 0.92156863F);
                hsl7.setBand2(0.0f, 1.56f, 0.7019608F, 0.39215687F, 0.48235294F);
                linkedList.add(hsl7);
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);
            // The colour balance filter gets only shadow offsets, and setEnabled(false) is called
            // on it before it is added. What that flag changes is decided inside
            // ColorBalanceFilter.
            case LOMO8:
                linkedList.add(FilterLoader.load(c, "filter/lomo/l8.acv"));
                ColorBalanceFilter colorBalance8 = new ColorBalanceFilter();
                colorBalance8.setShadows(new float[]{-0.10f, -0.135f, 0.00f});
                colorBalance8.setEnabled(false);
                linkedList.add(colorBalance8);
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);
            case LOMO9:
                FilterSource filterSourceLomo9 = FilterLoader.load(c, "filter/lomo/l9.acv");
                filterSourceLomo9.setOpacity(0.60f);
                linkedList.add(filterSourceLomo9);
                HslAdjustFilter hsl9 = new HslAdjustFilter();
                hsl9.setBand1(0.0f, 0.80f, 1.00f, 0.13333334F, 0.8627451F);
                linkedList.add(hsl9);
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);
            case LOMO10:
                linkedList.add(new SaturationFilter(0.85f));
                FilterSource filterSourceLomo10 = FilterLoader.load(c, "filter/lomo/l10.acv");
                filterSourceLomo10.setOpacity(0.55f);
                linkedList.add(filterSourceLomo10);
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);
            // The three float arrays go to the constructor in the same positions where other cases
            // pass shadowsNone, midtonesNone and highlightsNone. The int given with
            // ExclusionBlendFilter is passed to FilterLoader unchanged.
            case LOMO11:
                linkedList.add(new ColorBalanceFilter(new float[]{0.00f, -0.05f, 0.00f}, new float[]{-0.12f, 0.09f, -0.03f}, new float[]{0.00f, -0.065f, 0.13f}));
                linkedList.add(FilterLoader.load(c, 863504640, ExclusionBlendFilter.class));
                linkedList.add(FilterLoader.load(c, "filter/lomo/l11.acv"));
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);
            // OpacityFilter(0.6f) is first in the chain here. After it come a colour balance with
            // shadows and midtones set and disabled, then two blend layers, each loaded with its
            // own int argument.
            case LOMO12:
                linkedList.add(new OpacityFilter(0.6f));
                ColorBalanceFilter colorBalance12 = new ColorBalanceFilter();
                colorBalance12.setShadows(new float[]{0.00f, 0.00f, 0.105f});
                colorBalance12.setMidtones(new float[]{-0.23f, 0.01f, -0.16f});
                colorBalance12.setEnabled(false);
                linkedList.add(colorBalance12);
                linkedList.add(FilterLoader.load(c, -5456156, SoftLightBlendFilter.class));
                linkedList.add(FilterLoader.load(c, -16767389, LightenBlendFilter.class));
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);
            // Only two filters: one soft-light blend loaded with an int argument, then film grain.
            case LOMO13:
                linkedList.add(FilterLoader.load(c, -9652759, SoftLightBlendFilter.class));
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);
            // Saturation 1.21, the l14 curve, an exclusion blend with an int argument, a default
            // SharpenFilter and grain, in that order.
            case LOMO14:
                linkedList.add(new SaturationFilter(1.21F));
                linkedList.add(FilterLoader.load(c, "filter/lomo/l14.acv"));
                linkedList.add(FilterLoader.load(c, -16185051, ExclusionBlendFilter.class));
                linkedList.add(new SharpenFilter());
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);
            // The local hsl15 is reassigned to a second HslAdjustFilter after the first has been
            // added. The list still holds the first object, so both HSL filters end up in the
            // chain, one before and one after the l15 curve.
            case LOMO15:
                HslAdjustFilter hsl15 = new HslAdjustFilter();
                hsl15.setBand1(0.0F, 1.0F, 1.0F, 0.11372549F, 0.8745098F);
                linkedList.add(hsl15);
                linkedList.add(FilterLoader.load(c, "filter/lomo/l15.acv"));
                hsl15 = new HslAdjustFilter();
                hsl15.setBand1(0.1764706F, 1.16F, 0.8784314F, 0.08627451F, 0.85882354F);
                linkedList.add(hsl15);
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);
            // The same l16.acv asset is loaded twice. The first copy has its opacity set to 0.6
            // and the second is left as the loader returns it, so two separate curve filters
            // follow the HSL step.
            case LOMO16:
                HslAdjustFilter hsl16 = new HslAdjustFilter();
                hsl16.setBand1(0.11764706F, 0.7F, 1.0F, 0.19215687F, 1.0F);
                linkedList.add(hsl16);
                FilterSource filterSourceLomo16 = FilterLoader.load(c, "filter/lomo/l16.acv");
                filterSourceLomo16.setOpacity(0.6F);
                linkedList.add(filterSourceLomo16);
                linkedList.add(FilterLoader.load(c, "filter/lomo/l16.acv"));
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);
            case LOMO17:
                linkedList.add(new ColorBalanceFilter(new float[]{-0.21F, -0.04F, 0.365F}, new float[]{-0.115F, 0.065F, 0.15F}, new float[]{0.21F, -0.01F, -0.335F}));
                HslAdjustFilter hsl17 = new HslAdjustFilter();
                hsl17.setBand1(0.03529412F, 1.74F, 0.80784315F, 0.09803922F, 0.8980392F);
                linkedList.add(hsl17);
                linkedList.add(new OpacityFilter(0.6F));
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);
            // HueFilter uses its default constructor here, while the FILM_ and RETRO_ cases pass
            // an explicit hue value.
            case LOMO18:
                HslAdjustFilter hsl18 = new HslAdjustFilter();
                hsl18.setBand1(0.0F, 0.6F, 1.0F);
                linkedList.add(hsl18);
                linkedList.add(FilterLoader.load(c, "filter/lomo/l18.acv"));
                linkedList.add(new HueFilter());
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);
            // Alternating brightness and contrast steps surround the l19 curve and a colour
            // balance built with the four-argument constructor. Brightness -0.25 with contrast 2.0
            // comes before the curve, then pairs of 0.27 with 0.76 and 0.03 with 1.11 come after.
            // Reordering any pair changes the output, because each contrast step acts on the image
            // the brightness step before it produced.
            case LOMO19:
                linkedList.add(new BrightnessFilter(-0.25F));
                linkedList.add(new ContrastFilter(2.0F));
                linkedList.add(FilterLoader.load(c, "filter/lomo/l19.acv"));
                linkedList.add(new ColorBalanceFilter(new float[]{0.0F, -0.025F, 0.12F}, new float[]{0.0F, 0.0F, 0.31F}, new float[]{0.0F, -0.015F, -0.065F}, false));
                linkedList.add(new BrightnessFilter(0.27F));
                linkedList.add(new ContrastFilter(0.76F));
                linkedList.add(new BrightnessFilter(0.03F));
                linkedList.add(new ContrastFilter(1.11F));
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);
            case LOMO20:
                linkedList.add(new ContrastFilter(1.25F));
                linkedList.add(FilterLoader.load(c, "filter/lomo/l20.acv"));
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);
            case LOMO21:
                // Only midtones are set on this colour balance, and it is disabled with
                // setEnabled(false) before being added, as in LOMO8 and LOMO12.
                ColorBalanceFilter colorBalance21 = new ColorBalanceFilter();
                colorBalance21.setMidtones(new float[]{-0.125F, 0.0F, 0.135F});
                colorBalance21.setEnabled(false);
                linkedList.add(colorBalance21);
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);
            // Two separate ColorBalanceFilter objects, each with only midtones set, surround a
            // multiply blend loaded with an int argument. LOMO23 repeats this structure with
            // different midtone values.
            case LOMO22:
                ColorBalanceFilter colorBalance22 = new ColorBalanceFilter();
                colorBalance22.setMidtones(new float[]{0.195F, 0.0F, -0.37F});
                linkedList.add(colorBalance22);
                linkedList.add(FilterLoader.load(c, -2613, MultiplyBlendFilter.class));
                ColorBalanceFilter colorBalance22Second = new ColorBalanceFilter();
                colorBalance22Second.setMidtones(new float[]{0.315F, 0.0F, 0.0F});
                linkedList.add(colorBalance22Second);
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);
            case LOMO23:
                ColorBalanceFilter colorBalance23 = new ColorBalanceFilter();
                colorBalance23.setMidtones(new float[]{0.415F, 0.0F, 0.0F});
                linkedList.add(colorBalance23);
                linkedList.add(FilterLoader.load(c, -2613, MultiplyBlendFilter.class));
                ColorBalanceFilter colorBalance23Second = new ColorBalanceFilter();
                colorBalance23Second.setMidtones(new float[]{-0.24F, 0.0F, 0.11F});
                linkedList.add(colorBalance23Second);
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);
            // The scratch arrays carry values from one filter to the next. The first balance gets
            // midtones (-0.315, -0.085, 0.23) and highlights[2] = -0.5. Before the second,
            // midtones become (0.125, 0.0, 0.185) and highlights[2] is reset to 0.0. The third
            // changes only midtones[0] to -0.19 and midtones[2] to 0.22, so midtones[1] stays 0.0
            // from the step before. The last gives (-0.305, -0.095, -0.105).
            case LOMO24:
                midtonesNone[0] = -0.315F;
                midtonesNone[1] = -0.085F;
                midtonesNone[2] = 0.23F;
                highlightsNone[2] = -0.5F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone));
                HslAdjustFilter hsl24 = new HslAdjustFilter();
                hsl24.setBand1(0.0F, 1.23F, 0.7647059F);
                linkedList.add(hsl24);
                midtonesNone[0] = 0.125F;
                midtonesNone[1] = 0.0F;
                midtonesNone[2] = 0.185F;
                highlightsNone[2] = 0.0F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone, false));
                midtonesNone[0] = -0.19F;
                midtonesNone[2] = 0.22F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone, false));
                linkedList.add(FilterLoader.load(c, -2104, MultiplyBlendFilter.class));
                midtonesNone[0] = -0.305F;
                midtonesNone[1] = -0.095F;
                midtonesNone[2] = -0.105F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone, false));
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);
            // The second colour balance resets highlights[1] and shadows[2] to 0.0 while setting
            // highlights[0] = -0.085. Without those resets it would also receive the first
            // filter's 0.145 and 0.33. Both filters use the four-argument constructor with false.
            case LOMO25:
                midtonesNone[2] = -0.195F;
                highlightsNone[1] = 0.145F;
                shadowsNone[2] = 0.33F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone, false));
                midtonesNone[0] = -0.45F;
                midtonesNone[1] = -0.32F;
                midtonesNone[2] = -0.45F;
                highlightsNone[0] = -0.085F;
                highlightsNone[1] = 0.0F;
                shadowsNone[2] = 0.0F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone, false));
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);
            // One colour balance with values in all three arrays (shadows[0] = -0.49, midtones[1]
            // and [2], highlights[2]), then a multiply blend loaded with an int argument, then
            // grain.
            case LOMO26:
                midtonesNone[1] = -0.29F;
                midtonesNone[2] = -0.145F;
                highlightsNone[2] = 0.175F;
                shadowsNone[0] = -0.49F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone));
                linkedList.add(FilterLoader.load(c, -2063609232, MultiplyBlendFilter.class));
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);
            // The first balance is built with shadows[0] = -0.49, midtones[2] = -0.125 and
            // highlights[2] = 0.13. Those three are then reset to 0.0 and shadows[2] set to 0.34,
            // so the second balance receives only that one non-zero shadow value.
            case LOMO27:
                midtonesNone[2] = -0.125F;
                highlightsNone[2] = 0.13F;
                shadowsNone[0] = -0.49F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone));
                midtonesNone[2] = 0.0F;
                highlightsNone[2] = 0.0F;
                shadowsNone[0] = 0.0F;
                shadowsNone[2] = 0.34F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone));
                linkedList.add(FilterLoader.load(c, -9559, MultiplyBlendFilter.class));
                linkedList.add(new OpacityFilter(0.55F));
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);
            // Saturation is set to 0.0 before the l28 curve. The later colour balance, with
            // shadows[0] = 0.145, shadows[2] = 0.085 and two midtone values, acts on the grey
            // result, followed by a multiply blend and OpacityFilter(0.09F).
            case LOMO28:
                linkedList.add(new SaturationFilter(0.0F));
                linkedList.add(FilterLoader.load(c, "filter/lomo/l28.acv"));
                midtonesNone[0] = -0.055F;
                midtonesNone[2] = 0.08F;
                shadowsNone[0] = 0.145F;
                shadowsNone[2] = 0.085F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone));
                linkedList.add(FilterLoader.load(c, -19456, MultiplyBlendFilter.class));
                linkedList.add(new OpacityFilter(0.09F));
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);
            // The same int, -3417159, is given both to a TintFilter and to the multiply blend that
            // follows. Changing one without the other makes the two layers differ.
            case LOMO29:
                midtonesNone[0] = 0.315F;
                midtonesNone[1] = 0.3F;
                midtonesNone[2] = 0.345F;
                shadowsNone[0] = 0.055F;
                shadowsNone[1] = -0.245F;
                shadowsNone[2] = -0.27F;
                highlightsNone[1] = 0.12F;
                highlightsNone[2] = 0.26F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone));
                linkedList.add(new TintFilter(-3417159));
                linkedList.add(FilterLoader.load(c, -3417159, MultiplyBlendFilter.class));
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);
            // After the first colour balance and an exclusion blend at 0.51 opacity, all three
            // highlight entries are reset to 0.0 and midtones rewritten. So the second balance
            // shifts only midtones[1] and midtones[2] (-0.17 and -0.01), with midtones[0] at 0.0.
            case LOMO30:
                midtonesNone[0] = 0.23F;
                midtonesNone[1] = -0.145F;
                midtonesNone[2] = 0.03F;
                highlightsNone[0] = -0.25F;
                highlightsNone[1] = 0.05F;
                highlightsNone[2] = -0.15F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone));
                linkedList.add(FilterLoader.load(c, -16763238, ExclusionBlendFilter.class));
                linkedList.add(new OpacityFilter(0.51F));
                midtonesNone[0] = 0.0F;
                midtonesNone[1] = -0.17F;
                midtonesNone[2] = -0.01F;
                highlightsNone[0] = 0.0F;
                highlightsNone[1] = 0.0F;
                highlightsNone[2] = 0.0F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone));
                linkedList.add(new FilmGrainFilter());
                return new FilterGroup(linkedList);

            // All seven HALO cases start with filter/softlight.acv and end with a HaloFilter. The
            // strength is 0.8 for HALO1, 0.2 for HALO5, 0.64 for HALO7 and 0.4 for the rest. White
            // balance and saturation steps in between differ per case, and HALO5 has no white
            // balance step.
            case HALO1:
                linkedList.add(FilterLoader.load(c, "filter/softlight.acv"));
                linkedList.add(new WhiteBalanceFilter(4850.0F, 40.0F));
                linkedList.add(new HaloFilter(0.8F));
                return new FilterGroup(linkedList);
            case HALO2:
                linkedList.add(FilterLoader.load(c, "filter/softlight.acv"));
                linkedList.add(new WhiteBalanceFilter(4490.0F, 0.0F));
                // ValueScaler.percentToScale converts the whole-number percentage 42 into the
                // SaturationFilter argument. HALO4 to HALO7 use the same conversion with other
                // percentages.
                linkedList.add(new SaturationFilter(ValueScaler.percentToScale(42)));
                linkedList.add(new HaloFilter(0.4F));
                return new FilterGroup(linkedList);
            case HALO3:
                linkedList.add(FilterLoader.load(c, "filter/softlight.acv"));
                linkedList.add(new WhiteBalanceFilter(4850.0F, 40.0F));
                linkedList.add(new HaloFilter(0.4F));
                return new FilterGroup(linkedList);
            case HALO4:
                linkedList.add(FilterLoader.load(c, "filter/softlight.acv"));
                linkedList.add(new WhiteBalanceFilter(7900.0F, 0.0F));
                linkedList.add(new SaturationFilter(ValueScaler.percentToScale(34)));
                linkedList.add(new HaloFilter(0.4F));
                return new FilterGroup(linkedList);
            case HALO5:
                linkedList.add(FilterLoader.load(c, "filter/softlight.acv"));
                linkedList.add(new SaturationFilter(ValueScaler.percentToScale(36)));
                linkedList.add(new HaloFilter(0.2F));
                return new FilterGroup(linkedList);
            case HALO6:
                linkedList.add(FilterLoader.load(c, "filter/softlight.acv"));
                linkedList.add(new SaturationFilter(ValueScaler.percentToScale(25)));
                linkedList.add(new WhiteBalanceFilter(6300.0F, 0.0F));
                linkedList.add(new HaloFilter(0.4F));
                return new FilterGroup(linkedList);
            case HALO7:
                linkedList.add(FilterLoader.load(c, "filter/softlight.acv"));
                linkedList.add(new SaturationFilter(ValueScaler.percentToScale(40)));
                linkedList.add(new WhiteBalanceFilter(4300.0F, 90.0F));
                linkedList.add(new HaloFilter(0.64F));
                return new FilterGroup(linkedList);

            // Several season presets are whole filter classes built with no arguments and returned
            // directly. The others are assembled here from curves and HSL adjustments.
            case SEASON_SPRING_GLORIOUS_BABY:
                return new SpringGloriousBabyFilter();
            case SEASON_SPRING_BLOSSOM:
                return new SpringBlossomFilter();
            case SEASON_SPRING_LIGHT:
                return new SpringLightFilter();
            // Brightness 0.04 before and 0.13 after the first curve. An HSL filter then sets bands
            // 2, 3 and 4 but not band 1, and a second curve comes last.
            case SEASON_SUMMER_CLASSIC:
                linkedList.add(new BrightnessFilter(0.04F));
                linkedList.add(FilterLoader.load(c, "filter/season/summer/classic_1.acv"));
                linkedList.add(new BrightnessFilter(0.13F));
                HslAdjustFilter hslSummerClassic = new HslAdjustFilter();
                hslSummerClassic.setBand2(0.0F, 0.94F, 1.0F);
                hslSummerClassic.setBand3(0.0F, 0.96F, 1.0F);
                hslSummerClassic.setBand4(0.05490196F, 0.89F, 0.96862745F);
                linkedList.add(hslSummerClassic);
                linkedList.add(FilterLoader.load(c, "filter/season/summer/classic_2.acv"));
                return new FilterGroup(linkedList);
            case SEASON_SUMMER_INDIAN:
                return new SummerIndianFilter();
            case SEASON_SUMMER_DAY:
                return new SummerDayFilter();
            // A band-1 HSL tweak, exposure 0.355 and saturation 1.1 go in front of the
            // dawood_hamada.acv curve, which is applied last.
            case SEASON_AUTUMN_DAWOOD_HAMADA:
                HslAdjustFilter hslDawoodHamada = new HslAdjustFilter();
                hslDawoodHamada.setBand1(0.078431375F, 1.0F, 1.0F);
                linkedList.add(hslDawoodHamada);
                linkedList.add(new ExposureFilter(0.355F));
                linkedList.add(new SaturationFilter(1.1F));
                linkedList.add(FilterLoader.load(c, "filter/season/autumn/dawood_hamada.acv"));
                return new FilterGroup(linkedList);
            case SEASON_AUTUMN_GENTLE:
                return new AutumnGentleFilter();
            case SEASON_AUTUMN_PREMIUM:
                return new AutumnPremiumFilter();
            // loadCurveAs loads iced.acv into the given WinterIcedFilter class rather than the
            // loader's default curve filter. Saturation and HSL steps are placed before it in the
            // group.
            case SEASON_WINTER_ICED:
                linkedList.add(new SaturationFilter(1.3F));
                HslAdjustFilter hslWinterIced = new HslAdjustFilter();
                hslWinterIced.setBand1(0.09019608F, 1.16F, 0.88235295F, 0.07058824F, 0.9607843F);
                linkedList.add(hslWinterIced);
                linkedList.add(FilterLoader.loadCurveAs(c, "filter/season/winter/iced.acv", WinterIcedFilter.class));
                return new FilterGroup(linkedList);
            case SEASON_WINTER_SNAPPY_BABY:
                return new WinterSnappyBabyFilter();
            // Returns the loadCurveAs result directly without a group, as SWEET_ROMANCE,
            // FADE_BEAUTIFULLY and several RETRO_ and FILM_ cases also do.
            case SEASON_WINTER_SOFT_BROWN:
                return FilterLoader.loadCurveAs(c, "filter/season/winter/soft_brown.acv", WinterSoftBrownFilter.class);

            // Two separate curves are loaded in sequence and followed by a SweetPremiumFilter with
            // its default settings.
            case SWEET_PREMIUM:
                linkedList.add(FilterLoader.load(c, "filter/sweet/premium_1.acv"));
                linkedList.add(FilterLoader.load(c, "filter/sweet/premium_2.acv"));
                linkedList.add(new SweetPremiumFilter());
                return new FilterGroup(linkedList);
            // A single VibranceFilter with -1.0 is returned directly, without a group.
            case SWEET_ACTION:
                return new VibranceFilter(-1.0F);
            // Two HSL filters are used: the first sets only band 1, the second sets bands 2 to 4.
            // This keeps the band-1 change in its own filter ahead of the others.
            case SWEET_CERULEAN_BLUE:
                HslAdjustFilter hslCerulean = new HslAdjustFilter();
                hslCerulean.setBand1(0.0F, 1.23F, 1.0F);
                linkedList.add(hslCerulean);
                HslAdjustFilter hslCeruleanChannels = new HslAdjustFilter();
                hslCeruleanChannels.setBand2(0.0F, 1.1F, 1.0F, 0.0F, 0.827451F);
                hslCeruleanChannels.setBand3(0.0F, 1.0F, 0.98039216F);
                hslCeruleanChannels.setBand4(0.0F, 1.0F, 0.85490197F);
                linkedList.add(hslCeruleanChannels);
                return new FilterGroup(linkedList);
            case SWEET_DEEP_PURPLE:
                HslAdjustFilter hslDeepPurple = new HslAdjustFilter();
                hslDeepPurple.setBand1(0.0F, 0.81F, 1.0F);
                linkedList.add(hslDeepPurple);
                HslAdjustFilter hslDeepPurpleChannels = new HslAdjustFilter();
                hslDeepPurpleChannels.setBand2(0.0F, 1.0F, 1.0F, 0.11764706F, 1.0F);
                hslDeepPurpleChannels.setBand3(0.0F, 1.0F, 1.0F, 0.0F, 0.95686275F);
                hslDeepPurpleChannels.setBand4(0.0F, 1.11F, 1.0F, 0.078431375F, 1.0F);
                linkedList.add(hslDeepPurpleChannels);
                return new FilterGroup(linkedList);
            case SWEET_HAZY_TEAL:
                HslAdjustFilter hslHazyTeal = new HslAdjustFilter();
                hslHazyTeal.setBand1(0.09803922F, 1.29F, 1.0F, 0.25490198F, 1.0F);
                linkedList.add(hslHazyTeal);
                HslAdjustFilter hslHazyTealChannels = new HslAdjustFilter();
                hslHazyTealChannels.setBand2(0.17254902F, 1.1F, 0.95686275F);
                hslHazyTealChannels.setBand3(0.0F, 1.14F, 1.0F, 0.023529412F, 1.0F);
                hslHazyTealChannels.setBand4(0.0F, 1.0F, 1.0F, 0.06666667F, 0.9372549F);
                linkedList.add(hslHazyTealChannels);
                linkedList.add(new OpacityFilter(0.65F));
                return new FilterGroup(linkedList);
            case SWEET_LAVENDER_HAZE:
                HslAdjustFilter hslLavender = new HslAdjustFilter();
                hslLavender.setBand1(0.07450981F, 1.24F, 1.0F, 0.1882353F, 1.0F);
                linkedList.add(hslLavender);
                HslAdjustFilter hslLavenderChannels = new HslAdjustFilter();
                hslLavenderChannels.setBand2(0.11372549F, 1.08F, 0.99215686F, 0.2901961F, 0.98039216F);
                hslLavenderChannels.setBand4(0.10980392F, 1.07F, 1.0F, 0.2901961F, 0.93333334F);
                linkedList.add(hslLavenderChannels);
                return new FilterGroup(linkedList);
            // Returns the HSL filter itself rather than a group. It sets bands 2 to 4 with values
            // close to those used for SWEET_DEEP_PURPLE's second HSL filter.
            case SWEET_MAGENTA:
                HslAdjustFilter hslMagenta = new HslAdjustFilter();
                hslMagenta.setBand2(0.0F, 1.0F, 1.0F, 0.10980392F, 1.0F);
                hslMagenta.setBand3(0.0F, 1.0F, 1.0F, 0.0F, 0.95686275F);
                hslMagenta.setBand4(0.0F, 1.0F, 1.0F, 0.078431375F, 1.0F);
                return hslMagenta;
            // Only band 4 is set, and the HSL filter is returned directly.
            case SWEET_MORNING_GLOW:
                HslAdjustFilter hslMorningGlow = new HslAdjustFilter();
                hslMorningGlow.setBand4(0.0F, 1.3F, 1.0F);
                return hslMorningGlow;
            // Chain: curve, soft-light blend with an int argument, a colour balance with values in
            // all three arrays, screen blend with an int argument, a band-1 HSL step, a second
            // curve, and vibrance 0.05 at the end.
            case SWEET_PRIMUEM:
                linkedList.add(FilterLoader.load(c, "filter/sweet/primuem_1.acv"));
                linkedList.add(FilterLoader.load(c, 142677526, SoftLightBlendFilter.class));
                midtonesNone[0] = -0.06F;
                midtonesNone[1] = -0.03F;
                midtonesNone[2] = 0.115F;
                shadowsNone[1] = -0.06F;
                shadowsNone[2] = -0.06F;
                highlightsNone[0] = -0.06F;
                highlightsNone[2] = 0.025F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone));
                linkedList.add(FilterLoader.load(c, 993300109, ScreenBlendFilter.class));
                HslAdjustFilter hslPrimuem = new HslAdjustFilter();
                hslPrimuem.setBand1(0.08235294F, 0.77F, 1.0F, 0.12941177F, 1.0F);
                linkedList.add(hslPrimuem);
                linkedList.add(FilterLoader.load(c, "filter/sweet/primuem_2.acv"));
                linkedList.add(new VibranceFilter(0.05F));
                return new FilterGroup(linkedList);
            // These two sweet presets load their curve straight into a dedicated filter class
            // through loadCurveAs and return it without a group.
            case SWEET_ROMANCE:
                return FilterLoader.loadCurveAs(c, "filter/sweet/romance.acv", SweetRomanceFilter.class);
            case SWEET_RUSTY_TINT:
                return FilterLoader.loadCurveAs(c, "filter/sweet/rusty_tint.acv", SweetRustyTintFilter.class);
            case SWEET_SO_COOL:
                return new SweetSoCoolFilter();
            case SWEET_SWEET:
                HslAdjustFilter hslSweet = new HslAdjustFilter();
                hslSweet.setBand1(0.0F, 1.5F, 1.0F, 0.078431375F, 1.0F);
                linkedList.add(hslSweet);
                linkedList.add(FilterLoader.load(c, "filter/sweet/sweet.acv"));
                return new FilterGroup(linkedList);
            case SWEET_SWEETFALLEMBRACE:
                return FilterLoader.load(c, "filter/sweet/sweet_fall_embrace.acv");
            // The local hslWakeUp is reassigned twice, each time after the previous filter has
            // been added, so three distinct HSL filters end up in the chain. The second curve is
            // read from filter/fresh rather than filter/sweet.
            case SWEET_WAKE_UP:
                linkedList.add(FilterLoader.load(c, "filter/sweet/wake_up_1.acv"));
                HslAdjustFilter hslWakeUp = new HslAdjustFilter();
                hslWakeUp.setBand1(0.050980393F, 1.13F, 1.0F, 0.13725491F, 0.9529412F);
                linkedList.add(hslWakeUp);
                hslWakeUp = new HslAdjustFilter();
                hslWakeUp.setBand1(0.0F, 1.0F, 1.0F, 0.0F, 1.0F);
                hslWakeUp.setBand4(0.0F, 1.0F, 1.0F, 0.20784314F, 0.89411765F);
                linkedList.add(hslWakeUp);
                linkedList.add(FilterLoader.load(c, "filter/fresh/wake_up_2.acv"));
                hslWakeUp = new HslAdjustFilter();
                hslWakeUp.setBand4(0.0F, 1.0F, 1.0F, 0.0F, 1.0F);
                hslWakeUp.setBand3(0.0F, 1.11F, 1.0F);
                linkedList.add(hslWakeUp);
                return new FilterGroup(linkedList);

            // FADE_BEAUTIFULLY returns a loadCurveAs result directly, and FADE_COOL_HAZE returns
            // its own filter class built with no arguments.
            case FADE_BEAUTIFULLY:
                return FilterLoader.loadCurveAs(c, "filter/fade/beautifully.acv", FadeBeautifullyFilter.class);
            case FADE_COOL_HAZE:
                return new FadeCoolHazeFilter();
            // Builds a single soft-light blend with the int -65794 and returns it without a group.
            // SWEET_CUSTOM_CLEAN_LIGHT passes the same two arguments.
            case FADE_CUSTOM_CLEAN_LIGHT:
                return FilterLoader.load(c, -65794, SoftLightBlendFilter.class);
            // A band-1 HSL step is followed by contrast 0.8, vibrance 0.25, saturation 0.45 and
            // exposure 0.06, with a soft-light blend loaded with an int argument at the end.
            case FADE_DARK_DESATURATE:
                HslAdjustFilter hslDarkDesaturate = new HslAdjustFilter();
                hslDarkDesaturate.setBand1(0.039215688F, 1.0F, 1.0F);
                linkedList.add(hslDarkDesaturate);
                linkedList.add(new ContrastFilter(0.8F));
                linkedList.add(new VibranceFilter(0.25F));
                linkedList.add(new SaturationFilter(0.45F));
                linkedList.add(new ExposureFilter(0.06F));
                linkedList.add(FilterLoader.load(c, 450746289, SoftLightBlendFilter.class));
                return new FilterGroup(linkedList);
            // An exclusion blend with an int argument comes before an HSL filter that sets bands 2
            // and 4 only.
            case FADE_DIFFUSED_MATTE:
                linkedList.add(FilterLoader.load(c, -620159955, ExclusionBlendFilter.class));
                HslAdjustFilter hslDiffusedMatte = new HslAdjustFilter();
                hslDiffusedMatte.setBand2(0.0F, 1.03F, 0.99607843F);
                hslDiffusedMatte.setBand4(0.0F, 0.97F, 1.0F);
                linkedList.add(hslDiffusedMatte);
                return new FilterGroup(linkedList);
            case FADE_EVERYDAY:
                linkedList.add(FilterLoader.load(c, "filter/fade/everyday.acv"));
                HslAdjustFilter hslEveryday = new HslAdjustFilter();
                hslEveryday.setBand1(0.039215688F, 1.1F, 0.9607843F);
                linkedList.add(hslEveryday);
                linkedList.add(new VibranceFilter(0.12F));
                linkedList.add(new SaturationFilter(0.88F));
                linkedList.add(new ContrastFilter(0.96F));
                linkedList.add(new ExposureFilter(0.03F));
                return new FilterGroup(linkedList);
            // The lime curve sits between two identical BrightnessFilter(0.07F) steps, so the
            // brightening is applied both before and after the curve.
            case FADE_LIME:
                linkedList.add(new BrightnessFilter(0.07F));
                linkedList.add(FilterLoader.load(c, "filter/fade/lime.acv"));
                linkedList.add(new BrightnessFilter(0.07F));
                return new FilterGroup(linkedList);
            // Contrast 1.34 and saturation 0.81 are followed by three blend layers (normal,
            // screen, lighten), each loaded with its own int argument.
            case FADE_LUCID:
                linkedList.add(new ContrastFilter(1.34F));
                linkedList.add(new SaturationFilter(0.81F));
                linkedList.add(FilterLoader.load(c, 704643071, NormalBlendFilter.class));
                linkedList.add(FilterLoader.load(c, 451103820, ScreenBlendFilter.class));
                linkedList.add(FilterLoader.load(c, 447183225, LightenBlendFilter.class));
                return new FilterGroup(linkedList);
            // Saturation is lowered twice, to 0.55 before the add blend and to 0.7 after it, and
            // the retro curve is applied last.
            case FADE_RETRO:
                linkedList.add(new SaturationFilter(0.55F));
                linkedList.add(FilterLoader.load(c, 862786269, AddBlendFilter.class));
                linkedList.add(new SaturationFilter(0.7F));
                linkedList.add(FilterLoader.load(c, "filter/fade/retro.acv"));
                return new FilterGroup(linkedList);
            case FADE_WHITE_WASH:
                linkedList.add(FilterLoader.load(c, "filter/fade/white_wash.acv"));
                linkedList.add(new VibranceFilter(-0.3F));
                return new FilterGroup(linkedList);
            // Same two arguments as FADE_CUSTOM_CLEAN_LIGHT, so both constants yield equivalent
            // single blend filters.
            case SWEET_CUSTOM_CLEAN_LIGHT:
                return FilterLoader.load(c, -65794, SoftLightBlendFilter.class);

            // Curve, hue 12, saturation 0.83, a normal blend with an int argument, a band-1 HSL
            // step and contrast 1.08, in that order.
            case RETRO_PS:
                linkedList.add(FilterLoader.load(c, "filter/retro/ps.acv"));
                linkedList.add(new HueFilter(12.0F));
                linkedList.add(new SaturationFilter(0.83F));
                linkedList.add(FilterLoader.load(c, 301989888, NormalBlendFilter.class));
                HslAdjustFilter hslRetroPs = new HslAdjustFilter();
                hslRetroPs.setBand1(0.12941177F, 1.0F, 1.0F);
                linkedList.add(hslRetroPs);
                linkedList.add(new ContrastFilter(1.08F));
                return new FilterGroup(linkedList);
            // Two curves applied one after another, then HueFilter(1.0F) and
            // SaturationFilter(0.52F).
            case RETRO_A_VOL_1:
                linkedList.add(FilterLoader.load(c, "filter/retro/a_vol_1_1.acv"));
                linkedList.add(FilterLoader.load(c, "filter/retro/a_vol_1_2.acv"));
                linkedList.add(new HueFilter(1.0F));
                linkedList.add(new SaturationFilter(0.52F));
                return new FilterGroup(linkedList);
            // RETRO_A_VOL_2 wraps its single curve in a group. RETRO_A_VOL_3, 4, 12 and 22 return
            // the loader's filter directly, so these constants do not all give the same result
            // type.
            case RETRO_A_VOL_2:
                linkedList.add(FilterLoader.load(c, "filter/retro/a_vol_2_1.acv"));
                return new FilterGroup(linkedList);
            case RETRO_A_VOL_3:
                return FilterLoader.load(c, "filter/retro/a_vol_3_1.acv");
            case RETRO_A_VOL_4:
                return FilterLoader.load(c, "filter/retro/a_vol_4_1.acv");
            case RETRO_A_VOL_12:
                return FilterLoader.load(c, "filter/retro/a_vol_12_1.acv");
            // Saturation 0.75 is applied before the curve, so the curve works on the muted image.
            case RETRO_A_VOL_20:
                linkedList.add(new SaturationFilter(0.75F));
                linkedList.add(FilterLoader.load(c, "filter/retro/a_vol_20_1.acv"));
                return new FilterGroup(linkedList);
            case RETRO_A_VOL_22:
                return FilterLoader.load(c, "filter/retro/a_vol_22_1.acv");
            // Two curves bracket vibrance 0.39, saturation 0.9 and an exclusion blend loaded with
            // an int argument.
            case RETRO_AMBITIOUS:
                linkedList.add(FilterLoader.load(c, "filter/retro/ambitious_1.acv"));
                linkedList.add(new VibranceFilter(0.39F));
                linkedList.add(new SaturationFilter(0.9F));
                linkedList.add(FilterLoader.load(c, 452954624, ExclusionBlendFilter.class));
                linkedList.add(FilterLoader.load(c, "filter/retro/ambitious_2.acv"));
                return new FilterGroup(linkedList);
            // The first and third curves use the overload that takes an extra 0.5. The middle
            // curve uses the plain loader. FLASH_BACK, SPIRITED and FILM_LUST use the same
            // three-curve layout but pass BlendedCurveFilter.class with their third curve.
            case RETRO_BRISK:
                linkedList.add(FilterLoader.load(c, "filter/retro/brisk_1.acv", 0.5F));
                linkedList.add(FilterLoader.load(c, "filter/retro/brisk_2.acv"));
                linkedList.add(FilterLoader.load(c, "filter/retro/brisk_3.acv", 0.5F));
                return new FilterGroup(linkedList);
            // RETRO_C_VOL_2 returns its curve directly, and RETRO_C_VOL_8 loads its curve into
            // RetroCVol8Filter through loadCurveAs.
            case RETRO_C_VOL_2:
                return FilterLoader.load(c, "filter/retro/c_vol_2_1.acv");
            case RETRO_C_VOL_8:
                return FilterLoader.loadCurveAs(c, "filter/retro/c_vol_8_1.acv", RetroCVol8Filter.class);
            // Only the three midtone entries are set, so this colour balance leaves shadows and
            // highlights at their initial zeros. Saturation 0.85 follows it.
            case RETRO_C_VOL_13:
                linkedList.add(FilterLoader.load(c, "filter/retro/c_vol_13_1.acv"));
                midtonesNone[0] = 0.1F;
                midtonesNone[1] = -0.215F;
                midtonesNone[2] = -0.26F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone));
                linkedList.add(new SaturationFilter(0.85F));
                return new FilterGroup(linkedList);
            case RETRO_CHESTNUT_BROWN:
                return FilterLoader.loadCurveAs(c, "filter/retro/chestnut_brown_1.acv", RetroChestnutBrownFilter.class);
            // A luminosity blend layer comes before the cp_24 curve and an exclusion blend after
            // it, each loaded with its own int argument.
            case RETRO_CP_24:
                linkedList.add(FilterLoader.load(c, 1506150620, LuminosityBlendFilter.class));
                linkedList.add(FilterLoader.load(c, "filter/retro/cp_24.acv"));
                linkedList.add(FilterLoader.load(c, 452393048, ExclusionBlendFilter.class));
                return new FilterGroup(linkedList);
            case RETRO_DELICATE_BROWN:
                return FilterLoader.loadCurveAs(c, "filter/retro/delicate_brown.acv", RetroDelicateBrownFilter.class);
            // The third curve is loaded with 0.5 and an explicit BlendedCurveFilter class, while
            // the first gets 0.5 without a class. The class passed with the third determines the
            // type the loader builds there.
            case RETRO_FLASH_BACK:
                linkedList.add(FilterLoader.load(c, "filter/retro/flash_back_1.acv", 0.5F));
                linkedList.add(FilterLoader.load(c, "filter/retro/flash_back_2.acv"));
                linkedList.add(FilterLoader.load(c, "filter/retro/flash_back_3.acv", 0.5F, BlendedCurveFilter.class));
                return new FilterGroup(linkedList);
            case RETRO_PREMIUM:
                return FilterLoader.loadCurveAs(c, "filter/retro/premium_1.acv", RetroPremiumFilter.class);
            // Saturation 0.8, the curve, a band-1 HSL filter with five floats, and finally a
            // hard-light blend loaded with an int argument.
            case RETRO_3:
                linkedList.add(new SaturationFilter(0.8F));
                linkedList.add(FilterLoader.load(c, "filter/retro/3.acv"));
                HslAdjustFilter hslRetro3 = new HslAdjustFilter();
                hslRetro3.setBand1(0.0F, 1.0F, 1.0F, 0.05882353F, 0.93333334F);
                linkedList.add(hslRetro3);
                linkedList.add(FilterLoader.load(c, 1303359540, HardLightBlendFilter.class));
                return new FilterGroup(linkedList);
            case RETRO_17:
                return new Retro17Filter();
            case RETRO_ROYAL:
                linkedList.add(FilterLoader.load(c, "filter/retro/royal_1.acv"));
                linkedList.add(new VibranceFilter(0.3F));
                return new FilterGroup(linkedList);
            // A light leak comes first, then two exclusion blends with different int arguments. A
            // colour balance follows with shadows[0] and shadows[2] both 0.055 and the other
            // arrays at zero, and the night_fate curve comes last.
            case RETRO_NIGHT_FATE:
                linkedList.add(new LightLeakFilter());
                linkedList.add(FilterLoader.load(c, -15526634, ExclusionBlendFilter.class));
                linkedList.add(FilterLoader.load(c, -1558043296, ExclusionBlendFilter.class));
                shadowsNone[0] = 0.055F;
                shadowsNone[2] = 0.055F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone));
                linkedList.add(FilterLoader.load(c, "filter/retro/night_fate.acv"));
                return new FilterGroup(linkedList);
            case RETRO_SPIRITED:
                linkedList.add(FilterLoader.load(c, "filter/retro/spirited_1.acv", 0.5F));
                linkedList.add(FilterLoader.load(c, "filter/retro/spirited_2.acv"));
                linkedList.add(FilterLoader.load(c, "filter/retro/spirited_3.acv", 0.5F, BlendedCurveFilter.class));
                return new FilterGroup(linkedList);
            case RETRO_VINTAGE:
                return new RetroVintageFilter();

            // FILM_16 returns its curve directly. FILM_3 puts an HSL filter setting bands 2, 3 and
            // 4 in front of its curve.
            case FILM_16:
                return FilterLoader.load(c, "filter/Film/16.acv");
            case FILM_3:
                HslAdjustFilter hslFilm3 = new HslAdjustFilter();
                hslFilm3.setBand2(0.003921569F, 1.0F, 1.0F);
                hslFilm3.setBand3(0.003921569F, 1.0F, 1.0F);
                hslFilm3.setBand4(0.003921569F, 1.0F, 0.99607843F);
                linkedList.add(hslFilm3);
                linkedList.add(FilterLoader.load(c, "filter/Film/3.acv"));
                return new FilterGroup(linkedList);
            // Eight steps: curve, soft-light blend, colour balance (midtones plus highlights[2]),
            // multiply blend, a second curve, exclusion blend, vibrance 0.08 and a FilmBVolFilter
            // with its default settings. The blends are loaded with int arguments.
            case FILM_B_VOL:
                linkedList.add(FilterLoader.load(c, "filter/Film/b_vol_1.acv"));
                linkedList.add(FilterLoader.load(c, -8938919, SoftLightBlendFilter.class));
                midtonesNone[0] = -0.105F;
                midtonesNone[1] = -0.145F;
                midtonesNone[2] = 0.205F;
                highlightsNone[2] = -0.065F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone));
                linkedList.add(FilterLoader.load(c, -2020108894, MultiplyBlendFilter.class));
                linkedList.add(FilterLoader.load(c, "filter/Film/b_vol_2.acv"));
                linkedList.add(FilterLoader.load(c, 1208420126, ExclusionBlendFilter.class));
                linkedList.add(new VibranceFilter(0.08F));
                linkedList.add(new FilmBVolFilter());
                return new FilterGroup(linkedList);
            // Each of these FILM_ cases loads one .acv from filter/Film into its own filter class
            // with loadCurveAs and returns it directly.
            case FILM_CARINA:
                return FilterLoader.loadCurveAs(c, "filter/Film/carina.acv", FilmCarinaFilter.class);
            case FILM_CLASSIC_BLUE:
                return FilterLoader.loadCurveAs(c, "filter/Film/classic_blue.acv", FilmClassicBlueFilter.class);
            case FILM_COOL_BREEZE:
                return FilterLoader.loadCurveAs(c, "filter/Film/cool_breeze.acv", FilmCoolBreezeFilter.class);
            case FILM_COOLER:
                return FilterLoader.loadCurveAs(c, "filter/Film/cooler.acv", FilmCoolerFilter.class);
            case FILM_CP_12:
                return FilterLoader.loadCurveAs(c, "filter/Film/cp_12.acv", FilmCp12Filter.class);
            // The first stage is a loadCurveAs result placed inside the group, followed by a plain
            // curve, a colour balance on midtones and highlights, and a third curve.
            case FILM_FREE_SPIRIT:
                linkedList.add(FilterLoader.loadCurveAs(c, "filter/Film/free_spirit_1.acv", FilmFreeSpiritFilter.class));
                linkedList.add(FilterLoader.load(c, "filter/Film/free_spirit_2.acv"));
                midtonesNone[0] = -0.035F;
                midtonesNone[2] = 0.02F;
                highlightsNone[0] = 0.015F;
                highlightsNone[2] = -0.085F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone));
                linkedList.add(FilterLoader.load(c, "filter/Film/free_spirit_3.acv"));
                return new FilterGroup(linkedList);
            // An exclusion blend and a darken blend are followed by the grey_light curve, a colour
            // balance with three midtone values, and an overlay blend. Each blend is loaded with
            // its own int argument.
            case FILM_GREY_LIGHT:
                linkedList.add(FilterLoader.load(c, 436247807, ExclusionBlendFilter.class));
                linkedList.add(FilterLoader.load(c, 872403601, DarkenBlendFilter.class));
                linkedList.add(FilterLoader.load(c, "filter/Film/grey_light.acv"));
                midtonesNone[0] = 0.035F;
                midtonesNone[1] = -0.05F;
                midtonesNone[2] = -0.08F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone));
                linkedList.add(FilterLoader.load(c, -1027423550, OverlayBlendFilter.class));
                return new FilterGroup(linkedList);
            // Same three-curve layout as RETRO_FLASH_BACK and RETRO_SPIRITED: 0.5 on the first,
            // plain loader for the second, 0.5 with BlendedCurveFilter.class on the third.
            case FILM_LUST:
                linkedList.add(FilterLoader.load(c, "filter/Film/lust_1.acv", 0.5F));
                linkedList.add(FilterLoader.load(c, "filter/Film/lust_2.acv"));
                linkedList.add(FilterLoader.load(c, "filter/Film/lust_3.acv", 0.5F, BlendedCurveFilter.class));
                return new FilterGroup(linkedList);
            case FILM_PAPRIKA:
                return new FilmPaprikaFilter();
            case FILM_PREMIUM_6:
                return FilterLoader.load(c, "filter/Film/premium_6.acv");
            // An HSL filter sets bands 2 to 4 with five floats each. It is followed by a colour
            // balance whose only non-zero entry is midtones[1] = 0.025.
            case FILM_PREMIUM_19:
                HslAdjustFilter hslPremium19 = new HslAdjustFilter();
                hslPremium19.setBand2(0.0F, 1.0F, 1.0F, 0.22745098F, 0.91764706F);
                hslPremium19.setBand3(0.0F, 1.0F, 1.0F, 0.03137255F, 0.9019608F);
                hslPremium19.setBand4(0.0F, 1.0F, 1.0F, 0.31764707F, 0.7490196F);
                linkedList.add(hslPremium19);
                midtonesNone[1] = 0.025F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone));
                return new FilterGroup(linkedList);
            case FILM_PREMIUM_31:
                return new FilmPremium31Filter();
            // The FilmRendezvousFilter with default settings goes first, ahead of two curves, a
            // colour balance on midtones and highlights, and a third curve loaded with 0.5.
            case FILM_RENDEZVOUS:
                linkedList.add(new FilmRendezvousFilter());
                linkedList.add(FilterLoader.load(c, "filter/Film/rendezvous_1.acv"));
                linkedList.add(FilterLoader.load(c, "filter/Film/rendezvous_2.acv"));
                midtonesNone[0] = -0.045F;
                midtonesNone[1] = 0.005F;
                highlightsNone[0] = -0.06F;
                highlightsNone[1] = 0.035F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone));
                linkedList.add(FilterLoader.load(c, "filter/Film/rendezvous_3.acv", 0.5F));
                return new FilterGroup(linkedList);
            // FILM_18 loads its curve into Film18Filter through loadCurveAs and returns it
            // directly.
            case FILM_18:
                return FilterLoader.loadCurveAs(c, "filter/Film/18.acv", Film18Filter.class);
            // Saturation 0.45, then the curve, then a colour balance with midtones[0] = 0.15 and
            // midtones[2] = -0.25.
            case FILM_NIGHT_FATE_2:
                linkedList.add(new SaturationFilter(0.45F));
                linkedList.add(FilterLoader.load(c, "filter/Film/night_fate_2.acv"));
                midtonesNone[0] = 0.15F;
                midtonesNone[2] = -0.25F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone));
                return new FilterGroup(linkedList);
            // midtones[0] changes across the three colour balances: -0.235, then 0.2, then -0.105.
            // midtones[2] goes 0.0, then 0.03, then 0.11. Only the first balance uses the
            // four-argument constructor with false. Between the balances come saturation 0.55, two
            // curves, and difference and exclusion blends loaded with int arguments.
            case FILM_NIGHT_FATE_6:
                midtonesNone[0] = -0.235F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone, false));
                linkedList.add(new SaturationFilter(0.55F));
                linkedList.add(FilterLoader.load(c, "filter/Film/night_fate_6_1.acv"));
                linkedList.add(FilterLoader.load(c, -15855326, DifferenceBlendFilter.class));
                linkedList.add(FilterLoader.load(c, -2059065023, ExclusionBlendFilter.class));
                midtonesNone[0] = 0.2F;
                midtonesNone[2] = 0.03F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone));
                linkedList.add(FilterLoader.load(c, "filter/Film/night_fate_6_2.acv"));
                midtonesNone[0] = -0.105F;
                midtonesNone[2] = 0.11F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone));
                return new FilterGroup(linkedList);
            // Saturation 1.3 and a lighten blend lead into a colour balance with midtones[0] =
            // -0.185 and midtones[2] = 0.22. A FilmNightFate3Filter follows, and two curves
            // surround a normal blend.
            case FILM_NIGHT_FATE_3:
                linkedList.add(new SaturationFilter(1.3F));
                linkedList.add(FilterLoader.load(c, 1505957186, LightenBlendFilter.class));
                midtonesNone[0] = -0.185F;
                midtonesNone[2] = 0.22F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone));
                linkedList.add(new FilmNightFate3Filter());
                linkedList.add(FilterLoader.load(c, "filter/Film/night_fate_3_1.acv"));
                linkedList.add(FilterLoader.load(c, 536857607, NormalBlendFilter.class));
                linkedList.add(FilterLoader.load(c, "filter/Film/night_fate_3_2.acv"));
                return new FilterGroup(linkedList);
            // All nine scratch entries are set before the single colour balance, and the toning
            // curve comes after it. FILM_TONING_HAZARD follows the same order with its own nine
            // values.
            case FILM_TONING_EVOLUTION:
                midtonesNone[0] = 0.045F;
                midtonesNone[1] = -0.085F;
                midtonesNone[2] = -0.115F;
                shadowsNone[0] = -0.035F;
                shadowsNone[1] = -0.03F;
                shadowsNone[2] = -0.005F;
                highlightsNone[0] = -0.035F;
                highlightsNone[1] = -0.055F;
                highlightsNone[2] = -0.155F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone));
                linkedList.add(FilterLoader.load(c, "filter/Film/toning_evolution.acv"));
                return new FilterGroup(linkedList);
            case FILM_TONING_HAZARD:
                midtonesNone[0] = -0.015F;
                midtonesNone[1] = 0.13F;
                midtonesNone[2] = -0.045F;
                shadowsNone[0] = 0.02F;
                shadowsNone[1] = -0.005F;
                shadowsNone[2] = 0.05F;
                highlightsNone[0] = -0.115F;
                highlightsNone[1] = 0.07F;
                highlightsNone[2] = 0.045F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone));
                linkedList.add(FilterLoader.load(c, "filter/Film/toning_hazard.acv"));
                return new FilterGroup(linkedList);
            // A hue blend with an int argument is followed by two HSL filters: the first sets band
            // 1, the second, reassigned to the same local, sets bands 2 to 4. A colour balance
            // with six non-zero entries comes last.
            case FILM_TONING_RUST:
                linkedList.add(FilterLoader.load(c, -37888, HueBlendFilter.class));
                HslAdjustFilter hslToningRust = new HslAdjustFilter();
                hslToningRust.setBand1(0.043137256F, 1.0F, 1.0F, 0.039215688F, 1.0F);
                linkedList.add(hslToningRust);
                hslToningRust = new HslAdjustFilter();
                hslToningRust.setBand2(0.039215688F, 1.0F, 1.0F, 0.08627451F, 0.9607843F);
                hslToningRust.setBand3(0.0F, 1.0F, 1.0F, 0.0F, 1.0F);
                hslToningRust.setBand4(0.0F, 1.0F, 1.0F, 0.015686275F, 0.96862745F);
                linkedList.add(hslToningRust);
                midtonesNone[0] = -0.07F;
                midtonesNone[1] = -0.015F;
                shadowsNone[0] = -0.04F;
                shadowsNone[1] = -0.015F;
                highlightsNone[0] = -0.04F;
                highlightsNone[1] = 0.005F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone));
                return new FilterGroup(linkedList);
            // Eight of the nine scratch entries are set; highlights[0] stays at 0.0. The colour
            // balance is followed by the urban_criminal curve.
            case FILM_TONING_URBAN_CRIMINAL:
                midtonesNone[0] = -0.185F;
                midtonesNone[1] = 0.04F;
                midtonesNone[2] = 0.015F;
                shadowsNone[0] = -0.045F;
                shadowsNone[1] = -0.07F;
                shadowsNone[2] = 0.01F;
                highlightsNone[1] = 0.025F;
                highlightsNone[2] = -0.095F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone));
                linkedList.add(FilterLoader.load(c, "filter/Film/toning_urban_criminal.acv"));
                return new FilterGroup(linkedList);
            // A band-1 HSL step, two curves and a normal blend loaded with an int argument, in
            // that order.
            case FILM_VINTAGE_MADE_SIMPLE:
                HslAdjustFilter hslVintageSimple = new HslAdjustFilter();
                hslVintageSimple.setBand1(0.05882353F, 1.27F, 1.0F);
                linkedList.add(hslVintageSimple);
                linkedList.add(FilterLoader.load(c, "filter/Film/vintage_made_simple_1.acv"));
                linkedList.add(FilterLoader.load(c, "filter/Film/vintage_made_simple_2.acv"));
                linkedList.add(FilterLoader.load(c, 449676912, NormalBlendFilter.class));
                return new FilterGroup(linkedList);
            // Curve, an HSL filter setting bands 2 to 4, brightness 0.04, and a colour balance
            // with all nine entries set.
            case FILM_WARM_TONES:
                linkedList.add(FilterLoader.load(c, "filter/Film/warm_tones.acv"));
                HslAdjustFilter hslWarmTones = new HslAdjustFilter();
                hslWarmTones.setBand2(0.0F, 1.14F, 1.0F);
                hslWarmTones.setBand3(0.0F, 1.1F, 1.0F);
                hslWarmTones.setBand4(0.0F, 0.84F, 1.0F);
                linkedList.add(hslWarmTones);
                linkedList.add(new BrightnessFilter(0.04F));
                midtonesNone[0] = 0.05F;
                midtonesNone[1] = 0.01F;
                midtonesNone[2] = -0.01F;
                shadowsNone[0] = -0.015F;
                shadowsNone[1] = 0.01F;
                shadowsNone[2] = -0.03F;
                highlightsNone[0] = 0.04F;
                highlightsNone[1] = -0.01F;
                highlightsNone[2] = -0.05F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone));
                return new FilterGroup(linkedList);

            // Several FOOD_ presets are single filters returned directly: dedicated classes,
            // one-band HSL filters, or SaturationFilter(1.3F). No group is created for them.
            case FOOD_ADJUST_TONE_COOL_SHADOWS:
                return new FoodCoolShadowsFilter();
            case FOOD_BRIGHTEN_MIDTONES:
                HslAdjustFilter hslBrightenMidtones = new HslAdjustFilter();
                hslBrightenMidtones.setBand1(0.019607844F, 1.18F, 0.9882353F);
                return hslBrightenMidtones;
            case FOOD_CALI:
                return new FoodCaliFilter();
            case FOOD_CONTRAST_HIGH_KEY:
                HslAdjustFilter hslHighKey = new HslAdjustFilter();
                hslHighKey.setBand1(0.11764706F, 1.28F, 0.9254902F);
                return hslHighKey;
            case FOOD_DETAILS_PAINT_IN_SATURATION:
                return new SaturationFilter(1.3F);
            // Only midtones[2] = 0.095 is set on the colour balance. It sits between a screen and
            // multiply pair before it and a second curve, an exclusion blend, brightness 0.05 and
            // contrast 1.08 after it.
            case FOOD_FIRST_CLASS:
                linkedList.add(FilterLoader.load(c, "filter/food/first_class_1.acv"));
                linkedList.add(FilterLoader.load(c, 450154641, ScreenBlendFilter.class));
                linkedList.add(FilterLoader.load(c, 452971520, MultiplyBlendFilter.class));
                midtonesNone[2] = 0.095F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone));
                linkedList.add(FilterLoader.load(c, "filter/food/first_class_2.acv"));
                linkedList.add(FilterLoader.load(c, 1110847565, ExclusionBlendFilter.class));
                linkedList.add(new BrightnessFilter(0.05F));
                linkedList.add(new ContrastFilter(1.08F));
                return new FilterGroup(linkedList);
            // Curve, saturation 1.22, a colour balance with seven non-zero entries, a soft-light
            // blend, exposure -0.06, then a second curve.
            case FOOD_GEMMA:
                linkedList.add(FilterLoader.load(c, "filter/food/gemma_1.acv"));
                linkedList.add(new SaturationFilter(1.22F));
                midtonesNone[0] = -0.085F;
                midtonesNone[1] = -0.01F;
                midtonesNone[2] = 0.08F;
                shadowsNone[0] = -0.12F;
                shadowsNone[1] = 0.045F;
                shadowsNone[2] = 0.105F;
                highlightsNone[2] = -0.06F;
                linkedList.add(new ColorBalanceFilter(shadowsNone, midtonesNone, highlightsNone));
                linkedList.add(FilterLoader.load(c, -3170897, SoftLightBlendFilter.class));
                linkedList.add(new ExposureFilter(-0.06F));
                linkedList.add(FilterLoader.load(c, "filter/food/gemma_2.acv"));
                return new FilterGroup(linkedList);
            case FOOD_ICE:
                return new FoodIceFilter();
            // Two curves alternate with blend layers: difference after the first curve, then soft
            // light and screen after the second. Each blend is loaded with its own int argument.
            case FOOD_LUCIANA:
                linkedList.add(FilterLoader.load(c, "filter/food/luciana_1.acv"));
                linkedList.add(FilterLoader.load(c, 444612473, DifferenceBlendFilter.class));
                linkedList.add(FilterLoader.load(c, "filter/food/luciana_2.acv"));
                linkedList.add(FilterLoader.load(c, 729739007, SoftLightBlendFilter.class));
                linkedList.add(FilterLoader.load(c, 906761779, ScreenBlendFilter.class));
                return new FilterGroup(linkedList);
            // Curve, brightness 0.12, then an HSL filter setting bands 2 and 4 only.
            case FOOD_ORTON:
                linkedList.add(FilterLoader.load(c, "filter/food/orton.acv"));
                linkedList.add(new BrightnessFilter(0.12F));
                HslAdjustFilter hslOrton = new HslAdjustFilter();
                hslOrton.setBand2(0.078431375F, 0.91F, 0.94509804F);
                hslOrton.setBand4(0.0F, 0.94F, 1.0F);
                linkedList.add(hslOrton);
                return new FilterGroup(linkedList);
            // Three basic adjustments with no assets: brightness 0.04, contrast 1.41 and
            // saturation 1.3.
            case FOOD_PRETTY_PEEPERS:
                linkedList.add(new BrightnessFilter(0.04F));
                linkedList.add(new ContrastFilter(1.41F));
                linkedList.add(new SaturationFilter(1.3F));
                return new FilterGroup(linkedList);
            // Curve, a band-1 HSL step with three floats, and saturation 1.3.
            case FOOD_RESTORE_COLOR:
                linkedList.add(FilterLoader.load(c, "filter/food/restore_color.acv"));
                HslAdjustFilter hslRestoreColor = new HslAdjustFilter();
                hslRestoreColor.setBand1(0.0F, 1.1F, 1.0F);
                linkedList.add(hslRestoreColor);
                linkedList.add(new SaturationFilter(1.3F));
                return new FilterGroup(linkedList);

            // The LS_ curve cases return the loaded .acv directly from filter/ls. The numeric
            // prefixes in the file names do not follow the order of the labels.
            case LS_ROMANCE:
                return FilterLoader.load(c, "filter/ls/6romance.acv");
            case LS_MEMORY:
                return FilterLoader.load(c, "filter/ls/1memory.acv");
            case LS_PINK:
                return FilterLoader.load(c, "filter/ls/3pink.acv");
            case LS_CHOCOLATE:
                return FilterLoader.load(c, "filter/ls/4chocolate.acv");
            case LS_PRINCESS:
                return FilterLoader.load(c, "filter/ls/8princess.acv");
            case LS_ICE:
                return FilterLoader.load(c, "filter/ls/15ice.acv");
            case LS_SUNSHINE:
                return FilterLoader.load(c, "filter/ls/17sunshine.acv");
            case LS_BABY:
                return FilterLoader.load(c, "filter/ls/18baby.acv");
            case LS_LOVE:
                return FilterLoader.load(c, "filter/ls/21love.acv");
            case LS_ANGEL:
                return FilterLoader.load(c, "filter/ls/11angel.acv");
            // The SIP_ cases screen-blend one PNG from filter/sip, passing the blend class before
            // the path, and wrap it in a one-element group.
            case SIP_LIGHT:
                linkedList.add(FilterLoader.load(c, ScreenBlendFilter.class, "filter/sip/Light.png"));
                return new FilterGroup(linkedList);
            case SIP_WARM:
                linkedList.add(FilterLoader.load(c, ScreenBlendFilter.class, "filter/sip/Warm.png"));
                return new FilterGroup(linkedList);
            case SIP_DAZZLE:
                linkedList.add(FilterLoader.load(c, ScreenBlendFilter.class, "filter/sip/Dazzle.png"));
                return new FilterGroup(linkedList);
            case SIP_FLARE:
                linkedList.add(FilterLoader.load(c, ScreenBlendFilter.class, "filter/sip/Flare.png"));
                return new FilterGroup(linkedList);
            case LS_CHOCOLATES:
                return FilterLoader.load(c, "filter/ls/chocolates.acv");
            // The IS_ cases screen-blend a PNG from filter/ls. The file number does not always
            // match the label: IS_L10 loads leak_12.png and IS_L12 loads leak_14.png.
            case IS_H9:
                linkedList.add(FilterLoader.load(c, ScreenBlendFilter.class, "filter/ls/halo_9.png"));
                return new FilterGroup(linkedList);
            case IS_H12:
                linkedList.add(FilterLoader.load(c, ScreenBlendFilter.class, "filter/ls/halo_12.png"));
                return new FilterGroup(linkedList);
            case IS_L10:
                linkedList.add(FilterLoader.load(c, ScreenBlendFilter.class, "filter/ls/leak_12.png"));
                return new FilterGroup(linkedList);
            case IS_L12:
                linkedList.add(FilterLoader.load(c, ScreenBlendFilter.class, "filter/ls/leak_14.png"));
                return new FilterGroup(linkedList);
            // Any GPUFilterType constant without a label above ends here and throws
            // IllegalStateException. So adding a constant to the enum without a case fails at the
            // first call that uses it, not at compile time.
            default:
                throw new IllegalStateException("No filter of that type!");
        }
        // F51 ends up here and gets the default dat filter
        return FilterLoader.loadDat(c, "filter/d1.dat");
    }

}
