/*
 * Displays one coupon's title, validity range and description, plus a count of the merchants that
 * accept it, using the "coupon" and "merchants" serializable extras and the "city" string. Tapping
 * the row or arrow in one section shows or hides the statement text, and tapping any of four
 * merchant-related views opens MerchantListActivity with the same merchant list and city.
 */
package com.melrefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanor.impay.ui.frzf.R;
import com.melrefen.entity.Coupon;
import com.melrefen.entity.Merchant;

import java.util.ArrayList;

public class CouponDetailsActivity extends Activity implements AbsListView.OnScrollListener {
	private ImageView imageArrow;
	private TextView couponDetail;
	private RelativeLayout relativeLayout;
	private RelativeLayout relativeLayoutArrow;
	private View view;
	private TextView show;
	private TextView validDate;
	private TextView couponTitle;
	private TextView statement;
	private TextView showInfo;
	private TextView site;
	private ImageView arrow;
	private TextView title;
	private CouponDetailsListViewAdapter adapter;
	private View.OnClickListener mocl;
	private ArrayList<Merchant> list;
	private String city;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.coupon_coupondetails);
		title = (TextView) findViewById(R.id.tv_title);
		Intent intent = this.getIntent();
		city = intent.getStringExtra("city");
		// Extras must be present and the coupon list non-empty, because only its first element is
		// shown; the merchant list must be non-null since its size is read below.
		list = (ArrayList<Merchant>) intent.getExtras().getSerializable("merchants");
		ArrayList<Coupon> lc = (ArrayList<Coupon>) intent.getExtras().getSerializable("coupon");
		Coupon coupon = lc.get(0);
		title.setText(R.string.coupon_coupondetails2);
		relativeLayoutArrow = (RelativeLayout) findViewById(R.id.coupon_sub05);
		relativeLayout = (RelativeLayout) findViewById(R.id.coupon_frame03);
		couponTitle = (TextView) findViewById(R.id.coupon_title_content);
		validDate = (TextView) findViewById(R.id.coupon_validDate_content);
		couponDetail = (TextView) findViewById(R.id.coupon_detail_content);
		imageArrow = (ImageView) findViewById(R.id.arrow_id);
		statement = (TextView) findViewById(R.id.coupon_statement_content);
		showInfo = (TextView) findViewById(R.id.coupon_showInfo_content);
		site = (TextView) findViewById(R.id.coupon_site_content);
		arrow = (ImageView) findViewById(R.id.coupon_Division08);
		couponTitle.setText(coupon.getDis_title());
		// Validity reads as the localized prefix, start date, a hyphen, then end date.
		validDate.setText(this.getString(R.string.coupon_valid) + coupon.getDis_startdate() + "-" + coupon.getDis_expdate());
		String detail;
		// Without detail info the description is used up to the first "---888" marker, with each
		// "<br />" turned into a newline, e.g. "Buy one<br />get one---888rules" becomes "Buy
		// one", newline, "get one".
		if (coupon.getDis_detailInfo() == null || "".equals(coupon.getDis_detailInfo())) {
			detail = coupon.getDis_desc().split("---888")[0].replaceAll("<br />", "\n");
			couponDetail.setText(detail);
		} else {
			detail = coupon.getDis_detailInfo().replaceAll("<br />", "\n");
			couponDetail.setText(detail);
		}
		// The statement starts hidden; both click handlers below flip it between GONE and VISIBLE.
		statement.setVisibility(View.GONE);
		site.setText(this.getString(R.string.coupon_merchant) + list.size() + this.getString(R.string.coupon_home));

		relativeLayoutArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (statement.getVisibility() == View.VISIBLE) {
					statement.setVisibility(View.GONE);
				} else {
					statement.setVisibility(View.VISIBLE);
				}
			}
		});

		imageArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (statement.getVisibility() == View.VISIBLE) {
					statement.setVisibility(View.GONE);
				} else {
					statement.setVisibility(View.VISIBLE);
				}
			}
		});

		site.setOnClickListener(new textViewOnClickListener());
		arrow.setOnClickListener(new textViewOnClickListener());
		showInfo.setOnClickListener(new textViewOnClickListener());
		relativeLayout.setOnClickListener(new textViewOnClickListener());
	}

	/**
	 * One handler class serves the site, arrow, info and frame views, so all four lead to the same
	 * merchant list screen.
	 */
	class textViewOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			ArrayList<Merchant> lm = new ArrayList<Merchant>();
			// The new list is replaced by a reference to the activity's merchant list, so the same
			// list object is passed on.
			lm = list;
			// With no merchants the tap does nothing.
			if (list.size() > 0) {
				Intent intentNext = new Intent(CouponDetailsActivity.this, MerchantListActivity.class);

				Bundle bundle = new Bundle();
				bundle.putSerializable("merchants", lm);
				intentNext.putExtras(bundle);
				intentNext.putExtra("city", city);
				CouponDetailsActivity.this.startActivity(intentNext);

			}

		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

}
