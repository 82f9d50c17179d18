/*
 * Carries the patch dialog, the clicked view and the join point for the auto-track around advice,
 * and run unpacks them in that order to call NewUserPatchDialog's click body.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NewUserPatchDialog$AjcClosure1 extends AroundClosure {
    public NewUserPatchDialog$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        NewUserPatchDialog.onClick_aroundBody0((NewUserPatchDialog) state[0], (View) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
