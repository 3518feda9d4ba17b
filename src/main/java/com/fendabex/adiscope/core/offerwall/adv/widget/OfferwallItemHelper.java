package com.fendabex.adiscope.core.offerwall.adv.widget;

import android.content.Context;
import android.widget.ImageView;

import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.model.adv.SponsorshipItem;
import com.fendabex.adiscope.core.offerwall.adv.viewholder.ItemViewHolder;
import com.fendabex.adiscope.util.ResId;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Locale;

/**
 * How the offerwall's rows show an offer: the mark of its ad type, its reward and its image.
 */
public class OfferwallItemHelper {
    /**
     * The mark of an ad type, a sponsorship's ("SP_CPI") as its offer's: the drawable "nps_type_cpi".
     */
    public static int getAdTypeBackground(Context context, String adType) {
        String type = adType == null ? "" : adType.replace("SP_", "");
        return ResId.getDrawableId(context, "nps_type_" + type.toLowerCase(Locale.US));
    }

    public static int getCampaignTypeBackground(Context context, String adType) {
        return getAdTypeBackground(context, adType);
    }

    public static int getSponsorshipTypeBackground(Context context, String adType) {
        return getAdTypeBackground(context, adType);
    }

    public static CharSequence getRewardText(OfferwallItem item) {
        return "+" + formatReward(item.getReward(), item.getRewardUnit(), true);
    }

    public static String getSponsorshipRewardText(SponsorshipItem item) {
        return "+" + formatReward(item.getReward(), item.getRewardUnit(), true);
    }

    /**
     * A reward as "1,500 gold", or with no unit "1,500".
     */
    public static String formatReward(long reward, String unit, boolean withUnit) {
        String amount = String.format(Locale.US, "%,d", reward);
        return withUnit && unit != null && !unit.isEmpty() ? amount + " " + unit : amount;
    }

    public static void loadIcon(ImageView view, String url, ItemViewHolder holder) {
        loadImage(view, url, holder);
    }

    /**
     * Shows an offer's image once it is loaded, the placeholder while it has none. Universal Image Loader drops the
     * earlier load of a recycled row's view itself, so the row's holder is not needed to tell the loads apart.
     */
    public static void loadImage(ImageView view, String url, Object holder) {
        Context context = view.getContext().getApplicationContext();
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context));
        }
        int placeholder = ResId.getDrawableId(context, "nps_ic_face_rectangle");
        loader.displayImage(url, view, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(placeholder).showImageOnFail(placeholder).build());
    }
}
