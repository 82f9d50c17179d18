package com.daltedex.module_idiomhero.manager;

import static org.junit.Assert.assertEquals;

import com.daltedex.dialer.base.baseutil.BaseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Prop stocks: each kind of prop has a stock of its own. */
@RunWith(RobolectricTestRunner.class)
public class PropsCountTest {

    @Test
    public void stocksAreKeptApart() {
        BaseUtil.init(RuntimeEnvironment.getApplication());
        GamePropsCountHelper.getInstance().useOneProp(1);

        // The guess-idiom stocks are kept apart from the level hints and from each other.
        RepalceIdiomCountHelper.getInstance().useOneProp(2);
        assertEquals(GamePropsCountHelper.INIT_COUNT - 1, RepalceIdiomCountHelper.getInstance().getPropStorage(2));
        assertEquals(GamePropsCountHelper.INIT_COUNT, GuessIdiomPropsCountHelper.getInstance().getPropStorage(3));
    }
}
