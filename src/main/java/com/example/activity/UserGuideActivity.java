/*
 * Displays a fixed user guide as one block of text in a single TextView, filled in onCreate once
 * the layout is set.
 */
package com.example.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.aaageizistopcar.R;

public class UserGuideActivity extends BaseActivity {
	TextView tv_userguide;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userguide);
		setTitle("用户指南");
		// Looked up after setContentView, since before that the layout is not attached and the
		// lookup would return null.
		tv_userguide=(TextView) findViewById(R.id.tv_userguide);
		setUserGuideContent();
	}


	private void setUserGuideContent() {
		String userGuideContentStr=	"\n用户指南：            \n1.用户注册与登录\u00a0\n1）用户注册\u00a0\n填写手机号，输入手机验证码，获得用户ID，注册完成。\n2）用户登录   \n用户登陆时使用注册的手机号与密码登陆，如果忘记密码，需要输入手机验证码找回并重设密码。\n   \n2.预订车位\n预定车位前，请到账户充值中使用支付宝充值并设置支付密码，然后再在查看车位里选择适合自己的车位下单，注意在下单后不允许撤单，请车主认真查看车位再下单。\n   \n3.订单支付\n提交订单后，输入支付密码，支付完成。\n   \n4.发布车位 \n1）用户需完善车位具体地址、车位编号、开始时间、结束时间、停车费用、入场须知（告知泊客如何进入）、车位照片和车位拥有凭证照片（车位租赁合同或者车位产权合同）。完善这些信息后需要等待1到2工作日的审核，审核后就可以就与他人共享车位，获取收益。小喳提示：1.因为大跨度的时间段出租比较好匹配，低于三个小时的出租，匹配度较低，不建议您出租；\n2）为了更好适应市场环境，每天车位的租赁费用不能高于20元。\n \n5.入位停车\n1）泊客在下单之后，可以联系泊主，在规定的时间进去停车，如果是小喳停车合作的小区，进入小区时需要给小区管理员查看预定车位凭证方可入位停车。\n2）请泊客按车位编号对号停放，以免引起不必要的麻烦。\n3）请泊主按照约定出租时间空出车位，若一个月内有三次投诉则禁止半年内出租车位。\n4）泊主若想提前收回车位，当没有人下单时，可以点击删除车位发布信息就可以了；当有人下单时，则要按照约定的订单完成后才可以收回车位，或与租用车位者电话联系自行协商。\n5）泊客若有事情，需要超时使用车位，可以电话与泊主协商，若泊主同意则可以延时，若泊主不同意，您则需要按规定时间挪车，如果超过一个月内有三次投诉则封号半年。\n \n6.余额提现  \n泊主的收益按周结算，结算金额打到“我的余额”中，并详细展示提现进度和收入明细，提现到账前后需要三天。\n";
		tv_userguide.setText(userGuideContentStr);
		
	}
}
