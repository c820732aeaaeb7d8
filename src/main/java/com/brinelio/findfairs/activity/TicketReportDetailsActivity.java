/*
 * Shows the details of one ticket order passed in through intent extras, and for one detail type
 * also loads a paged list of matching entries from the server. getIntent packs the values under
 * the public key constants and onCreate reads them back, then init binds the views and hands over
 * to setDataView. setDataView fills the order rows and either starts the first page request or
 * shows two styled message lines instead. Paging is shared state between getData and
 * onTaskFinished: getData sends the current pageIndex, a non-empty reply is appended to
 * responsesList and advances pageIndex, and each footer pull calls getData again for the next
 * page.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.adapter.MatchingDetailAdapter;
import com.brinelio.findfairs.analysis.MatchingDetailResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.TimeUtil;
import mobile.framework.utils.view.PullToRefreshView;

public class TicketReportDetailsActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener{
	private TextView ticket_report_details_number;
	private TextView ticket_report_details_payment_date;
	private TextView ticket_report_details_order_date;
	private TextView ticket_report_details_productname;
	private TextView ticket_report_details_price;
	private TextView ticketreport_details_text;
    private TextView ticketroport_details_tv2;
    private RelativeLayout ticket_report_detail_relative;
    private PullToRefreshView ticketreport_macth_detail_refresh;
    private ListView   ticketreport_macth_detail_lv;
    private TextView   matching_interestion_people;
    /**
     * Starts at 1 and advances only after a non-empty page arrives, so after an empty or error
     * reply the next footer pull asks for the same page again.
     */
    private int     pageIndex=1; 
    /**
     * Holds every page received so far; the adapter is always given this whole list, not just the
     * newest page.
     */
    private ArrayList<MatchingDetailResponse> responsesList= new ArrayList<MatchingDetailResponse>();
	private int expoid;
	private int fid;
    
	private String productname;
	private String number;
	private int    price;
	private String orderdate;
	private String paymentdate;
	/**
	 * Defaults to 0 when the extra is missing; only the value 4 switches the screen to the
	 * server-loaded list.
	 */
	private int    detail_type=0;
	/**
	 * Extra keys shared by getIntent and onCreate; a key changed in only one place makes onCreate
	 * fall back to 0 or null for that value.
	 */
	public static final String DETAIL_TYPE="detailtype";
	public static final String  PRODUCTNAME="productname";
	public static final String PRICE="price";
	public static final String FID = "fid";
	public static final String ORDERDATE="orderdate";
	public static final String NUMBER="number";
	public static final String PAYMENTDATE="paymentdate";
	public static final String EXPOID="expoid";
	
	
	
	MatchingDetailAdapter adapter=new MatchingDetailAdapter(this);
	
	
	/**
	 * The ids and price are ints, so onCreate reads them with getIntExtra and a default of 0; the
	 * strings come back as null when absent.
	 */
	public static Intent getIntent(Context context,int detailtype,int expoid,int fid, String productname, String number,int price,String orderdate,String paymentdate){
		Intent intent = new Intent(context,TicketReportDetailsActivity.class);
		intent.putExtra(DETAIL_TYPE,detailtype);
		intent.putExtra(EXPOID,expoid);
		intent.putExtra(FID,fid);
		intent.putExtra(PRODUCTNAME, productname);
		intent.putExtra(PRICE, price);
		intent.putExtra(NUMBER, number);
		intent.putExtra(ORDERDATE, orderdate);
		intent.putExtra(PAYMENTDATE, paymentdate);	
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticketreport_details);
		setTitle(getString(R.string.tickets_my_orders));
		showLeftButton(R.drawable.common_back);
		
		productname = getIntent().getStringExtra(PRODUCTNAME);
		price = getIntent().getIntExtra(PRICE, 0);
		fid=getIntent().getIntExtra(FID, 0);
		orderdate = getIntent().getStringExtra(ORDERDATE);
		number = getIntent().getStringExtra(NUMBER);
		paymentdate = getIntent().getStringExtra(PAYMENTDATE);
		detail_type=getIntent().getIntExtra(DETAIL_TYPE, 0);
		fid=getIntent().getIntExtra(FID, 0);
		expoid=getIntent().getIntExtra(EXPOID, 0);
		
		
		// init looks views up in the layout set above, so it must run after setContentView.
		init();
	}
	@Override
	public void doLeftButtonAction(View v) {
		
		super.doLeftButtonAction(v);
		ViewUtils.finish(this);
	}
	private void init() {

		super.initViews();
		ticket_report_details_number = (TextView)findViewById(R.id.ticket_report_details_number);
		
		ticket_report_details_price = (TextView)findViewById(R.id.ticket_report_details_price);
		
		ticket_report_details_productname = (TextView)findViewById(R.id.ticket_report_details_productname);
		
		ticket_report_details_order_date = (TextView)findViewById(R.id.ticket_report_details_order_date);
		
		ticket_report_details_payment_date = (TextView)findViewById(R.id.ticket_report_details_payment_date);

		ticketreport_details_text=(TextView)findViewById(R.id.ticketreport_details_text01);
	    ticketroport_details_tv2=(TextView)findViewById(R.id.ticketroport_details_text02);
	    ticket_report_detail_relative=(RelativeLayout)findViewById(R.id.ticket_report_detail_relative);
	    ticketreport_macth_detail_refresh=(PullToRefreshView)findViewById(R.id.ticketreport_macth_detail_refresh);
	    // The header is hidden so only the footer pull, routed to this activity's onFooterRefresh,
	    // loads more data.
	    ticketreport_macth_detail_refresh.setIsHideHeaderView(true);
	    ticketreport_macth_detail_refresh.setOnFooterRefreshListener(this);
	    ticketreport_macth_detail_lv=(ListView)findViewById(R.id.ticketreport_macth_detail_lv);
	    matching_interestion_people=(TextView)findViewById(R.id.matching_interestion_people);
	       
     	// Runs last because it writes into every view looked up above and may start the request
     	// whose reply needs the refresh view.
     	setDataView();
	}
	private void setDataView() {
		// A missing number extra is concatenated as the text null.
		ticket_report_details_number.setText(getString(R.string.tickets_body)+number);
		// The int price is the format argument of the tickets_price string, and the result is
		// rendered as HTML.
		ticket_report_details_price.setText(Html.fromHtml(getString(R.string.tickets_price, price)));
		ticket_report_details_productname.setText(productname);
		// Each stays null when its parse throws, which is what hides the matching row below.
		String pay = null,order = null;
		try {
			order = TimeUtil.getDateTimeDotStrFromString(orderdate);
		} catch (Exception e) {
		e.printStackTrace();
		}
		try {
			pay = TimeUtil.getDateTimeDotStrFromString(paymentdate);
		} catch (Exception e) {
		e.printStackTrace();
		}
		// The order row is hidden when its date could not be parsed, though its text is still set.
		ticket_report_details_order_date.setVisibility(order==null ? View.GONE : View.VISIBLE);
		ticket_report_details_order_date.setText(Html.fromHtml(getString(R.string.tickets_create_when, order)));
		// The payment row is only ever hidden here; otherwise it keeps the visibility the layout
		// gives it.
		if (pay==null) {
			ticket_report_details_payment_date.setVisibility(View.GONE);
		}
		ticket_report_details_payment_date.setText(Html.fromHtml(getString(R.string.tickets_payment_when, pay)));
		// Type 4 shows the list and fetches its first page; any other type shows the message block
		// instead, with the second line holding the signed-in user's email in bold.
		if (detail_type==4) {
			getData();
		}else{
			ticket_report_detail_relative.setVisibility(View.VISIBLE);
			String str01=getString(R.string.success_one)+ "<font color='#00427f'><b>"+getString(R.string.tickets_report_text_b)+"</b></font>" +getString(R.string.success_three)+getString(R.string.success_four);
			ticketreport_details_text.setText(Html.fromHtml(str01));
			String strtext=getString(R.string.success_six)+ "<font color='#00427f'><b>"+UserInfo.getUserEmail(TicketReportDetailsActivity.this)+"</b></font>" +getString(R.string.success_seven);
			ticketroport_details_tv2.setText(Html.fromHtml(strtext));
       }
	}
	@Override
	public void onClick(View v) {
		
		super.onClick(v);
	}
   /**
    * Requests one page of 10 entries for this fid and expo id in the app culture; the reply comes
    * back through onTaskFinished under task id 49.
    */
   private void getData(){
	   ParamsType type=new ParamsType();
	   type.setApiLevel(4);
	   type.setHttpMethod("GET");
	   type.setHttpUrl("payment/getformdetailed.aspx");
	   Map<String, String> map=new HashMap<String, String>();
	   map.put("fid", fid+"");
	   map.put("eid", expoid+"");
	   map.put("culture", AppConfig.CULTURE);
	   map.put("pagecount", "10");
	   map.put("pageindex", pageIndex+"");
	   type.setMap(map);
	   runBaseTask(type, 49, this);
   }
	
	@Override
	public void onTaskFinished(Object object, int taskID) {
		super.onTaskFinished(object, taskID);
		 
		String result=object.toString();
		// The footer spinner is stopped and the heading shown for any result, before the task id
		// or error flag is checked, so an error reply still ends the loading state.
		ticketreport_macth_detail_refresh.onFooterRefreshComplete();
		matching_interestion_people.setVisibility(View.VISIBLE);
			switch (taskID) {
			case 49:
				final MatchingDetailResponse matchresponse=MatchingDetailResponse.getObjectformjson(result);
				if(!matchresponse.HasError()){
					// A non-empty page is appended, pageIndex goes up by one and the adapter is
					// re-set with the full list; an empty page only shows a toast and leaves
					// pageIndex unchanged.
					if(matchresponse.matchlist.size()>0){
						responsesList.addAll(matchresponse.matchlist);
						pageIndex++;
						adapter.setData(responsesList);
						ticketreport_macth_detail_lv.setAdapter(adapter);
						ticketreport_macth_detail_lv.setVisibility(View.VISIBLE);
					}else{
						Toast.makeText(this, getString(R.string.temporarily_no_match_viewer), Toast.LENGTH_LONG).show();
					}
					
				}else {
					showToast(this, getString(R.string.socket_error));
				}
				break;

			default:
				break;
			}
		
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		getData();
		
	}
}
