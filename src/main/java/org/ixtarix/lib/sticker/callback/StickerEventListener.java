package org.ixtarix.lib.sticker.callback;

import org.ixtarix.lib.sticker.base.BaseSticker;

/**
 * What the sticker canvas reports of the user's touches.
 */
public interface StickerEventListener {
    /** Another sticker became the selected one. */
    void onStickerSelected(BaseSticker sticker);

    /** A finger went down on a sticker. */
    void onStickerAttached(BaseSticker sticker);

    /** A finger went down where there is no sticker. */
    void onStickerDeselected();

    /** The delete handle of the selected sticker was pressed. */
    void onDeleteRequested();

    /** A sticker is being moved, scaled or rotated. */
    void onStickerEdited();

    /** A double tap. */
    void onStickerTapped();
}
