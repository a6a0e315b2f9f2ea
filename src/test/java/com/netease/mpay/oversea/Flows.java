package com.netease.mpay.oversea;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.netease.mpay.oversea.stub.SignInStandInActivity;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays Android's part between a caller and the activity it starts for a result.
 */
public class Flows {
    private static final Map<Activity, Intent> requests = new HashMap<>();

    /** Starts the activity that `from` launched last; the sign-in action reaches the stand-in. */
    public static Activity launched(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        Class<? extends Activity> type = intent.getComponent() == null ? SignInStandInActivity.class
                : Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, new Intent(intent)).setup().get();
        requests.put(activity, intent);
        return activity;
    }

    /** Hands a finished activity's result to the one that launched it. */
    public static void returnResult(Activity from, Activity to) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(requests.remove(from), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Runs the sign-in flow the caller launched last, typing the account into the sign-in page. */
    public static void signIn(Activity caller, String typed) throws Exception {
        Activity flow = launched(caller);
        SignInStandInActivity page = (SignInStandInActivity) launched(flow);
        page.account.setText(typed);
        page.signIn.performClick();
        returnResult(page, flow);
        returnResult(flow, caller);
    }

    /** The view a flow set as its content. */
    public static View content(Activity flow) {
        return ((ViewGroup) flow.findViewById(android.R.id.content)).getChildAt(0);
    }
}
