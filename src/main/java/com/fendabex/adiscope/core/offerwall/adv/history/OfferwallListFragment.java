/*
 * Builds one scrolling offerwall list from the item lists held by the hosting
 * AdvancedOfferwallActivity, which it reaches by casting getActivity(). loadItems filters
 * sponsorship banners, merges the cpi, cpe, cpa and cps lists named by the default config and
 * picks out the top-placed items per type. On its first run it turns the best-ads config into
 * three sections that the inner OfferwallAdapter reads back to back. The adapter keeps references
 * to the fragment's own lists, so removeItem and later loads change those lists and then only
 * notify it. Clicks open a dialog chosen by the row's view holder, and scrolling toggles the total
 * reward banner.
 */
package com.fendabex.adiscope.core.offerwall.adv.history;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendabex.adiscope.core.AdiscopeCore;
import com.fendabex.adiscope.core.analytics.Analytics;
import com.fendabex.adiscope.core.util.ScreenUtil;
import com.fendabex.adiscope.core.model.adv.BestAdsConfig;
import com.fendabex.adiscope.core.model.adv.OfferwallDefaultConfig;
import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.model.adv.SponsorshipItem;
import com.fendabex.adiscope.core.offerwall.adv.act.AdvancedOfferwallActivity;
import com.fendabex.adiscope.core.offerwall.adv.holder.RecommendViewHolder;
import com.fendabex.adiscope.core.offerwall.adv.holder.OfferwallViewHolder;
import com.fendabex.adiscope.core.offerwall.adv.holder.SponsorshipViewHolder;
import com.fendabex.adiscope.core.offerwall.adv.widget.ItemClickListener;
import com.fendabex.adiscope.core.offerwall.adv.widget.OfferwallDialogs;
import com.fendabex.adiscope.core.offerwall.adv.widget.OfferwallItemHelper;
import com.fendabex.adiscope.core.offerwall.adv.widget.OfferwallThemeHelper;
import com.fendabex.adiscope.util.ResId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OfferwallListFragment extends BaseOfferwallFragment {

    /**
     * Sponsorship banners kept after filtering in loadItems. This list is one of the adapter's
     * sections, so it is cleared and refilled in place rather than replaced.
     */
    private final List<SponsorshipItem> sponsorshipItems = new ArrayList<>();
    /**
     * Top-placed items chosen for display. This list is an adapter section, and it is final so the
     * adapter's reference to it stays valid across reloads.
     */
    private final List<OfferwallItem> displayItems = new ArrayList<>();
    /**
     * Scratch lists that fillNonTopItems clears and refills: A holds cpi padding, B holds cpe
     * padding, and the cpa and cps lists hold padding for their types. updateTotalReward also
     * reads them to find a reward unit.
     */
    private final List<OfferwallItem> fillerItemsA = new ArrayList<>();
    private final List<OfferwallItem> fillerItemsB = new ArrayList<>();
    private final List<OfferwallItem> fillerCpaItems = new ArrayList<>();
    private final List<OfferwallItem> fillerCpsItems = new ArrayList<>();
    /**
     * Non-top items added to pad a type up to its exposure count. Whatever listTop is, this
     * section always sits right after displayItems.
     */
    private final List<OfferwallItem> bestAdsItems = new ArrayList<>();
    private ListView listView;
    private View totalRewardLayout;
    private OfferwallAdapter adapter;

    /**
     * Top-placed items per ad type, sorted by top place priority. Unlike the lists above these
     * fields are reassigned, and the cps and cpa ones may become subList views after trimming.
     */
    private List<OfferwallItem> cpiTopItems = new ArrayList<>();
    private List<OfferwallItem> cpeTopItems = new ArrayList<>();
    private List<OfferwallItem> cpaTopItems = new ArrayList<>();
    private List<OfferwallItem> cpsTopItems = new ArrayList<>();

    /**
     * Read from the offerwall config in onActivityCreated. It decides whether display items or
     * sponsorship banners come first, and where the adapter draws its title row.
     */
    boolean listTop = false;

    public static OfferwallListFragment newInstance() {
        return new OfferwallListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layouts and views are looked up by resource name at run time through ResId.
        View view = inflater.inflate(ResId.getLayoutId(getActivity(), "nps_fragment_base_fragment"), container, false);
        totalRewardLayout = view.findViewById(ResId.getId(getActivity(), "layout_total_reward"));
        listView = view.findViewById(ResId.getId(getActivity(), "list_content"));

        // Must run after listView is found above, since it registers listeners on it.
        setupListeners();

        view.findViewById(ResId.getId(getActivity(), "iv_lightning")).setBackgroundResource(OfferwallThemeHelper.getThemeDrawableId(getActivity(), "_ic_lightning"));
        ((TextView) view.findViewById(ResId.getId(getActivity(), "tv_total_reward"))).setTextColor(OfferwallThemeHelper.getThemeColor(getActivity()));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // listTop has to be set before loadItems, because both the section order and the adapter's
        // title position read it. The cast throws if the host is any other activity.
        listTop = ((AdvancedOfferwallActivity) getActivity()).getOfferwallConfig().isOfferwallListTop();
        loadItems();
    }

    @Override
    public void refresh() {
        // Once the adapter exists, this refills the sponsorship list and the top lists, notifies
        // the adapter and updates the total reward. The display and best-ads sections are not
        // rebuilt.
        loadItems();
    }

    @Override
    public void removeItem(OfferwallItem deletedItem) {
        // A null item is ignored.
        if (deletedItem == null) {
            return;
        }

        // Sponsorship rows are matched by item id, and only the first match is removed. The loop
        // returns right after the remove, so iteration never continues over the changed list.
        if (deletedItem.getSponsorshipItem() != null) {
            if (sponsorshipItems != null && sponsorshipItems.size() > 0) {
                for (SponsorshipItem spItem : sponsorshipItems) {
                    if (spItem.getItemId() == deletedItem.getSponsorshipItem().getItemId()) {
                        sponsorshipItems.remove(spItem);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }

        } else {
            // Offerwall rows are matched by group id, so one call removes only the first row of
            // that group.
            int groupId = deletedItem.getGroupId();

            // The shown lists are searched in this order and the search stops at the first list
            // that had a match. The best-ads rows are copies of the filler lists' items.
            boolean isDeleted = removeByGroup(displayItems, groupId);
            if (isDeleted) return;

            // Reached only when no display item had the group id. Its result is not needed because
            // nothing follows.
            removeByGroup(bestAdsItems, groupId);

        }
    }


    /**
     * Removes the first item whose group id equals groupId, notifies the adapter and returns true.
     * Returns false on a null or empty list or when nothing matches. It returns straight after the
     * remove, so the for-each iterator is never advanced past the change.
     */
    private boolean removeByGroup(final List<OfferwallItem> items, int groupId) {
        if (items != null && items.size() > 0) {
            for (OfferwallItem oItem : items) {
                if (oItem.getGroupId() == groupId) {
                    items.remove(oItem);
                    adapter.notifyDataSetChanged();
                    return true;
                }
            }
        }
        return false;
    }

    private void setupListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only the top position matters here. While a later row is the first visible one,
                // the banner keeps whatever visibility it last had.
                if (firstVisibleItem == 0) {
                    // Show the total reward only while the list is scrolled to the very top
                    if (view.getChildAt(0) != null && view.getChildAt(0).getTop() == 0) {
                        totalRewardLayout.setVisibility(View.VISIBLE);
                    } else {
                        totalRewardLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // The row kind is told apart by the holder stored as the view tag, not by position.
        listView.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClicked(AdapterView<?> adapterView, View view, int position, long id) {
                // Tags are set in the adapter's create methods. A row with any other tag, or none,
                // makes the click do nothing.
                Object holder = view.getTag();

                if (holder instanceof SponsorshipViewHolder) {

                    // The position indexes the adapter across all sections, so getItem resolves it
                    // to the sponsorship item inside its section.
                    SponsorshipItem sponsorshipItem = (SponsorshipItem) adapter.getItem(position);

                    Bundle bundle = new Bundle();
                    // The analytics event records user, unit, item and creative before the
                    // sponsorship dialog opens.
                    bundle.putString("userId", AdiscopeCore.getInstance().getUserId());
                    bundle.putString("unitId", AdvancedOfferwallActivity.getUnitId());
                    bundle.putInt("itemId", sponsorshipItem.getItemId());
                    bundle.putInt("creativesId", sponsorshipItem.getCreativesId());

                    Analytics.getInstance().logEvent("sponsorshipClickBig", bundle);

                    OfferwallDialogs.showSponsorship(getActivity(), 0, (SponsorshipItem) adapter.getItem(position), AdvancedOfferwallActivity.getUnitId());
                } else if (holder instanceof RecommendViewHolder || holder instanceof OfferwallViewHolder) {
                    // Title rows and plain rows both open the same offerwall item dialog.
                    OfferwallDialogs.showOfferwallItem(getActivity(), 0, (OfferwallItem) adapter.getItem(position), AdvancedOfferwallActivity.getUnitId());
                }
            }
        });
    }

    private void loadItems() {

        // The source lists are fetched from the activity on every load, so a refresh picks up
        // whatever the activity now holds.
        List<OfferwallItem> cpsItems = ((AdvancedOfferwallActivity) getActivity()).getCpsItems();
        List<OfferwallItem> cpiItems = ((AdvancedOfferwallActivity) getActivity()).getCpiItems();
        List<OfferwallItem> cpeItems = ((AdvancedOfferwallActivity) getActivity()).getCpeItems();
        List<OfferwallItem> cpaItems = ((AdvancedOfferwallActivity) getActivity()).getCpaItems();

        sponsorshipItems.clear();

        // True when CPS is among the activity's excluded ad types. It hides SP_CPS banners here
        // and turns off cps trimming and padding below.
        boolean sponsorshipCps = ((AdvancedOfferwallActivity) getActivity()).getExcludedAdTypes().contains("CPS");
        for (SponsorshipItem spItem : ((AdvancedOfferwallActivity) getActivity()).getSponsorshipItems()) {
            // Banners flagged to hide the big banner are left out of this list.
            if (spItem.isHideBigBanner()) {
                continue;
            }

            if (spItem.getAdType().equals("SP_CPS") && sponsorshipCps) {
                continue;
            }
            sponsorshipItems.add(spItem);
        }

        // The order of entries in the default config sets the order of items in combineItems.
        List<OfferwallDefaultConfig> defaultConfigs = ((AdvancedOfferwallActivity) getActivity()).getOfferwallConfig().getOfferwallDefaultConfig();

        List<OfferwallItem> combineItems = new ArrayList<>();
        // A CPI or a CPE entry adds both the cpi and the cpe lists, once even when both entries are
        // there. The other types add only their own list.
        for (OfferwallDefaultConfig config : defaultConfigs) {
            switch (config.getName()) {
                case "CPI":
                case "CPE":
                    if (!combineItems.containsAll(cpiItems) || !combineItems.containsAll(cpeItems)) {
                        combineItems.addAll(cpiItems);
                        combineItems.addAll(cpeItems);
                    }
                    break;
                case "CPA":
                    combineItems.addAll(cpaItems);
                    break;
                case "CPS":
                    combineItems.addAll(cpsItems);
                    break;
            }
        }

        // Only top-placed items whose ad type is one of the four known types go into the per-type
        // lists.
        for (OfferwallItem op : combineItems) {
            if (op.isTopPlace()) {
                switch (op.getAdType()) {
                    case "CPI":
                        cpiTopItems.add(op);
                        break;
                    case "CPE":
                        cpeTopItems.add(op);
                        break;
                    case "CPA":
                        cpaTopItems.add(op);
                        break;
                    case "CPS":
                        cpsTopItems.add(op);
                        break;
                }
            }
        }

        // Sorted ascending, so a smaller top place priority comes first. The sort works in place
        // and returns the same list.
        cpaTopItems = sortByTopPlacePriority(cpaTopItems);
        cpeTopItems = sortByTopPlacePriority(cpeTopItems);
        cpiTopItems = sortByTopPlacePriority(cpiTopItems);
        cpsTopItems = sortByTopPlacePriority(cpsTopItems);

        listView.setVisibility(View.VISIBLE);

        // Sections and the footer are built only on the first load, so the footer is added exactly
        // once. Later calls only notify the adapter, which holds the same list objects it was
        // built with, so the display items are cleared and filled here alone.
        if (adapter == null) {
            displayItems.clear();
            List<BestAdsConfig> bestAdsConfigs = ((AdvancedOfferwallActivity) getActivity()).getOfferwallConfig().getBestAdsConfig();

            // A raw List is used because the sections hold SponsorshipItem lists and OfferwallItem
            // lists side by side.
            List<List> sectionItems = new ArrayList<>();


            // In config order, each best-ads entry adds its type's chosen top items to
            // displayItems. When the top items fall short of the exposure count, it also adds
            // padding items to bestAdsItems.
            for (BestAdsConfig bestAdsConfig : bestAdsConfigs) {
                switch (bestAdsConfig.getName()) {
                    case "CPI":
                    case "CPE": {
                        List<OfferwallItem> lastOfferwallItems = new ArrayList<>();
                        List<OfferwallItem> bestFillerItems = new ArrayList<>();

                        // An exposure count of zero or less adds nothing for cpi or cpe.
                        if (bestAdsConfig.getExposureCount() > 0) {
                            List<OfferwallItem> cpiCat = new ArrayList<>();
                            cpiCat.addAll(cpiTopItems);
                            cpiCat.addAll(cpeTopItems);
                            // Sorting after the merge interleaves cpi and cpe top items by top
                            // place priority.
                            cpiCat = sortByTopPlacePriority(cpiCat);

                            // Top-placed cpi/cpe items are enough to display
                            if (cpiCat.size() >= bestAdsConfig.getExposureCount()) {
                                // subList keeps the first exposure-count items, which are those
                                // with the smallest top place priority values.
                                cpiCat = cpiCat.subList(0, bestAdsConfig.getExposureCount());
                            } else {
                                // Not enough, collect non-top items of the cpi list.
                                int topItemSize = cpiCat.size();
                                // The count is capped both by how many cpi items lie beyond the
                                // top count and by the gap to the exposure count. With exposure
                                // count 5, 2 top items and 10 cpi items, this gives min(10 - 2, 5
                                // - 2) = 3. With only 2 cpi items the result is 0 and the step is
                                // skipped.
                                int fillSize = Math.min(cpiItems.size() - topItemSize, bestAdsConfig.getExposureCount() - topItemSize);

                                if (fillSize > 0) {
                                    // fillerItemsA gets up to fillSize cpi items that are neither
                                    // top-placed nor tied to a sponsorship, in ascending priority
                                    // order.
                                    fillNonTopItems(fillerItemsA, cpiItems, fillSize);
                                    lastOfferwallItems.addAll(fillerItemsA);
                                }

                                // Also collect non-top items of the cpe list.
                                fillSize = Math.min(cpeItems.size() - topItemSize, bestAdsConfig.getExposureCount() - topItemSize);
                                if (fillSize > 0) {
                                    fillNonTopItems(fillerItemsB, cpeItems, fillSize);
                                    lastOfferwallItems.addAll(fillerItemsB);
                                }

                                // Keep the highest priority ones up to the exposure count, top items
                                // included.
                                fillNonTopItems(bestFillerItems, lastOfferwallItems, bestAdsConfig.getExposureCount() - topItemSize);
                                bestAdsItems.addAll(bestFillerItems);

                            }
                            // Only top items go to displayItems; padding goes to bestAdsItems,
                            // which is a separate section.
                            displayItems.addAll(cpiCat);
                        }
                        break;
                    }
                    case "CPS":
                        if (!sponsorshipCps) {
                            if (bestAdsConfig.getExposureCount() > 0) {
                                // Top-placed cps items are enough to display
                                if (cpsTopItems.size() >= bestAdsConfig.getExposureCount()) {
                                    // Replaces the field with a subList view of the sorted list.
                                    cpsTopItems = cpsTopItems.subList(0, bestAdsConfig.getExposureCount());
                                } else {
                                    // Not enough, fill with the cps list.
                                    int topItemSize = cpsTopItems.size();
                                    // This is the same cap as for cpi: at most the cps items
                                    // beyond the top count, and at most the gap to the exposure
                                    // count.
                                    int fillSize = Math.min(cpsItems.size() - topItemSize, bestAdsConfig.getExposureCount() - topItemSize);

                                    if (fillSize > 0) {
                                        fillNonTopItems(fillerCpsItems, cpsItems, fillSize);
                                        bestAdsItems.addAll(fillerCpsItems);
                                    }
                                }
                            }
                        }
                        // This sits after both checks, so it runs for every CPS entry whether or
                        // not CPS is excluded, adding the top cps items as they now stand.
                        displayItems.addAll(cpsTopItems);
                        break;
                    case "CPA":
                        if (bestAdsConfig.getExposureCount() > 0) {
                            // Top-placed cpa items are enough to display
                            if (cpaTopItems.size() >= bestAdsConfig.getExposureCount()) {
                                // Trims the same way as for cps, keeping the smallest top place
                                // priorities.
                                cpaTopItems = cpaTopItems.subList(0, bestAdsConfig.getExposureCount());
                            } else {
                                // Not enough, fill with the cpa list.
                                int topItemSize = cpaTopItems.size();
                                // For example, exposure count 4 with 1 top cpa item and 2 cpa
                                // items gives min(2 - 1, 4 - 1) = 1 padding item.
                                int fillSize = Math.min(cpaItems.size() - topItemSize, bestAdsConfig.getExposureCount() - topItemSize);

                                if (fillSize > 0) {
                                    fillNonTopItems(fillerCpaItems, cpaItems, fillSize);
                                    bestAdsItems.addAll(fillerCpaItems);
                                }
                            }
                        }
                        displayItems.addAll(cpaTopItems);
                        break;
                }
            }


            // In both orders bestAdsItems comes right after displayItems, so padding rows always
            // follow the top rows.
            if(listTop) {
                sectionItems.add(displayItems); // #1. Display items.
                sectionItems.add(bestAdsItems); // #2. Best ads items.
                sectionItems.add(sponsorshipItems); // #3. Sponsorship items.
            }else {
                sectionItems.add(sponsorshipItems); // #1. Sponsorship items.
                sectionItems.add(displayItems); // #2. Display items.
                sectionItems.add(bestAdsItems); // #3. Best ads items.
            }

            // The adapter stores sectionItems itself, and that list holds the fragment's own list
            // objects. Later changes to those lists therefore show after notifyDataSetChanged.
            adapter = new OfferwallAdapter(getActivity(), sectionItems);
            listView.setAdapter(adapter);

            // Add the list footer.
            View view = getActivity().getLayoutInflater().inflate(ResId.getLayoutId(getActivity(), "nps_list_footer_offerwall"), null, false);
            listView.addFooterView(view);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Runs on every load, so the total is read again from the activity each time.
        updateTotalReward();
    }

    private void updateTotalReward() {

        // Stays empty when every list checked below is empty.
        String rewardUnit = "";

        // The unit comes from the first item of the first non-empty list in this order. Only that
        // one item's unit is read.
        if (displayItems.size() > 0) {
            rewardUnit = displayItems.get(0).getRewardUnit();
        } else if (fillerItemsB.size() > 0) {
            rewardUnit = fillerItemsB.get(0).getRewardUnit();
        } else if (fillerItemsA.size() > 0) {
            rewardUnit = fillerItemsA.get(0).getRewardUnit();
        } else if (fillerCpaItems.size() > 0) {
            rewardUnit = fillerCpaItems.get(0).getRewardUnit();
        } else if (fillerCpsItems.size() > 0) {
            rewardUnit = fillerCpsItems.get(0).getRewardUnit();
        }

        // The total itself comes from the activity, not from the rows shown here.
        String rewardText = OfferwallItemHelper.formatReward(((AdvancedOfferwallActivity) getActivity()).getTotalReward(), rewardUnit, true);

        // Needs the fragment's view to exist, as it does once onCreateView has returned.
        TextView totalReword = getView().findViewById(ResId.getId(getActivity(), "tv_total_reward"));
        totalReword.setText(rewardText);
    }

    /**
     * Sorts the list in place by ascending top place priority and returns the same object, so
     * callers may use the result or ignore it. Collections.sort is stable, so items with equal
     * priorities keep their earlier order.
     */
    private List<OfferwallItem> sortByTopPlacePriority(List<OfferwallItem> list) {

        Collections.sort(list, new Comparator<OfferwallItem>() {
            @Override
            public int compare(OfferwallItem o1, OfferwallItem o2) {
                // Explicit comparisons give -1, 0 or 1, with no subtraction that could overflow an
                // int result.
                long first = o1.getTopPlacePriority();
                long second = o2.getTopPlacePriority();
                if (first < second) {
                    return -1;
                } else if (first == second) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });

        return list;
    }

    /**
     * Clears fillerItems, then fills it with up to requireCount items from allItems that are not
     * top-placed and have no sponsorship item, smallest priority value first. allItems is copied
     * before sorting, so the caller's list keeps its order. A requireCount of zero or less leaves
     * fillerItems empty, and with too few eligible items fewer are returned.
     */
    private void fillNonTopItems(List<OfferwallItem> fillerItems,
                                 List<OfferwallItem> allItems, int requireCount) {
        fillerItems.clear();
        List<OfferwallItem> copy = new ArrayList<>(allItems);

        Collections.sort(copy, new Comparator<OfferwallItem>() {
            @Override
            public int compare(OfferwallItem o1, OfferwallItem o2) {
                long first = o1.getPriority();
                long second = o2.getPriority();
                if (first < second) {
                    return -1;
                } else if (first == second) {
                    return 0;
                } else {
                    return 1;
                }

            }
        });

        // Stops as soon as the count is reached. Ineligible items are skipped without being
        // counted.
        for (OfferwallItem item : copy) {
            if (fillerItems.size() >= requireCount) {
                break;
            }
            if (!item.isTopPlace() && item.getSponsorshipItem() == null) {
                fillerItems.add(item);
            }
        }
    }

    /**
     * Shows the given sections one after another as a single list of sponsorship and offerwall items.
     */
    public class OfferwallAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        /**
         * Each entry is one section list, and rows are the sections' items laid end to end in this
         * order.
         */
        private List<List> sectionItems = new ArrayList<>();

        /**
         * Keeps the given list itself, not a copy, so later changes to it or to its sections show
         * on notify.
         */
        public OfferwallAdapter(Context context, List<List> sections) {
            super();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.sectionItems = sections;
        }

        @Override
        public int getCount() {
            // Sums the section sizes on every call, so a removal from any section is counted at
            // once.
            int count = 0;
            for (List section : sectionItems) {
                count += section.size();
            }
            return count;
        }

        /**
         * Walks the sections by recursion. If the position falls inside the section, its item is
         * returned; otherwise the section's size is subtracted and the next section is tried. With
         * sizes 2, 0 and 3, position 3 becomes 1 in section 1 and, since that section is empty, 1
         * in section 2, which is its second item. A position at or past getCount() runs out of
         * sections, and sectionItems.get throws.
         */
        private Object getItemAt(final int position, final int sectionId) {

            if (position < sectionItems.get(sectionId).size()) {
                return sectionItems.get(sectionId).get(position);
            }
            return getItemAt(position - sectionItems.get(sectionId).size(), sectionId + 1);
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position, 0);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change when rows above are removed.
            return position;
        }

        /**
         * Picks the one row drawn with the title layout: position 0 when listTop is set, otherwise
         * the first row after the sponsorship banners. With two banners and listTop false, row 2
         * is the title. getView asks this only for non-sponsorship rows.
         */
        private boolean isTitlePosition(int position) {
            boolean retVal=false;

            if(listTop){
                retVal =  position == 0;
            }else {
                retVal = position == sponsorshipItems.size();
            }

            return retVal;
        }

        // Inflates a sponsorship banner row.
        private View createSponsorshipView(ViewGroup parent) {
            View view = inflater.inflate(ResId.getLayoutId(getActivity(), "nps_list_item_sponsorship"), parent, false);
            ((FrameLayout) view.findViewById(ResId.getId(getActivity(), "layout_sponsorship_item_frame"))).setForeground(getResources().getDrawable(ResId.getDrawableId(getActivity(), "nps_bg_layout_pressed_btn")));
            // The frame height comes from ScreenUtil.getBannerHeight and overrides the layout's
            // own height.
            view.findViewById(ResId.getId(getActivity(), "layout_sponsorship_item_frame")).getLayoutParams().height = ScreenUtil.getBannerHeight(getActivity());

            // The holder is stored as the tag so that getView can reuse the views found here and
            // the click listener can tell the row kind.
            SponsorshipViewHolder holder = new SponsorshipViewHolder();
            holder.mainImage = view.findViewById(ResId.getId(getActivity(), "iv_main_image"));
            holder.campaignType = view.findViewById(ResId.getId(getActivity(), "view_campaign_type"));
            holder.title = view.findViewById(ResId.getId(getActivity(), "tv_title"));
            holder.description = view.findViewById(ResId.getId(getActivity(), "tv_description"));
            holder.subTitle = view.findViewById(ResId.getId(getActivity(), "tv_sub_title"));
            holder.reward = view.findViewById(ResId.getId(getActivity(), "tv_reward"));

            holder.reward.setBackgroundResource(OfferwallThemeHelper.getThemeDrawableId(getActivity(), "_bg_round"));
            holder.reward.setTextColor(OfferwallThemeHelper.getThemeColorByName(getActivity(), "_btn_text_color"));

            view.setTag(holder);
            return view;
        }

        /**
         * top chooses the layout variant used when the title is the list's first row.
         */
        private View createTitleView(ViewGroup parent, boolean top) {
            String layoutStr = "";
            if(top){
                layoutStr = "nps_list_item_recommend_title_item_top";
            }else {
                layoutStr = "nps_list_item_recommend_title_item";
            }

            View view = inflater.inflate(ResId.getLayoutId(getActivity(), layoutStr), parent, false);

            ((FrameLayout) view.findViewById(ResId.getId(getActivity(), "layout_offerwall_item_frame"))).setForeground(getResources().getDrawable(ResId.getDrawableId(getActivity(), "nps_bg_layout_pressed_btn")));

            RecommendViewHolder holder = new RecommendViewHolder();
            holder.icon = view.findViewById(ResId.getId(getActivity(), "iv_icon"));
            holder.title = view.findViewById(ResId.getId(getActivity(), "tv_title"));
            holder.campaignType = view.findViewById(ResId.getId(getActivity(), "view_campaign_type"));
            holder.subTitle = view.findViewById(ResId.getId(getActivity(), "tv_sub_title"));
            holder.reward = view.findViewById(ResId.getId(getActivity(), "tv_reward"));

            holder.reward.setBackgroundResource(OfferwallThemeHelper.getThemeDrawableId(getActivity(), "_bg_round"));
            holder.reward.setTextColor(OfferwallThemeHelper.getThemeColorByName(getActivity(), "_btn_text_color"));

            view.setTag(holder);
            return view;
        }

        private View createOfferwallView(ViewGroup parent) {
            View view = inflater.inflate(ResId.getLayoutId(getActivity(), "nps_list_item_offerwall"), parent, false);
            ((FrameLayout) view.findViewById(ResId.getId(getActivity(), "layout_offerwall_item_frame"))).setForeground(getResources().getDrawable(ResId.getDrawableId(getActivity(), "nps_bg_layout_pressed_btn")));

            OfferwallViewHolder holder = new OfferwallViewHolder();
            holder.icon = view.findViewById(ResId.getId(getActivity(), "iv_icon"));
            holder.title = view.findViewById(ResId.getId(getActivity(), "tv_title"));
            holder.campaignType = view.findViewById(ResId.getId(getActivity(), "view_campaign_type"));
            holder.subTitle = view.findViewById(ResId.getId(getActivity(), "tv_sub_title"));
            holder.reward = view.findViewById(ResId.getId(getActivity(), "tv_reward"));

            holder.reward.setBackgroundResource(OfferwallThemeHelper.getThemeDrawableId(getActivity(), "_bg_round"));
            holder.reward.setTextColor(OfferwallThemeHelper.getThemeColorByName(getActivity(), "_btn_text_color"));

            view.setTag(holder);
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The row kind comes from the item's class. BaseAdapter's default single view type
            // lets ListView hand back a recycled view of any kind, and the tag checks below handle
            // that.
            boolean isSP = getItem(position) instanceof SponsorshipItem;

            // New views are made here only when nothing is recycled.
            if (convertView == null) {
                if (isSP) {
                    convertView = createSponsorshipView(parent);

                } else {
                    if (isTitlePosition(position)) {
                        convertView = createTitleView(parent, position==0);
                    } else {
                        convertView = createOfferwallView(parent);
                    }
                }
            }

            // Bind the data with the holder.
            if (isSP) {
                SponsorshipViewHolder holder;
                // A recycled view of another kind is dropped, and a sponsorship view is made in
                // its place.
                if (!(convertView.getTag() instanceof SponsorshipViewHolder)) {
                    convertView = createSponsorshipView(parent);

                }
                holder = (SponsorshipViewHolder) convertView.getTag();
                SponsorshipItem item = (SponsorshipItem) getItem(position);
                holder.position = position;
                // Clears the recycled image first so that an old banner does not show while the
                // new one loads.
                holder.mainImage.setImageDrawable(null);
                holder.title.setText(item.getAdvertiserName());
                holder.description.setText(item.getEventDetail());
                holder.campaignType.setBackgroundResource(OfferwallItemHelper.getSponsorshipTypeBackground(getActivity(), item.getAdType()));
                holder.subTitle.setText(item.getPaymentCondition());
                holder.reward.setText(OfferwallItemHelper.getSponsorshipRewardText(item));
                OfferwallItemHelper.loadImage(holder.mainImage, item.getMainImgUrl(), holder);
            } else {

                if (isTitlePosition(position)) {
                    RecommendViewHolder holder;
                    if (!(convertView.getTag() instanceof RecommendViewHolder)) {
                        // position==0 picks the top title layout. In listTop mode the title is
                        // always row 0; otherwise it is row 0 only when there are no banners.
                        convertView = createTitleView(parent, position==0);

                    }

                    holder = (RecommendViewHolder) convertView.getTag();
                    OfferwallItem item = (OfferwallItem) getItem(position);
                    holder.position = position;
                    // A placeholder icon is set before the remote icon loads, replacing any icon
                    // left on a recycled row.
                    holder.icon.setImageResource(ResId.getDrawableId(getActivity(), "nps_ic_face_rectangle"));
                    holder.title.setText(item.getTitle());
                    holder.campaignType.setBackgroundResource(OfferwallItemHelper.getCampaignTypeBackground(getActivity(), item.getAdType()));
                    holder.subTitle.setText(item.getActionDescription());
                    holder.reward.setText(OfferwallItemHelper.getRewardText(item));
                    OfferwallItemHelper.loadImage(holder.icon, item.getIconUrl(), holder);

                } else {
                    OfferwallViewHolder holder;
                    // As with the other row kinds, a recycled view of another kind is replaced by
                    // a new plain row.
                    if (!(convertView.getTag() instanceof OfferwallViewHolder)) {
                        convertView = createOfferwallView(parent);
                    }

                    holder = (OfferwallViewHolder) convertView.getTag();
                    OfferwallItem item = (OfferwallItem) getItem(position);
                    holder.position = position;
                    holder.icon.setImageResource(ResId.getDrawableId(getActivity(), "nps_ic_face_rectangle"));
                    holder.title.setText(item.getTitle());
                    holder.campaignType.setBackgroundResource(OfferwallItemHelper.getCampaignTypeBackground(getActivity(), item.getAdType()));
                    holder.subTitle.setText(item.getActionDescription());
                    holder.reward.setText(OfferwallItemHelper.getRewardText(item));
                    OfferwallItemHelper.loadImage(holder.icon, item.getIconUrl(), holder);
                }

            }

            // Returns the view actually bound, which may be a new one rather than the convertView
            // passed in.
            return convertView;
        }
    }
}
