/*
 * Holds the current wallet in a lazily created singleton. setWallet ignores null, and clear drops
 * both the wallet and the instance, so the next getInstance builds a fresh manager.
 */
package so.ofo.abroad;

import so.ofo.abroad.bean.Wallet;

public class WalletManager {

    private WalletManager(){

    }

    private static WalletManager instance = null;

    private static Wallet wallet;

    public static WalletManager getInstance(){
        if (instance == null) {
            instance = new WalletManager();
        }
        return instance;
    }

    public void setWallet(Wallet mwallet) {
        if (mwallet != null) {
            wallet = mwallet;
        }
    }

    public Wallet getWallet() {
        return wallet;
    }


    public void clear(){
        wallet = null;
        instance = null;
    }

}
