/*
 * Deposit details built from nested parts: the deposit state, a payment account, top-up packages,
 * deposit-free offer texts, balance texts, and a non-refundable tip with its link. Every nested
 * class is Parcelable, so the whole tree travels in one Parcel. writeToParcel hands each single
 * nested object to writeParcelable, and the Parcel constructor rebuilds them through their
 * CREATORs in the same order. Each class here has only a Parcel constructor, so setters are how
 * fields change after creation.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DepositDetailBean extends BaseBean implements Parcelable {
    private DepositBean deposit;
    private PaymentAccount paymentMethod;
    /**
     * Written with writeTypedList, which leaves out per-element class names. Elements therefore
     * come back as plain TopUpPackage objects through its CREATOR, and a null list reads back as
     * null.
     */
    private List<TopUpPackage> topups;
    //免押金相关
    private FreeDeposit freeDeposit;
    //我的账户余额
    private DepositBalance depositBalance;
    //不可退款文案
    private String nonRefundTip;
    //H5的URL
    private String nonRefundLink;

    public FreeDeposit getFreeDeposit() {
        return freeDeposit;
    }

    public void setFreeDeposit(FreeDeposit freeDeposit) {
        this.freeDeposit = freeDeposit;
    }

    public DepositBalance getDepositBalance() {
        return depositBalance;
    }

    public void setDepositBalance(DepositBalance depositBalance) {
        this.depositBalance = depositBalance;
    }

    public DepositBean getDeposit() {
        return deposit;
    }

    public void setDeposit(DepositBean deposit) {
        this.deposit = deposit;
    }

    public PaymentAccount getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentAccount paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public List<TopUpPackage> getTopups() {
        return topups;
    }

    public void setTopups(List<TopUpPackage> topups) {
        this.topups = topups;
    }

    public String getNonRefundTip() {
        return nonRefundTip;
    }

    public void setNonRefundTip(String nonRefundTip) {
        this.nonRefundTip = nonRefundTip;
    }

    public String getNonRefundLink() {
        return nonRefundLink;
    }

    public void setNonRefundLink(String nonRefundLink) {
        this.nonRefundLink = nonRefundLink;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: deposit, paymentMethod, topups,
     * freeDeposit, depositBalance, nonRefundTip, nonRefundLink. Reading any one out of place would
     * misread every later value.
     */
    protected DepositDetailBean(Parcel in) {
        // readParcelable needs the class loader of the concrete type to find its CREATOR. A null
        // written by writeParcelable reads back as null.
        deposit = in.readParcelable(DepositBean.class.getClassLoader());
        paymentMethod = in.readParcelable(PaymentAccount.class.getClassLoader());
        topups = in.createTypedArrayList(TopUpPackage.CREATOR);
        freeDeposit = in.readParcelable(FreeDeposit.class.getClassLoader());
        depositBalance = in.readParcelable(DepositBalance.class.getClassLoader());
        nonRefundTip = in.readString();
        nonRefundLink = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor; the nested classes return zero for the
        // same reason.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the seven fields declared here are written; nothing inherited from BaseBean is put
        // into the Parcel.
        dest.writeParcelable(deposit, flags);
        dest.writeParcelable(paymentMethod, flags);
        dest.writeTypedList(topups);
        dest.writeParcelable(freeDeposit, flags);
        dest.writeParcelable(depositBalance, flags);
        dest.writeString(nonRefundTip);
        dest.writeString(nonRefundLink);
    }

    /**
     * Lets Android rebuild an instance from a Parcel, or make an array of the requested size with
     * null slots. It must stay public static final and be named CREATOR to be found.
     */
    public static final Creator<DepositDetailBean> CREATOR = new Creator<DepositDetailBean>() {
        @Override
        public DepositDetailBean createFromParcel(Parcel in) {
            return new DepositDetailBean(in);
        }

        @Override
        public DepositDetailBean[] newArray(int size) {
            return new DepositDetailBean[size];
        }
    };

    /**
     * Deposit state with int status and paid values and string amount and currency. Fields are
     * written as status, amount, currency, paid and read back in that same order.
     */
    public static class DepositBean implements Parcelable {
        private int status;
        private String amount;
        private String currency;
        private int paid;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.status);
            dest.writeString(this.amount);
            dest.writeString(this.currency);
            dest.writeInt(this.paid);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        protected DepositBean(Parcel in) {
            this.status = in.readInt();
            this.amount = in.readString();
            this.currency = in.readString();
            this.paid = in.readInt();
        }

        public static final Creator<DepositBean> CREATOR = new Creator<DepositBean>() {
            @Override
            public DepositBean createFromParcel(Parcel source) {
                return new DepositBean(source);
            }

            @Override
            public DepositBean[] newArray(int size) {
                return new DepositBean[size];
            }
        };

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public int getPaid() {
            return paid;
        }

        public void setPaid(int paid) {
            this.paid = paid;
        }
    }

    /**
     * Texts for a deposit-free offer plus an isShow int. The five strings travel in declaration
     * order, title through bonusMsg, with isShow last as an int, and the constructor reads them
     * the same way.
     */
    public static class FreeDeposit implements Parcelable {
        private String title;
        private String des;
        //免押金的币种
        private String currency;
        //免押金的提示
        private String depositMsg;
        //赠送骑行的提示
        private String bonusMsg;
        private int isShow;

        /**
         * Reads the five strings before the int, matching writeToParcel; moving readInt earlier
         * would take string data as the int.
         */
        protected FreeDeposit(Parcel in) {
            title = in.readString();
            des = in.readString();
            currency = in.readString();
            depositMsg = in.readString();
            bonusMsg = in.readString();
            isShow = in.readInt();
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public int getIsShow() {
            return isShow;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getDepositMsg() {
            return depositMsg;
        }

        public void setDepositMsg(String depositMsg) {
            this.depositMsg = depositMsg;
        }

        public String getBonusMsg() {
            return bonusMsg;
        }

        public void setBonusMsg(String bonusMsg) {
            this.bonusMsg = bonusMsg;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(des);
            dest.writeString(currency);
            dest.writeString(depositMsg);
            dest.writeString(bonusMsg);
            dest.writeInt(isShow);
        }
        public static final Creator<FreeDeposit> CREATOR = new Creator<FreeDeposit>() {
            @Override
            public FreeDeposit createFromParcel(Parcel in) {
                return new FreeDeposit(in);
            }

            @Override
            public FreeDeposit[] newArray(int size) {
                return new FreeDeposit[size];
            }
        };
    }

    /**
     * Title and description strings, written and read with title first.
     */
    public static class DepositBalance implements Parcelable {
        private String title;
        private String des;

        protected DepositBalance(Parcel in) {
            title = in.readString();
            des = in.readString();
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(des);
        }

        public static final Creator<DepositBalance> CREATOR = new Creator<DepositBalance>() {
            @Override
            public DepositBalance createFromParcel(Parcel in) {
                return new DepositBalance(in);
            }

            @Override
            public DepositBalance[] newArray(int size) {
                return new DepositBalance[size];
            }
        };
    }
}
