/*
 * Shows the detail page of one ticket order. onCreate reads the order id, image URL, price text
 * and fair id from the intent extras. Only when the network is available does it bind the views
 * and send a GET request, whose task id 49 routes the reply back to onTaskFinished. A successful
 * reply fills the text views and adds two kinds of rows: one per ticket identifier, each with a QR
 * code drawn by createBitmap, and one clickable image row per promotional item. An error reply
 * becomes a toast through getErrorStrOne, and mBitmap holds the last number badge made by
 * showQrCode until onDestroy recycles it.
 */
package com.brinelio.findfairs.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.OrdersDetailResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.utils.AnimateFirstDisplayListener;
import com.brinelio.findfairs.utils.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.ImageUtil;
import mobile.framework.utils.utils.NetworkUtil;
import mobile.framework.utils.utils.TimeUtil;
import mobile.framework.utils.utils.Utils;

/**
 * 我的门票详情
 */
public class MyOrdersActivity extends BaseActivity{

    private TextView orderNumber ; // 订单编号
    private TextView ticketsName ; // 展会名称
    private TextView orderprice ; // 展会价格
    private ImageView orderimg ; // 展会图
    private TextView orderdate ; // 创建时间
    private TextView paymentDate ; // 交易时间
    private TextView payment_count_me;//订单总金额
    private TextView tickets_info_me;//有效日期
    /**
     * ordersLayout receives the ticket QR rows and ordersLayout_z the promotional image rows, both
     * filled in initOrdersView.
     */
    private LinearLayout ordersLayout;//二维码
    private LinearLayout ordersLayout_z;//征

    private ImageLoader imageLoader;

    /**
     * Extras copied in onCreate: fid and eid are sent as request parameters, img is the order
     * image URL, and nums is shown as the price text.
     */
    private String fid;
    private String img;
    private String nums;
    //展会ID
    private int eid;

    /**
     * Half of the side length in pixels that showQrCode scales the number badge to, giving 2 * 20
     * = 40.
     */
    private static final int IMAGE_HALFWIDTH =  20;
    private Bitmap mBitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        setTitle(getString(R.string.tickets_my_orders));
        showLeftButton(R.drawable.common_back);
        imageLoader = ImageLoader.getInstance();
        Bundle bundle = getIntent().getExtras();
        fid = bundle.getString("id");
        img = bundle.getString("img");
        nums = bundle.getString("nums");
        //展会的ID
        eid = bundle.getInt("eid");
        // Without a network the views are not bound and no request is sent, so the page stays as
        // inflated from the layout.
        if (NetworkUtil.isNetworkAvailable(this)) {
            initViews();
        }
    }

    @Override
    public void doLeftButtonAction(View v) {//标题左边按钮
        super.doLeftButtonAction(v);
        ViewUtils.finish(this);
    }

    @Override
    protected void initViews() {
        orderNumber = (TextView) findViewById(R.id.order_number) ;
        ticketsName = (TextView) findViewById(R.id.ticket_name) ;
        orderprice = (TextView) findViewById(R.id.me_order_price) ;
        orderimg = (ImageView) findViewById(R.id.order_img_me) ;
        orderdate = (TextView) findViewById(R.id.order_date_me) ;
        paymentDate = (TextView) findViewById(R.id.payment_date_me) ;
        payment_count_me =(TextView) findViewById(R.id.payment_count_me);
        tickets_info_me =(TextView) findViewById(R.id.tickets_info_me);
        ordersLayout =(LinearLayout) findViewById(R.id.ordersLayout);
        ordersLayout_z =(LinearLayout) findViewById(R.id.ordersLayout_z);

        // The request is sent only after every view is looked up, because its reply writes into
        // these fields.
        getData();
    }

    /**
     * 获取订单详情的数据
     */
    private void getData(){
        ParamsType type = new ParamsType();
        type.setApiLevel(4);
        type.setHttpMethod("GET");
        type.setHttpUrl("payment/getformdetailed.aspx");
        Map<String, String> map = new HashMap<String, String>();
        map.put("fid",fid);
        map.put("eid",eid+"");
        map.put("culture", AppConfig.CULTURE);
        type.setMap(map);
        // Task id 49 must match the case in onTaskFinished; with another id the reply would fall
        // to the default branch and be ignored.
        runBaseTask(type, 49, this);
    }

    @Override
    public void onTaskFinished(Object object, int taskID) {

        super.onTaskFinished(object, taskID);
        String result = object.toString();
        switch (taskID) {
            case 49://数据请求返回成功
                // 更新数据
                OrdersDetailResponse response = OrdersDetailResponse.getObjectFromString(result);
                // A reply without error fills the page; otherwise the server error code is turned
                // into a message.
                if (!response.HasError()) {
                    initOrdersView(response);
                } else {
                    showToast(this, getErrorStrOne(response.getErrCode()));
                }
                break;

            default:
                break;

        }
    }

    /**
     * 获取异常提示信息
     * @param errcode 错误码
     * @return 提示信息
     */
    private String getErrorStrOne(String errcode){
        // An empty code maps to 0 before parsing, so Integer.parseInt never sees an empty string;
        // any other text is parsed as it is.
        int i=0;
        //解决出错 java.lang.NumberFormatException: Invalid int: ""
        if(errcode.equals("")){
            i=0;
        }else
            i=Integer.parseInt(errcode);
        // Codes known to GetErrorStringByCode take precedence. Only when it returns null does the
        // local switch apply, where -3 means the order was not found and every other code, 0
        // included, gives the socket error text.
        String Str;
        //自动匹配返回的errcode错误码，找到匹配答应提示
        if(GetErrorStringByCode.showErrorString(this,i)!=null){
            Str=GetErrorStringByCode.showErrorString(this,i);
        }else{
            // 此处根据服务器返回错误进行出错信息处理

            switch (i) {
                case -3:
                    Str=getString(R.string.error_order_not_found);
                    break;
                default:
                    Str=getString(R.string.error_socket_error);
                    break;
            }

        }
        return Str;
    }

    /** 初始化一个信息 用于展示布局 */
    private void initOrdersView(final OrdersDetailResponse response){

        imageLoader.displayImage(img, orderimg, ImageUtil.getDisplayOptions(R.drawable.common_no_image), new AnimateFirstDisplayListener());

        // Count, start date, price and dates go through Html.fromHtml so that markup in the format
        // strings is rendered; the price shows the nums extra rather than a field of the reply.
        payment_count_me.setText(Html.fromHtml(getString(R.string.tickets_nums, response.BuyCount)));
        orderNumber.setText(getResources().getString(R.string.tickets_body) + response.OrderNumber);
        ticketsName.setText(response.ProductName);

        tickets_info_me.setText(Html.fromHtml(getString(R.string.tickets_usement_when, response.StartDate)));

        orderprice.setText(Html.fromHtml(getString(R.string.tickets_price, nums)));
        orderdate.setText(Html.fromHtml(getString(R.string.tickets_create_when, TimeUtil.getDateDotStr(response.CreateWhen))));
        paymentDate.setText(Html.fromHtml(getString(R.string.tickets_payment_when, TimeUtil.getDateDotStr(response.PaymentDate))));


        /** 当集合数量为一个的时候 做处理居中**/
        if(response.itemList.size()==1){
            // With exactly one ticket, the container gets full-size layout params with horizontal
            // centring so the single QR row sits in the middle.
            FrameLayout.LayoutParams ordersLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ordersLayoutParams.gravity= Gravity.CENTER_HORIZONTAL;
            ordersLayout.setLayoutParams(ordersLayoutParams);
        }

        //循环展示二维码的信息
        for(int i=0;i<response.itemList.size();i++){
            // Each identifier gets its own inflated row. The QR encodes the identifier string, and
            // the badge number is the 1-based position, so the third ticket gets "3".
            String identifierStr = response.itemList.get(i);
            View convertView = LayoutInflater.from(this).inflate(R.layout.common_order_detail, null);
            TextView identifier = (TextView) convertView.findViewById(R.id.identifier);
            identifier.setText(getString(R.string.tickets_identifir)+identifierStr);
            ImageView qrCodeImg = (ImageView) convertView.findViewById(R.id.qr_code_img);

            showQrCode(qrCodeImg, identifierStr, (i+1)+"");
            ordersLayout.addView(convertView);
        }


        //循环展示征文信息
        for(int i=0;i<response.imgItemList.size();i++){
            // Each promotional item gets a row showing its ObjID, with its image loaded from Img.
            View convertView = LayoutInflater.from(this).inflate(R.layout.common_order_detail_z, null);
            TextView Obj_code_text =(TextView)convertView.findViewById(R.id.Obj_code_text);
            Obj_code_text.setText(response.imgItemList.get(i).ObjID+"");
            //征文
            ImageView Obj_code_img =(ImageView)convertView.findViewById(R.id.Obj_code_img);
            // The row index is stored as a tag because the listener cannot capture the changing
            // loop counter; onClick reads it back to find its item.
            Obj_code_img.setTag(i);
            Obj_code_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // AdType 1 opens the fair page, 2 opens the exhibitor page together with this
                    // order's eid, and 4 opens the topic page; 0, 3 and any other value do nothing
                    // on click.
                    int i = (Integer) view.getTag();
                    //判断是什么类型的广告
                    //AdType 跳转类型 0:不需要跳转 1:展会  2:展商  4:专题
                    if(response.imgItemList.get(i).AdType==0){
                        //不需要链接
                    }else if(response.imgItemList.get(i).AdType==1) {//跳转到展会的展示页
                        ViewUtils.startActivity(MyOrdersActivity.this, FairHomeActivity.getIntent(MyOrdersActivity.this, response.imgItemList.get(i).ObjID + "", "9"));
                    }else if(response.imgItemList.get(i).AdType==2){//展商
                        ViewUtils.startActivity(MyOrdersActivity.this, ExhibitorsHomeActivity.getIntent(MyOrdersActivity.this, response.imgItemList.get(i).ObjID + "", eid + "", "28"));
                    }else if(response.imgItemList.get(i).AdType==3){

                    }else if(response.imgItemList.get(i).AdType==4){//专题
                        ViewUtils.startActivity(MyOrdersActivity.this, FairHomeEventsActivity.getIntent(MyOrdersActivity.this, response.imgItemList.get(i).ObjID + ""));
                    }
                }
            });
            imageLoader.displayImage(response.imgItemList.get(i).Img, Obj_code_img, ImageUtil.getDisplayOptions(R.drawable.common_no_image), new AnimateFirstDisplayListener());
            ordersLayout_z.addView(convertView);
        }
    }
    /**
     * 自动生成二维码
     */
    private void  showQrCode(ImageView Img,String data,String num){

        // Builds a 50 by 50 badge showing num, then scales it so each side becomes 2 *
        // IMAGE_HALFWIDTH; for a bitmap 50 pixels wide, sx = 40 / 50 = 0.8.
        mBitmap = Utils.getImage(50, 50, num, IMAGE_HALFWIDTH, android.graphics.Color.WHITE);

        //设置了图片的周边界
        Matrix m = new Matrix();
        float sx = (float) 2*IMAGE_HALFWIDTH / mBitmap.getWidth();
        float sy = (float) 2*IMAGE_HALFWIDTH / mBitmap.getHeight();
        m.setScale(sx, sy);// 设置缩放系数
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap
                .getHeight(), m, false);

        // The identifier's bytes in the platform default charset are reread as ISO-8859-1 before
        // encoding. Failures are only logged, leaving the image view as it was.
        try {
            //生成
            Img.setImageBitmap(createBitmap(new String(data.getBytes(), "ISO-8859-1")));
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Renders data as a QR code into an ARGB_8888 bitmap, encoding at the final size so no later
     * scaling is needed.
     */
    public  Bitmap createBitmap(String data) throws WriterException {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
        BitMatrix matrix = multiFormatWriter.encode(data, BarcodeFormat.QR_CODE, 450, 450);
        // The bitmap is 55 pixels narrower and shorter than the matrix; with a 450 by 450 matrix
        // it is 395 by 395.
        int width = matrix.getWidth()-55;
        int height = matrix.getHeight()-55;
        // 二维矩阵转为一维像素数组,也就是一直横着排了
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Cells are copied only where both x and y are above 55, and set cells become
                // opaque black. All other pixels stay 0, which is fully transparent in ARGB_8888,
                // so with a 450 matrix the image shows cells from (56,56) to (394,394) on a
                // transparent background.
                if(x>55 && y>55){
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    }
                }
            }

        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // The stride equals width because pixels is laid out row by row as y * width + x.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the latest badge is held here, so only that one is recycled; the null check covers
        // a page closed before any QR was drawn.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
