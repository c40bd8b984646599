/*
 * Lets a parking-space owner fill in and publish a space, or view one already published and then
 * open, close or delete it. onCreate builds the views, wires the listeners and removes leftover
 * photo files. It enters view mode when a GetCarPosInf extra is present, which fills every field
 * and locks it. In create mode the owner picks a position, times, weekdays and two photos; each
 * photo goes through the camera or gallery, is rewritten as a JPEG file in external storage and
 * then cropped. The commit button validates the fields, checks that both files exist and posts
 * everything as one multipart request. The weekday choice lives in the Integer tags of the day
 * views and becomes the shareday string after each toggle, while the open/closed switch changes
 * its icon only after the server answers with code 100.
 */
package com.example.activity;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.aaageizistopcar.R;
import com.example.beans.GetCarPosInf;
import com.example.logic.Constant;
import com.example.logic.ServerAddr;
import com.example.network.VolleyInterface;
import com.example.network.VolleyRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FillSendCarDetailsActivity extends BaseActivity implements
        View.OnClickListener {
    LinearLayout ll_carpos_rent_status;//编辑车位的时候是否显示开启或者关闭车位
    ImageButton imgbtn_carpos_rent_status;// 编辑车位的时候是否显示开启或者关闭车位
    ImageView iv_car_position_photo,iv_carpos_pingzheng_photo;
    TextView tv_car_pos_address_str;
    Button btn_getcurrentPos;//获得当前的地理位置
    Button btn_intomapgetpos;//进入地图获得地址
    EditText et_car_pos_address;//车位的具体位置
    TextView tv_car_pos_starttime;//停车的开始时间
    TextView tv_car_pos_endtime;//停车的结束时间
    EditText et_car_pos_coast;//停车的费用
    EditText et_car_pos_into_know;//停车的入场须知
    EditText et_car_pos_bianhao;// 车位的编号
    Button btn_commit_car_pos;//提交车位信息
    LinearLayout ll_select_carpos_from_mmap;
    /**
     * Weekday toggles, each carrying an Integer tag where 1 means selected and 0 means not.
     * InitView sets them to 0, and onClick, changeChooseDayColor, checkOtherAllChecked and
     * getShareDays all cast these tags, so the tags must exist before any of those methods runs.
     */
    TextView tv_day1, tv_day2, tv_day3, tv_day4, tv_day5, tv_day6, tv_day7,
            tv_dayall;
    /**
     * A non-null value switches the activity into view mode through isUpdateCarPos and supplies
     * the id that the delete and status requests send.
     */
    GetCarPosInf getCarPosInf = null;// 从车位详情过来的数据  如果是编辑车位则需要这个
    /**
     * Read from the intent with a default of 1, so only an explicit 0 hides the open/close row in
     * InitUpdateCarPosUI.
     */
    int isPass = 0;//如果是1表明通过租客的验证》》》可以编辑   否则不能编辑车位

    /**
     * Each name is used twice: as a file name under the external storage root where the chosen
     * photo is written, and as the multipart field name in uploadOneCarPosInfToServer.
     */
    String carPosName_picStr = "cheweizhaopian.png";
    String carPosPingzhengName_picStr = "cheweipingzheng.png";

    private boolean isUpdateCarPos = false;//表明是不是更新车位  如果不是则认为是新建车位
    String portid = "";
    String addressStr = "";
    String car_pos_bianhao;
    /**
     * "0" in both latitude and longitude marks that no position has been chosen;
     * checkInputTextIsOk rejects the form only when both are still "0". They are replaced from the
     * map fragment, from the map picker result or from the stored space.
     */
    String latitude = "0";// 百度地图的坐标
    String longitude = "0";// 百度地图的坐标
    String car_pos_address;// 车位的具体地址
    String car_pos_starttime;// 开始时间
    String car_pos_endtime;// 结束时间
    String car_pos_coast;//停车费用
    String car_pos_into_know;//入场须知
    /**
     * Rebuilt by getShareDays after every toggle; an empty string fails validation.
     */
    String shareday = "";// 共享的星期 eg->1234567

    /**
     * Filled in InitView in the order tv_day1 to tv_day7 and then tv_dayall, so index i maps
     * character i of a week string to its day and index 7 is the all-days toggle.
     */
    TextView[] xingqi_tvs = null;// 星期选择

    /**
     * Request code for the crop step; its result is decoded from outputimage and shown in
     * imageView.
     */
    private static final int CHOOSE_PICTURE = 1001;// 剪切完成
    /**
     * Request code for the camera capture; its result is re-encoded and then passed on to the crop
     * step.
     */
    private static final int TAKE_PHOTO = 1002;// 拍照并且剪切

    /**
     * Request code for a gallery pick; the picked content is copied into outputimage and then
     * cropped.
     */
    private static final int GET_CONTENT = 1003;// 图库拿东西并且剪切

    /**
     * Request code for ChooseCarPositionActivity, whose result carries the point_la, point_lo and
     * addressStr extras.
     */
    private static final int CHOOSE_CAR_POS = 1005;// 选择车位的地址
    /**
     * outputimage, photoname and imageView are set together by InitPro when a photo view is
     * tapped, and read back in onActivityResult. They therefore name the one photo currently being
     * picked, and tapping the other photo view redirects all three.
     */
    private File outputimage;
    private String photoname;
    ImageView imageView;

    /**
     * Order matters. InitView must set the day tags before InitEvent's listeners can fire,
     * deletePic must run before any picking, and isUpdateCarPos must be set before the second
     * setTitle call so that the delete button appears only in view mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_sendcar_details);
        setTitle("编辑发布车位");
        InitView();
        InitEvent();
        deletePic();
        getCarPosInf = (GetCarPosInf) getIntent().getSerializableExtra(
                "getCarPosInf");
        isPass = getIntent().getIntExtra("isPass", 1);

        if (getCarPosInf != null) {
            isUpdateCarPos = true;
        }
        if (isUpdateCarPos) {// 普通用户查看所发布的车位
            setTitle("查看发布的车位");
            InitUpdateCarPosUI(getCarPosInf);
        }
    }
    //删除照片
    public void deletePic(){
        // Both photos live at fixed paths under the external storage root. Removing them here
        // makes their existence at commit time the proof that the user picked each photo during
        // this visit.
        File outputimage = new File(Environment.getExternalStorageDirectory(),carPosName_picStr);
        if (outputimage.exists()) {
            outputimage.delete();
        }
        File outputimage2 = new File(Environment.getExternalStorageDirectory(),carPosPingzhengName_picStr);
        if (outputimage2.exists()) {
            outputimage2.delete();
        }
    }
    /**
     * 界面显示为更新车位的界面
     */
    public void InitUpdateCarPosUI(GetCarPosInf getCarPosInf) {
        // The stored coordinate strings are kept in the fields and parsed with Double.parseDouble,
        // so a non-numeric value throws here. The parsed point only feeds the reverse geocode that
        // fills the address label.
        longitude = getCarPosInf.getLongitude();
        latitude = getCarPosInf.getLatitude();

        double mLatitude = Double.parseDouble(latitude);
        double mLongitude = Double.parseDouble(longitude);
        LatLng point = new LatLng(mLatitude, mLongitude);

        myReverseGeoCode(point);

        // Both status controls start hidden by InitView. They are shown here, and the row is
        // hidden again just below when isPass is 0.
        ll_carpos_rent_status.setVisibility(View.VISIBLE);// 编辑车位的状态
        imgbtn_carpos_rent_status.setVisibility(View.VISIBLE);

        String flagStr = getCarPosInf.getCarportStatus();
        if (isPass == 0)// 不需要编辑车位的状态
        {
            ll_carpos_rent_status.setVisibility(View.GONE);
        }
        // Any status other than "3" is shown as open with tag 1, and "3" gives tag 0. These are
        // the same values that the click handler and setOneCarRenStatusToServer use, where flag 0
        // is sent as type "3". A null status throws on equals.
        if (!flagStr.equals("3"))// 服务器端是没有关闭
        {
            imgbtn_carpos_rent_status.setTag(1);
            imgbtn_carpos_rent_status.setImageResource(R.drawable.icon_open);

        } else if (flagStr.equals("3")) {// 服务器端是关闭
            imgbtn_carpos_rent_status.setTag(0);
            imgbtn_carpos_rent_status
                    .setImageResource(R.drawable.icon_close);
        }

        // The text inputs come straight from the stored space; the address label is filled
        // separately by the reverse geocode.
        et_car_pos_address.setText(getCarPosInf.getCarportAddress());// 详细位置

        et_car_pos_coast.setText(getCarPosInf.getPrice());// 停车费用

        et_car_pos_into_know.setText(getCarPosInf.getMemo());// 入场须知

        tv_car_pos_starttime.setText(getCarPosInf.getStartTime());// 开始时间

        tv_car_pos_endtime.setText(getCarPosInf.getEndTime());// 结束时间

        et_car_pos_bianhao.setText(getCarPosInf.getCarportNum());// 车位的编号

        // Both photos load from the image root URL plus the stored relative paths, showing
        // default1 while loading and default2 on failure.
        Picasso.with(getApplicationContext())
                .load(ServerAddr.IMAGEROOTURL + getCarPosInf.getCarportImage())
                .error(R.drawable.default2).placeholder(R.drawable.default1)
                .into(iv_car_position_photo);
        Picasso.with(getApplicationContext())
                .load(ServerAddr.IMAGEROOTURL + getCarPosInf.getCertificate())
                .error(R.drawable.default2).placeholder(R.drawable.default1)
                .into(iv_carpos_pingzheng_photo);

        String originalCanUsedWeek = getCarPosInf.getOriginalCanUsedWeek();
        // originalCanUsedWeek==1100111
        for (int i = 0; i < originalCanUsedWeek.length(); i++) {
            if (originalCanUsedWeek.substring(i, i + 1).equals("1")) {
                xingqi_tvs[i].setTag(1);
            } else {
                xingqi_tvs[i].setTag(0);
            }
        }
        // Only repaints the days; shareday is not rebuilt here, and the form is locked with its
        // commit button hidden below.
        changeChooseDayColor();

        // 禁止修改
        et_car_pos_address.setFocusable(false);
        et_car_pos_address.setEnabled(false);

        et_car_pos_bianhao.setFocusable(false);
        et_car_pos_bianhao.setEnabled(false);

        et_car_pos_coast.setFocusable(false);
        et_car_pos_coast.setEnabled(false);

        et_car_pos_into_know.setFocusable(false);
        et_car_pos_into_know.setEnabled(false);

        tv_car_pos_starttime.setEnabled(false);

        tv_car_pos_endtime.setEnabled(false);

        tv_day1.setEnabled(false);
        tv_day2.setEnabled(false);
        tv_day3.setEnabled(false);
        tv_day4.setEnabled(false);
        tv_day5.setEnabled(false);
        tv_day6.setEnabled(false);
        tv_day7.setEnabled(false);
        tv_dayall.setEnabled(false);

        iv_car_position_photo.setEnabled(false);
        iv_carpos_pingzheng_photo.setEnabled(false);

        btn_commit_car_pos.setEnabled(false);

        ll_select_carpos_from_mmap.setVisibility(View.GONE);
        btn_commit_car_pos.setVisibility(View.GONE);

    }

    /**
     * 逆向地理编码
     */
    public void myReverseGeoCode(LatLng point) {

        // A new GeoCoder is created on each call, and its listener writes the reverse-geocoded
        // address into the position label when the result arrives.
        GeoCoder geoCoder = GeoCoder.newInstance();// 创建地理反编码对象
        ReverseGeoCodeOption op = new ReverseGeoCodeOption();// 反编码对象
        op.location(point);// 将实体地址作为反编译作为参数
        geoCoder.reverseGeoCode(op);// 反地理编码
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            // 反编码结果
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                tv_car_pos_address_str.setText(result.getAddress());
            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                Toast.makeText(getApplicationContext(), "反向地理编码失败",
                        Toast.LENGTH_SHORT).show();
            }

        });
    }

    @Override
    public void onClick(View v) {

        // Only the eight day views are registered with this listener, and each already has an
        // Integer tag from InitView; a view without a tag would fail on this cast.
        int tag_number = (Integer) v.getTag();
        // Tag 0 toggles to 1, and tapping tv_dayall while it is off also selects all seven days.
        if (tag_number == 0)// 没有被点击
        {
            if (v == tv_dayall)// 全部共享的被选上的时候 则其它的也被选上
            {
                tv_day1.setTag(1);
                tv_day2.setTag(1);
                tv_day3.setTag(1);
                tv_day4.setTag(1);
                tv_day5.setTag(1);
                tv_day6.setTag(1);
                tv_day7.setTag(1);
            }
            v.setTag(1);
        } else if (tag_number == 1)// 已经被点击
        {
            // Tapping tv_dayall while it is on clears all seven days along with itself.
            if (v == tv_dayall)// 全部共享被取消的时候 则其它的也被取消
            {
                tv_day1.setTag(0);
                tv_day2.setTag(0);
                tv_day3.setTag(0);
                tv_day4.setTag(0);
                tv_day5.setTag(0);
                tv_day6.setTag(0);
                tv_day7.setTag(0);
            }
            v.setTag(0);
        }
        // tv_dayall is then recomputed from the seven days, so selecting the last missing day
        // turns it on and clearing any single day turns it off. Example: days 1 to 6 are on and
        // day 7 is tapped, so all seven tags become 1, tv_dayall gets tag 1 and shareday becomes
        // "1234567".
        if (checkOtherAllChecked()) {
            tv_dayall.setTag(1);
        } else {
            tv_dayall.setTag(0);
        }
        // The repaint runs after checkOtherAllChecked, so the drawable backgrounds set here
        // replace the plain colours that the check put on the seven days.
        changeChooseDayColor();
        getShareDays();// 得到共享的日期
    }

    /**
     * Paints each of the seven days as selected or not from its tag; tv_dayall is never repainted
     * by this method.
     */
    public void changeChooseDayColor() {
        if ((Integer) tv_day1.getTag() == 1) {
            tv_day1.setBackgroundResource(R.drawable.date_ok);
            tv_day1.setTextColor(Color.parseColor("#30B5E3"));
        } else {
            tv_day1.setBackgroundResource(R.drawable.btn_nono);
            tv_day1.setTextColor(Color.parseColor("#6d6d6d"));
        }
        if ((Integer) tv_day2.getTag() == 1) {
            tv_day2.setBackgroundResource(R.drawable.date_ok);
            tv_day2.setTextColor(Color.parseColor("#30B5E3"));
        } else {
            tv_day2.setBackgroundResource(R.drawable.btn_nono);
            tv_day2.setTextColor(Color.parseColor("#6d6d6d"));
        }
        if ((Integer) tv_day3.getTag() == 1) {
            tv_day3.setBackgroundResource(R.drawable.date_ok);
            tv_day3.setTextColor(Color.parseColor("#30B5E3"));
        } else {
            tv_day3.setBackgroundResource(R.drawable.btn_nono);
            tv_day3.setTextColor(Color.parseColor("#6d6d6d"));
        }
        if ((Integer) tv_day4.getTag() == 1) {
            tv_day4.setBackgroundResource(R.drawable.date_ok);
            tv_day4.setTextColor(Color.parseColor("#30B5E3"));
        } else {
            tv_day4.setBackgroundResource(R.drawable.btn_nono);
            tv_day4.setTextColor(Color.parseColor("#6d6d6d"));
        }
        if ((Integer) tv_day5.getTag() == 1) {
            tv_day5.setBackgroundResource(R.drawable.date_ok);
            tv_day5.setTextColor(Color.parseColor("#30B5E3"));
        } else {
            tv_day5.setBackgroundResource(R.drawable.btn_nono);
            tv_day5.setTextColor(Color.parseColor("#6d6d6d"));
        }
        if ((Integer) tv_day6.getTag() == 1) {
            tv_day6.setBackgroundResource(R.drawable.date_ok);
            tv_day6.setTextColor(Color.parseColor("#30B5E3"));
        } else {
            tv_day6.setBackgroundResource(R.drawable.btn_nono);
            tv_day6.setTextColor(Color.parseColor("#6d6d6d"));
        }
        if ((Integer) tv_day7.getTag() == 1) {
            tv_day7.setBackgroundResource(R.drawable.date_ok);
            tv_day7.setTextColor(Color.parseColor("#30B5E3"));
        } else {
            tv_day7.setBackgroundResource(R.drawable.btn_nono);
            tv_day7.setTextColor(Color.parseColor("#6d6d6d"));
        }

    }

    /**
     * 判断其余的标签是否全部选上
     */
    public boolean checkOtherAllChecked() {
        // Returns true only when all seven day tags are 1. As a side effect it gives each day a
        // plain background colour, which onClick then overwrites by calling changeChooseDayColor.
        boolean isSelected = true;
        if ((Integer) tv_day1.getTag() == 1) {
            tv_day1.setBackgroundColor(Color.BLUE);
        } else {
            tv_day1.setBackgroundColor(Color.WHITE);
            isSelected = false;
        }
        if ((Integer) tv_day2.getTag() == 1) {
            tv_day2.setBackgroundColor(Color.BLUE);
        } else {
            tv_day2.setBackgroundColor(Color.WHITE);
            isSelected = false;
        }
        if ((Integer) tv_day3.getTag() == 1) {
            tv_day3.setBackgroundColor(Color.BLUE);
        } else {
            tv_day3.setBackgroundColor(Color.WHITE);
            isSelected = false;
        }
        if ((Integer) tv_day4.getTag() == 1) {
            tv_day4.setBackgroundColor(Color.BLUE);
        } else {
            tv_day4.setBackgroundColor(Color.WHITE);
            isSelected = false;
        }
        if ((Integer) tv_day5.getTag() == 1) {
            tv_day5.setBackgroundColor(Color.BLUE);
        } else {
            tv_day5.setBackgroundColor(Color.WHITE);
            isSelected = false;
        }
        if ((Integer) tv_day6.getTag() == 1) {
            tv_day6.setBackgroundColor(Color.BLUE);
        } else {
            tv_day6.setBackgroundColor(Color.WHITE);
            isSelected = false;
        }
        if ((Integer) tv_day7.getTag() == 1) {
            tv_day7.setBackgroundColor(Color.BLUE);
        } else {
            tv_day7.setBackgroundColor(Color.WHITE);
            isSelected = false;
        }
        return isSelected;
    }

    /**
     * 分享的日期
     */
    public void getShareDays() {
        // Resets the string and rebuilds it from the tags in weekday order. For example, days 1, 3
        // and 5 selected give "135", and no selection gives "", which checkInputTextIsOk rejects.
        shareday = "";
        if ((Integer) tv_day1.getTag() == 1) {
            shareday += "1";
        }
        if ((Integer) tv_day2.getTag() == 1) {
            shareday += "2";
        }
        if ((Integer) tv_day3.getTag() == 1) {
            shareday += "3";
        }
        if ((Integer) tv_day4.getTag() == 1) {
            shareday += "4";
        }
        if ((Integer) tv_day5.getTag() == 1) {
            shareday += "5";
        }
        if ((Integer) tv_day6.getTag() == 1) {
            shareday += "6";
        }
        if ((Integer) tv_day7.getTag() == 1) {
            shareday += "7";
        }
        // When tv_dayall is on, the result is forced to "1234567". Because onClick turns tv_dayall
        // on only when all seven days are on, this matches what the loop above produces.
        if ((Integer) tv_dayall.getTag() == 1) {
            shareday = "";
            shareday += "1234567";
        }
    }

    /**
     * 事件的监听
     */
    private void InitEvent() {
        // All eight day views share the activity's onClick.
        tv_day1.setOnClickListener(this);
        tv_day2.setOnClickListener(this);
        tv_day3.setOnClickListener(this);
        tv_day4.setOnClickListener(this);
        tv_day5.setOnClickListener(this);
        tv_day6.setOnClickListener(this);
        tv_day7.setOnClickListener(this);
        tv_dayall.setOnClickListener(this);

        // Tag 0 (closed) requests opening at once with flag 1. Tag 1 (open) requests closing with
        // flag 0, but only after the user confirms the dialog. The tag itself changes only inside
        // setOneCarRenStatusToServer, after the server reports success.
        imgbtn_carpos_rent_status.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int tag = (Integer) imgbtn_carpos_rent_status.getTag();
                int flag = 0;
                if (tag == 0) {
                    flag = 1;
                } else {
                    flag = 0;
                }

                if (flag == 1) {
                    setOneCarRenStatusToServer(flag);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            FillSendCarDetailsActivity.this);
                    builder.setMessage("温馨提示:关闭车位后，已下单的日期需按约完成。是否确认关闭？");
                    builder.setCancelable(false);
                    builder.setPositiveButton("是",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The flag is recomputed from the tag at confirm time; the tag
                                    // has not changed yet, so it is still 1 and the flag is 0,
                                    // which means close.
                                    int tag = (Integer) imgbtn_carpos_rent_status
                                            .getTag();
                                    int flag = 0;
                                    if (tag == 0) {
                                        flag = 1;
                                    } else {
                                        flag = 0;
                                    }
                                    setOneCarRenStatusToServer(flag);
                                }
                            });
                    // Choosing 否 only dismisses the dialog and sends no request.
                    builder.setNegativeButton("否", null);

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
        // The time labels open the picker when the finger lifts. Returning true consumes every
        // touch, so no other click or focus handling reaches these labels.
        tv_car_pos_starttime.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP)// 手指抬起来
                {
                    showTimePicker(tv_car_pos_starttime);
                }
                return true;
            }
        });
        tv_car_pos_endtime.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP)// 手指抬起来
                {
                    showTimePicker(tv_car_pos_endtime);
                }
                return true;
            }
        });
        // Copies the position and address currently held in MainMapFragement's static fields into
        // this form.
        btn_getcurrentPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latitude = MainMapFragement.mLatitude + "";
                longitude = MainMapFragement.mLongtitude + "";
                tv_car_pos_address_str.setText(MainMapFragement.mAddress);
            }
        });
        // Opens the map picker; the chosen point comes back through onActivityResult under
        // CHOOSE_CAR_POS.
        btn_intomapgetpos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FillSendCarDetailsActivity.this,
                        ChooseCarPositionActivity.class);
                startActivityForResult(intent, CHOOSE_CAR_POS);
            }
        });
        btn_commit_car_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All inputs are copied into fields first, because checkInputTextIsOk and the
                // upload read those fields rather than the views.
                car_pos_address = et_car_pos_address.getText().toString()
                        .trim();
                car_pos_starttime = tv_car_pos_starttime.getText().toString()
                        .trim();
                car_pos_endtime = tv_car_pos_endtime.getText().toString()
                        .trim();

                car_pos_coast = et_car_pos_coast.getText().toString().trim();
                car_pos_into_know = et_car_pos_into_know.getText().toString()
                        .trim();
                car_pos_bianhao =et_car_pos_bianhao.getText().toString().trim();

                // After the text checks pass, both photo files must exist at their fixed paths,
                // the car photo checked first and then the certificate. Since deletePic ran in
                // onCreate, a file exists only if that photo was picked and written during this
                // visit.
                if (checkInputTextIsOk()) {
                    File outputimage = new File(Environment.getExternalStorageDirectory(),carPosName_picStr);
                    if(! outputimage.exists()){
                        Toast.makeText(getApplicationContext(), "请选择车位照片", Toast.LENGTH_SHORT).show();
                    }else{
                        File outputimage2 = new File(Environment.getExternalStorageDirectory(),carPosPingzhengName_picStr);
                        if(! outputimage2.exists()){
                            Toast.makeText(getApplicationContext(), "请选择车位凭证的照片", Toast.LENGTH_SHORT).show();
                    }else{
                        uploadOneCarPosInfToServer();
                    }
                    }
                }
            }
        });
        // 1.监听图片的点击事件
        iv_car_position_photo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP)// 手指抬起来
                {
                    // InitPro must run before choosePic so that the result handlers write to this
                    // photo's file and show the result in this view.
                    InitPro(carPosName_picStr,iv_car_position_photo);
                    choosePic();

                }
                return true;
            }
        });
        iv_carpos_pingzheng_photo.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP)// 手指抬起来
                {
                    // 1.需要拍摄并且剪切的图片
                    InitPro(carPosPingzhengName_picStr,iv_carpos_pingzheng_photo);
                    // 2.从照相和相册的对话框来选取
                    choosePic();

                }
                return true;
            }
        });
    }

    /**
     * 检查输入的信息是否完整
     */
    private boolean checkInputTextIsOk() {
        // The checks run in a fixed order and only the first failure shows a toast: position,
        // address, number, price, notes, start time, end time, then weekdays. The commit handler
        // must have read the text fields first, since a null field throws here.
        if (latitude.equals("0") && longitude.equals("0")) {
            Toast.makeText(getApplicationContext(), "请选择车位的位置", Toast.LENGTH_SHORT).show();
        } else if (car_pos_address.trim().equals("")) {
            Toast.makeText(getApplicationContext(), "请填写车位的具体位置", Toast.LENGTH_SHORT).show();
        } else if (car_pos_bianhao.trim().equals("")) {
            Toast.makeText(getApplicationContext(), "请填写车位的编号", Toast.LENGTH_SHORT).show();

        } else if (car_pos_coast.trim().equals("")) {
            Toast.makeText(getApplicationContext(), "请填写停车费用", Toast.LENGTH_SHORT).show();
        } else if (car_pos_into_know.trim().equals("")) {
            Toast.makeText(getApplicationContext(), "请填写停车的入场须知", Toast.LENGTH_SHORT).show();

        } else if (car_pos_starttime.trim().equals("")) {
            Toast.makeText(getApplicationContext(), "请填写停车开始时间", Toast.LENGTH_SHORT).show();
        } else if (car_pos_endtime.trim().equals("")) {
            Toast.makeText(getApplicationContext(), "请填写停车结束时间", Toast.LENGTH_SHORT).show();
        } else if (shareday.trim().equals("")) {
            Toast.makeText(getApplicationContext(), "请填写停车共享周期", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    private void InitView() {
        ll_carpos_rent_status = (LinearLayout) findViewById(R.id.ll_carpos_rent_status);
        // Both status controls start hidden and are shown only by InitUpdateCarPosUI.
        ll_carpos_rent_status.setVisibility(View.GONE);// 编辑车位的状态
        imgbtn_carpos_rent_status = (ImageButton) findViewById(R.id.imgbtn_carpos_rent_status);
        imgbtn_carpos_rent_status.setVisibility(View.GONE);


        btn_getcurrentPos = (Button) findViewById(R.id.btn_getcurrentPos);
        btn_intomapgetpos = (Button) findViewById(R.id.btn_intomapgetpos);
        tv_car_pos_address_str = (TextView) findViewById(R.id.tv_car_pos_address_str);
        iv_car_position_photo = (ImageView) findViewById(R.id.iv_car_position_photo);
        iv_carpos_pingzheng_photo = (ImageView) findViewById(R.id.iv_carpos_pingzheng_photo);
        et_car_pos_address = (EditText) findViewById(R.id.et_car_pos_address);
        tv_car_pos_starttime = (TextView) findViewById(R.id.tv_car_pos_starttime);
        tv_car_pos_endtime = (TextView) findViewById(R.id.tv_car_pos_endtime);
        et_car_pos_coast = (EditText) findViewById(R.id.et_car_pos_coast);
        et_car_pos_into_know = (EditText) findViewById(R.id.et_car_pos_into_know);
        et_car_pos_bianhao = (EditText) findViewById(R.id.et_car_pos_bianhao);
        btn_commit_car_pos = (Button) findViewById(R.id.btn_commit_car_pos);
        ll_select_carpos_from_mmap = (LinearLayout) findViewById(R.id.ll_select_carpos_from_mmap);

        tv_day1 = (TextView) findViewById(R.id.tv_day1);
        tv_day2 = (TextView) findViewById(R.id.tv_day2);
        tv_day3 = (TextView) findViewById(R.id.tv_day3);
        tv_day4 = (TextView) findViewById(R.id.tv_day4);
        tv_day5 = (TextView) findViewById(R.id.tv_day5);
        tv_day6 = (TextView) findViewById(R.id.tv_day6);
        tv_day7 = (TextView) findViewById(R.id.tv_day7);
        tv_dayall = (TextView) findViewById(R.id.tv_dayall);
        // The array order fixes the mapping used by InitUpdateCarPosUI: positions 0 to 6 are
        // tv_day1 to tv_day7 and position 7 is tv_dayall.
        TextView tvs[] = {tv_day1,tv_day2,tv_day3,tv_day4,tv_day5,tv_day6,tv_day7,tv_dayall};
        xingqi_tvs = tvs;
        // Every day starts unselected, and these tags must be set before any listener or repaint
        // reads them.
        tv_day1.setTag(0);
        tv_day2.setTag(0);
        tv_day3.setTag(0);
        tv_day4.setTag(0);
        tv_day5.setTag(0);
        tv_day6.setTag(0);
        tv_day7.setTag(0);
        tv_dayall.setTag(0);

    }

    private void InitPro(String charpos_pzname,ImageView imgview) {
        // Sets the target file and view for the next photo pick. Each slot reuses the same path,
        // so a new pick replaces that slot's earlier photo.
        photoname = charpos_pzname;
        outputimage = new File(Environment.getExternalStorageDirectory(),
                photoname);
        imageView = imgview;
    }

    // 选择图片并且剪切
    void choosePic() {

        // Item 0 launches the camera and item 1 the gallery. Both pass the target file as
        // EXTRA_OUTPUT with a 3:2 crop hint, and the actual crop request is made later in
        // onActivityResult.
        final String[] item = {"相机拍照", "相册选取"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(item, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {
                    Uri imageUri = Uri.fromFile(outputimage); // 获取于照片所要存储的目录
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra("crop", true);
                    intent.putExtra("scale", true);
                    intent.putExtra("aspectX", 3);
                    intent.putExtra("aspectY", 2);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); // 照片输出路径
                    startActivityForResult(intent, TAKE_PHOTO); // 启动照相

                }
                if (which == 1) {

                    Uri imageUri = Uri.fromFile(outputimage); // 获取于照片所要存储的目录

                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    intent.putExtra("crop", true);
                    intent.putExtra("scale", true);
                    intent.putExtra("aspectX", 3);
                    intent.putExtra("aspectY", 2);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); // 照片输出路径
                    startActivityForResult(intent, GET_CONTENT); // 打开相册
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than RESULT_OK, such as a cancelled camera or crop, is ignored, and the
        // previous photo and position stay in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) { // 判断是什么requestcode

                case CHOOSE_PICTURE:
                    // 剪切完成 显示图片
                    if (resultCode == RESULT_OK) {

                        // Final step of a photo pick: the crop wrote into outputimage, which is
                        // decoded and shown in the view chosen by InitPro. Errors are only
                        // printed.
                        Uri image = Uri.fromFile(outputimage);
                        try {
                            InputStream in = getContentResolver()
                                    .openInputStream(image);
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            in.close();
                            // 设置界面
                            imageView.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case TAKE_PHOTO:
                    // 现在开始剪切
                    if (resultCode == RESULT_OK) {

                        // The captured photo is decoded into memory first, so deleting and
                        // recreating the file below does not lose it. The image is then rewritten
                        // to that file as JPEG at quality 90.
                        Uri uri = Uri.fromFile(outputimage);
                        try {
                            InputStream in = getContentResolver()
                                    .openInputStream(uri);
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            in.close();

                            // 在为这里吧照片存入SD
                            outputimage = new File(
                                    Environment.getExternalStorageDirectory(),
                                    photoname);
                            if (outputimage.exists()) {
                                outputimage.delete();
                            }
                            try {
                                outputimage.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            FileOutputStream out = new FileOutputStream(
                                    outputimage);
                            try {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                out.flush();
                            } finally {
                                out.close();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The crop is requested even when the block above failed. It works on the
                        // same file, asks for 3:2 with a 300x200 output (300/200 = 3/2), and its
                        // result returns as CHOOSE_PICTURE.
                        Uri imageUri = Uri.fromFile(outputimage);
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        intent.setDataAndType(imageUri, "image/*");
                        intent.putExtra("scale", true);
                        intent.putExtra("aspectX", 3);
                        intent.putExtra("aspectY", 2);
                        intent.putExtra("outputX", 300);
                        intent.putExtra("outputY", 200);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, CHOOSE_PICTURE);
                    }

                    break;
                case GET_CONTENT:
                    if (resultCode == RESULT_OK) {

                        // Gallery content arrives through the returned Uri rather than through the
                        // output file, so data must be non-null here. It is copied into
                        // outputimage as JPEG at quality 90 and then cropped the same way as a
                        // camera photo.
                        Uri uri = data.getData();
                        try {
                            InputStream in = getContentResolver()
                                    .openInputStream(uri);
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            in.close();

                            // 在为这里吧照片存入SD
                            outputimage = new File(
                                    Environment.getExternalStorageDirectory(),
                                    photoname);
                            if (outputimage.exists()) {
                                outputimage.delete();
                            }
                            try {
                                outputimage.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            FileOutputStream out = new FileOutputStream(
                                    outputimage);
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
                        intent.putExtra("aspectX", 3);
                        intent.putExtra("aspectY", 2);
                        intent.putExtra("outputX", 300);
                        intent.putExtra("outputY", 200);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, CHOOSE_PICTURE);
                    }
                    break;
                case CHOOSE_CAR_POS:
                    // The picker's extras replace the current position; both coordinates stay
                    // strings and are compared against "0" by checkInputTextIsOk.
                    latitude = data.getStringExtra("point_la");
                    longitude = data.getStringExtra("point_lo");
                    addressStr = data.getStringExtra("addressStr");
                    tv_car_pos_address_str.setText(addressStr);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 把车主所编辑的车位信息发送到服务器
     */
    private void sendFillCarDetailsToServer() {
        showProgressDialog("上传车位文件信息...");
        closeProgressDialog();
        final String tag = "abc";
        // Posts only the text fields, without photos, as a Volley form request; CarportType has
        // the same fixed value that the multipart upload sends.
        Map<String, String> params = new HashMap<String, String>();

        Log.i("main", "portid=" + portid);
        params.put("CarportID", portid);
        params.put("Longitude", longitude);
        params.put("Latitude", latitude);
        params.put("CarportAddress", car_pos_address);
        params.put("CarportType", "私家车位");
        params.put("Price", car_pos_coast);
        params.put("StartTime", car_pos_starttime);
        params.put("EndTime", car_pos_endtime);
        params.put("Shareday", shareday);
        params.put("portNum", car_pos_bianhao);
        params.put("memo", car_pos_into_know);
        Log.i("main", "Shareday=" + shareday);
        VolleyRequest.RequestPost(this, Request.Method.POST,
                ServerAddr.UPLOADCARPOSOTHERINF, tag, params,
                new VolleyInterface(this, VolleyInterface.mListener,
                        VolleyInterface.mErrorListtener) {

                    @Override
                    public void onMySuccess(String result) {
                        Log.i("main", "Request**url="+ServerAddr.UPLOADCARPOSOTHERINF
                                + "params="
                                + params);
                        Log.i("main", "Success**" + result);
                        String code = "";

                        try {
                            code = new JSONObject(result).getString("code");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only code "100" counts as success and closes the activity. Any other
                        // code is shown in a toast, including "" after a JSON parse failure.
                        if (code.equals("100")) {
                            finish();
                            Toast.makeText(getApplicationContext(),"车位上传成功", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(getApplicationContext(),"code=" + code, Toast.LENGTH_SHORT).show();
                        }
                        closeProgressDialog();
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        closeProgressDialog();
                        System.out.println("error**" + error);
                        Toast.makeText(getApplicationContext(),"网络请求失败   请重试", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Holds the most recently shown time picker.
     */
    TimePickerDialog tpd;

    public void showTimePicker(final TextView tv) {
        // The start label opens the picker at 08:30 and the end label at 18:00, whatever either
        // label currently shows; the picker uses 24-hour mode.
        int hour = 8;
        int minutes = 30;
        if (tv == tv_car_pos_starttime) {
            hour = 8;
            minutes = 30;
        } else {
            hour = 18;
            minutes = 00;
        }
        tpd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String hourOfDayStr = "";
                String minuteStr = "";
                // Hours and minutes are zero-padded to two digits and seconds are fixed at 00, so
                // 7 and 5 become "07:05:00".
                if (hourOfDay >= 10) {
                    hourOfDayStr += hourOfDay;
                } else {
                    hourOfDayStr += "0" + hourOfDay;
                }
                if (minute >= 10) {
                    minuteStr += minute;
                } else {
                    minuteStr += "0" + minute;
                }
                tv.setText(hourOfDayStr + ":" + minuteStr + ":00");
            }
        }, hour, minutes, true);
        tpd.show();
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        // onCreate calls this twice. The first call happens before isUpdateCarPos is set, so the
        // title-bar delete button is configured and shown only on the second call, in view mode.
        if (isUpdateCarPos) {
            ImageButton btn_title_menu = (ImageButton) findViewById(R.id.btn_title_menu);
            btn_title_menu.setImageResource(R.drawable.delete_sendedcarpos_icon);
            btn_title_menu.setVisibility(View.VISIBLE);
            btn_title_menu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isUpdateCarPos) {
                        // Deletes by the stored space's id, and isUpdateCarPos is checked again at
                        // click time.
                        deleteOwnerCarPosFromServer(getCarPosInf.getCarportID());
                    }
                }
            });
        }
    }

    /**
     * 从服务器删除车主发布的车位
     */
    private void deleteOwnerCarPosFromServer(String mPortid) {
        // "1".equals does not fail on a null status. Status "1" sends type "2", and any other
        // status sends type "1".
        boolean mSendedFlag = "1".equals(getCarPosInf
                .getCarportStatus());
        String type = "2";
        if (mSendedFlag) {// 已经发布的车位
            type = "2";
        } else {
            type = "1";
        }
        final String tag = "abc";
        Map<String, String> params = new HashMap<String, String>();
        params.put("carportId", mPortid);
        params.put("type", type);
        Log.i("main", "Request**url="+ServerAddr.DELONECARPORT
                + " params=" + params);
        VolleyRequest.RequestPost(this, Request.Method.POST,
                ServerAddr.DELONECARPORT, tag, params,
                new VolleyInterface(this, VolleyInterface.mListener,
                        VolleyInterface.mErrorListtener) {

                    @Override
                    public void onMySuccess(String result) {
                        Log.i("main", "Request**url="+ServerAddr.DELONECARPORT
                                + "params="
                                + params);
                        Log.i("main", "Success**" + result);
                        String code = "";
                        try {
                            JSONObject obj = new JSONObject(result);
                            code = obj.getString("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Code "100" closes the activity, and "101" shows a dialog saying the
                        // space is booked and cannot be deleted yet. Any other code is shown raw,
                        // including "" when the reply is not valid JSON.
                        if (code.equals("100")) {
                            finish();
                            Toast.makeText(getApplicationContext(), "车位删除成功", Toast.LENGTH_SHORT).show();
                        } else if (code.equals("101")) {
                            showCarPosDElFailureDialog();
                        } else {
                            Toast.makeText(getApplicationContext(), "code=" + code, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * 车位删除失败
     */
    protected void showCarPosDElFailureDialog() {
        // A single-button dialog that back or an outside touch cannot dismiss; only its button
        // closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                FillSendCarDetailsActivity.this);
        builder.setMessage("该车为已被预订  暂不能删除该车位");
        builder.setCancelable(false);
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    // 获取车位可用星期的映射字符
    public String getOriginalCanUsedWeek(String canusedWeek) {
        // {"Monday":true,"Tuesday":true,"Wednesday":true,"Thursday":true,"Friday":true,"Saturday":true,"Sunday":false}
        String result = "";
        try {
            // Turns a JSON object with seven boolean day keys into a seven-character 0/1 string,
            // Monday first, so the sample above gives "1111110". A missing key or bad JSON throws
            // before anything is appended, and the result is then "".
            JSONObject jsonObject = new JSONObject(canusedWeek);
            boolean Monday = jsonObject.getBoolean("Monday");
            boolean Tuesday = jsonObject.getBoolean("Tuesday");
            boolean Wednesday = jsonObject.getBoolean("Wednesday");
            boolean Thursday = jsonObject.getBoolean("Thursday");
            boolean Friday = jsonObject.getBoolean("Friday");
            boolean Saturday = jsonObject.getBoolean("Saturday");
            boolean Sunday = jsonObject.getBoolean("Sunday");

            List<Boolean> weekBooleans = new ArrayList<Boolean>();
            weekBooleans.add(Monday);
            weekBooleans.add(Tuesday);
            weekBooleans.add(Wednesday);
            weekBooleans.add(Thursday);
            weekBooleans.add(Friday);
            weekBooleans.add(Saturday);
            weekBooleans.add(Sunday);
            for (int i = 0; i < weekBooleans.size(); i++) {
                if (weekBooleans.get(i))
                    result += "1";
                else
                    result += "0";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }
    /**
     * 上传车位的信息到服务器
     */
    @SuppressWarnings("deprecation")
    public void uploadOneCarPosInfToServer() {
        // Shows a progress dialog that both response callbacks close.
        showProgressDialog();
        String url = ServerAddr.UPLOADCARPOSIMAGE;
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The text fields match those of sendFillCarDetailsToServer, except that the owner's phone
        // number is sent as pNum in place of a CarportID.
        params.put("pNum", Constant.PHONE_NUM);
        params.put("Longitude", longitude);
        params.put("Latitude", latitude);
        params.put("CarportAddress", car_pos_address);
        params.put("CarportType","私家车位");
        params.put("Price", car_pos_coast);
        params.put("StartTime", car_pos_starttime);
        params.put("EndTime", car_pos_endtime);
        params.put("Shareday", shareday);
        params.put("portNum", car_pos_bianhao);
        params.put("memo", car_pos_into_know);
        try {
            // Each photo is attached as image/jpeg under a field named after its file.
            // RequestParams.put with a File throws FileNotFoundException if the file is gone, and
            // that exception lands in the catch below.
            params.put(carPosName_picStr,  new File(Environment.getExternalStorageDirectory() + "/" + carPosName_picStr), "image/jpeg");
            params.put(carPosPingzhengName_picStr,  new File(Environment.getExternalStorageDirectory() + "/" + carPosPingzhengName_picStr), "image/jpeg");
            client.post(this, url, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode,
                                              Header[] headers,
                                              byte[] responseBody,
                                              Throwable error) {
                            closeProgressDialog();
                            // 网络异常时没有响应内容
                            if (responseBody != null) {
                                Log.i("main",
                                        new String(responseBody));
                            }
                            Toast.makeText(getApplicationContext(),"图片上传失败",
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(int statusCode,
                                              Header[] headers,
                                              byte[] responseBody) {
                            closeProgressDialog();
                            String result = new String(responseBody);
                            Log.i("main", result);
                            String code = "";
                            String message = "";
                            try {
                                JSONObject obj = new JSONObject(result);
                                code = obj.getString("code");
                                message = obj.getString("result");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Only code "130" counts as success and closes the activity. Other
                            // codes and unparsable replies close the progress dialog and do
                            // nothing else.
                            if (code.equals("130")) {
                                finish();
                                Toast.makeText(getApplicationContext(), "车位的信息上传成功",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

        } catch (Exception t) {
            t.printStackTrace();
        }
    }
    // 设置车位是否可以使用(车主)
    public void setOneCarRenStatusToServer(final int flag) {
        // Flag 1 maps to type "1" and anything else to type "3", the status value that
        // InitUpdateCarPosUI treats as closed.
        String type = "3";
        if (flag == 1)
            type = "1";
        else
            type = "3";
        final String tag = "abc";
        Map<String, String> params = new HashMap<String, String>();
        // Needs getCarPosInf, so this works only in view mode, where the switch is visible.
        params.put("carportId", getCarPosInf.getCarportID());
        params.put("type", type);
        Log.i("main", "Request**url="+ServerAddr.SETONECARRENSTATUS
                + " params=" + params);
        VolleyRequest.RequestPost(this, Request.Method.POST,
                ServerAddr.SETONECARRENSTATUS, tag, params,
                new VolleyInterface(this, VolleyInterface.mListener,
                        VolleyInterface.mErrorListtener) {

                    @Override
                    public void onMySuccess(String result) {
                        Log.i("main", "Request**url="+ServerAddr.SETONECARRENSTATUS
                                + "params="
                                + params);
                        Log.i("main", "Success**" + result);
                        String code = "";
                        try {
                            JSONObject obj = new JSONObject(result);
                            code = obj.getString("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The switch's tag and icon follow the requested flag only after code
                        // "100". On any other code or a network error they stay as they were, so
                        // the next tap requests the same change again.
                        if (code.equals("100")) {
                            if (flag == 1) {
                                imgbtn_carpos_rent_status.setTag(1);
                                imgbtn_carpos_rent_status
                                        .setImageResource(R.drawable.icon_open);
                            } else if (flag == 0) {
                                imgbtn_carpos_rent_status.setTag(0);
                                imgbtn_carpos_rent_status
                                        .setImageResource(R.drawable.icon_close);
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), "code=" + code, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {

                        Toast.makeText(getApplicationContext(), "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
                    }
                });

    }


}
