package com.br.bradaro;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

/** Test helper: what a screen shows, as a user reads it. */
public class Tela {

    /** Title and every visible text of the screen, one per line. */
    public static String texto(Activity a) {
        StringBuilder sb = new StringBuilder("[" + a.getClass().getSimpleName() + "] " + a.getTitle() + "\n");
        juntar(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void juntar(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append("  ").append(((TextView) v).getText()).append('\n');
        } else if (v instanceof TextView && ((TextView) v).getHint() != null) {
            sb.append("  (").append(((TextView) v).getHint()).append(")\n");
        } else if (v instanceof com.github.clans.fab.FloatingActionButton
                && ((com.github.clans.fab.FloatingActionButton) v).getLabelText() != null) {
            sb.append("  [").append(((com.github.clans.fab.FloatingActionButton) v).getLabelText()).append("]\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) juntar(g.getChildAt(i), sb);
        }
    }

    /** The message of the last dialog shown, "" when none. */
    public static String mensagem() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? "" : String.valueOf(org.robolectric.Shadows.shadowOf(d).getMessage());
    }
}
