/*
 * Drives the satisfaction survey flow end to end under Robolectric against a local stub HTTP
 * server. Setup serves a survey with one question and two categories and saves the server's
 * address in the default shared preferences. It then asks Satisfaction to request the survey from
 * a bare host activity, builds EvaluationActivity from the intent that request started, and waits
 * until the category list holds its two entries. Each test taps score slices on the chart, presses
 * confirm, and checks either the alert message shown or the body the server received. waitFor
 * pumps the main looper so that asynchronous work can land.
 */
package com.tortara.library.satisfaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonParser;
import com.tortara.library.satisfaction.model.SatisfactionData;
import com.tortara.library.satisfaction.views.view.EvaluationActivity;
import com.tortara.library.satisfaction.views.view.Satisfaction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {

    private StubServer server;
    private EvaluationActivity screen;

    @Before
    public void openSurvey() throws InterruptedException {
        // The survey is written with single quotes for readability and turned into valid JSON by
        // replacing them with double quotes. Port 0 is passed here, and the address saved below
        // takes the actual port from server.port().
        server = StubServer.start(0, JsonParser.parseString(("{'satisfacao':{'perguntas':[{'question':'De 0 a 10, quanto recomendaria a entrega?',"
                + "'categories':[{'id':'1','name':'Atendimento'},{'id':'2','name':'Prazo'}]}]}}").replace('\'', '"')).getAsJsonObject());
        // The host app's server setting, as its settings screen saves it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_chosen_server", "127.0.0.1:" + server.port()).commit();
        // A plain Activity is enough as the host: the test only needs something to start
        // EvaluationActivity from and to record that start.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Satisfaction.INSTANCE.requestSurvey(host, new SatisfactionData("42", "nps-7", "0101", null),
                Satisfaction.ENVIRONMENT.PRODUCTION_ENVIRONMENT);
        // A one-element array lets the lambda store the intent it finds, since a lambda cannot
        // assign a local variable.
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(host).getNextStartedActivity()) != null);
        screen = Robolectric.buildActivity(EvaluationActivity.class, intent[0]).setup().get();
        // Two children, one for each category in the served survey, so the tests start with the
        // categories already shown.
        waitFor(() -> ((ViewGroup) screen.findViewById(R.id.evaluation_activity_flexbox_layout)).getChildCount() == 2);
    }

    @After
    public void stopServer() {
        // Null when a test has already stopped the server itself, as the second test does.
        if (server != null) server.stop();
    }

    @Test
    public void aMissingScoreOrAMissingReasonBelowNineIsRefusedAndNineOrTenNeedsNoReason() throws InterruptedException {
        // Confirming with no score chosen must be refused with a dialog.
        screen.findViewById(R.id.evaluation_activity_button_confirm).performClick();
        assertEquals(screen.getString(R.string.need_to_select_evaluation), latestMessage());
        // A score of 5 is below nine, so the category list must appear, and confirming without a
        // category is refused.
        tapSlice(5);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.evaluation_activity_flexbox_layout).getVisibility());
        screen.findViewById(R.id.evaluation_activity_button_confirm).performClick();
        assertEquals(screen.getString(R.string.need_to_select_category), latestMessage());
        // Neither refusal may have sent anything to the evaluations endpoint.
        assertTrue(server.requests("satisfaction/evaluations").isEmpty());

        // Changing the score to 10 hides the categories again and lets confirm go through with no
        // reason chosen.
        tapSlice(10);
        assertEquals(View.GONE, screen.findViewById(R.id.evaluation_activity_flexbox_layout).getVisibility());
        screen.findViewById(R.id.evaluation_activity_button_confirm).performClick();
        // The post arrives asynchronously, so wait until exactly one body is there, then check
        // that it carries score 10 and no categoryId.
        waitFor(() -> server.posted("satisfaction/evaluations").size() == 1);
        assertEquals(10, server.posted("satisfaction/evaluations").get(0).get("score").getAsInt());
        assertFalse(server.posted("satisfaction/evaluations").get(0).has("categoryId"));
    }

    @Test
    public void anEvaluationTheServerDoesNotTakeLeavesTheScreenToConfirmAgain() throws InterruptedException {
        // Stopping the server makes the post fail, and nulling the field keeps @After from
        // stopping it a second time.
        server.stop();
        server = null;
        // Nine needs no category, so the only thing that can stop the evaluation is the
        // unreachable server.
        tapSlice(9);
        screen.findViewById(R.id.evaluation_activity_button_confirm).performClick();
        View main = screen.findViewById(R.id.evaluation_activity_constraint_main);
        // After the failed call the screen is expected to bring its main layout back to visible
        // instead of finishing.
        waitFor(() -> main.getVisibility() == View.VISIBLE);
        assertFalse(screen.isFinishing());
        // Either no dialog was shown, or the latest one has no btOk view.
        assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.btOk) == null);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition, then every 20 ms idles the main looper to run tasks other threads
        // posted there. It fails with an AssertionError once 20 seconds have passed, and a
        // condition that is already true returns without idling.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // Taps the middle of a slice: 11 equal slices from the top, clockwise, on the ring outside the hole.
    private void tapSlice(int score) {
        tapSlice(screen, score);
    }

    public static void tapSlice(Activity screen, int score) {
        View chart = screen.findViewById(R.id.evaluation_activity_piechat_nps);
        // A chart that is not yet laid out has no size, and every tap would land on its top-left
        // corner.
        assertTrue(chart.getWidth() > 0 && chart.getHeight() > 0);
        // The ring has 11 slices of 360/11 ≈ 32.73 degrees each. 270 degrees points straight up
        // because screen y grows downwards, and growing angles turn clockwise. Score 0: 270 + 0.5
        // × 32.73 ≈ 286.4 degrees, just right of the top. Score 10: 270 + 10.5 × 32.73 ≈ 613.6,
        // that is 253.6 degrees, just left of it.
        double angle = Math.toRadians(270 + (score + 0.5) * 360 / 11);
        // The distance from the centre is a share of the shorter side: on a 400 × 300 chart, 0.37
        // × 300 = 111 px.
        float r = Math.min(chart.getWidth(), chart.getHeight()) * 0.37f;
        float x = chart.getWidth() / 2f + r * (float) Math.cos(angle), y = chart.getHeight() / 2f + r * (float) Math.sin(angle);
        // A down and an up at the same point make one tap; both events use time 0.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Reads the message of the latest AlertDialog shown, which the tests compare with the
        // refusal strings.
        return shadowOf(dialog).getMessage().toString();
    }
}
