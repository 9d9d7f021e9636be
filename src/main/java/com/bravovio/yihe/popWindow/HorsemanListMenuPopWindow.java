package com.bravovio.yihe.popWindow;

import android.widget.PopupWindow;

/**
 * 骑手列表菜单弹窗
 * MainActivity only declares a field of this type and never creates or shows it, so the class
 * adds nothing to PopupWindow.
 */
public class HorsemanListMenuPopWindow extends PopupWindow {
}
