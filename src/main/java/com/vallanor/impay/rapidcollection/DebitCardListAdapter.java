/*
 * Fills one list row per BankInfo with a bank icon, the holder's name above a masked account
 * number, a default badge and a use-state icon. Rows are inflated anew and tagged with their
 * BankInfo, so a click handler can read the item from the view.
 */
package com.vallanor.impay.rapidcollection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.ui.frzf.R;

import java.util.ArrayList;

/**
 * @Description：储蓄卡列表适配器
 */

public class DebitCardListAdapter extends BaseAdapter
{
    
	private Context context;
	private ArrayList<BankInfo> bankInfoList;
	
	public DebitCardListAdapter(Context context,ArrayList<BankInfo> bankInfoList)
	{
		this.context = context;
		this.bankInfoList = bankInfoList;
	}
	
	public ArrayList<BankInfo> getBankInfoList()
	{
		return bankInfoList;
	}

	public void setBankInfoList(ArrayList<BankInfo> bankInfoList)
	{
		this.bankInfoList = bankInfoList;
	}

	@Override
	public int getCount()
	{
		return bankInfoList == null ? 0 : bankInfoList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
	    View view = LayoutInflater.from(context).inflate(R.layout.item_debitcard_list, null);
	    ImageView img_bank = view.findViewById(R.id.img_bank);
        TextView nameTv = view.findViewById(R.id.nameTv);
        ImageView img_default = view.findViewById(R.id.img_default);
        ImageView img_use = view.findViewById(R.id.img_use);
	    
		BankInfo banks = bankInfoList.get(position);
		// The icon is looked up by a drawable name built from the bank id, e.g. id 102 gives
		// bank_102; getIdentifier returns 0 when no such drawable exists, so bank_000 is used
		// instead.
		int index = context.getResources().getIdentifier("bank_"+banks.getBankId(), "drawable", context.getPackageName());
        if (index == 0)
            index = context.getResources().getIdentifier("bank_000", "drawable", context.getPackageName());
        img_bank.setImageResource(index);
        
        String accountNo = banks.getAccountNo();
        // Same masking as the credit card list: the first 6 and last 4 characters are kept, with
        // stars between.
        if (accountNo.length() > 10)
        {
            String secretStr = "***************************";
            accountNo = accountNo.substring(0, 6) + secretStr.substring(6, accountNo.length() - 4) + accountNo.substring(accountNo.length() - 4);
        }
        nameTv.setText(banks.getRealName() + "\n" + accountNo);
        
        String isDefault = banks.getIsDefault();
        System.out.println("isDefault: "+isDefault);
        // Only 1 shows the default badge; any other value, null included, hides it.
        if ("1".equals(isDefault))
            img_default.setVisibility(View.VISIBLE);
        else
            img_default.setVisibility(View.GONE);
        
        String isUse = banks.getIsUse();
        // 0 shows the in-progress icon, 1 clears the image, 2 shows the unused icon, and other
        // values keep the layout's image.
        if("0".equals(isUse))
        	img_use.setImageResource(R.drawable.icon_card_ing);
        else if("1".equals(isUse))
        	img_use.setImageDrawable(null);
        else if("2".equals(isUse))
        	img_use.setImageResource(R.drawable.icon_card_unsue);
        
        view.setTag(banks);
		return view;
	}
}
