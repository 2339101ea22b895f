package com.yk.zph.widget.pickerview.listener;

/**
 * Picker dismiss interface
 *
 */
public interface OnDismissListener {
    /**
     * Called when the picker is dismissed; the argument is untyped.
     */
    void onDismiss(Object o);
}
