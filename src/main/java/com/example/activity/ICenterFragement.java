/*
 * Runs the personal-center screen: it shows the avatar and nickname kept in MainActivity's static
 * fields, sends taps to other activities or a logout dialog, and refreshes the user profile from
 * the server on every resume. Changing the avatar is a chain of calls. choosePic starts the camera
 * or the gallery. onActivityResult re-encodes that image as a JPEG in the file held by outputimage
 * and opens a square crop that writes back to the same file. When the crop returns, uploadphoto
 * POSTs the file, and a "130" reply updates the shared avatar URL and redraws it.
 */
package com.example.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.example.aaageizistopcar.R;
import com.example.beans.User;
import com.example.logic.Constant;
import com.example.logic.ServerAddr;
import com.example.myutils.CircleImageView;
import com.example.myutils.CommonUtil;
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
 * Hosted only by MainActivity: the title button, logout and upload-success paths cast
 * getActivity() to it, so another host would fail with a ClassCastException.
 */
public class ICenterFragement extends Fragment implements OnClickListener{

	LinearLayout ll_i_center_fragement;
	CircleImageView iv_headimg;
	
	TextView tv_usernickname;
	LinearLayout ll_loginout;
	LinearLayout ll_person_inf;
	LinearLayout ll_my_collection;
	LinearLayout ll_my_cars;
	View view=null;
	
	//上传中对话框
	ProgressDialog progressDialog;
	/**
	 * Stays null until getPersonInfFromServer gets a "180" reply, so tapping personal info before
	 * that sends a null "user" extra.
	 */
	User gUser;

	//设定用户头像与路径相关变量
    private static final int CHOOSE_PICTURE = 1001;
    /**
     * CHOOSE_PICTURE is the request code of the crop step, not of picking; TAKE_PHOTO and
     * GET_CONTENT both lead to it.
     */
    private static final int TAKE_PHOTO = 1002;
    private static final int GET_CONTENT = 1003;
    /**
     * One path on external storage shared by camera output, the gallery copy, crop output and
     * upload; uploadphoto rebuilds the same path from photoname instead of reading this field.
     */
    private File outputimage;//这个参数在不同方法中都要用到，所以定义为全局变量
    private String photoname;
	/**
	 * InitView must run first because it assigns the widgets that InitEvent and InitPro use;
	 * setTitle_Fragement inside it also needs view to be set already.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragement_i_center, container, false);
		InitView();
		InitEvent();
		InitPro();
		return view;
	}

	/**
	 * InitPro draws from the cached static values, then the fetch updates the avatar URL; that new
	 * URL only shows on the next InitPro call.
	 */
	@Override
	public void onResume() {
		super.onResume();
		InitPro();
		getPersonInfFromServer();
	}
    /**
     * Rebuilt on each call, so any temporary reassignment of outputimage is reset to storage root
     * plus "output.jpg".
     */
    private void InitPro() {
		//初始化路径相关
		photoname="output.jpg";
		outputimage=new File(Environment.getExternalStorageDirectory(),photoname);
		
		//初始化头像与昵称
		Picasso.with(getActivity())
				.load(MainActivity.userHeadImgUrlPathStr)
				.placeholder(R.drawable.default1)
				.error(R.drawable.default_head_icon)
				.into(iv_headimg);
		tv_usernickname.setText(getNickName(MainActivity.userNickNameStr));
    }
	/**
	 * Masks only strings CommonUtil accepts as mobile numbers, keeping the first three and last
	 * three of eleven characters: "13812345678" becomes "138" + "*****" + "678". substring(8,11)
	 * needs at least 11 characters.
	 */
	public String getNickName(String nickName){
		if (CommonUtil.isValidMobiNumber(nickName)) {//输入手机号类型
			nickName=nickName.substring(0, 3)+"*****"+nickName.substring(8,11);
		}
		return nickName;
	}
	private void InitView() {
		setTitle_Fragement("个人中心");
		ll_i_center_fragement =(LinearLayout) view.findViewById(R.id.ll_i_center_fragement);
		iv_headimg =(CircleImageView) view.findViewById(R.id.iv_headimg);
		iv_headimg.setBorderColor(Color.parseColor("#eeeeee"));
		tv_usernickname=(TextView) view.findViewById(R.id.tv_usernickname);
		ll_person_inf=(LinearLayout) view.findViewById(R.id.ll_person_inf);
		ll_my_collection=(LinearLayout) view.findViewById(R.id.ll_my_collection);
		ll_loginout=(LinearLayout) view.findViewById(R.id.ll_loginout);
		ll_my_cars=(LinearLayout) view.findViewById(R.id.ll_my_cars);	
		
	}
	private void InitEvent() {
		//事件分配中心
		ll_i_center_fragement.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//不做处理
			}
		});
		// Returning true for every event keeps the gesture on this view so ACTION_UP arrives;
		// choosePic fires once per tap, on finger lift.
		iv_headimg.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_UP) {
					choosePic();	
				}
				return true;
			}
		});
		ll_person_inf.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				//将主页面跳转到个人信息页面
				Intent intent=new Intent(getActivity(),PersonInfActivity.class);
				intent.putExtra("user", gUser);
				getActivity().startActivity(intent);
			}
		});
		ll_my_collection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),MyCollectionActivity.class);
				getActivity().startActivity(intent);
			}
		});
		ll_loginout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				logoutDialog();
			}

		});
		ll_my_cars.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),MyCarsActivity.class);
				getActivity().startActivity(intent);
			}
		});
	}
	/**
	 * setCancelable(false) stops the back key from dismissing it; the null negative listener just
	 * closes the dialog.
	 */
	public void logoutDialog() {
		Builder builder=new AlertDialog.Builder(getActivity())
				.setMessage("是否退出登录")
				.setCancelable(false)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Saving an empty "PhoneNumber" clears the stored login before the login
						// screen opens.
						getActivity().finish();
						((MainActivity)getActivity()).saveSharePreference("PhoneNumber", ""); 
						Intent intent=new Intent(getActivity(),LoginActivity.class);
						getActivity().startActivity(intent);
					}
				})
				.setNegativeButton("否", null);
				AlertDialog alertDialog=builder.create();
				
				alertDialog.show();
	}
    /**
     * Item index 0 is the camera and 1 the gallery; both set EXTRA_OUTPUT to outputimage and
     * differ in request code, which onActivityResult uses to pick the branch.
     */
    void choosePic(){
        String[] item = {"相机拍照","相册选取"};
        Builder builder=new AlertDialog.Builder(getActivity())
				.setItems(item, new DialogInterface.OnClickListener() {		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//判断用户选择的内容，0：拍照，1：相册选取
						if (which==0) {//调用相机
							Uri imageUri=Uri.fromFile(outputimage);
							Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		                    intent.putExtra("crop", true);  //进行修剪
        		            intent.putExtra("scale", true);
		                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            startActivityForResult(intent,TAKE_PHOTO);							
						}
						if (which==1) {
							Uri imageUri=Uri.fromFile(outputimage);
							Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
		                    intent.setType("image/*");
		                    intent.putExtra("crop", true);
        		            intent.putExtra("scale", true);
		                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            startActivityForResult(intent,GET_CONTENT);
						}
					}
				});
        AlertDialog alertDialog=builder.create();
        alertDialog.show();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_headimg:
			 choosePic();
			break;
		default:
			break;
		}
	}

	/**
	 * Each branch runs only for RESULT_OK, so a cancelled camera, picker or crop leaves the avatar
	 * unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CHOOSE_PICTURE:
			 if (resultCode==Activity.RESULT_OK) {
	            // Reads the cropped square image the crop activity wrote to outputimage.
	            Uri image=Uri.fromFile(outputimage);
	            try {
					InputStream in=getActivity().getContentResolver().openInputStream(image);
					Bitmap bitmap=BitmapFactory.decodeStream(in);
					in.close();
					// The rounded bitmap is only for display; the upload sends the file on disk.
					bitmap = ImageUtil.toRoundBitmap(bitmap);//设置圆角头像
					iv_headimg.setImageBitmap(bitmap);
					// The task starts before the dialog is shown, but onPostExecute runs on this
					// main thread only after this method returns, so the dialog is always showing
					// before closeProgressDialog runs.
					new uploadphoto().execute("");
					showProgressDialog("上传头像中");
				} catch (Exception e) {
					e.printStackTrace();
				}
			 }
			break;
		case TAKE_PHOTO:
			 // The camera wrote its full image to outputimage; it is decoded, written back as JPEG
			 // quality 90, and then sent to the crop.
			 if (resultCode==Activity.RESULT_OK) {
	            Uri uri=Uri.fromFile(outputimage);
	            try {
					InputStream in=getActivity().getContentResolver().
						       openInputStream(uri);
					Bitmap bitmap=BitmapFactory.decodeStream(in);
					in.close();
					// Same directory and name as before, so this rebuilds the same path; deleting
					// and recreating it leaves an empty file for the compressed bytes.
					outputimage=new File(Environment.getExternalStorageDirectory(), photoname);
                    if(outputimage.exists()){  
                         outputimage.delete(); 
                         }
                    try {
                         outputimage.createNewFile();  
                    } catch (IOException e) {
                         e.printStackTrace();
                   } 
                  FileOutputStream out=new FileOutputStream(outputimage);
                  try {
                       bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                       out.flush();
                  } finally {
                       out.close();
                  }
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Unlike the GET_CONTENT branch, this branch has no break in its catch, so the
				// crop is started even if re-encoding threw.
				Uri imageUri=Uri.fromFile(outputimage);
                Intent intent=new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(imageUri,"image/*");
                intent.putExtra("scale", true);
                // aspectX and aspectY of 1 with 200x200 output give a square 200-pixel crop,
                // written over outputimage and returned as CHOOSE_PICTURE.
                intent.putExtra("aspectX",1);
                intent.putExtra("aspectY",1);
                intent.putExtra("outputX",200); // 输出图片大小 
                intent.putExtra("outputY",200); 
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent,CHOOSE_PICTURE);
			 }
			break;
		case GET_CONTENT:
			if (resultCode==Activity.RESULT_OK) {
	                // The gallery returns a content Uri, not our file, so its image is copied into
	                // outputimage first so the crop and upload have a local file.
	                Uri uri=data.getData();
	                try {
						InputStream in=getActivity().getContentResolver().
							       openInputStream(uri);
						Bitmap bitmap=BitmapFactory.decodeStream(in);
						in.close();
                       outputimage=new File(Environment.getExternalStorageDirectory(), photoname);
                       if(outputimage.exists()){  
                            outputimage.delete(); 
                      }
                      try {
                            outputimage.createNewFile();  
                      } catch (IOException e) {
                            e.printStackTrace();
                      }
                	 FileOutputStream out=new FileOutputStream(outputimage);
                	 try {
                	      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                	      out.flush();
                	 } finally {
                	      out.close();
                	 }
					} catch (Exception e) {
						e.printStackTrace();
						// Leaves the switch so no crop starts when the picked image could not be
						// read or copied.
						break;//图片无法读取时不再裁剪
					}
					Uri imageUri=Uri.fromFile(outputimage);
	                Intent intent=new Intent("com.android.camera.action.CROP");
	                intent.setDataAndType(imageUri,"image/*");
	                intent.putExtra("scale", true);
	                intent.putExtra("aspectX",1);
	                intent.putExtra("aspectY",1);
	                intent.putExtra("outputX",200); // 输出图片大小 
	                intent.putExtra("outputY",200); 
	                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
	                startActivityForResult(intent,CHOOSE_PICTURE);
				 }
			break;
		default:
			break;
		}
	}
	/**
	 * 设定标题栏
	 */
	public void setTitle_Fragement(String titleString) {
		// The left title button toggles MainActivity's side menu; the centre text shows the given
		// title.
		ImageButton btn_title_fragement_left_btn=(ImageButton) view.findViewById(R.id.btn_title_fragement_left_btn);
		TextView tv_title_fragement_center_name=(TextView) view.findViewById(R.id.tv_title_fragement_center_name);
		btn_title_fragement_left_btn.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View clickedView) {
				((MainActivity)getActivity()).toggleMenu(clickedView);
			}
		});
        tv_title_fragement_center_name.setText(titleString);
	}
	/**
	 * Set on the background thread and read in onPostExecute only when result is true, which
	 * happens only after execute returned a status.
	 */
	HttpResponse res;
	/**
	 * Uploads the avatar file off the main thread; the String parameter passed to execute is not
	 * used.
	 */
	class uploadphoto extends AsyncTask<String, Void, Boolean>{
		HttpClient client;
		@Override
		protected Boolean doInBackground(String... params) {
			// The phone number goes in the pNum query parameter; the body is the raw file bytes.
			String url=ServerAddr.UPLOADHEADIMAGE + "?"+"pNum="+Constant.PHONE_NUM;
            Log.i("main", url);
			String path=Environment.getExternalStorageDirectory()+"/"+photoname;
			File file=new File(path);
            Log.i("main", "file="+file);
            client=new DefaultHttpClient();
			HttpPost request=new HttpPost(url);
			FileEntity fileEntity=new FileEntity(file, "binary/octet-stream");
			try {
				request.setEntity(fileEntity);
				fileEntity.setContentEncoding("binary/octet-stream");
				res=client.execute(request);
				// Only HTTP 200 counts as success; any other status or an exception gives false.
				if (res.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
					return true;
				}
			} catch (Exception e) {
				Log.e("error", e.toString());
			}
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// A detached fragment returns null from getActivity, so the UI update is skipped but
			// the client is still shut down.
			if (getActivity() == null) {//已离开页面，不再更新界面
				client.getConnectionManager().shutdown();
				return;
			}
			if (result) {
				HttpEntity httpEntity=res.getEntity();
				String imgName = "";
				String code="";
				try {
					String strResult = EntityUtils.toString(httpEntity);
					JSONObject json = new JSONObject(strResult);
					code = json.getString("code");
					imgName = json.getString("result");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If the reply cannot be parsed, code stays "" and the else branch shows "()" with
				// empty imgName and code.
				if (code.equals("130")) {
					Toast.makeText(getActivity(), "上传图片成功    ", Toast.LENGTH_SHORT).show();	
					// The server returns only a stored image name, which is added to IMAGEROOTURL;
					// InitPro then redraws it.
					MainActivity.userHeadImgUrlPathStr =ServerAddr.IMAGEROOTURL+ imgName;
					InitPro();
					//更新MainActivity中的侧栏图像
					((MainActivity)getActivity()).setSilderMenuHeadImg();
				}else{
					Toast.makeText(getActivity(),imgName+"("+code+")", Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(getActivity(), "图像上传失败！ 请重试",Toast.LENGTH_SHORT).show();
			}
			// Runs on both the success and failure paths, but not after the early return for a
			// detached fragment.
			closeProgressDialog();
			client.getConnectionManager().shutdown();
			super.onPostExecute(result);
			
		}
	}
	//显示正在上传的进度条
	protected void showProgressDialog(String content) {
		// Created once and reused, so repeated uploads update the same dialog's message.
		if (progressDialog == null){
			progressDialog = new ProgressDialog(getActivity());
		}
		progressDialog.setMessage(content);
		progressDialog.show();
	}
	//关闭进度条
	protected void closeProgressDialog() {
		if (progressDialog != null){
			progressDialog.dismiss();
		}
	}
	//从网络获得用户个人资料信息
	private void getPersonInfFromServer() {		
		//使用网络框架访问
		String url=ServerAddr.GETPERSONINF;
        String tag="abc";
		Map<String, String> params=new HashMap<String, String>();
		params.put("pNum", Constant.PHONE_NUM);		
		VolleyRequest.RequestPost(getActivity(), Method.POST, url, tag, params, new VolleyInterface(getActivity(),
		VolleyInterface.mListener,VolleyInterface.mErrorListtener) {
			
			@Override
			public void onMySuccess(String result) {
						// 响应中含密码等个人资料，不写入日志
						Log.i("main", "Success*");
						// Defaults of "" let the code check below run even if parsing threw, and
						// then the toast shows "code=".
						String code="";
						String resultStr="";
						JSONObject json;
						try {
							json = new JSONObject(result);
							code=json.getString("code");
							resultStr = json.getString("result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// On "180", the "result" field holds a JSON string that is parsed again
						// for the profile fields.
						if (code.equals("180")) {
							Log.i("main", "Success*result");
							User user=null;
							JSONObject json1;
							try {
								json1 = new JSONObject(resultStr);
								String RegisterTime=json1.getString("RegisterTime");//注册时间
								String UserName=json1.getString("UserName");//用户名
								String Email=json1.getString("Email");//Email
								String CreditNumber=json1.getString("CreditNumber");//积分
								String UserImage=json1.getString("UserImage");//用户头像
								String UserID=json1.getString("UserID");//用户ID
								String PhoneNumber=json1.getString("PhoneNumber");//注册电话号码
								String RealName=json1.getString("RealName");//真实姓名
								String AlipayNumber=json1.getString("AlipayNumber");//支付宝号码
								String UserType=json1.getString("UserType");//用户类型
								String PassWord=json1.getString("PassWord");//密码
								String IDNumber=json1.getString("IDNumber");//身份证号码
								user=new User(RegisterTime, UserName, Email, CreditNumber, UserImage, UserID, PhoneNumber, RealName, AlipayNumber, UserType, PassWord, IDNumber);
									if (user!=null) {
									gUser=user;
									// The new avatar URL is only stored here; the screen picks it
									// up on the next InitPro call.
									MainActivity.userHeadImgUrlPathStr=ServerAddr.IMAGEROOTURL+user.getUserImage();									
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else {
							Toast.makeText(getActivity(), "code="+code, Toast.LENGTH_SHORT).show();
						}
			}
			
			@Override
			public void onMyError(VolleyError error) {
				System.out.println("error**"+error);
				Toast.makeText(getActivity(), "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
