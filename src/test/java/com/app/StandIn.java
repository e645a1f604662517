package com.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.awss3.S3BucketHelper;
import com.obvavo.retrofitwrapper.WebRequest;
import com.rest.WebServices;
import com.standin.StandInServer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server and points the app at it; runs the main looper until a condition
 * holds; follows started activities the way the system would.
 */
public final class StandIn
{
    private StandIn()
    {
    }

    public static StandInServer start() throws Exception
    {
        StandInServer server = StandInServer.start();
        System.setProperty(WebServices.BASE_URL_PROPERTY, server.getBaseUrl());
        System.setProperty(S3BucketHelper.ENDPOINT_PROPERTY, server.getBaseUrl());
        return server;
    }

    /**
     * Lets the app's requests still running hand their answers to the main looper, and runs them,
     * before the stand-in stops; an answer that came later would run in the next test.
     */
    public static void stop(StandInServer server)
    {
        try
        {
            waitForAnswers();
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
        finally
        {
            server.stop();
        }
    }

    /** Runs the main looper until every request the app sent has been answered and handled. */
    public static void waitForAnswers() throws Exception
    {
        Field client = WebRequest.class.getDeclaredField("client");
        client.setAccessible(true);
        final Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
        waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return dispatcher.runningCallsCount() == 0;
            }
        });
    }

    /** Runs the main looper until the condition holds (answers arrive from OkHttp's threads). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the result the finished {@code child} set back to {@code parent}, as the system would. */
    public static void returnResult(Activity parent, Activity child)
    {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for {@code from} to start an activity, then creates and shows that activity. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(final Activity from) throws Exception
    {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        Class<T> type = (Class<T>) Class.forName(started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }
}
