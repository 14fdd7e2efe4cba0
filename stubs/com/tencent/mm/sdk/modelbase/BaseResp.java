// Stand-in for the WeChat SDK.
package com.tencent.mm.sdk.modelbase;

/**
 * Here getType returns the type given to the constructor; in the WeChat SDK BaseResp is abstract
 * and each subclass supplies it.
 */
public class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
	}

	public int errCode;
	private final int type;

	public BaseResp(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
