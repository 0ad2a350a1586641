/*
 * Builds and shows modal dialogs through one shared instance: a bottom sheet with up to three
 * choices, a centered confirm dialog, a bottom wheel picker over a location list, and a message
 * dialog with one button. Each method inflates its own layout into a Dialog with the MyDialog
 * style and fills or hides views from the given strings. It wires click listeners that dismiss the
 * dialog before calling the caller's callback, then shows the dialog. The bottom dialogs take the
 * width from App.getWidth(), sit at the bottom of the screen and use the shared animation style.
 * The only instance state is the wheel picker's current selection: the picker listener writes it,
 * the submit button reads it, and dismiss or cancel clears it.
 */
package com.valvavan.mobile.zyy.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvavan.mobile.zyy.R;
import com.valvavan.mobile.zyy.commons.App;
import com.valvavan.mobile.zyy.entity.LiveTrainingResponse;
import com.valvavan.mobile.zyy.inf.IDialogBottomUp;
import com.valvavan.mobile.zyy.inf.IDialogSubmitAndCancel;
import com.valvavan.mobile.zyy.inf.IDialogTCallback;
import com.valvavan.mobile.zyy.inf.TipDialogCallback;
import com.valvavan.mobile.zyy.library.wheel.WheelPicker;

import java.util.List;

public class DialogFactory {

    /**
     * Holds the single instance that getInstance creates on its first call and returns on later
     * calls.
     */
    static DialogFactory dialogFactory;

    /**
     * Location picked in the wheel dialog. Because the factory instance is shared, this one field
     * serves every location dialog.
     */
    private LiveTrainingResponse currentSelectedLocation = null;

    private DialogFactory() {}

    public static DialogFactory getInstance() {
        if (dialogFactory == null) {
            dialogFactory = new DialogFactory();
        }
        return dialogFactory;
    }

    public void showBottomUpDialog(Context context, String title, String subTitle, final String item1, final String item2,
                                   final String item3, int index, final IDialogBottomUp iDialogBottomUp) {
        // Only an Activity that is not finishing can host the dialog. Any other context returns at
        // once and shows nothing.
        if (!(context instanceof Activity)) return;
        Activity activity = (Activity) context;
        if (activity.isFinishing()) return;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_up_select, null);
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_subTitle = (TextView) view.findViewById(R.id.tv_sub_title);
        TextView tvItem1 = (TextView) view.findViewById(R.id.tv_zl);
        TextView tvItem2 = (TextView) view.findViewById(R.id.tv_lz);
        TextView tvItem3 = (TextView) view.findViewById(R.id.tv_jy);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        View v_itemLine1 = view.findViewById(R.id.v_item_line1);
        View v_itemLine2 = view.findViewById(R.id.v_item_line2);
        // index marks the current choice in commons_color28. Values outside 0 to 2, such as -1,
        // highlight nothing.
        switch (index) {
            case 0:
                tvItem1.setTextColor(context.getResources().getColor(R.color.commons_color28));
                break;
            case 1:
                tvItem2.setTextColor(context.getResources().getColor(R.color.commons_color28));
                break;
            case 2:
                tvItem3.setTextColor(context.getResources().getColor(R.color.commons_color28));
                break;
            default:
                break;
        }

        // An empty title hides both header lines. A title with an empty subtitle shows the title
        // and hides only the subtitle.
        if (StringUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
            tv_subTitle.setVisibility(View.GONE);
        } else {
            if (StringUtils.isEmpty(subTitle)) {
                tv_title.setText(title);
                tv_subTitle.setVisibility(View.GONE);
            } else {
                tv_title.setText(title);
                tv_subTitle.setText(subTitle);
            }
        }

        // An empty item1 or item2 hides both its row and its divider. item3 has no such check, so
        // the third row always shows.
        if (StringUtils.isEmpty(item1)) {
            tvItem1.setVisibility(View.GONE);
            v_itemLine1.setVisibility(View.GONE);
        } else {
            tvItem1.setText(item1);
        }

        if (StringUtils.isEmpty(item2)) {
            tvItem2.setVisibility(View.GONE);
            v_itemLine2.setVisibility(View.GONE);
        } else {
            tvItem2.setText(item2);
        }

        tvItem3.setText(item3);

        // Each row dismisses the dialog, then reports its fixed position and text. Positions do
        // not shift when rows are hidden: with item1 empty, tapping the first visible row still
        // reports 1.
        tvItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (iDialogBottomUp != null) {
                    iDialogBottomUp.onItemSelected(0, item1);
                }
            }
        });

        tvItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (iDialogBottomUp != null) {
                    iDialogBottomUp.onItemSelected(1, item2);
                }
            }
        });

        tvItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (iDialogBottomUp != null) {
                    iDialogBottomUp.onItemSelected(2, item3);
                }
            }
        });

        // Cancel only dismisses. Cancelling, tapping outside or pressing back never reaches the
        // callback.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // The window spans the full width and is anchored to the bottom. Its height comes from the
        // layout.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = App.getWidth();
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        window.setWindowAnimations(R.style.dialog_animations);

        dialog.show();
    }

    public void showCenterDialogWithSubmitAndCancel(Context context, String title, String tip, String rightText,
                                                    boolean isCanOutside, final IDialogSubmitAndCancel iDialogSubmitAndCancel) {
        // Passes a null leftText and showCancel false, so only the right button is visible.
        showCenterDialogWithSubmitAndCancel(context, title, tip, rightText, null, isCanOutside, false, iDialogSubmitAndCancel);
    }


    public void showCenterDialogWithSubmitAndCancel(Context context, String title, String tip, String rightText, String leftText,
                                                    boolean isCanOutside, boolean showCancel, final IDialogSubmitAndCancel iDialogSubmitAndCancel) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_submit_and_cancel, null);
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(view);
        // isCanOutside controls both outside taps and the back key. When it is false, the dialog
        // closes only through a button.
        dialog.setCanceledOnTouchOutside(isCanOutside);
        dialog.setCancelable(isCanOutside);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_tip = (TextView) view.findViewById(R.id.tv_sub_title);
        Button tv_left = (Button) view.findViewById(R.id.btn_cancel);
        Button tv_right = (Button) view.findViewById(R.id.btn_ok);
        View view_line = view.findViewById(R.id.v_line);

        // Hiding the cancel button also hides the divider line between the two buttons.
        if (!showCancel) {
            tv_left.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
        }
        // An empty string keeps the text defined in the layout instead of blanking the view.
        if (!StringUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        if (!StringUtils.isEmpty(tip)) {
            tv_tip.setText(tip);
        }
        if (!StringUtils.isEmpty(rightText)) {
            tv_right.setText(rightText);
        }
        if (!StringUtils.isEmpty(leftText)) {
            tv_left.setText(leftText);
        }

        // Both buttons dismiss before calling back. A back-key or outside cancel calls neither
        // cancel() nor submit().
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (iDialogSubmitAndCancel != null) {
                    iDialogSubmitAndCancel.cancel();
                }
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (iDialogSubmitAndCancel != null) {
                    iDialogSubmitAndCancel.submit();
                }
            }
        });

        dialog.show();
    }

    public void showBottomLocationProvinceDialog(Context context, String cancelText, String submitText, final String selectedName,
                                                 final IDialogTCallback<LiveTrainingResponse> dialogTCallback, final List<LiveTrainingResponse> locations) {
        // A null or empty list returns without showing anything.
        if (locations == null || locations.size() == 0) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_location_layout, null);
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_location_cancel);
        final TextView tv_selectedArea = (TextView) view.findViewById(R.id.tv_selected_area);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_location_submit);
        final WheelPicker wheelPicker = (WheelPicker) view.findViewById(R.id.wp_location);

        // An empty cancelText or submitText hides that button. Without the submit button, no
        // selection can reach the callback.
        if (StringUtils.isEmpty(cancelText)) {
            tv_cancel.setVisibility(View.GONE);
        } else {
            tv_cancel.setText(cancelText);
        }
        if (StringUtils.isEmpty(submitText)) {
            tv_submit.setVisibility(View.GONE);
        } else {
            tv_submit.setText(submitText);
        }

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        wheelPicker.setData(locations);
        // Stores each item the wheel reports and shows its getShowField() text in the header.
        wheelPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                currentSelectedLocation = (LiveTrainingResponse) data;
                if (currentSelectedLocation != null)
                    tv_selectedArea.setText(currentSelectedLocation.getShowField());
            }
        });

        // Finds the first location whose name equals selectedName or appears inside it. For
        // example, the name "Hubei" matches the selectedName "Hubei Province". selectedName and
        // every name must be non-null, because the code dereferences both.
        int i = 0;
        for (LiveTrainingResponse location : locations) {
            if (location.getName().equals(selectedName) || selectedName.contains(location.getName())) break;
            i++;
        }
        // With no match, i ends equal to locations.size(). For example, three locations and no
        // match pass position 3.
        wheelPicker.setSelectedItemPosition(i > locations.size() ? locations.size() : i, false);

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog delivers its dismiss listener through a posted message. The field reset
                // therefore runs after this handler, and the check below still sees the selection.
                dialog.dismiss();
                // Only the wheel listener sets the field, so submit sends nothing until the picker
                // has reported an item.
                if (dialogTCallback != null && currentSelectedLocation != null) {
                    dialogTCallback.onSelected(currentSelectedLocation);
                }
            }
        });

        // Dismiss and cancel both reset the shared selection, so the next location dialog does not
        // submit a stale pick.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                currentSelectedLocation = null;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                currentSelectedLocation = null;
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = App.getWidth();
        // The height is 45% of App.getHeight() and the cast truncates it: 1920 gives 864.
        lp.height = (int) (App.getHeight() * 0.45);
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        window.setWindowAnimations(R.style.dialog_animations);

        dialog.show();
    }


    /**
     * 使用 {@code Context}创建消息弹框
     *
     * @param msg The message to display
     */
    public void tipDialog(Context context, String msg, TipDialogCallback callback) {
        // Uses the variant that keeps the title row visible.
        tipDialog(context, msg, true, callback);
    }

    public void tipDialog(Context context, String msg, boolean showTitle, final TipDialogCallback tipDialogCallback) {
        // Casts the context without checking it, so the context must be an Activity. A finishing
        // Activity gets no dialog.
        if (((Activity) context).isFinishing()) return;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null);
        TextView tvMsg = (TextView) view.findViewById(R.id.tvMsg);
        // msg is parsed as HTML, so tags such as <br> render, and a literal '<' has to be escaped.
        tvMsg.setText(Html.fromHtml(msg));
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        if (!showTitle) {
            tvTitle.setVisibility(View.GONE);
        }
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // The sure button dismisses, then calls clickCallback. Closing by an outside tap or the
        // back key skips the callback.
        view.findViewById(R.id.sure_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (tipDialogCallback != null) {
                    tipDialogCallback.clickCallback();
                }
            }
        });
        dialog.show();
    }


}
