/*
 * Receives the confirmed total price text and the chosen person count.
 */
package so.ofo.abroad.ui.wallet.pass.grouppass;

/**
 * 确认回调
 */
public interface OnCountConfirmListener {
    void onConfirm(String payAmount, int num);
}
