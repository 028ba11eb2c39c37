/*
 * Shows short toasts and alert dialogs with only an OK button. Each int overload resolves a string
 * resource through the context and delegates to its String overload. ShowAlertWithActivity opens
 * the given activity class once OK is pressed. ShowInternetAlert shows a fixed connectivity error
 * message.
 */
package com.drabebex.hurrutab.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.drabebex.hurrutab.R;

public class Notify {

    public static void ShowToast(Context context, int messageId)
    {
        ShowToast(context, context.getString(messageId));
    }

    public static void ShowToast(Context context, String message)
    {
        Toast toast = Toast.makeText(context,  message, Toast.LENGTH_SHORT);
        // Anchored to the bottom and raised by a y-offset of 250 pixels.
        toast.setGravity(Gravity.BOTTOM, 0, 250);
        toast.show();
    }

    public static void ShowAlert(Context context, int messageId) {
        ShowAlert(context, context.getString(messageId));
    }

    public static void ShowAlert(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);


        builder.setMessage(message);

        // OK is set as the negative button; clicking it only cancels the dialog.
        builder.setNegativeButton(R.string.app_button_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.show();
    }

    public static void ShowAlertWithActivity(final Context context, int messageId, final Class<?> gotoPage) {
        ShowAlertWithActivity(context, context.getString(messageId), gotoPage);
    }

    public static void ShowAlertWithActivity(final Context context, String message, final Class<?> gotoPage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(message);

        // Back and outside taps cannot dismiss it, so OK is the only way to close it, and the
        // navigation below always runs.
        builder.setCancelable(false);

        builder.setNegativeButton(R.string.app_button_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // The dialog closes before the new activity starts; context and gotoPage
                        // are final so this listener can capture them.
                        context.startActivity(new Intent(context, gotoPage));
                    }
                });

        builder.show();
    }

    public static void ShowInternetAlert(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(R.string.app_messages_internet_error);

        builder.setNegativeButton(R.string.app_button_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.show();
    }

}
