/*
 * Builds a reset-secret command, for example "+K\"1234\"", from the given password.
 */
package so.ofo.bluetooth.operation.orderhand.twx;

public class ResetPwdOrder extends TwxBaseOrder {

    private String newPwd;

    public ResetPwdOrder(String newPwd) {
        this.newPwd = newPwd;
    }

    @Override
    public byte[] getOrder() {
        return (Command.RESET_SECRET + "\"" + newPwd + "\"").getBytes();
    }

}
