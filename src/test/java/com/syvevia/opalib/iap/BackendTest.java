/*
 * Checks the in-app purchase Backend against the billing client and the Adjust purchase
 * verification test hooks. It covers connecting once, reporting item data, running purchase flows,
 * consuming or acknowledging verified purchases, restoring owned purchases and tracking
 * subscriptions. Each product is registered twice: with the billing client as sold and with
 * Backend as requested. The game-side calls are read from GameLog, and a verification state set
 * during a test lasts until it is set again or reset after the test.
 */
package com.syvevia.opalib.iap;

import static com.adjust.sdk.purchase.ADJPVerificationState.*;
import static com.android.billingclient.api.BillingClient.BillingResponseCode.*;
import static com.android.billingclient.api.BillingClient.SkuType.*;
import static com.android.billingclient.api.Purchase.PurchaseState.*;
import static java.util.Arrays.asList;
import static java.util.Collections.frequency;
import static org.junit.Assert.*;

import com.adjust.sdk.purchase.ADJPVerificationState;
import com.adjust.sdk.purchase.AdjustPurchase;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.syvevia.it.AppActivity;
import com.syvevia.opalib.GameLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    /**
     * The lines that bracket every purchase flow, and the line logged between them when the
     * purchase fails.
     */
    private static final String START = "delegateOnTransactionStart()", END = "delegateOnTransactionEnd()",
            FAIL = "delegateOnPurchaseFail()";

    @Before
    public void dropTheClient() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Else the client is made once per JVM.
        Field client = Backend.class.getDeclaredField("_iapClientManager");
        client.setAccessible(true);
        client.set(null, null);
    }

    @After
    public void verifyAsTheStandInDoes() {
        // Resetting the verification state to null after each test keeps a state set by buy() from
        // reaching the next test.
        AdjustPurchase.setVerificationStateForTests(null);
    }

    // Sold by the store, requested by the game; consumable null: a subscription.
    private static void sell(String id, String title, Boolean consumable) throws Exception {
        // The JSON uses unquoted keys, which org.json accepts, with type subs for a subscription
        // and inapp otherwise. A price of 4990000 micros is what item() expects to see reported as
        // 4.99.
        BillingClient.addProductForTests(new SkuDetails("{productId:" + id + ",type:" + (consumable == null ? SUBS : INAPP)
                + ",title:'" + title + "',description:D,price:P,price_amount_micros:4990000,price_currency_code:EUR}"));
        // Subscriptions are requested without a consumable flag. Other products pass one, and it
        // decides whether a verified purchase is consumed or acknowledged.
        if (consumable == null) Backend.addSubscriptionItemDataRequest(id);
        else Backend.addItemDataRequest(id, consumable);
    }

    /**
     * Order id and token are the product id prefixed with "o-" and "t-", with purchase time 7 and
     * signature "sig", so succeeded() can predict the exact line.
     */
    private static Purchase bought(String id, int state, boolean acknowledged) throws Exception {
        return new Purchase("{productId:" + id + ",orderId:o-" + id + ",purchaseToken:t-" + id
                + ",purchaseTime:7,purchaseState:" + state + ",acknowledged:" + acknowledged + "}", "sig");
    }

    /**
     * The item-data line holds id, title, description, price text, the amount 4.99 derived from
     * 4990000 micros, the currency and the raw micros.
     */
    private static String item(String id, String title) {
        return "onItemData(" + id + ", " + title + ", D, P, 4.99, EUR, 4990000)";
    }

    /**
     * isNew is true for a purchase just made and false for one found already owned.
     */
    private static String succeeded(String id, boolean isNew) {
        return "delegateOnPurchaseSucceed(" + id + ", o-" + id + ", sig, t-" + id + ", 7, " + isNew + ")";
    }

    /**
     * Notes the log size before the call and returns only the lines added after it, which relies
     * on GameLog.lines() keeping the earlier lines.
     */
    private static List<String> linesAfter(Runnable call) {
        int from = GameLog.lines().size();
        call.run();
        List<String> lines = GameLog.lines();
        return lines.subList(from, lines.size());
    }

    // Owned purchases found so far are checked as the stand-in answers first.
    private static void buy(ADJPVerificationState state, Purchase paid) {
        GameLog.lines();
        AdjustPurchase.setVerificationStateForTests(state);
        // The next purchase flow the billing client runs ends with response OK and this purchase.
        BillingClient.setNextFlowOutcomeForTests(OK, paid);
    }

    @Test
    public void initializeConnectsToBillingOnlyOnce() {
        // Before initialize and any item data, purchases are not ready.
        assertFalse(Backend.isPurchaseReady());
        Backend.initialize();
        Backend.initialize();
        // The second initialize must not connect again, so onInitialized is logged only once.
        assertEquals(1, frequency(GameLog.lines(), "onInitialized()"));
    }

    @Test
    public void itemDataForEachKnownProductThenServiceStartedOnce() throws Exception {
        Backend.initialize();
        sell("coins", "100 Coins (App)", true);
        sell("gold", "Gold", false);
        sell("pass", "Pass (30 days) (App)", null);
        Backend.startItemDataRequest();
        List<String> lines = GameLog.lines();
        assertTrue(Backend.isPurchaseReady());
        // Only a trailing " (App)" is stripped from titles: "100 Coins (App)" reports "100 Coins",
        // while "Pass (30 days) (App)" keeps its "(30 days)".
        int coins = lines.indexOf(item("coins", "100 Coins"));
        assertTrue(coins >= 0);
        assertTrue(lines.contains(item("gold", "Gold")));
        assertTrue(lines.contains(item("pass", "Pass (30 days)")));
        // The service starts only after item data has been reported, and a second request does not
        // start it again.
        assertTrue(lines.indexOf("delegateOnServiceStarted()") > coins);
        Backend.startItemDataRequest();
        assertEquals(1, frequency(GameLog.lines(), "delegateOnServiceStarted()"));
    }

    @Test
    public void unpaidFlowEndsOrFailsTheTransactionAndUnknownIdsDoNothing() throws Exception {
        Backend.initialize();
        sell("shield", "Shield", false);
        Backend.startItemDataRequest();
        // With no outcome set, the flow only brackets itself. An ITEM_NOT_OWNED outcome adds the
        // failure line, and an id that was never sold logs nothing at all, not even START.
        assertEquals(asList(START, END), linesAfter(() -> Backend.purchase("shield", false)));
        BillingClient.setNextFlowOutcomeForTests(ITEM_NOT_OWNED, null);
        assertEquals(asList(START, FAIL, END), linesAfter(() -> Backend.purchase("shield", false)));
        assertTrue(linesAfter(() -> Backend.purchase("dragon", true)).isEmpty());
    }

    @Test
    public void verifiedPurchaseIsConsumedOrAcknowledgedByItsRegisteredType() throws Exception {
        Backend.initialize();
        sell("gems", "Gems", true);
        sell("noads", "No ads", false);
        Backend.startItemDataRequest();
        // Once verification passes, the consumable gems and the non-consumable noads are both
        // reported as new purchases between START and END.
        buy(ADJPVerificationStatePassed, bought("gems", PURCHASED, false));
        assertEquals(asList(START, succeeded("gems", true), END), linesAfter(() -> Backend.purchase("gems", true)));
        buy(ADJPVerificationStatePassed, bought("noads", PURCHASED, false));
        assertEquals(asList(START, succeeded("noads", true), END), linesAfter(() -> Backend.purchase("noads", true)));

        // Consumed: no longer owned; acknowledged: owned, not new.
        AdjustPurchase.setVerificationStateForTests(null);
        List<String> owned = linesAfter(Backend::startItemDataRequest);
        assertTrue(owned.contains(succeeded("noads", false)));
        assertTrue(owned.stream().noneMatch(line -> line.startsWith("delegateOnPurchaseSucceed(gems")));
    }

    @Test
    public void purchaseNotVerifiedFailsTheTransaction() throws Exception {
        Backend.initialize();
        sell("potion", "Potion", true);
        Backend.startItemDataRequest();
        // A null, failed or unknown verification state fails the transaction even though the
        // purchase itself is PURCHASED.
        for (ADJPVerificationState state : asList(null, ADJPVerificationStateFailed, ADJPVerificationStateUnknown)) {
            buy(state, bought("potion", PURCHASED, false));
            assertEquals(asList(START, FAIL, END), linesAfter(() -> Backend.purchase("potion", true)));
        }
    }

    @Test
    public void ownedAtStartOnlyAcknowledgedSucceedNoTransactionEvents() throws Exception {
        // Only crown is reported at start, since it is purchased, acknowledged and requested. The
        // pending ring and the unacknowledged cape are not reported, and restoring logs no
        // transaction lines at all.
        BillingClient.addOwnedPurchaseForTests(INAPP, bought("crown", PURCHASED, true));
        BillingClient.addOwnedPurchaseForTests(INAPP, bought("ring", PENDING, false));
        BillingClient.addOwnedPurchaseForTests(INAPP, bought("cape", PURCHASED, false));
        Backend.initialize();
        sell("crown", "Crown", false);
        Backend.startItemDataRequest();
        List<String> lines = GameLog.lines();
        assertTrue(lines.contains(succeeded("crown", false)));
        assertTrue(lines.stream().noneMatch(line -> line.contains("ring") || line.contains("cape")
                || line.startsWith("delegateOnTransaction") || line.equals(FAIL)));
    }

    @Test
    public void eachSubscriptionIsVerifiedOwnedOrNot() throws Exception {
        BillingClient.addOwnedPurchaseForTests(SUBS, bought("vip", PURCHASED, true));
        Backend.initialize();
        sell("vip", "VIP", null);
        sell("club", "Club", null);
        Backend.startItemDataRequest();
        List<String> lines = GameLog.lines();
        // Each requested subscription gets a verified line saying whether it is owned, and an
        // owned one is also reported as a purchase that is not new.
        assertTrue(lines.contains("onSubscriptionVerified(vip, true)"));
        assertTrue(lines.contains("onSubscriptionVerified(club, false)"));
        assertTrue(lines.contains(succeeded("vip", false)));

        buy(ADJPVerificationStatePassed, bought("club", PURCHASED, false));
        // Buying club through the subscription flow reports it as new, and the next item-data
        // request finds it owned.
        assertEquals(asList(START, succeeded("club", true), END), linesAfter(() -> Backend.purchaseSubscription("club")));
        assertTrue(linesAfter(Backend::startItemDataRequest).contains("onSubscriptionVerified(club, true)"));
    }
}
