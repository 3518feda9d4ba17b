/*
 * Builds and shows ItemDetailDialogs for offers, campaigns and sponsorships. Each entry point
 * turns its item into a title, a message ending in the formatted reward, and an item id, then
 * passes these through show(), which alone decides from the state whether the dialog can be taken
 * part in. The notice dialog is built but not shown, so the caller can enable its hide option and
 * set its listener first.
 */
package com.fendabex.adiscope.core.offerwall.adv.widget;

import android.app.Activity;

import com.fendabex.adiscope.core.model.adv.CampaignDone;
import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.model.adv.SponsorshipItem;
import com.fendabex.adiscope.core.offerwall.adv.history.dialog.ItemDetailDialog;
import com.fendabex.adiscope.core.offerwall.adv.history.dialog.TodayHideDialog;
import com.fendabex.adiscope.util.ResId;

/**
 * The offerwall's dialogs. An offer's dialog takes a state: 0 an offer of the list, 1 a campaign the user takes part
 * in, 3 a campaign that has ended, which is shown but no longer taken part in.
 */
public class OfferwallDialogs {
    /**
     * This is the one state that show() treats specially, and any other value, 0 and 1 included,
     * keeps the unit id.
     */
    private static final int STATE_EXPIRED = 3;

    /**
     * A notice, by its opcode: its text is the string "nps_notice_" and the opcode.
     */
    public static TodayHideDialog createNoticeDialog(Activity activity, int opcode) {
        TodayHideDialog dialog = new TodayHideDialog();
        // With item id 0 and no unit, the notice never offers participation.
        dialog.setArguments(ItemDetailDialog.arguments(activity.getString(ResId.getStringId(activity, "nps_notice_title")),
                activity.getString(ResId.getStringId(activity, "nps_notice_" + opcode)), null, 0));
        return dialog;
    }

    public static void showOfferwallItem(Activity activity, int state, OfferwallItem item, String unitId) {
        show(activity, state, item.getTitle(), item.getActionDescription() + "\n" + OfferwallItemHelper.getRewardText(item), unitId, item.getItemId());
    }

    public static void showCampaignDialog(Activity activity, int state, CampaignDone campaign, String unitId) {
        // CampaignDone is an OfferwallItem, so a campaign's dialog reads exactly like an offer's.
        showOfferwallItem(activity, state, campaign, unitId);
    }

    public static void showSponsorship(Activity activity, int state, SponsorshipItem item, String unitId) {
        show(activity, state, item.getAdvertiserName(), item.getEventDetail() + "\n" + item.getPaymentCondition() + "\n"
                + OfferwallItemHelper.getSponsorshipRewardText(item), unitId, item.getItemId());
    }

    public static void showSponsorshipDialog(Activity activity, int state, SponsorshipItem item, String unitId) {
        showSponsorship(activity, state, item, unitId);
    }

    private static void show(Activity activity, int state, String title, String message, String unitId, int itemId) {
        boolean expired = state == STATE_EXPIRED;
        // For state 3, the ended note is appended and the unit id dropped, which hides the
        // participate button. State 0 with unit "u1" keeps "u1" and shows the button.
        if (expired) {
            message += "\n" + activity.getString(ResId.getStringId(activity, "nps_offerwall_expired"));
        }
        ItemDetailDialog dialog = new ItemDetailDialog();
        dialog.setArguments(ItemDetailDialog.arguments(title, message, expired ? null : unitId, itemId));
        dialog.show(activity.getFragmentManager(), "");
    }
}
