/*
 * Shows a dialog with three wheels for enrollment year, department and major; choosing a
 * department refills the major wheel with that department's majors. init must run before the
 * dialog is used, since it supplies the department list and the callback that the Next button
 * reads. Next passes the selected year, department and major to the callback and closes the
 * dialog, while Cancel only closes it.
 */
package com.mibevio.ajd.act.activity.user.register;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.widget.WheelView;
import com.mibevio.ajd.model.SchoolDept;
import com.mibevio.ajd.model.SchoolMajor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EntDepMajDialog extends Dialog {

	private Button btCancle;
	private TextView tvTitle;
	private LinearLayout wheelLayout;
	private Button btNext;
	
	private WheelView wvYear;
	private WheelView wvDep;
	private WheelView wvMaj;
	
	List<SchoolDept> depList;
	
	OnConfirmClick onConfirmClick;

	/**
	 * Receives the year parsed from the year wheel, the department at the department wheel's
	 * position, and that department's major at the major wheel's position.
	 */
	public interface OnConfirmClick{
		public void onclick(int enrollyear,SchoolDept dep,SchoolMajor major);
	}

	public EntDepMajDialog(Context context) {
		super(context, R.style.dialog_touming);
		this.setContentView(R.layout.dialog_register_entdepmaj);
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		
		btCancle = (Button) findViewById(R.id.btCancle);
		wheelLayout = (LinearLayout) findViewById(R.id.wheelLayout);
		btNext = (Button) findViewById(R.id.btNext);
		
		wvYear = new WheelView(getContext());
		wvDep = new WheelView(getContext());
		wvMaj = new WheelView(getContext());
		
		wvYear = (WheelView) findViewById(R.id.wvYear);
		wvDep = (WheelView) findViewById(R.id.wvDep);
		wvMaj = (WheelView) findViewById(R.id.wvMaj);
		
		btCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		btNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( onConfirmClick != null){
					// The year wheel is filled even when hidden, so a year is still parsed and
					// passed.
					int year = Integer.valueOf(wvYear.getSeletedItem());
					SchoolDept dep = depList.get(wvDep.getSeletedPosition());
					// Major list elements are cast to SchoolMajor. The major wheel's position
					// indexes the chosen department's list, which relies on the major wheel having
					// been refilled for that department.
					SchoolMajor maj = (SchoolMajor) dep.getMajorList().get(wvMaj.getSeletedPosition());
					onConfirmClick.onclick(year, dep, maj);
				}
				dismiss();
			}
		});
	}
	
	/**
	 * Stores the list and callback, sets the title and optionally hides the year wheel. It then
	 * fills all three wheels, taking the initial majors from the first department.
	 */
	public void init(String title,boolean enYearVisible,List<SchoolDept> depList,OnConfirmClick onConfirmClick){
		
		this.depList = depList;
		this.onConfirmClick = onConfirmClick;
		
		tvTitle.setText(title);
		
		if( enYearVisible ){
			wvYear.setVisibility(View.VISIBLE);
		}else{
			wvYear.setVisibility(View.GONE);
		}
		
		wvYear.setItemList(generateYearList());
		
		List<String> depStringList = new ArrayList<String>();
		for (int i = 0; i < depList.size(); i++) {
			depStringList.add(depList.get(i).getFullName());
		}
		wvDep.setItemList(depStringList);
		wvDep.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, int rele, String item) {
				List<String> majStringList = new ArrayList<String>();
				// The department is looked up by the listener's second argument, rele, not by
				// selectedIndex.
				SchoolDept dept = EntDepMajDialog.this.depList.get(rele);
				for (int i = 0; i < dept.getMajorList().size(); i++) {
					majStringList.add(((SchoolMajor)dept.getMajorList().get(i)).getName());
				}
				wvMaj.setItemList(majStringList);
			}
		});
		
		// An empty department list makes get(0) throw; the exception is printed and the major
		// wheel stays unfilled.
		try {
			List<String> majStringList = new ArrayList<String>();
			SchoolDept dept = depList.get(0);
			for (int i = 0; i < dept.getMajorList().size(); i++) {
				majStringList.add(((SchoolMajor)dept.getMajorList().get(i)).getName());
			}
			wvMaj.setItemList(majStringList);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns twelve years as strings, from ten before the current year through the year after:
	 * for current year Y, that is Y-10 up to Y+1.
	 */
	public List<String> generateYearList(){
		List<String> list = new ArrayList<String>();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = year - 10; i < year + 2; i++) {
			list.add(i + "");
		}
		return list;
	}
	
}
