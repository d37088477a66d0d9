/*
 * Consumes in-app purchases still held in inventory for a given SKU list and reports the end
 * through Callback. A successful query gathers the owned purchases whose SKU is in skuList. None
 * leads to a check of the one purchase stored in SharedPreferences and then to
 * noPurchasesForConsume; one goes to a single consumeAsync, several to a batch consumeAsync. Both
 * consume listeners rerun that stored-purchase check, set isTaskFinish and call taskFinish. The
 * check verifies the stored data on a worker thread through GWalletHelper.verifyQueryInventory
 * and, when it passes, posts a consume back to the calling thread that ends in
 * mConsumeFinishedCallback. A failed query only writes logs and calls no Callback method.
 */
package com.pritalio.tc.google.consumeretry;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunStringUtil;
import com.pritalio.googlepay.bean.EfunQueryInventoryState;
import com.pritalio.util.Inventory;
import com.pritalio.util.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GWalletQueryInventoryFinished implements GWalletHelper.QueryInventoryFinishedListener {

    /**
     * Serves both the consume calls and the verification of the stored purchase; the worker thread
     * in sendLocalFileToServer reads it too.
     */
    private GWalletHelper mHelper;

    /**
     * 是否所有任务已经完成
     */
    private volatile boolean isTaskFinish = false;

    /**
     * 補單完成後執行的callback
     */
    private Callback callback;

    /**
     * 第一次補單,可被修正的商品ID列表
     * <p>可被修正,為每項商品都需要消耗的意思</p>
     */
    private List<String> skuList;

    /**
     * May be null; it is read only on a failed query, and only to choose a log line.
     */
    private EfunQueryInventoryState queryInventoryState;

    /**
     * Used only to open the SharedPreferences that hold the stored purchase.
     */
    private Context ctx;

    /**
     * skuList and callback must be non-null, because a successful query walks skuList and its
     * paths end by calling callback.
     */
    public GWalletQueryInventoryFinished(Context ctx, GWalletHelper mHelper,
                                         List<String> skuList, EfunQueryInventoryState queryInventoryState,
                                         Callback callback) {
        this.ctx = ctx;
        this.mHelper = mHelper;
        this.skuList = skuList;
        this.queryInventoryState = queryInventoryState;
        this.callback = callback;
    }

    @Override
    public void onQueryInventoryFinished(GWalletResult result, Inventory inventory) {

        // On failure no purchase is consumed and no Callback method runs, so the caller hears
        // nothing back from this listener.
        if (result.isFailure()) {
            // handle error
            PritalioLogUtil.logD("getQueryInventoryState is not null");
            if (queryInventoryState != null && queryInventoryState.getQueryFailState() == 20001) {
                PritalioLogUtil.logD("getQueryInventoryState is 1");
            } else if (queryInventoryState != null && queryInventoryState.getQueryFailState() == 20000) {
                PritalioLogUtil.logD("getQueryInventoryState is 2");
            } else {
                PritalioLogUtil.logD("getQueryInventoryState is 3");
            }
            PritalioLogUtil.logD("getQueryInventoryState is null");
        } else {
            PritalioLogUtil.logD("Query inventory was successful.");
            List<Purchase> purchases = new ArrayList<Purchase>();
            // SKUs are checked in list order; a SKU listed twice adds its purchase twice, which
            // sends even one owned item down the batch path.
            for (int i = 0; i < skuList.size(); i++) {
                if (inventory.hasPurchase(skuList.get(i))) {
                    PritalioLogUtil.logD("We have " + skuList.get(i)
                            + " need to consume,Consuming it.");

                    Purchase mPurchase = inventory.getPurchase(skuList.get(i));
                    purchases.add(mPurchase);
                    Log.d("pritalio", "query inventory PurchaseState"
                            + ":" + mPurchase.getPurchaseState());
                    // State 2 is only logged; the purchase stays in the list and is consumed like
                    // any other.
                    if (mPurchase.getPurchaseState() == 2) {
                        Log.d("pritalio", "refunded:属于退款订单");
                    }
                }
            }

            PritalioLogUtil.logD("purchases size: " + purchases.size());

            if (purchases == null || purchases.isEmpty()) {

                /**
                 * 檢查本地phe,是否有購買成功,但伺服器未驗證的訂單
                 * <p>如果有本地訂單,則發送至伺服器驗證,驗證成功,則執行消耗</p>
                 */
                sendLocalFileToServer();
                if (isTaskFinish) {// 已執行完
                }

                PritalioLogUtil.logD("purchases is empty.purchases size: "
                        + purchases.size());

                isTaskFinish = true;
                // Called right after the stored-purchase check starts, not after it ends, so a
                // stored purchase verified later can still lead to taskFinish after this.
                callback.noPurchasesForConsume();
                return;
            }

            // Exactly one purchase uses mConsumeFinishedListener; more than one goes through the
            // batch listener, which gets one result per purchase.
            if (purchases.size() == 1) {
                PritalioLogUtil.logD("mConsumeFinishedListener. 消费一个");
                mHelper.consumeAsync(purchases.get(0), mConsumeFinishedListener);
            } else if (purchases.size() > 1) {
                PritalioLogUtil.logD("mConsumeMultiFinishedListener.消费多个");
                mHelper.consumeAsync(purchases, mConsumeMultiFinishedListener);
            }
        }
    }

    /**
     * 詢問伺服器訂單狀態
     */
    private void sendLocalFileToServer() {
        // Mode 0 is private mode. The file holds a single stored purchase as a data string and a
        // signature string under two keys.
        SharedPreferences settings = ctx.getSharedPreferences("EFUN_WALLET.db", 0);

        final String purchaseInfo = settings.getString("EFUN_PURCHASE_DATA_ONE", "");
        final String purchaseSign = settings.getString("EFUN_PURCHASE_SIGN_ONE", "");

        // Both strings must be non-empty; if either is missing the work counts as finished and no
        // thread starts.
        boolean isString = EfunStringUtil.isNotEmpty(purchaseInfo) && EfunStringUtil.isNotEmpty(purchaseSign);

        if (!isString) {
            if (isTaskFinish) {// 已執行完
            }

            isTaskFinish = true;

            return;
        }

        // Handler() binds to the calling thread's Looper, so this method must run on a thread that
        // has one, such as the main thread; the consume is posted back there.
        Handler handler = new Handler();
        // verifyQueryInventory returns its answer synchronously, so it runs on this worker thread
        // rather than on the caller's thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                PritalioLogUtil.logD("send the local purchase data to server");
                // Send local file to server to verify.
                boolean verifyStatus = mHelper.verifyQueryInventory(
                        purchaseInfo, purchaseSign, "isSharedPreferences");

                if (verifyStatus) {
                    PritalioLogUtil.logD("send the local purchase data to server,server return success");
                    // Consume.

                    Purchase mPurchase = null;
                    try {
                        // The stored strings are rebuilt into an "inapp" Purchase; if the data is
                        // not valid JSON, mPurchase stays null, nothing is consumed and
                        // isTaskFinish is not set on this path.
                        mPurchase = new Purchase("inapp", purchaseInfo, purchaseSign);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (mPurchase != null && mHelper != null) {
                        final Purchase purchase = mPurchase;
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Completion goes to mConsumeFinishedCallback, which does not call
                                // sendLocalFileToServer again, so this check does not repeat
                                // itself.
                                mHelper.consumeAsync(purchase, mConsumeFinishedCallback);
                            }
                        });
                    }

                } else {
                    PritalioLogUtil.logD("send the local purchase data to server,server return fail");
                    if (isTaskFinish) {// 已執行完
                    }

                    isTaskFinish = true;
                }
            }
        }).start();
    }

    /**
     * 完成單一消耗後,執行此Callback
     */
    private GWalletHelper.OnConsumeFinishedListener mConsumeFinishedListener = new GWalletHelper.OnConsumeFinishedListener() {

        @Override
        public void onConsumeFinished(Purchase purchase, GWalletResult result) {
            PritalioLogUtil.logD("Consumption finished");

            if(purchase != null){
                PritalioLogUtil.logD("Purchase: " + purchase.toString()
                        + ", result: " + result);
            }else{
                PritalioLogUtil.logD("Purchase is null");
            }

            // Rechecks the stored purchase after each single consume; if that check consumes it,
            // mConsumeFinishedCallback later calls taskFinish a second time.
            sendLocalFileToServer();
            if (isTaskFinish) {// 已執行完
            }

            isTaskFinish = true;

            // The result only changes what is logged; taskFinish runs whether the consume
            // succeeded or not.
            if (result.isSuccess()) {
                PritalioLogUtil.logD("Consumption successful.");
                if(purchase != null){
                    PritalioLogUtil.logD("sku: " + purchase.getSku()
                            + " Consume finished success");
                }
            } else {
                PritalioLogUtil.logD("consumption is not success, yet to be consumed.");
            }

            PritalioLogUtil.logD("End consumption flow.");
            callback.taskFinish();
        }
    };

    /**
     * 完成批量消耗後,執行此Callback
     */
    private GWalletHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new GWalletHelper.OnConsumeMultiFinishedListener() {

        @Override
        public void onConsumeMultiFinished(List<Purchase> purchases,
                                           List<GWalletResult> results) {
            PritalioLogUtil.logD("Consume Multiple finished.");

            sendLocalFileToServer();
            if (isTaskFinish) {// 已執行完
            }

            // results is read at the same index as purchases, so it must hold at least as many
            // entries.
            for (int i = 0; i < purchases.size(); i++) {
                if (results.get(i).isSuccess()) {
                    PritalioLogUtil.logD("sku: " + purchases.get(i).getSku() + " Consume finished success");
                } else {
                    PritalioLogUtil.logD("sku: " + purchases.get(i).getSku()
                            + " Consume finished fail");
                    PritalioLogUtil.logD(purchases.get(i).getSku()
                            + "consumption is not success, yet to be consumed.");
                }
            }


            PritalioLogUtil.logD("End consumption flow.");

            isTaskFinish = true;
            callback.taskFinish();
        }
    };

    /**
     * 消费完成以后的回调
     */
    private GWalletHelper.OnConsumeFinishedListener mConsumeFinishedCallback = new GWalletHelper.OnConsumeFinishedListener() {

        @Override
        public void onConsumeFinished(Purchase purchase, GWalletResult result) {
            PritalioLogUtil.logD("Consumption finished");

            if(purchase != null){
                PritalioLogUtil.logD("Purchase: " + purchase.toString() + ", result: " + result);
            }else{
                PritalioLogUtil.logD("Purchase is null");
            }

            if (isTaskFinish) {// 已執行完
            }
            isTaskFinish = true;

            if (result.isSuccess()) {
                PritalioLogUtil.logD("Consumption successful.");
                if(purchase != null){
                    PritalioLogUtil.logD("sku: " + purchase.getSku() + " Consume finished success");
                }else{
                    // With a successful result but a null purchase, this returns before
                    // taskFinish, although isTaskFinish is already true.
                    return;
                }

            } else {
                PritalioLogUtil.logD("consumption is not success, yet to be consumed.");
            }

            PritalioLogUtil.logD("End consumption flow.");

            callback.taskFinish();
        }

    };

    /**
     * Implemented by the caller: taskFinish follows a consume path, and noPurchasesForConsume
     * follows a successful query that matched no SKU.
     */
    public static interface Callback {
        /**
         * 所有任务已經完成時執行.
         */
        public void taskFinish();

        /**
         * 在第1次查詢完成,沒有需要消耗的訂單時執行.
         */
        public void noPurchasesForConsume();
    }
}
