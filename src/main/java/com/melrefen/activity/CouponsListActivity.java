/*
 * Lists the coupons from the "coupon" extra, titling the screen with the first coupon's place, and
 * on a tap opens CouponDetailsActivity with a one-element list holding the tapped coupon, the full
 * merchant list and the city. The inner adapter binds each row's title, click count and icon,
 * starting icon loads through AsyncImageLoader and matching late results back to rows by URL tag.
 */
package com.melrefen.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.hotel.AsyncImageLoader;
import com.vallanor.impay.ui.frzf.R;
import com.melrefen.entity.Coupon;
import com.melrefen.entity.Merchant;
import com.melrefen.service.CouponListService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CouponsListActivity extends ListActivity implements AbsListView.OnScrollListener {

	private CouponsListViewAdapter adapter;
	private ListView listView;
	private TextView title;
	private CouponListService couponListService;
	private List<Merchant> list;
	List<Coupon> lc;
	private String vCoupons = "";
	String city = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.coupon_result);
		title = (TextView) findViewById(R.id.tv_title);
		list = null;
		lc = null;
		Intent intent = this.getIntent();
		city = intent.getStringExtra("city");
		list = (List<Merchant>) intent.getExtras().getSerializable("merchants");
		lc = (List<Coupon>) intent.getExtras().getSerializable("coupon");
		// The coupon list must be non-empty; the adapter reads this same list, so row positions
		// index lc directly in the click handler.
		Coupon cou = lc.get(0);
		title.setText(cou.getDis_place());
		listView = getListView();
		listView.setOnItemClickListener(new ItemClickListener());
		adapter = new CouponsListViewAdapter(this, lc, listView);
		this.setListAdapter(adapter);
	}

	private final class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			@SuppressWarnings("unused")
			ListView lv = (ListView) arg0;
			Intent intent = new Intent(CouponsListActivity.this, CouponDetailsActivity.class);
			Coupon coupon = lc.get(position);
			// CouponDetailsActivity reads only element 0, so the tapped coupon is wrapped in its
			// own list.
			List<Coupon> couponList = new ArrayList<Coupon>();
			couponList.add(coupon);
			intent.putExtra("city", city);
			Bundle bundle = new Bundle();
			bundle.putSerializable("coupon", (Serializable) couponList);
			bundle.putSerializable("merchants", (Serializable) list);
			intent.putExtras(bundle);
			CouponsListActivity.this.startActivity(intent);
		}
	}

	class CouponsListViewAdapter extends BaseAdapter {
		private List<Coupon> items;
		private Context context;
		private LayoutInflater inflater;
		private View viewImage;

		public CouponsListViewAdapter(Context context, List<Coupon> items, ListView listView) {
			this.items = items;
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewImage = listView;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.coupon_result_item, null);
			}
			// A new holder is made on every bind and not kept on the row, so each call looks up
			// its child views again.
			ListViewHolder viewHolder = new ListViewHolder();
			viewHolder.imageViewIcon = (ImageView) convertView.findViewById(R.id.image_item_1);
			Coupon coupon = new Coupon();
			coupon = items.get(position);
			// Null is handled by the order of tests: "".equals(null) is false, so the null check
			// then fails and the row falls to the placeholder branch.
			if (!("".equals(coupon.getDis_imgsrc100())) && (coupon.getDis_imgsrc100() != null)) {
				String url = coupon.getDis_imgsrc100().replace(" ", "");
				// Tagging the icon with its URL lets the callback find the row still showing that
				// URL; a row recycled for another coupon carries a different tag and is left
				// alone.
				viewHolder.imageViewIcon.setTag(url);
				Bitmap bitmap = AsyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
						// The lookup uses the activity's listView field, not the viewImage passed
						// to the constructor.
						ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
						if ((imageDrawable != null) && (imageViewByTag != null)) {
							imageViewByTag.setBackgroundDrawable(new BitmapDrawable(imageDrawable));
						}
					}
				});

				// A bitmap returned at once is shown directly; otherwise the placeholder stays
				// until the callback supplies the image.
				if (bitmap == null) {
					viewHolder.imageViewIcon.setBackgroundResource(R.drawable.defaultuser);
				} else {

					viewHolder.imageViewIcon.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
			} else {
				// Clearing the tag stops a pending callback from an earlier URL from drawing on
				// this recycled row.
				viewHolder.imageViewIcon.setTag(null);
				viewHolder.imageViewIcon.setBackgroundResource(R.drawable.defaultuser);
			}

			viewHolder.couponName = (TextView) convertView.findViewById(R.id.text_item_1);
			viewHolder.couponName.setText(coupon.getDis_title());

			viewHolder.useInfo = (TextView) convertView.findViewById(R.id.text_item_4);
			// Prints the click count followed by the localized suffix.
			viewHolder.useInfo.setText(coupon.getDis_clicks() + this.context.getString(R.string.coupon_use));
			return convertView;
		}

		class ListViewHolder {
			public ImageView imageViewIcon;
			public TextView couponName;

			public TextView couponInfo;
			public TextView useInfo;
			public ImageView imgSplit;

			public TextView branch;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
}
