/*
 * Lets a user edit an existing repair order and send it again. The order's data comes from the
 * "orderDetailJsonData" intent extra, parsed with Gson, or else from the order-detail request.
 * Either way it fills the address, phone, description, craft and picture strip. The address,
 * craft, time and photos are chosen in other screens or dialogs and come back through
 * onActivityResult or dialog callbacks, which update the shared fields id, aid, datetime and the
 * picture lists. Pictures live in three related lists: server pictures in Picstr, new scaled files
 * in FilePics, and PathPics, which shows server pictures first and new files after them. release
 * checks the form and posts it with the new files and the list of deleted server pictures.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.MELNENIX.example.sunxiuuser.AymActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.adapter.ReleaseOrderPicAdapter;
import com.MELNENIX.example.sunxiuuser.moudle.OrderDetailbean;
import com.MELNENIX.example.sunxiuuser.util.ACache;
import com.MELNENIX.example.sunxiuuser.util.JsonMaporListData;
import com.MELNENIX.example.sunxiuuser.util.StringUtil;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.MELNENIX.example.sunxiuuser.view.ActionSheetDialog;
import com.MELNENIX.example.sunxiuuser.view.HorizontalListView;
import com.cunoraz.gifview.library.GifView;
import com.google.gson.Gson;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;

import striveen.util.used.json.JsonMap;
import striveen.util.used.json.JsonParseHelper;

/**
 * Serves as the focus listener for the phone and description fields and as the click and
 * long-click listener for the picture strip.
 */
public class EditOrderActivity extends AymActivity implements View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    @ViewInject(id = R.id.release_order_address_tv_name)
    private TextView tv_name;
    @ViewInject(id = R.id.release_order_address_tv_address)
    private TextView tv_address;
    @ViewInject(click = "addaddress", id = R.id.release_order_ll_address)
    private LinearLayout ll_address;
    @ViewInject(click = "addaddress", id = R.id.release_order_ll_addaddress)
    private LinearLayout ll_addaddress;
    @ViewInject(click = "addPhoto", id = R.id.edit_order_iv_addphoto)
    private ImageView iv_addphoto;
    @ViewInject(id = R.id.release_order_hlv_servicepic)
    private HorizontalListView hlv_servicepic;
    @ViewInject(id = R.id.release_order_tv_number)
    private TextView tv_content_number;
    @ViewInject(id = R.id.release_order_et_phone)
    private EditText et_phone;
    @ViewInject(id = R.id.release_order_line_phone)
    private View et_phone_line;
    @ViewInject(id = R.id.release_order_et_content)
    private EditText et_content;
    @ViewInject(id = R.id.release_order_line_content)
    private View et_content_line;
    @ViewInject(click = "selectcraft", id = R.id.release_order_tv_selectcraft)
    private TextView tv_selectcraft;
    @ViewInject(id = R.id.release_order_ll_urgency)
    private LinearLayout ll_urgency;
    @ViewInject(id = R.id.release_order_ll_subscribe)
    private LinearLayout ll_subscribe;
    @ViewInject(id = R.id.release_order_tv_urgency)
    private TextView tv_urgency;
    @ViewInject(id = R.id.release_order_tv_subscribe)
    private TextView tv_subscribe;
    @ViewInject(click = "subscribetime", id = R.id.release_order_tv_subscribetime)
    private TextView tv_subscribetime;
    @ViewInject(id = R.id.release_order_line_subscribetime)
    private View line_subscribetime;
    @ViewInject(id = R.id.release_order_line_subscribe)
    private View line_subscribe;
    @ViewInject(id = R.id.release_order_line_urgency)
    private View line_urgency;
    @ViewInject(id = R.id.release_order_gif)
    private GifView gif_release_order;
    @ViewInject(click = "release", id = R.id.release_order_bt)
    private Button bt_release_order;

    /**
     * Address id sent as addressid on release; it starts from the "addressid" extra, is replaced
     * when an address is picked (request 10) and is cleared by clearData.
     */
    private String id;
    private String addressid;
    private PhotoPicker.PhotoPickerBuilder photoPickerBuilder;
    private AlertDialog dataDialog;
    private AlertDialog timeDialog;
    /**
     * True for an urgent order, for which no appointment time is shown, checked or sent.
     */
    private boolean isurgency;
    private ReleaseOrderPicAdapter releasepic_adapter;
    /**
     * Only newly added pictures, already scaled by SunXiuUtils.scal; these are the files uploaded
     * under "pic".
     */
    private List<File> FilePics;
    /**
     * Everything the strip shows: server picture strings first, then local paths of new files, so
     * strip index i at or past Picstr.size() maps to FilePics[i - Picstr.size()].
     */
    private List<String> PathPics;
    /**
     * Pictures that came with the order; they stay in step with the front of PathPics.
     */
    private List<String> Picstr;
    /**
     * Server pictures the user removed, each wrapped in double quotes so that List.toString yields
     * a JSON-like array for the "del" parameter.
     */
    private List<String> Delstr;

    private TextView mtips;
    /**
     * Craft id sent as "cid"; read from the cache at start and replaced by the craft screen's
     * result.
     */
    private String aid;
    private OrderDetailbean.DataBean orderDetailbean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_order);
        initActivityTitle("编辑订单", true);
        // The cached craft id is the default for "cid" until the craft screen returns another, so
        // release can pass its craft check without that screen being opened.
        aid = ACache.get(this).getAsString("aid");
        // mtips must be found before init, which shows or hides it.
        mtips = (TextView) findViewById(R.id.tv_urgent_tips);
        init();
    }

    public void init() {
        addressid = getIntent().getStringExtra("addressid");
        isurgency = getIntent().getBooleanExtra("isurgency", false);

        // The mode comes from the caller: urgency hides the appointment-time row and shows the
        // urgent tip, while subscribe shows the time row.
        if (isurgency) {
            mtips.setVisibility(View.VISIBLE);
            urgency();
        } else {
            mtips.setVisibility(View.GONE);
            subscribe();
        }

        // The picker allows up to 9 selections per launch, the same number as the cap on new files
        // in onActivityResult.
        photoPickerBuilder = PhotoPicker.builder().setPhotoCount(9)
                .setShowCamera(true).setShowGif(true).setPreviewEnabled(false);
        tv_address.setText(SunXiuUtils.getAddress(this));
        tv_name.setText(SunXiuUtils.getAddressName(this));
        // id is the address id that release checks; a blank extra leaves the add-address prompt
        // showing instead of the address row.
        id = addressid;
        if (StringUtil.isBlank(id)) {
            hideAddress();
        } else {
            showAddress();
        }
        // The "msg1" extra carries the order id used by both the detail request and release.
        orderid = getIntent().getStringExtra("msg1");
        // The lists must exist before the adapter is built on PathPics and before initUI appends
        // the order's pictures.
        PathPics = new ArrayList<String>();
        FilePics = new ArrayList<File>();
        Picstr = new ArrayList<String>();
        Delstr = new ArrayList<String>();
        releasepic_adapter = new ReleaseOrderPicAdapter(this, PathPics, bitmapUtils, deleterPicListener);
        hlv_servicepic.setAdapter(releasepic_adapter);
        hlv_servicepic.setOnItemClickListener(this);
        hlv_servicepic.setOnItemLongClickListener(this);
        et_phone.setOnFocusChangeListener(this);
        et_content.setOnFocusChangeListener(this);
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current description length against 100, e.g. "37/100".
                tv_content_number
                        .setText(et_content.getText().length() + "/100");
            }
        });
        // Runs last because it writes into the views and lists set up above; it can overwrite the
        // address text taken from SunXiuUtils.
        initUI();
    }

    private String imagePath;
    private File image;
    private String cid = "";
    private String type = "";
    /**
     * workType and parent stay empty until the craft screen answers; while empty, selectcraft uses
     * the order's own cname and fid instead.
     */
    private String workType = "";
    private String parentId = "";
    private String parent = "";
    final String start = Environment.getExternalStorageState();
    /**
     * Date picked in the date dialog, parsed as yyyy-MM-dd; showHourTime appends the hour and
     * minute to it.
     */
    private String datetime;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Craft screen result: shows the chosen craft name and stores its parent id and the craft
        // id that release sends as cid.
        if (requestCode == 1111&&resultCode==RESULT_OK) {
            workType =data.getExtras().getString("worktype");
            tv_selectcraft.setText(workType);
            parent =(String)data.getExtras().get("parentId");
            aid = data.getExtras().getString("aid");
        }

        // Photo picker results (233 is the code used in show); each path is scaled into a file for
        // upload and its raw path is kept for display.
        if (resultCode == RESULT_OK && (requestCode == 233 || requestCode == 666) && data != null) {
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");

            for (int i = 0; i < photos.size(); i++) {
                // The cap counts FilePics only. Once it reaches 9, the rest of the selection is
                // dropped, e.g. with 7 files and 4 picked, 2 are added before the toast.
                if (FilePics.size() >= 9) {
                    Toast.makeText(this, "每条订单最多发9张图片", Toast.LENGTH_SHORT).show();
                    releasepic_adapter.notifyDataSetChanged();
                    return;
                }

                String morePath = photos.get(i);
                FilePics.add(SunXiuUtils.scal(morePath));
                PathPics.add(morePath);

            }
            releasepic_adapter.notifyDataSetChanged();
        }

        switch (requestCode) {
            case 10:
                if (resultCode == RESULT_OK) {
                    // Address screen result: the bundle carries the name, two address parts and an
                    // id, and that id becomes the addressid sent on release.
                    Bundle bundle = data.getBundleExtra("msg1");
                    tv_name.setText(bundle.getString("name"));
                    tv_address.setText(bundle.getString("addresss")
                            + bundle.getString("content"));
                    id = bundle.getString("id");
                    showAddress();
                }
                break;

            default:
                break;
        }

        if (requestCode == 0 || requestCode == 4) {
            switch (requestCode) {
                case 0:
                    // Camera result: imagePath was set before the camera started, or was restored
                    // after recreation, and the photo is added only if the file was actually
                    // written.
                    if (imagePath != null) {
                        image = new File(imagePath);

                        if (image.exists()) {
                            FilePics.add(SunXiuUtils.scal(imagePath));
                            PathPics.add(imagePath);
                            releasepic_adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 4:
                    try {

                        // Gallery result: the content Uri is resolved to a file path through the
                        // MediaStore DATA column; any failure shows an error toast and adds no
                        // picture.
                        Uri originalUri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String path = cursor.getString(column_index);
                        FilePics.add(SunXiuUtils.scal(path));
                        PathPics.add(path);
                        releasepic_adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        toast.showToast(R.string.user_updata_pic_error);
                        Log.e("Exception", e.getMessage(), e);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    ReleaseOrderPicAdapter.DeleterPicListener deleterPicListener = new ReleaseOrderPicAdapter.DeleterPicListener() {

        @Override
        public void deleterpic(int position) {
        }
    };

    public Intent getImageClipIntent() {
        // Builds a pick intent over external images; case 4 in onActivityResult resolves a result
        // of this kind to a file path.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        return intent;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target path across recreation, since the activity can be destroyed
        // while the camera app is in front and case 0 needs the path.
        outState.putString("filePath", imagePath);
        Log.d(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Fills imagePath only when it was lost, so a value still in memory wins.
        if (TextUtils.isEmpty(imagePath))
            imagePath = savedInstanceState.getString("filePath");
        Log.d(TAG, "onRestoreInstanceState");

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Turns the underline of the focused field blue and sets it back to gray when focus
        // leaves.
        switch (v.getId()) {
            case R.id.release_order_et_phone:
                if (hasFocus) {
                    et_phone_line.setBackgroundColor(getResources().getColor(
                            R.color.textcolor_blue1));
                } else {
                    et_phone_line.setBackgroundColor(getResources().getColor(
                            R.color.textcolorgray1));
                }
                break;
            case R.id.release_order_et_content:
                if (hasFocus) {
                    et_content_line.setBackgroundColor(getResources().getColor(
                            R.color.textcolor_blue1));
                } else {
                    et_content_line.setBackgroundColor(getResources().getColor(
                            R.color.textcolorgray1));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the extra cell after the last picture opens the add-picture sheet; taps on pictures
        // do nothing.
        if (position == PathPics.size()) {
            show(view);
        }

    }

    /**
     * 增加图片方法
     */
    public void show(View v) {
        // The camera item writes to a timestamped file under MyPhoto on external storage and
        // starts request 0; the album item starts the multi-picker with request 233.
        new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("用相机选择图片", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent();

                                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

                                File file = new File(Environment.getExternalStorageDirectory() + "/MyPhoto");
                                if (!file.exists()) {
                                    file.mkdirs();
                                }

                                // imagePath must be set before the camera starts, because
                                // onActivityResult reads it to find the photo.
                                image = new File(file, System.currentTimeMillis() + "myphoto.jpg");
                                imagePath = image.getPath();
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
                                startActivityForResult(intent, 0);

                            }
                        }).addSheetItem("去相册选择图片", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        photoPickerBuilder.start(EditOrderActivity.this, 233);
                    }
                }).show();
    }

    private String orderid;

    // 传递订单id，获取订单详情
    public void getOrderInfo() {
        // baseMap is shared with release, so it is cleared first to drop the parameters of any
        // earlier request.
        baseMap.clear();
        baseMap.put("id", orderid);
        baseMap.put("uid", SunXiuUtils.getUid(this));
        baseMap.put("token", SunXiuUtils.getUserToken(this));
        HttpSender sender = new HttpSender("https://www.repair.example/app/clientorder/orderDetail",
                "订单信息", baseMap, new MyOnHttpResListener(this) {

            @SuppressWarnings({"rawtypes", "unchecked"})
            @Override
            public void doSuccess(String data, String name, String info,
                                  int status, ResponseInfo<String> arg0) {
                // The response body goes to bindData, which fills the form and appends the order's
                // pictures.
                bindData(JsonParseHelper.getJsonMap(data));
            }
        });
        sender.send();
        sender.setContext(this);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void bindData(JsonMap dataMap) {
        // Used when the order is fetched rather than passed in through the intent.
        tv_name.setText(dataMap.getStringNoNull("name"));
        tv_address.setText(dataMap.getStringNoNull("address"));
        // The "pic" string is parsed into an array, and each element becomes both a server picture
        // (Picstr) and a strip entry (PathPics), keeping the two in step.
        JSONArray PicArray = JsonMaporListData.stringJsonArray(dataMap.getStringNoNull("pic"), "pic");

        try {
            for (int i = 0; i < PicArray.length(); i++) {
                Picstr.add(PicArray.get(i).toString());
                PathPics.add(PicArray.get(i).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        releasepic_adapter.notifyDataSetChanged();
        tv_name.setText(dataMap.getStringNoNull("name"));
        et_phone.setText(dataMap.getStringNoNull("amobile"));
        et_content.setText(dataMap.getStringNoNull("content"));
        // The craft name and parent id come from the cache rather than the response, while cid
        // takes the response's cateid.
        String worktype = ACache.get(this).getAsString("worktype");
        type=worktype;
        parentId=ACache.get(this).getAsString("parentId");
        tv_selectcraft.setText(worktype);
        cid = dataMap.getStringNoNull("cateid");
        tv_selectcraft.setTextColor(Color.BLACK);
        // The time field starts at the current moment in yyyy-MM-dd HH:mm form, so a subscribe
        // order passes the time check in release without the pickers being opened.
        Date date = new Date();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        tv_subscribetime.setText(format.format(date));
    }

    @SuppressWarnings("unchecked")
    private void initUI() {

        String orderDetailJsonData = getIntent().getStringExtra("orderDetailJsonData");
        // The order is read from the "orderDetailJsonData" extra; without it, it is fetched from the server.
        if (orderDetailJsonData == null) {
            getOrderInfo();
            return;
        }
        // Gson maps the JSON onto the order bean; selectcraft later reads its cname and fid as
        // defaults.
        Gson gson = new Gson();
        orderDetailbean = gson.fromJson(orderDetailJsonData, OrderDetailbean.DataBean.class);

        tv_address.setText(orderDetailbean.getAddress());
        et_phone.setText(orderDetailbean.getAmobile());

        String worktype = orderDetailbean.getCname();


        tv_selectcraft.setText(worktype);
        et_content.setText(orderDetailbean.getContent());


        // As in bindData, the time defaults to now.
        Date date = new Date();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        tv_subscribetime.setText(format.format(date));


        // Server pictures go into Picstr and PathPics together so the two stay aligned; an
        // exception stops the copy, but the strip is still refreshed.
        List<String> picList = orderDetailbean.getPic().getPic();
        try {
            for (int i = 0; i < picList.size(); i++) {
                Picstr.add(picList.get(i).toString());
                PathPics.add(picList.get(i).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        releasepic_adapter.notifyDataSetChanged();

    }

    /**
     * Subscribe mode underlines the subscribe tab and shows the time row, and release then
     * requires and sends a time.
     */
    public void subscribe() {
        line_subscribe.setVisibility(View.VISIBLE);
        line_urgency.setVisibility(View.INVISIBLE);
        tv_subscribetime.setVisibility(View.VISIBLE);
        line_subscribetime.setVisibility(View.VISIBLE);
        tv_subscribe.setTextColor(getResources().getColor(
                R.color.TextColorBlack));
        tv_urgency.setTextColor(getResources().getColor(R.color.textcolorgray));
        isurgency = false;
    }

    /**
     * Urgent mode hides the time row, and release sends an empty reachtime.
     */
    public void urgency() {
        line_subscribe.setVisibility(View.INVISIBLE);
        line_urgency.setVisibility(View.VISIBLE);
        tv_subscribetime.setVisibility(View.GONE);
        line_subscribetime.setVisibility(View.GONE);
        tv_subscribe.setTextColor(getResources().getColor(R.color.textcolorgray));
        tv_urgency.setTextColor(getResources().getColor(R.color.TextColorBlack));
        isurgency = true;
    }

    /**
     * Passes the current address id to the address screen; its answer comes back as request 10.
     */
    public void addaddress(View v) {
        Intent intent = new Intent(EditOrderActivity.this,
                SelectServiceAddressActivity.class);
        intent.putExtra("msg1", id);
        startActivityForResult(intent, 10);
    }

    public void selectcraft(View v) {

        Intent intent = new Intent(EditOrderActivity.this,
                GeneralRepairsActivity.class);
        // Both branches send the same extras apart from isurgency. Until the craft screen has
        // answered, workType and parent are empty, so the order's own cname and fid are sent
        // instead.
        if (isurgency) {
            intent.putExtra("isurgency", true);

            type=workType.equals("")?orderDetailbean.getCname():workType;
            intent.putExtra("type", type);

            parentId=parent.equals("")?orderDetailbean.getFid():parent;
            intent.putExtra("parentId", parentId);

            startActivityForResult(intent, 1111);
        } else {
            intent.putExtra("isurgency", false);

            type=workType.equals("")?orderDetailbean.getCname():workType;
            intent.putExtra("type", type);

            parentId=parent.equals("")?orderDetailbean.getFid():parent;
            intent.putExtra("parentId", parentId);

            startActivityForResult(intent, 1111);
        }

    }

    public void subscribetime(View v) {
        if (dataDialog == null) {
            dataDialog = new AlertDialog.Builder(this,R.style.ActionSheetDialogStyle).create();
        }
        // A new DatePicker is built each time the dialog opens and starts on the current month;
        // Calendar.MONTH is zero-based, hence the +1.
        if (!dataDialog.isShowing()) {
            dataDialog.show();
            DatePicker picker = new DatePicker(this);
            Calendar current = Calendar.getInstance();
            int year = current.get(Calendar.YEAR);
            int month = current.get(Calendar.MONTH) + 1;
            picker.setDate(year, month);
            picker.setMode(DPMode.SINGLE);
            picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
                @Override
                public void onDatePicked(String date) {
                    try {
                        datetime = date;
                        // endDate is yesterday at midnight, since the date is formatted and parsed
                        // back to drop the time of day. A date is accepted only if it is strictly
                        // after that, meaning today or later: if today is the 10th, picking the
                        // 9th is rejected and picking the 10th opens the hour dialog.
                        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
                        Date beginDate = new Date();
                        Calendar aclendar = Calendar.getInstance();
                        aclendar.setTime(beginDate);
                        aclendar.set(Calendar.DATE, aclendar.get(Calendar.DATE) - 1);
                        Date endDate = dft.parse(dft.format(aclendar.getTime()));
                        Date d1 = dft.parse(date);
                        boolean flag = d1.after(endDate);
                        if (!flag) {
                            toast.showToast("请选择正确时间段");
                        } else {
                            dataDialog.dismiss();
                            showHourTime();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            });
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The picker becomes the whole dialog content, full width and centred.
            dataDialog.getWindow().setContentView(picker, params);
            dataDialog.getWindow().setGravity(Gravity.CENTER);
        }

    }

    public void showHourTime() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (timeDialog == null) {
            timeDialog = new AlertDialog.Builder(this,R.style.ActionSheetDialogStyle).create();
        }
        if (!timeDialog.isShowing()) {
            timeDialog.show();
            // The layout is inflated again on each opening, so the time picker starts fresh.
            View v = LayoutInflater.from(this).inflate(R.layout.timepicker_dialog,null);
            final TimePicker timePicker = (TimePicker) v.findViewById(R.id.dialog_timePicker);
            Button bt_cmftime = (Button) v.findViewById(R.id.bt_cmf_dialog);
            timePicker.setIs24HourView(true);
            bt_cmftime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Joins the picked date with the hour and minute, which are not zero-padded,
                    // e.g. 9 and 5 give " 9:5"; SimpleDateFormat still parses that as 09:05.
                    String strdate = datetime + " " + timePicker.getCurrentHour() + ":"
                            + timePicker.getCurrentMinute();
                    SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                    Date beginDate = new Date();

                    Date endDate;
                    try {
                        endDate = dft.parse(strdate);
                        // Only a moment later than now is accepted; the text then goes through a
                        // timestamp and back in the same pattern before it is shown.
                        boolean flag = endDate.after(beginDate);
                        if (flag) {
                            tv_subscribetime.setText(SunXiuUtils.timeStamp2Date(
                                            SunXiuUtils.date2TimeStamp(strdate, "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"));
                            timeDialog.dismiss();

                        } else {
                            toast.showToast("请选择正确时间段");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            timeDialog.getWindow().setContentView(v, params);
            timeDialog.getWindow().setGravity(Gravity.CENTER);
        }
    }

    public void addPhoto(View v) {
        show(v);
    }

    /**
     * Reads the form and checks it in order: address, phone and description, craft, time
     * (subscribe only), then at least one picture. The first failure shows a toast and nothing is
     * sent.
     */
    public void release(View v) {
        String name = tv_name.getText().toString();
        String addressval = tv_address.getText().toString();
        String phone = et_phone.getText().toString().trim();
        String content = et_content.getText().toString().trim();
        String time = "";

        // Urgent orders keep time empty, and the time check below is skipped for them.
        if (!isurgency) {
            time = tv_subscribetime.getText().toString().trim();
        }

        if ((StringUtil.isBlank(addressval) || StringUtil.isBlank(id))) {
            toast.showToast("请选择地址");

        } else if (StringUtil.isBlank(phone) || StringUtil.isBlank(content)) {
            toast.showToast("请填写完整");

        } else if(StringUtil.isBlank(aid)){
            toast.showToast("请选择工种");
        }
        else if (StringUtil.isBlank(time) && !isurgency) {
            toast.showToast("请选择时间");

        } else if (PathPics.size() == 0)  {
            toast.showToast("请上传维修图片");
        }else {
            // The button is swapped for the loading animation so it cannot be pressed again;
            // success, failure and local error each swap it back.
            bt_release_order.setVisibility(View.GONE);
            gif_release_order.setVisibility(View.VISIBLE);
            baseMap.clear();
            baseMap.put("uid", SunXiuUtils.getUid(this));
            baseMap.put("token", SunXiuUtils.getUserToken(this));
            baseMap.put("addressid", id);
            baseMap.put("content", content);
            baseMap.put("mobile", phone);
            baseMap.put("cid", aid);
            baseMap.put("id", orderid);
            baseMap.put("reachtime", time);
            // Deleted server pictures, e.g. two removals give ["a", "b"], because onItemLongClick
            // stored them with their quotes.
            baseMap.put("del", Delstr.toString());
            HttpSender sender = new HttpSender("https://www.repair.example/app/clientorder/orders",
                    "编辑订单", baseMap, new MyOnHttpResListener(this) {

                @Override
                public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
                    // On success the form is reset and the caller gets RESULT_OK. If the "msg2"
                    // extra is true, the waiting-for-acceptance screen opens for this order before
                    // the activity finishes.
                    clearData();
                    setResult(RESULT_OK);
                    if (getIntent().getBooleanExtra("msg2", false)) {
                        Intent intent = new Intent(EditOrderActivity.this,
                                WaitorderReceivingActivity.class);
                        intent.putExtra("msg1", orderid);
                        startActivity(intent);
                    }
                    bt_release_order.setVisibility(View.VISIBLE);
                    gif_release_order.setVisibility(View.GONE);
                    finish();
                }

                @Override
                public void doFailure(String data, String name, String info, int status, ResponseInfo<String> arg0) {
                    bt_release_order.setVisibility(View.VISIBLE);
                    gif_release_order.setVisibility(View.GONE);
                    super.doFailure(data, name, info, status, arg0);
                }

                @Override
                public void localError(String info, String name) {
                    bt_release_order.setVisibility(View.VISIBLE);
                    gif_release_order.setVisibility(View.GONE);
                    super.localError(info, name);
                }
            });
            // Only new files are uploaded; kept server pictures are not re-sent, and removed ones
            // are listed in del.
            sender.addFiles("pic", FilePics);
            sender.sendPost();
            sender.setContext(this);
        }
    }

    /**
     * Resets the address, text fields and new pictures after a successful submit, just before the
     * activity finishes.
     */
    public void clearData() {
        id = "";
        hideAddress();
        tv_name.setText("");
        et_phone.setText("");
        et_content.setText("");
        tv_selectcraft.setText("");
        tv_subscribetime.setText("");
        FilePics.clear();
        PathPics.clear();
        releasepic_adapter.notifyDataSetChanged();

    }

    /**
     * The address row and the add-address prompt are shown one at a time; hideAddress does the
     * reverse.
     */
    public void showAddress() {
        ll_addaddress.setVisibility(View.GONE);
        ll_address.setVisibility(View.VISIBLE);
    }

    public void hideAddress() {

        ll_addaddress.setVisibility(View.VISIBLE);
        ll_address.setVisibility(View.GONE);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The add cell after the last picture has nothing to delete.
        if (position == PathPics.size()) {
            return false;
        }

        android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("温馨提示？")
                .setMessage("是否删除该图片？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // Positions below Picstr.size() are server pictures: the quoted name goes
                        // to Delstr and both lists drop it. Later positions are new files, e.g.
                        // with 3 server pictures, position 4 removes FilePics[1].
                        if (position < Picstr.size()) {
                            Delstr.add("\"" + Picstr.get(position) + "\"");
                            Log.i("========", "hhh:" + Delstr.toString());
                            PathPics.remove(position);
                            Picstr.remove(position);
                        } else {
                            // new files follow the existing pictures in PathPics
                            FilePics.remove(position - Picstr.size());
                            PathPics.remove(position);
                        }
                        releasepic_adapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .create();
        alertDialog.show();
        return false;

    }
}
