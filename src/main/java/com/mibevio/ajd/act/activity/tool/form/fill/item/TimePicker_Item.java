/*
 * Shows one time-of-day form question with a number, a name with an optional explanation link, and
 * a text field and a button that both open a 24-hour TimePickerDialog. hour and min start at the
 * clock time when the view is built and are replaced by each pick. Each pick also refreshes the
 * shown text and, on the first pick only, notifies the form of a required or optional answer.
 * setCallBack must run before the user picks a time.
 */
package com.mibevio.ajd.act.activity.tool.form.fill.item;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.tool.form.fill.FormFillActivity;
import com.mibevio.ajd.component.linkbuilder.MagicLink;
import com.mibevio.ajd.component.linkbuilder.MagicText;
import com.mibevio.ajd.model.DoUrl;
import com.mibevio.ajd.model.FormItem;

import java.util.Calendar;

public class TimePicker_Item extends FrameLayout {

	private TextView num;
	private TextView desc;
	private TextView tv;
	private Button choose;
	Calendar c;
	int hour;
	int min;
	private FormFillActivity.CallBack callback;
	/**
	 * 1 marks a required item and selects onStateChange over onOptionalStateChange on the first
	 * pick.
	 */
	public int must ;
	public boolean duck=false;
	
	public TimePicker_Item(Context context) {
		super(context);
		initUI();
		
	}
	
	public void setCallBack(FormFillActivity.CallBack back){
		this.callback=back;
	}
	
	private void initUI() {
		inflate(getContext(), R.layout.layout_formfill_datelayout, this);

		num=(TextView) findViewById(R.id.form_num);
		desc=(TextView) findViewById(R.id.form_desc);
		tv=(TextView) findViewById(R.id.form_textview);
		choose=(Button) findViewById(R.id.form_choose);
			
		// Seeding from the current time means getData returns a value even if the user never picks
		// one.
		c = Calendar.getInstance();
		hour=c.get(Calendar.HOUR_OF_DAY);
		min=c.get(Calendar.MINUTE);
		
		TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			   hour = hourOfDay;
			   min = minute;
			   updateDisplay();
			   
			   if(!duck){
				   duck=true;
				   if(must==1){
					   callback.onStateChange(true);
				   }else{
				       callback.onOptionalStateChange(true);
				   }
				}
			   
			}
			
		};
		
		View.OnClickListener pick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog opens on the last chosen values, or on the current time before any
				// pick.
				new TimePickerDialog(getContext(), 
					mTimeSetListener, hour,min, true)
                	.show();
			}
		};
		tv.setOnClickListener(pick);
		choose.setOnClickListener(pick);
		

	}
	
	public void updateUI(int position,FormItem item){
		must=item.getMust();
		// Pads to two digits, e.g. 3 becomes "03".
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

		
	}
	
	private void updateDisplay() {
		String hh="";
		String mm="";
		
		// Looks up a two-digit form for values 0 to 9: hour 7 and min 5 show as "07 : 05".
		String[] num2={"00","01","02","03","04","05","06","07","08","09"};
		int[] num1={0,1,2,3,4,5,6,7,8,9};
		if(hour<10){
			for(int i=0;i<num2.length;i++){
				if(num1[i]==hour){
					hh=num2[i];
					break;
				}
			}
		}else{
			hh=String.valueOf(hour);
		}
		if(min<10){
			for(int i=0;i<num2.length;i++){
				if(num1[i]==min){
					mm=num2[i];
					break;
				}
			}
		}else{
			mm=String.valueOf(min);
		}
		
		tv.setText(new StringBuilder()
		        .append(hh).append(" : ").append(mm));
		
		
	}
	
	
	/**
	 * Returns the same padded values without spaces, e.g. "07:05"; values of 10 and up are used as
	 * they are, so 14:30 gives "14:30".
	 */
	public String getData(){
		String hh,mm;
		if(hour<10){
			hh="0"+hour;
		}else{
			hh = String.valueOf(hour);
		}
		if(min<10){
			mm="0"+min;
		}else{
			mm= String.valueOf(min);
		}
		return hh+":"+mm;
	}
}
