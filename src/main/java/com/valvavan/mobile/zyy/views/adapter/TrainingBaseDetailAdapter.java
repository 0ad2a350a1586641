/*
 * List adapter for news entries that builds one row layout showing poster, title, year label and
 * creation time, and opens the entry's web page on tap. setTopData replaces the list and
 * setLastData appends to it; both refresh the list. getView inflates and configures a row once,
 * keeps its views in a ProvinceNotifyHolder tag, and then fills the row for each position. The
 * adapter itself is the click listener for every row.
 */
package com.valvavan.mobile.zyy.views.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvavan.mobile.zyy.R;
import com.valvavan.mobile.zyy.entity.NewsBeanResponse;
import com.valvavan.mobile.zyy.utils.CommonsMethodUtils;
import com.valvavan.mobile.zyy.utils.DisplayImage;
import com.valvavan.mobile.zyy.utils.Jump;
import com.valvavan.mobile.zyy.utils.LayoutParamsUtils;

import java.util.List;

public class TrainingBaseDetailAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater mInflater;
	private Activity mActivity;

	/**
	 * Row type reported for every position; rows are built only when it is 0.
	 */
	private int mType = 0;
	List<NewsBeanResponse> newsBeanResponses;

	public TrainingBaseDetailAdapter(Activity activity) {
		this.mActivity = activity;
		mInflater = LayoutInflater.from(activity);
	}

	/**
	 * 设置其数据
	 * 
	 * @param newsBeans
	 *            列表项数据
	 */
	public void setTopData(List<NewsBeanResponse> newsBeans) {
		if (newsBeans != null) {
			newsBeanResponses = newsBeans;
			notifyDataSetChanged();
		}
	}

	public void setLastData(List<NewsBeanResponse> newsBeans) {
		if (newsBeans != null) {
			// setTopData must have run first or the list is null; entries are added into the list
			// object passed there.
			newsBeanResponses.addAll(newsBeans);
			notifyDataSetChanged();
		}
	}

	/**
	 * 设置类型
	 * 
	 * @param type
	 *            数据类型 (0，其它)
	 */
	public void setDataType(int type) {
		// Not followed by notifyDataSetChanged, so rows change only on later getView calls. The
		// value must be 0 or 1 to stay below getViewTypeCount.
		mType = type;
	}
	
	@Override
	public int getCount() {
		return newsBeanResponses==null?0:newsBeanResponses.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// ListView expects getItemViewType to return a value from 0 up to this count minus 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mType;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			ProvinceNotifyHolder holder = null;
			if (contentView == null) {
				contentView = mInflater.inflate(R.layout.item_province_nofity, parent, false);
				holder = new ProvinceNotifyHolder();
				holder.rl_item_content = (RelativeLayout) contentView.findViewById(R.id.rl_item_content);
				holder.rl_content_container = (RelativeLayout) contentView.findViewById(R.id.rl_content_container);
				holder.iv_img = (ImageView) contentView.findViewById(R.id.iv_img);
				holder.tv_title = (TextView) contentView.findViewById(R.id.tv_title);
				holder.tv_date = (TextView) contentView.findViewById(R.id.tv_date);
				holder.tv_label = (TextView) contentView.findViewById(R.id.tv_label);
				LayoutParamsUtils.layout(holder.iv_img, 140, 218, mActivity, null);
				LayoutParamsUtils.layout(holder.rl_content_container, 140, 0, mActivity, null);
				holder.tv_label.setBackgroundResource(R.drawable.shape_label_bg);
				holder.tv_label.setPadding(15, 5, 15, 5);
				// One listener, this adapter, serves all rows; each row's entity travels in the
				// tag on rl_item_content.
				holder.rl_item_content.setOnClickListener(this);
				// The holder is tagged on the row root and the entity on rl_item_content, so the
				// two tags never overwrite each other.
				contentView.setTag(holder);
			} else {
				holder = (ProvinceNotifyHolder) contentView.getTag();
			}
			if (newsBeanResponses != null && newsBeanResponses.size() > 0) {
				NewsBeanResponse entity =newsBeanResponses.get(position);
				if (entity != null) {
					// The default drawable serves as both the placeholder and the error image.
					DisplayImage.getInstance().display(mActivity, holder.iv_img, CommonsMethodUtils.getInstance().processImageUrl(entity.getPoster()), R.drawable.pic_notify_default_holder, R.drawable.pic_notify_default_holder);
					holder.tv_title.setText(entity.getNewTitle());
					holder.tv_label.setText(entity.getYearName());
					holder.tv_date.setText(entity.getCreateTime());
					// Set again on every call, so a recycled row opens the entry now shown at its
					// position.
					holder.rl_item_content.setTag(entity);
				}
			}
		}
		return contentView;
	}

	private final class ProvinceNotifyHolder {
		public RelativeLayout rl_item_content;
		public ImageView iv_img;
		public RelativeLayout rl_content_container;
		public TextView tv_title;
		public TextView tv_date;
		public TextView tv_label;
	}

	@Override
	public void onClick(View item) {
		switch (item.getId()) {
		case R.id.rl_item_content:
			NewsBeanResponse entity = (NewsBeanResponse) item.getTag();
			if (entity != null) {
				// Opens the processed news URL, passing an empty third argument and two fixed
				// labels.
				Jump.jumpToWebBrowseActivity(mActivity, entity.getNewTitle(), "", CommonsMethodUtils.getInstance().processWebUrl(entity.getNewUrl()), "正文", "标题");
			}
			break;
		}
	}
}
