/*
 * Builds every backend endpoint URL once, when the class loads, by appending a relative path to a
 * single root URL. The root comes from a JVM system property with a built-in default. An image
 * root is derived from it by dropping the port and path. Every other constant depends on ROOTURL
 * being set first, which the order of the static fields guarantees.
 */
package com.example.logic;

public class ServerAddr {

	/**
	 * Read once from the backservice.rooturl system property. It must end with a slash, because
	 * every endpoint below is plain string concatenation, e.g. root + "login".
	 */
	public static final String ROOTURL = System.getProperty("backservice.rooturl",
			"https://203.0.113.10:8080/backservice/");

	public static final String IMAGEROOTURL = ROOTURL.split(":")[0]
			+ ":" + ROOTURL.split(":")[1];

	//登陆请求
	public static final String LOGIN = ROOTURL+"login";
	//获取验证码
	public static final String GET_VALID = ROOTURL+"register/validphone";
	//注册用户
	public static final String REGISTER_ACCOUNT = ROOTURL+"register/register";
	//请求个人信息
	public static final String GETPERSONINF = ROOTURL+"account/reqbasicprofiles";
	//上传个人信息
	public static final String SEND_PERSONINF = ROOTURL+"account/upuserprofiles";

	public static final String UPDATEPWD = ROOTURL+"account/modifypwd";

	public static final String UPLOADHEADIMAGE = ROOTURL+"account/upavatar";

	public static final String GETCARPOSLIST = ROOTURL+"carport/requestusercarports";

	public static final String GETONEOTHERPEOPLECARPOS = ROOTURL+"carport/requestcarport";

	/**
	 * Unlike the account, carport and bill endpoints, this one and the two below sit directly
	 * under the root with no section prefix.
	 */
	public static final String UPLOADCARPOSIMAGE = ROOTURL+"upcarpicture";

	public static final String UPLOADCARPOSOTHERINF = ROOTURL+"upcarprofiles";

	public static final String ADDONECAR = ROOTURL+"addcar";
	public static final String DELONECARPORT =ROOTURL+"deleteCarport";
	/**单例车位添加评论*/
	public static final String PINGLUNTOONECARPOS = ROOTURL+"carport/commentCarport";


	/**获得单个车位用户订单*/
	public static final String GETONEDINGDAN = ROOTURL+"bill/reqonebill";
	/**获得用户所有订单*/
	public static final String GETMANYDINGDANS = ROOTURL+"bill/requestbill";
	/**用户付款*/
	public static final String GOPAYONEDINGDAN = ROOTURL+"bill/paybill";
	/**用户获得支付宝付款字符串*/
	public static final String GETALIPAYSINGSTR = ROOTURL+"alipay/OrderAcceptServlet";



	public static final String UPFEEDBACKCONTENT = ROOTURL+"upfeedback";


	/***支付宝异步回调接口*/
	public static final String ALIPAYANSYNOTIFYURL = ROOTURL+"alipay/NotifyXZServlet";

	/***新建订单*/
	public static final String NEWMAKEDINGDAN=ROOTURL+"bill/buildbill";


	/***获取用户的车牌号*/
	public static final String REQCARS=ROOTURL+"reqcars";

	/***一键移除我的车辆*/
	public static final String DELETEONECAR=ROOTURL+"deleteCar";

	/***一键设置我的车位出租状态*/
	public static final String SETONECARRENSTATUS=ROOTURL+"switchCarport";

	/***一键收藏车位*/
	public static final String COLLECTIONONECARPOS=ROOTURL+"account/addcollection";
	/***获取所有人的所有车位*/
	public static final String GETOTHERPEOPLECARPOSLIST=ROOTURL+"carport/requestmanycarport";
	/***获取所有收藏的车位*/
	public static final String GETALLCOLLECTIONONECARPOS=ROOTURL+"account/requestallcollection";


	/***一键删除收藏的车位*/
	public static final String DELETECOLLECTIONONECARPOS=ROOTURL+"account/deleteCollection";

	public static final String UPLOADCARCERTIFICATEIMAGE=ROOTURL+"upcertificate";

	/***提现申请*/
	public static final String APPLYTIMONEY=ROOTURL+"widthDrawMoneyServlet";
	/***提现进度查询*/
	public static final String GETTIMONEYPROGRESSLIST=ROOTURL+"withdrawState";

	/***询问我的钱包里目前有多少钱*/
	public static final String MYWALLETMONEYNUM=ROOTURL+"alipay/ReadBackjsonServlet";
	/***支付密码相关操作*/
	public static final String ZHIFUSCRECTSOMEOPTIONS=ROOTURL+"alipay/paypassword";
	/***一键获得各车型号*/
	public static final String REQUESTALLCHEXINGHAO=ROOTURL+"reqcartypeseries";
	/***一键得到各车品牌*/
	public static final String REQUESTALLCHEPEIPAI=ROOTURL+"carport/reqcartypebrand";

	/***一键删除提现订单成功项*/
	public static final String DELETETIMONEYCOMPLETEITEM=ROOTURL+"alipay/deleteWithDrawHis";

	/**一键获取所有人所有评论*/
	public static final String GETPINGLUNBYREAD=ROOTURL+"reqAllComments";

}
