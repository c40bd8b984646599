/*
 * Shows and edits the signed-in user's profile and head image. On create it binds the views, loads
 * the head image from MainActivity's shared URL with Picasso, fills the text fields from the
 * "user" extra and then asks the server for the stored profile, whose reply with code "180"
 * overwrites those fields. The commit button checks the fields in a fixed order and posts them;
 * code "140" copies the nickname into MainActivity. Tapping the head image starts a camera or
 * gallery pick, then a square crop into one shared file, which uploadphoto posts; code "130"
 * updates MainActivity's image URL and reloads it.
 */
package com.example.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.example.aaageizistopcar.R;
import com.example.beans.User;
import com.example.logic.Constant;
import com.example.logic.ServerAddr;
import com.example.myutils.CommonUtil;
import com.example.myutils.IDCard;
import com.example.myutils.ImageUtil;
import com.example.network.VolleyInterface;
import com.example.network.VolleyRequest;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类用于完成用户的个人信息操作， 用户在此可以完成个人基本信息的填写，图片的上传，个人基本信息的修改等查看等功能。
 */
public class PersonInfActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Shows the round bitmap right after a crop, and otherwise the image Picasso loads from
	 * MainActivity.userHeadImgUrlPathStr.
	 */
	ImageView iv_headimg;
	EditText et_nickname;
	EditText et_realname;
	EditText et_email;
	EditText et_alinum;
	EditText et_creditnum;
	EditText et_Idnum;
	
	Button btn_commit_i_inf;
	
	/**
	 * Trimmed copies of the edit texts, taken only when commit is pressed; sendPersonInfToServer
	 * and its success callback read them later, so they must be set before the request is sent.
	 */
	String nicknameStr;
	String realnameStr;
	String emailStr;
	String alinumStr;
	String creditnumStr;
	String IdnumStr;
	
	/**
	 * TAKE_PHOTO and GET_CONTENT each end by starting a crop under CHOOSE_PICTURE, and only that
	 * crop's result is shown and uploaded.
	 */
	private static final int CHOOSE_PICTURE = 1001;
	private static final int TAKE_PHOTO = 1002;
	private static final int GET_CONTENT = 1003;
	
	/**
	 * One file at the external storage root shared by capture, copy, crop and upload; each step
	 * overwrites it, so it only ever holds the latest image.
	 */
	private File outputimage;
	private String photoname;
	
	User user = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personinf);
		InitView();
		InitEvent();
		InitPro();
		
		// get UserData from intent
		setUserData(); //set Data
		
		// Runs after setUserData, so once a reply with code "180" arrives its values replace the
		// ones taken from the intent.
		getPersonInfFromServer();

	}


	private void setUserData() {
		// Expects the starting intent to carry extras; when the "user" entry is null the fields
		// stay empty until the server reply fills them.
		User user = (User) getIntent().getExtras().get("user");
		if(user != null){
			et_nickname.setText(user.getUserName());
			et_realname.setText(user.getRealName());
			
			et_email.setText(user.getEmail());
			et_alinum.setText(user.getAlipayNumber());
			
			et_creditnum.setText(user.getCreditNumber());
			et_Idnum.setText(user.getIDNumber());
		}
		
	}


	/**
	 * Also called after a successful upload, so the newly stored URL is loaded again; default1
	 * shows while loading and default_head_icon if loading fails.
	 */
	private void InitPro() {
		photoname = "output.jpg";
		outputimage = new File(Environment.getExternalStorageDirectory(),
				photoname);
		
		Picasso.with(this)
		.load(MainActivity.userHeadImgUrlPathStr)
		.placeholder(R.drawable.default1)
		.error(R.drawable.default_head_icon)
		.into(iv_headimg);
	}

	private void InitView() {
		setTitle("个人资料");
		iv_headimg = (ImageView) findViewById(R.id.iv_headimg2);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_realname = (EditText) findViewById(R.id.et_realname);
		
		et_email = (EditText) findViewById(R.id.et_email);
		et_alinum = (EditText) findViewById(R.id.et_alinum);
		
		et_creditnum = (EditText) findViewById(R.id.et_creditnum);
		et_Idnum = (EditText) findViewById(R.id.et_Idnum);
		
		btn_commit_i_inf = (Button) findViewById(R.id.btn_commit_i_inf);
	}
	
	private void InitEvent() {
			btn_commit_i_inf.setOnClickListener(this);
			
			// Returns true to consume every touch and opens the picker only on ACTION_UP, so a
			// single tap opens one dialog rather than one per down or move event.
			View.OnTouchListener lis = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_UP){
						choosePic();
					}
					return true;
				}
			};
			iv_headimg.setOnTouchListener(lis);
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_headimg :
				choosePic();
				break;
			case R.id.btn_commit_i_inf :
				nicknameStr = et_nickname.getText().toString().trim();
				realnameStr = et_realname.getText().toString().trim();
				emailStr = et_email.getText().toString().trim();
				alinumStr = et_alinum.getText().toString().trim();
				creditnumStr = et_creditnum.getText().toString().trim();
				IdnumStr = et_Idnum.getText().toString().trim();
				
				// Checks run in this order and stop at the first failure with one toast; the
				// format checks come after their empty checks, and the credit number is never
				// checked, so it may be sent empty. Only when every check passes is the request
				// sent.
				if (nicknameStr.equals("")) {
					Toast.makeText(PersonInfActivity.this, "请填写用户的昵称", Toast.LENGTH_SHORT).show();
				}else if (realnameStr.equals("")) {
					Toast.makeText(PersonInfActivity.this, "请填写用户的真实姓名", Toast.LENGTH_SHORT).show();
				} else if (emailStr.equals("")) {
					Toast.makeText(PersonInfActivity.this, "请填写用户的电子邮件", Toast.LENGTH_SHORT).show();
				} else if (!CommonUtil.isValidEmail(emailStr)) {
					Toast.makeText(PersonInfActivity.this, "邮件格式不正确   请重写", Toast.LENGTH_SHORT).show();
				} else if (alinumStr.equals("")) {
					Toast.makeText(PersonInfActivity.this, "请填写支付宝账户", Toast.LENGTH_SHORT).show();
				} 
				else if (IdnumStr.equals("")) {
					Toast.makeText(PersonInfActivity.this, "请填写身份证号", Toast.LENGTH_SHORT).show();
				} else if (!IDCard.isValidIDCard(IdnumStr)) {
					Toast.makeText(PersonInfActivity.this, "身份证号格式不正确   请重新填写", Toast.LENGTH_SHORT).show();
				}else {
					sendPersonInfToServer();
				}
				
				break;

			default:
				break;
			}
		}
		
	void choosePic() {
		// The index passed to the dialog callback follows this array: 0 is the camera, 1 the
		// gallery.
		String[] item = { "相机拍照", "相册选取" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(item, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					// EXTRA_OUTPUT makes the camera write the full photo into outputimage, so the
					// TAKE_PHOTO result is read back from that file rather than from the returned
					// intent.
					Uri imageUri = Uri.fromFile(outputimage);
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra("crop", true);
					intent.putExtra("scale", true);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, TAKE_PHOTO);
				}
				if (which == 1) {
					// For a gallery pick onActivityResult reads the chosen image from
					// data.getData(), not from this output file.
					Uri imageUri = Uri.fromFile(outputimage);
					Intent intent = new Intent(
							Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					intent.putExtra("crop", true);
					intent.putExtra("scale", true);
					intent.putExtra(
							MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, GET_CONTENT);
				}
			}

		});
		builder.create().show();
	}
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Crop result: the cropped image is already in outputimage, so it is decoded, made round,
		// shown, and posted by uploadphoto while a progress dialog is up; the task's onPostExecute
		// closes that dialog.
		case CHOOSE_PICTURE:
			if (resultCode == RESULT_OK) {
				Uri image = Uri.fromFile(outputimage); // 获得图片的uri
				try {
					InputStream in = getContentResolver().openInputStream(image);
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					bitmap = ImageUtil.toRoundBitmap(bitmap);
					iv_headimg.setImageBitmap(bitmap);
					new uploadphoto().execute("");
					showProgressDialog("上传图片中...");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// Camera result: the photo is re-encoded as JPEG quality 90 into a freshly created
		// outputimage, then the system crop activity is asked for a 1:1 crop scaled to 200x200
		// written back into the same file, returning as CHOOSE_PICTURE.
		case TAKE_PHOTO:
			if (resultCode == RESULT_OK) {
				Uri uri = Uri.fromFile(outputimage);
				try {
					InputStream in = getContentResolver().openInputStream(uri);
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// The bitmap is fully decoded and the stream closed before the file is deleted
					// and recreated, because here the source and the destination are the same
					// file.
					outputimage = new File(Environment
							.getExternalStorageDirectory(), photoname);
					if (outputimage.exists()) {
						outputimage.delete();
					}
					try {
						outputimage.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					FileOutputStream out = new FileOutputStream(outputimage);
					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
						out.flush();
					} finally {
						out.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Uri imageUri = Uri.fromFile(outputimage);
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(imageUri, "image/*");
				intent.putExtra("scale", true);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 200);
				intent.putExtra("outputY", 200);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, CHOOSE_PICTURE);
			}
			break;
		// Gallery result: the picked URI may belong to another app, so the image is first copied
		// into outputimage as JPEG quality 90, letting the crop and the upload both work from one
		// local file.
		case GET_CONTENT:
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				try {
					InputStream in = getContentResolver().openInputStream(uri);
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					
					outputimage = new File(Environment
							.getExternalStorageDirectory(), photoname);
					
					if (outputimage.exists()) {
						outputimage.delete();
					}
					try {
						outputimage.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					FileOutputStream out = new FileOutputStream(outputimage);
					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
						out.flush();
					} finally {
						out.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					break; // 图片无法读取时不再裁剪
				}
				Uri imageUri = Uri.fromFile(outputimage);
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(imageUri, "image/*");
				intent.putExtra("scale", true);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 200);
				intent.putExtra("outputY", 200);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, CHOOSE_PICTURE);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Response of the latest upload, set by uploadphoto on its background thread and read in
	 * onPostExecute only when doInBackground returned true, that is after a 200 status.
	 */
	HttpResponse res;

	
//==============================================================================
	/**
	 * 用于发送用户的个人基本资料
	 */
	/**<p>功能：sendPersonInfToServer()
	   <BR>描述：连接服务器，发送用户填写的个人基本资料（用户昵称，用户真实姓名，电子邮件，支付宝账户，信用卡账户，身份证号）
	   <BR>服务器接口（URL地址）: backservice/account/upuserprofiles
	   <BR>参数列表：
	   	   <BR>电话号码PhoneNumber: String类型
	   	   <BR>昵称：UserName: String类型
	   	   <BR>真实姓名：RealName: String类型
	   	   <BR>电子邮件：Email: String类型
	   	   <BR>支付宝账户: AlipayNumber: String类型
	   	   <BR>信用卡账户: CreditNumber: String类型
	   	   <BR>身份证号: IDNumber: String类型
	   服务端返回数据类型（正确请求）
	  	   <BR>返回状态码（code）: String类型
		   <BR>返回数据（result）: String类型
	   */
	private void sendPersonInfToServer(){
				String url = ServerAddr.SEND_PERSONINF;
				String tag = "abc";
				
				Map<String, String> params = new HashMap<String, String>();
					// The phone number comes from Constant.PHONE_NUM here, while
					// getPersonInfFromServer takes it from the saved preference.
					params.put("PhoneNumber", Constant.PHONE_NUM);
					params.put("UserName", nicknameStr);
					params.put("RealName", realnameStr);
					
					params.put("Email", emailStr);
					params.put("AlipayNumber", alinumStr);
					
					params.put("CreditNumber", creditnumStr);
					params.put("IDNumber", IdnumStr);
				Log.i("main", "Request*** url=" + url);
				VolleyRequest.RequestPost(this,  //上下文 this 
						Method.POST,			//请求方式
						url,					//请求url地址
						tag,					//标记
						params, 				//请求体
						/*内部类来的处理请求结果*/
						new VolleyInterface(this,
								VolleyInterface.mListener,
								VolleyInterface.mErrorListtener)
						{
					/**
					 * @category	在此方法中可直接使用返回的数据
					 * */
					@Override
					public void onMySuccess(String returnStr) {
						Log.i("main", "Success**" + returnStr);
						//解析返回的json
						String code = "";
						String result = "";
						// If the reply is not JSON or lacks a key, the strings keep their empty
						// defaults; e.g. a reply with code "140" but no result key still counts as
						// success, while a reply with no keys falls to the else toast showing
						// "()".
						try {
							JSONObject jsonObject = new JSONObject(returnStr);
							code = jsonObject.getString("code");
							result = jsonObject.getString("result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
		
						// Only "140" counts as success; copying the nickname into MainActivity
						// lets the main screen show the new name without another request.
						if(code.equals("140")){
							Toast.makeText(getApplicationContext(), "资料上传成功",
									Toast.LENGTH_SHORT).show();
							MainActivity.userNickNameStr = nicknameStr; //上传成功 更新主界面中显示的用户昵称
						}else{
							// Any other code shows the server text followed by the code, e.g.
							// result "x" and code "1" give "x(1)".
							Toast.makeText(getApplicationContext(), result + "("+code+")",
									Toast.LENGTH_SHORT).show();
						}
						
					}
					@Override
					public void onMyError(VolleyError error) {
						System.out.println("error**" + error);
						Toast.makeText(getApplicationContext(),
								"网络请求失败   请重试", Toast.LENGTH_SHORT).show();
					}
						});
	}
		
	/**
	 * 请求服务器获取个人详细资料
	 */
	/**<p>功能：getPersonInfFromServer()
	   <BR>描述：连接服务器，请求用户个人详细资料，并填充至各输入框
	   <BR>服务器接口（URL地址）: backservice/account/reqbasicprofiles
	   <BR>参数列表：
	   	   <BR>电话号码pNum: String类型
	   服务端返回数据类型（正确请求）
	  	   <BR>返回状态码（code）: String类型, 180表示成功获取
		   <BR>返回数据（result） 当成功返回时
		   	<BR> 注册时间(RegisterTime):String类型 注册时间
			 <BR> 用户名(UserName):String类型 用户名
			 <BR> 用户邮箱(Email):String类型 用户E-mail
			 <BR> 用户(CreditNumber):String类型 用户信用卡账号
			 <BR> 用户ID号(UserID):String类型  用户ID
			 <BR> 用户(PhoneNumber):String类型 用户电话号码
			 <BR> 用户(RealName):String类型 用户真实姓名
			 <BR> 用户(AlipayNumber):String类型 用户支付宝账号 
			 <BR> 用户(PassWord):String类型 用户密码
			 <BR> 用户(IDNumber):String类型 用户身份证号码
	   */
	private void getPersonInfFromServer(){
		String url = ServerAddr.GETPERSONINF;
		String tag = "abc";
		
		Map<String, String> params = new HashMap<String, String>();
			// The key is pNum here, not PhoneNumber as in the upload, and the value is the number
			// saved under "PhoneNumber".
			params.put("pNum", readSharePreference("PhoneNumber") );
			
		VolleyRequest.RequestPost(this,  //上下文 this 
				Method.POST,			//请求方式
				url,					//请求url地址
				tag,					//标记
				params, 				//请求体
				/*内部类来的处理请求结果*/
				new VolleyInterface(this,
						VolleyInterface.mListener,
						VolleyInterface.mErrorListtener)
				{
					/**
					 * @category	在此方法中可直接使用返回的数据
					 * */
					@Override
					public void onMySuccess(String returnStr) {
						Log.i("main", "Success*");
						//解析返回的json
						String code = "";
						String result = "";
						try {
							JSONObject jsonObject = new JSONObject(returnStr);
							code = jsonObject.getString("code");
							result = jsonObject.getString("result");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// On "180" the result value is itself a JSON string, so it is parsed a
						// second time below.
						if(code.equals("180")){
							
							Log.i("main", "Success*code=" + code);
							JSONObject jsonObject;
							
							try {
								// getString throws JSONException when any listed key is missing,
								// which jumps to the catch and leaves every field unchanged, not
								// just the one whose key is missing.
								jsonObject = new JSONObject(result);
								
								//个人中心展示 EditText 数据
								
								 String RegisterTime = jsonObject.getString("RegisterTime"); // 注册时间
								 String UserName = jsonObject.getString("UserName"); // 用户名
								 String Email = jsonObject.getString("Email"); // 电子邮件
								
						         String CreditNumber = jsonObject.getString("CreditNumber"); // 信用卡账户
						         String UserImage = jsonObject.getString("UserImage"); // 用户头像
						         String UserID = jsonObject.getString("UserID"); // 用户ID号
						         String PhoneNumber = jsonObject.getString("PhoneNumber"); // 用户电话号码
						         String RealName = jsonObject.getString("RealName"); // 用户真实姓名
						         String AlipayNumber = jsonObject.getString("AlipayNumber"); // 支付宝账号
	
						         String UserType = jsonObject.getString("UserType"); // 用户类型
						     	
						         String PassWord = jsonObject.getString("PassWord"); // 用户密码
						         String IDNumber = jsonObject.getString("IDNumber"); // 用户身份证号码
								
						         User user = new User(RegisterTime, UserName, Email, CreditNumber, UserImage, UserID,
													PhoneNumber, RealName, AlipayNumber, UserType, PassWord, IDNumber);
								if(user != null){
									et_nickname.setText(user.getUserName());
									et_realname.setText(user.getRealName());
									
									et_email.setText(user.getEmail());
									et_alinum.setText(user.getAlipayNumber());
									
									et_creditnum.setText(user.getCreditNumber());
									et_Idnum.setText(user.getIDNumber());
									
									
									//光标移动至内容后面
									Editable etext = et_nickname.getText();		
									// Only the nickname field gets its cursor moved, e.g. for
									// "abc" the selection is set to position 3.
									Selection.setSelection(etext, etext.length());		
								}
								
								
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							
						}else{
							// Other codes show only the code number, not the server's result text.
							Toast.makeText(getApplicationContext(), "code="+code,
									Toast.LENGTH_SHORT).show();
						}
						
					}
					@Override
					public void onMyError(VolleyError error) {
						System.out.println("error**" + error);
						Toast.makeText(getApplicationContext(),
								"网络请求失败   请重试", Toast.LENGTH_SHORT).show();
					}
				});
	
	}
	
//=============用于上传图片=======================================================	
	/**
	 * 从sd卡读取文件发送到服务器
	 * 
	 */
	class uploadphoto extends AsyncTask<String, Void, Boolean> {
		/**
		 * Kept as a field so onPostExecute can shut down the connection manager after it has read
		 * the response.
		 */
		HttpClient httpClient;

		@Override
		protected Boolean doInBackground(String... params) {
			// The phone number travels in the query string and the request body is the raw bytes
			// of the shared image file.
			String url = ServerAddr.UPLOADHEADIMAGE + "?pNum=" + Constant.PHONE_NUM;
			Log.i("main", url);
			
			// Same path as outputimage, so this sends the cropped image whose CHOOSE_PICTURE
			// result started this task.
			String path = Environment.getExternalStorageDirectory()
					+ "/" + photoname;
			File file = new File(path);
			Log.i("main", "file=" + file);
			
			httpClient = new DefaultHttpClient();
			HttpPost request = new HttpPost(url);
			FileEntity entity = new FileEntity(file,
					"binary/octet-stream");
			try {
				request.setEntity(entity);
				entity.setContentEncoding("binary/octet-stream");
				res = httpClient.execute(request);
				// Only HTTP 200 returns true; other statuses and any exception return false, so
				// onPostExecute reads res only when it holds a 200 response.
				if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					return true;
				}
			} catch (Exception e) {
				Log.e("error", e.toString());
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				HttpEntity entity = res.getEntity();
				
				//解析返回的json
				String code = "";
				String resultStr = "";
				try {
					// Any read or parse failure leaves code as "" and resultStr as "", which leads
					// to the else toast.
					String jsonStr = EntityUtils.toString(entity);
					JSONObject jsonObject = new JSONObject(jsonStr);
					code = jsonObject.getString("code");
					resultStr = jsonObject.getString("result");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// On "130" the result is joined to ServerAddr.IMAGEROOTURL to form the new head
				// image URL, which InitPro then loads into the view.
				if(code.equals("130")){
					
					Toast.makeText(PersonInfActivity.this, "上传图片成功    ",
							Toast.LENGTH_SHORT).show();
					MainActivity.userHeadImgUrlPathStr = ServerAddr.IMAGEROOTURL + resultStr;
					InitPro(); //重新加载图片
				}else{
					Toast.makeText(PersonInfActivity.this, resultStr+"("+code+")",
							Toast.LENGTH_SHORT).show();
				}
				
			} else {
				Toast.makeText(PersonInfActivity.this, "图像上传失败！ 请重试",
						Toast.LENGTH_SHORT).show();
			}
			// Runs on success and failure alike, closing the dialog opened right after execute;
			// the client is shut down only here, after the entity has been read, since reading
			// needs the open connection.
			closeProgressDialog();
			httpClient.getConnectionManager().shutdown();
			super.onPostExecute(result);
		}
	}
}
