// Stand-in for XPopup's PopupAnimation (com.lxj.xpopup.enums): the ways a popup enters and leaves.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    TranslateAlphaFromLeft,
    TranslateAlphaFromRight,
    TranslateAlphaFromTop,
    TranslateAlphaFromBottom
}
