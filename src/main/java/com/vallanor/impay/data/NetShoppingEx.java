/*
 * Builds the extra parameters of five mall requests. The caller sets the fields that an action
 * needs, then calls getRequestStr for the query suffix and getRequestStrToSign for the string to
 * be signed. Both methods branch on the same action names and must stay in step: same fields, same
 * order, same encoding. Any other action gives an empty string from both.
 */
package com.vallanor.impay.data;

import com.vallanor.impay.utils.LogUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 商城业务接口额外参数 (MallqueryProductByType, MallselectProduct, MallqueryProductByBarCode,
 * MallproductTransExpenses, MalljfpaySubmitPayInfo)
 */
public class NetShoppingEx implements Serializable {

	private static final long serialVersionUID = 1L;

	private String products;		// 商品列表(JSON)
	private String transAmount;		// 商品金额(分)
	private String addressId;		// 地址编号
	private String contact;			// 联系人
	private String province;		// 省市
	private String detailAddress;	// 详细地址
	private String phone;			// 联系电话
	private String postalCode;		// 邮编
	private String remark;			// 备注
	private String productType;		// 商品大类编号
	private String productName;		// 搜索的商品名称
	private String barCode;			// 商品条码

	/**
	 * 封装请求参数, "&amp;k=v" pairs like the other extension classes.
	 */
	public String getRequestStr(String doAction) {
		// An action that matches no branch leaves this empty, so nothing is appended.
		String reqStr = "";
		try {
			if ("MallqueryProductByType".equals(doAction)) {
				reqStr = "&amp;productType=" + productType;
			} else if ("MallselectProduct".equals(doAction)) {
				// Free-text values (productName, products, contact, province, detailAddress,
				// remark) are URL-encoded as UTF-8; for example "牛奶" becomes "%E7%89%9B%E5%A5%B6".
				// Ids, amount, phone and postcode go in raw. An encoded field must be set for its
				// action, since URLEncoder throws NullPointerException on null, whereas a null raw
				// field shows up as the text null.
				reqStr = "&amp;productName=" + URLEncoder.encode(productName, "UTF-8");
			} else if ("MallqueryProductByBarCode".equals(doAction)) {
				reqStr = "&amp;barCode=" + barCode;
			} else if ("MallproductTransExpenses".equals(doAction)) {
				reqStr = "&amp;products=" + URLEncoder.encode(products, "UTF-8");
			} else if ("MalljfpaySubmitPayInfo".equals(doAction)) {
				reqStr = "&amp;products=" + URLEncoder.encode(products, "UTF-8")
						+ "&amp;transAmount=" + transAmount
						+ "&amp;addressId=" + addressId
						+ "&amp;contact=" + URLEncoder.encode(contact, "UTF-8")
						+ "&amp;province=" + URLEncoder.encode(province, "UTF-8")
						+ "&amp;detailAddress=" + URLEncoder.encode(detailAddress, "UTF-8")
						+ "&amp;phone=" + phone
						+ "&amp;postalCode=" + postalCode
						+ "&amp;remark=" + URLEncoder.encode(remark, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// On an encoding failure the whole result is emptied, so a half-built parameter string
			// is never sent.
			reqStr = "";
		}
		// Logs the full parameter string, contact and address values included.
		LogUtil.printInfo(reqStr);
		return reqStr;
	}

	/**
	 * 封装参与签名的请求参数: the values of getRequestStr, same order and encoding, no keys.
	 */
	public String getRequestStrToSign(String doAction) {
		// For MallqueryProductByType with productType "3", the request string is
		// "&amp;productType=3" and this returns "3".
		String reqStr = "";
		try {
			if ("MallqueryProductByType".equals(doAction)) {
				reqStr = productType;
			} else if ("MallselectProduct".equals(doAction)) {
				reqStr = URLEncoder.encode(productName, "UTF-8");
			} else if ("MallqueryProductByBarCode".equals(doAction)) {
				reqStr = barCode;
			} else if ("MallproductTransExpenses".equals(doAction)) {
				reqStr = URLEncoder.encode(products, "UTF-8");
			} else if ("MalljfpaySubmitPayInfo".equals(doAction)) {
				// The values are joined with no separator, in exactly the order used in
				// getRequestStr.
				reqStr = URLEncoder.encode(products, "UTF-8") + transAmount + addressId
						+ URLEncoder.encode(contact, "UTF-8") + URLEncoder.encode(province, "UTF-8")
						+ URLEncoder.encode(detailAddress, "UTF-8") + phone + postalCode
						+ URLEncoder.encode(remark, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			reqStr = "";
		}
		return reqStr;
	}

	public void setProducts(String products) {
		this.products = products;
	}

	public void setTransAmount(String transAmount) {
		this.transAmount = transAmount;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}
}
