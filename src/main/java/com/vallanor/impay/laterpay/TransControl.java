/*
 * Collects request identifiers as public string constants, each built as a request name, then
 * ".Req_", then two ten-digit groups joined by an underscore. User, card and lookup entries end in
 * all-ones groups. Payment, order and most cash entries carry other digit groups. Each
 * JFPalAcctPay value reuses the digit groups of some JFPalCardPay value, so within such a pair
 * only the prefix tells the two strings apart.
 */
package com.vallanor.impay.laterpay;

public class TransControl {
	/**
	 * Every entry from here to GetMobileMac ends in the same all-ones pair, so only the part
	 * before ".Req_" differs between them.
	 */
	public static final String UserLogin = "UserLogin.Req_1111111111_1111111111";// 登陆交易
	public static final String UserRegister = "UserRegister.Req_1111111111_1111111111";// 注册交易
	public static final String UserCardBind = "UserCardBind.Req_1111111111_1111111111";// 用户绑定银行卡
	public static final String UserUpdateInfo = "UserUpdateInfo.Req_1111111111_1111111111";// 用户更新个人信息
	public static final String UserUpdatePwd = "UserUpdatePwd.Req_1111111111_1111111111";// 用户更新密码

	public static final String BankCardBind = "BankCardBind.Req_1111111111_1111111111";// 绑定银行卡
	public static final String BankCardUnBind = "BankCardUnBind.Req_1111111111_1111111111";// 解绑银行卡
	public static final String GetBankCardList = "GetBankCardList.Req_1111111111_1111111111";// 获取银行卡列表
	public static final String GetUserCardList = "GetUserCardList.Req_1111111111_1111111111";// 获取用户银行卡列表

	public static final String RetrievePassword = "RetrievePassword.Req_1111111111_1111111111";// 找回密码
	public static final String BankCardBalance = "BankCardBalance.Req_1111111111_1111111111";// 查询余额

	public static final String GetMobileMac = "GetMobileMac.Req_1111111111_1111111111";// 获取手机号MAC

	public static final String JFPalCardPay_kuaishuabao = "JFPalCardPay.Req_0000000000_0006000001";// 快刷宝
	public static final String JFPalCardPay_alipay_card = "JFPalCardPay.Req_0000000000_0001000002";// 支付宝话费充值
	/**
	 * Credit A, B and C and the large-amount entry share the second group 0002000002 and differ
	 * only in the first group: 0000000000, 0000000002, 0000000004 and 0000000003.
	 */
	public static final String JFPalCardPay_credit_A = "JFPalCardPay.Req_0000000000_0002000002";// 信用卡支付A
	public static final String JFPalCardPay_credit_B = "JFPalCardPay.Req_0000000002_0002000002";// 信用卡支付B
	public static final String JFPalCardPay_credit_C = "JFPalCardPay.Req_0000000004_0002000002";// 信用卡支付C
	public static final String JFPalCardPay_big = "JFPalCardPay.Req_0000000003_0002000002";// 信用卡大额支付
	/**
	 * Shares its first group 0000000002 with credit_B but has its own second group, 0002000005.
	 */
	public static final String JFPalCardPay_fast_transfer = "JFPalCardPay.Req_0000000002_0002000005";// 刷卡快速转账
	public static final String JFPalCardPay_credit_card_repay = "JFPalCardPay.Req_0000000000_0002000001";// 信用卡还款
	public static final String JFPalCardPay_mobile_card = "JFPalCardPay.Req_0000000000_0001000001";// 手机话费充值
	/**
	 * The value starts with JFPalAcctPay even though the name starts with JFPalCardPay; it keeps
	 * credit_A's digit groups, so the two strings differ only in that prefix.
	 */
	public static final String JFPalCardPay_mobile_pay_account = "JFPalAcctPay.Req_0000000000_0002000002";// 账户支付
	public static final String JFPalCardPay_game_card = "JFPalCardPay.Req_0000000000_0003000002";// 游戏点卡
	public static final String JFPalCardPay_Q_card = "JFPalCardPay.Req_0000000000_0003000001";// 腾讯Q币充值
	public static final String JFPalCardPay_public_pay_card = "JFPalCardPay.Req_0000000000_0004000000";// 公共事业费缴费

	public static final String JFPalCardPay_plane_card = "JFPalCardPay.Req_0000000000_0001000005";// 机票充值
	public static final String JFPalCardPay_train_card = "JFPalCardPay.Req_0000000000_0004000004";// 火车票充值
	public static final String JFPalCardPay_lottery_card = "JFPalCardPay.Req_0000000000_0004000002";// 福利彩票充值
	/**
	 * From here to alipay_account each value repeats a card entry's digit groups under the
	 * JFPalAcctPay prefix, e.g. Q_account and Q_card both end in 0000000000_0003000001.
	 */
	public static final String JFPalAcctPay_Q_account = "JFPalAcctPay.Req_0000000000_0003000001";// 腾讯Q币代付
	public static final String JFPalAcctPay_game_account = "JFPalAcctPay.Req_0000000000_0003000002";// 游戏点卡
	public static final String JFPalAcctPay_public_pay_account = "JFPalAcctPay.Req_0000000000_0004000000";// 公共事业费缴费
	public static final String JFPalAcctPay_plane_account = "JFPalAcctPay.Req_0000000000_0001000005";// 机票充值
	public static final String JFPalAcctPay_train_account = "JFPalAcctPay.Req_0000000000_0004000004";// 火车票充值
	public static final String JFPalAcctPay_lottery_account = "JFPalAcctPay.Req_0000000000_0004000002";// 福利彩票充值
	public static final String JFPalAcctPay_mobile_account = "JFPalAcctPay.Req_0000000000_0001000001";// 手机话费
	public static final String JFPalAcctPay_alipay_account = "JFPalAcctPay.Req_0000000000_0001000002";// 支付宝话费

	/**
	 * Ends in the same groups as credit_A, 0000000000_0002000002, under its own RequestOrder
	 * prefix.
	 */
	public static final String RequestOrder = "RequestOrder.Req_0000000000_0002000002";// 请求订单号

	public static final String JFPalAcctEnquiry = "JFPalAcctEnquiry.Req_1111111111_1111111111";// 用户钱包余额查询
	/**
	 * Unlike the other JFPalCash entries, this one uses the all-ones groups.
	 */
	public static final String JFPalCash_vip_fast_draw = "JFPalCash.Req_1111111111_1111111111";// VIP超级快速提现
	/**
	 * The fast entries start with 0000000001 and the normal ones with 0000000000; the second group
	 * is 0009000001 for the two withdrawals and 0002000003 for the two wallet transfers.
	 */
	public static final String JFPalCash_fast = "JFPalCash.Req_0000000001_0009000001";// 超级快速提现
	public static final String JFPalCash_normal = "JFPalCash.Req_0000000000_0009000001";// 普通快速提现
	public static final String JFPalCash_fast_transfer = "JFPalCash.Req_0000000001_0002000003";// 钱包转移-超级快速到账
	public static final String JFPalCash_normal_transfer = "JFPalCash.Req_0000000000_0002000003";// 钱包转移-普通到账

	public static final String QueryCreditInfo = "QueryCreditInfo.Req_1111111111_1111111111"; // 查询用户推荐信息
	public static final String QueryUserCash = "QueryUserCash.Req_1111111111_1111111111"; // 查询用户额度
}
