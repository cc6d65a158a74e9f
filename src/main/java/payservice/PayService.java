/*
 * Declares the pay server calls the client makes: placing an order, querying pending, fixed,
 * refunded and paid orders, verifying a purchase, and reporting pay, delivery, refund and resend
 * outcomes. Each call returns nothing and answers later through its callback or listener.
 */
package payservice;

import android.content.Context;

import com.common.pay.NetResultBean;
import com.common.pay.PayQryFixOrderOut;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.ResultCallback;
import com.common.pay.VerifyResultListener;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;

/**
 * The pay server's API as the client uses it; PayApi picks the implementation.
 */
public interface PayService {
    void newOrder(Context context, String prodId, String prodName, String body, float amount, String payChnl, String ext, String bizInfo, ResultCallback callback);

    void queryPendingOrder(Context context, ResultCallback<PayQryPendingOrderOutV3> callback);

    void queryFixOrder(Context context, ResultCallback<PayQryFixOrderOut> callback);

    void queryRefundProduct(Context context, ResultCallback<PayQryRefundProductOut> callback);

    /**
     * orderNos may join several order numbers with commas, as PayApiV3 splits them; there a
     * retryCount above zero turns the query into delayed retries.
     */
    void qryPayStatus(String orderNos, int retryCount, ResultCallback callback);

    /**
     * The only call answered through a VerifyResultListener rather than a ResultCallback.
     */
    void verifyOrder(String chnl, String orderNo, String platOrderNo, String productId, int orderType, String credentials, int quantity, String userId, VerifyResultListener<PayVerifyOrderNoResponse> listener);

    void upPayStatus(String orderNo, String extraInfo, String payStatus, String platOrderNo, int resCode, String resMsg, String receipt, float amount, String currency, String orderType, int prodNum, ResultCallback<NetResultBean> callback);

    void upSendStatus(String orderNo, String status, String platOrderNo, String resMsg, String receipt, ResultCallback<NetResultBean> callback);

    void upRefundProductResult(String orderNo, ResultCallback<NetResultBean> callback);

    void upResendResult(String orderNo, String result, String failMsg, ResultCallback<NetResultBean> callback);
}
