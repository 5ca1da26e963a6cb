/*
 * Turns a server reply into the fields an Alipay payment request needs: parse takes the first
 * content object through getContent and copies nine string keys into a new AlipayPayInfo.
 */
package com.quararex.cloudary.basetype;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlipayPayInfo extends BaseResponse implements Serializable {

	// 订单编号
	public String orderNo;

	// 商品标题
	public String subject;
	// 商品描述
	public String body;
	// 价格
	public String totalFee;
	// 回调地址(支付宝)
	public String notifyUrl;
	// 商家支付宝账号
	public String seller;
	// 商家编号
	public String partnerId;
	// 数字签名
	public String sign;
	// 签名方式
	public String signType;

	/**
	 * 解析支付返回信息
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static BaseResponse parse(JSONObject json) throws JSONException {
		JSONObject content = getContent(json);
		// An instance is returned even when the reply has no content, with every field left null.
		AlipayPayInfo alipayPayInfo = new AlipayPayInfo();
		if (content != null) {
			// getString throws JSONException when any of these keys is missing, so a partial
			// content object fails the whole parse instead of leaving some fields empty.
			alipayPayInfo.notifyUrl = content.getString("AlipayNotifyUrl");
			alipayPayInfo.seller = content.getString("AlipaySeller");
			alipayPayInfo.partnerId = content.getString("PartnerID");
			alipayPayInfo.sign = content.getString("Sign");
			alipayPayInfo.orderNo = content.getString("out_trade_no");
			alipayPayInfo.subject = content.getString("subject");
			alipayPayInfo.body = content.getString("body");
			alipayPayInfo.totalFee = content.getString("total_fee");
			alipayPayInfo.signType = content.getString("SignType");
		}

		return alipayPayInfo;
	}
}
