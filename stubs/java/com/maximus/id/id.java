// Stand-in for the id dialogs library (com.maximus.id.id): a modal single-choice list.
package com.maximus.id;

import android.app.Activity;
import android.app.AlertDialog;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;

public class id {
    /** Shows the items and returns the index tapped, or DialogResponse.CANCEL when the list is dismissed. */
    public static int InputList1(List items, String title, BA ba) {
        Activity activity = Msgbox.activityOf(ba);
        if (activity == null) {
            BA.LogInfo("InputList without a visible activity: " + title);
            return Common.DialogResponse.CANCEL;
        }
        CharSequence[] texts = new CharSequence[items.getSize()];
        for (int i = 0; i < texts.length; i++)
            texts[i] = BA.ObjectToCharSequence(items.Get(i));
        final int[] answer = {Common.DialogResponse.CANCEL};
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title)
                .setItems(texts, (d, which) -> answer[0] = which).create();
        Msgbox.showAndWait(dialog);
        return answer[0];
    }
}
