/*
 * Vertical pager adapter that shows AutoVerticalScrollBean titles two per page and loops over them
 * endlessly. total is the page count, kept in step with data by the constructor and setData.
 * instantiateItem maps any position onto a real page, and destroyItem removes the view it added.
 */
package com.valvavan.mobile.zyy.views.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvavan.mobile.zyy.R;
import com.valvavan.mobile.zyy.entity.normal.AutoVerticalScrollBean;
import com.valvavan.mobile.zyy.views.widget.PagerAdapter;

import java.util.List;

/**
 * 垂直展示的适配器
 */
public class QuestionAdvisoryAdapter extends PagerAdapter {
	LayoutInflater inflater;
	List<AutoVerticalScrollBean> data;
	/**
	 * Pages needed at two titles each: 5 items give 3 pages, 4 give 2.
	 */
	int total;
	public QuestionAdvisoryAdapter(List<AutoVerticalScrollBean> data,LayoutInflater inflater) {
		this.data=data;
		this.inflater=inflater;
		// data must not be null here, because size() is called on it.
		total = data.size() % 2 == 0 ? data.size() / 2 : data.size() / 2 + 1;
	}

	public void setData(List<AutoVerticalScrollBean> data) {
		// Null or empty lists are ignored, so the previous pages stay shown.
		if(data!=null&&data.size()>0){
			this.data = data;
			total = data.size() % 2 == 0 ? data.size() / 2 : data.size() / 2 + 1;
			this.notifyDataSetChanged();
		}		
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.widget_verticalpager_item_txt, null);
		try {
			TextView  tvNewOne = (TextView) view.findViewById(R.id.new_one);
			TextView  tvNewTwo = (TextView) view.findViewById(R.id.new_two);
			// Wraps the endless position onto real pages: position 7 with total 3 is page 1,
			// titles 2 and 3. With no data yet the page is added blank.
			int index = total == 0 ? 0 : (position % total) * 2;
			if (index < data.size()) {
				tvNewOne.setText(data.get(index).getTitle());
			}
			index++;
			// The second slot stays blank on the last page of an odd-sized list.
			if (index < data.size()) {
				tvNewTwo.setText(data.get(index).getTitle());
			}
			container.addView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public int getCount() {
		// An effectively endless count; instantiateItem wraps each position with modulo total.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity ties the object to its view.
		return view == object;
	}
}
