/*
 * Builds the tabbed main screen from three radio buttons and three tabs. The buttons found by the
 * resource names radioButton1 to radioButton3 are given the ids 1000, 2000 and 3000, and each gets
 * a tab whose tag is the same number, hosting HomeActivity, AccountManageActivity and MoreActivity
 * in that order. The checked-change listener turns a checked id back into a tab tag, so ids and
 * tags must stay equal. onCreate also stores this activity in BaseActivity.acticityContext.
 */
package com.vallanor.impay.ui.roc1;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;

public class MainMenuIPosActivity extends TabActivity {
	
	private TabHost mHost;
	
	private RadioGroup radioGroup;
	
	private SharedPreferences mSettings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ipos_frame);
		BaseActivity.acticityContext = this;
		
		mHost = getTabHost();
		radioGroup = (RadioGroup) findViewById(R.id.tab_main_radio);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Ids other than the three assigned in the loop below are ignored.
				switch (checkedId)
				{
					case 1000:
						mHost.setCurrentTabByTag("1000");
						break;
					case 2000:
						mHost.setCurrentTabByTag("2000");
						break;
					case 3000:
							mHost.setCurrentTabByTag("3000");
						break;
					
				}
			}
		});
		
		// radio buttons get the ids 1000, 2000, 3000 matching the tab tags
		for (int i = 0; i < 3; i++)
		{
			int rid = getResources().getIdentifier("radioButton"
					+ Integer.toString(i + 1), "id", getPackageName());
			RadioButton rb = (RadioButton) findViewById(rid);
			rb.setId((i + 1) * 1000);
			// The first button starts checked so that it matches the first tab.
			if (i == 0)
			{
				rb.setChecked(true);
				Intent intent = new Intent(MainMenuIPosActivity.this,
						HomeActivity.class);
				mHost.addTab(mHost
						.newTabSpec("" + (i + 1) * 1000)
						.setIndicator("" + (i + 1) * 1000).setContent(intent));
			}
			else if (i == 1)
			{
				Intent intent = new Intent(MainMenuIPosActivity.this,
						AccountManageActivity.class);
				mHost.addTab(mHost
						.newTabSpec("" + (i + 1) * 1000)
						.setIndicator("" + (i + 1) * 1000).setContent(intent));
			}
			else
			{
				Intent intent = new Intent(MainMenuIPosActivity.this,
						MoreActivity.class);
				mHost.addTab(mHost
						.newTabSpec("" + (i + 1) * 1000)
						.setIndicator("" + (i + 1) * 1000).setContent(intent));
			}
		}
		
	}
	
}
