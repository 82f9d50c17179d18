/*
 * Shows zero-lottery goods in a RecyclerView, one row per ZeroGoodsModel, and reports taps on a
 * row's select button to an optional IClickSelectBtn. Every row uses the same layout and the
 * NormalVH holder. bind fills the image, title and price, and registers the holder as the button's
 * click listener. A click passes through the AutoTrackTracer's aroundOnClick, which runs
 * onClick_aroundBody0 through the closure. That body reads the listener from the owning adapter at
 * click time, so setClickSelectBtn can be called before or after rows are bound.
 */
package com.daltedex.module_idiomhero.crosswords.dialog.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.model.ZeroGoodsModel;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ZeroLotteryGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied; a null list gives zero items.
     */
    private List<ZeroGoodsModel> mData;
    private IClickSelectBtn mClickSelectBtn;

    public ZeroLotteryGoodsAdapter(Context context, List<ZeroGoodsModel> data) {
        this.mContext = context;
        this.mData = data;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_zero_lottery_goods, parent, false);
        return new NormalVH(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // onCreateViewHolder only returns NormalVH, so this branch runs for each row.
        if (viewHolder instanceof NormalVH) {//普通item
            ((NormalVH) viewHolder).bind(mData.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class NormalVH extends RecyclerView.ViewHolder implements View.OnClickListener{
        // join point of onClick, passed to the click tracer
        private static JoinPoint.StaticPart ajc$tjp_0;

        private Context mContext;
        private ImageView mGoodsIcon;
        private TextView mGoodsTitle;
        private TextView mGoodsPrice;
        private TextView mSelectBtn;
        private ZeroGoodsModel mGoodsBean;
        /**
         * Kept so the static click body can reach the adapter's current listener.
         */
        private final ZeroLotteryGoodsAdapter mAdapter;

        static {
            ajc$preClinit();
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("ZeroLotteryGoodsAdapter.java", NormalVH.class);
            ajc$tjp_0 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick",
                            "com.daltedex.module_idiomhero.crosswords.dialog.adapter.ZeroLotteryGoodsAdapter$NormalVH",
                            "android.view.View", "v", "", "void"), 70);
        }

        public NormalVH(ZeroLotteryGoodsAdapter adapter, View itemView) {
            super(itemView);
            mAdapter = adapter;
            mContext = itemView.getContext();
            mGoodsIcon = itemView.findViewById(R.id.iv_goods);
            mGoodsTitle = itemView.findViewById(R.id.tv_goods);
            mGoodsPrice = itemView.findViewById(R.id.tv_price);
            mSelectBtn = itemView.findViewById(R.id.tv_select_btn);
        }

        /**
         * Acts only on the select button and only when a listener is set. The event is recorded
         * after the callback and is keyed by the bound goods' prizeId, so prizeId 7 gives
         * key_zero_lottery_guide_select_7.
         */
        static final void onClick_aroundBody0(NormalVH vh, View v, JoinPoint joinPoint) {
            if (v.getId() == R.id.tv_select_btn) {
                if (vh.getAdapter().mClickSelectBtn != null) {
                    vh.getAdapter().mClickSelectBtn.clickSelect(vh.mGoodsBean);
                    StatRecorder.recordEvent("path_zero_lottery", "key_zero_lottery_guide_select_" + vh.mGoodsBean.prizeId);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The join point carries this holder as both this and target, and the clicked view as
            // its argument; the tracer decides when the closure runs the body.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            AutoTrackTracer tracer = AutoTrackTracer.aspectOf();
            // The order must match what AjcClosure1.run reads back: holder, view, join point.
            Object[] state = {this, v, joinPoint};
            tracer.aroundOnClick(new ZeroLotteryGoodsAdapter$NormalVH$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        }

        public void bind(ZeroGoodsModel bean) {
            // Stored so that a later click reports the goods this row shows now, since holders are
            // reused across positions.
            mGoodsBean = bean;
            Glide.with(mContext)
                    .load(mGoodsBean.imgUrl)
                    .placeholder(R.drawable.zl_prize_default_ic)
                    .error(R.drawable.zl_prize_default_ic)
                    .dontAnimate()
                    .into(mGoodsIcon);
            mGoodsTitle.setText(mGoodsBean.title);
            // The price gets a fixed prefix, so a price of 99 shows as 价值:￥99.
            mGoodsPrice.setText("价值:￥" + mGoodsBean.price);
            mSelectBtn.setVisibility(View.VISIBLE);
            mSelectBtn.setOnClickListener(this);
        }

        private ZeroLotteryGoodsAdapter getAdapter() {
            return mAdapter;
        }
    }

    public void setClickSelectBtn(IClickSelectBtn clickSelectBtn) {
        // May be null; select clicks then do nothing and record no event.
        this.mClickSelectBtn = clickSelectBtn;
    }

    public interface IClickSelectBtn {
        void clickSelect(ZeroGoodsModel goodsBean);
    }
}
