package com.vallanor.impay.myshop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.base.Constants;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.hotel.AsyncImageLoader;
import com.vallanor.impay.ui.frzf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 福店商品列表：图片、名称、价格、描述。图片按 URL 标记在行上，回调时在 ListView 中找回该行。
 */
public class CommodityAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ListView listView;
	private List<Commodity> list = new ArrayList<Commodity>();

	public CommodityAdapter(Context context, ListView listView) {
		this.inflater = LayoutInflater.from(context);
		this.listView = listView;
	}

	public void setList(List<Commodity> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shop_product_list_item, null);
		}
		Commodity commodity = list.get(position);
		((TextView) convertView.findViewById(R.id.tvName)).setText(commodity.getCommodityname());
		((TextView) convertView.findViewById(R.id.tvPrice)).setText("￥" + MoneyEncoder.getPrice(commodity.getCommodityprice()));
		((TextView) convertView.findViewById(R.id.tvDescription)).setText(commodity.getCommoditydescri());
		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
		String url = Constants.BASE_PIC_RELEASE_URL + "id=" + commodity.getId() + "&flag=1";
		ivIcon.setTag(url);
		Bitmap bitmap = AsyncImageLoader.loadHotelDrawable(url, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
				ImageView iv = (ImageView) listView.findViewWithTag(imageUrl);
				if (imageDrawable != null && iv != null) {
					iv.setBackgroundDrawable(new BitmapDrawable(imageDrawable));
				}
			}
		});
		if (bitmap == null) {
			ivIcon.setBackgroundResource(R.drawable.defaultuser);
		} else {
			ivIcon.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
		return convertView;
	}
}
