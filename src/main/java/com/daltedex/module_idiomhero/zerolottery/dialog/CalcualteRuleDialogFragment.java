/*
 * Shows the calculation-rule layout as a title-less dialog that closes when its close button is
 * tapped.
 */
package com.daltedex.module_idiomhero.zerolottery.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.module_idiomhero.R;

public class CalcualteRuleDialogFragment extends BaseDialogFragment implements View.OnClickListener {



    public static CalcualteRuleDialogFragment newInstance() {

        CalcualteRuleDialogFragment fragment = new CalcualteRuleDialogFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Called here because the window feature must be requested before the inflated view
        // becomes the dialog content.
        super.hideTitle();
        return inflater.inflate(R.layout.dlg_calcualte_rule, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.close){
            // Allowing state loss lets the dismiss go through even after the host has saved its
            // state, where a plain dismiss would throw.
            dismissAllowingStateLoss();
        }
    }
}
