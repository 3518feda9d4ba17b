/*
 * Shows an offer's title and text in a dialog whose contents live entirely in its argument Bundle,
 * so they survive the fragment being recreated. Callers build the Bundle with arguments() or take
 * a ready dialog from newInstance(), and onCreateView reads it back, appends the optional detail
 * block, and shows the participate button only when a unit id is present. A tap on participate
 * hands the unit and item ids to the hosting AdvancedOfferwallActivity and closes the dialog.
 */
package com.fendabex.adiscope.core.offerwall.adv.history.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendabex.adiscope.core.AdiscopeCore;
import com.fendabex.adiscope.core.model.adv.CampaignDone;
import com.fendabex.adiscope.core.offerwall.adv.act.AdvancedOfferwallActivity;
import com.fendabex.adiscope.core.offerwall.adv.widget.OfferwallItemHelper;
import com.fendabex.adiscope.core.offerwall.adv.widget.OnViewClickListener;
import com.fendabex.adiscope.util.ResId;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An offer in a dialog: its title and text; given the unit, with a button that takes part in the offer.
 */
public class ItemDetailDialog extends DialogFragment {
    /**
     * A campaign the user took part in, with what an inquiry about its reward names: when, the reward, the
     * campaign's number and the user.
     */
    public static ItemDetailDialog newInstance(CampaignDone campaign) {
        // The unit id is null here, so a finished campaign's dialog never shows the participate
        // button.
        Bundle arguments = arguments(campaign.getTitle(), campaign.getActionDescription(), null, campaign.getItemId());
        // The four strings are, in order, the format arguments of the "nps_offerwall_detail"
        // string. Attend time is in seconds, so 90 becomes a Date at 90000 ms, formatted in the
        // device's default time zone.
        arguments.putStringArray("detail", new String[] {
                new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(campaign.getAttendTime() * 1000L)),
                OfferwallItemHelper.getRewardText(campaign).toString(), String.valueOf(campaign.getItemId()),
                AdiscopeCore.getInstance().getUserId()});
        ItemDetailDialog dialog = new ItemDetailDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    /**
     * These keys are read back by onCreateView, and a null unitId hides the participate button.
     */
    public static Bundle arguments(String title, String message, String unitId, int itemId) {
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("message", message);
        arguments.putString("unitId", unitId);
        arguments.putInt("itemId", itemId);
        return arguments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No window title is shown, since the layout carries its own title view.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        final Bundle arguments = getArguments();
        View view = inflater.inflate(ResId.getLayoutId(activity, "nps_dialog"), container, false);
        String message = arguments.getString("message");
        String[] detail = arguments.getStringArray("detail");
        if (detail != null) {
            // Of the shown code, only newInstance puts "detail", so dialogs built through
            // OfferwallDialogs show the message alone.
            message += "\n\n" + getString(ResId.getStringId(activity, "nps_offerwall_detail"), (Object[]) detail);
        }
        ((TextView) view.findViewById(ResId.getId(activity, "tv_dialog_title"))).setText(arguments.getString("title"));
        ((TextView) view.findViewById(ResId.getId(activity, "tv_dialog_message"))).setText(message);
        View participate = view.findViewById(ResId.getId(activity, "btn_dialog_ok"));
        participate.setVisibility(arguments.getString("unitId") == null ? View.GONE : View.VISIBLE);
        participate.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClicked(View v) {
                ((AdvancedOfferwallActivity) getActivity()).participate(arguments.getString("unitId"), arguments.getInt("itemId"));
                dismiss();
            }
        });
        view.findViewById(ResId.getId(activity, "btn_dialog_close")).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClicked(View v) {
                dismiss();
            }
        });
        return view;
    }
}
