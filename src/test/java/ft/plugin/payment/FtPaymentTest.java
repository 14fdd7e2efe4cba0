/*
 * Robolectric tests that load FtPayment through Cordova's config parser and plugin manager, drive
 * its actions and inspect the last PluginResult caught by the callback. WeChat's presence is
 * simulated by adding its package to the shadow package manager, and WeChat's answer by launching
 * WXPayEntryActivity with a result intent.
 */
package ft.plugin.payment;

import static org.apache.cordova.PluginResult.Status.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

import ft.app.EliteMart.wxapi.WXPayEntryActivity;

import org.apache.cordova.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FtPaymentTest {
	/**
	 * A one-element args array in lenient JSON with unquoted keys and values, which org.json
	 * parses; the prepayid wx1 is checked later in the outgoing request.
	 */
	private static final String ORDER = "[{appid:a,partnerid:p,prepayid:wx1,noncestr:n,timestamp:1,package:P,sign:s}]";
	private PluginResult sent;
	/**
	 * Only the latest result is kept in sent, and the overridden sendPluginResult never reaches
	 * the null web view.
	 */
	private final CallbackContext callback = new CallbackContext("1", null) {
		@Override
		public void sendPluginResult(PluginResult result) {
			sent = result;
		}
	};
	private Activity activity;
	private CordovaPlugin plugin;

	@Before
	public void loadPlugin() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ConfigXmlParser parser = new ConfigXmlParser();
		parser.parse(activity);
		CordovaWebViewImpl webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, parser.getPreferences()));
		webView.init(new CordovaInterfaceImpl(activity), parser.getPluginEntries(), parser.getPreferences());
		plugin = webView.getPluginManager().getPlugin("FtPayment");
	}

	/**
	 * The ordinal is compared because PluginResult exposes its status as an int.
	 */
	private String result(PluginResult.Status status) {
		assertEquals(status.ordinal(), sent.getStatus());
		return sent.getStrMessage();
	}

	private String call(String action, String args, PluginResult.Status status) throws Exception {
		// This execute overload takes raw JSON text and parses it into a JSONArray before
		// dispatch.
		assertTrue(plugin.execute(action, args, callback));
		return result(status);
	}

	private void weChatAnswers(int errCode) {
		// These extras are what the stub's handleIntent reads: command type 5, which the stub
		// names COMMAND_PAY_BY_WX, plus the error code. The entry activity must finish once it has
		// handled the answer.
		Intent answer = new Intent().putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", errCode);
		assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).create().get().isFinishing());
	}

	@Test
	public void checkAnswersWhetherWeChatIsInstalled() throws Exception {
		assertEquals("false", call("weipay_check", "[]", OK));
		// With the package present, the stub's isWXAppInstalled finds it.
		shadowOf(activity.getPackageManager()).addPackage("com.tencent.mm");
		assertEquals("true", call("weipay_check", "[]", OK));
	}

	@Test
	public void payIsSettledByWeChatsAnswer() throws Exception {
		shadowOf(activity.getPackageManager()).addPackage("com.tencent.mm");
		// NO_RESULT with keep-callback leaves the JavaScript callback open until WeChat answers.
		call("weipay_pay", ORDER, NO_RESULT);
		assertTrue(sent.getKeepCallback());
		Intent request = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tencent.mm", request.getPackage());
		assertEquals("wx1", ((PayReq) request.getSerializableExtra("_wxapi_request")).prepayId);
		weChatAnswers(0);
		result(OK);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

		call("weipay_pay", ORDER, NO_RESULT);
		// A non-zero code such as -2 settles the pending callback with ERROR and a failure toast.
		weChatAnswers(-2);
		assertEquals("支付失败", result(ERROR));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payAnswersErrorsAndUnknownActionsAreInvalid() throws Exception {
		// No WeChat package is added in this test, so once the order passes the format check, the
		// stub's sendReq returns false.
		assertEquals("参数格式错误", call("weipay_pay", "[{appid:a}]", ERROR));
		assertEquals("发送请求失败", call("weipay_pay", ORDER, ERROR));
		assertFalse(plugin.execute("weipay_refund", "[]", callback));
	}
}
