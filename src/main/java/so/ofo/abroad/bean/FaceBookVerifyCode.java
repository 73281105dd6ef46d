/*
 * Holds a token, new-user and need-deposit flags, a deposit amount with its currency, and a nested
 * payment method made of id, details and variant strings. All state is plain fields reached
 * through getters and setters, with no logic tying them together.
 */
package so.ofo.abroad.bean;

public class FaceBookVerifyCode extends BaseBean{

    private String token;
    /**
     * Primitive fields start at their defaults when never set: both flags false and depositToPay
     * 0.0.
     */
    private boolean isNewuser;
    private boolean needDeposit;
    private double depositToPay;
    private String depositCurrency;
    /**
     * Stays null until set; the getter returns it as is, so callers check for null before reading
     * id, details or variant.
     */
    private PaymentMethodBean paymentMethod;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Getter and setter names are built from the field name isNewuser, which is why the getter
     * reads isIsNewuser.
     */
    public boolean isIsNewuser() {
        return isNewuser;
    }

    public void setIsNewuser(boolean isNewuser) {
        this.isNewuser = isNewuser;
    }

    public boolean isNeedDeposit() {
        return needDeposit;
    }

    public void setNeedDeposit(boolean needDeposit) {
        this.needDeposit = needDeposit;
    }

    public double getDepositToPay() {
        return depositToPay;
    }

    public void setDepositToPay(double depositToPay) {
        this.depositToPay = depositToPay;
    }

    public String getDepositCurrency() {
        return depositCurrency;
    }

    public void setDepositCurrency(String depositCurrency) {
        this.depositCurrency = depositCurrency;
    }

    public PaymentMethodBean getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethodBean paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    /**
     * Static nested, so it is created without an outer FaceBookVerifyCode instance.
     */
    public static class PaymentMethodBean {

        private String id;
        private String details;
        private String variant;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public String getVariant() {
            return variant;
        }

        public void setVariant(String variant) {
            this.variant = variant;
        }
    }
}
