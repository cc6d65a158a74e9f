package payment;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.common.AppContext;
import com.common.common.ConfigReader;
import com.common.common.net.GameDomainConfig;
import com.common.pay.DefaultPayApi;
import com.common.pay.PayLog;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.VerifyOrderIn;
import com.common.pay.VerifyResultListener;
import com.common.pay.VerifyRetryManager;
import com.google.gson.reflect.TypeToken;

/**
 * The default pay service for sandbox (test) purchases: they are checked by the pay test server.
 */
public class SandboxPayService extends DefaultPayApi {
    /** Set in a test environment: then every pay request goes to the test server. */
    public static boolean testEnv = false;
    private static final String SANDBOX_URL = "https://paytest.example:8640";

    @Override
    public void verifyOrder(String chnl, String orderNo, String platOrderNo, String productId, int orderType, String credentials, int quantity, String userId, final VerifyResultListener<PayVerifyOrderNoResponse> listener) {
        PayLog.logInfo("PayModule-PayManagerCom", "COMPayUtil---verifyOrder sandbox");
        final VerifyOrderIn request = new VerifyOrderIn();
        request.setChnl(chnl);
        request.setOrderNo(orderNo);
        request.setPlatOrderNo(platOrderNo);
        request.setQuantity(quantity);
        request.setProductId(productId);
        request.setOrderType(orderType);
        request.setCredentials(credentials);
        request.setPkgName(AppContext.getApplication().getPackageName());
        request.setGroup(GameDomainConfig.getInstance().getGroup());
        request.setUserId(userId);
        if (!TextUtils.isEmpty(chnl) && chnl.contains("huawei")) {
            request.setClientId(ConfigReader.readConfig("HUAWEI_APP_ID", "huawei_app_id", "HUAWEI_APP_ID"));
        }
        new Handler(Looper.getMainLooper()).post(() -> VerifyRetryManager.getInstance().postDelayVerify(request, SANDBOX_URL,
                "/PayServer/payAuth/OrderToVerify", new TypeToken<PayVerifyOrderNoResponse>() {
                }.getType(), 10, listener));
    }
}
