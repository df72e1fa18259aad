/*
 * Shows a ColorPicker view, started at a given color, inside an AlertDialog with OK and Cancel
 * buttons. OK reads the picker's current color and passes it to the listener given to the
 * constructor. Cancel only closes the dialog.
 */
package com.lanvilin.flowerclock.lwp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

public class ColorPickerDialog extends AlertDialog {

    /**
     * Set once in the constructor and called only from the positive button.
     */
    private final OnColorSelectedListener onColorSelectedListener;
    private ColorPicker colorPickerView;


    public ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener onColorSelectedListener) {
        super(context);

        this.onColorSelectedListener = onColorSelectedListener;
        try {
            RelativeLayout relativeLayout = new RelativeLayout(context);
            // FILL_PARENT is the older name for MATCH_PARENT, so the picker takes up the whole
            // content area.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            colorPickerView = new ColorPicker(context);
            colorPickerView.setColor(initialColor);
            relativeLayout.addView(colorPickerView, layoutParams);

            // Both buttons share one listener, which tells them apart by the `which` argument.
            setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), onClickListener);
            setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), onClickListener);

            setView(relativeLayout);
        } catch (Exception e) {
            e.toString();
        }
    }


    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor passes it to setButton.
     */
    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // AlertDialog closes itself after any of its buttons is clicked, so this branch
                // only reports the color.
                case BUTTON_POSITIVE:
                    int selectedColor = colorPickerView.getColor();
                    onColorSelectedListener.onColorSelected(selectedColor);
                    break;
                case BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Callback that receives the int returned by the picker's getColor when OK is tapped.
     */
    public interface OnColorSelectedListener {

        /**
         * Called when a color has been selected by the user.
         *
         * @param color The selected color.
         */
        void onColorSelected(int color);
    }
}
