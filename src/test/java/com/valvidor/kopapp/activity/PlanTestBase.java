package com.valvidor.kopapp.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvidor.kopapp.KopTestBase;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Helpers of the study-plan tests: the server's own answers, dialog confirms, list rows. */
public abstract class PlanTestBase extends KopTestBase {

    /** What the server answers to a GET of path (to check its state after the app's calls). */
    protected String serverGet(String path) throws Exception {
        try (InputStream in = new URL(server.getBaseUrl() + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Presses 确定 in the confirm dialog shown last. */
    protected static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static Intent planIntent() {
        return new Intent(context(), StudyPlanInfoActivity.class).putExtra("title", "唐诗入门").putExtra("planId", "plan-1");
    }
}
