package com.tortara.library.satisfaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tortara.library.satisfaction.model.Category;
import com.tortara.library.satisfaction.model.SatisfactionData;
import com.tortara.library.satisfaction.repository.SurveyApiStandIn;
import com.tortara.library.satisfaction.views.view.EvaluationActivity;
import com.tortara.library.satisfaction.views.view.Satisfaction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {

    private final SurveyApiStandIn api = new SurveyApiStandIn();
    private EvaluationActivity screen;

    @Before
    public void openSurvey() {
        api.setPendingQuestion("De 0 a 10, quanto recomendaria a entrega?");
        api.setCategories(Arrays.asList(new Category("1", "Atendimento"), new Category("2", "Prazo")));
        Satisfaction.INSTANCE.setApi(api);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Satisfaction.INSTANCE.requestSurvey(host, new SatisfactionData("42", "nps-7", "0101", null),
                Satisfaction.ENVIRONMENT.PRODUCTION_ENVIRONMENT);
        Intent intent = shadowOf(host).getNextStartedActivity();
        screen = Robolectric.buildActivity(EvaluationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scoreCategoryAndCommentChosenOnTheScreenReachTheServer() {
        assertEquals("De 0 a 10, quanto recomendaria a entrega?", text(R.id.evaluation_activity_texview_question));
        tapSlice(7);
        ViewGroup categories = screen.findViewById(R.id.evaluation_activity_flexbox_layout);
        assertEquals(View.VISIBLE, categories.getVisibility());
        categories.getChildAt(1).performClick();
        ((EditText) screen.findViewById(R.id.evaluation_activity_edt_comment)).setText("Chegou tarde");
        screen.findViewById(R.id.evaluation_activity_button_confirm).performClick();

        assertEquals(1, api.getEvaluations().size());
        SurveyApiStandIn.Evaluation sent = api.getEvaluations().get(0);
        assertEquals(7, sent.getScore());
        assertEquals("Prazo", sent.getCategory().getName());
        assertEquals("Chegou tarde", sent.getComment());
        assertEquals("42", sent.getData().getDriverId());
        assertNull(api.getPendingQuestion());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aMissingScoreOrAMissingReasonBelowNineIsRefusedAndNineOrTenNeedsNoReason() {
        screen.findViewById(R.id.evaluation_activity_button_confirm).performClick();
        assertEquals(screen.getString(R.string.need_to_select_evaluation), latestMessage());
        tapSlice(5);
        screen.findViewById(R.id.evaluation_activity_button_confirm).performClick();
        assertEquals(screen.getString(R.string.need_to_select_category), latestMessage());
        assertTrue(api.getEvaluations().isEmpty());

        tapSlice(10);
        assertEquals(View.GONE, screen.findViewById(R.id.evaluation_activity_flexbox_layout).getVisibility());
        screen.findViewById(R.id.evaluation_activity_button_confirm).performClick();
        assertEquals(10, api.getEvaluations().get(0).getScore());
        assertNull(api.getEvaluations().get(0).getCategory());
    }

    // Taps the middle of a slice: 11 equal slices from the top, clockwise, on the ring outside the hole.
    private void tapSlice(int score) {
        tapSlice(screen, score);
    }

    public static void tapSlice(Activity screen, int score) {
        View chart = screen.findViewById(R.id.evaluation_activity_piechat_nps);
        assertTrue(chart.getWidth() > 0 && chart.getHeight() > 0);
        double angle = Math.toRadians(270 + (score + 0.5) * 360 / 11);
        float r = Math.min(chart.getWidth(), chart.getHeight()) * 0.37f;
        float x = chart.getWidth() / 2f + r * (float) Math.cos(angle), y = chart.getHeight() / 2f + r * (float) Math.sin(angle);
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }
}
