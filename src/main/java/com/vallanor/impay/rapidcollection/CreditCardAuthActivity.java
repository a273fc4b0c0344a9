/*
 * Collects a credit card's number, holder name, ID number, phone and two photos, checks them, and
 * submits them as a SavePayCreditCard request. Tapping either image view records its id in
 * currentClickViewId and opens the camera; onActivityResult then decodes the returned photo,
 * scales it, keeps its bytes and shows it in whichever view that id names. The swipe button
 * instead opens a card reader screen chosen by the stored swiper_mode, and a result with code 129
 * fills the card number field. submit validates the fields in order, stopping at the first failure
 * with a toast, and handleResult shows a success dialog that closes the screen.
 */
package com.vallanor.impay.rapidcollection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.bbpos.blue.BbposM188Activity;
import com.vallanor.impay.blue.BlueSearchCheckAcivity;
import com.vallanor.impay.itron.blue.ItronBlueAcivity;
import com.vallanor.impay.myblue.MyBlueAcivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.CommonPayConfirmActivity;
import com.vallanor.impay.ui.roc1.SelfCheckSwiperActivity;
import com.vallanor.impay.utils.Base64Utils;
import com.vallanor.impay.utils.ImageUtils;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.v50.V50BlueActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * @Description：信用卡认证
 */
public class CreditCardAuthActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Request code for the camera intent started by selectImage; onActivityResult matches it to
     * fall back to the fixed output URI.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    /**
     * Handled in onActivityResult alongside the camera code, but with no fallback URI when the
     * result carries no data.
     */
    private static final int IMAGE_PHOTO = 200; // 图库
    
    private Button swiperGetNumBtn,submitBtn;
    private EditText cardNumEt,nameTv,idCardNumEt,phoneEt;
    private ImageView creditCardImg,handCreditCardImg;
    
    /**
     * Scaled photo bytes, set in onActivityResult and read by submit; null until a photo is taken
     * for that slot.
     */
    private byte[] creditCardBytes,handCreditCardBytes;
    
    /**
     * Id of the last clicked view; onActivityResult uses it to choose which of the two photo slots
     * receives the picture, and 0 matches neither.
     */
    private int currentClickViewId = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restored so that if the activity is recreated while the camera app is in front, the
        // returned photo still goes to the slot that was tapped.
        if (savedInstanceState != null)
            currentClickViewId = savedInstanceState.getInt("currentClickViewId", 0);
        setContentView(R.layout.activity_creidtcard_auth);
        initNetwork();
        initTitle();
        initViews();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("currentClickViewId", currentClickViewId);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE
                    || requestCode == IMAGE_PHOTO)
            {
                try
                {
                    Uri imageUri = null;
                    Bitmap bitmap = null;
                    
                    if (data != null)
                        imageUri = data.getData();
                    
                    // When the camera writes to the EXTRA_OUTPUT URI it may return no data, so the
                    // capture case reads the same Constants.imageUri that selectImage passed.
                    if (imageUri == null)
                    {
                        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE)
                            imageUri = Uri.parse(Constants.imageUri);
                    }
                    
                    bitmap = MediaStore.Images.Media.getBitmap(
                            getContentResolver(), imageUri);
                    
                    // Both slots scale through ImageUtils with the same value and keep the bytes
                    // of the scaled bitmap, so the uploaded image matches what is shown; any other
                    // id leaves both slots unchanged.
                    switch (currentClickViewId)
                    {
                        case R.id.creditCardImg:
                            Bitmap creditCardBitmap = ImageUtils.resizeBitmap(
                                    bitmap, 400);
                            creditCardBytes = ImageUtils.bitmap2Bytes(
                                    creditCardBitmap);
                            creditCardImg.setImageBitmap(creditCardBitmap);
                            break;
                        
                        case R.id.handCreditCardImg:
                            Bitmap handCreditCardBitmap = ImageUtils
                                    .resizeBitmap(bitmap,
                                            400);
                            handCreditCardBytes = ImageUtils.bitmap2Bytes(
                                    handCreditCardBitmap);
                            handCreditCardImg
                                    .setImageBitmap(handCreditCardBitmap);
                            break;
                    }
                    
                }
                catch (OutOfMemoryError e)
                {
                    // Decoding a full-size photo can exhaust memory; this error and any other
                    // failure are printed, and the slot keeps its previous image and bytes.
                    System.out.println(e);
                }
                catch (Exception e)
                {
                    System.out.println(e);
                }
            }
        }
        else if(resultCode == 129)
        {
            // A result with code 129 and a non-null "result" extra overwrites the card number
            // field; the request code is not checked here.
            if (data != null)
            {
                String cardnum = data.getStringExtra("result");
                if(cardnum !=null){
                    cardNumEt.setText(cardnum);
                }
            }
        }
    }
    
    public void initTitle()
    {
        initTitle("信用卡认证");
        findViewById(R.id.btn_pre).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        ((Button)findViewById(R.id.btn_info)).setVisibility(View.GONE);
    }
    
    public void initViews()
    {
        cardNumEt = findViewById(R.id.cardNumEt);
        nameTv = findViewById(R.id.nameTv);
        idCardNumEt = findViewById(R.id.idCardNumEt);
        phoneEt = findViewById(R.id.phoneEt);
        creditCardImg = findViewById(R.id.creditCardImg);
        handCreditCardImg = findViewById(R.id.handCreditCardImg);
        submitBtn = findViewById(R.id.submitBtn);
        swiperGetNumBtn = findViewById(R.id.swiperGetNumBtn);
        
        creditCardImg.setOnClickListener(this);
        handCreditCardImg.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        swiperGetNumBtn.setOnClickListener(this);
    }
    
    public void submit()
    {
        // The checks run in field order and only the first failure is toasted. The card number
        // needs at least 16 characters after trimming, e.g. 15 digits fails and 16 passes; its
        // characters are not checked.
        if ("".equals(cardNumEt.getText().toString().trim()) || cardNumEt.getText().toString().trim().length() < 16)
        {
            showToast("卡号格式不对！");
        }
        else if ("".equals(nameTv.getText().toString().trim()))
        {
            showToast("姓名不能为空！");
        }
        else if ("".equals(idCardNumEt.getText().toString().trim()) || !Pattern.matches("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])", idCardNumEt.getText().toString().trim()))
        {
            // The ID number must be 15 or 18 characters: 14 or 17 digits followed by one digit or
            // letter, e.g. 17 digits plus X passes. The phone below must be exactly 11 digits.
            showToast("身份证号格式不对!");
        }
        else if ("".equals(phoneEt.getText().toString().trim()) || !Pattern.matches("^[0-9]{11}$", phoneEt.getText().toString().trim()))
        {
            showToast("手机号格式不对！");
        }
        else if(creditCardImg.getDrawable() == null)
        {
            // Photos are required through the image views' drawables, not through the byte fields.
            showToast("信用卡正面照不能为空！");
        }
        else if(handCreditCardImg.getDrawable() == null)
        {
            showToast("手持信用卡正面照不能为空！");
        }
        else
        {
            // Parameters are added with AddHashMap under the SavePayCreditCard action, which
            // handleResult checks before acting on the reply.
            payInfo.setDoAction("SavePayCreditCard");
            try
            {
                AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
                AddHashMap("customerId",mSettings.getString("customerId", ""));
                AddHashMap("cardNo",cardNumEt.getText().toString().trim());
                // Only the name and the images are URL-encoded as UTF-8; the other text fields are
                // sent trimmed but otherwise as typed.
                AddHashMap("cardName",URLEncoder.encode(nameTv.getText().toString().trim(), "UTF-8"));
                AddHashMap("idNumber",idCardNumEt.getText().toString().trim());
                AddHashMap("resMobileNo",phoneEt.getText().toString().trim());
                
                // Each photo is sent as URL-encoded Base64, paired with an upper-cased Utils.md5
                // of the raw bytes; a missing photo sends empty strings for both keys.
                AddHashMap("imgUpload1",  creditCardBytes == null ? "" :URLEncoder.encode(Base64Utils.encode(creditCardBytes), "UTF-8"));
                AddHashMap("imgUpload2",  handCreditCardBytes == null ? "" : URLEncoder.encode(Base64Utils.encode(handCreditCardBytes), "UTF-8"));
                AddHashMap("imgUploadSign1",creditCardBytes == null ? "" : Utils.md5(creditCardBytes).toUpperCase());
                AddHashMap("imgUploadSign2", handCreditCardBytes == null ? "" : Utils.md5(handCreditCardBytes).toUpperCase());
            }
            catch (Exception e)
            {
                // If encoding throws, the fields added so far stay and the request below still
                // starts.
                System.out.println(e);
            }
            
            startAction(getResources().getString(R.string.msg_wait_to_load),false);
        }
    }
    
    public void selectImage()
    {
        // 利用系统自带的Media_Store_拍照程序 拍照
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// action
        // is
        // capture
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(Constants.imageUri));
        // The camera writes the full photo to Constants.imageUri, the same URI onActivityResult
        // reads when no data comes back.
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }
    
    @Override
    public void onClick(View v)
    {
        // Recorded for every click, submit and swipe included, so only the last tap before a photo
        // result decides its slot.
        currentClickViewId = v.getId();
        switch(v.getId())
        {
            case R.id.creditCardImg:
                
                selectImage();
                break;
                
            case R.id.handCreditCardImg:
                
                selectImage();
                break;
                
            case R.id.submitBtn:
                submit();
                break;
                
            case R.id.swiperGetNumBtn:
                // swiper_mode picks the reader screen: 0 opens SelfCheckSwiperActivity, each
                // listed value its own device screen, and any other value
                // CommonPayConfirmActivity.
                int deviceType = mSettings.getInt("swiper_mode", 0);
                // The BankCardNum action and the bound phone go into payInfo, which is handed to
                // the chosen screen as the "payInfo" extra.
                payInfo.setDoAction("BankCardNum");
                payInfo.setOrderId("0000000000000000");
                payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
                Intent it = new Intent();
                if (deviceType == 0) {
                    it.setClass(this, SelfCheckSwiperActivity.class);
                } else if (deviceType == 3007) {
                    it.setClass(this, MyBlueAcivity.class);
                } else if(deviceType == 3006 || deviceType == 3011) {
                    it.setClass(this, BlueSearchCheckAcivity.class);
                } else if(deviceType == 3008){
                    it.setClass(this, ItronBlueAcivity.class);
                } else if(deviceType == 3009){
                    it.setClass(this, BbposM188Activity.class);
                } else if(deviceType == 3010){
                    it.setClass(this, V50BlueActivity.class);
                } else {
                    it.setClass(this, CommonPayConfirmActivity.class);
                }
                it.putExtra("payInfo", this.payInfo);
                this.startActivityForResult(it, 0);
                break;
        }
    }
    
    @Override
    protected void handleResult(EpaymentXMLData xmlData)
    {
        // Only a SavePayCreditCard reply with result 0000 shows the dialog; other results do
        // nothing here. Pressing OK finishes the screen, and QueryAuthCreditCardActivity reloads
        // its list in onStart.
        if ("SavePayCreditCard".equals(payInfo.getDoAction()))
        {
            if(mEXMLData.getResultValue().equals("0000"))
            {
                new AlertDialog.Builder(this)
                .setTitle(R.string.hint_info)
                .setIcon(R.drawable.icon_success)
                .setMessage("信息提交成功,请等待审核!")
                .setPositiveButton(R.string.button_ok,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                }).show();
            }
        }
    }

}
