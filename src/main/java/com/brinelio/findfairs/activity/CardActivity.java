/*
 * Shows the user's exchanged business cards ten at a time and loads the next page when the list is
 * pulled up. initviews hides the header, attaches the footer listener and makes the first request.
 * getData sends the current page index with task ID 34. onTaskFinished appends each reply to
 * exchangedCards, which the adapter displays. The index advances only after a full page of 10. A
 * shorter page hides the footer, and an empty first page replaces the list with the no-message
 * layout.
 */
package com.brinelio.findfairs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.adapter.CardListAdapter;
import com.brinelio.findfairs.analysis.CardExchangedResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.view.PullToRefreshView;

/**
 * 名片交换列表
 */
public class CardActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener {
	private ImageView cardback;
	private CardListAdapter cardListAdapter = new CardListAdapter(this);
	private ListView card_list;
	private PullToRefreshView card_refresh;
	private RelativeLayout card_no_message_rlayout;
	/**
	 * 1-based page number sent with each request. Only a full page in onTaskFinished advances it.
	 */
	private int index = 1;
	/**
	 * Collects every page received so far. Replies are appended and never replace earlier pages.
	 */
	private List<CardExchangedResponse> exchangedCards = new ArrayList<CardExchangedResponse>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card);
		setTitle(getString(R.string.letter_station));
		showLeftButton(R.drawable.common_back);
		initviews();
	}

	@Override
	public void doLeftButtonAction(View v) {
		super.doLeftButtonAction(v);
		ViewUtils.finish(this);
	}
	/**
	 * 获取数据
	 */
	private void getData() {
		showLoadingDialog();
		ParamsType paramsType = new ParamsType();
		paramsType.setApiLevel(4);
		paramsType.setHttpMethod("GET");
		paramsType.setHttpUrl("businesscard/getcards.aspx");
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", UserInfo.getUserID(this));
		map.put("culture", AppConfig.CULTURE);
		// This page size of 10 must match the full-page test in onTaskFinished, which decides
		// whether index advances.
		map.put("pagecount", "10");
		map.put("pageindex", index + "");
		paramsType.setMap(map);
		runBaseTask(paramsType, 34, this);
	}
	/**
	 * 初始化
	 */
	private void initviews() {
		card_refresh = (PullToRefreshView) findViewById(R.id.card_refresh);
		// Only pull-up paging exists here; there is no pull-down reload.
		card_refresh.setIsHideHeaderView(true);
		card_refresh.setOnFooterRefreshListener(this);

		card_list = (ListView) findViewById(R.id.card_list);
		card_no_message_rlayout = (RelativeLayout) findViewById(R.id.card_no_message_rlayout);

		card_list.setAdapter(cardListAdapter);
		getData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	/**
	 * 请求返回数据
	 */
	@Override
	public void onTaskFinished(Object result, int taskID) {
		super.onTaskFinished(result, taskID);
		removeLoadingDialog();
		card_refresh.onFooterRefreshComplete();
		String results = result.toString();
		switch (taskID) {
		case 34:
			CardExchangedResponse cardExchangedResponse = CardExchangedResponse.getObjectFromJson(results);
			if (!cardExchangedResponse.HasError()) {
				// Items are added before the size check, so a short last page is still shown.
				exchangedCards.addAll(cardExchangedResponse.itemList);
				cardListAdapter.setDataCardExchanged(exchangedCards);
				cardListAdapter.notifyDataSetChanged();
				// Example: a first reply of 10 items moves index to 2. A second reply of 4 items
				// appends them and hides the footer. A first reply of 0 items shows the empty
				// layout instead.
				if (cardExchangedResponse.itemList.size() == 0 && index == 1) {
					card_no_message_rlayout.setVisibility(View.VISIBLE);
					card_refresh.setVisibility(View.GONE);
				} else if (cardExchangedResponse.itemList.size() == 10) {
					index++;
				} else {
					card_refresh.setIsHideFooterView(true);
				}
			}else {
				// On error index stays the same, so the next pull-up asks for the same page again.
				showToast(this, getErrorStr(cardExchangedResponse.getErrCode()));
			}
			break;
		}
	}

	/**
	 * 错误码型转换
	 * 
	 * @param code
	 * @return
	 */
	private String getErrorStr(String code) {
		// An empty code becomes 0. Any other code must parse as an integer.
		int codeInt = 0;
		if (code.equals("")) {
			codeInt = 0;
		} else {
			codeInt = Integer.parseInt(code);
		}
		return GetErrorStringByCode.showErrorString(this, codeInt) != null ? GetErrorStringByCode.showErrorString(this, codeInt) : getString(R.string.error_socket_error);
	}
	/**
	 * 上拉加载回调
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		getData();
	}
}
