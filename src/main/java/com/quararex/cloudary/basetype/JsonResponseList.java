/*
 * Wrapper for batch replies: response holds the overall status and responses holds the per-entry
 * children; isSuccess reports the overall status, or false when it is missing.
 */
package com.quararex.cloudary.basetype;

import java.util.ArrayList;

public final class JsonResponseList extends JsonResponse {

	public JsonResponse response; // 正常响应

	public ArrayList responses; // 响应列表
	
	/**
	 * 请求是否成功
	 * 
	 * @return
	 */
	@Override
	public final boolean isSuccess() {
		return (this.response != null) ? this.response.isSuccess() : false;
	}
}
