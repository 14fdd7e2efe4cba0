/*
 * Receives the WeChat SDK's callbacks after a payment and reports the result to the waiting
 * Cordova request. Each intent is passed to the API object held by FtPayment.weipay, which calls
 * back onReq or onResp. onResp settles the callback context that Weipay.pay stored.
 */
package ft.app.EliteMart.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import ft.plugin.payment.FtPayment;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FtPayment.weipay.getWxAPI().handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused activity gets later results here rather than in onCreate, so they are
		// dispatched the same way.
		FtPayment.weipay.getWxAPI().handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("FtPayment", "onPayFinish, errCode = " + resp.errCode);

		// Success needs both an OK error code and a pay-type response; anything else is reported
		// as a failure.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Toast.makeText(FtPayment.weipay.getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
			FtPayment.weipay.getCurrentCallbackContext().success();
		}
		else {
			Toast.makeText(FtPayment.weipay.getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
			FtPayment.weipay.getCurrentCallbackContext().error("支付失败");
		}
		finish();
	}
}
