/*
 * Shows one booth product's detail screen: it reads the product, expo and entry-source ids from
 * the launching intent, requests the product data from the server, and fills the image pager,
 * price, company row, recommendation grid and introduction list from the parsed result. The
 * response field holds the last successful result. The share action and most click handlers read
 * it and check it for null, because it stays null until the first load succeeds. Tapping a
 * recommended product reuses this same screen: it swaps the product id and entry source, then
 * calls getData again, so the views are rebuilt in place. Pager auto-rotation follows onResume and
 * onPause, and scrolling hides or shows the bottom action bar.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.FindBoothsResponse;
import com.brinelio.findfairs.analysis.ProductHomeResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.navi.NaviActivity;
import com.brinelio.findfairs.utils.UMShare;
import com.brinelio.findfairs.utils.ViewUtils;
import com.brinelio.findfairs.view.MyViewPager;
import com.brinelio.findfairs.view.ObservableScrollView;
import com.brinelio.findfairs.view.SharePopupWindow;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.ImageUtil;
import mobile.framework.utils.utils.StringUtils;

/**
 * @Title: ProductHomeActivity.java
 * @Package com.brinelio.findfairs.activity
 * @Description:产品首页
 */

public class ProductHomeActivity extends BaseActivity implements MyViewPager.OnMyViewPagerBackImageClickListener, ObservableScrollView.ScrollViewListener, SharePopupWindow.OnShareClickListener{

    private ImageLoader imageLoader;

    private MyViewPager product_home_title_vp;
    private TextView product_home_product_name, product_home_product_price, product_home_product_price_2,
            product_home_product_companyname, product_home_product_company_hall, product_home_no_detail_tv, product_home_at_once_buy;
    private ImageView product_home_companylogo;
    private RelativeLayout product_home_recommend_rl, product_home_companyinfo_rl, product_home_action_rl;
    private LinearLayout product_home_recommend_ll, product_home_detail_ll, product_home_go_to_hall, product_home_contact, product_home_loaction;//产品详情下拉  推荐下拉
    /**
     * Last parsed result that had no error; onTaskFinished replaces it only on success, so a
     * failed reload leaves the previous product's data in place.
     */
    private ProductHomeResponse response;
    private UMShareAPI mShareAPI;
    private ObservableScrollView product_scroll;
    /**
     * Share image built from the company logo in updateDataView; it stays null before the first
     * load or if building it threw.
     */
    private UMImage umimage;
    /**
     * boothProductID and comefrom are replaced when a recommendation is tapped, while expoid keeps
     * the value from the intent for the screen's whole life.
     */
    private String boothProductID, expoid, comefrom;
    /**
     * Extra keys shared by getIntent, which writes them, and initViews, which reads them back.
     */
    private static final String PRODUCTID = "productId", EXPOID = "expoid", COMEFROM = "comefrom";

    /**
     *
     * @param context
     * @param productID  产品首页id
     * @param expoId 展会id
     * @param comefrom 入口
     * @return
     */
    public static Intent getIntent(Context context, String productID, String expoId, String comefrom){
        // The three values are read back in initViews and passed unchanged into the request map
        // built by getData.
        Intent intent = new Intent(context, ProductHomeActivity.class);
        intent.putExtra(PRODUCTID, productID);
        intent.putExtra(EXPOID, expoId);
        intent.putExtra(COMEFROM, comefrom);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_home);
        setTitle(getString(R.string.priduct_home_title));
        showLeftButton(R.drawable.common_back);
        showRightButton(R.drawable.common_share_icon);
        // Kept so that onActivityResult can forward results to the share SDK and onShareClick can
        // share through the same instance.
        mShareAPI = UMShareAPI.get(this);
        // initViews ends by calling getData, so the network request starts during onCreate.
        initViews();
    }

    @Override
    public void doLeftButtonAction(View view) {
        super.doLeftButtonAction(view);
        ViewUtils.finish(this);
    }

    @Override
    public void doRightButtonAction(View view) {
        super.doRightButtonAction(view);
        // A new popup is created on each tap, and the chosen target comes back through
        // onShareClick.
        SharePopupWindow menuWindow = new SharePopupWindow(this);
        menuWindow.setOnShareClickListener(this);
        menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 当点击的时候会在底部显示出来

    }

    @Override
    protected void initViews() {
        imageLoader = ImageLoader.getInstance();
        boothProductID = this.getIntent().getStringExtra(PRODUCTID);
        expoid = this.getIntent().getStringExtra(EXPOID);
        comefrom = this.getIntent().getStringExtra(COMEFROM);

        product_scroll = (ObservableScrollView) findViewById(R.id.product_home_scorll);
        product_scroll.setScrollViewListener(this);

        product_home_title_vp = (MyViewPager) findViewById(R.id.product_home_title_vp);
        // The pager is made square, with the screen width as both sides. If the cached width is 0,
        // it falls back to the display width; for example, 1080 gives a 1080 x 1080 pager.
        int size = BaseActivity.SCREEN_WIDTH;
        if (BaseActivity.SCREEN_WIDTH == 0) {
            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            size = display.getWidth();
        }
        product_home_title_vp.setLayoutParams(new RelativeLayout.LayoutParams(size,
                size));
        product_home_title_vp.setOnMyViewPagerBackImageClickListener(this);
        product_home_product_name = (TextView) findViewById(R.id.product_home_product_name);
        product_home_product_price = (TextView) findViewById(R.id.product_home_product_price);
        product_home_product_price_2 = (TextView) findViewById(R.id.product_home_product_price_2);
        product_home_product_companyname = (TextView) findViewById(R.id.product_home_product_companyname);
        product_home_product_company_hall = (TextView) findViewById(R.id.product_home_product_company_hall);
        product_home_companylogo = (ImageView) findViewById(R.id.product_home_companylogo);
        product_home_companyinfo_rl = (RelativeLayout) findViewById(R.id.product_home_companyinfo_rl);
        // Every clickable view registers this activity as its listener, and onClick tells them
        // apart by view id.
        product_home_companyinfo_rl.setOnClickListener(this);
        product_home_detail_ll = (LinearLayout) findViewById(R.id.product_home_detail_ll);
        product_home_no_detail_tv = (TextView) findViewById(R.id.product_home_no_detail_tv);
        product_home_recommend_rl = (RelativeLayout) findViewById(R.id.product_home_recommend_rl);
        product_home_recommend_ll = (LinearLayout) findViewById(R.id.product_home_recommend_ll);
        product_home_at_once_buy = (TextView) findViewById(R.id.product_home_at_once_buy);
        product_home_at_once_buy.setOnClickListener(this);

        product_home_go_to_hall = (LinearLayout) findViewById(R.id.product_home_go_to_hall);
        product_home_go_to_hall.setOnClickListener(this);
        product_home_contact = (LinearLayout) findViewById(R.id.product_home_contact);
        product_home_contact.setOnClickListener(this);
        product_home_loaction = (LinearLayout) findViewById(R.id.product_home_loaction);
        product_home_loaction.setOnClickListener(this);

        product_home_action_rl = (RelativeLayout) findViewById(R.id.product_home_action_rl);

        getData();

    }

    /**
     * Renders the stored response into the views. It is called only from onTaskFinished after a
     * response without error has been stored, so response is non-null here. Each section is either
     * filled and shown, or hidden when its data is empty.
     */
    private void updateDataView() {
        try {
            umimage = new UMImage(this, response.CompanyLogo);//分享logo
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With an external link the buy button is red with white text, and otherwise grey with the
        // no-buy text; onClick repeats the same check before opening the browser.
        if(!StringUtils.isEmpty(response.ExternalLink)){
            product_home_at_once_buy.setText(getString(R.string.product_home_at_once_buy));
            product_home_at_once_buy.setTextColor(getResources().getColor(R.color.white));
            product_home_at_once_buy.setBackgroundResource(R.color.frame_red);
        }else{
            product_home_at_once_buy.setText(getString(R.string.product_home_no_buy));
            product_home_at_once_buy.setTextColor(getResources().getColor(R.color.black));
            product_home_at_once_buy.setBackgroundResource(R.color.common_big_bg_gary_bg);
        }

        product_home_product_name.setText(response.ProductName);
        // Price and unit are shown or hidden together; the price goes through the tickets_price
        // format string and is then parsed as HTML.
        if(!StringUtils.isEmpty(response.Price)){
            product_home_product_price.setText(Html.fromHtml(getString(R.string.tickets_price, response.Price)));
            product_home_product_price_2.setText(response.Unit);
            product_home_product_price.setVisibility(View.VISIBLE);
            product_home_product_price_2.setVisibility(View.VISIBLE);
        }else{
            product_home_product_price.setVisibility(View.GONE);
            product_home_product_price_2.setVisibility(View.GONE);
        }
        imageLoader.displayImage(response.CompanyLogo, product_home_companylogo,
                ImageUtil.getToRoundDisplayOptions(R.drawable.common_no_img_logo));
        product_home_product_companyname.setText(response.CompanyName);
        if(!StringUtils.isEmpty(response.Booth)){
            product_home_product_company_hall.setText(getString(R.string.edit_booth_num)+":"+response.Booth);
            product_home_product_company_hall.setVisibility(View.VISIBLE);
        }else{
            product_home_product_company_hall.setVisibility(View.GONE);
        }
        // Image URLs are collected in server order and handed to the pager, with 3000 as its
        // interval argument.
        ArrayList<String> imgarraylist = new ArrayList<String>();
        for (int i = 0; i < response.IMG.size(); i++) {
            String image = response.IMG.get(i).ProductIMG;
            imgarraylist.add(image);
        }
        product_home_title_vp.setMyViewPager(imgarraylist, 3000, true, true);

        //推荐产品列表
        if (response.recommendedlist.size() > 0) {
            // Old rows are removed first so that a reload after tapping a recommendation replaces
            // the grid instead of appending to it.
            product_home_recommend_ll.removeAllViews();
            for (int i = 0; i < response.recommendedlist.size(); i++) {
                View recommendView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.product_recommend_item, null);
                final LinearLayout recommend_right_ll = (LinearLayout) recommendView.findViewById(R.id.recommend_right_ll);
                final LinearLayout recommend_left_ll = (LinearLayout) recommendView.findViewById(R.id.recommend_left_ll);
                ImageView recommend_left_item_iv = (ImageView) recommendView.findViewById(R.id.recommend_left_item_iv);
                TextView recommend_left_item_tv = (TextView) recommendView.findViewById(R.id.recommend_left_item_tv);
                ImageView recommend_right_item_iv = (ImageView) recommendView.findViewById(R.id.recommend_right_item_iv);
                TextView recommend_right_item_tv = (TextView) recommendView.findViewById(R.id.recommend_right_item_tv);

                // Each inflated row holds two products. The left cell takes an even index and
                // advances i, the right cell takes the following odd index, and the loop's own i++
                // moves to the next pair. With 5 items the rows get (0,1), (2,3) and (4); in the
                // last row i becomes 5, so the right cell is left as inflated.
                if (i % 2 == 0 || i == 0) {
                    imageLoader.displayImage(response.recommendedlist.get(i).ProductIMG, recommend_left_item_iv,
                            ImageUtil.getDisplayOptions(R.drawable.common_no_img_product));
                    recommend_left_item_tv.setText(response.recommendedlist.get(i).ProductName);
                    recommend_left_item_iv.setVisibility(View.VISIBLE);
                    recommend_left_item_tv.setVisibility(View.VISIBLE);
                    // The product id is kept in the cell's tag and read back by the click handler.
                    recommend_left_ll.setTag(response.recommendedlist.get(i).BoothProductID);
                    recommend_left_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a recommendation reloads this screen: both dynamic lists are
                            // cleared, the tapped id becomes the current product, the next request
                            // sends entry source "40", and getData fetches the new data.
                            product_home_recommend_ll.removeAllViews();
                            product_home_detail_ll.removeAllViews();
                            boothProductID = (String) recommend_left_ll.getTag();
                            comefrom = "40";
                            getData();
                        }
                    });
                    i++;
                }

                // The right cell is filled only when an odd index is still within the list.
                if (i < response.recommendedlist.size() && i % 2 == 1) {
                    imageLoader.displayImage(response.recommendedlist.get(i).ProductIMG, recommend_right_item_iv,
                            ImageUtil.getDisplayOptions(R.drawable.common_no_img_product));
                    recommend_right_item_tv.setText(response.recommendedlist.get(i).ProductName);
                    recommend_right_item_iv.setVisibility(View.VISIBLE);
                    recommend_right_item_tv.setVisibility(View.VISIBLE);
                    recommend_right_ll.setTag(response.recommendedlist.get(i).BoothProductID);
                    recommend_right_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            product_home_recommend_ll.removeAllViews();
                            product_home_detail_ll.removeAllViews();
                            boothProductID = (String) recommend_right_ll.getTag();
                            comefrom = "40";
                            getData();
                        }
                    });
                }
                // The row is added even when only its left cell was filled.
                product_home_recommend_ll.addView(recommendView);
            }
            product_home_recommend_rl.setVisibility(View.VISIBLE);
            product_home_recommend_ll.setVisibility(View.VISIBLE);
        } else {
            product_home_recommend_rl.setVisibility(View.GONE);
            product_home_recommend_ll.setVisibility(View.GONE);
        }

        //产品介绍列表
        if(response.introductionlist.size() > 0){
            product_home_detail_ll.removeAllViews();
            for (int i = 0; i < response.introductionlist.size(); i++) {
                View introductionView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.product_introduction_item, null);
                ImageView introduction_iv = (ImageView)introductionView.findViewById(R.id.introduction_item_iv);
                TextView introduction_tv = (TextView)introductionView.findViewById(R.id.introduction_item_tv);
                // An introduction item may have only an image or only text; whichever part is
                // empty is hidden.
                if(!StringUtils.isEmpty(response.introductionlist.get(i).ProductIMG)){
                    imageLoader.displayImage(response.introductionlist.get(i).ProductIMG, introduction_iv,
                            ImageUtil.getDisplayOptions(R.drawable.common_no_img_product));
                }else{
                    introduction_iv.setVisibility(View.GONE);
                }
                if(!StringUtils.isEmpty(response.introductionlist.get(i).ProductIntroduction)){
                    introduction_tv.setText(Html.fromHtml(response.introductionlist.get(i).ProductIntroduction));
                }else{
                    introduction_tv.setVisibility(View.GONE);
                }
                product_home_detail_ll.addView(introductionView);
                // Visibility is set on each pass, which leaves the list shown and the placeholder
                // hidden once any item exists.
                product_home_detail_ll.setVisibility(View.VISIBLE);
                product_home_no_detail_tv.setVisibility(View.GONE);

            }
        }else{
            // With no introductions, the old items are cleared and the placeholder text is shown
            // instead.
            product_home_detail_ll.removeAllViews();
            product_home_no_detail_tv.setVisibility(View.VISIBLE);
            product_home_detail_ll.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the pager's auto-rotation while the screen is not in the foreground; onResume
        // starts it again.
        if (product_home_title_vp != null)
            product_home_title_vp.stopADLoop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (product_home_title_vp != null)
            product_home_title_vp.startADLoop();
    }

    @Override
    public void onMyViewPagerBackImageClick(int position, ImageView imageView) {
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before the first response do nothing in the branches that check
        // response for null.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.product_home_go_to_hall:  //去展厅
                if (response != null)
                    ViewUtils.startActivity(ProductHomeActivity.this, ExhibitorsHomeActivity.getIntent(this, response.BoothID, expoid, "35"));
                break;

            case R.id.product_home_contact:  //联系
                if (response != null)
                    ViewUtils.startActivity(ProductHomeActivity.this, BoothsContactsActivity.getIntent(this, response.BoothID, expoid));
                break;

            case R.id.product_home_loaction:  //展位
                if (response == null)
                    break;
                // Booth navigation opens only if the server returned a coordinate; otherwise a
                // toast says the company can't be located.
                if(!StringUtils.isEmpty(response.Coordinate)){
                    findMapPath();
                }else{
                    showToast(ProductHomeActivity.this, getString(R.string.map_find_path_notcompany));
                }
                break;

            case R.id.product_home_at_once_buy:  //立即购买
                // Any exception from the check or from launching the browser is caught and shown
                // as the invalid-URL toast.
                try{
                    if(!StringUtils.isEmpty(response.ExternalLink)){  //是否是立即购买
                        ViewUtils.startBrowserActivity(ProductHomeActivity.this, response.ExternalLink);
                    }else{
                        showToast(ProductHomeActivity.this, getString(R.string.product_home_no_buy));
                    }
                }catch (Exception e) {
                   showToast(ProductHomeActivity.this, getString(R.string.product_url_wrong));
                }

                break;

            case R.id.product_home_companyinfo_rl: //企业介绍
                if (response != null)
                    ViewUtils.startActivity(this, ExhibitorsHomeActivity.getIntent(this, response.BoothID, expoid, "35"));
                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK, which gets the outcome of third-party share screens
        // through this callback.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies the product's booth fields into a booth-list record so that the navigation screen can
     * route to this exhibitor's booth within the current expo.
     */
    private void findMapPath() {
        FindBoothsResponse.BoothsListData data = new FindBoothsResponse.BoothsListData();
        data.BoothID = response.BoothID;
        data.Name = response.CompanyName;
        data.HallName = "";
        data.BoothNum = response.Booth;
        data.Coordinate = response.Coordinate;
        data.PathNum = response.PathNum;
        data.Logo = response.CompanyLogo;
        data.Level = response.Level;
        data.BuildingType = response.BuildingType;
        ViewUtils.startActivity(ProductHomeActivity.this, NaviActivity.getIntent(ProductHomeActivity.this, expoid, 0, 3, data, true));
    }


    /**
     * Shows the loading dialog and sends a GET request with the language, product id, user id,
     * expo id and entry source. The result arrives in onTaskFinished under task id 31.
     */
    private void getData() {
        showLoadingDialog();
        ParamsType p = new ParamsType();
        p.setApiLevel(4);
        p.setHttpMethod("GET");
        p.setHttpUrl("fairs/getproducthomedata.aspx");
        Map<String, String> map = new HashMap<String, String>();
        map.put("culture", AppConfig.CULTURE);
        map.put("bpid", boothProductID);
        map.put("uid", UserInfo.getUserID(this));
        map.put("eid", expoid);
        map.put("comefrom", comefrom);
        p.setMap(map);
        runBaseTask(p, 31, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the image loader's memory cache, which belongs to the shared ImageLoader instance
        // and not only to this screen.
        imageLoader.clearMemoryCache();
    }

    @Override
    public void onTaskFinished(Object result, int taskID) {
        super.onTaskFinished(result, taskID);
        // The loading dialog is removed for every task id before the result is converted to text
        // and parsed.
        removeLoadingDialog();
        String str = result.toString();
        switch (taskID) {
            case 31:
                ProductHomeResponse newResponse = ProductHomeResponse.getObjectFromJson(str);
                // Only an error-free response replaces the stored one and redraws the views;
                // otherwise a toast shows the text for the error code.
                if (!newResponse.HasError()) {
                    response = newResponse;
                    updateDataView();
                } else {
                    showToast(this, getErrorStrOne(newResponse.getErrCode()));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Turns a server error code into a message. An empty code maps to 0, and other codes are
     * parsed as integers, so "102" becomes 102 and a non-numeric code throws
     * NumberFormatException. If the lookup returns null, the socket-error text is used.
     */
    private String getErrorStrOne(String err) {
        int ierr;
        if (err.equals(""))
            ierr = 0;
        else
            ierr = Integer.parseInt(err);
        String errStr = GetErrorStringByCode.showErrorString(ProductHomeActivity.this, ierr);
        return errStr != null ? errStr : getString(R.string.error_socket_error);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // The bar hides only while the content moves further down past the first 100 px, and any
        // upward scroll shows it again.
        if (y > oldy && y > 100) {//上滑隐藏
            product_home_action_rl.setVisibility(View.GONE);
        }
        if (y < oldy) {//下滑显示
            product_home_action_rl.setVisibility(View.VISIBLE);
        }

        View view = scrollView.getChildAt(0);
        // At the bottom of the content the bar is forced visible. For example, a child 2000 px
        // tall in an 800 px view reaches this at scrollY 1200, since 2000 <= 1200 + 800.
        if (view.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {
            product_home_action_rl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShareClick(int shareTo) {
        // Sharing works only after a product with a name has loaded. The link is the
        // share_product_content_only string followed by the product id, then "&eid=" with the expo
        // id and "&bid=" with the booth id.
        if(response != null && !StringUtils.isEmpty(response.ProductName)){
            String url = getString(R.string.share_product_content_only) + boothProductID + "&eid=" + expoid + "&bid=" + response.BoothID;
            UMShare umShare = new UMShare();
            umShare.share(mShareAPI, umimage, ProductHomeActivity.this, shareTo, response.ProductName, url);
        }
    }

}
