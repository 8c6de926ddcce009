/*
 * Callback for a wheel-picker dialog's outcome: onDismiss when it ends, and onConfirm with the
 * chosen strings.
 */
package com.ixtavex.kit.dialog.wheelpicker;

import java.util.List;

/**
 * 对话框滚轮选择器的结果回调
 */
public interface OnHintDialogListener {

    /**
     * 对话框结束时回调
     */
    void onDismiss();

    /**
     * Receives the selections as a list of strings.
     */
    void onConfirm(List<String> selectList);

}
