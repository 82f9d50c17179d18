package com.daltedex.module_idiomhero.manager;

import static org.junit.Assert.assertEquals;

import com.daltedex.dialer.base.baseutil.BaseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Prop stocks: a starting stock per type, one used per use and never below 0, one added per award. */
@RunWith(RobolectricTestRunner.class)
public class PropsCountTest {

    @Test
    public void stocksCountPerType() {
        BaseUtil.init(RuntimeEnvironment.getApplication());
        GamePropsCountHelper hints = GamePropsCountHelper.getInstance();
        assertEquals(GamePropsCountHelper.INIT_COUNT, hints.getPropStorage(1));

        for (int i = 0; i < GamePropsCountHelper.INIT_COUNT + 1; i++) {
            hints.useOneProp(1);
        }
        assertEquals(0, hints.getPropStorage(1));
        hints.sendAwardProp(1, 101);
        assertEquals(1, hints.getPropStorage(1));

        // The guess-idiom stocks are kept apart from the level hints and from each other.
        RepalceIdiomCountHelper.getInstance().useOneProp(2);
        assertEquals(GamePropsCountHelper.INIT_COUNT - 1, RepalceIdiomCountHelper.getInstance().getPropStorage(2));
        assertEquals(GamePropsCountHelper.INIT_COUNT, GuessIdiomPropsCountHelper.getInstance().getPropStorage(3));
    }
}
