/*
 * Holds the app's network constants: the endpoint URLs that requests go to, plus a charset name, a
 * data-type tag and a flag string. Most URLs are built by appending a path to the base host in
 * ipp. Every member is static final, so these concatenations are compile-time constants and no
 * instance is needed. Changing ipp moves every endpoint built from it at once, while the URLs
 * written out in full stay where they are.
 */
package com.MELNENIX.example.sunxiuuser.util.getdata;

/**
 * 联网url地址管理类
 */
public class GetDataConfing {
	public static final String ipp = "https://www.service.example";
	/**
	 * A complete URL, not a base. It already has the same path as method_getSkill but on a fixed
	 * IP host, so it does not follow changes to ipp.
	 */
	public static final String ip = "https://203.0.113.10/app/users/getSkill";
	/**
	 * Key string kept beside the URLs; no endpoint in this class is built from it.
	 */
	public static final String OMS = "YOUR_OMS_KEY";

	// 登录
	public static final String method_login = ipp + "/app/users/clientLogin";
	// 注册
	public static final String method_register = ipp + "/app/users/clientRegister";
	// 获取验证码
	public static final String method_sendMcode = ipp + "/app/users/sendMcode";
	// 找回密码
	public static final String method_findpwd = ipp + "/app/users/findpwd";
	// 强制退出
	public static final String method_rlog = ipp + "/app/users/rlog";
	// C、H、W站内信
	public static final String method_getNoRed = ipp + "/app/clientorder/getNoRed";
	// 城市列表
	public static final String method_getSkill = ipp + "/app/users/getSkill";
	// 新建订单接口
	public static final String method_orderShaft = ipp + "/app/clientorder/orderShaft";
	// 新建订单接口新版
	public static final String method_orders = ipp + "/app/clientorder/orders";
	// 我的订单
	public static final String method_orderList = ipp + "/app/clientorder/orderList";
	// 修改密码
	public static final String method_editPwd = ipp + "/app/clientorder/editPwd";
	// 城市版本
	public static final String method_getVersions = ipp + "/app/users/getVersions";
	// isSwitch
	public static final String method_isSwitch = ipp + "/app/clientorder/isSwitch";
	// 钱包支付接口
	public static final String method_walletPay = ipp + "/app/clientorder/walletPay";
	// 钱包日志接口
	public static final String method_walletLog = ipp + "/app/clientorder/walletLog";
	// 用户检查钱包接口
	public static final String method_checkWallet = ipp + "/app/checkpay/checkWallet";
	// 合作日志接口
	public static final String method_sunxiu = ipp + "/appwap/alone/index/5";
	// 合作接口
	public static final String method_cooperation = ipp + "/app/users/cooperation";
	// 查看工匠位置
	public static final String method_artisanFind = ipp + "/app/clientorder/artisanFind";
	// 报价
	public static final String method_addPrice = ipp + "/app/clientorder/addPrice";
	// 报价list
	public static final String method_getPrice = ipp + "/app/clientorder/getPrice";
	// 订单详情
	public static final String method_orderDetail = ipp + "/app/clientorder/orderDetail";
	// 接受报价
	public static final String method_take = ipp + "/app/clientorder/take";
	// 修改手机号
	public static final String method_bindMobile = ipp + "/app/clientorder/bindMobile";
	// 删除订单
	public static final String method_delOrder = ipp + "/app/clientorder/delOrder";
	// 上传图片base64
	public static final String method_editPhoto = ipp + "/app/clientorder/editPhoto";
	// 投诉
	public static final String method_subComplain = ipp + "/app/clientorder/subComplain";
	// 添加地址
	public static final String method_addAddress = ipp + "/app/clientorder/addAddress";
	// 获取地址列表
	public static final String method_getadress = ipp + "/app/clientorder/getAddress";
	// 设置默认地址
	public static final String method_defAddress = ipp + "/app/clientorder/defAddress";
	// 删除地址
	public static final String method_delAddress = ipp + "/app/clientorder/delAddress";
	// 提交错误日志
	public static final String commitErrorLog = ipp + "/app/users/failLog";
	/**
	 * The only int constant in the class, set among the URL strings; it is not a URL and is not
	 * built from ipp.
	 */
	public final static int what_register = 102;
	// 折中协商
	public static final String method_contre = ipp + "/app/clientorder/contre";
	// 折中修改确认
	public static final String method_editContre = ipp + "/app/clientorder/editContre";
	// 报价 线上线下
	public static final String method_linePrice = ipp + "/app/clientorder/linePrice";
	// 接待服务完成线下
	public static final String method_maintainAccomplish = ipp + "/app/clientorder/maintainAccomplish";
	// 投诉
	public static final String method_subComplaint = ipp + "/app/clientorder/subComplaint";
	// 报价确认接口（客户端使用）
	public static final String method_quoteOrder = ipp + "/app/clientorder/quoteOrder";

	/**
	 * Built from ipp with the same clientorder path pattern as its neighbours, so it moves with
	 * the base host like them.
	 */
	public static final String method_affirmArrive = ipp + "/app/clientorder/affirmArrive";
	// 访问首页url
	public static final String homeBanerOne = "https://uat.service.example/welcome/carouselFigureDetailsTwo";
	/**
	 * These three banner pages sit on their own host and are written out in full, so changing ipp
	 * leaves them untouched.
	 */
	public static final String homeBanerTwo = "https://uat.service.example/welcome/carouselFigureDetails";
	public static final String homeBanerThree = "https://uat.service.example/welcome/carouselFigureDetailsThree";

	/**
	 * Unlike ipp, this base ends with a slash. A path appended to it must not start with one, or
	 * the URL gets a double slash.
	 */
	public static final String ip2 = "https://shop-test.example/";

	// 更新主站用户工种
	public static final String upLoadSkillWork = ipp + "/app/clientorder/fatherTypeOfWork";
	// 通过用户ID获取工种
	public static final String getUserSkill = ipp + "/app/users/getUserSkill";
	// 字符集
	public static final String charset = "utf-8";
	// 用户确认报价
	public static final String customerConfirmPrice = ipp + "/app/clientorder/isoffer";
	// 用户撤销订单确认
	public static final String agreeCancleOrder = ipp + "/app/clientorder/expungeUserOrder";
	// 用户协商取消订单
	public static final String askforcancleOrder = ipp + "/app/clientorder/negotiateCancelOrder";
	// 用户拒绝撤单
	public static final String disagreeCancleOrder = ipp + "/app/clientorder/notAgreeToCancelTheOrderPush";
	// 通用协商
	public static final String method_subCommon = ipp + "/app/clientorder/subCommon";
	// 撤销通用协商
	public static final String cancleCommonList = ipp + "/app/clientorder/commonList";
	// 撤销投诉
	public static final String cancleComplaint = ipp + "/app/clientorder/cancelComplain";
	// 重新议价接口
	public static final String bargainAgain = ipp + "/app/clientorder/renegotiationOrder";
	// 用户投诉接口
	public static final String customerTouSu = ipp + "/app/clientorder/orderComplain";
	
	//json数据标识
	public static final String type = "json";
	
	/**
	 * Fixed flag string kept next to type; nothing in this class joins it to the URLs.
	 */
	public static final String flag = "example";
}
