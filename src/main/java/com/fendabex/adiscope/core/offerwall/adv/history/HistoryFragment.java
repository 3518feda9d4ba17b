/*
 * Lists the user's completed campaigns taken from the hosting AdvancedOfferwallActivity and flags
 * the ones that are no longer valid. updateList gathers the installed and aged history types and
 * the configured default offerwall types from the activity, then stamps validStatus 4 or 5 on each
 * campaign. The inner HistoryAdapter renders the same shared campaigns field. On the first
 * non-empty load it creates the adapter, adds a footer and may show a notice dialog whose "hide"
 * choice is persisted; later loads only notify the adapter. Tapping a row opens a sponsorship or
 * campaign dialog.
 */
package com.fendabex.adiscope.core.offerwall.adv.history;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendabex.adiscope.core.model.adv.AdType;
import com.fendabex.adiscope.core.model.adv.CampaignDone;
import com.fendabex.adiscope.core.model.adv.OfferwallDefaultConfig;
import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.offerwall.adv.act.AdvancedOfferwallActivity;
import com.fendabex.adiscope.core.offerwall.adv.history.dialog.ItemDetailDialog;
import com.fendabex.adiscope.core.offerwall.adv.history.dialog.TodayHideDialog;
import com.fendabex.adiscope.core.offerwall.adv.viewholder.ItemViewHolder;
import com.fendabex.adiscope.core.offerwall.adv.widget.DialogDismissListener;
import com.fendabex.adiscope.core.offerwall.adv.widget.ItemClickListener;
import com.fendabex.adiscope.core.offerwall.adv.widget.OfferwallDialogs;
import com.fendabex.adiscope.core.offerwall.adv.widget.OfferwallItemHelper;
import com.fendabex.adiscope.core.offerwall.adv.widget.OfferwallThemeHelper;
import com.fendabex.adiscope.core.offerwall.adv.widget.OnViewClickListener;
import com.fendabex.adiscope.util.ResId;
import com.fendabex.adiscope.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HistoryFragment extends BaseOfferwallFragment {

    /**
     * Shared by the click listener and the adapter, and replaced wholesale by updateList with the
     * activity's list; the empty initial value keeps size checks working before the first load.
     */
    List<CampaignDone> campaigns = new ArrayList<>();

    private ListView listView;
    private HistoryAdapter adapter;

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are looked up by name at runtime through ResId rather than through
        // generated R constants.
        View rootView = inflater.inflate(ResId.getLayoutId(getActivity(), "nps_fragment_history_ongoing"), container, false);

        listView = rootView.findViewById(ResId.getId(getActivity(), "list_content"));
        listView.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
                // The footer added in updateList occupies the position just past the last campaign
                // (position == campaigns.size()), so this check keeps footer taps from indexing
                // out of range.
                if (position < campaigns.size()) {
                    openCampaign(position, campaigns.get(position));
                }
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded here rather than in onCreateView because updateList casts getActivity() to
        // AdvancedOfferwallActivity and reads its data; refresh reruns the same load.
        updateList();
    }

    @Override
    public void onOfferwallItemSelected(OfferwallItem item) {
        // nothing to do
    }

    @Override
    public void refresh() {
        updateList();
    }

    private void updateList() {
        Set<String> typeListFromInstalledHistory = new HashSet<>();
        Set<String> validTypeList = new HashSet<>();
        // The host must be an AdvancedOfferwallActivity, otherwise these casts throw
        // ClassCastException.
        ArrayList<String> versionInstalledHistory = ((AdvancedOfferwallActivity) getActivity()).getInstalledHistoryTypes();
        ArrayList<String> versionInstalledAged = ((AdvancedOfferwallActivity) getActivity()).getAgedHistoryTypes();
        // Installed and aged types are merged into one set, so a type present in both lists is
        // checked only once.
        typeListFromInstalledHistory.addAll(versionInstalledHistory);
        typeListFromInstalledHistory.addAll(versionInstalledAged);
        for (final OfferwallDefaultConfig config : ((AdvancedOfferwallActivity) getActivity()).getOfferwallConfig().getOfferwallDefaultConfig()) {
            validTypeList.add(config.getName());
        }
        //set invalid status
        campaigns = ((AdvancedOfferwallActivity) getActivity()).getCampaignDoneList();
        // A null or empty list hides the list and returns before the adapter is created or
        // notified, so the notice dialog is not considered either.
        if (campaigns == null || campaigns.size() <= 0) {
            listView.setVisibility(View.INVISIBLE);
            return;
        }
        for (CampaignDone campaign : campaigns) {
            // Campaigns without an ad type keep whatever validStatus they already had, because the
            // equals calls below would fail on null.
            if (campaign.getAdType() == null) {
                continue;
            }
            for (String type : typeListFromInstalledHistory) {
                if (campaign.getAdType().equals(type)) {
                    // Status 4 marks a campaign whose type appears in the installed or aged
                    // history.
                    campaign.setValidStatus(4);
                }
            }
            // Each configured name admits a family of ad types: "CPA" admits CPA and SP_CPA, "CPS"
            // admits CPS and SP_CPS, and "CPE" admits CPE, CPI, SP_CPE and SP_CPI, while any other
            // name admits nothing. For example, with only "CPA" configured, a "CPI" campaign stays
            // invalid.
            boolean isValid = false;
            for (String type : validTypeList) {
                switch (type) {
                    case "CPA":
                        if (campaign.getAdType().equals("CPA")
                                || campaign.getAdType().equals("SP_CPA")) {
                            isValid = true;
                        }
                        break;
                    case "CPS":
                        if (campaign.getAdType().equals("CPS")
                                || campaign.getAdType().equals("SP_CPS")) {
                            isValid = true;
                        }
                        break;
                    case "CPE":
                        if (campaign.getAdType().equals("CPE")
                                || campaign.getAdType().equals("CPI")
                                || campaign.getAdType().equals("SP_CPE")
                                || campaign.getAdType().equals("SP_CPI")) {
                            isValid = true;
                        }
                        break;
                    default:
                        break;
                }
            }
            // Status 5 is written after the history check, so it replaces a 4 when a campaign
            // matches a history type but no configured type.
            if (!isValid) {
                campaign.setValidStatus(5);
            }
        }


        listView.setVisibility(View.VISIBLE);
        // The adapter and footer are created once, on the first non-empty load; later loads reuse
        // them and just notify the adapter, which rereads the reassigned campaigns field.
        if (adapter == null) {
            adapter = new HistoryAdapter(getActivity());
            listView.setAdapter(adapter);
            View listFooterView = getActivity().getLayoutInflater().inflate(
                    ResId.getLayoutId(getActivity(), "nps_list_footer_history"),
                    null, false);
            listView.addFooterView(listFooterView);

            showTodayNoticeIfNeeded();
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    private void showTodayNoticeIfNeeded() {
        // The value 20 is only passed through to createNoticeDialog.
        int todayNoticeOpcode = 20;
        // A stored 0 means no hide is recorded, so the notice is shown.
        long todayNoticeHideMillis = Utils.loadLong(getActivity(), "SHARED_OFFERWALL_OP1");
        boolean showOfferwallTodayNotice = true;
        if (todayNoticeHideMillis != 0) {
            // the notice stays hidden on the day it was dismissed and the two days after
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(todayNoticeHideMillis);
            int dismissDay = calendar.get(Calendar.DAY_OF_YEAR);
            // Two 24-hour steps give the day-of-year of the next two days. For example, a
            // dismissal on day 100 hides the notice on days 100, 101 and 102. On day 103 the
            // stored value is reset to 0 and the notice shows. Only DAY_OF_YEAR is compared, so
            // the year is not taken into account.
            calendar.add(Calendar.HOUR_OF_DAY, 24);
            int dayAfter = calendar.get(Calendar.DAY_OF_YEAR);
            calendar.add(Calendar.HOUR_OF_DAY, 24);
            int secondDayAfter = calendar.get(Calendar.DAY_OF_YEAR);
            int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            if (dismissDay == today || dayAfter == today || secondDayAfter == today) {
                showOfferwallTodayNotice = false;
            } else {
                Utils.saveLong(getActivity(), "SHARED_OFFERWALL_OP1", 0L);
            }
        }
        if (showOfferwallTodayNotice) {
            TodayHideDialog todayHideDialog = OfferwallDialogs.createNoticeDialog(getActivity(), todayNoticeOpcode);

            todayHideDialog.enableTodayHideOption();
            todayHideDialog.setDialogListener(new DialogDismissListener() {
                @Override
                public void onDialogClosed(DialogFragment dialog) {
                    // The hide timestamp is saved only when the "today hide" option is checked at
                    // the moment the dialog closes; closing without it leaves the stored value
                    // unchanged.
                    if (((TodayHideDialog) dialog).isTodayHideChecked()) {
                        Utils.saveLong(getActivity(), "SHARED_OFFERWALL_OP1", System.currentTimeMillis());
                    }
                }
            });
            todayHideDialog.show(getActivity().getFragmentManager(), "");
        }
    }

    private void openCampaign(int position, CampaignDone campaign) {
        // Dialog state 1 is used for a campaign with validStatus 0, and 3 for any other status,
        // including the 4 and 5 set in updateList.
        int state = campaign.getValidStatus() == 0 ? 1 : 3;
        if (campaign.getSponsorshipItem() != null) {
            OfferwallDialogs.showSponsorshipDialog(getActivity(), state,
                    campaign.getSponsorshipItem(), AdvancedOfferwallActivity.getCurrentUnitId());
        } else {
            OfferwallDialogs.showCampaignDialog(getActivity(), state,
                    campaign, AdvancedOfferwallActivity.getCurrentUnitId());
        }
    }

    /**
     * Every call reads the outer fragment's campaigns field instead of holding its own copy, so
     * reassignment in updateList followed by notifyDataSetChanged is enough to show new data.
     */
    public class HistoryAdapter extends BaseAdapter {

        /**
         * These three values select the reward button style in bindActionButton; getView picks one
         * per row.
         */
        private final int stateNormal = 1;
        private final int stateInstall = 2;
        private final int stateExpired = 3;
        private LayoutInflater inflater;

        public HistoryAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return campaigns.size();
        }

        @Override
        public Object getItem(int i) {
            return getCampaign(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public CampaignDone getCampaign(int position) {
            return campaigns.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are inflated and their children looked up only when no recycled view is
            // offered; the ItemViewHolder stored in the tag lets recycled views skip the
            // findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(ResId.getLayoutId(getActivity(), "nps_list_item_history"), parent, false);
                FrameLayout itemFrame = convertView.findViewById(ResId.getId(getActivity(), "layout_offerwall_item_frame"));
                itemFrame.setForeground(getResources().getDrawable(ResId.getDrawableId(getActivity(), "nps_bg_layout_pressed_btn")));

                ItemViewHolder holder = new ItemViewHolder();
                holder.icon = convertView.findViewById(ResId.getId(getActivity(), "iv_icon"));
                holder.title = convertView.findViewById(ResId.getId(getActivity(), "tv_title"));
                holder.typeView = convertView.findViewById(ResId.getId(getActivity(), "view_campaign_type"));
                holder.subTitle = convertView.findViewById(ResId.getId(getActivity(), "tv_sub_title"));
                holder.reward = convertView.findViewById(ResId.getId(getActivity(), "tv_reward"));
                holder.date = convertView.findViewById(ResId.getId(getActivity(), "tv_date"));
                holder.inquiry = convertView.findViewById(ResId.getId(getActivity(), "tv_inquiry"));
                convertView.setTag(holder);
            }

            final CampaignDone campaign = getCampaign(position);

            ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
            // The position is updated on every bind because a recycled view moves between rows;
            // the holder itself is passed to loadIcon below.
            holder.position = position;

            // A placeholder face icon is set first so a recycled row does not show the previous
            // campaign's icon while loadIcon runs.
            holder.icon.setImageResource(ResId.getDrawableId(getActivity(), "nps_ic_face_rectangle"));
            holder.title.setText(campaign.getTitle());

            holder.typeView.setBackgroundResource(OfferwallItemHelper.getAdTypeBackground(getActivity(), campaign.getAdType()));

            holder.subTitle.setText(campaign.getActionDescription());

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            // The attend time is in seconds and is multiplied by 1000L in long arithmetic; for
            // example, 60 becomes 60000 ms. The formatter uses the device's default time zone.
            holder.date.setText(formatter.format(new Date(campaign.getAttendTime() * 1000L)));


            int state = stateNormal;
            if (AdType.isOfferwallCPI(campaign.getAdType())) {
                state = stateInstall;
            } else {
                state = stateNormal;
            }
            // Any nonzero validStatus overrides the install and normal choice, so an invalid CPI
            // campaign still shows as expired.
            if (campaign.getValidStatus() != 0) {
                state = stateExpired;
            }
            bindActionButton(state, holder, campaign);

            // A fresh listener is set on each bind so that a recycled row opens the detail dialog
            // for its current campaign, not the one it showed before.
            holder.inquiry.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClicked(View v) {
                    ItemDetailDialog itemDetailDialog = ItemDetailDialog.newInstance(campaign);
                    itemDetailDialog.show(getActivity().getFragmentManager(), "");
                }
            });
            OfferwallItemHelper.loadIcon(holder.icon, campaign.getIconUrl(), holder);
            return convertView;
        }

        /**
         * Each branch sets the background, the text colour and the text, so a recycled reward view
         * carries no styling over from its previous row. The normal and install states use theme
         * resources, while the expired state uses fixed gray resources.
         */
        private void bindActionButton(int state, ItemViewHolder holder, CampaignDone campaign) {
            switch (state) {
                case stateNormal:
                    holder.reward.setBackgroundResource(OfferwallThemeHelper.getThemeDrawableId(getActivity(), "_bg_transparent_round"));
                    holder.reward.setTextColor(OfferwallThemeHelper.getThemeTextColor(getActivity()));
                    holder.reward.setText(OfferwallItemHelper.getRewardText(campaign));
                    break;
                case stateExpired:
                    holder.reward.setText(getString(ResId.getStringId(getActivity(), "nps_offerwall_expired")));
                    holder.reward.setBackgroundResource(ResId.getDrawableId(getActivity(), "nps_bg_gray_roundrect"));
                    holder.reward.setTextColor(getResources().getColor(ResId.getColorId(getActivity(), "nps_text_gray_gray_black2")));
                    break;
                case stateInstall:
                    holder.reward.setBackgroundResource(OfferwallThemeHelper.getThemeDrawableId(getActivity(), "_bg_round"));
                    holder.reward.setTextColor(OfferwallThemeHelper.getThemeColor(getActivity(), "_btn_text_color"));
                    holder.reward.setText(getString(ResId.getStringId(getActivity(), "nps_offerwall_check_install")));
                    break;
            }
        }
    }
}
