package so.ofo.abroad.ui.wallet.pass.grouppass;

/**
 * <p>
 * addMemberDialog被确认后的回调
 * </p>
 */
public interface OnAddMemberListener {
    /**
     * 添加回调
     */
    void onAddMember(String telNumber,String countryCode);
}
