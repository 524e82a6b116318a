/*
 * Shows one single-choice form question: a two-digit number, the name with an optional explanation
 * link, and one Form_SingleCheck row per option from the item's JSON option list. All rows share
 * one inner callback that clears every row when any row reports a check and, on the first report
 * only, tells the form whether a required or optional item was answered. updateUI must run before
 * getData, and setCallBack must run before the first selection.
 */
package com.mibevio.ajd.act.activity.tool.form.fill.item;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.tool.form.fill.FormFillActivity;
import com.mibevio.ajd.component.linkbuilder.MagicLink;
import com.mibevio.ajd.component.linkbuilder.MagicText;
import com.mibevio.ajd.model.DoUrl;
import com.mibevio.ajd.model.FormItem;
import com.mibevio.ajd.util.JsonUtil;

public class SingleCheck_Item extends FrameLayout {

	private TextView num;
	private TextView desc;
	private LinearLayout layout;
	public boolean duck=false;
	private FormFillActivity.CallBack formCallBack;
	public boolean check=false;
	/**
	 * Copied from the item in updateUI; 1 routes the first notification to onStateChange, any
	 * other value to onOptionalStateChange.
	 */
	public int must ;
	
	private com.mibevio.ajd.act.activity.tool.form.fill.item.SingleCheck_Item.CallBack callback=new CallBack(){

		@Override
		public void onCheck() {
			// Unchecks every row, including the one that fired the call.
			for(int i = 0 ; i < layout.getChildCount() ; i++)
			{
				Form_SingleCheck item=(Form_SingleCheck) layout.getChildAt(i);
				item.UnCheck();
			}
			if(!duck){
				duck=true;
				if(must==1){
					formCallBack.onStateChange(true);
				}else{
					formCallBack.onOptionalStateChange(true);
				}
			}
			
		}
		
	};
	
	public SingleCheck_Item(Context context) {
		super(context);
		inflate(getContext(), R.layout.layout_formfill_radiolayout, this);
		num=(TextView) findViewById(R.id.form_num);
		desc=(TextView) findViewById(R.id.form_desc);
		layout=(LinearLayout) findViewById(R.id.form_layout);
	}
	
	public void setCallBack(FormFillActivity.CallBack back){
		this.formCallBack=back;
	}
	
	public void updateUI(int position,FormItem item){
		must=item.getMust();
		// Pads to two digits: position 7 shows "07", 12 shows "12".
		if(position>=10){
			num.setText(""+position);
		}else{
			num.setText("0"+position);
		}
		if(item.getDesc().length()>0){
			MagicLink link = new MagicLink();
			link.setText(" 选项说明");
			link.setColor("#73c7ea");
			DoUrl url = new DoUrl("do://operate/dialog/show");
			url.addParam("选项说明");
			url.addParam(item.getDesc());
			url.addParam("好的");
			link.setDoUrl(url);
			String lk = item.getName() +link.toTag();
			new MagicText().magicShow(desc, lk, 16);
		}else{
			new MagicText().magicShow(desc, item.getName(), 16);
		}
		String options = item.getOptionList();
		JSONArray ops = JsonUtil.string2JArray(options);
		for(int i=0;i<ops.size();i++){
			
			String option=ops.getString(i);
		    Form_SingleCheck front=new Form_SingleCheck(getContext());
		    front.updateUI(option);
		    front.setCallBack(callback);
		    layout.addView(front);
		}
		
	}
	/**
	 * Collects the data of each row whose check flag is set into a JSON array string; with nothing
	 * checked it returns "[]".
	 */
	public String getData(){
		JSONArray CheckBoxChoiceArray=new JSONArray();
		for(int i = 0 ; i < layout.getChildCount() ; i++)
		{
			Form_SingleCheck item=(Form_SingleCheck) layout.getChildAt(i);
			if(item.check){
				CheckBoxChoiceArray.add(item.getData());
			}
		}
		
		return CheckBoxChoiceArray.toString();
		
	}
	
	public interface CallBack{
		public void onCheck();
	}
}
