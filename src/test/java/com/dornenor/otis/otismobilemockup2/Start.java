/*
 * Stores a guide id and token, opens the launcher activity from the package's launch intent, then
 * presses the menu's individual sale and tour sale buttons and opens each screen they start. For
 * every screen, open builds the activity from its intent, settles the service calls, prints the
 * title and the visible view tree, and prints any dialog that screen raised. print walks the view
 * tree recursively. The server is stopped at the end.
 */
package com.dornenor.otis.otismobilemockup2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dornenor.otis.otismobilemockup2.model.VARIABLE_ORM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, with the stub tour operator service: the launcher
 * opens as Android opens it, and each screen that a press on the menu opens is printed. Run by
 * the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Turns off CloseGuard's reports of resources left unclosed, which keeps them out of the
        // printed screens.
        dalvik.system.CloseGuard.setEnabled(false);
        TestSupport.startServer();
        Context context = RuntimeEnvironment.getApplication();
        // The sign-in, which is not part of this code, stores these.
        VARIABLE_ORM.setVariable(context, "guideid", "7");
        VARIABLE_ORM.setVariable(context, "bearer", "sign-in-token");

        // Robolectric answers the launch intent from the app's manifest, so menu is whichever
        // activity the manifest marks as the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity menu = open(launch);
        // menu stays the same activity across both clicks; each click queues one started intent,
        // which open then builds.
        for (int id : new int[]{R.id.btnNewIndShopApp, R.id.btnNewSale}) {
            menu.findViewById(id).performClick();
            open(shadowOf(menu).getNextStartedActivity());
        }
        TestSupport.stopServer();
    }

    private static Activity open(Intent intent) throws Exception {
        // The screen class comes from the intent's component name, so the intent must name an
        // Activity subclass, or asSubclass throws.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The latest dialog before the build is kept so that a dialog from an earlier screen is
        // not printed again as this screen's.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        TestSupport.settle();
        System.out.println("=== " + activity.getTitle() + " (" + screen.getSimpleName() + ")");
        // Printing starts at the content view, which leaves out the window decor.
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog that this screen showed.
        if (dialog != null && dialog != before && dialog.isShowing())
            System.out.println("Dialog: " + shadowOf(dialog).getMessage());
        return activity;
    }

    /**
     * Prints visible views depth first. A hidden view is skipped together with all its children.
     * AdapterView is tested before ViewGroup because it is one, so its rows print as items instead
     * of being walked as child views. A text view with no text shows its hint in brackets. Views
     * of any other kind print nothing, and indent grows only for adapter rows.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            System.out.println(indent + view.getClass().getSimpleName() + ": " + list.getCount() + " row(s)"
                    + (list.getSelectedItem() == null ? "" : ", shows " + list.getSelectedItem()));
            for (int i = 0; i < list.getCount(); i++)
                System.out.println(indent + "  " + list.getItemAtPosition(i));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText()
                    + (text.getText().length() == 0 && text.getHint() != null ? "(" + text.getHint() + ")" : ""));
        }
    }
}
