package com.br.bradaro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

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

    /** The next screen the app started, after the main looper ran; null when none. */
    public static Intent proxima() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen the intent names, as the system would, and lets it settle. */
    public static Activity abrir(Intent intent) {
        Activity a = Robolectric.buildActivity(classe(intent), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classe(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper run until the condition holds (background threads post back), at most 10 s. */
    public static void esperarAte(java.util.function.BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) return;
            if (System.currentTimeMillis() > fim) throw new AssertionError("timed out waiting");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Types the password on the login screen, taps enter and opens the screen the app starts (also after a background check). */
    public static Activity entrar(String senha) {
        digitarSenha(Robolectric.buildActivity(ac_login.class).setup().get(), senha);
        Intent[] proxima = new Intent[1];
        esperarAte(() -> (proxima[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return abrir(proxima[0]);
    }

    /** Runs the action, waits for the next message dialog it leads to (not a progress dialog) and gives its message. */
    public static String mensagemApos(Runnable acao) {
        AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
        acao.run();
        esperarAte(() -> ShadowAlertDialog.getLatestAlertDialog() != antes
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return mensagem();
    }

    /** Types the text in the SearchView of the toolbar menu item and submits it. */
    public static void pesquisar(Activity a, int item, String texto) {
        android.support.v7.widget.Toolbar t = a.findViewById(R.id.toolbar);
        ((android.support.v7.widget.SearchView) t.getMenu().findItem(item).getActionView()).setQuery(texto, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until no background thread of the app is alive and what they posted back has run. */
    public static void esperarThreads() {
        java.util.function.BooleanSupplier nenhuma = () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith("com.br.bradaro."));
        do {
            esperarAte(nenhuma);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!nenhuma.getAsBoolean());
    }

    /** Types the password on the login screen and taps enter. */
    public static void digitarSenha(Activity login, String senha) {
        ((TextView) login.findViewById(R.id.ed_senha)).setText(senha);
        login.findViewById(R.id.but_entrar).performClick();
    }

    /** Row i of the list, once the list has it, laid out as on a phone screen. */
    public static android.view.View linha(android.support.v7.widget.RecyclerView rv, int i) {
        esperarAte(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The text of the view id inside v. */
    public static String campo(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
