/*
 * Bottom popup for picking a ticket date and a ticket count, which then passes the order to a
 * listener. The constructor inflates the layout, wires the controls in initView, and fills the
 * grid with one tappable cell per date. A date tap sets checkedPosition and rebuilds the grid so
 * the highlight moves to that date. The count field and the plus and minus buttons share
 * ticketsCount, and each change recomputes allPrice as count times price. Closing plays an exit
 * animation, and a timer then posts to a Handler that dismisses the window.
 */
package com.brinelio.findfairs.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.TicketsResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描 述：购买门票属性窗口
 */

public class TicketsPropertyWindow extends PopupWindow implements
		View.OnClickListener {

	private Activity context;
	private View mMenuView;

	private ImageView cancel;
	private EditText ticketsSelectedNum;
	private TextView ticketsDelete, ticketsAdd, ticketsDate, ticketStock,
			ticketsNum, ticketsAllPrice;
	private Button gotoBuy;
	private Timer timer = null;
	private SimpleDateFormat sf = new SimpleDateFormat("MM.dd");
	private double price = 0.01;
	private int ticketsCount = 1;
	/**
	 * This starts from the default price; updateView1 in initView recomputes it after the
	 * constructor has stored the real price.
	 */
	private double allPrice = price * ticketsCount;
	/**
	 * Index into dateInfo of the selected date; it starts at the first date.
	 */
	private int checkedPosition = 0;
	private ArrayList<TicketsResponse.ProductDateInfo> dateInfo = new ArrayList<TicketsResponse.ProductDateInfo>();
	private FixGridLayout fixGridLayout;

	/**
	 * date must not be empty, because initView reads the first date's Date and SurplusCount.
	 */
	public TicketsPropertyWindow(Activity context,
			ArrayList<TicketsResponse.ProductDateInfo> date, double price) {
		super(context);
		this.dateInfo = date;
		this.context = context;
		// Stored before initView, so the first total already uses the real price.
		this.price = price;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popwindow_tickets_property, null);
		initView(mMenuView);
		// Looked up after initView but before getDateView, which needs it to build the date cells.
		fixGridLayout = (FixGridLayout) mMenuView
				.findViewById(R.id.grid_layout);
		TranslateAnimation mShowAnimation = (TranslateAnimation) AnimationUtils
				.loadAnimation(context, R.anim.pop_from_bottom);
		mMenuView.startAnimation(mShowAnimation);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// Lets the keyboard open for the count field, and resizes the window so the keyboard does
		// not cover it.
		this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		getDateView();
	}

	private void initView(View view) {

		cancel = (ImageView) view.findViewById(R.id.dialog_close);
		cancel.setOnClickListener(this);

		ticketsSelectedNum = (EditText) view.findViewById(R.id.tickets_nums);
		ticketsSelectedNum.setText("" + ticketsCount);

		ticketsDelete = (TextView) view.findViewById(R.id.tickets_delete);
		ticketsDelete.setOnClickListener(this);
		ticketsAdd = (TextView) view.findViewById(R.id.tickets_add);
		ticketsAdd.setOnClickListener(this);

		ticketsDate = (TextView) view.findViewById(R.id.ticket_date);
		ticketsDate.setText(Html.fromHtml(context.getString(
				R.string.tickets_goto_select, dateInfo.get(0).Date)));
		ticketStock = (TextView) view.findViewById(R.id.ticket_Stock);
		ticketStock.setText(Html.fromHtml(context.getResources().getString(
				R.string.tickets_buy_stock, dateInfo.get(0).SurplusCount)));
		ticketsNum = (TextView) view.findViewById(R.id.ticket_num);
		ticketsNum.setText(Html.fromHtml(context.getString(
				R.string.tickets_goto_number, ticketsCount)));
		ticketsAllPrice = (TextView) view.findViewById(R.id.ticket_all_price);

		gotoBuy = (Button) view.findViewById(R.id.goto_buy);
		gotoBuy.setOnClickListener(this);

		ticketsSelectedNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Empty text or a zero value counts as 1 ticket.
				ticketsCount = (!s.toString().equals("") && Integer.parseInt(s
						.toString()) != 0) ? Integer.parseInt(s.toString()) : 1;
				updateView1();
			}
		});
		// Fills the count and total labels for the starting count of 1.
		updateView1();
	}

	private void getDateView() {
		// Rebuilds every cell so that only the cell at checkedPosition gets the selected style.
		fixGridLayout.removeAllViews();
		for (int i = 0; i < dateInfo.size(); i++) {
			// An exception while building one date's cell is printed, and that date is left out of
			// the grid.
			try {
				fixGridLayout.addView(getProductItem(i, dateInfo.get(i).Date));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private View getProductItem(int i, final String date) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setPadding(0, 10, 15, 10);
		TextView textView = new TextView(context);
		textView.setText(date);
		// The tag holds the cell's index into dateInfo, which the click handler reads back.
		textView.setTag(i);
		textView.setTextColor(0xff111111);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(40, 30, 40, 30);
		textView.setTextSize(18);
		// A single date gets a wider cell, 300 instead of 130.
		if (dateInfo.size() <= 1) {
			textView.setWidth(300);
		} else {
			textView.setWidth(130);
		}
		if (i == checkedPosition) {
			textView.setBackgroundResource(R.drawable.tickets_edit_p);
			textView.setTextColor(0xffffffff);
		} else {
			textView.setBackgroundResource(R.drawable.tickets_edit_n);
		}
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkedPosition = (Integer) v.getTag();

				try {
					ticketsDate.setText(Html.fromHtml(context.getResources()
							.getString(R.string.tickets_goto_select, date)));
				} catch (Exception e) {
					e.printStackTrace();
				}

				ticketStock.setText(Html.fromHtml(context.getResources()
						.getString(R.string.tickets_buy_stock,
								dateInfo.get(checkedPosition).SurplusCount)));
				// Rebuilding the grid replaces the tapped cell, so the highlight moves to the new
				// checkedPosition.
				getDateView();
			}
		});
		linearLayout.addView(textView);
		return linearLayout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_close:
			closeView();
			break;
		case R.id.tickets_delete:
			// The minus button stops at 1.
			if (ticketsCount > 1) {
				ticketsCount--;
				updateView();
			}
			break;
		case R.id.tickets_add:
			// The plus button has no upper limit; the stock is checked only when the user taps
			// buy.
			ticketsCount++;
			updateView();
			break;
		case R.id.goto_buy:
			// SurplusCount is text parsed as an int. For example, a count of 3 with stock "2"
			// shows a toast and leaves the window open.
			if (ticketsCount > Integer.parseInt(dateInfo.get(checkedPosition).SurplusCount))
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.tickets_no_more_tickets),
						Toast.LENGTH_SHORT).show();
			else {
				// The close animation starts first, and the listener is called at once while it
				// plays.
				closeView();
				checkTicketsListener.createTicketOrder(allPrice,
						dateInfo.get(checkedPosition).ProductID, ticketsCount);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Writing the count into the field also runs the text watcher, which calls updateView1.
	 */
	private void updateView() {
		allPrice = ticketsCount * price;
		ticketsSelectedNum.setText("" + ticketsCount);
		ticketsNum.setText(Html.fromHtml(context.getString(
				R.string.tickets_goto_number, ticketsCount)));
		ticketsAllPrice.setText(Html.fromHtml(context.getString(
				R.string.tickets_goto_amount, allPrice)));
	}

	/**
	 * Changes the field only when it is empty or "0", so the text is not overwritten while the
	 * user is typing a number.
	 */
	private void updateView1() {
		allPrice = ticketsCount * price;
		ticketsNum.setText(Html.fromHtml(context.getString(
				R.string.tickets_goto_number, ticketsCount)));
		ticketsAllPrice.setText(Html.fromHtml(context.getString(
				R.string.tickets_goto_amount, allPrice)));
		if (ticketsSelectedNum.getText().toString().equals("")
				|| ticketsSelectedNum.getText().toString().equals("0")) {
			ticketsSelectedNum.setText("1");
		}
	}

	private void closeView() {
		mMenuView.clearAnimation();
		TranslateAnimation mShowAnimation = (TranslateAnimation) AnimationUtils
				.loadAnimation(context, R.anim.pop_from_top);
		mMenuView.startAnimation(mShowAnimation);
		// dismiss once the closing animation has played
		if (timer == null) {
			// One timer is kept and reused until dismiss cancels it.
			timer = new Timer();
		}
		// The task runs on the timer's thread, so it reaches the window through the handler 300 ms
		// later, after the exit animation.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 300);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Cancelling stops any pending dismissal task, and clearing the field makes the next
		// closeView create a new timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void setCheckTicketsListener(CheckTicketsListener checkTicketsListener) {
		this.checkTicketsListener = checkTicketsListener;
	}

	/**
	 * Must be set before buy is tapped, because onClick calls it directly.
	 */
	private CheckTicketsListener checkTicketsListener;

	public interface CheckTicketsListener {
		public void createTicketOrder(double allPrice, String productid,
				int count);
	}

	/**
	 * Created without a looper argument, so it delivers messages on the thread that constructed
	 * the window.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TicketsPropertyWindow.this.dismiss();
		}
	};
}
