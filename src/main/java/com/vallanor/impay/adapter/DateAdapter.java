/*
 * Supplies an adapter view with one page of image items. The constructor copies at most SIZE names
 * for the given page out of the full list, and each row shows the drawable whose resource name is
 * that string.
 */
package com.vallanor.impay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vallanor.impay.ui.frzf.R;

import java.util.ArrayList;
import java.util.List;

public class DateAdapter extends BaseAdapter
{
	public static final int SIZE = 9;
	private Context context;
	private List<String> lstDate;
	
	public DateAdapter(Context mContext, List<String> list, int page)
	{
		context = mContext;
		lstDate = new ArrayList<String>();
		// Pages are zero-based: page 2 copies indices 18 to 26. A short last page stops at
		// list.size(), and a page past the end leaves the adapter empty.
		int i = page*SIZE;
		int iEnd = i + SIZE;
		while(i<list.size() && i<iEnd){
			lstDate.add(list.get(i));
			i++;
		}
	}

	@Override
	public int getCount()
	{
		return lstDate.size();
	}

	@Override
	public Object getItem(int position)
	{
		return lstDate.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		String image = lstDate.get(position);
		//获得布局
		View view = LayoutInflater.from(context).inflate(R.layout.item_menu, null);
		// getIdentifier returns 0 when this package has no drawable of that name.
		int id = context.getResources().getIdentifier(image, "drawable", context.getPackageName()); 
		//添加图片资源
		ImageView ItemImage = (ImageView)view.findViewById(R.id.imageBtn);
		ItemImage.setBackgroundResource(id);
		return view;
	}

}
