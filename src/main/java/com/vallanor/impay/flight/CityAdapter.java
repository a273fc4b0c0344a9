/*
 * Builds a flat list of row strings for a city picker. An optional "热门城市" header comes first,
 * followed by the hot cities, then every city name, with a single uppercase letter header inserted
 * whenever the first pinyin character changes. Rows are recognized as headers when they equal
 * "热门城市" or are at most one character long. getView styles header rows differently, and getItem
 * returns null for them, so only city names come back as items.
 */
package com.vallanor.impay.flight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanor.impay.ui.frzf.R;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseAdapter
{
	/**
	 * 全国城市数据集合
	 */
	private List<City> citys;
	/**
	 * 用于构造列表界面的集合
	 */
	private ArrayList<String> viewList;
	/**
	 * 视图初始器
	 */
	private LayoutInflater lInFlater;
	/**
	 * 热门城市
	 */
	private List<City> hotCity;
	public Context context;
	/**
	 * 构造函数1
	 * @param citys
	 * @param context
	 */
	public CityAdapter( List<City> citys, Context context )
	{
		this.citys = citys;
		lInFlater = LayoutInflater.from( context );
		this.context = context;

		// currPin starts at '0', so the first city gets a letter header unless its pinyin begins
		// with '0'.
		currPin = '0';
		viewList = cityPrass();
        hotCity = null;
	}
	/**
	 * 构造函数2，适应显示常用城市
	 * @param citys 城市字典
	 * @param hotCity 将要显示的常用城市
	 * @param context 上下文
	 */
    public CityAdapter(List<City> citys,List<City> hotCity, Context context ){
        
        this.citys = citys;
        lInFlater = LayoutInflater.from( context );
        this.context = context;

        currPin = '0';
        // hotCity has to be assigned before cityPrass runs, since cityPrass reads it to add the
        // hot-city section.
        this.hotCity = hotCity;
        viewList = cityPrass();
    }
	/**
	 * 视图项数量
	 */
	@Override
	public int getCount()
	{
		return viewList.size();
	}
	
	/**
	 * 获取项
	 */
	@Override
	public Object getItem( int position )
	{
		return viewList.get( position ).length() > 1
				&& !viewList.get( position ).equals( "热门城市" ) ? viewList.get( position )
				: null;
	}

	/**
	 * 获取项ID
	 */
	@Override
	public long getItemId( int position )
	{

		return position;
	}

	/**
	 * 获取视图项
	 */
	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		LinearLayout lr = (LinearLayout) lInFlater.inflate( R.layout.city_row,
				null );
		TextView text = (TextView) lr.findViewById( R.id.city_row_text );

		// 拼音首字母和“热门城市”标题行
		if ( viewList.get( position ).length() <= 1
				|| viewList.get( position ).equals( "热门城市" ) )
		{
			text.setBackgroundResource( R.drawable.city_item_flag_bg );
			text.setTextColor( 0xffffffff );
			
			text.setPadding( 15, 0, 0, 0 );
			text.setTextSize(16.0f);
		}
		text.setText( viewList.get( position ) );
		return lr;
	}

	/**
	 * 当前拼音值
	 */
	private char currPin;

	/**
	 * 
	 * 
	 * @function 城市数据预处理
	 * @return 城市信息的拼接结果
	 */
	private ArrayList<String> cityPrass()
	{
		ArrayList<String> viewList = new ArrayList<String>();
     // 提取热门城市   
         if(hotCity != null){
             viewList.add( "热门城市" );
             for(City ci:hotCity){
                 viewList.add( ci.getName());
             }
         }
         // 将城市字典做字串全拼优先分割
		if ( citys != null )
		{
			char temp;
			for ( City ci : citys )
			{
				temp = ci.getPinyin().charAt( 0 );
				// A header is added on each change of first letter, so citys must be grouped by
				// pinyin initial; pinyins starting a, b, a would give headers A, B, A.
				if ( temp != currPin )
				{
					viewList.add( ( new String( temp + "" ) ).toUpperCase() );
					currPin = temp;
				}
				viewList.add( ci.getName() );
			}
		}
		return viewList;
	}
}
