/*
 * Cordova plugin that hands JavaScript calls to one static Weipay built in initialize, so
 * initialize must run before execute. weipay_check always reports handled, weipay_pay returns
 * Weipay.pay's answer, and any other action returns false, which Cordova reports as an invalid
 * action.
 */
package ft.plugin.payment;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

import ft.plugin.payment.weipay.Weipay;

/**
 * @function 支付插件
 */
public class FtPayment extends CordovaPlugin {
	/**
	 * @Field 微信支付
	 */
	public static Weipay weipay;

	/**
	 * @function 创建微信支付
	 */
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		weipay = new Weipay(cordova, preferences, webView);
	}

	/**
	 * @function 分发JS调用
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		if ("weipay_check".equals(action)) {
			weipay.check(args.optJSONObject(0), callbackContext);
			return true;
		}
		if ("weipay_pay".equals(action)) {
			// Unlike optJSONObject above, which yields null for an empty args array such as "[]",
			// getJSONObject throws JSONException when no object is present.
			return weipay.pay(args.getJSONObject(0), callbackContext);
		}
		return false;
	}
}
