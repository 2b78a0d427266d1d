/*
 * Renders ProductDetail items as grid cells. Each cell shows either its text content or, when
 * content is empty, its image, loaded from file_url through the base class's
 * displayImageViewToTarget. In EDIT_TYPE each cell shows a delete icon that reports its position
 * to DelClickListener. setType switches mode after construction but does not redraw by itself.
 */
package com.pelviren.kshow.mobile.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.base.KshowBaseAdapter;
import com.pelviren.kshow.mobile.bean.ProductDetail;

import java.util.List;

public class EditGridAdapter  extends KshowBaseAdapter<ProductDetail> {

    /**
     * 普通类型
     */
    public static final int NORMAL_TYPE = 1;
    public static final int EDIT_TYPE = 0;

    private int type = NORMAL_TYPE;
    private DelClickListener delClickListener;

    /**
     * Sets the type after the base constructor has stored the list.
     */
    public EditGridAdapter(Activity activity, List<ProductDetail> detail, int type) {
        this(activity, detail);
        this.type = type;
    }

    public EditGridAdapter(Context context, List<ProductDetail> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflate( R.layout.item_pro_case_edit_grid, parent);
            holder = new ViewHolder();
            holder.image = convertView
                    .findViewById(R.id.item_grida_image);
            holder.ivDel = convertView.findViewById(R.id.iv_del);
            holder.tvText = convertView.findViewById(R.id.tv_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (type == EDIT_TYPE) {
            holder.ivDel.setVisibility(View.VISIBLE);
        } else {
            holder.ivDel.setVisibility(View.GONE);
        }
        // Set on every bind so the captured position matches the row a recycled view now shows.
        holder.ivDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(delClickListener!=null){
					delClickListener.onDelClick(position);
				}
			}
		});

        // Both views are hidden first because a recycled cell may show the other kind; exactly one
        // is then made visible. Null or empty content, as TextUtils.isEmpty judges it, selects the
        // image.
        holder.tvText.setVisibility(View.GONE);
        holder.image.setVisibility(View.GONE);
        ProductDetail productDetail = dataSource.get(position);
        if(!TextUtils.isEmpty(productDetail.content)){
        	holder.tvText.setText(productDetail.content);
        	holder.tvText.setVisibility(View.VISIBLE);
        }else{
        	displayImageViewToTarget(productDetail.file_url, holder.image);
            holder.image.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    public class ViewHolder {
        public ImageView ivDel;     // 删除
        public ImageView image;
        public TextView tvText;  //文字内容显示的textView
    }

    public interface DelClickListener {
        void onDelClick(int position);
    }

    public void setDelClickListener(DelClickListener delClickListener) {
        this.delClickListener = delClickListener;
    }

    /**
     * Only stores the mode; cells change on their next bind.
     */
    public void setType(int type) {
        this.type = type;
    }

}
