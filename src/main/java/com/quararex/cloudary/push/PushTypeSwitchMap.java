/*
 * Assigns case numbers 1 to 6 to ACTIVITY, SUBJECT, FREE, COUPON, UPDATE and MESSAGE by ordinal,
 * while NONE, CONFIG and UPDATE_SHELF keep the default 0.
 */
package com.quararex.cloudary.push;

// ordinal lookup table for switches over PushType
final class PushTypeSwitchMap {

    /**
     * Sized from the enum's constant count, so every ordinal is a valid index.
     */
    static final int[] $SwitchMap$com$snda$cloudary$push$PushType = new int[PushType.values().length];

    static {
        // Each entry is guarded on its own, so a constant missing at run time skips only its slot
        // instead of failing the whole initialiser.
        try {
            $SwitchMap$com$snda$cloudary$push$PushType[PushType.ACTIVITY.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignore) { }
        try {
            $SwitchMap$com$snda$cloudary$push$PushType[PushType.SUBJECT.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignore) { }
        try {
            $SwitchMap$com$snda$cloudary$push$PushType[PushType.FREE.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignore) { }
        try {
            $SwitchMap$com$snda$cloudary$push$PushType[PushType.COUPON.ordinal()] = 4;
        }
        catch (NoSuchFieldError ignore) { }
        try {
            $SwitchMap$com$snda$cloudary$push$PushType[PushType.UPDATE.ordinal()] = 5;
        }
        catch (NoSuchFieldError ignore) { }
        try {
            $SwitchMap$com$snda$cloudary$push$PushType[PushType.MESSAGE.ordinal()] = 6;
        }
        catch (NoSuchFieldError ignore) { }
    }
}
