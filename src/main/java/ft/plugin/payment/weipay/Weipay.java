/*
 * Wraps the WeChat SDK for a Cordova payment plugin. The constructor builds and registers the API
 * object from the wx_appid preference. check reports whether the WeChat app is installed, and pay
 * sends a payment request built from JSON arguments. Once a request is sent, the Cordova callback
 * is kept open and stored, so that WXPayEntryActivity can later read it through the getters and
 * deliver the final result.
 */
package ft.plugin.payment.weipay;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

/**
 * @function 微信支付
 */
public class Weipay {
    /**
     * @Field 支付请求Context
     */
    private CallbackContext currentCallbackContext;

    /**
     * @Field 主Activity
     */
    private Activity activity;

    /**
     * @Field 微信appid
     */
    private String appid;

    /**
     * @Field 调用微信api的对象
     */
    private IWXAPI wxAPI;

    public Weipay(CordovaInterface cordova, CordovaPreferences preferences, CordovaWebView webView) {
        this.activity      = cordova.getActivity();
        this.appid         = preferences.getString("wx_appid", "YOUR_WX_APPID");
        Log.i("FtPayment", "appid is " + this.appid);
        wxAPI              = WXAPIFactory.createWXAPI(webView.getContext(), appid, false);
        wxAPI.registerApp(appid);
    }

    /**
     * @function 检查微信是否安装
     */
    public void check(JSONObject args, CallbackContext callbackContext) {
    	// The installed state is returned as the string "true" or "false", not as a JSON boolean.
    	String payable     =   "true";
    	if(!wxAPI.isWXAppInstalled()) {
    		payable    =    "false";
    	}
    	callbackContext.success(payable);
    }

    /**
     * @function 向微信终端发送支付请求
     */
    public boolean pay(JSONObject args, CallbackContext callbackContext) {
        PayReq req = new PayReq();
        // All seven keys are required: getString throws on a missing key, which ends the call with
        // a format error before anything is sent.
        try {
            req.appId         =   args.getString("appid");
            req.partnerId     =   args.getString("partnerid");
            req.prepayId      =   args.getString("prepayid");
            req.nonceStr      =   args.getString("noncestr");
            req.timeStamp     =   args.getString("timestamp");
            req.packageValue  =   args.getString("package");
            req.sign          =   args.getString("sign");

            Log.i("FtPayment", "PayReq " + req.toString());
        } catch (Exception e) {
            Log.e("FtPayment", e.getMessage());
            callbackContext.error("参数格式错误");
            // Every path returns true, including the error paths, so failures are reported only
            // through the callback.
            return true;
        }

        // A true result from sendReq only means the request was handed to WeChat; the payment
        // result arrives later in WXPayEntryActivity.
        if(wxAPI.sendReq(req)) {
            Log.i("FtPayment", "Payment request has been sent successfully.");
            sendNoResultPluginResult(callbackContext);
        } else {
            Log.i("FtPayment", "Payment request has been sent unsuccessfully.");
            callbackContext.error("发送请求失败");
        }
        return true;
    }

    /**
     * @function 设置支付请求Context
     */
    private void sendNoResultPluginResult(CallbackContext callbackContext) {
        // The context is stored before replying, and each new pay call replaces it. Keep-callback
        // stops Cordova from releasing the callback after this empty NO_RESULT reply, so the real
        // result can still be sent later.
        currentCallbackContext = callbackContext;
        PluginResult r = new PluginResult(PluginResult.Status.NO_RESULT);
        r.setKeepCallback(true);
        callbackContext.sendPluginResult(r);
    }

    /**
     * @function Getter
     */

    public IWXAPI getWxAPI() {
        // WXPayEntryActivity uses this same object to dispatch its incoming intents.
        return wxAPI;
    }

    public Activity getActivity() {
        return activity;
    }

    public CallbackContext getCurrentCallbackContext() {
        return currentCallbackContext;
    }
}
