/*
 * AspectJ closure for PermissionStatementDialog's click. When the around advice proceeds, run
 * unpacks the dialog, the clicked view and the join point from state, then calls
 * onClick_aroundBody0.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PermissionStatementDialog$AjcClosure1 extends AroundClosure {
    public PermissionStatementDialog$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PermissionStatementDialog.onClick_aroundBody0((PermissionStatementDialog) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
