package com.daltedex.module_idiomhero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.android.http.callback.SimpleCallBack;
import com.daltedex.android.http.exception.CooHttpException;
import com.daltedex.server.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Shared by the job tests: the game-server stand-in, waiting for answers, following the screens. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Starts the game-server stand-in on 127.0.0.1 and points the server setting at it. */
    public static String startServer() {
        try {
            return GameServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and lets the server's threads answer) until the condition holds. */
    public static void idleUntil(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * A server answer to wait for; subclass it with the result type so that the reply is parsed into it:
     * {@code UserHpModel hp = new Answer<UserHpModel>() {}.of(ApiService.getInstance()::queryUserHp);}
     */
    public abstract static class Answer<T> extends SimpleCallBack<T> {
        private Object answer;

        @Override
        public void onSuccess(T result) {
            answer = result;
        }

        @Override
        public void onError(CooHttpException e) {
            answer = new AssertionError(e);
        }

        /** Makes the call with this callback and waits for its answer (an error fails the test). */
        @SuppressWarnings("unchecked")
        public T of(Consumer<? super Answer<T>> call) {
            call.accept(this);
            idleUntil(() -> answer != null);
            if (answer instanceof AssertionError) {
                throw (AssertionError) answer;
            }
            return (T) answer;
        }
    }

    /** Lets pending main-thread work and network answers settle for a short while. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() >= end);
    }

    /** The activity that `from` started last, created and resumed as the system would. */
    public static <T extends Activity> T followTo(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The activity that was started last from any context (e.g. a dialog's or a fragment's), created and resumed. */
    public static <T extends Activity> T followTo(Class<T> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The texts (and button words) that the activity shows now. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts (and button words) under a view, such as a dialog's window. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view.isClickable() && view.getContentDescription() != null) {
            texts.add("[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
