/*
 * Connects the app's Bluetooth lock operations to BLEModule and turns the module's callbacks into
 * BleResult events for UI observers. A caller adds an Observer, then starts an operation such as
 * unlock2, lock, openLight2, resetLockPassword or checkExistDevices, and each of these creates a
 * new inner handler and passes it to BLEModule. When the module calls back, the handler builds a
 * BleResult with a numeric type and hands it to notifyResult, which fans it out through the shared
 * BleLockObservable. Challenge events from three handlers share one list of seen codes, and
 * destroy2 tears everything down and drops the singleton.
 */
package so.ofo.abroad.ui.userbike.unlock.result;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.utils.Logger;
import so.ofo.bluetooth.BLEModule;
import so.ofo.bluetooth.BLEOrder;
import so.ofo.bluetooth.observers.BleLockObservable;
import so.ofo.bluetooth.operation.orderhand.CloseLockListener;
import so.ofo.bluetooth.operation.orderhand.CommonListener;
import so.ofo.bluetooth.operation.orderhand.ExistDevicesListener;
import so.ofo.bluetooth.operation.orderhand.IBleController;
import so.ofo.bluetooth.operation.orderhand.PasswordListener;
import so.ofo.bluetooth.operation.orderhand.UnlockListener;

public class BleUnlockModel
{
    private final String TAG = "BleUnlockModel";
    /**
     * Single fan-out point for every result; created in the constructor and cleared by destroy2.
     */
    private BleLockObservable lockObservable;
    /**
     * volatile so the double-checked lock in getInstance cannot hand another thread a partly built
     * object.
     */
    private static volatile BleUnlockModel instance;

    private UnlockHandler          unlockListener;
    private PasswordHandler        passwordListener;
    private IBleController.LockStatusListener lockStatusListener;
    private CloseLockHandler       closeLockListener;
    private ExistDevicesHandler     existDevicesListener;
    private LightListener         lightListener;
    /**
     * Challenge codes already reported by any handler; entries are only added, so a code is
     * reported once for the life of this model.
     */
    private List<String> challengeCodes = new ArrayList<>();
    /**
     * 15000 ms, passed unchanged to every existDevices scan.
     */
    private long timeoutMillis=15*1000;//搜索周围的存在的蓝牙object，默认15秒


    private BleUnlockModel()
    {
        lockObservable = new BleLockObservable();
    }

    /**
     * The unsynchronized check keeps the common path lock-free, and the second check inside the
     * lock stops two threads that both saw null from creating two models.
     */
    public static BleUnlockModel getInstance()
    {
        if (instance == null)
        {
            synchronized (BleUnlockModel.class)
            {
                if (instance == null)
                {
                    instance = new BleUnlockModel();
                }
            }
        }
        return instance;
    }

    /**
     * Unlock events come back through UnlockHandler as types 1 (progress), 3 (success), 4
     * (failure) and 5 with subType 2 (challenge). The version gate is API 18, where Android's BLE
     * APIs start; on older devices nothing is sent and observers never get a result.
     */
    public void unlock2(BLEOrder bleOrder)
    {
        unlockListener = new UnlockHandler();
        passwordListener = new PasswordHandler();
        lockStatusListener = new LockStatusHandler();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            Logger.logInfo(TAG, "BleOrder unlock orderId:"+ bleOrder.getOrderid() + ",bleVersion:"+ bleOrder.getBleVersion() + ",bleMac:" + bleOrder.getTargetDeviceVal());
            BLEModule.getInstance(AbroadApplication.getInstance()).unlock(bleOrder, unlockListener);
        }
    }

    /**
     * CloseLockHandler reports 10 on success, 11 on failure and a type 5 challenge with subType
     * 16.
     */
    public void lock(BLEOrder bleOrder)
    {
        closeLockListener = new CloseLockHandler();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            Logger.logInfo(TAG, "BleOrder lock orderId:"+ bleOrder.getOrderid() + ",bleVersion:"+ bleOrder.getBleVersion() + ",bleMac:" + bleOrder.getTargetDeviceVal());
            BLEModule.getInstance(AbroadApplication.getInstance()).closeLock(bleOrder, closeLockListener);
        }
    }

    /**
     * LightListener reports 14 on success and 15 on failure, each with the module's reason text,
     * and challenges as type 5 with subType 17.
     */
    public void openLight2(BLEOrder bleOrder)
    {
        lightListener = new LightListener();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            Logger.logInfo(TAG, "openLight");
            BLEModule.getInstance(AbroadApplication.getInstance()).openLight(bleOrder, lightListener);
        }
    }

    /**
     * Unlike openLight2, no handler is created here; the code goes straight to BLEModule.
     */
    public void openLightByCode(String authCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            Logger.logInfo(TAG, "openLight by authCode :"+authCode);
            BLEModule.getInstance(AbroadApplication.getInstance()).handleCommonCode(authCode);
        }
    }


    /**
     * Replaces the handlers with new ones and registers the unlock and lock-status handlers with
     * BLEModule without starting any operation.
     */
    public void registerListeners()
    {
        unlockListener = new UnlockHandler();
        passwordListener = new PasswordHandler();
        lockStatusListener = new LockStatusHandler();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            BLEModule.getInstance(AbroadApplication.getInstance()).registerUnlockListener(unlockListener);
            BLEModule.getInstance(AbroadApplication.getInstance()).registerLockStatusListener(lockStatusListener);
        }
    }

    /**
     * PasswordHandler reports 8 on success and 9 on failure.
     */
    public void resetLockPassword(String password)
    {
        passwordListener = new PasswordHandler();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            BLEModule.getInstance(AbroadApplication.getInstance()).resetLockPwd(password, passwordListener);
        }
    }
    /**
     * The scan runs for timeoutMillis; ExistDevicesHandler reports 12 with both lists or 13 on
     * failure.
     */
    public void checkExistDevices(ArrayList<String> bleMacs) {
        existDevicesListener = new ExistDevicesHandler();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            BLEModule.getInstance(AbroadApplication.getInstance()).existDevices(bleMacs, timeoutMillis ,existDevicesListener);
        }
    }

    /**
     * No handler is created here; the code is passed to the module's unlock path as is.
     */
    public void inputUnlockCode(String code)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            BLEModule.getInstance(AbroadApplication.getInstance()).handleUnlockCode(code);
        }
    }

    /**
     * No handler is created here; the code is passed to the module's close-lock path as is.
     */
    public void inputCloseLockCode(String code)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            BLEModule.getInstance(AbroadApplication.getInstance()).handleCloseLockCode(code);
        }
    }

    /**
     * Every handler funnels through this, so each observer receives every result and must filter
     * by type itself.
     */
    public void notifyResult(BleResult bleResult)
    {
        lockObservable.notifyObservers(bleResult);
    }

    /**
     * A null observer is ignored instead of being passed to the observable.
     */
    public void addObserver(Observer observer)
    {
        if (observer != null)
        {
            Logger.logInfo(TAG, "bleUnlockModel add observer");
            lockObservable.addObserver(observer);
        }
    }

    public void removeObserver(Observer observer)
    {
        if (observer != null)
        {
            Logger.logInfo(TAG, "bleUnlockModel delete observer");
            lockObservable.deleteObserver(observer);
        }
    }

    /**
     * Observers are removed before the observable is dropped, and instance is cleared so the next
     * getInstance builds a new model with a new observable and an empty challenge list. The
     * lock-status handler is unregistered before the module itself is destroyed.
     */
    public void destroy2()
    {
        Logger.logInfo(TAG, "bleUnlockModel destroy");
        if (lockObservable != null)
        {
            lockObservable.deleteObservers();
        }
        lockObservable = null;
        instance = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            BLEModule.getInstance(AbroadApplication.getInstance()).unRegisterLockStatusListener(lockStatusListener);
            BLEModule.getInstance(AbroadApplication.getInstance()).destroy();
        }
    }


    /**
     * Each callback builds its own new BleResult, so observers never share a mutable event object.
     */
    private class UnlockHandler extends UnlockListener
    {
        @Override
        public void onUnlockSuccess()
        {
            Logger.logInfo(TAG, "onUnlockSuccess");
            BleResult bleResult = new BleResult();
            bleResult.setType(3);
            notifyResult(bleResult);
        }

        @Override
        public void onUnlockProcess(int process)
        {
            Logger.logInfo(TAG, "onUnlockProcess:"+ process);
            BleResult bleResult = new BleResult();
            bleResult.setType(1);
            bleResult.setProgress(String.valueOf(process));
            notifyResult(bleResult);
        }

        @Override
        public void onUnlockFailed(String failReason)
        {
            Logger.logInfo(TAG, "onUnlockFailed:"+ failReason);
            BleResult bleResult = new BleResult();
            bleResult.setType(4);
            bleResult.setReason(failReason);
            notifyResult(bleResult);
        }

        /**
         * A close-lock success seen on the unlock channel is reported as 6, distinct from the 10
         * that CloseLockHandler uses.
         */
        @Override
        public void onCloselockSuccess()
        {
            Logger.logInfo(TAG, "onCloseLockSuccess:");
            BleResult bleResult = new BleResult();
            bleResult.setType(6);
            notifyResult(bleResult);
        }

        /**
         * Only logged; observers receive no event for this or for onCloseLockPackage.
         */
        @Override
        public void onCloselockFailed()
        {
            Logger.logInfo(TAG, "onCloseLockFailed:");
        }

        @Override
        public void onCloseLockPackage(String challengeCode)
        {
            Logger.logInfo(TAG, "onCloseLockPackage:");
        }

        /**
         * Checked against the list shared with the lock and light handlers: if codes "A" then "A"
         * arrive, only the first yields a type 5 event, and a later "A" from the lock flow is
         * dropped too.
         */
        @Override
        public void onChallengeSucess(String challengeCode, String orderCode)
        {
            Logger.logInfo(TAG, "UNLOCK onChallengeSuccess:challengeCode:"+ challengeCode+ ",orderCode:"+ orderCode);
            if (!challengeCodes.contains(challengeCode))
            {
                challengeCodes.add(challengeCode);
                BleResult bleResult = new BleResult();
                bleResult.setType(5);
                bleResult.setSubType(2);
                bleResult.setChallengeCode(challengeCode);
                bleResult.setOrderCode(orderCode);
                notifyResult(bleResult);
            }
        }
    }

    private class PasswordHandler extends
            PasswordListener
    {
        @Override
        public void onPasswordChangeSuccess()
        {
            Logger.logInfo(TAG, "onPasswordChangeSuccess:");
            BleResult bleResult = new BleResult();
            bleResult.setType(8);
            notifyResult(bleResult);
        }

        @Override
        public void onPasswordChangeFailed()
        {
            Logger.logInfo(TAG, "onPasswordChangeFailed:");
            BleResult bleResult = new BleResult();
            bleResult.setType(9);
            notifyResult(bleResult);
        }
    }

    /**
     * Status 0 calls onLocked, 1 calls onUnlocked and any other value is only logged; both methods
     * have empty bodies, so status changes never reach observers.
     */
    private class LockStatusHandler implements IBleController.LockStatusListener
    {
        @Override
        public void onLockStatusChange(int currentStatus)
        {
            Logger.logInfo(TAG, "onLockStatusChange:"+ currentStatus);
            if (currentStatus == 0)
            {
                onLocked();
            }
            else if(currentStatus == 1)
            {
                onUnlocked();
            }
        }

        public void onUnlocked()
        {

        }

        public void onLocked()
        {

        }
    }

    private class LightListener implements CommonListener
    {
        @Override
        public void onSuccess(String successReason)
        {
            Logger.logInfo(TAG, "onOpenLightSuccess:");
            BleResult bleResult = new BleResult();
            bleResult.setType(14);
            bleResult.setReason(successReason);
            notifyResult(bleResult);
        }

        @Override
        public void onFailed(String failReason)
        {
            Logger.logInfo(TAG, "onOpenLightFailed:");
            BleResult bleResult = new BleResult();
            bleResult.setType(15);
            bleResult.setReason(failReason);
            notifyResult(bleResult);
        }

        /**
         * Same duplicate check as the unlock handler, with subType 17 marking the light flow.
         */
        @Override
        public void onChallengeSuccess(String challengeCode, String orderCode)
        {
            Logger.logInfo(TAG, "OpenLightChallengeSuccess:challengeCode:"+ challengeCode+ ",orderCode:"+ orderCode);
            if (!challengeCodes.contains(challengeCode))
            {
                challengeCodes.add(challengeCode);
                BleResult bleResult = new BleResult();
                bleResult.setType(5);
                bleResult.setSubType(17);
                bleResult.setChallengeCode(challengeCode);
                bleResult.setOrderCode(orderCode);
                notifyResult(bleResult);
            }
        }
    }

    /**
     * The failure message is only received, not copied into the result, so observers see a bare
     * type 13.
     */
    private class ExistDevicesHandler implements ExistDevicesListener
    {
        @Override
        public void onScanSuccess(ArrayList<String> existList,ArrayList<String> noExistList)
        {
            Logger.logInfo(TAG, "onExistDeviceSuccess:");
            BleResult bleResult = new BleResult();
            bleResult.setType(12);
            bleResult.setExistList(existList);
            bleResult.setNoExistList(noExistList);
            notifyResult(bleResult);
        }

        @Override
        public void onScanFailed(String message)
        {
            Logger.logInfo(TAG, "onExistDeviceScanFailed:");
            BleResult bleResult = new BleResult();
            bleResult.setType(13);
            notifyResult(bleResult);
        }
    }

    private class CloseLockHandler extends CloseLockListener
    {
        @Override
        public void onCloselockSuccess()
        {
            Logger.logInfo(TAG, "onLockSuccess");
            BleResult bleResult = new BleResult();
            bleResult.setType( 10);
            notifyResult(bleResult);
        }

        @Override
        public void onCloselockFailed()
        {
            Logger.logInfo(TAG, "onUnlockFailed:");
            BleResult bleResult = new BleResult();
            bleResult.setType(11);
            notifyResult(bleResult);

        }

        /**
         * Same duplicate check as the other handlers, with subType 16 marking the close-lock flow.
         */
        @Override
        public void onChallengeSucess(String challengeCode, String orderCode)
        {
            Logger.logInfo(TAG, "LOCK onChallengeSuccess:challengeCode:"+ challengeCode+ ",orderCode:"+ orderCode);
            if (!challengeCodes.contains(challengeCode))
            {
                challengeCodes.add(challengeCode);
                BleResult bleResult = new BleResult();
                bleResult.setType( 5);
                bleResult.setSubType(16);
                bleResult.setChallengeCode(challengeCode);
                bleResult.setOrderCode(orderCode);
                notifyResult(bleResult);
            }
        }
    }

}
