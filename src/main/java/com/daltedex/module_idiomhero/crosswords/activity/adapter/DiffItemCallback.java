/*
 * Tells DiffUtil how to compare BaseZeroModel rows and what partial-update payload to send. Rows
 * are the same item when type and id match, and unchanged when equals holds. A changed row yields
 * a Bundle holding the new model, plus a flag when a ZeroGoodsModel has just entered status 2.
 */
package com.daltedex.module_idiomhero.crosswords.activity.adapter;

import android.os.Bundle;
import android.support.v7.util.DiffUtil;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_idiomhero.crosswords.model.BaseZeroModel;
import com.daltedex.module_idiomhero.crosswords.model.ZeroGoodsModel;

public class DiffItemCallback extends DiffUtil.ItemCallback<BaseZeroModel> {

    @Override
    public boolean areItemsTheSame(BaseZeroModel oldItem, BaseZeroModel newItem) {
        // Both type and id must match, so equal ids under different item types count as different
        // rows.
        return (oldItem.getItemType() == newItem.getItemType()) && (oldItem.getItemId() == newItem.getItemId());
    }

    @Override
    public boolean areContentsTheSame(BaseZeroModel oldItem, BaseZeroModel newItem) {
        // Relies on the models' equals; DiffUtil asks for a payload only when this returns false.
        return oldItem.equals(newItem);
    }

    @Override
    public Object getChangePayload(BaseZeroModel oldItem, BaseZeroModel newItem) {
        TLog.i("DiffItemCallback", "oldItem == " + oldItem.toString() + " newItem =" + newItem.toString());
        Bundle bundle = new Bundle();
        if (!oldItem.equals(newItem)) {
            bundle.putSerializable("refresh_item", newItem);
            if (newItem instanceof ZeroGoodsModel && ((ZeroGoodsModel) newItem).getStatus() == 2) {
                // The flag is set only on entry into status 2, including when the old row was not
                // a ZeroGoodsModel, so a row already in status 2 gets no flag.
                if (!(oldItem instanceof ZeroGoodsModel) || ((ZeroGoodsModel) oldItem).getStatus() != 2) {
                    bundle.putBoolean("refresh_status", true);
                }
            }
        }
        // An empty Bundle becomes null, so a change with nothing to report carries no payload.
        return bundle.size() == 0 ? null : bundle;
    }
}
