/*
 * Drives purchase, finish and retry calls through PPPurchase against the test server and the two
 * store classes, BillingClient and PurchaseClient. Both classes hold a static payment function and
 * an owned map, which the test sets and clears by reflection. With no payment function set, a
 * purchase ends as canceled. payAtStores installs functions that build an order JSON and, when
 * asked, record it in the server's push store so verification can match it. Outcomes reach Unity
 * as OnEvent2 messages read with last(), or a collecting callback read with result().
 */
package com.brareno.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.brareno.PPActivity;
import com.brareno.R;
import com.brareno.PPConfig;
import com.brareno.PlatformTest;
import com.brareno.base.exception.PPCancelException;
import com.brareno.purchase.api.model.IAPResult;
import com.brareno.purchase.exception.PPPurchaseException;
import com.brareno.unity.callback.PPUnityCallback;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseData;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/** The purchase jobs through PPPurchase, on Google Play and ONE store, and the rules they rest on. */
public class PurchaseTest extends PlatformTest {
    private final PPPurchase purchase = PPPurchase.Factory.getInstance();
    /**
     * Shared count behind the order and token ids, so one test's payments get order-1 and token-1,
     * then order-2 and token-2.
     */
    private int orders;

    @Override
    protected String config() {
        // Runs against REAL, where failures go straight to the callback;
        // developmentServerShowsTheError applies the DEV config to show the difference.
        return super.config().replace("\"DEV\"", "\"REAL\"");
    }

    /**
     * Runs before and after each test so that no payment function and no owned entry on either
     * store class carries over from one test to the next.
     */
    @Before
    @After
    public void unpaidStores() {
        for (Class<?> store : new Class<?>[] {BillingClient.class, PurchaseClient.class}) {
            ReflectionHelpers.setStaticField(store, "payment", null);
            ((Map<?, ?>) ReflectionHelpers.getStaticField(store, "owned")).clear();
        }
    }

    private void store(String store) {
        // Applies the REAL config with a store field put before its closing brace, for example
        // TSTORE for the second store.
        new PPConfig.Builder(game).setConfigJsonString(config().replace("}", ",\"store\":\"" + store + "\"}")).build().apply();
    }

    /**
     * The one way to a paid purchase, from test code alone: the store's sheet takes the payment, and the store records
     * the order where the platform server asks (unless the order is to be one the store never made).
     */
    private void payAtStores(boolean recorded) {
        ReflectionHelpers.setStaticField(BillingClient.class, "payment", (BiFunction<String, String, Purchase>) (sku, account) -> {
            try {
                return new Purchase(order(sku, account, recorded).put("obfuscatedAccountId", account).toString(), "signature");
            } catch (JSONException e) {
                // JSONException is checked and a BiFunction cannot throw it, so it is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        });
        // The second store's function gets the product and payload, and hands the payload back as
        // developerPayload.
        ReflectionHelpers.setStaticField(PurchaseClient.class, "payment", (BiFunction<String, String, PurchaseData>) (product, payload) -> {
            try {
                return new PurchaseData(order(product, payload, recorded).put("developerPayload", payload).toString(), "signature");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private JSONObject order(String product, String payload, boolean recorded) throws JSONException {
        // The pre-increment makes the first order order-1 with token-1, and the id and token
        // always share the number.
        String id = "order-" + ++orders, token = "token-" + orders;
        if (recorded) {
            // Only recorded orders are in the server's push store, keyed by token; an unrecorded
            // one fails with 2005 in ordersThatDoNotPass.
            server.purchasePush.storeOrders.put(token, Map.of("order_id", id, "product_id", product, "payload", payload));
        }
        return new JSONObject().put("orderId", id).put("productId", product).put("purchaseToken", token).put("purchaseState", 0);
    }

    private String payId(String unityMessage) {
        // Takes the pay_id value from a Unity message; the greedy prefix picks the last pay_id,
        // and a message without one comes back unchanged.
        return unityMessage.replaceAll(".*\"pay_id\":\"([^\"]+)\".*", "$1");
    }

    @Test
    public void googlePlayPurchase() {
        login("u1", "ci1");
        purchase.purchase(game, "gold100", new PPUnityCallback<>("p1"));
        // With no payment function set, the store cancels, and Unity gets response code 1 with a
        // canceled message.
        assertEquals("BrareNo.OnEvent2(p1|onFail|1|1|{\"response_code\":1,\"value\":{\"error_message\":\"canceled\"}})", last());

        payAtStores(true);
        // The overload with true and a payload succeeds once payments are recorded, and the
        // payload is saved on the verified server payment.
        purchase.purchase(game, "gold100", true, "from-shop", new PPUnityCallback<>("p2"));
        String paid = last();
        assertTrue(paid, paid.startsWith("BrareNo.OnEvent2(p2|onSuccess|1|1|{\"response_code\":0, \"value\": {") && paid.contains("\"product_id\":\"gold100\"")
                && paid.contains("\"product_type\":\"consumable\"") && paid.contains("\"result\":true"));
        Map<String, Object> payment = server.purchasePush.payments.values().stream().filter(p -> p.containsKey("verified")).findFirst().get();
        assertEquals("from-shop", payment.get("user_payload"));

        purchase.finishPurchase(game, payId(paid), new PPUnityCallback<>("f1"));
        assertEquals("BrareNo.OnEvent2(f1|onSuccess|1|1|{\"response_code\":0, \"value\": true})", last());
        assertEquals(true, payment.get("finished"));
        // finished once: the pay id is no more
        purchase.finishPurchase(game, payId(paid), collect());
        // A second finish of the same pay id fails with result code 2007.
        assertEquals("2007", ((PPPurchaseException) result()).getResultCode());
    }

    @Test
    public void oneStorePurchase() {
        // Switches to TSTORE, where vip_month comes back as a subscription.
        store("TSTORE");
        login("u1", "ci1");
        purchase.purchase(game, "vip_month", new PPUnityCallback<>("o1"));
        assertEquals("BrareNo.OnEvent2(o1|onFail|1|1|{\"response_code\":1,\"value\":{\"error_message\":\"canceled\"}})", last());

        payAtStores(true);
        purchase.purchase(game, "vip_month", new PPUnityCallback<>("o2"));
        String paid = last();
        assertTrue(paid, paid.contains("o2|onSuccess") && paid.contains("\"product_type\":\"subscription\"") && paid.contains("\"result\":true"));
        purchase.finishPurchase(game, payId(paid), new PPUnityCallback<>("o3"));
        assertEquals("BrareNo.OnEvent2(o3|onSuccess|1|1|{\"response_code\":0, \"value\": true})", last());
        // a subscription stays owned: not sold again
        purchase.purchase(game, "vip_month", collect());
        PPPurchaseException owned = (PPPurchaseException) result();
        // After it is finished, buying it again fails with 2003, and the message names the store.
        assertEquals("2003", owned.getResultCode());
        assertTrue(owned.getMessage().contains("\"store\":\"TSTORE\""));
    }

    @Test
    public void retryUnfinishedPurchases() {
        login("u1", "ci1");
        purchase.retryUnfinishedPurchase(game, new PPUnityCallback<>("r1"));
        // With nothing paid, retry answers an empty list.
        assertEquals("BrareNo.OnEvent2(r1|onSuccess|1|1|{\"response_code\":0, \"value\": []})", last());

        payAtStores(true);
        purchase.purchase(game, "gold100", collect());
        // Collected rather than sent to Unity, so the IAPResult's pay id can be read.
        IAPResult delivered = (IAPResult) result();
        // the game did not finish it: it comes again, and can then be finished
        purchase.retryUnfinishedPurchase(game, new PPUnityCallback<>("r2"));
        String retry = last();
        // The unfinished purchase comes back under the same pay id with is_effected true.
        assertTrue(retry, retry.contains("r2|onSuccess") && retry.contains("\"pay_id\":\"" + delivered.getPayId() + "\"") && retry.contains("\"is_effected\":true"));
        purchase.finishPurchase(game, delivered.getPayId(), collect());
        assertEquals(true, result());
        purchase.retryUnfinishedPurchase(game, collect());
        // Once finished, it is no longer retried.
        assertEquals(List.of(), result());
    }

    @Test
    public void personCertificationBeforePaying() throws Exception {
        // A null ci leaves the member uncertified, so the purchase opens a PPActivity whose web
        // page loads the server's cert path.
        login("u1", null);
        purchase.purchase(game, "gold100", new PPUnityCallback<>("c1"));
        assertTrue(screen() instanceof PPActivity);
        WebView page = unity.webViews().get(0);
        String address = ((ShadowWebView) shadowOf(page)).getLastLoadedUrl();
        assertTrue(address, address.startsWith(server.address + "/market/v3/cert?"));
        // the person certifies on the page, which closes it; the check then passes
        try (InputStream in = new URL(address).openStream()) {
            // Fetching the address runs the server's cert handler before the page's close link is
            // sent.
            in.readAllBytes();
        }
        unity.run("link \"brareno://cert?close=true&result=OK\"");
        // After the OK close link, the purchase goes on to the store, which cancels because no
        // payment is set, and the server holds one payment entry.
        assertEquals("BrareNo.OnEvent2(c1|onFail|1|1|{\"response_code\":1,\"value\":{\"error_message\":\"canceled\"}})", last());
        assertEquals(1, server.purchasePush.payments.size());
    }

    @Test
    public void refusalsOfTheServerCheck() {
        login("u1", "ci1");
        purchase.purchase(game, "gold_max", collect());
        PPPurchaseException limit = (PPPurchaseException) result();
        // gold_max goes over the limit: code 1201, with the limit and the remaining amount both
        // 500000 and both shown in the error text.
        assertEquals("1201", limit.getResultCode());
        assertEquals(500_000L, (long) limit.getPayLimit());
        assertEquals(500_000L, (long) limit.getRemainingLimit());
        assertEquals(game.getString(R.string.pp_pay_error_limit, 500_000L, 500_000L), limit.getErrorMsg());
        // Kakao's check asks no certification but the same limit
        purchase.purchase(game, "gold_max", false, null, "OK", "age", collect());
        assertEquals("1201", ((PPPurchaseException) result()).getResultCode());
        purchase.purchase(game, "nothing", collect());
        assertEquals("1202", ((PPPurchaseException) result()).getResultCode());
        // An unknown product gives 1202, and none of the refused checks leaves a payment at the
        // server.
        assertTrue(server.purchasePush.payments.isEmpty());

        server.stop();
        purchase.purchase(game, "gold100", collect());
        // With the server stopped, the network error dialog appears after pending work is settled,
        // and its negative button cancels the purchase.
        settleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(game.getString(R.string.pp_network_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(result() instanceof PPCancelException);
    }

    @Test
    public void ordersThatDoNotPass() {
        login("u1", "ci1");
        // an order the store has no record of
        payAtStores(false);
        purchase.purchase(game, "gold100", collect());
        // The order the store never recorded is refused with 2005.
        assertEquals("2005", ((PPPurchaseException) result()).getResultCode());

        // one member's unfinished order, on another member's account
        store("TSTORE");
        payAtStores(true);
        purchase.purchase(game, "gold100", collect());
        result();
        // The only token at the server is read before u2 logs in, so it holds the paying member's
        // id.
        long payer = server.tokens.values().iterator().next();
        login("u2", "ci2");
        purchase.purchase(game, "gold100", collect());
        PPPurchaseException wrong = (PPPurchaseException) result();
        // u2 buying the same product meets u1's unfinished order, so the purchase fails with 2004,
        // naming the store and the payer's id.
        assertEquals("2004", wrong.getResultCode());
        assertTrue(wrong.getMessage(), wrong.getMessage().contains("\"store\":\"TSTORE\"") && wrong.getMessage().contains("\"wrong_member\":\"" + payer + "\""));
    }

    @Test
    public void developmentServerShowsTheError() {
        // Applies the base config as it is, with DEV, instead of REAL.
        new PPConfig.Builder(game).setConfigJsonString(super.config()).build().apply();
        login("u1", "ci1");
        purchase.purchase(game, "gold100", new PPUnityCallback<>("d1"));
        settleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("{\"response_code\":1,\"value\":{\"error_message\":\"canceled\"}}",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Under DEV the failure is shown in a dialog first, and nothing reaches Unity for d1 until
        // its positive button is pressed.
        assertFalse(String.join("", UnityPlayer.messages).contains("d1|"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("BrareNo.OnEvent2(d1|onFail|1|1|{\"response_code\":1,\"value\":{\"error_message\":\"canceled\"}})", last());
    }
}
