/*
 * Builds and holds one process-wide, ordered catalog of slideshow transition descriptors and looks
 * them up by name. The first getInstance call constructs the registry, which at once fills its
 * list through the create*Trans factories. Each factory funnels into buildTrans, which maps its
 * arguments onto LVTransRes setters and reads the title string through the stored context to
 * derive the thumbnail path. findTrans then scans the list for an entry whose name equals the key
 * and returns the stored object itself. Only initTransList appends to the list, so its order is
 * the declaration order there.
 */
package org.ixtarix.slideshow.trans;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.ixtarix.main.R;
import org.ixtarix.slideshow.trans.LVTransRes.ResSaveType;
import org.ixtarix.slideshow.trans.LVTransRes.ResType;

/**
 * Singleton catalog: the constructor is private, so getInstance is the only way to obtain it.
 */
public class TransResRegistry {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process; it is
     * checked and assigned only under the class lock.
     */
    private static TransResRegistry instance;

    /**
     * Entries in insertion order. findTrans returns the first entry whose name matches, so names
     * must stay unique for every entry to be reachable. The constructor assigns a fresh list
     * before initTransList runs, so the field is not null after construction.
     */
    private List<LVTransRes> transList = null;
    /**
     * Application context that buildTrans uses to resolve title strings; it must be set before
     * initTransList, because every buildTrans call reads resources through it.
     */
    private Context context;

    /**
     * Order matters: the context and the empty list are assigned before initTransList, which both
     * reads the context and appends to the list.
     */
    private TransResRegistry(Context context) {
        this.context = context;
        transList = new ArrayList<LVTransRes>();
        // Runs while getInstance still holds the class lock, so all resource lookups for the
        // catalog happen once, on the first caller's thread.
        initTransList();
    }

    /**
     * The whole check-and-create runs under the class monitor, so concurrent first calls construct
     * a single registry. The context argument is used only on the first call and later calls
     * ignore it; a null context on the first call throws a NullPointerException at
     * getApplicationContext.
     */
    public static TransResRegistry getInstance(Context context) {
        synchronized (TransResRegistry.class) {
            if (instance == null) {
                // Keeping the application context rather than the caller's context stops the
                // long-lived singleton from holding onto a short-lived component such as an
                // Activity.
                instance = new TransResRegistry(context.getApplicationContext());
            }
            return instance;
        }
    }

    /**
     * Populates the catalog once, and each entry's position here is its position in the list. The
     * numeric length, mode and template arguments are only stored on the descriptors, not
     * interpreted in this class.
     */
    private void initTransList() {
        // The two leading entries bypass the factories so that they can carry ResType.NOTRANS with
        // ResSaveType.ASSETS, a null file name and every numeric field zero. Their thumbnail is
        // still derived from the title string, as for every other entry.
        transList.add(buildTrans("trans_random", R.string.trans_random, null, "trans/trans_icon.png", 0, ResType.NOTRANS, ResSaveType.ASSETS, 0, 0, 0, 0, 0));
        transList.add(buildTrans("trans_none", R.string.trans_none, null, "trans/trans_icon.png", 0, ResType.NOTRANS, ResSaveType.ASSETS, 0, 0, 0, 0, 0));
        // createSimpleTrans with length 1000, localIndex 0 and mode 0 yields a FILTER entry with
        // sourceId 1000, file name "Transparent", and startFrame, inDuration, outDuration and
        // gridCount all 0.
        transList.add(createSimpleTrans("trans_gradient", R.string.trans_gradient, "Transparent", "trans/trans_icon.png", 1000, 0, 0));

        // Multi-image entries keep their arguments in place. For fence this gives sourceId 1000,
        // startFrame 15, inDuration 1 and outDuration 0, with the jpg path as fileName. The item
        // thumbnail argument is overwritten in buildTrans, like every other thumbnail argument.
        transList.add(createMultiImageTrans("trans_fence", R.string.trans_fence, "trans/fence.jpg", "trans/item/fence.jpg", 1000, 15, 1));
        transList.add(createMultiImageTrans("trans_burn", R.string.trans_burn, "trans/burn.jpg", "trans/item/burn.jpg", 1000, 15, 0));
        transList.add(createMultiImageTrans("trans_screw", R.string.trans_screw, "trans/taiji.jpg", "trans/item/screw.jpg", 1000, 15, 0));

        // The six blind entries share file name and length and differ only in mode, which
        // createSimpleTrans stores as outDuration, 1 through 6.
        transList.add(createSimpleTrans("trans_blinds_1", R.string.trans_blinds_1, "Blind", "trans/trans_icon.png", 1000, 0, 1));
        transList.add(createSimpleTrans("trans_blinds_2", R.string.trans_blinds_2, "Blind", "trans/trans_icon.png", 1000, 0, 2));
        transList.add(createSimpleTrans("trans_blinds_3", R.string.trans_blinds_3, "Blind", "trans/trans_icon.png", 1000, 0, 3));
        transList.add(createSimpleTrans("trans_blinds_4", R.string.trans_blinds_4, "Blind", "trans/trans_icon.png", 1000, 0, 4));
        transList.add(createSimpleTrans("trans_blinds_5", R.string.trans_blinds_5, "Blind", "trans/trans_icon.png", 1000, 0, 5));
        transList.add(createSimpleTrans("trans_blinds_6", R.string.trans_blinds_6, "Blind", "trans/trans_icon.png", 1000, 0, 6));
		
	    // For filter entries the last two arguments land in outDuration and gridCount. trans_t_1
	    // with (1000, 0, 1, 1) gives sourceId 1000, startFrame 0, inDuration 0, outDuration 1 and
	    // gridCount 1.
	    transList.add(createFilterTrans("trans_t_1", R.string.trans_t_1, "Transfer", "trans/trans_icon.png", 1000, 0, 1, 1));
        transList.add(createFilterTrans("trans_t_2", R.string.trans_t_2, "Transfer", "trans/trans_icon.png", 1000, 0, 2, 1));
        transList.add(createFilterTrans("trans_t_3", R.string.trans_t_3, "Transfer", "trans/trans_icon.png", 1000, 0, 3, 1));
        transList.add(createFilterTrans("trans_t_4", R.string.trans_t_4, "Transfer", "trans/trans_icon.png", 1000, 0, 4, 1));
		transList.add(createFilterTrans("trans_o_1", R.string.trans_o_1, "Transfer", "trans/trans_icon.png", 1000, 0, 19, 1));
        transList.add(createFilterTrans("trans_o_2", R.string.trans_o_2, "Transfer", "trans/trans_icon.png", 1000, 0, 20, 1));
        transList.add(createFilterTrans("trans_o_3", R.string.trans_o_3, "Transfer", "trans/trans_icon.png", 1000, 0, 21, 1));
        transList.add(createFilterTrans("trans_o_4", R.string.trans_o_4, "Transfer", "trans/trans_icon.png", 1000, 0, 22, 1));
		
		// Same shape as the block above, but with length 600 and templateType 0, so gridCount is 0
		// for these four entries.
		transList.add(createFilterTrans("trans_o_5", R.string.trans_o_5, "Transfer", "trans/trans_icon.png", 600, 0, 23, 0));
        transList.add(createFilterTrans("trans_o_6", R.string.trans_o_6, "Transfer", "trans/trans_icon.png", 600, 0, 24, 0));
        transList.add(createFilterTrans("trans_o_7", R.string.trans_o_7, "Transfer", "trans/trans_icon.png", 600, 0, 25, 0));
        transList.add(createFilterTrans("trans_o_8", R.string.trans_o_8, "Transfer", "trans/trans_icon.png", 600, 0, 26, 0));

        transList.add(createFilterTrans("trans_ripple", R.string.trans_ripple, "Transfer", "trans/trans_icon.png", 600, 0, 27, 1));

		// These reuse modes 1 to 8. trans_t_5 shares mode 1 with trans_t_1 but differs in length
		// (600 vs 1000) and templateType (0 vs 1), so the name is the only key that tells the two
		// apart.
		transList.add(createFilterTrans("trans_t_5", R.string.trans_t_5, "Transfer", "trans/trans_icon.png", 600, 0, 1, 0));
        transList.add(createFilterTrans("trans_t_6", R.string.trans_t_6, "Transfer", "trans/trans_icon.png", 600, 0, 2, 0));
        transList.add(createFilterTrans("trans_t_7", R.string.trans_t_7, "Transfer", "trans/trans_icon.png", 600, 0, 3, 0));
        transList.add(createFilterTrans("trans_t_8", R.string.trans_t_8, "Transfer", "trans/trans_icon.png", 600, 0, 4, 0));
        transList.add(createFilterTrans("trans_t_9", R.string.trans_t_9, "Transfer", "trans/trans_icon.png", 600, 0, 5, 0));
        transList.add(createFilterTrans("trans_t_10", R.string.trans_t_10, "Transfer", "trans/trans_icon.png", 600, 0, 6, 0));
        transList.add(createFilterTrans("trans_t_11", R.string.trans_t_11, "Transfer", "trans/trans_icon.png", 600, 0, 7, 0));
        transList.add(createFilterTrans("trans_t_12", R.string.trans_t_12, "Transfer", "trans/trans_icon.png", 600, 0, 8, 0));

        transList.add(createFilterTrans("trans_o_9", R.string.trans_o_9, "Transfer", "trans/trans_icon.png", 600, 0, 9, 1));
        transList.add(createFilterTrans("trans_o_10", R.string.trans_o_10, "Transfer", "trans/trans_icon.png", 600, 0, 10, 1));
        transList.add(createFilterTrans("trans_o_11", R.string.trans_o_11, "Transfer", "trans/trans_icon.png", 600, 0, 11, 1));
        transList.add(createFilterTrans("trans_o_12", R.string.trans_o_12, "Transfer", "trans/trans_icon.png", 600, 0, 12, 1));
		
		transList.add(createFilterTrans("trans_gate_1", R.string.trans_gate_1, "Transfer", "trans/trans_icon.png", 600, 0, 13, 1));
        transList.add(createFilterTrans("trans_gate_2", R.string.trans_gate_2, "Transfer", "trans/trans_icon.png", 600, 0, 14, 1));
        transList.add(createFilterTrans("trans_gate_3", R.string.trans_gate_3, "Transfer", "trans/trans_icon.png", 600, 0, 15, 1));
        transList.add(createFilterTrans("trans_gate_4", R.string.trans_gate_4, "Transfer", "trans/trans_icon.png", 600, 0, 16, 1));
		transList.add(createFilterTrans("trans_gate_5", R.string.trans_gate_5, "Transfer", "trans/trans_icon.png", 600, 0, 17, 1));
        transList.add(createFilterTrans("trans_gate_6", R.string.trans_gate_6, "Transfer", "trans/trans_icon.png", 600, 0, 18, 1));
		transList.add(createFilterTrans("trans_gate_7", R.string.trans_gate_7, "Transfer", "trans/trans_icon.png", 600, 0, 28, 1));
        transList.add(createFilterTrans("trans_gate_8", R.string.trans_gate_8, "Transfer", "trans/trans_icon.png", 600, 0, 29, 1));
        transList.add(createFilterTrans("trans_gate_9", R.string.trans_gate_9, "Transfer", "trans/trans_icon.png", 600, 0, 30, 1));
        transList.add(createFilterTrans("trans_gate_10", R.string.trans_gate_10, "Transfer", "trans/trans_icon.png", 600, 0, 31, 1));

		transList.add(createFilterTrans("trans_wave_1", R.string.trans_wave_1, "Transfer", "trans/trans_icon.png", 600, 0, 32, 1));
        transList.add(createFilterTrans("trans_wave_2", R.string.trans_wave_2, "Transfer", "trans/trans_icon.png", 600, 0, 33, 1));
        transList.add(createFilterTrans("trans_wave_3", R.string.trans_wave_3, "Transfer", "trans/trans_icon.png", 600, 0, 34, 1));
        transList.add(createFilterTrans("trans_wave_4", R.string.trans_wave_4, "Transfer", "trans/trans_icon.png", 600, 0, 35, 1));
		
        // The sector, diamond, oval and feather entries all use FanTransfer with length 1000 and
        // templateType 0. Among them, only name, title and mode vary.
        transList.add(createSimpleTrans("trans_sector_1", R.string.trans_sector_1, "FanTransfer", "trans/trans_icon.png", 1000, 0, 1));
        transList.add(createSimpleTrans("trans_sector_2", R.string.trans_sector_2, "FanTransfer", "trans/trans_icon.png", 1000, 0, 2));
        transList.add(createSimpleTrans("trans_sector_3", R.string.trans_sector_3, "FanTransfer", "trans/trans_icon.png", 1000, 0, 3));
        transList.add(createSimpleTrans("trans_sector_4", R.string.trans_sector_4, "FanTransfer", "trans/trans_icon.png", 1000, 0, 4));
        transList.add(createSimpleTrans("trans_sector_5", R.string.trans_sector_5, "FanTransfer", "trans/trans_icon.png", 1000, 0, 5));
        transList.add(createSimpleTrans("trans_sector_6", R.string.trans_sector_6, "FanTransfer", "trans/trans_icon.png", 1000, 0, 6));
        transList.add(createSimpleTrans("trans_sector_7", R.string.trans_sector_7, "FanTransfer", "trans/trans_icon.png", 1000, 0, 7));
        transList.add(createSimpleTrans("trans_sector_8", R.string.trans_sector_8, "FanTransfer", "trans/trans_icon.png", 1000, 0, 8));
        transList.add(createSimpleTrans("trans_sector_9", R.string.trans_sector_9, "FanTransfer", "trans/trans_icon.png", 1000, 0, 9));
        transList.add(createSimpleTrans("trans_sector_10", R.string.trans_sector_10, "FanTransfer", "trans/trans_icon.png", 1000, 0, 10));
        transList.add(createSimpleTrans("trans_sector_11", R.string.trans_sector_11, "FanTransfer", "trans/trans_icon.png", 1000, 0, 11));
        transList.add(createSimpleTrans("trans_sector_12", R.string.trans_sector_12, "FanTransfer", "trans/trans_icon.png", 1000, 0, 12));
        transList.add(createSimpleTrans("trans_sector_13", R.string.trans_sector_13, "FanTransfer", "trans/trans_icon.png", 1000, 0, 13));
        transList.add(createSimpleTrans("trans_sector_14", R.string.trans_sector_14, "FanTransfer", "trans/trans_icon.png", 1000, 0, 14));
        transList.add(createSimpleTrans("trans_sector_15", R.string.trans_sector_15, "FanTransfer", "trans/trans_icon.png", 1000, 0, 15));
        transList.add(createSimpleTrans("trans_sector_16", R.string.trans_sector_16, "FanTransfer", "trans/trans_icon.png", 1000, 0, 16));
        transList.add(createSimpleTrans("trans_sector_17", R.string.trans_sector_17, "FanTransfer", "trans/trans_icon.png", 1000, 0, 17));
        transList.add(createSimpleTrans("trans_sector_18", R.string.trans_sector_18, "FanTransfer", "trans/trans_icon.png", 1000, 0, 18));
        transList.add(createSimpleTrans("trans_sector_19", R.string.trans_sector_19, "FanTransfer", "trans/trans_icon.png", 1000, 0, 19));
        transList.add(createSimpleTrans("trans_sector_20", R.string.trans_sector_20, "FanTransfer", "trans/trans_icon.png", 1000, 0, 20));
        transList.add(createSimpleTrans("trans_sector_21", R.string.trans_sector_21, "FanTransfer", "trans/trans_icon.png", 1000, 0, 21));
        transList.add(createSimpleTrans("trans_sector_22", R.string.trans_sector_22, "FanTransfer", "trans/trans_icon.png", 1000, 0, 22));
        transList.add(createSimpleTrans("trans_sector_23", R.string.trans_sector_23, "FanTransfer", "trans/trans_icon.png", 1000, 0, 23));
        transList.add(createSimpleTrans("trans_sector_24", R.string.trans_sector_24, "FanTransfer", "trans/trans_icon.png", 1000, 0, 24));
        transList.add(createSimpleTrans("trans_sector_25", R.string.trans_sector_25, "FanTransfer", "trans/trans_icon.png", 1000, 0, 25));
        transList.add(createSimpleTrans("trans_sector_26", R.string.trans_sector_26, "FanTransfer", "trans/trans_icon.png", 1000, 0, 26));
		
		transList.add(createSimpleTrans("trans_diamond_1", R.string.trans_diamond_1, "FanTransfer", "trans/trans_icon.png", 1000, 0, 27));
        transList.add(createSimpleTrans("trans_diamond_2", R.string.trans_diamond_2, "FanTransfer", "trans/trans_icon.png", 1000, 0, 28));
        transList.add(createSimpleTrans("trans_diamond_3", R.string.trans_diamond_3, "FanTransfer", "trans/trans_icon.png", 1000, 0, 29));
        transList.add(createSimpleTrans("trans_diamond_4", R.string.trans_diamond_4, "FanTransfer", "trans/trans_icon.png", 1000, 0, 30));
		transList.add(createSimpleTrans("trans_diamond_5", R.string.trans_diamond_5, "FanTransfer", "trans/trans_icon.png", 1000, 0, 31));
        transList.add(createSimpleTrans("trans_diamond_6", R.string.trans_diamond_6, "FanTransfer", "trans/trans_icon.png", 1000, 0, 32));
        transList.add(createSimpleTrans("trans_diamond_7", R.string.trans_diamond_7, "FanTransfer", "trans/trans_icon.png", 1000, 0, 33));
        transList.add(createSimpleTrans("trans_diamond_8", R.string.trans_diamond_8, "FanTransfer", "trans/trans_icon.png", 1000, 0, 34));
		
		transList.add(createSimpleTrans("trans_oval_1", R.string.trans_oval_1, "FanTransfer", "trans/trans_icon.png", 1000, 0, 35));
        transList.add(createSimpleTrans("trans_oval_2", R.string.trans_oval_2, "FanTransfer", "trans/trans_icon.png", 1000, 0, 36));
		
		// List order and mode order diverge here: the first two feather entries carry modes 61 and
		// 62 and sit before oval_3 (mode 37), so list position does not follow the mode value.
		transList.add(createSimpleTrans("trans_feather_1", R.string.trans_feather_1, "FanTransfer", "trans/trans_icon.png", 1000, 0, 61));
        transList.add(createSimpleTrans("trans_feather_2", R.string.trans_feather_2, "FanTransfer", "trans/trans_icon.png", 1000, 0, 62));
		transList.add(createSimpleTrans("trans_oval_3", R.string.trans_oval_3, "FanTransfer", "trans/trans_icon.png", 1000, 0, 37));
        transList.add(createSimpleTrans("trans_oval_4", R.string.trans_oval_4, "FanTransfer", "trans/trans_icon.png", 1000, 0, 38));
        transList.add(createSimpleTrans("trans_oval_5", R.string.trans_oval_5, "FanTransfer", "trans/trans_icon.png", 1000, 0, 39));
        transList.add(createSimpleTrans("trans_oval_6", R.string.trans_oval_6, "FanTransfer", "trans/trans_icon.png", 1000, 0, 40));
		transList.add(createSimpleTrans("trans_oval_7", R.string.trans_oval_7, "FanTransfer", "trans/trans_icon.png", 1000, 0, 41));
        transList.add(createSimpleTrans("trans_oval_8", R.string.trans_oval_8, "FanTransfer", "trans/trans_icon.png", 1000, 0, 42));
        transList.add(createSimpleTrans("trans_oval_9", R.string.trans_oval_9, "FanTransfer", "trans/trans_icon.png", 1000, 0, 43));
        transList.add(createSimpleTrans("trans_oval_10", R.string.trans_oval_10, "FanTransfer", "trans/trans_icon.png", 1000, 0, 44));
		transList.add(createSimpleTrans("trans_oval_11", R.string.trans_oval_11, "FanTransfer", "trans/trans_icon.png", 1000, 0, 45));
        transList.add(createSimpleTrans("trans_oval_12", R.string.trans_oval_12, "FanTransfer", "trans/trans_icon.png", 1000, 0, 46));
        transList.add(createSimpleTrans("trans_oval_13", R.string.trans_oval_13, "FanTransfer", "trans/trans_icon.png", 1000, 0, 47));
        transList.add(createSimpleTrans("trans_oval_14", R.string.trans_oval_14, "FanTransfer", "trans/trans_icon.png", 1000, 0, 48));
		transList.add(createSimpleTrans("trans_oval_15", R.string.trans_oval_15, "FanTransfer", "trans/trans_icon.png", 1000, 0, 49));
        transList.add(createSimpleTrans("trans_oval_16", R.string.trans_oval_16, "FanTransfer", "trans/trans_icon.png", 1000, 0, 50));
        transList.add(createSimpleTrans("trans_oval_17", R.string.trans_oval_17, "FanTransfer", "trans/trans_icon.png", 1000, 0, 51));
        transList.add(createSimpleTrans("trans_oval_18", R.string.trans_oval_18, "FanTransfer", "trans/trans_icon.png", 1000, 0, 52));
		transList.add(createSimpleTrans("trans_oval_19", R.string.trans_oval_19, "FanTransfer", "trans/trans_icon.png", 1000, 0, 53));
        transList.add(createSimpleTrans("trans_oval_20", R.string.trans_oval_20, "FanTransfer", "trans/trans_icon.png", 1000, 0, 54));
        transList.add(createSimpleTrans("trans_oval_21", R.string.trans_oval_21, "FanTransfer", "trans/trans_icon.png", 1000, 0, 55));
        transList.add(createSimpleTrans("trans_oval_22", R.string.trans_oval_22, "FanTransfer", "trans/trans_icon.png", 1000, 0, 56));
		transList.add(createSimpleTrans("trans_feather_3", R.string.trans_feather_3, "FanTransfer", "trans/trans_icon.png", 1000, 0, 57));
        transList.add(createSimpleTrans("trans_feather_4", R.string.trans_feather_4, "FanTransfer", "trans/trans_icon.png", 1000, 0, 58));
        transList.add(createSimpleTrans("trans_feather_5", R.string.trans_feather_5, "FanTransfer", "trans/trans_icon.png", 1000, 0, 59));
        transList.add(createSimpleTrans("trans_feather_6", R.string.trans_feather_6, "FanTransfer", "trans/trans_icon.png", 1000, 0, 60));
		
		// Modes 19 to 22 appear again. These match trans_o_1 to trans_o_4 except for length 600
		// and templateType 0.
		transList.add(createFilterTrans("trans_o_13", R.string.trans_o_13, "Transfer", "trans/trans_icon.png", 600, 0, 19, 0));
        transList.add(createFilterTrans("trans_o_14", R.string.trans_o_14, "Transfer", "trans/trans_icon.png", 600, 0, 20, 0));
        transList.add(createFilterTrans("trans_o_15", R.string.trans_o_15, "Transfer", "trans/trans_icon.png", 600, 0, 21, 0));
        transList.add(createFilterTrans("trans_o_16", R.string.trans_o_16, "Transfer", "trans/trans_icon.png", 600, 0, 22, 0));
	}

    /**
     * Builds an ASSETS-saved MUTIPLE_IMAGES_IN_ONE descriptor. localIndex goes to startFrame and
     * mode to inDuration, while outDuration, gridCount and gridSize are zero. The result is
     * returned but not added to the registry's list.
     */
    public LVTransRes createMultiImageTrans(String name, int title, String fileName, String thumbnail, int mLength, int localIndex, int mode) {
        LVTransRes txtRes = buildTrans(name, title, fileName, thumbnail, mLength, ResType.MUTIPLE_IMAGES_IN_ONE, ResSaveType.ASSETS, localIndex, mode, 0, 0, 0);

        return txtRes;
    }

    /**
     * Filter descriptor with templateType fixed at 0, so its gridCount is always 0.
     */
    public LVTransRes createSimpleTrans(String name, int title, String fileName, String thumbnail,
                                        int mLength, int localIndex, int mode) {
        return createFilterTrans(name, title, fileName, thumbnail, mLength, localIndex, mode, 0);
    }
    
    /**
     * Places the arguments one slot later than createMultiImageTrans does. startFrame is fixed at
     * 0, localIndex becomes inDuration, mode becomes outDuration and templateType becomes
     * gridCount, and both resource and save type are FILTER. Like the other factories, it only
     * returns the descriptor.
     */
    public LVTransRes createFilterTrans(String name, int title, String fileName, String thumbnail,
            int mLength, int localIndex, int mode, int templateType) {
		LVTransRes txtRes = buildTrans(name, title, fileName, thumbnail, mLength, ResType.FILTER, ResSaveType.FILTER, 0, localIndex, mode,
            templateType, 0);

		return txtRes;
	}

    /**
     * Shared builder behind every entry. The parameters after saveType map in order onto
     * startFrame, inDuration, outDuration, gridCount and gridSize. nameId must name an existing
     * string resource, because getString throws Resources.NotFoundException otherwise.
     */
    private LVTransRes buildTrans(String name, int nameId, String fileName, String thumbnail,
                                  int mLength, ResType resType, ResSaveType saveType, int localIndex, int mode, int outMode, int gridCount, int gridSize) {
        LVTransRes txtRes = new LVTransRes();
        txtRes.setName(name);
        // The order value is the raw title resource id, not the entry's index in the list.
        txtRes.setOrder(nameId);
        // mLength, the 1000 or 600 passed by initTransList, is stored as the source id.
        txtRes.setSourceId(mLength);
        txtRes.setFileName(fileName);

        // getString returns the title for the current locale and toLowerCase uses the default
        // locale, so the derived path follows the device language. For example, a title text of
        // "Fence" would give trans/item/fence.jpg.
        txtRes.setThumbnail(thumbnail);
        // The thumbnail passed in is replaced by one derived from the lower-cased title text
        txtRes.setThumbnail("trans/item/" + context.getResources().getString(nameId).toLowerCase() +
                ".jpg");
        txtRes.setResType(resType);
        txtRes.setSaveType(saveType);
        txtRes.setStartFrame(localIndex);
        txtRes.setInDuration(mode);
        txtRes.setOutDuration(outMode);
        txtRes.setGridCount(gridCount);
        txtRes.setGridSize(gridSize);
        return txtRes;
    }

    /**
     * Linear search by name: despite the parameter name, the key is compared with getName, not
     * with the stored file name. TextUtils.equals treats two nulls as equal, but every registered
     * name is a non-null literal, so a null key finds nothing.
     */
    public LVTransRes findTrans(String fileName) {
        // The null and size guards only matter for a missing or empty list; in either case the
        // method falls through to return null.
        if (transList != null && transList.size() > 0) {
            for (LVTransRes transRes : transList) {
                // The first match wins and the method returns the stored instance itself, so
                // changes made through it are seen by later lookups.
                if (TextUtils.equals(fileName, transRes.getName()))
                    return transRes;
            }
        }
        // Null signals an unknown name, and callers must handle it.
        return null;
    }
}
