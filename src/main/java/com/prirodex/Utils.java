/*
 * Static dialog builders that need only the Context passed in. They build an info alert with a
 * linkified HTML message, a feedback dialog that composes an email with a device header, a rating
 * dialog that opens a store page and a two-button confirm dialog. The last three inflate the same
 * feedback_dialog layout and hide its text field when it is not needed. Each builder returns the
 * dialog without showing it.
 */
package com.prirodex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import util.DeviceInfo;

public class Utils extends BaseAdActivity {

    public static AlertDialog createInfoDialog(Context context, String title, String text) {
        final AlertDialog ad;

        TextView msg = new TextView(context);
        SpannableString s;

        s = new SpannableString(text);
        Linkify.addLinks(s, Linkify.WEB_URLS);
        msg.setText(s);
        msg.setMovementMethod(LinkMovementMethod.getInstance());

        // The text is parsed as HTML and then scanned for web, email, phone and map patterns; this
        // spannable becomes the dialog message.
        s = new SpannableString(Html.fromHtml(text));
        Linkify.addLinks(s, (Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES));

        ad = new AlertDialog.Builder(context)
                .setTitle(title).setCancelable(true)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("OK", null)
                .setMessage(s)
                .create();
        // The message view exists once the dialog shows; its links can then be tapped.
        ad.setOnShowListener(dialog -> ((TextView) ad.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance()));

        // Returned unshown; the caller must call show.
        return ad;
    }

    /**
     * Builds the feedback dialog; id is added to the mail subject, and hint, when non-null, is
     * added to the empty-text toast.
     */
    public static Dialog createFeedbackDialog(final Context context, String label, final String id, final String hint) {
        final Dialog dialog = new Dialog(context, R.style.FeedbackDialog);

        dialog.setContentView(R.layout.feedback_dialog);
        EditText sms_text = (EditText) dialog.findViewById(R.id.sms_text_text);

        TextView tv = (TextView) dialog.findViewById(R.id.title_label);
        Button cancel = (Button) dialog.findViewById(R.id.sms_cancel_btn);
        Button send = (Button) dialog.findViewById(R.id.sms_send_btn);

        tv.setText(label);
        send.setText(context.getString(R.string.send_msg));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                String subject;
                // text is the field's live Editable, so inserting the header at 0 also changes
                // what the field shows. With label "Bug" and input "crash" the body becomes
                // "Bug\n\nDEVICE:…,AND. VER:…,App. Version:…\n=====\ncrash".
                Editable text = ((EditText) dialog.findViewById(R.id.sms_text_text)).getText();
                int l = ((EditText) dialog.findViewById(R.id.sms_text_text)).getText().length();

                // Empty input shows a toast and returns before dismiss, so the dialog stays open
                // for typing.
                if (l < 1) {
                    String msg = "Aggiungi un commento per favore";
                    if (hint != null) msg += ".\n\n" + hint;
                    else msg += "\n";
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    return;
                } else {
                    subject = "Feedback:" + context.getPackageName();
                    // ACTION_SENDTO with a mailto data URI limits the choice to email apps; the
                    // subject and id go on separate lines.
                    intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setType("text/plain");

                    intent.putExtra(Intent.EXTRA_SUBJECT, subject + "\n" + id);
                    // If building the header fails, the exception is printed and the mail is still
                    // sent without the header.
                    try {
                        final int sdk = android.os.Build.VERSION.SDK_INT;
                        String dev = DeviceInfo.getDeviceName();
                        String data = "";
                        data += label + "\n";
                        data += "\nDEVICE:" + dev + ",";
                        data += "AND. VER:" + new Integer(sdk).toString() + ",";
                        data += "App. Version:" + context.getResources().getString(R.string.app_ver) + "\n=====\n";
                        dialog.setTitle(subject);
                        text.insert(0, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, text);

                    intent.setData(Uri.parse("mailto:" + "feedback@mail.example"));
                    // NEW_TASK lets startActivity work when context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);

        // The 50 ms delay gives the field time to attach to the window before the keyboard is
        // requested.
        sms_text.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(sms_text, 0);
            }
        }, 50);

        return dialog;
    }

    /**
     * Reuses the feedback layout with the text field hidden and the buttons relabelled for rating.
     */
    public static Dialog createRateDialog(final Context context, String label) {
        final Dialog dialog = new Dialog(context, R.style.FeedbackDialog);

        dialog.setContentView(R.layout.feedback_dialog);
        EditText feedbackText = (EditText) dialog.findViewById(R.id.sms_text_text);
        feedbackText.setVisibility(View.GONE);

        TextView tv = (TextView) dialog.findViewById(R.id.title_label);
        Button cancel = (Button) dialog.findViewById(R.id.sms_cancel_btn);
        Button send = (Button) dialog.findViewById(R.id.sms_send_btn);

        tv.setText(label);
        send.setText(R.string.rate_us);
        cancel.setText(R.string.rate_do_it_later);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pkg = "com.codewordsappen";
                // Tries the store app URI first; ActivityNotFoundException, thrown when no app
                // handles it, falls back to the https page.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + pkg)));
                } catch (android.content.ActivityNotFoundException e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
                }
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);
        // getWindow is non-null here because a Dialog creates its window in its constructor.
        final Window window = dialog.getWindow();

        // Move to upper left corner
        window.setGravity(Gravity.TOP | Gravity.LEFT);

        feedbackText.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(feedbackText, 0);
            }
        }, 50);

        return dialog;
    }

    /**
     * Same layout as the rating dialog; the save button's listener is empty, so the dialog closes
     * through cancel, back or an outside tap, which setCancelable(true) allows.
     */
    public static Dialog createConfirmDialog(final Context context, String label) {
        final Dialog dialog = new Dialog(context, R.style.FeedbackDialog);

        dialog.setContentView(R.layout.feedback_dialog);
        EditText feedbackText = (EditText) dialog.findViewById(R.id.sms_text_text);
        feedbackText.setVisibility(View.GONE);

        TextView tv = (TextView) dialog.findViewById(R.id.title_label);
        Button cancel = (Button) dialog.findViewById(R.id.sms_cancel_btn);
        Button save = (Button) dialog.findViewById(R.id.sms_send_btn);

        tv.setText(label);
        save.setText("Guarda");
        cancel.setText("Annulla");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        dialog.setCancelable(true);
        final Window window = dialog.getWindow();

        // Move to upper left corner
        window.setGravity(Gravity.TOP | Gravity.LEFT);

        feedbackText.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(feedbackText, 0);
            }
        }, 50);

        return dialog;
    }


}
