package com.dorlalia.app.storeorder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Finding the rows, buttons and pop-ups of the store-order screens. */
final class StoreOrderScreens {

    private StoreOrderScreens() {
    }

    /** The shown row of a list under the view whose texts include the text. */
    static View row(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof AdapterView) {
            ViewGroup list = (ViewGroup) view;
            for (int i = 0; i < list.getChildCount(); i++)
                if (AppTestSupport.texts(list.getChildAt(i)).contains(text))
                    return list.getChildAt(i);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Clicks the shown row whose texts include the text, as a tap on a list item. */
    static void clickRow(View root, String text) {
        View row = row(root, text);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Clicks the shown view of the id. */
    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** Turns the wheel of the picker shown last to the index and presses its finish button. */
    static void pick(int index) {
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        wheel(picker).setValue(index);
        picker.findViewById(R.id.tv_finish).performClick();
    }

    private static NumberPicker wheel(View view) {
        if (view instanceof NumberPicker)
            return (NumberPicker) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = wheel(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The content of the pop-up window shown last. */
    static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView();
    }
}
