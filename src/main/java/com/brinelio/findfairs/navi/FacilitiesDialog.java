/*
 * Shows a dialog of facility categories for one floor of a map, and turns a tap on a category into
 * a list of matching map points for the caller. Each category row maps to a fixed type code.
 * Booths in the supplied MapBoothsResponse are kept only when their BuildingType equals that code
 * and their Level equals this dialog's level. Kept booths are converted to SearchExhibitorResponse
 * entries, handed to the registered FacilitiesListener, and the dialog closes. The listener has to
 * be registered before a row is tapped.
 */
package com.brinelio.findfairs.navi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.MapBoothsResponse;
import com.brinelio.findfairs.analysis.SearchExhibitorResponse;

import java.util.ArrayList;

public class FacilitiesDialog extends Dialog implements View.OnClickListener {
    private LinearLayout facilities_gangway_ll;
    private LinearLayout facilities_stairs_ll;
    private LinearLayout facilities_men_room_ll;
    private LinearLayout facilities_ladies_room_ll;
    private LinearLayout facilities_information_ll;
    private LinearLayout facilities_subway_ll;
    private LinearLayout facilities_beverage_ll;
    private TextView facilities_food_tv;
    MapBoothsResponse mapBoothsResponse;
    Context context;
    /**
     * Floor to filter on, compared as a string against each booth's Level; the constructor always
     * overwrites the default of 1.
     */
    int level = 1;
    /**
     * Accumulates matches; the same list instance is passed to the listener, and nothing in this
     * class clears it.
     */
    ArrayList<SearchExhibitorResponse.ExhibitorData> searchExhibitorListTop = new ArrayList<>();


    /**
     * Inflates the title-less layout and routes all seven category rows to onClick.
     */
    public FacilitiesDialog(Context context, int Theme, MapBoothsResponse mapBoothsResponse, ImageLoader imageLoaderView, int level) {
        super(context, Theme);
        this.mapBoothsResponse = mapBoothsResponse;
        this.context = context;
        this.level = level;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.map_facilities_dialog);
        facilities_gangway_ll = (LinearLayout) findViewById(R.id.facilities_gangway_ll);
        facilities_stairs_ll = (LinearLayout) findViewById(R.id.facilities_stairs_ll);
        facilities_men_room_ll = (LinearLayout) findViewById(R.id.facilities_men_room_ll);
        facilities_ladies_room_ll = (LinearLayout) findViewById(R.id.facilities_ladies_room_ll);
        facilities_information_ll = (LinearLayout) findViewById(R.id.facilities_information_ll);
        facilities_subway_ll = (LinearLayout) findViewById(R.id.facilities_subway_ll);
        facilities_beverage_ll = (LinearLayout) findViewById(R.id.facilities_beverage_ll);
        facilities_food_tv = (TextView) findViewById(R.id.facilities_food_tv);
        // Every "?" in the string resource is replaced with "&" before it is shown.
        facilities_food_tv.setText(context.getString(R.string.map_restaurant).replace("?", "&"));

        facilities_gangway_ll.setOnClickListener(this);
        facilities_stairs_ll.setOnClickListener(this);
        facilities_men_room_ll.setOnClickListener(this);
        facilities_ladies_room_ll.setOnClickListener(this);
        facilities_information_ll.setOnClickListener(this);
        facilities_subway_ll.setOnClickListener(this);
        facilities_beverage_ll.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Unlisted view ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.facilities_gangway_ll:
                showFacilitiesOfType("1");
                break;
            case R.id.facilities_stairs_ll:
                showFacilitiesOfType("2");
                break;
            case R.id.facilities_men_room_ll:
                showFacilitiesOfType("3");
                break;
            case R.id.facilities_ladies_room_ll:
                showFacilitiesOfType("4");
                break;
            case R.id.facilities_information_ll:
                showFacilitiesOfType("5");
                break;
            case R.id.facilities_subway_ll:
                showFacilitiesOfType("6");
                break;
            case R.id.facilities_beverage_ll:
                showFacilitiesOfType("22");
                break;
        }

    }

    /**
     * 类型的搜索
     *
     * @param facilities_type
     */
    private void showFacilitiesOfType(String facilities_type) {
        // An exception, such as a null BuildingType, null Level or no listener, is caught, and the
        // dialog is dismissed without a callback; any matches already added stay in the list.
        try {
            for (int j = 0; j < mapBoothsResponse.mapExhibitorList.size(); j++) {
                String BuildingType = mapBoothsResponse.mapExhibitorList.get(j).BuildingType;
                // Exact string match: with level 2 and code "3", a booth with BuildingType "3" and
                // Level "2" is kept, while Level "02" or "1" is skipped.
                if (BuildingType.equals(facilities_type) && mapBoothsResponse.mapExhibitorList.get(j).Level.equals(String.valueOf(level))) {
                    searchExhibitorListTop.add(parseBean(mapBoothsResponse.mapExhibitorList.get(j)));
                }
            }
            // Fires even when nothing matched, so the listener can receive an empty list.
            facilitiesListener.FacilitiesData(searchExhibitorListTop);
            dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
            dismiss();
        }

    }

    /**
     * 将展商的坐标信息转换到searchexhibitorResponse里面便于标记在地图上导航使用
     *
     * @param exhibitorBean
     * @return
     */
    public SearchExhibitorResponse.ExhibitorData parseBean(MapBoothsResponse.ExhibitorData exhibitorBean) {
        // Maps booth fields one-to-one, except Logo becomes CompanyLogo and Name becomes
        // CompanyName; the product fields are set to empty strings.
        SearchExhibitorResponse.ExhibitorData searchExhibitor = new SearchExhibitorResponse.ExhibitorData();
        searchExhibitor.Booth = exhibitorBean.Booth;
        searchExhibitor.BoothID = exhibitorBean.BoothID;
        searchExhibitor.Coordinate = exhibitorBean.Coordinate;
        searchExhibitor.HallNum = exhibitorBean.HallNum;
        searchExhibitor.CompanyLogo = exhibitorBean.Logo;
        searchExhibitor.CompanyName = exhibitorBean.Name;
        searchExhibitor.PathNum = exhibitorBean.PathNum;
        searchExhibitor.ProductID = "";
        searchExhibitor.ProductName = "";
        searchExhibitor.BuildingType = exhibitorBean.BuildingType;
        searchExhibitor.Level = exhibitorBean.Level;
        return searchExhibitor;
    }


    /**
     * Set through setFacilitiesLocationListener; it is only read when a category row is tapped.
     */
    private FacilitiesListener facilitiesListener;

    public void setFacilitiesLocationListener(FacilitiesListener facilitiesListener) {
        this.facilitiesListener = facilitiesListener;
    }

    /***
     * 展商选择时间的回调接口信息
     */
    public interface FacilitiesListener {
        /**
         * 回调的信息
         */
        void FacilitiesData(ArrayList<SearchExhibitorResponse.ExhibitorData> searchExhibitorListTop);

    }


}
