/*
 * Builds a product page in a RecyclerView with up to three kinds of row: an optional shop header
 * with a looping banner pager, one toolbar row, then one cell per product. getItemViewType and
 * getItemCount use the same header arithmetic. Bind code and click code both turn an adapter
 * position back into a products index by subtracting the header count and the toolbar row. Toolbar
 * actions do one of three things: switch delete mode in place and redraw, open another screen, or
 * post messages on the default EventBus for its subscribers. With a GridLayoutManager, the header
 * and toolbar rows span the full width and each product takes one column.
 */
package com.pelviren.kshow.mobile.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.activity.ManageCatelogActivity;
import com.pelviren.kshow.mobile.app.activity.ProductDetailsActivity;
import com.pelviren.kshow.mobile.base.KShopApplication;
import com.pelviren.kshow.mobile.bean.Product;
import com.pelviren.kshow.mobile.bean.Shop;
import com.pelviren.kshow.mobile.bean.ShopTitle;
import com.pelviren.kshow.mobile.bean.User;
import com.pelviren.kshow.mobile.msg.ClearMsg;
import com.pelviren.kshow.mobile.msg.DeleteProductMsg;
import com.pelviren.kshow.mobile.msg.MainProductMsg;
import com.pelviren.kshow.mobile.msg.RefreshMsg;
import com.pelviren.kshow.mobile.util.ImageLoaderHelper;
import com.pelviren.kshow.mobile.util.ToastUtils;
import com.pelviren.kshow.mobile.util.TxtUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

public class MainProductRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
   * onBindViewHolder; isFullSpanType makes the header and toolbar types full-width rows.
   */
  private static final int TYPE_VIEWPAGER = 0;
  private static final int TYPE_TOOLBAR = 1;
  private static final int TYPE_CHILD = 2;

  /**
   * The lists are kept by reference, not copied. A null products list counts as zero cells, and a
   * null or empty banners list removes the header row entirely.
   */
  private List<Product> products;
  private List<ShopTitle> banners;
  private User user;
  private Shop shop;
  /**
   * Read on every product bind to decide the delete icons. setEditMode alone does not redraw, so a
   * caller must notify afterwards, as the toolbar buttons do.
   */
  private boolean isEditMode;
  /**
   * Assigned only on the first bind of a header pager; later binds reach that pager adapter
   * through the ViewPager itself.
   */
  private LoopViewPagerAdapter mPagerAdapter;
  /**
   * Read only when header and toolbar holders are created, so it must be set before the list first
   * lays out; setting it later does not reach rows that already exist.
   */
  private View.OnClickListener onHeaderClickListener;

  public MainProductRecyclerAdapter(List<Product> products, List<ShopTitle> banners,
                                    User user, Shop shop) {
    this.user = user;
    this.products = products;
    this.banners = banners;
    this.shop = shop;
  }


  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder;
    switch (viewType) {
      case TYPE_VIEWPAGER:
        View view = inflate(parent, R.layout.layout_viewpager);
        holder = new ViewPagerHolder(view);
        // The hot area of the header goes to the same outside listener as the add-product button,
        // so that listener has to tell them apart by view.
        view.findViewById(R.id.rl_hot).setOnClickListener(onHeaderClickListener);
        break;
      case TYPE_TOOLBAR:
        view = inflate(parent, R.layout.item_product_toolbar);
        final ToolHolder toolHolder = new ToolHolder(view);
        holder = toolHolder;
        // Hiding the edit area is decided once, at creation, from the application's login user,
        // not from the user field; user_type "3" hides it.
        if (KShopApplication.getApp().getLoginUser().user_type.equals("3")) {
          toolHolder.productEditView.setVisibility(View.GONE);
        }
        toolHolder.rlAddProduct.setOnClickListener(onHeaderClickListener);
        // Entering delete mode swaps the delete button for the done button and redraws every row,
        // so product cells rebind and show their delete icons.
        toolHolder.rlDelProduct.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            toolHolder.rlDeleteProductCmp.setVisibility(View.VISIBLE);
            toolHolder.rlDelProduct.setVisibility(View.GONE);
            setEditMode(true);
            notifyDataSetChanged();
          }
        });
        //当点击完成时
        toolHolder.rlDeleteProductCmp.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            toolHolder.rlDelProduct.setVisibility(View.VISIBLE);
            toolHolder.rlDeleteProductCmp.setVisibility(View.GONE);
            setEditMode(false);
            notifyDataSetChanged();
          }
        });
        //当点击全部时
        toolHolder.tvAll.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Marks the All tab selected after posting; it is cleared again only when a ClearMsg
            // reaches ToolHolder.msg.
            EventBus.getDefault().post(new RefreshMsg("0"));
            toolHolder.tvAll.setSelected(true);
          }
        });

        //当点击分类管理时
        toolHolder.tvCatelogManage.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // This check uses the user field from the constructor or setShop. With user_type "3"
            // only a toast appears and no screen opens.
            if (user.user_type.equals("3")) {
              ToastUtils.showButtomToast("对不起,用户权限不足");
            } else {
              Context context = v.getContext();
              Intent intent = new Intent(context, ManageCatelogActivity.class);
              context.startActivity(intent);
            }
          }
        });
        //当点击排序时
        toolHolder.tvSort.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Sort and more only post MainProductMsg with different codes; the adapter itself does
            // nothing else.
            EventBus.getDefault().post(new MainProductMsg(1));
          }
        });
        //当点击更多时
        toolHolder.tvMore.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            EventBus.getDefault().post(new MainProductMsg(0));
          }
        });
        break;
      case TYPE_CHILD:
        view = inflate(parent, R.layout.item_product_new);
        final ChildHolder childHolder = new ChildHolder(view);
        childHolder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // The index is worked out at click time from getLayoutPosition, so it follows the
            // row's current place. With banners, position 2 maps to products index 0; without
            // banners, position 1 does.
            int headerCount = banners == null || banners.size() == 0 ? 0 : 1;
            int pos = childHolder.getLayoutPosition() - headerCount - 1;

            Product product = products.get(pos);

            Context context = view.getContext();
            Intent intent = new Intent(context, ProductDetailsActivity.class);
            // The Product goes into the Intent as an extra, so its class has to be Serializable or
            // Parcelable for this call to compile.
            intent.putExtra("product", product);
            context.startActivity(intent);
          }
        });
        holder = childHolder;
        break;
      default:
        // Reached only if getItemViewType returns a code other than the three above.
        throw new IllegalArgumentException("Wrong type!");
    }

    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    int type = getItemViewType(position);
    if (type == TYPE_VIEWPAGER) {
      onBindViewPagerHolder((ViewPagerHolder) holder);
    } else if (type == TYPE_TOOLBAR) {
      onBindToolHolder((ToolHolder) holder);
    } else if (type == TYPE_CHILD) {
      // The child is bound with the position it is bound for, which onBindViewProductHolder turns
      // into a products index.
      onBindViewProductHolder((ChildHolder) holder, position);
    }
  }

  /**
   * Toolbar rows need no per-bind work, since their listeners and initial tab selection are all
   * set when the holder is created.
   */
  private void onBindToolHolder(ToolHolder holder) {


  }


  private void onBindViewPagerHolder(ViewPagerHolder holder) {
    // shop is dereferenced here, so it must be non-null whenever the header row exists, that is,
    // whenever banners is non-empty.
    holder.tvHot.setText(shop.view_times);
    holder.tvAddress.setText("地址:" + shop.address);
    holder.tvPhone.setText("电话:" + shop.phone);
    // The pager adapter and its page listener are set up only once per pager. Later binds just
    // hand over the current banner list, so listeners do not pile up on the ViewPager.
    if (holder.viewPager.getAdapter() == null) {
      mPagerAdapter = new LoopViewPagerAdapter(holder.viewPager, holder.indicators);
      holder.viewPager.setAdapter(mPagerAdapter);
      holder.viewPager.addOnPageChangeListener(mPagerAdapter);
      mPagerAdapter.setList(banners);
    } else {
      ((LoopViewPagerAdapter) holder.viewPager.getAdapter()).setList(banners);
    }
  }


  private void onBindViewProductHolder(ChildHolder holder, int position) {
    // Uses the same mapping as the click handler: with a header and the toolbar, adapter position
    // 5 becomes products index 3.
    int headerCount = banners == null || banners.size() == 0 ? 0 : 1;
    int pos = position - headerCount - 1;
    final Product product = products.get(pos);

    // Reset before the check because the holder may have been recycled from a hot product.
    holder.ivHotSale.setVisibility(View.INVISIBLE);

    if (product.is_hot == 1) {
      holder.ivHotSale.setVisibility(View.VISIBLE);
    }

    ImageLoaderHelper.getInstance().displayImageTotarget(product.thumb_url, holder.ivProduct);
    holder.tvName.setText(product.name);
    holder.tvHot.setText("浏览量:" + product.view_times + "次");
    holder.tvPrice.setText("￥" + TxtUtil.decimalStr(product.price));
    holder.tvOriPrice.setText("￥" + TxtUtil.decimalStr(product.original_price));
    holder.tvOriPrice.getPaint().setAntiAlias(true);
    // setFlags replaces every paint flag, so anti-aliasing is added back here next to the
    // strike-through.
    holder.tvOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

    if (isEditMode) {
      // Delete icons appear only in edit mode, and only on products whose client_id equals the
      // current user's id.
      if (product.client_id.equals(user.id)) {
        holder.ivDelete.setVisibility(View.VISIBLE);
      } else {
        holder.ivDelete.setVisibility(View.GONE);
      }
    } else {
      holder.ivDelete.setVisibility(View.GONE);
    }
    // A new listener replaces the old one on each bind, so a recycled cell posts the product it
    // now shows together with that product's index in products.
    holder.ivDelete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        EventBus.getDefault().post(new DeleteProductMsg(product, pos));
      }
    });

  }

  private View inflate(ViewGroup parent, int id) {
    // attachToRoot is false so the RecyclerView adds the view itself, while parent still supplies
    // the layout params.
    return LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
  }

  @Override
  public int getItemCount() {
    // Example: 3 banners and 5 products give 1 + 1 + 5 = 7 rows; no banners and a null products
    // list leave just the toolbar row.
    int headerCount = banners == null || banners.size() == 0 ? 0 : 1;
    int proCount = products == null ? 0 : products.size();
    return headerCount + 1 + proCount;
  }

  @Override
  public int getItemViewType(int position) {
    // The header row comes first only when banners exist, then the toolbar. Every later position
    // is a product cell.
    int headerCount = banners == null || banners.size() == 0 ? 0 : 1;
    if (position < headerCount) {
      return TYPE_VIEWPAGER;
    } else if (position == headerCount) {
      return TYPE_TOOLBAR;
    }
    return TYPE_CHILD;
  }

  @Override
  public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
    // The span lookup is installed only if a GridLayoutManager is already set when the adapter
    // attaches; a manager set later gets none.
    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
    if (manager instanceof GridLayoutManager) {
      final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
      gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
          // The type is taken from the RecyclerView's current adapter. On a 2-column grid, header
          // and toolbar take 2 spans and each product takes 1.
          RecyclerView.Adapter adapter = recyclerView.getAdapter();
          int type = adapter.getItemViewType(position);
          if (isFullSpanType(type)) {
            return gridLayoutManager.getSpanCount();
          } else {
            return 1;
          }
        }
      });
    }
  }

  private boolean isFullSpanType(int type) {
    return type == TYPE_TOOLBAR || type == TYPE_VIEWPAGER;
  }

  /**
   * Replaces user and shop without notifying, so header text and delete-icon checks change only on
   * the next bind.
   */
  public void setShop(User user, Shop shop) {
    this.user = user;
    this.shop = shop;
  }

  public void setOnHeaderClickListener(View.OnClickListener onHeaderClickListener) {
    this.onHeaderClickListener = onHeaderClickListener;
  }

  public void setEditMode(boolean isEditMode) {
    this.isEditMode = isEditMode;
  }

  /**
   * Views of one product cell, looked up once when the cell is created.
   */
  static class ChildHolder extends RecyclerView.ViewHolder {
    private ImageView ivProduct;
    private ImageView ivDelete;
    private ImageView ivHotSale;
    private TextView tvName;
    private TextView tvPrice;
    private TextView tvOriPrice;
    private TextView tvHot;

    public ChildHolder(View itemView) {
      super(itemView);
      tvName = itemView.findViewById(R.id.tv_name);
      ivProduct = itemView.findViewById(R.id.iv_product);
      tvHot = itemView.findViewById(R.id.tv_hot);
      tvPrice = itemView.findViewById(R.id.tv_price);
      ivDelete = itemView.findViewById(R.id.iv_delete);
      ivHotSale = itemView.findViewById(R.id.iv_hot_sale);
      tvOriPrice = itemView.findViewById(R.id.tv_ori_price);
    }
  }


  static class ViewPagerHolder extends RecyclerView.ViewHolder {
    ViewPager viewPager;
    ViewGroup indicators;
    TextView tvPhone;
    TextView tvAddress;
    TextView tvHot;

    public ViewPagerHolder(View itemView) {
      super(itemView);
      viewPager = itemView.findViewById(R.id.viewPager);
      indicators = itemView.findViewById(R.id.indicators);
      tvPhone = itemView.findViewById(R.id.tv_phone);
      tvAddress = itemView.findViewById(R.id.tv_address);
      tvHot = itemView.findViewById(R.id.tv_hot);
    }
  }

  /**
   * Subscribes to the bus itself, so each toolbar row listens for ClearMsg on its own, apart from
   * the adapter.
   */
  public static class ToolHolder extends RecyclerView.ViewHolder {
    View productEditView;
    View rlAddProduct;
    View rlDelProduct;
    View rlDeleteProductCmp;
    View tvAll;
    View tvCatelogManage;
    View tvSort;
    View tvMore;

    /**
     * Delivered on the main thread, so the view can be changed directly; it undoes the All
     * selection set at creation or by its click.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void msg(ClearMsg clearMsg) {
      tvAll.setSelected(false);
    }

    public ToolHolder(View itemView) {
      super(itemView);
      rlAddProduct = itemView.findViewById(R.id.rl_add_product);
      rlDelProduct = itemView.findViewById(R.id.rl_delete_product);
      rlDeleteProductCmp = itemView.findViewById(R.id.rl_delete_product_cmp);
      tvAll = itemView.findViewById(R.id.tv_cat_all);
      tvCatelogManage = itemView.findViewById(R.id.tv_catelog_manage);
      tvMore = itemView.findViewById(R.id.tv_more);
      tvSort = itemView.findViewById(R.id.tv_sort);
      productEditView = itemView.findViewById(R.id.ll_edit);
      // Every newly created toolbar starts with the All tab selected.
      tvAll.setSelected(true);
      // Registered while the row is in a window, so every toolbar shown receives ClearMsg and one
      // whose screen has closed leaves the bus.
      itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
          EventBus.getDefault().register(ToolHolder.this);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
          EventBus.getDefault().unregister(ToolHolder.this);
        }
      });
    }
  }


}
