/*
 * Maps UPDATE to case 1 and NONE to case 2 by ordinal; every other PushType stays 0, and each
 * assignment is guarded on its own against a missing constant.
 */
package com.quararex.cloudary.push;

// ordinal lookup table for switches over PushType
final class UpdateSwitchMap {

    static final int[] $SwitchMap$com$snda$cloudary$push$PushType = new int[PushType.values().length];

    static {
        try {
            $SwitchMap$com$snda$cloudary$push$PushType[PushType.UPDATE.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try {
            $SwitchMap$com$snda$cloudary$push$PushType[PushType.NONE.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
    }
}
