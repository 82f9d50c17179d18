/*
 * Wraps the fragment transactions that put one fragment into a container. Both commit with state
 * loss allowed, so they may run after the activity's state is saved.
 */
package com.daltedex.module_idiomhero.crosswords.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtil {

    public static void replaceFragment(FragmentManager manager, int containerId, Fragment fragment) {
        // replace removes every fragment added to the container before it adds this one.
        manager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    /**
     * Removes whatever fragment the container holds, then adds the given one to it.
     */
    public static void replaceFragmentWithRemoveByLayoutId(FragmentManager manager, int containerId, Fragment fragment) {
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment current = manager.findFragmentById(containerId);
        // Skipping the given fragment keeps it from being removed when it already sits in the
        // container.
        if (current != null && current != fragment) {
            transaction.remove(current);
        }
        // Adding a fragment that is already added would throw, so it is added only once.
        if (!fragment.isAdded()) {
            transaction.add(containerId, fragment);
        }
        transaction.commitAllowingStateLoss();
    }
}
