package com.fendabex.adiscope.core.offerwall.adv.act;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fendabex.adiscope.core.AdiscopeCore;
import com.fendabex.adiscope.core.model.adv.CampaignDone;
import com.fendabex.adiscope.core.model.adv.OfferwallInfo;
import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.model.adv.SponsorshipItem;
import com.fendabex.adiscope.core.network.NetworkClient;
import com.fendabex.adiscope.core.offerwall.adv.history.BaseOfferwallFragment;
import com.fendabex.adiscope.core.offerwall.adv.history.HistoryFragment;
import com.fendabex.adiscope.core.offerwall.adv.history.OfferwallListFragment;
import com.fendabex.adiscope.core.util.Logger;
import com.fendabex.adiscope.util.ResId;
import com.fendabex.adiscope.util.nrest.Callback;
import com.fendabex.adiscope.util.nrest.Executor;
import com.fendabex.adiscope.util.nrest.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The offerwall screen of a unit, which the game starts with the unit's id in the extra "unitId" once AdiscopeCore
 * is started. It loads the unit's offerwall and the user's history of it from the mediation server, then shows the
 * offers (OfferwallListFragment) and, on its second tab, the history (HistoryFragment). An offer taken part in from
 * a dialog opens the offer's page and loads the history anew. If the offerwall can't be loaded, the screen closes.
 */
public class AdvancedOfferwallActivity extends Activity {
    private static String unitId;

    private OfferwallInfo offerwall;
    private OfferwallInfo.History history;
    private BaseOfferwallFragment current;

    public static String getUnitId() {
        return unitId;
    }

    public static String getCurrentUnitId() {
        return unitId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unitId = getIntent().getStringExtra("unitId");
        setContentView(ResId.getLayoutId(this, "nps_activity_offerwall"));
        load(NetworkClient.getApiService().queryOfferwall(unitId, AdiscopeCore.getInstance().getUserId()), new Answer<OfferwallInfo>() {
            @Override
            void onAnswer(OfferwallInfo body) {
                offerwall = body;
                loadHistory();
            }
        });
    }

    private void loadHistory() {
        load(NetworkClient.getApiService().queryCampaignHistory(unitId, AdiscopeCore.getInstance().getUserId()), new Answer<OfferwallInfo.History>() {
            @Override
            void onAnswer(OfferwallInfo.History body) {
                history = body;
                if (current == null) {
                    findViewById(ResId.getId(AdvancedOfferwallActivity.this, "tv_tab_offerwall")).setOnClickListener(v -> showPage(false));
                    findViewById(ResId.getId(AdvancedOfferwallActivity.this, "tv_tab_history")).setOnClickListener(v -> showPage(true));
                    showPage(false);
                } else if (current instanceof HistoryFragment) {
                    current.refresh();
                }
            }
        });
    }

    private void showPage(boolean historyPage) {
        findViewById(ResId.getId(this, "tv_tab_offerwall")).setSelected(!historyPage);
        findViewById(ResId.getId(this, "tv_tab_history")).setSelected(historyPage);
        current = historyPage ? HistoryFragment.newInstance() : OfferwallListFragment.newInstance();
        getFragmentManager().beginTransaction().replace(ResId.getId(this, "layout_offerwall_content"), current).commit();
    }

    /**
     * The user takes part in an offer of the unit: the server notes it and answers the offer's page, which opens.
     */
    public void participate(String unitId, int itemId) {
        load(NetworkClient.getApiService().participate(unitId, AdiscopeCore.getInstance().getUserId(), itemId), new Answer<Map<String, String>>() {
            @Override
            void onAnswer(Map<String, String> body) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(body.get("url"))));
                loadHistory();
            }
        });
    }

    /** A request's answer on a screen still open; a failed one closes the screen while it shows nothing yet. */
    private abstract class Answer<T> implements Callback<T> {
        abstract void onAnswer(T body);

        @Override
        public void onResponse(Executor<T> call, Response<T> response) {
            if (isFinishing()) {
                return;
            }
            if (response.isSuccessful()) {
                onAnswer(response.body());
            } else {
                fail("HTTP " + response.code());
            }
        }

        @Override
        public void onFailure(Executor<T> call, Throwable t) {
            if (!isFinishing()) {
                fail(String.valueOf(t));
            }
        }

        private void fail(String why) {
            Logger.warn("offerwall " + unitId + ": " + why);
            if (current == null) {
                finish();
            }
        }
    }

    private <T> void load(Executor<T> call, Answer<T> answer) {
        NetworkClient.getDispatcher().enqueue(call, answer);
    }

    public ArrayList<String> getInstalledHistoryTypes() {
        return history.getInstalledHistoryTypes();
    }

    public ArrayList<String> getAgedHistoryTypes() {
        return history.getAgedHistoryTypes();
    }

    public List<CampaignDone> getCampaignDoneList() {
        return history.getCampaignDoneList();
    }

    public OfferwallInfo.OfferwallConfig getOfferwallConfig() {
        return offerwall.getOfferwallConfig();
    }

    public List<OfferwallItem> getCpsItems() {
        return offerwall.getCpsItems();
    }

    public List<OfferwallItem> getCpiItems() {
        return offerwall.getCpiItems();
    }

    public List<OfferwallItem> getCpeItems() {
        return offerwall.getCpeItems();
    }

    public List<OfferwallItem> getCpaItems() {
        return offerwall.getCpaItems();
    }

    public List<String> getExcludedAdTypes() {
        return offerwall.getExcludedAdTypes();
    }

    public List<SponsorshipItem> getSponsorshipItems() {
        return offerwall.getSponsorshipItems();
    }

    public long getTotalReward() {
        return offerwall.getTotalReward();
    }
}
