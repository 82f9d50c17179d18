/*
 * A vertical, horizontally centered block that inflates its own child layout and then shows two
 * strings, a code and a hint, set through bind.
 */
package com.daltedex.module_idiomhero.zerolottery.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.module_idiomhero.R;
import com.daltedex.permission.utils.DimentionUtil;

public class CalculateBlockView extends LinearLayout
{
    public CalculateBlockView(Context context)
    {
        super(context);
        render(context);
    }

    public CalculateBlockView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        render(context);
    }

    public CalculateBlockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        render(context);
    }

    /**
     * Shared by every constructor: styles this LinearLayout itself before inflating, so the
     * background and top padding belong to the container, not to the inflated children.
     */
    private void render(Context context)
    {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundResource(R.drawable.zld_calculate_block_bg);
        setPadding(0, DimentionUtil.getDimen(R.dimen.dimen_10), 0, 0);

        // Passing this as root attaches the inflated views directly as children of the block.
        LayoutInflater.from(context).inflate(R.layout.zld_calculate_block_view, this);
    }

    /**
     * Looks up both TextViews on each call, so the inflated layout must contain the code and hint
     * ids; calling it again replaces the text.
     */
    public void bind(String code, String hint)
    {
        TextView codeTv = findViewById(R.id.code);
        TextView hintTv = findViewById(R.id.hint);
        codeTv.setText(code);
        hintTv.setText(hint);
    }
}
