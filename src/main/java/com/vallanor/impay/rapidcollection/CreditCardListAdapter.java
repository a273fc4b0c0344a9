/*
 * Fills one list row per AuthCreditCardInfo with its bank logo, a masked card number, a review
 * status and a delete link. Every row is inflated anew rather than reusing convertView. The delete
 * link asks for confirmation before sending a DeletePayCreditCard request through the hosting
 * activity, so the context must be a BaseActivity whose handleResult processes the reply.
 */
package com.vallanor.impay.rapidcollection;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * @Description：信用卡列表
 */
public class CreditCardListAdapter extends BaseAdapter
{

    private Context context;
    private List<AuthCreditCardInfo> lists;

    public CreditCardListAdapter(Context context,List<AuthCreditCardInfo> lists)
    {
        this.context = context;
        this.lists = lists;
    }

    public List<AuthCreditCardInfo> getLists()
    {
        return lists;
    }

    public void setLists(List<AuthCreditCardInfo> lists)
    {
        this.lists = lists;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty; getView indexes the list directly, so it is only called for
        // positions below this count.
        return lists == null ? 0 : lists.size();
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_creditcard_list,null);
        final AuthCreditCardInfo cardInfo = lists.get(position);
        ImageView bankImg = (ImageView)view.findViewById(R.id.imageView);
        TextView cardNumTv = (TextView)view.findViewById(R.id.cardNumTv);
        TextView statusTv = (TextView)view.findViewById(R.id.statusTv);
        TextView deleteTv = (TextView)view.findViewById(R.id.deleteTv);

        // The logo URL ends with the card's bank id, and the shared ImageLoader, configured with
        // defaults just below, fetches it into the row's image view.
        String etcPicUrl = "http://images.example:7005/newsManagePlatform/showBankPic?bankid="+lists.get(position).getBankId();

        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
        ImageLoader.getInstance().init(configuration);
        // 加载图片
        ImageLoader.getInstance().displayImage(etcPicUrl,bankImg);


        String accountNo = cardInfo.getCardNo();
        // Numbers longer than 10 characters keep the first 6 and last 4 with stars between, e.g.
        // 16 characters give 6 stars. The star string has 27 characters, so the mask fills the
        // middle for lengths up to 31.
        if (accountNo.length() > 10)
        {
            String secretStr = "***************************";
            accountNo = accountNo.substring(0, 6)
                    + secretStr.substring(6, accountNo.length() - 4)
                    + accountNo.substring(accountNo.length() - 4);
        }
        cardNumTv.setText(accountNo);

        // Statuses 0 and 1 both read as under review, 2 as approved and 3 as rejected; any other
        // value leaves the layout's default text.
        if("0".equals(cardInfo.getStatus()) || "1".equals(cardInfo.getStatus()))
            statusTv.setText("审核中");
        else if("2".equals(cardInfo.getStatus()))
            statusTv.setText("审核通过");
        else if("3".equals(cardInfo.getStatus()))
            statusTv.setText("审核驳回");

        deleteTv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Confirming sets the delete action, adds the bound phone and the full unmasked
                // card number, and starts the request; QueryAuthCreditCardActivity shows the
                // result and reloads the list. Cancel only dismisses.
                new AlertDialog.Builder(context)
                .setTitle(R.string.hint_info)
                .setIcon(R.drawable.icon_success)
                .setMessage("确认删除?")
                .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.button_ok,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        ((BaseActivity)context).payInfo.setDoAction("DeletePayCreditCard");
                        ((BaseActivity)context).AddHashMap("mobileNo", BaseActivity.mSettings.getString("BINDPHONENUM", ""));
                        ((BaseActivity)context).AddHashMap("cardNo",cardInfo.getCardNo());
                        ((BaseActivity)context).startAction(context.getResources().getString(R.string.msg_wait_to_delete),false);

                        dialog.dismiss();
                    }
                }).show();
            }
        });
        return view;
    }
}
